/*
 * Static helpers for screens of a product-ordering app: tinting icons, checking connectivity,
 * encoding bitmaps, and building the many custom dialogs for carts, favourite lists, delivery
 * dates, invoices, comments and prices. Each dialog method creates a title-less Dialog with a
 * transparent window, inflates a layout, finds its views by id, sets fonts from assets and wires
 * listeners that check the input and pass the result to a callback, view or presenter supplied by
 * the caller. The quantity flow is the most involved: quantityValueDialog, validateQuantity and
 * the two order-limit confirmations share the static quantityValue, which holds the last valid
 * amount between calls. Several dialogs also write their results to PreferenceHandler, where other
 * code can read them. All methods touch views, so they must run on the main thread.
 */
package com.tortario.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormetec.R;
import com.tortario.android.adapters.AllFavouriteListAdapter;
import com.tortario.android.adapters.ContactDetailsAdapter;
import com.tortario.android.adapters.GetAddressListAdapter;
import com.tortario.android.adapters.GetBuyInAdapter;
import com.tortario.android.adapters.GetWareHouseProductListAdapter;
import com.tortario.android.adapters.ProductsAdapter;
import com.tortario.android.customview.BackAwareEditText;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetProductDetailResponse;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.model.LatestSpecialResponse;
import com.tortario.android.model.ProfileResponse;
import com.tortario.android.presentor.GetCustomerCommentPresentor;
import com.tortario.android.presentor.InvoicesPresentor;
import com.tortario.android.view.AddFavItemCallBack;
import com.tortario.android.view.AddSpeciallPriceCallBack;
import com.tortario.android.view.AddToCartCallBack;
import com.tortario.android.view.CallBackAddressID;
import com.tortario.android.view.Callback;
import com.tortario.android.view.CallbackOrderNumber;
import com.tortario.android.view.ChangeSpecialPriceCallBack;
import com.tortario.android.view.CommentLineCallBack;
import com.tortario.android.view.DateCallBack;
import com.tortario.android.view.DeleteSavedOrderCallBack;
import com.tortario.android.view.ExternalDocCallBack;
import com.tortario.android.view.InvoicesView;
import com.tortario.android.view.MyCartView;
import com.tortario.android.view.PackingSeqCallBack;
import com.tortario.android.view.PlaceOrderCallBack;
import com.tortario.android.view.ProductListView;
import com.tortario.android.view.ProfileView;
import com.tortario.android.view.QuantityCallBack;
import com.tortario.android.view.SalesRepCartView;
import com.tortario.android.view.SalesRepProductListView;
import com.tortario.android.view.SideViewInfoView;
import com.tortario.android.view.SpecialProdReqCallBack;
import com.tortario.android.view.UpdatePriceInfoCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.tankery.lib.circularseekbar.CircularSeekBar;

/**
 * Holds no instance state. Its static fields live for the whole process, so a value picked in one
 * dialog can still be seen when the next dialog opens.
 */
public class CommonUtils {
    /**
     * Last accepted quantity, shared by every quantity dialog and both order-limit confirmations.
     * It is set from the seeded text when the dialog opens, by validateQuantity on success, by
     * seek bar drags and by OK. setMinOrderQuantity and setMaxOrderQuantity overwrite it with the
     * rounded limit. Handlers fall back to it whenever the text can't be parsed. Because it is
     * static, two quantity dialogs open at once would share it.
     */
    static float quantityValue;
    /**
     * Dates picked in the invoice dialog, as MM-dd-yyyy text. They are static, so they outlive the
     * dialog, and the invoice request sends these values rather than re-reading the text fields.
     */
    static String fromDate, toDate;
    static Double changePrice, changeMargin;
    static GetAddressListAdapter getAddressListAdapter;
    static String evalue;

    /**
     * Returns a copy of a bitmap drawable resource recoloured with one solid colour. The icon is
     * drawn onto a new bitmap, and then a rectangle of the colour is painted over it with
     * SRC_ATOP. That mode only covers pixels the icon has already made non-transparent, so the
     * shape and its soft alpha edges stay and only the colour changes.
     */
    public static BitmapDrawable setIconColor(int drawable, Activity mActivity, int color) {
        // A colour of 0 selects white. Since 0 is also fully transparent black, transparent can't
        // be requested through this argument.
        int defColor = Color.WHITE;
        if (color != 0) {
            defColor = color;
        }
        Resources res = mActivity.getResources();
        Drawable drawableIcon = res.getDrawable(drawable);

        // Vector, shape and other non-bitmap drawables have no Bitmap to copy, so the caller gets
        // null and must handle it.
        if (!(drawableIcon instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap icon = ((BitmapDrawable) drawableIcon).getBitmap();
        int rimSizeWidth = icon.getWidth();
        int rimSizeHeight = icon.getHeight();
        // ARGB_8888 keeps an alpha channel, which SRC_ATOP needs in order to know where the icon
        // is.
        Bitmap ret = Bitmap.createBitmap(rimSizeWidth, rimSizeHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(ret);
        canvas.drawBitmap(icon, 0, 0, null);

        Paint paint = new Paint();
        paint.setColor(defColor);
        PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        paint.setXfermode(mode);

        // Covering the whole bitmap is correct because SRC_ATOP keeps the destination alpha. Fully
        // transparent pixels stay transparent and opaque ones take the paint colour.
        canvas.drawRect(0, 0, rimSizeWidth, rimSizeHeight, paint);

        return new BitmapDrawable(res, ret);
    }

    /**
     * Restyles a tile whose background is a LayerDrawable. The GradientDrawable layer under
     * layoutID gets a 5-pixel stroke, and when drawable is non-zero the layer under drawableLayout
     * is replaced by that image. The view's background must be a LayerDrawable holding a
     * GradientDrawable under layoutID, otherwise the casts throw.
     */
    public static void setBackgroundThemeForTiles(Activity mActivity, View v,
                                                  int layoutID, int colorID, int drawableLayout, int drawable) {
        LayerDrawable ld = (LayerDrawable) v.getBackground();
        GradientDrawable shape = (GradientDrawable) ld.findDrawableByLayerId(layoutID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // colorID is passed straight to setStroke, so it must already be a resolved ARGB
            // colour value, not a resource id. The stroke width of 5 is in pixels, not dp.
            shape.setStroke(5, colorID);
        } else {
            shape.setStroke(5, colorID);
        }
        // Zero means the layer keeps its current image. A non-zero id must name a bitmap resource,
        // because the result is cast to BitmapDrawable.
        if (drawable != 0) {
            BitmapDrawable drawableIcon = (BitmapDrawable) ResourcesCompat.getDrawable(mActivity.getResources(), drawable, mActivity.getTheme());
            ld.setDrawableByLayerId(drawableLayout, drawableIcon);
        }
    }

    /**
     * Reports whether there is an active network that is currently connected. getActiveNetworkInfo
     * returns null when there is no default network, and that counts as offline. A true result
     * says nothing about whether any server can be reached.
     */
    public static boolean isOnline(Activity mActivity) {
        ConnectivityManager manager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = manager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Shows an information dialog with the stock-not-available text. OK only dismisses it, and
     * nothing is reported back to the caller.
     */
    public static void showNoStockAvailble(Activity mActivity) {
        final Dialog dialog = new Dialog(mActivity);
        // requestFeature has to run before setContentView, otherwise the window throws. Every
        // dialog builder in this class keeps that same order.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_backorder_stock);
        // A transparent window background lets the layout's own shape and rounded corners show
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView btnOk;
        TextView txtStockNotAvailable = (TextView) dialog.findViewById(R.id.txt_backorder_message);
        // The message comes from resources, so the same layout can show different wording;
        // showBackorderDialog reuses it with a composed text.
        txtStockNotAvailable.setText(mActivity.getString(R.string.stock_not_available));
        btnOk = (TextView) dialog.findViewById(R.id.btnOk);
        btnOk.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Not called anywhere in this class.
    private void copyAssets(Activity mActivity) {
        // Copies each entry at the root of the assets folder into the app's external files
        // directory under the same name. If listing fails, files stays null and nothing is copied.
        // A failure on one entry is logged and the loop goes on with the next, so one bad entry
        // doesn't stop the rest.
        AssetManager assetManager = mActivity.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        if (files != null) {
            for (String filename : files) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open(filename);
                    // getExternalFilesDir(null) is app-specific storage. A file of the same name
                    // is overwritten, because FileOutputStream truncates by default.
                    File outFile = new File(mActivity.getExternalFilesDir(null), filename);
                    out = new FileOutputStream(outFile);
                    copyFile(in, out);
                } catch (IOException e) {
                    Log.e("tag", "Failed to copy asset file: " + filename, e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                            in = null;
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                            out = null;
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }
            }
        }
    }

    /**
     * Streams every byte from in to out in 1 KB chunks until read returns -1. Only the count
     * actually read is written, so a short last chunk is not padded with stale buffer bytes.
     * Neither stream is closed here; the caller owns them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Returns a String, not bytes: the bitmap compressed as JPEG at quality 70 and then
     * Base64-encoded. NO_WRAP leaves out line breaks, so the text fits into a single request
     * field. JPEG has no alpha channel, so transparent areas don't survive the round trip.
     */
    public static String getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        byte[] imageBytes = stream.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.NO_WRAP);
    }

    /**
     * Shows the chosen delivery date and, before the user answers, converts it into an order
     * timestamp, a dd/MM/yyyy date and a short weekday-day-month label. The timestamp, the
     * dd/MM/yyyy date and the weekday name go to preferences as soon as the dialog opens, not when
     * Continue is pressed, so Cancel leaves them stored. Continue hands the dd/MM/yyyy text, the
     * weekday and the short label to dateCallBack.
     */
    public static void confirmDate(final Activity mActivity, final String selectedDate, final DateCallBack dateCallBack) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txtDateLebel = (TextView) dialog.findViewById(R.id.txtDateLebel);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnContinue = (Button) dialog.findViewById(R.id.btnContinue);
        // User selected date on calendar.
        txtDateLebel.setText("" + selectedDate);
        // selectedDate is expected as a full weekday name, a comma, a two-digit day and a full
        // month name, with no year. The year is appended before parsing so that this pattern can
        // read it.
        SimpleDateFormat simpleformat = new SimpleDateFormat("EEEE, dd MMMM yyyy");
        SimpleDateFormat simpleformatforOrder = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
        SimpleDateFormat simpleDateDMY = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat simpleformatForRep = new SimpleDateFormat("EEE, dd MMM");
        String finalOrderDate = null;
        String finalDaysSubString = null;
        String finalSetDate = null;
        String finalNoFutureDate = null;
        try {
            // The selected date carries no year, so the current year is appended before parsing,
            // or next year's for a month already past (a January date picked in December).
            Calendar now = Calendar.getInstance();
            Date date = simpleformat.parse(selectedDate + " " + now.get(Calendar.YEAR));
            Calendar picked = Calendar.getInstance();
            picked.setTime(date);
            if (picked.get(Calendar.MONTH) < now.get(Calendar.MONTH)) {
                date = simpleformat.parse(selectedDate + " " + (now.get(Calendar.YEAR) + 1));
            }
            // The same parsed date is formatted three ways: the timestamp saved under
            // KEY_DELIVERY_DATE, dd/MM/yyyy for KEY_REP_DELIVERY_DATE, and the abbreviated
            // weekday-day-month label that goes only to the callback.
            finalOrderDate = simpleformatforOrder.format(date);
            finalSetDate = simpleDateDMY.format(date);
            finalNoFutureDate = simpleformatForRep.format(date);
            finalDaysSubString = selectedDate;
            // Parsing has already required a comma, so indexOf finds one here. The weekday is
            // everything before that comma, and it is saved under KEY_REP_DELIVERY_DAY.
            finalDaysSubString = finalDaysSubString.substring(0, finalDaysSubString.indexOf(","));
            PreferenceHandler.writeString(mActivity, PreferenceHandler.KEY_DELIVERY_DATE, finalOrderDate);
            PreferenceHandler.writeString(mActivity, PreferenceHandler.KEY_REP_DELIVERY_DATE, finalSetDate);
            PreferenceHandler.writeString(mActivity, PreferenceHandler.KEY_REP_DELIVERY_DAY, finalDaysSubString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Final copies are needed because the anonymous listener can only capture effectively
        // final locals, and these variables were reassigned inside the try.
        final String finalSetDate1 = finalSetDate;
        final String finalDaysSubString1 = finalDaysSubString;
        final String finalNoFutureDate1 = finalNoFutureDate;
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so a failing callback can't
                // leave it on screen. Any exception from the callback is caught and printed.
                dialog.dismiss();
                try {
                    dateCallBack.update(finalSetDate1, finalDaysSubString1, finalNoFutureDate1);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks for a name for a new list and passes the trimmed name to callback.update. Create mode
     * changes the title, hint and button text and wires Cancel. Otherwise no Cancel listener is
     * attached here, and the dialog closes through OK or back.
     */
    public static void showAddFavListDialog(final FragmentActivity mActivity, final boolean isCreate, final Callback callback) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_favlist);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The keyboard manager is kept for the dismiss listener, which runs however the dialog is
        // closed.
        final InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        TextView txtDateLebel = (TextView) dialog.findViewById(R.id.txtDateLebel);
        final EditText etFavlistName = (EditText) dialog.findViewById(R.id.etFavlistName);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        TextInputLayout inputLayoutAddFav = (TextInputLayout) dialog.findViewById(R.id.inputLayoutAddFav);
        inputLayoutAddFav.setTypeface(Typeface.createFromAsset(mActivity.getAssets(),
                mActivity.getString(R.string.edit_text_hint_font)));
        btnOk.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        btnCancel.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        // When the dialog goes, the soft keyboard is hidden from whatever activity view holds
        // focus. A null focus skips this, since there is no window token to use.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mActivity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
                }
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Blank input is rejected with an error and focus goes back to the field.
                    // Input that starts with a space is also rejected, while trailing spaces are
                    // trimmed. For example, two spaces then Weekly shows the error, but Weekly
                    // followed by a space sends Weekly.
                    if (etFavlistName.getText().toString().trim().length() > 0) {
                        if (!etFavlistName.getText().toString().startsWith(" ")) {
                            callback.update(etFavlistName.getText().toString().trim());
                            dialog.dismiss();
                        } else {
                            etFavlistName.setError(mActivity.getString(R.string.name_fav_list));
                        }
                    } else {
                        etFavlistName.setError(mActivity.getString(R.string.name_fav_list));
                        etFavlistName.requestFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // In create mode Cancel is made visible and given a dismiss listener. The list-name rules
        // on OK are the same in both modes.
        if (isCreate) {
            btnCancel.setVisibility(View.VISIBLE);
            txtDateLebel.setText(mActivity.getString(R.string.add_pantry));
            inputLayoutAddFav.setHint(mActivity.getString(R.string.hint_enter_pantry_list_name));
            btnOk.setText(mActivity.getString(R.string.btn_done));
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * Collects free-text item information and passes it to callback.update once it has at least
     * one non-blank character. Unlike the list-name dialogs, the text is sent untrimmed and a
     * leading space is allowed. There is no cancel button, so the dialog closes through OK or
     * back.
     */
    public static void showEnquiryPopDialog(final Context mActivity, final Callback callback) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_enquiry);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText etItemInfo = (EditText) dialog.findViewById(R.id.etItemInfo);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        TextInputLayout inputLayoutItemEnquiry = (TextInputLayout) dialog.findViewById(R.id.inputLayoutItemEnquiry);
        inputLayoutItemEnquiry.setTypeface(Typeface.createFromAsset(mActivity.getAssets(),
                mActivity.getString(R.string.edit_text_hint_font)));
        btnOk.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input keeps the dialog open with the enter-item-info error on the field.
                if (etItemInfo.getText().toString().trim().length() > 0) {
                    callback.update(etItemInfo.getText().toString());
                    dialog.dismiss();
                } else {
                    etItemInfo.setError(mActivity.getString(R.string.enter_item_info));
                }
            }
        });
        dialog.show();
    }

    /**
     * Asks for the name of a copied or new list. The title and hint follow the non-food feature
     * flag, and a non-empty city overrides both with text ending in the city name. The trimmed
     * name goes to callback.update under the same blank and leading-space rules as
     * showAddFavListDialog.
     */
    public static void showCopyFavListDialog(final FragmentActivity mActivity, final AllFeaturesResponse allFeaturesResponse, final String city, final Callback callback) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_favlist);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        TextView txtDateLebel;
        TextInputLayout inputLayoutAddFav = (TextInputLayout) dialog.findViewById(R.id.inputLayoutAddFav);
        final EditText etFavlistName = (EditText) dialog.findViewById(R.id.etFavlistName);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        txtDateLebel = (TextView) dialog.findViewById(R.id.txtDateLebel);
        // A null response or result falls through to the food wording.
        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().getIsNonFoodVersion()) {
            txtDateLebel.setText(mActivity.getString(R.string.enter_name_fav));
            inputLayoutAddFav.setHint(mActivity.getString(R.string.name_fav_list));
        } else {
            txtDateLebel.setText(mActivity.getString(R.string.txt_copy_pantry_list));
            inputLayoutAddFav.setHint(mActivity.getString(R.string.name));
        }
        // This is checked after the feature flag, so the city wording wins when both apply.
        if (city != null && !city.equals("")) {
            txtDateLebel.setText(mActivity.getString(R.string.heading_new_pantry_list) + " " + city);
            inputLayoutAddFav.setHint(mActivity.getString(R.string.hint_new_pantry_name) + " " + city);
        }
        inputLayoutAddFav.setTypeface(Typeface.createFromAsset(mActivity.getAssets(),
                mActivity.getString(R.string.edit_text_hint_font)));
        btnOk.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mActivity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
                }
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (etFavlistName.getText().toString().trim().length() > 0) {
                        if (!etFavlistName.getText().toString().startsWith(" ")) {
                            callback.update(etFavlistName.getText().toString().trim());
                            dialog.dismiss();
                        } else {
                            if (allFeaturesResponse.getResult().getIsNonFoodVersion()) {
                                etFavlistName.setError(mActivity.getString(R.string.hint_fav_pantry_name));
                            } else {
                                etFavlistName.setError(mActivity.getString(R.string.hint_copy_pantry_name));
                            }
                        }
                    } else {
                        etFavlistName.setError(mActivity.getString(R.string.hint_copy_pantry_name));
                        if (allFeaturesResponse.getResult().getIsNonFoodVersion()) {
                            etFavlistName.setError(mActivity.getString(R.string.hint_fav_pantry_name));
                        } else {
                            etFavlistName.setError(mActivity.getString(R.string.hint_copy_pantry_name));
                        }
                        etFavlistName.requestFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }


    /**
     * Asks for an optional order number. OK sends the trimmed text to callback.update, and that
     * text may be empty. Cancel is relabelled Skip and made visible.
     */
    public static void showPurchaceOrderDialog(final FragmentActivity mActivity, final CallbackOrderNumber callback) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_order_number);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText etFavlistName = (EditText) dialog.findViewById(R.id.etFavlistName);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        TextView txtDateLebel = (TextView) dialog.findViewById(R.id.txtDateLebel);
        TextInputLayout inputLayoutAddFav = (TextInputLayout) dialog.findViewById(R.id.textInputOrderNUmber);
        inputLayoutAddFav.setTypeface(Typeface.createFromAsset(mActivity.getAssets(),
                mActivity.getString(R.string.edit_text_hint_font)));
        btnOk.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        btnCancel.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        txtDateLebel.setText(mActivity.getString(R.string.txt_order_number));
        btnCancel.setText(mActivity.getString(R.string.skip));
        btnCancel.setVisibility(View.VISIBLE);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Nothing checks for blank input, so an empty order number is reported through
                    // update rather than through skip.
                    callback.update(etFavlistName.getText().toString().trim());
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Skip dismisses first and then calls callback.skip, so the caller can go on without an
        // order number.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.skip();
            }
        });

        dialog.show();
    }

    /**
     * Collects a comment and sends it to the presenter with the customer id, the product id and
     * whether it is a product comment. The Dialog is returned so the caller can keep a handle and
     * dismiss it later.
     */
    public static Dialog addCustomerComment(final Context mActivity, final GetCustomerCommentPresentor getCustomerCommentPresentor,
                                            final Integer customerId,
                                            final int productId, final boolean isProductComment) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_customer_comment);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText etCustomerComment = (EditText) dialog.findViewById(R.id.etCustomerComment);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        TextInputLayout inputLayoutAddComment = (TextInputLayout) dialog.findViewById(R.id.textInputAddComment);
        inputLayoutAddComment.setTypeface(Typeface.createFromAsset(mActivity.getAssets(),
                mActivity.getString(R.string.edit_text_hint_font)));
        btnOk.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank text keeps the dialog open with the empty-comment error. Non-blank text
                // that starts with a space closes the dialog without calling the presenter. Any
                // other text is trimmed and sent.
                if (etCustomerComment.getText().toString().trim().length() > 0) {
                    if (!etCustomerComment.getText().toString().startsWith(" ")) {
                        String comment = etCustomerComment.getText().toString().trim();
                        getCustomerCommentPresentor.addCustomerComment(comment, customerId, productId, isProductComment);
                    }
                    dialog.dismiss();
                } else {
                    etCustomerComment.setError(mActivity.getString(R.string.error_comment_empty));
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Confirms removing a cart item, naming the product in the message. Continue deletes through
     * myCartView when it is set, otherwise through mSalesRepCartView. The dialog is returned to
     * the caller.
     */
    public static Dialog DeleteItemConfirmationDialog(final Context mActivity,
                                                      final Integer cartItemId,
                                                      final String productName,
                                                      final MyCartView myCartView,
                                                      final SalesRepCartView mSalesRepCartView) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_confirmation_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnContinue = (Button) dialog.findViewById(R.id.btnContinue);
        TextView txtLabel = (TextView) dialog.findViewById(R.id.txtLabel);
        txtLabel.setText(mActivity.getString(R.string.alert_product_delete) + " " +
                productName + " " + mActivity.getString(R.string.from_cart));
        btnCancel.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        btnContinue.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If both views are null, Continue does nothing and the dialog stays open until
                // Cancel.
                if (myCartView != null) {
                    myCartView.deleteItem(cartItemId);
                    dialog.dismiss();
                } else if (mSalesRepCartView != null) {
                    mSalesRepCartView.deleteItem(cartItemId);
                    dialog.dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Lists addresses through the caller's adapter and reports the chosen one through
     * callBack.update. The dialog is not cancelable, so it ends only through OK with a selection,
     * or through Cancel, which calls onCancelListener before dismissing.
     */
    public static Dialog addressListDialog(final Context mActivity, final GetAddressListAdapter getAddressListAdapter, final CallBackAddressID callBack) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_address);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RecyclerView rvAddresslist = (RecyclerView) dialog.findViewById(R.id.addressRvList);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        TextView txtHeaderShipping = (TextView) dialog.findViewById(R.id.txtHeaderShipping);
        btnOk.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        btnCancel.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        txtHeaderShipping.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Bold_0.ttf"));
        // A vertical LinearLayoutManager with divider lines between rows. The adapter is the
        // caller's own, so its selection state lives there.
        rvAddresslist.setLayoutManager(new LinearLayoutManager(mActivity));
        rvAddresslist.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));
        rvAddresslist.setAdapter(getAddressListAdapter);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative selected position means nothing is chosen, so a toast asks for a
                // choice and the dialog stays open. The value sent is whatever the adapter's
                // getItemId returns for the selected row.
                if (getAddressListAdapter.getmSelectedPosition() >= 0) {
                    callBack.update(getAddressListAdapter.getItemId(getAddressListAdapter.getmSelectedPosition()));
                    dialog.dismiss();
                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.select_address), Toast.LENGTH_LONG).show();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onCancelListener();
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }


    /**
     * Collects an email address and a from/to date range, then asks the presenter to request
     * invoices. Back can't close it. Cancel calls invoicesView.goNext and dismisses. A successful
     * request also dismisses it. The picked dates are kept in the static fromDate and toDate
     * fields, and the request uses those fields.
     */
    public static Dialog showInvoicesDialog(final Context mActivity, final InvoicesPresentor invoicesPresentor, final InvoicesView invoicesView) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_request_for_invoices);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText etEmailId = (EditText) dialog.findViewById(R.id.etEmailId);
        final EditText etFrom = (EditText) dialog.findViewById(R.id.etFrom);
        final EditText etTo = (EditText) dialog.findViewById(R.id.etTo);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnGetInvoices = (Button) dialog.findViewById(R.id.btnGetInvoices);
        final TextInputLayout inputLayoutFromDate = (TextInputLayout) dialog.findViewById(R.id.inputLayoutFromDate);
        final TextInputLayout inputLayoutToDate = (TextInputLayout) dialog.findViewById(R.id.inputLayoutToDate);
        final TextInputLayout inputLayoutEmail = (TextInputLayout) dialog.findViewById(R.id.inputLayoutEmail);
        btnCancel.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        btnGetInvoices.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        inputLayoutFromDate.setTypeface(Typeface.createFromAsset(mActivity.getAssets(),
                mActivity.getString(R.string.edit_text_hint_font)));
        inputLayoutToDate.setTypeface(Typeface.createFromAsset(mActivity.getAssets(),
                mActivity.getString(R.string.edit_text_hint_font)));
        inputLayoutEmail.setTypeface(Typeface.createFromAsset(mActivity.getAssets(),
                mActivity.getString(R.string.edit_text_hint_font)));
        etFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field opens the shared date picker instead of the keyboard. The
                // picker reports a zero-based month, so one is added, and month and day are
                // zero-padded into MM-dd-yyyy. For example, month 2 and day 7 give 03-07, then a
                // dash and the year.
                Utilities.getInstance(mActivity).showDatePickerDialog(new Utilities.DatePickerdialogListener() {
                    @Override
                    public void onDateChanged(int year, int month, int day, int daysForWeek) {
                        String selectedDate = "" + (month + 1 < 10 ? "0" + (month + 1) : "" + (month + 1)) + "-" + (day < 10 ? "0" + day : "" + day) + "-" + year;
                        fromDate = selectedDate;
                        etFrom.setText(fromDate);
                    }
                }, 100);
            }
        });
        etTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same conversion as the from field; the result goes to toDate and is shown in the
                // to field.
                Utilities.getInstance(mActivity).showDatePickerDialog(new Utilities.DatePickerdialogListener() {
                    @Override
                    public void onDateChanged(int year, int month, int day, int daysForWeek) {
                        String selectedDate = "" + (month + 1 < 10 ? "0" + (month + 1) : "" + (month + 1)) + "-" + (day < 10 ? "0" + day : "" + day) + "-" + year;
                        toDate = selectedDate;
                        etTo.setText(toDate);
                    }
                }, 100);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel moves the invoices view on through goNext instead of only closing, so
                // leaving without a request still advances that screen.
                invoicesView.goNext();
                dialog.dismiss();
            }
        });

        btnGetInvoices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Old errors are cleared first, so only the first failing check shows one. The
                // checks run in this order: email present, email valid, from date set, to date
                // set, and then the range.
                inputLayoutFromDate.setError(null);
                inputLayoutToDate.setError(null);
                inputLayoutEmail.setError(null);
                if (etEmailId.getText().toString().length() > 0) {
                    if (Utilities.isValidEmail(etEmailId.getText().toString())) {
                        if (etFrom.getText().toString().length() > 0) {
                            if (etTo.getText().toString().length() > 0) {
                                try {
                                    // compareDates decides whether the range is acceptable; when
                                    // it refuses, the error is shown on the from date. A
                                    // ParseException from it is only printed, and the dialog stays
                                    // open.
                                    if (Utilities.compareDates(fromDate, toDate)) {
                                        invoicesPresentor.requestInvoiceRequest(etEmailId.getText().toString(), fromDate, toDate);
                                        dialog.dismiss();
                                    } else {
                                        inputLayoutFromDate.requestFocus();
                                        inputLayoutFromDate.setError(mActivity.getString(R.string.from_date));
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                inputLayoutToDate.requestFocus();
                                inputLayoutToDate.setError(mActivity.getString(R.string.enter_to));
                                inputLayoutToDate.requestFocus();
                            }
                        } else {
                            inputLayoutFromDate.requestFocus();
                            inputLayoutFromDate.setError(mActivity.getString(R.string.enter_from));
                        }
                    } else {
                        inputLayoutEmail.setError(mActivity.getString(R.string.alert_valid_email));
                        inputLayoutEmail.requestFocus();
                    }
                } else {
                    inputLayoutEmail.setError(mActivity.getString(R.string.enter_email_id));
                    inputLayoutEmail.requestFocus();
                }

            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Edits one item quantity with a text field, plus and minus buttons and a circular seek bar,
     * then checks the amount against order limits before handing it to quantityCallBack.setValue.
     * The item can come from a list product, a cart line, a product detail or a latest special,
     * checked in that order. The first non-null source seeds the field and the button label. The
     * static quantityValue is the fallback whenever the text can't be used. The dialog is
     * returned.
     */
    public static Dialog quantityValueDialog(final Activity mActivity, final Integer position, final GetProductListResponse.Product product,
                                             final GetTempCartItemsResponse.CartItem cartItems,
                                             final Double finalPrice,
                                             Integer uomId,
                                             final Integer productId, final float qtyPerUnit,
                                             GetProductDetailResponse.Result mProductsDetail,
                                             LatestSpecialResponse.LatestSpecial latestSpecial,
                                             boolean isSelectPantry, boolean isInCart,
                                             final Boolean isSpecial, final GetCustomerFeatureResponse mCustomerFeatureResponse,
                                             final ProductsAdapter productAdapter, final boolean isGst,
                                             String role, final boolean isBuyIn,
                                             final QuantityCallBack quantityCallBack) {

        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_quantity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final CircularSeekBar circularSeekBar = (CircularSeekBar) dialog.findViewById(R.id.circularSeekBar);
        final BackAwareEditText etQuantity = (BackAwareEditText) dialog.findViewById(R.id.txtQuantity);
        final Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        final TextView txtQtyIncrease = (TextView) dialog.findViewById(R.id.txtQtyIncrease);
        final TextView txtQtyDecrease = (TextView) dialog.findViewById(R.id.txtQtyDecrease);
        final InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Customers allowed decimals get an InputFilterDecimal(5, 2) filter. Everyone else gets at
        // most five characters and a signed whole-number keyboard. Missing feature data counts as
        // no decimals.
        if (mCustomerFeatureResponse != null && mCustomerFeatureResponse.getResult() != null
                && mCustomerFeatureResponse.getResult().getCustomerFeatures() != null
                && mCustomerFeatureResponse.getResult().getCustomerFeatures().isIsAllowDecimal()) {
            etQuantity.setFilters(new InputFilter[]{new InputFilterDecimal(5, 2)});
        } else {
            etQuantity.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            etQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }
        // Hides the keyboard when the dialog closes, because the focused quantity field may still
        // have it open.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mActivity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
                }
            }
        });
        btnOk.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        // The field is seeded from the first non-null source. A stored quantity of 0 shows 1
        // instead. Customers, meaning role equals Constants.KEY_ROLE, without decimals see the
        // rounded whole number, and every other role sees two decimals.
        if (product != null) {
            if (product.isInCart) {
                btnOk.setText(mActivity.getString(R.string.txt_update_cart));
            }
            if (product.getQuantity() != 0.0f) {
                if (role.equals(Constants.KEY_ROLE)) {
                    if (mCustomerFeatureResponse != null && mCustomerFeatureResponse.getResult() != null && mCustomerFeatureResponse.getResult().getCustomerFeatures() != null && mCustomerFeatureResponse.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                        etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(product.getQuantity())));
                    } else {
                        etQuantity.setText(String.valueOf(Math.round(product.getQuantity())));
                    }
                    // For a list product the seek bar follows only quantities up to 50, while the
                    // other sources allow up to 500. Larger amounts leave the bar at its layout
                    // default.
                    if (product.getQuantity() > 0 && product.getQuantity() <= 50) {
                        circularSeekBar.setProgress((int) product.getQuantity());
                    }
                } else {
                    etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(product.getQuantity())));
                    if (product.getQuantity() > 0 && product.getQuantity() <= 50) {
                        circularSeekBar.setProgress((int) product.getQuantity());
                    }
                }
            } else {
                etQuantity.setText("1");
                circularSeekBar.setProgress(1);
            }
        } else if (cartItems != null) {
            // A cart line sets the update label directly, without checking an in-cart flag.
            btnOk.setText(mActivity.getString(R.string.txt_update_cart));
            if (cartItems.getQuantity() != 0.0f) {
                if (role.equals(Constants.KEY_ROLE)) {
                    if (mCustomerFeatureResponse != null && mCustomerFeatureResponse.getResult() != null && mCustomerFeatureResponse.getResult().getCustomerFeatures() != null && mCustomerFeatureResponse.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                        etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(cartItems.getQuantity())));
                    } else {
                        etQuantity.setText(String.valueOf(Math.round(cartItems.getQuantity())));
                    }
                    if (cartItems.getQuantity() > 0 && cartItems.getQuantity() <= 500) {
                        circularSeekBar.setProgress((int) cartItems.getQuantity());
                    }
                } else {
                    etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(cartItems.getQuantity())));
                    if (cartItems.getQuantity() > 0 && cartItems.getQuantity() <= 500) {
                        circularSeekBar.setProgress((int) cartItems.getQuantity());
                    }
                }
            } else {
                etQuantity.setText("1");
                circularSeekBar.setProgress(1);
            }
        } else if (mProductsDetail != null) {
            // A product detail reads its in-cart flag and quantity from the nested product, so
            // getProduct must not be null.
            if (mProductsDetail.getProduct().isInCart) {
                btnOk.setText(mActivity.getString(R.string.txt_update_cart));
            }
            if (mProductsDetail.getProduct().getQuantity() != 0.0f) {
                if (role.equals(Constants.KEY_ROLE)) {
                    if (mCustomerFeatureResponse != null && mCustomerFeatureResponse.getResult() != null && mCustomerFeatureResponse.getResult().getCustomerFeatures() != null && mCustomerFeatureResponse.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                        etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(mProductsDetail.getProduct().getQuantity())));
                    } else {
                        etQuantity.setText(String.valueOf(Math.round(mProductsDetail.getProduct().getQuantity())));
                    }
                    if (mProductsDetail.getProduct().getQuantity() > 0 && mProductsDetail.getProduct().getQuantity() <= 500) {
                        circularSeekBar.setProgress((int) mProductsDetail.getProduct().getQuantity());
                    }
                } else {
                    etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(mProductsDetail.getProduct().getQuantity())));
                    if (mProductsDetail.getProduct().getQuantity() > 0 && mProductsDetail.getProduct().getQuantity() <= 500) {
                        circularSeekBar.setProgress((int) mProductsDetail.getProduct().getQuantity());
                    }
                }
            } else {
                etQuantity.setText("1");
                circularSeekBar.setProgress(1);
            }
        } else if (latestSpecial != null) {
            if (isInCart) {
                btnOk.setText(mActivity.getString(R.string.txt_update_cart));
            }
            if (latestSpecial.getQuantity() != 0.0f) {
                if (mCustomerFeatureResponse != null && mCustomerFeatureResponse.getResult() != null && mCustomerFeatureResponse.getResult().getCustomerFeatures() != null && mCustomerFeatureResponse.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                    etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(latestSpecial.getQuantity())));
                } else {
                    etQuantity.setText(String.valueOf(Math.round(latestSpecial.getQuantity())));
                }
                if (latestSpecial.getQuantity() > 0 && latestSpecial.getQuantity() <= 500) {
                    circularSeekBar.setProgress((int) latestSpecial.getQuantity());
                }
            } else {
                etQuantity.setText("1");
                circularSeekBar.setProgress(1);
            }
        }
        // quantityValue starts as the seeded text. This needs one of the four sources to be
        // non-null; otherwise the field is still empty and Float.valueOf throws.
        quantityValue = Float.valueOf(etQuantity.getText().toString());
        // Plus adds 1 to the typed amount and lets validateQuantity accept it, move the seek bar
        // and update quantityValue, so 3 becomes 4. Empty or unparseable text is replaced by the
        // last good quantityValue. Focus is then cleared, which also runs the focus-loss check on
        // the new text if the field had focus.
        txtQtyIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etQuantity.getText().toString().trim().isEmpty()) {
                    try {
                        CommonUtils.validateQuantity(Float.parseFloat(etQuantity.getText().toString()) + 1, etQuantity,
                                circularSeekBar, mActivity, mCustomerFeatureResponse, role);
                    } catch (NumberFormatException e) {
                        etQuantity.setText(String.valueOf(quantityValue));
                    }
                } else {
                    etQuantity.setText(String.valueOf(quantityValue));
                }
                etQuantity.clearFocus();
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        // Minus subtracts 1 in the same way. Starting from 1, the result 0 fails
        // validateQuantity's range, so a toast appears and the field goes back to quantityValue.
        txtQtyDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etQuantity.getText().toString().trim().isEmpty()) {
                    try {
                        CommonUtils.validateQuantity(Float.parseFloat(etQuantity.getText().toString()) - 1, etQuantity,
                                circularSeekBar, mActivity, mCustomerFeatureResponse, role);
                    } catch (NumberFormatException e) {
                        etQuantity.setText(String.valueOf(quantityValue));
                    }
                } else {
                    etQuantity.setText(String.valueOf(quantityValue));
                }
                etQuantity.clearFocus();
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        circularSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                // Only user drags in the range (0, 500] count. The setProgress calls made by this
                // dialog arrive with fromUser false, so they don't feed back into the text. The
                // drag value is rounded, so 7.6 becomes 8.
                if (fromUser && progress > 0 && progress <= 500) {
                    quantityValue = Math.round(progress);
                    if (role.equals(Constants.KEY_ROLE)) {
                        if (mCustomerFeatureResponse != null && mCustomerFeatureResponse.getResult() != null && mCustomerFeatureResponse.getResult().getCustomerFeatures() != null && mCustomerFeatureResponse.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                            etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(quantityValue)));
                        } else {
                            etQuantity.setText(String.valueOf(Math.round(quantityValue)));
                        }
                    } else {
                        etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(quantityValue)));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
            }
        });

        // When the field loses focus, the typed text is validated. A number in range is
        // reformatted and kept; anything else is replaced by the last quantityValue.
        etQuantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    if (!etQuantity.getText().toString().trim().isEmpty()) {
                        try {
                            CommonUtils.validateQuantity(Float.valueOf(etQuantity.getText().toString()), etQuantity,
                                    circularSeekBar, mActivity, mCustomerFeatureResponse, role);
                        } catch (NumberFormatException e) {
                            etQuantity.setText(String.valueOf(quantityValue));
                        }
                    } else {
                        etQuantity.setText(String.valueOf(quantityValue));
                    }
                }
            }
        });

        // Done clears focus, which runs the focus-loss validation. Returning true for every action
        // keeps the keyboard's default action handling from running.
        etQuantity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent paramKeyEvent) {
                if (keyCode == EditorInfo.IME_ACTION_DONE) {
                    etQuantity.clearFocus();
                }
                return true;
            }
        });

        // BackAwareEditText reports the keyboard being closed with back. Clearing focus then
        // validates the text, because a hidden keyboard does not end focus by itself.
        etQuantity.setOnKeyboardHidden(new BackAwareEditText.OnKeyboardHidden() {
            @Override
            public void onKeyboardHidden() {
                etQuantity.clearFocus();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // quantityValue, the last accepted amount, must lie in (0, 99999.99]. The text is
                // then re-read if it is a number in the same range and not a lone minus sign or
                // point; otherwise the earlier quantityValue is used as it is. Customers without
                // decimals get it rounded, so 2.6 becomes 3.
                if (quantityValue > 0f && quantityValue <= 99999.99) {
                    if (!etQuantity.getText().toString().trim().isEmpty() && !etQuantity.getText().toString().trim().matches("[-.]") && Float.parseFloat(etQuantity.getText().toString()) > 0f && Float.parseFloat(etQuantity.getText().toString()) <= 99999.99) {
                        if (role.equals(Constants.KEY_ROLE)) {
                            if (mCustomerFeatureResponse != null && mCustomerFeatureResponse.getResult() != null && mCustomerFeatureResponse.getResult().getCustomerFeatures() != null && mCustomerFeatureResponse.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                                quantityValue = Float.parseFloat(etQuantity.getText().toString());
                            } else {
                                quantityValue = Math.round(Float.parseFloat(etQuantity.getText().toString()));
                            }
                        } else {
                            quantityValue = Float.parseFloat(etQuantity.getText().toString());
                        }
                    }
                    // With both limits enabled, the first non-null source decides. Above a
                    // non-zero maximum opens the max confirmation, below the minimum opens the min
                    // confirmation, and otherwise the amount is stored and sent with false in the
                    // flag after isSpecial. For example, maxOQ 24 with 30 typed offers 24, and
                    // minOQ 6 with 4 typed offers 6.
                    if (mCustomerFeatureResponse != null && mCustomerFeatureResponse.getResult() != null && mCustomerFeatureResponse.getResult().getCustomerFeatures() != null && mCustomerFeatureResponse.getResult().getCustomerFeatures().isMaxOQ() &&
                            mCustomerFeatureResponse.getResult().getCustomerFeatures().isMOQ()) {
                        if (product != null) {
                            // A maxOQ of 0 means no upper limit, so only the minimum is checked
                            // for that item.
                            if (quantityValue > product.getMaxOQ() && product.getMaxOQ() != 0) {
                                setMaxOrderQuantity(mActivity, position, product, cartItems, uomId, finalPrice,
                                        quantityValue, productId, isSelectPantry, isSpecial, quantityCallBack,
                                        mProductsDetail, latestSpecial, false, productAdapter, isGst, isBuyIn, null);
                            } else if (quantityValue < product.getMinOQ()) {
                                setMinOrderQuantity(mActivity, position, product, cartItems, uomId, finalPrice,
                                        quantityValue, productId, isSelectPantry, isSpecial, quantityCallBack,
                                        mProductsDetail, latestSpecial, false, productAdapter, isGst, isBuyIn, null);
                            } else {
                                // Only a list product or a cart line stores quantity and unit
                                // here. For a product detail or a special, the values travel only
                                // through the callback.
                                if (product != null) {
                                    product.setQuantity(quantityValue);
                                    product.setUnitId(uomId);
                                } else if (cartItems != null) {
                                    cartItems.setQuantity(quantityValue);
                                    cartItems.setUOMID(uomId);
                                }
                                quantityCallBack.setValue(position, product, cartItems, uomId, finalPrice,
                                        quantityValue, productId, isSelectPantry, isSpecial, false, isGst, isBuyIn);
                            }
                        } else {
                            if (mProductsDetail != null) {
                                if (quantityValue > mProductsDetail.getProduct().getMaxOQ() && mProductsDetail.getProduct().getMaxOQ() != 0) {
                                    setMaxOrderQuantity(mActivity, position, product, cartItems, uomId, finalPrice,
                                            quantityValue, productId, isSelectPantry, isSpecial, quantityCallBack,
                                            mProductsDetail, latestSpecial, false, productAdapter, isGst, isBuyIn, null);
                                } else if (quantityValue < mProductsDetail.getProduct().getMinOQ()) {
                                    setMinOrderQuantity(mActivity, position, product, cartItems, uomId, finalPrice,
                                            quantityValue, productId, isSelectPantry, isSpecial, quantityCallBack,
                                            mProductsDetail, latestSpecial, false, productAdapter, isGst, isBuyIn, null);
                                } else {
                                    if (product != null) {
                                        product.setQuantity(quantityValue);
                                        product.setUnitId(uomId);
                                    } else if (cartItems != null) {
                                        cartItems.setQuantity(quantityValue);
                                        cartItems.setUOMID(uomId);
                                    }
                                    quantityCallBack.setValue(position, product, cartItems, uomId, finalPrice,
                                            quantityValue, productId, isSelectPantry, isSpecial, false, isGst, isBuyIn);
                                }
                            } else {
                                // With no product and no product detail, the cart line's limits
                                // apply, then the special's. With none of them, the amount is
                                // accepted unchecked.
                                if (cartItems != null) {
                                    if (quantityValue > cartItems.getMaxOQ() && cartItems.getMaxOQ() != 0) {
                                        setMaxOrderQuantity(mActivity, position, product, cartItems, uomId, finalPrice,
                                                quantityValue, productId, isSelectPantry, isSpecial, quantityCallBack,
                                                mProductsDetail, latestSpecial, false, productAdapter, isGst, isBuyIn, null);
                                    } else if (quantityValue < cartItems.getMinOQ()) {
                                        setMinOrderQuantity(mActivity, position, product, cartItems, uomId, finalPrice,
                                                quantityValue, productId, isSelectPantry, isSpecial, quantityCallBack,
                                                mProductsDetail, latestSpecial, false, productAdapter, isGst, isBuyIn, null);
                                    } else {
                                        if (product != null) {
                                            product.setQuantity(quantityValue);
                                            product.setUnitId(uomId);
                                        } else if (cartItems != null) {
                                            cartItems.setQuantity(quantityValue);
                                            cartItems.setUOMID(uomId);
                                        }
                                        quantityCallBack.setValue(position, product, cartItems, uomId, finalPrice,
                                                quantityValue, productId, isSelectPantry, isSpecial, false, isGst, isBuyIn);
                                    }
                                } else if (latestSpecial != null) {
                                    if (quantityValue > latestSpecial.getMaxOQ()
                                            && latestSpecial.getMaxOQ() != 0) {
                                        CommonUtils.setMaxOrderQuantity(mActivity, position, product, cartItems, uomId, finalPrice,
                                                quantityValue, productId, isSelectPantry, isSpecial, quantityCallBack,
                                                mProductsDetail, latestSpecial, false, productAdapter, isGst, isBuyIn, null);
                                    } else if (quantityValue < latestSpecial.getMinOQ()) {
                                        CommonUtils.setMinOrderQuantity(mActivity, position, product, cartItems, uomId, finalPrice,
                                                quantityValue, productId, isSelectPantry, isSpecial, quantityCallBack,
                                                mProductsDetail, latestSpecial, false, productAdapter, isGst, isBuyIn, null);
                                    } else {
                                        if (product != null) {
                                            product.setQuantity(quantityValue);
                                            product.setUnitId(uomId);
                                        } else if (cartItems != null) {
                                            cartItems.setQuantity(quantityValue);
                                            cartItems.setUOMID(uomId);
                                        }
                                        quantityCallBack.setValue(position, product, cartItems, uomId, finalPrice,
                                                quantityValue, productId, isSelectPantry, isSpecial, false, isGst, isBuyIn);
                                    }
                                } else {
                                    if (product != null) {
                                        product.setQuantity(quantityValue);
                                        product.setUnitId(uomId);
                                    } else if (cartItems != null) {
                                        cartItems.setQuantity(quantityValue);
                                        cartItems.setUOMID(uomId);
                                    }
                                    quantityCallBack.setValue(position, product, cartItems, uomId, finalPrice,
                                            quantityValue, productId, isSelectPantry, isSpecial, false, isGst, isBuyIn);
                                }
                            }
                        }
                    } else {
                        // With only the maximum enabled, each source is tried in turn, again
                        // ignoring a maximum of 0, and the minimum is not checked.
                        if (mCustomerFeatureResponse != null && mCustomerFeatureResponse.getResult() != null && mCustomerFeatureResponse.getResult().getCustomerFeatures() != null && mCustomerFeatureResponse.getResult().getCustomerFeatures().isMaxOQ()) {
                            if (product != null && quantityValue > product.getMaxOQ() && product.getMaxOQ() != 0) {
                                setMaxOrderQuantity(mActivity, position, product, cartItems, uomId, finalPrice,
                                        quantityValue, productId, isSelectPantry, isSpecial, quantityCallBack,
                                        mProductsDetail, latestSpecial, false, productAdapter, isGst, isBuyIn, null);
                            } else if (mProductsDetail != null && quantityValue > mProductsDetail.getProduct().getMaxOQ() && mProductsDetail.getProduct().getMaxOQ() != 0) {
                                setMaxOrderQuantity(mActivity, position, product, cartItems, uomId, finalPrice,
                                        quantityValue, productId, isSelectPantry, isSpecial, quantityCallBack,
                                        mProductsDetail, latestSpecial, false, productAdapter, isGst, isBuyIn, null);
                            } else if (cartItems != null && quantityValue > cartItems.getMaxOQ() && cartItems.getMaxOQ() != 0) {
                                setMaxOrderQuantity(mActivity, position, product, cartItems, uomId, finalPrice,
                                        quantityValue, productId, isSelectPantry, isSpecial, quantityCallBack,
                                        mProductsDetail, latestSpecial, false, productAdapter, isGst, isBuyIn, null);
                            } else if (latestSpecial != null && quantityValue > latestSpecial.getMaxOQ() && latestSpecial.getMaxOQ() != 0) {
                                setMaxOrderQuantity(mActivity, position, product, cartItems, uomId, finalPrice,
                                        quantityValue, productId, isSelectPantry, isSpecial, quantityCallBack,
                                        mProductsDetail, latestSpecial, false, productAdapter, isGst, isBuyIn, null);
                            } else {
                                if (product != null) {
                                    product.setQuantity(quantityValue);
                                    product.setUnitId(uomId);
                                } else if (cartItems != null) {
                                    cartItems.setQuantity(quantityValue);
                                    cartItems.setUOMID(uomId);
                                }
                                quantityCallBack.setValue(position, product, cartItems, uomId, finalPrice, quantityValue,
                                        productId, isSelectPantry, isSpecial, false, isGst, isBuyIn);
                            }
                        } else {
                            // With only the minimum enabled, the same chain checks minimums
                            // instead. With neither flag the amount is accepted as it is.
                            if (mCustomerFeatureResponse != null && mCustomerFeatureResponse.getResult() != null && mCustomerFeatureResponse.getResult().getCustomerFeatures() != null && mCustomerFeatureResponse.getResult().getCustomerFeatures().isMOQ()) {
                                if (product != null && quantityValue < product.getMinOQ()) {
                                    setMinOrderQuantity(mActivity, position, product, cartItems, uomId, finalPrice,
                                            quantityValue, productId, isSelectPantry, isSpecial, quantityCallBack,
                                            mProductsDetail, latestSpecial, false, productAdapter, isGst, isBuyIn, null);
                                } else if (mProductsDetail != null && quantityValue < mProductsDetail.getProduct().getMinOQ()) {
                                    setMinOrderQuantity(mActivity, position, product, cartItems, uomId, finalPrice,
                                            quantityValue, productId, isSelectPantry, isSpecial, quantityCallBack,
                                            mProductsDetail, latestSpecial, false, productAdapter, isGst, isBuyIn, null);
                                } else if (cartItems != null && quantityValue < cartItems.getMinOQ()) {
                                    setMinOrderQuantity(mActivity, position, product, cartItems, uomId, finalPrice,
                                            quantityValue, productId, isSelectPantry, isSpecial, quantityCallBack,
                                            mProductsDetail, latestSpecial, false, productAdapter, isGst, isBuyIn, null);
                                } else if (latestSpecial != null && quantityValue < latestSpecial.getMinOQ()) {
                                    setMinOrderQuantity(mActivity, position, product, cartItems, uomId, finalPrice,
                                            quantityValue, productId, isSelectPantry, isSpecial, quantityCallBack,
                                            mProductsDetail, latestSpecial, false, productAdapter, isGst, isBuyIn, null);
                                } else {
                                    if (product != null) {
                                        product.setQuantity(quantityValue);
                                        product.setUnitId(uomId);
                                    } else if (cartItems != null) {
                                        cartItems.setQuantity(quantityValue);
                                        cartItems.setUOMID(uomId);
                                    }
                                    quantityCallBack.setValue(position, product, cartItems, uomId, finalPrice, quantityValue,
                                            productId, isSelectPantry, isSpecial, false, isGst, isBuyIn);
                                }
                            } else {
                                if (product != null) {
                                    product.setQuantity(quantityValue);
                                    product.setUnitId(uomId);
                                } else if (cartItems != null) {
                                    cartItems.setQuantity(quantityValue);
                                    cartItems.setUOMID(uomId);
                                }
                                quantityCallBack.setValue(position, product, cartItems, uomId, finalPrice, quantityValue,
                                        productId, isSelectPantry, isSpecial, false, isGst, isBuyIn);
                            }
                        }
                    }
                    // The quantity dialog closes after every accepted path, including when a min
                    // or max confirmation has just been opened. That confirmation then carries the
                    // flow on.
                    dialog.dismiss();
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } else {
                    // If the last value is out of range, the field shows it with two decimals, a
                    // toast explains the limit, and the dialog stays open.
                    etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(quantityValue)));
                    Toast.makeText(mActivity, mActivity.getString(R.string.quantity_validation), Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
        return dialog;
    }


    /**
     * Offers to raise the amount to the item's minimum order quantity. quantityValue is
     * overwritten with the rounded minimum from the first source that has one. A two-button alert
     * built by Utilities then shows it with unit wording, using request code 1. Confirming sends
     * that amount on; declining leaves the item unchanged.
     */
    public static void setMinOrderQuantity(final Activity mActivity, final Integer position, final GetProductListResponse.Product product,
                                           final GetTempCartItemsResponse.CartItem cartItems,
                                           final Integer uomId, final Double finalPrice, final float quantity, final Integer productDetailId,
                                           boolean isSelectPantry, final Boolean isSpecial, final QuantityCallBack quantityCallBack,
                                           GetProductDetailResponse.Result mProductsDetail,
                                           final LatestSpecialResponse.LatestSpecial latestSpecial,
                                           final boolean noQtyDialog, final ProductsAdapter productAdapter,
                                           final boolean isGst, final boolean isBuyIn, final AddToCartCallBack mAddToCartCallBack) {
        // Math.round gives a whole number, so a minimum of 5.5 becomes 6. If no source has a
        // minimum, quantityValue keeps whatever it held before.
        if (product != null && product.getMinOQ() != null) {
            quantityValue = Math.round(product.getMinOQ());
        } else if (mProductsDetail != null && mProductsDetail.getProduct().getMinOQ() != null) {
            quantityValue = Math.round(mProductsDetail.getProduct().getMinOQ());
        } else if (cartItems != null && cartItems.getMinOQ() != null) {
            quantityValue = Math.round(cartItems.getMinOQ());
        } else if (latestSpecial != null && latestSpecial.getMinOQ() != null) {
            quantityValue = Math.round(latestSpecial.getMinOQ());
        }
        String message;
        // Amounts above 1 use the plural add_units text after a space. An amount of 1 or less uses
        // add_unit appended directly.
        if (quantityValue > 1) {
            message = mActivity.getString(R.string.min_qty) + " " + quantityValue + "." + mActivity.getString(R.string.confirm_msg_qty)
                    + " " + quantityValue + " " + mActivity.getString(R.string.add_units);
        } else {
            message = mActivity.getString(R.string.min_qty) + " " + quantityValue + "." + mActivity.getString(R.string.confirm_msg_qty)
                    + " " + quantityValue + mActivity.getString(R.string.add_unit);
        }

        Utilities.getInstance(mActivity).showDoubleOptionCustomAlertDialog(
                mActivity.getString(R.string.app_name), message, new OnAlertDialogFragmentListener() {

                    @Override
                    public void onPositiveButtonClick(int requestCode) {
                        // Only a list product or a cart line is updated with the new quantity and
                        // unit. For a product detail or a latest special, quantityValue is just
                        // set again to the same rounded minimum.
                        if (product != null && product.getMinOQ() != null) {
                            product.setQuantity(quantityValue);
                            product.setUnitId(uomId);
                        } else if (mProductsDetail != null && mProductsDetail.getProduct().getMinOQ() != null) {
                            quantityValue = Math.round(mProductsDetail.getProduct().getMinOQ());
                        } else if (cartItems != null && cartItems.getMinOQ() != null) {
                            cartItems.setQuantity(quantityValue);
                            cartItems.setUOMID(uomId);
                        } else if (latestSpecial != null && latestSpecial.getMinOQ() != null) {
                            quantityValue = Math.round(latestSpecial.getMinOQ());
                        }
                        // noQtyDialog picks the receiver. True sends to mAddToCartCallBack; false
                        // sends to quantityCallBack with true in the flag after isSpecial. The
                        // receiver for the chosen path must be non-null: quantityValueDialog
                        // passes false with a null add-to-cart callback.
                        if (noQtyDialog) {
                            mAddToCartCallBack.productAddToCart(position, product, cartItems, uomId,
                                    finalPrice, quantityValue, productDetailId, isSelectPantry, isSpecial, isBuyIn);
                        } else {
                            quantityCallBack.setValue(position, product, cartItems, uomId, finalPrice, quantityValue,
                                    productDetailId, isSelectPantry, isSpecial, true, isGst, isBuyIn);
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(int requestCode) {
                        // Declining leaves the item unchanged and, when an adapter is given, calls
                        // its swipeClose and productDateNoShow.
                        if (productAdapter != null) {
                            productAdapter.swipeClose();
                            productAdapter.productDateNoShow();
                        }
                    }

                    @Override
                    public void onNeutralizeButtonClick(int requestCode) {

                    }

                    @Override
                    public void onBackPress(int requestCode) {

                    }

                    @Override
                    public void interfaceAttachError(int code, String message) {

                    }
                }, 1);
    }

    /**
     * The same flow as setMinOrderQuantity, applied to the maximum. quantityValue becomes the
     * rounded maximum from the first source that has one, and the same alert, confirm and decline
     * handling follows. For example, 30 requested against maxOQ 24 shows 24, and confirming sends
     * 24.
     */
    public static void setMaxOrderQuantity(final Activity mActivity, final Integer position, final GetProductListResponse.Product product,
                                           final GetTempCartItemsResponse.CartItem cartItems,
                                           final Integer uomId, final Double finalPrice, final float quantity,
                                           final Integer productDetailId, boolean isSelectPantry,
                                           final Boolean isSpecial, final QuantityCallBack quantityCallBack,
                                           GetProductDetailResponse.Result mProductsDetail,
                                           final LatestSpecialResponse.LatestSpecial latestSpecial, final boolean noQtyDialog, final ProductsAdapter productAdapter,
                                           final boolean isGst, final boolean isBuyIn, final AddToCartCallBack mAddToCartCallBack) {

        // The sources are checked in the same order as in quantityValueDialog, so the item that
        // triggered the check normally supplies the limit.
        if (product != null && product.getMaxOQ() != null) {
            quantityValue = Math.round(product.getMaxOQ());
        } else if (mProductsDetail != null && mProductsDetail.getProduct().getMaxOQ() != null) {
            quantityValue = Math.round(mProductsDetail.getProduct().getMaxOQ());
        } else if (cartItems != null && cartItems.getMaxOQ() != null) {
            quantityValue = Math.round(cartItems.getMaxOQ());
        } else if (latestSpecial != null && latestSpecial.getMaxOQ() != null) {
            quantityValue = Math.round(latestSpecial.getMaxOQ());
        }

        String message;
        if (quantityValue > 1) {
            message = mActivity.getString(R.string.max_qty) + " " + quantityValue + "." + mActivity.getString(R.string.confirm_msg_qty)
                    + " " + quantityValue + " " + mActivity.getString(R.string.add_units);
        } else {
            message = mActivity.getString(R.string.max_qty) + " " + quantityValue + "." + mActivity.getString(R.string.confirm_msg_qty)
                    + " " + quantityValue + mActivity.getString(R.string.add_unit);
        }

        Utilities.getInstance(mActivity).showDoubleOptionCustomAlertDialog(
                mActivity.getString(R.string.app_name), message, new OnAlertDialogFragmentListener() {

                    @Override
                    public void onPositiveButtonClick(int requestCode) {
                        if (product != null && product.getMaxOQ() != null) {
                            product.setQuantity(quantityValue);
                            product.setUnitId(uomId);
                        } else if (mProductsDetail != null && mProductsDetail.getProduct().getMaxOQ() != null) {
                            quantityValue = Math.round(mProductsDetail.getProduct().getMaxOQ());
                        } else if (cartItems != null && cartItems.getMaxOQ() != null) {
                            cartItems.setQuantity(quantityValue);
                            cartItems.setUOMID(uomId);
                        } else if (latestSpecial != null && latestSpecial.getMaxOQ() != null) {
                            quantityValue = Math.round(latestSpecial.getMaxOQ());
                        }
                        // Same receiver choice as for the minimum; the limit flag passed to
                        // quantityCallBack is true here too.
                        if (noQtyDialog) {
                            mAddToCartCallBack.productAddToCart(position, product, cartItems, uomId,
                                    finalPrice, quantityValue, productDetailId, isSelectPantry, isSpecial, isBuyIn);
                        } else {
                            quantityCallBack.setValue(position, product, cartItems, uomId, finalPrice, quantityValue,
                                    productDetailId, isSelectPantry, isSpecial, true, isGst, isBuyIn);
                        }

                    }

                    @Override
                    public void onNegativeButtonClick(int requestCode) {
                        if (productAdapter != null) {
                            productAdapter.swipeClose();
                            productAdapter.productDateNoShow();
                        }
                    }

                    @Override
                    public void onNeutralizeButtonClick(int requestCode) {

                    }

                    @Override
                    public void onBackPress(int requestCode) {

                    }

                    @Override
                    public void interfaceAttachError(int code, String message) {

                    }
                }, 1);
    }

    /**
     * Accepts a quantity in (0, 99999.99]. It shows the value in the role's format, moves the seek
     * bar when the value is at most 500, and stores it in quantityValue. Outside that range it
     * shows a short toast and puts the last stored quantityValue back. For a customer without
     * decimals, 4.4 shows as 4 while quantityValue holds 4.4, and OK later re-reads the 4.
     */
    private static void validateQuantity(Float qty, BackAwareEditText etQuantity, CircularSeekBar circularSeekBar,
                                         Context mContext, GetCustomerFeatureResponse mCustomerFeatureResponse, String role) {
        if (qty > 0 && qty <= 99999.99) {

            if (role.equals(Constants.KEY_ROLE)) {
                if (mCustomerFeatureResponse != null && mCustomerFeatureResponse.getResult() != null && mCustomerFeatureResponse.getResult().getCustomerFeatures() != null && mCustomerFeatureResponse.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                    etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(qty)));
                } else {
                    etQuantity.setText(String.valueOf(Math.round(qty)));
                }
            } else {
                etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(qty)));
            }
            // The bar tops out at 500, so larger valid amounts leave it where it was.
            if (qty > 0 && qty <= 500) {
                circularSeekBar.setProgress(Math.round(qty));
            }
            quantityValue = qty;
        } else {
            // quantityValue is left untouched on failure, so the restored text is the last good
            // amount.
            Toast.makeText(mContext, mContext.getString(R.string.quantity_validation), Toast.LENGTH_SHORT).show();
            if (role.equals(Constants.KEY_ROLE)) {
                if (mCustomerFeatureResponse != null && mCustomerFeatureResponse.getResult() != null && mCustomerFeatureResponse.getResult().getCustomerFeatures() != null && mCustomerFeatureResponse.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                    etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(quantityValue)));
                } else {
                    etQuantity.setText(String.valueOf(Math.round(quantityValue)));
                }
            } else {
                etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(quantityValue)));
            }
        }
    }

    /**
     * Shows the caller's favourite lists and, on OK, hands the adapter, its selected position, the
     * product id and the dialog itself to addItem. addItem decides whether to dismiss, so OK alone
     * does not close the dialog. Closing it by any route calls close on productListView, or on
     * mProductListView when the first is null.
     */
    public static void showAddToFavListLatestDialog(final Activity mActivity, final AllFavouriteListAdapter mAllFavouriteListAdapter,
                                                    final Integer productDetailId, final ProductListView productListView,
                                                    final SalesRepProductListView mProductListView,
                                                    final AddFavItemCallBack addItem) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_to_fav);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RecyclerView rvFavList = (RecyclerView) dialog.findViewById(R.id.rvFavList);
        rvFavList.setLayoutManager(new LinearLayoutManager(mActivity));
        rvFavList.setAdapter(mAllFavouriteListAdapter);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        btnOk.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (productListView != null) {
                    productListView.close();
                } else if (mProductListView != null) {
                    mProductListView.close();
                }
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addItem.addItemCart(mAllFavouriteListAdapter, mAllFavouriteListAdapter.getmSelectedPosition(),
                        productDetailId, dialog);
            }
        });
        dialog.show();
    }

    /**
     * Warns that stock is on backorder, inserting msg between two fixed sentences. OK calls
     * callback.update with an empty string and then dismisses. Closing with back skips the
     * callback.
     */
    public static void showBackorderDialog(final Activity mActivity, final String msg, final Callback callback) {

        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_backorder_stock);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView btnOk;
        TextView txtStockNotAvailable = (TextView) dialog.findViewById(R.id.txt_backorder_message);
        txtStockNotAvailable.setText(mActivity.getString(R.string.backorder_stock_not_available) + " " + msg + ". " + mActivity.getString(R.string.backorder_stock_not_available_part_2));
        btnOk = (TextView) dialog.findViewById(R.id.btnOk);
        btnOk.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.update("");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Offers amend or delete for a saved order. Delete calls deleteSavedOrderCallBack.update and
     * amend calls productListView.amendSavedOrder, each followed by a dismiss. Cancel only
     * dismisses. productListView must be non-null for amend to work.
     */
    public static void showAmendAndDeleteSavedOrderDialog(final Context mActivity,
                                                          final ProductListView productListView,
                                                          final DeleteSavedOrderCallBack deleteSavedOrderCallBack) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_saved_order);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txtAmendOrder = (TextView) dialog.findViewById(R.id.txtAmendOrder);
        TextView txtDeleteOrder = (TextView) dialog.findViewById(R.id.txtDeleteOrder);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        txtDeleteOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSavedOrderCallBack.update();
                dialog.dismiss();
            }
        });
        txtAmendOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productListView.amendSavedOrder();
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Collects an invoice comment and a picking-slip comment. Send stores the trimmed invoice
     * comment, passes both trimmed comments with the customer id to onSendListener, and dismisses.
     * Cancel calls onCancelListener first. Every dismissal, Send and Cancel included, triggers
     * changeBackgroundColor on the side view through the dismiss listener.
     */
    public static void addCommentsToOrderDialog(Context mActivity, final SideViewInfoView mSideViewInfoView,
                                                final Integer customerID, final CommentLineCallBack mCommentLineCallBack) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_order_comment);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText etAddToInvoice = (EditText) dialog.findViewById(R.id.etAddToInvoice);
        final EditText etAddToPickingSlip = (EditText) dialog.findViewById(R.id.etAddToPickingSlip);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnSend = (Button) dialog.findViewById(R.id.btnSend);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mSideViewInfoView.changeBackgroundColor();
            }
        });
        btnCancel.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        btnSend.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mOrderComment = etAddToInvoice.getText().toString().trim();
                String mAddToPickingSlipComment = etAddToPickingSlip.getText().toString().trim();
                // The invoice comment is saved before the callback runs, so code reached from it
                // can read the comment back. An empty comment is saved as an empty string and
                // replaces any earlier one.
                PreferenceHandler.writeString(mActivity, PreferenceHandler.KEY_ADD_ORDER_COMMENT, mOrderComment);
                if (etAddToInvoice.getText().toString().length() <= 0 && !etAddToPickingSlip.getText().toString().isEmpty()) {
                    if (!etAddToInvoice.getText().toString().isEmpty() && etAddToPickingSlip.getText().toString().length() <= 0) {
                        if (etAddToInvoice.getText().toString().length() > 0 || etAddToPickingSlip.getText().toString().length() > 0) {
                            mCommentLineCallBack.onSendListener(mOrderComment, customerID, true, false, mAddToPickingSlipComment);
                        }
                    } else {
                        mCommentLineCallBack.onSendListener(mOrderComment, customerID, true, false, mAddToPickingSlipComment);
                    }
                } else {
                    mCommentLineCallBack.onSendListener(mOrderComment, customerID, true, false, mAddToPickingSlipComment);
                }
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommentLineCallBack.onCancelListener();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Shows cost, current customer price and margin for one product, and lets a rep try a new
     * price or margin, each recalculating the other. Apply sends a price below the original
     * customer price to onApplyListener. The dialog isn't cancelable, and Cancel calls
     * onCancelListener. Apply and Update appear only when the feature allowing reps to add special
     * prices is on.
     */
    public static void priceInformationDialog(final Context mActivity, final Double originalCustomerPrice,
                                              final Float costPrice, String productName,
                                              final Integer productID, final Integer unitId,
                                              final Float qtyPerUnit, final Float costPriceFirst,
                                              final SideViewInfoView mSideViewInfoView, final AllFeaturesResponse mAllFeaturesResponse,
                                              final UpdatePriceInfoCallBack mUpdatePriceInfoCallBack) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_price_info);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnApply = (Button) dialog.findViewById(R.id.btnApply);
        Button btnUpdate = (Button) dialog.findViewById(R.id.btnUpdate);
        TextView txtPriceTitle = (TextView) dialog.findViewById(R.id.txtPriceTitleLayout);
        TextView txtCostPrice = (TextView) dialog.findViewById(R.id.txtCostPrice);
        TextView txtCustomerPrice = (TextView) dialog.findViewById(R.id.txtCustomerPrice);
        TextView txtProfit = (TextView) dialog.findViewById(R.id.txtProfit);
        final EditText etChangePrice = (EditText) dialog.findViewById(R.id.etChangePrice);
        final EditText etChangeMargin = (EditText) dialog.findViewById(R.id.etChangeMargin);
        final TextView tvProductName = (TextView) dialog.findViewById(R.id.txtProductName);
        final LinearLayout llProductCost = (LinearLayout) dialog.findViewById(R.id.llProductCost);
        btnCancel.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        btnApply.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        btnUpdate.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        txtPriceTitle.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Bold_0.ttf"));
        // Whenever the response is non-null, its result must be non-null as well, because both
        // feature checks read it directly.
        if (mAllFeaturesResponse != null && mAllFeaturesResponse.getResult().getIsEnableRepToAddSpecialPrice()) {
            btnApply.setVisibility(View.VISIBLE);
            btnUpdate.setVisibility(View.VISIBLE);

        } else {
            btnApply.setVisibility(View.GONE);
            btnUpdate.setVisibility(View.GONE);
        }
        // The cost row is hidden only when features are loaded and say cost should not be shown. A
        // null response leaves the row visible.
        if (mAllFeaturesResponse != null && !mAllFeaturesResponse.getResult().getIsShowProductCost()) {
            llProductCost.setVisibility(View.GONE);
        }
        // The currency needs mAllFeaturesResponse and its result here. The margin is worked out
        // against costPriceFirst.
        if (originalCustomerPrice != null && costPriceFirst != null) {
            txtCostPrice.setText(String.valueOf(mAllFeaturesResponse.getResult().getCurrency()
                    + Utilities.roundTwoFloat(costPriceFirst)));
            txtCustomerPrice.setText(String.valueOf(mAllFeaturesResponse.getResult().getCurrency()
                    + Utilities.round(originalCustomerPrice)));
            calculateProfit(originalCustomerPrice, costPriceFirst, txtProfit, mActivity);
        }
        if (productName != null) {
            tvProductName.setText(productName);
        }
        // Touching a field makes it focusable again. Returning false lets the touch continue, so
        // it still places the cursor and opens the keyboard.
        etChangePrice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etChangePrice.setFocusable(true);
                etChangePrice.setFocusableInTouchMode(true);
                return false;
            }
        });
        etChangeMargin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etChangeMargin.setFocusable(true);
                etChangeMargin.setFocusableInTouchMode(true);
                return false;
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpdatePriceInfoCallBack.onCancelListener();
                dialog.dismiss();
            }
        });
        // On an editor action in a focused, non-empty price field, percent and dollar signs are
        // stripped and the rest is parsed, falling back to 0. The field is rewritten with the
        // currency and the rounded price, the cursor moves to the end, and the margin field is
        // filled from that price. For example, price 12 on cost 10 shows a margin of 20.
        etChangePrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (etChangePrice.hasFocus() && etChangePrice.getText().length() > 0) {
                    Double customPrice;
                    try {
                        customPrice = Double.parseDouble(etChangePrice.getText().toString().trim()
                                .replace("%", "").replace("$", ""));
                    } catch (NumberFormatException exception) {
                        customPrice = 0.0d;
                    }

                    etChangePrice.setText(String.valueOf(mAllFeaturesResponse.getResult().getCurrency() +
                            Utilities.round(customPrice)));
                    etChangePrice.setSelection(etChangePrice.getText().length());
                    calculateProfit(customPrice,
                            costPriceFirst,
                            etChangeMargin, mActivity);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return true;
            }
        });
        // The reverse direction: a margin is parsed the same way, shown with the percentage
        // suffix, and the price field is refilled from cost plus margin. For example, 25 on cost 8
        // gives 10.
        etChangeMargin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent paramKeyEvent) {
                if (etChangeMargin.hasFocus() && etChangeMargin.getText().length() > 0) {
                    Double customPrice;
                    try {
                        customPrice = Double.parseDouble(etChangeMargin.getText().toString().trim()
                                .replace("%", "").replace("$", ""));
                    } catch (NumberFormatException exception) {
                        customPrice = 0.0d;
                    }
                    etChangeMargin.setText(String.valueOf(Utilities.round(customPrice) + mActivity.getString(R.string.percentage)));
                    calculateCustomerPrice(customPrice,
                            costPriceFirst,
                            etChangePrice, mActivity, mAllFeaturesResponse);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return true;
            }
        });

        // Update runs the same recalculation as the keyboard action for whichever field has focus.
        // With neither field focused, it does nothing.
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etChangePrice.hasFocus()) {
                    if (etChangePrice.getText().length() > 0) {
                        Double customPrice;
                        try {
                            customPrice = Double.parseDouble(etChangePrice.getText().toString().trim()
                                    .replace("%", "").replace("$", ""));
                        } catch (NumberFormatException exception) {
                            customPrice = 0.0d;
                        }
                        etChangePrice.setText(String.valueOf(mAllFeaturesResponse.getResult().getCurrency() +
                                Utilities.round(customPrice)));
                        etChangePrice.setSelection(etChangePrice.getText().length());
                        calculateProfit(customPrice,
                                costPriceFirst,
                                etChangeMargin, mActivity);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }

                } else if (etChangeMargin.hasFocus() && etChangeMargin.getText().length() > 0) {
                    Double customPrice;
                    try {
                        customPrice = Double.parseDouble(etChangeMargin.getText().toString().trim()
                                .replace("%", "").replace("$", ""));
                    } catch (NumberFormatException exception) {
                        customPrice = 0.0d;
                    }
                    etChangeMargin.setText(String.valueOf(Utilities.round(customPrice) + mActivity.getString(R.string.percentage)));
                    calculateCustomerPrice(customPrice,
                            costPriceFirst,
                            etChangePrice, mActivity, mAllFeaturesResponse);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etChangePrice.getText().toString().length() > 0) {
                    Double enteredPrice;
                    try {
                        // Only the dollar sign is removed before parsing. Any other non-numeric
                        // text shows the price-or-margin toast and keeps the dialog open.
                        enteredPrice = Double.parseDouble(etChangePrice.getText().toString().trim().replace("$", ""));
                    } catch (NumberFormatException exception) {
                        Toast.makeText(mActivity, mActivity.getString(R.string.txt_price_margin), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The new price must be strictly below the original customer price. With an
                    // original of 12.50, entering 11 calls onApplyListener with unitId, 11,
                    // productID and qtyPerUnit, while entering 12.50 shows the less-than toast. A
                    // null original price shows that toast for every entry.
                    if (originalCustomerPrice != null && enteredPrice < originalCustomerPrice) {
                        mUpdatePriceInfoCallBack.onApplyListener(unitId, enteredPrice, productID, qtyPerUnit);
                        dialog.dismiss();
                    } else {
                        Toast.makeText(mActivity, mActivity.getString(R.string.less_spl_price), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.txt_price_margin), Toast.LENGTH_SHORT).show();
                }

            }
        });
        dialog.show();
    }

    /**
     * Writes the margin of customPrice over cost into a TextView as a rounded percentage with the
     * percentage suffix; the margin EditText is passed in here too. For price 12 and cost 10 the
     * difference is 2, and 2 divided by 10 times 100 gives 20. A null customPrice leaves the view
     * untouched.
     */
    private static void calculateProfit(Double customPrice, Float minPrice, TextView txtProfit, Context mActivity) {
        if (customPrice != null) {
            // revenue - cost
            Double revenue = customPrice - minPrice;
            Double marginValue = 0.0d;
            try {
                // margin = (price - cost) / cost * 100
                marginValue = ((revenue / minPrice) * 100);
                txtProfit.setText(String.valueOf(Utilities.round(marginValue) + mActivity.getString(R.string.percentage)));
            } catch (Exception e) {
                // Double division does not throw on a zero cost; it yields an infinite or NaN
                // value, which goes on to Utilities.round.
                txtProfit.setText("NaN");
            }
        }
    }

    /**
     * Turns a margin percentage back into a price on cost and writes it, with the currency, into
     * the price field. For example, a margin of 25 on cost 8 adds 2, giving 10. A null margin
     * leaves the field as it is.
     */
    private static void calculateCustomerPrice(Double customPrice, Float minPrice, EditText etChangePrice,
                                               Context mActivity, AllFeaturesResponse mAllFeaturesResponse) {
        if (customPrice != null) {
            // price = cost + cost * margin / 100
            Double marginPrice = (customPrice * minPrice) / 100;
            Double originalPrice = minPrice + marginPrice;
            etChangePrice.setText(String.valueOf(String.valueOf(mAllFeaturesResponse.getResult().getCurrency()
                    + Utilities.round(originalPrice))));
        }
    }

    /**
     * Shows stock per warehouse for one product through the caller's adapter. The dialog can be
     * closed only by OK, which first calls changeItemAvailBackgroundChange on the side view.
     */
    public static void wareHouseItemAvailabilityDialog(final Context mActivity, final GetWareHouseProductListAdapter adapter,
                                                       String productName, final SideViewInfoView mSideViewInfoView) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_item_availability);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        TextView txtProductName = (TextView) dialog.findViewById(R.id.txtProductName);
        TextView txtWarehouse = (TextView) dialog.findViewById(R.id.txtWarehouse);
        TextView txtQtyHand = (TextView) dialog.findViewById(R.id.txtQtyHand);
        TextView txtQtyOrder = (TextView) dialog.findViewById(R.id.txtQtyOrder);
        TextView txtDueDate = (TextView) dialog.findViewById(R.id.txtDueDate);
        TextView titleName = (TextView) dialog.findViewById(R.id.titleName);
        RecyclerView rvWareHouseList = (RecyclerView) dialog.findViewById(R.id.rvWareHouseList);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        txtProductName.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Regular_0.ttf"));
        txtWarehouse.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Regular_0.ttf"));
        txtQtyHand.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Regular_0.ttf"));
        txtQtyOrder.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Regular_0.ttf"));
        txtDueDate.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Regular_0.ttf"));
        btnOk.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        titleName.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Bold_0.ttf"));
        rvWareHouseList.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter is supplied by the caller, so the warehouse rows are whatever it already
        // holds; no item decoration is added here, unlike the address list.
        rvWareHouseList.setAdapter(adapter);
        if (productName != null) {
            txtProductName.setText(productName);
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSideViewInfoView.changeItemAvailBackgroundChange();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fills a read-only customer profile. Each text argument is shown as given, or as the
     * not-available string when it is empty. Every String argument must be non-null, because
     * length is called on each one. OK calls onChangeBackgroundColor and dismisses, and back can't
     * close the dialog.
     */
    public static Dialog customerProfileDialog(final Context mActivity, String mAlphaCode, String mCustomer,
                                               String mName, String mAbn, String mAddress1, String mAddress2,
                                               String mSuburb, String mPostCode, String mContactName,
                                               String mPhone1, String mPhone2, String mFax, String mEmail,
                                               String mSalesCode, String mCreditLimit, String mPriceCode,
                                               Double thirtyDaysBal, Double sixtyDaysBal, Double ninetyDaysBal,
                                               Double overDueBal, Double mBalance, AllFeaturesResponse mAllFeaturesResponse,
                                               final SideViewInfoView mSideViewInfoView) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.frag_sales_rep_customer_profile);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        TextView txtAlphaCode = (TextView) dialog.findViewById(R.id.txtAlphaCode);
        TextView txtCustomer = (TextView) dialog.findViewById(R.id.txtCustomer);
        TextView txtName = (TextView) dialog.findViewById(R.id.txtName);
        TextView txtAbn = (TextView) dialog.findViewById(R.id.txtAbn);
        TextView txtAddress1 = (TextView) dialog.findViewById(R.id.txtAddress1);
        TextView txtAddress2 = (TextView) dialog.findViewById(R.id.txtAddress2);
        TextView txtSuburb = (TextView) dialog.findViewById(R.id.txtSuburb);
        TextView txtPostCode = (TextView) dialog.findViewById(R.id.txtPostCode);
        TextView txtContactname = (TextView) dialog.findViewById(R.id.txtContactname);
        TextView txtPhone1 = (TextView) dialog.findViewById(R.id.txtPhone1);
        TextView txtPhone2 = (TextView) dialog.findViewById(R.id.txtPhone2);
        TextView txtFax = (TextView) dialog.findViewById(R.id.txtFax);
        TextView txtEmail = (TextView) dialog.findViewById(R.id.txtEmail);
        TextView txtSalesCode = (TextView) dialog.findViewById(R.id.txtSalesCode);
        TextView txtCreditLimit = (TextView) dialog.findViewById(R.id.txtCreditLimit);
        TextView txtPriceCode = (TextView) dialog.findViewById(R.id.txtPriceCode);
        TextView txtNinetyDaysBal = (TextView) dialog.findViewById(R.id.txtNinetyDaysBal);
        TextView txtSixtyDaysBal = (TextView) dialog.findViewById(R.id.txtSixtyDaysBal);
        TextView txtThirtyDaysBal = (TextView) dialog.findViewById(R.id.txtThirtyDaysBal);
        TextView txtOverDueBal = (TextView) dialog.findViewById(R.id.txtOverDueBal);
        TextView txtBalance = (TextView) dialog.findViewById(R.id.txtBalance);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        TextView titleName = (TextView) dialog.findViewById(R.id.titleName);
        txtAlphaCode.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Regular_0.ttf"));
        txtCustomer.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Regular_0.ttf"));
        txtName.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Regular_0.ttf"));
        txtAbn.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Regular_0.ttf"));
        txtAddress1.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Regular_0.ttf"));
        txtAddress2.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Regular_0.ttf"));
        txtSuburb.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Regular_0.ttf"));
        txtPostCode.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Regular_0.ttf"));
        txtContactname.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Regular_0.ttf"));
        txtPhone1.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Regular_0.ttf"));
        txtPhone2.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Regular_0.ttf"));
        txtFax.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Regular_0.ttf"));
        txtEmail.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Regular_0.ttf"));
        txtSalesCode.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Regular_0.ttf"));
        txtCreditLimit.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Regular_0.ttf"));
        txtPriceCode.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Regular_0.ttf"));
        txtNinetyDaysBal.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Regular_0.ttf"));
        txtSixtyDaysBal.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Regular_0.ttf"));
        txtThirtyDaysBal.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Regular_0.ttf"));
        txtOverDueBal.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Regular_0.ttf"));
        txtBalance.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Regular_0.ttf"));
        btnOk.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        titleName.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Bold_0.ttf"));
        txtAlphaCode.setText(mAlphaCode.length() > 0 ? mAlphaCode : mActivity.getString(R.string.not_avail));
        txtCustomer.setText(mCustomer.length() > 0 ? mCustomer : mActivity.getString(R.string.not_avail));
        txtName.setText(mName.length() > 0 ? mName : mActivity.getString(R.string.not_avail));
        txtAbn.setText(mAbn.length() > 0 ? mAbn : mActivity.getString(R.string.not_avail));
        txtAddress1.setText(mAddress1.length() > 0 ? mAddress1 : mActivity.getString(R.string.not_avail));
        txtAddress2.setText(mAddress2.length() > 0 ? mAddress2 : mActivity.getString(R.string.not_avail));
        txtSuburb.setText(mSuburb.length() > 0 ? mSuburb : mActivity.getString(R.string.not_avail));
        txtPostCode.setText(mPostCode.length() > 0 ? mPostCode : mActivity.getString(R.string.not_avail));
        txtContactname.setText(mContactName.length() > 0 ? mContactName : mActivity.getString(R.string.not_avail));
        txtPhone1.setText(mPhone1.length() > 0 ? mPhone1 : mActivity.getString(R.string.not_avail));
        txtPhone2.setText(mPhone2.length() > 0 ? mPhone2 : mActivity.getString(R.string.not_avail));
        txtFax.setText(mFax.length() > 0 ? mFax : mActivity.getString(R.string.not_avail));
        txtEmail.setText(mEmail.length() > 0 ? mEmail : mActivity.getString(R.string.not_avail));
        txtSalesCode.setText(mSalesCode.length() > 0 ? mSalesCode : mActivity.getString(R.string.not_avail));
        // The credit limit text gets the currency prefix as it is, without rounding. Any non-empty
        // credit limit needs mAllFeaturesResponse with a result.
        txtCreditLimit.setText(mCreditLimit.length() > 0 ? String.valueOf(mAllFeaturesResponse.getResult().getCurrency()
                + mCreditLimit) : mActivity.getString(R.string.not_avail));
        txtPriceCode.setText(mPriceCode.length() > 0 ? mPriceCode : mActivity.getString(R.string.not_avail));
        // The three ageing balances, the overdue balance and the total are shown rounded with the
        // currency only when non-null. Otherwise the layout's own text stays.
        if (ninetyDaysBal != null) {
            txtNinetyDaysBal.setText(String.valueOf(mAllFeaturesResponse.getResult().getCurrency() + Utilities.round(ninetyDaysBal)));
        }
        if (sixtyDaysBal != null) {
            txtSixtyDaysBal.setText(String.valueOf(mAllFeaturesResponse.getResult().getCurrency() + Utilities.round(sixtyDaysBal)));
        }
        if (thirtyDaysBal != null) {
            txtThirtyDaysBal.setText(String.valueOf(mAllFeaturesResponse.getResult().getCurrency() + Utilities.round(thirtyDaysBal)));
        }
        if (overDueBal != null) {
            txtOverDueBal.setText(String.valueOf(mAllFeaturesResponse.getResult().getCurrency() + Utilities.round(overDueBal)));
        }
        if (mBalance != null) {
            txtBalance.setText(String.valueOf(mAllFeaturesResponse.getResult().getCurrency() + Utilities.round(mBalance)));
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSideViewInfoView.onChangeBackgroundColor();
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Asks for a packing sequence. OK saves the trimmed text, even when it is empty, under
     * KEY_PACKING_SEQ, reports it to changePackingSeqValue, hides the keyboard and dismisses.
     * Cancel only hides the keyboard and dismisses, so the stored value stays. The dialog isn't
     * cancelable and is returned.
     */
    public static Dialog showPackingSeqDialog(final Context mContext, final PackingSeqCallBack packingSeqCallBack) {
        final Dialog dialog = new Dialog(mContext);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_packing_seq);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        final EditText etPackingSeq = (EditText) dialog.findViewById(R.id.etPackingSeq);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        TextView txtDateLebel = (TextView) dialog.findViewById(R.id.txtDateLebel);
        btnOk.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Light_0.ttf"));
        btnCancel.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Light_0.ttf"));
        txtDateLebel.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Bold_0.ttf"));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packSeq = etPackingSeq.getText().toString().trim();
                PreferenceHandler.writeString(mContext, PreferenceHandler.KEY_PACKING_SEQ, packSeq);
                packingSeqCallBack.changePackingSeqValue(packSeq);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Edits an external document reference, pre-filled from KEY_EXTERNAL_DOC with an empty
     * default. OK stores the trimmed text, reports it and dismisses. Back can't close the dialog.
     */
    public static Dialog showExternalDocDialog(final Context mContext, final ExternalDocCallBack externalDocCallBack) {
        final Dialog dialog = new Dialog(mContext);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_external_doc);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        dialog.setCancelable(false);
        final EditText etExternalDoc = (EditText) dialog.findViewById(R.id.etExternalDoc);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        TextInputLayout inputLayoutAddFav = (TextInputLayout) dialog.findViewById(R.id.inputLayoutAddFav);
        btnOk.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Light_0.ttf"));
        btnCancel.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Light_0.ttf"));
        inputLayoutAddFav.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                mContext.getString(R.string.edit_text_hint_font)));
        etExternalDoc.setText(PreferenceHandler.readString(mContext, PreferenceHandler.KEY_EXTERNAL_DOC, ""));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String extDoc = etExternalDoc.getText().toString().trim();
                PreferenceHandler.writeString(mContext, PreferenceHandler.KEY_EXTERNAL_DOC, extDoc);
                externalDocCallBack.valueChange(extDoc);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports an empty string to the callback but leaves the stored preference
                // as it was, so reopening the dialog shows the old text again.
                String extDoc = "";
                externalDocCallBack.valueChange(extDoc);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }


    /**
     * Asks for a special price for one product. Empty or unreadable input is ignored.
     */
    public static void specialPriceDialog(final Context mContext, final int productDetailId, final int uomId,
                                          final Double mSplMinPrice, final String productCode,
                                          final boolean isSpecial, final Float qtyPerUnit, final boolean isEnableForInput,
                                          final AddSpeciallPriceCallBack mAddSpeciallPriceCallBack) {
        final Dialog dialog = new Dialog(mContext);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_special_price);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        TextView txtProductCode = (TextView) dialog.findViewById(R.id.txtProductCode);
        final EditText etEnterPrice = (EditText) dialog.findViewById(R.id.etEnterPrice);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnOk.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Light_0.ttf"));
        btnCancel.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Light_0.ttf"));
        // The product code is appended straight after the code label, with no separator added
        // here.
        txtProductCode.setText(mContext.getString(R.string.txt_code_no) + productCode);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etEnterPrice.getText().toString().length() > 0) {
                    Double enteredPrice;
                    try {
                        enteredPrice = Double.parseDouble(etEnterPrice.getText().toString().trim());
                    } catch (NumberFormatException exception) {
                        return;
                    }
                    // The price must be strictly below mSplMinPrice. With a limit of 8.00,
                    // entering 7.50 sends that price, the ids, qtyPerUnit and both flags to
                    // changePriceProduct, while entering 8.00 gets the less-than toast. A null
                    // mSplMinPrice rejects every price.
                    if (mSplMinPrice != null && enteredPrice < mSplMinPrice) {
                        mAddSpeciallPriceCallBack.changePriceProduct(productDetailId, uomId, enteredPrice, qtyPerUnit, isSpecial,
                                isEnableForInput);
                        dialog.dismiss();
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.less_spl_price), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Cancel hides the keyboard using the button's window token and then dismisses; nothing is
        // reported back.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks how a special price below the normal one should be used. Both buttons call
     * changePriceData with the same product data and differ only in the flag after qtyPerUnit:
     * true for Apply and false for This Order. Every dismissal, back included, calls
     * changeBackground.
     */
    public static void specialPriceApplyDialog(final Context mContext, final int productDetailId, final int uomId,
                                               final Double splPriceBelow, final String productCode,
                                               final Float qtyPerUnit, final boolean isInCart,
                                               final ChangeSpecialPriceCallBack mAddSpecialPriceCallBack) {
        final Dialog dialog = new Dialog(mContext);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_special_price_apply);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final ImageView imgSplPrice = (ImageView) dialog.findViewById(R.id.imgSplPrice);
        imgSplPrice.setImageResource(R.drawable.ic_spl_price);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mAddSpecialPriceCallBack.changeBackground();

            }
        });
        Button btnApply = (Button) dialog.findViewById(R.id.btnApply);
        Button btnThisOrder = (Button) dialog.findViewById(R.id.btnThisOrder);
        btnApply.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Light_0.ttf"));
        btnThisOrder.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Light_0.ttf"));
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddSpecialPriceCallBack.changePriceData(productDetailId, uomId, splPriceBelow, productCode, qtyPerUnit,
                        true, isInCart);
                dialog.dismiss();
            }
        });
        btnThisOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddSpecialPriceCallBack.changePriceData(productDetailId, uomId, splPriceBelow, productCode, qtyPerUnit,
                        false, isInCart);
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    /**
     * Lists contact details through a ContactDetailsAdapter built here. The adapter receives
     * profileview and the dialog, so closing is left to the adapter or to back, as the dialog has
     * no buttons of its own.
     */
    public static void showContactDetailsDialog(final Context mContext, final List<GetCustomerFeatureResponse.ContactDetail> contactDetail,
                                                final ProfileView profileview) {
        final Dialog dialog = new Dialog(mContext);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_contact_details);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RecyclerView rvContactDetails = (RecyclerView) dialog.findViewById(R.id.contactDetailsRvList);
        rvContactDetails.setLayoutManager(new LinearLayoutManager(mContext));
        ContactDetailsAdapter contactDetailsAdapter = new ContactDetailsAdapter(mContext, contactDetail, profileview, dialog);
        rvContactDetails.setAdapter(contactDetailsAdapter);
        dialog.show();
    }

    /**
     * Shows terms and days overdue from the profile result. String concatenation turns a null
     * value into the text null. Total owing is fixed at N/A. Unlike the other dialogs here, the
     * window background is not made transparent.
     */
    public static void showAccountDetailsDialog(final Context mContext, final ProfileResponse.Result result) {
        final Dialog dialog = new Dialog(mContext);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_acount_detail);
        dialog.setCancelable(true);
        TextView txtTerms = (TextView) dialog.findViewById(R.id.txt_terms);
        TextView txtDaysOverDue = (TextView) dialog.findViewById(R.id.txt_days_overdue);
        TextView txtTotalOwing = (TextView) dialog.findViewById(R.id.txt_total_owing);
        txtTerms.setText("" + result.getTerms());
        txtDaysOverDue.setText("" + result.getDaysOverdue());
        txtTotalOwing.setText("N/A");
        dialog.show();
    }

    /**
     * Sends a product request through sendRequestListener once the text has at least one non-blank
     * character. The text is sent untrimmed. The blank-input error is a fixed English string
     * rather than a resource.
     */
    public static void showSplProductReqDialog(final Context mContext, final SpecialProdReqCallBack mSpecialProdReqCallBack) {
        final Dialog dialog = new Dialog(mContext);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_spl_product_req);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
        final EditText etProductReq = (EditText) dialog.findViewById(R.id.etProductReq);
        TextInputLayout inputLayoutProductReq = (TextInputLayout) dialog.findViewById(R.id.inputLayoutProductReq);
        inputLayoutProductReq.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                mContext.getString(R.string.edit_text_hint_font)));
        btnSubmit.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Light_0.ttf"));

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etProductReq.getText().toString().trim().length() > 0) {
                    String productRequest = etProductReq.getText().toString();
                    mSpecialProdReqCallBack.sendRequestListener(productRequest);
                    dialog.dismiss();
                } else {
                    etProductReq.setError("Please enter product request");
                }
            }
        });
        dialog.show();
    }

    /**
     * Same flow as showAddFavListDialog, including the blank and leading-space checks. The only
     * difference is the create-mode title, which uses txt_create_fav.
     */
    public static void showAddFavListDialogOnNoFavourite(final FragmentActivity mActivity, final boolean isCreate, final Callback callback) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_favlist);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        TextView txtDateLebel = (TextView) dialog.findViewById(R.id.txtDateLebel);
        final EditText etFavlistName = (EditText) dialog.findViewById(R.id.etFavlistName);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        TextInputLayout inputLayoutAddFav = (TextInputLayout) dialog.findViewById(R.id.inputLayoutAddFav);
        inputLayoutAddFav.setTypeface(Typeface.createFromAsset(mActivity.getAssets(),
                mActivity.getString(R.string.edit_text_hint_font)));
        btnOk.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        btnCancel.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf"));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mActivity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
                }
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (etFavlistName.getText().toString().trim().length() > 0) {
                        if (!etFavlistName.getText().toString().startsWith(" ")) {
                            callback.update(etFavlistName.getText().toString().trim());
                            dialog.dismiss();
                        } else {
                            etFavlistName.setError(mActivity.getString(R.string.name_fav_list));
                        }
                    } else {
                        etFavlistName.setError(mActivity.getString(R.string.name_fav_list));
                        etFavlistName.requestFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if (isCreate) {
            btnCancel.setVisibility(View.VISIBLE);
            txtDateLebel.setText(mActivity.getString(R.string.txt_create_fav));
            inputLayoutAddFav.setHint(mActivity.getString(R.string.hint_enter_pantry_list_name));
            btnOk.setText(mActivity.getString(R.string.btn_done));
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * Lists the given names through a GetBuyInAdapter and asks for confirmation before placing the
     * order. Yes calls placeOrder and then dismisses; No only dismisses. Back can't close the
     * dialog, and it is returned to the caller.
     */
    public static Dialog butInProductDialog(final Context context, ArrayList<String> namePopup, final PlaceOrderCallBack placeOrderCallBack) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_buy_in);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RecyclerView deliveryDayRvList = (RecyclerView) dialog.findViewById(R.id.rvBuyInProduct);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        TextView txtHeaderShipping = (TextView) dialog.findViewById(R.id.txtHeaderShipping);
        btnYes.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Light_0.ttf"));
        btnNo.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Light_0.ttf"));
        txtHeaderShipping.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Bold_0.ttf"));
        GetBuyInAdapter getBuyInAdapter = new GetBuyInAdapter(context, namePopup);
        deliveryDayRvList.setLayoutManager(new LinearLayoutManager(context));
        deliveryDayRvList.setAdapter(getBuyInAdapter);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // placeOrder runs before the dismiss, so the order is started while the dialog is
                // still showing.
                placeOrderCallBack.placeOrder();
                dialog.dismiss();

            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }


}
