/*
 * Displays a reorderable list of product rows on a sales ordering screen. Each row shows the
 * product's code, name, stock, unit, unit price, line amount, margin, pack size and eight weekly
 * sales counts. Each bind reads a feature settings object from shared preferences. Those settings
 * decide whether quantity is edited through a popup or an inline field, and whether margins, pack
 * size and sales history appear. The getSelected helpers find the price, unit, special flag and
 * cost for a row. They read the row's spinner when the product has more than one dynamic unit, and
 * otherwise fall back to the product's Prices object or its first dynamic unit. Taps, swipes,
 * quantity edits and drags go out through SalesRepProductListView callbacks. The product list is
 * held by reference and changed in place.
 */
package com.tortario.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.dormetec.R;
import com.tortario.android.interfaces.ItemTouchHelperAdapter;
import com.tortario.android.interfaces.ItemTouchHelperViewHolder;
import com.tortario.android.interfaces.OnStartDragListener;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.utils.InputFilterDecimal;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.SalesRepProductListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements ItemTouchHelperAdapter, so dragging a row first calls onItemMove, which only animates
 * the move. The list order changes only when onItemReallyMoved runs.
 */
public class SalesRepProductListAdapter extends RecyclerView.Adapter<com.tortario.android.adapters.SalesRepProductListAdapter.ViewHolder>
        implements ItemTouchHelperAdapter {
    private Context mContext;
    private List<GetProductListResponse.Product> mProductList;
    /**
     * Receives every row event: price info, add to cart, add to favourites, quantity popup,
     * product detail and the new sort order.
     */
    private SalesRepProductListView mSalesRepProductListView;
    /**
     * Swipe layout of the row that most recently opened. It is kept so swipeClose can shut it
     * later, because onOpen leaves the row open.
     */
    private SwipeLayout mSwipeLayout;
    /**
     * Time in milliseconds of the last swipe open that was acted on. onOpen skips any open that
     * comes within 500 ms of it. For example, opens at 1000 ms and 1300 ms produce only one
     * callback.
     */
    private long lastClicked = 0;
    /**
     * Reloaded at the start of every bind. The price, pack size and feature helpers call
     * getResult() on it directly, so they rely on a bind having loaded it first.
     */
    private AllFeaturesResponse allFeaturesResponse;
    /**
     * Adapter position of the highlighted row, or -1 when no row is highlighted. A row tap sets
     * it, and removeSelectedBackground resets it.
     */
    private int selectedItem = -1;
    /**
     * Down arrow, loaded once. It is placed at the end of the unit label only for products with
     * several units, to mark the label as tappable.
     */
    private Drawable drawable;
    /**
     * Told to start a drag whenever the row's drag handle is touched.
     */
    private OnStartDragListener onStartDragListener;

    /**
     * The list is stored by reference, not copied. Later edits here, such as swaps, clears and
     * replacements, show up in the caller's list, and the caller's edits show up here.
     */
    public SalesRepProductListAdapter(Context mContext, List<GetProductListResponse.Product> mProductList,
                                      SalesRepProductListView salesRepProductListView, OnStartDragListener onStartDragListener) {
        this.mContext = mContext;
        this.mProductList = mProductList;
        this.mSalesRepProductListView = salesRepProductListView;
        this.onStartDragListener = onStartDragListener;
        drawable = AppCompatResources.getDrawable(mContext, R.drawable.ic_arrow_down);
    }

    @Override
    public com.tortario.android.adapters.SalesRepProductListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.frag_pantry_productlist_inflated, viewGroup, false);
        return new com.tortario.android.adapters.SalesRepProductListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        // Read again on every bind, so a change to the saved features takes effect on the next
        // redraw. The value may be null; only the quantity and margin checks below test for that.
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(mContext).readObjectFromSharedPreference
                ("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        // Each of these nine calls loads the font from the assets again for one text field.
        holder.txtProductCode.setTypeface(Typeface.createFromAsset(mContext.getAssets()
                , "Roboto-Regular_0.ttf"));
        holder.txtProductName.setTypeface(Typeface.createFromAsset(mContext.getAssets()
                , "Roboto-Regular_0.ttf"));
        holder.txtQty.setTypeface(Typeface.createFromAsset(mContext.getAssets()
                , "Roboto-Regular_0.ttf"));
        holder.txtUom.setTypeface(Typeface.createFromAsset(mContext.getAssets()
                , "Roboto-Regular_0.ttf"));
        holder.txtProductSoh.setTypeface(Typeface.createFromAsset(mContext.getAssets()
                , "Roboto-Regular_0.ttf"));
        holder.txtUnitPrice.setTypeface(Typeface.createFromAsset(mContext.getAssets()
                , "Roboto-Regular_0.ttf"));
        holder.txtProductAmount.setTypeface(Typeface.createFromAsset(mContext.getAssets()
                , "Roboto-Regular_0.ttf"));
        holder.txtMargin.setTypeface(Typeface.createFromAsset(mContext.getAssets()
                , "Roboto-Regular_0.ttf"));
        holder.txtPackSize.setTypeface(Typeface.createFromAsset(mContext.getAssets()
                , "Roboto-Regular_0.ttf"));
        if (mProductList.get(i).getProductCode() != null) {
            holder.txtProductCode.setText(mProductList.get(i).getProductCode());
        }
        holder.txtProductName.setText(mProductList.get(i).getProductName());
        // Stock is rounded to the nearest whole number. For example, 12.5 shows as 13 and 12.4 as
        // 12.
        holder.txtProductSoh.setText(String.valueOf(Math.round(mProductList.get(i).getStockQuantity())));
        // Runs on every bind, so the grey highlight moves with selectedItem each time
        // notifyDataSetChanged redraws the rows.
        onItemSelected(holder.llProductMainLayout, holder.getAdapterPosition(), holder);
        holder.llProductMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the tapped row as selected. It then sends the price, unit, pack quantity
                // and cost of the unit currently chosen in the spinner, so the dialog reflects
                // that unit rather than the default one.
                selectedItem = holder.getAdapterPosition();
                mSalesRepProductListView.sendDataPriceInfoDialog(getSelectedPrice(holder.getAdapterPosition(), holder), mProductList.get(holder.getAdapterPosition()).getCompanyPrice(), mProductList.get(holder.getAdapterPosition()).getProductName(), mProductList.get(holder.getAdapterPosition()).getProductID(),
                        getSelectedUom(holder.getAdapterPosition(), holder), getSelectedQtyPerUnit(holder.getAdapterPosition(), holder),
                        mProductList.get(holder.getAdapterPosition()).getProductCode(),
                        getSelectedCostPrice(holder.getAdapterPosition(), holder), true,
                        allFeaturesResponse,
                        mProductList.get(holder.getAdapterPosition()).getIsInCart());
                // A full refresh is needed because the previously highlighted row can be anywhere
                // in the list and must return to white.
                notifyDataSetChanged();
            }
        });
        // Null or empty image paths show the placeholder. Otherwise spaces become %20 before
        // loading, so "a b.png" is requested as "a%20b.png". The same placeholder is shown while
        // loading and on error.
        if (mProductList.get(i).getProductImage() == null || mProductList.get(i).getProductImage().isEmpty()) {
            holder.imgProductImage.setImageResource(R.drawable.ic_image_placeholder_custom);
        } else {
            Picasso.with(mContext).load(mProductList.get(i).getProductImage().replace(" ", "%20"))
                    .placeholder(R.drawable.ic_image_placeholder_custom)
                    .error(R.drawable.ic_image_placeholder_custom).into(holder.imgProductImage);
        }
        // A zero quantity is written back as 0f and shown as "0". The branch below then sets the
        // visible text again from the rounded model value.
        if (mProductList.get(i).getQuantity() == 0) {
            holder.txtQty.setText("0");
            mProductList.get(i).setQuantity(0f);
        }
        // With the popup feature on, quantity is a label that opens a dialog and the edit field is
        // hidden. Otherwise the EditText is shown, with a decimal input filter attached.
        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null
                && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
            holder.txtQty.setVisibility(View.VISIBLE);
            holder.etQuantity.setVisibility(View.GONE);
            holder.txtQty.setText(String.valueOf(Utilities.roundTwoFloat(mProductList.get(i).getQuantity())));
        } else {
            holder.etQuantity.setFilters(new InputFilter[]{new InputFilterDecimal(5, 2)});
            holder.etQuantity.setVisibility(View.VISIBLE);
            holder.txtQty.setVisibility(View.GONE);
            holder.etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(mProductList.get(i).getQuantity())));
        }
        // Gaining focus empties the field so the user types a fresh value. If Done is pressed with
        // nothing valid typed, the stored quantity comes back from the model.
        holder.etQuantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.etQuantity.setText("");
                    Utilities.showHideKeyboard(true);
                }
            }
        });
        // Makes the field focusable again on each touch. Returning false lets the EditText handle
        // the touch normally, so it can take focus and open the keyboard.
        holder.etQuantity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                holder.etQuantity.setFocusable(true);
                holder.etQuantity.setFocusableInTouchMode(true);
                return false;
            }
        });
        // Products with a Prices object are shown from it directly. Products without one take
        // their unit and price from the dynamic unit list, which may also fill the spinner.
        if (mProductList.get(i).getPrices() != null) {
            // Plain colour when the price is neither promotional nor special. Red when it is
            // special, even if it is also promotional. Promotion colour when it is promotional
            // only.
            holder.txtUnitPrice.setTextColor(ContextCompat.getColor(mContext,
                    (!mProductList.get(i).getPrices().isPromotional() && !mProductList.get(i).getPrices().isSpecial())
                            ? R.color.sales_rep_product_list_color : mProductList.get(i).getPrices().isSpecial() ? R.color.red_bright : R.color.promotion_color));
            mProductList.get(i).setSpecial(mProductList.get(i).getPrices().isSpecial());
            holder.txtUom.setText(mProductList.get(i).getUOMDesc());
            // A zero price shows the market price text followed by the currency instead of an
            // amount.
            holder.txtUnitPrice.setText(mProductList.get(i).getPrices().getPrice() != 0 ?
                    allFeaturesResponse.getResult().getCurrency() + Utilities.round(mProductList.get(i).getPrices().getPrice()) :
                    mContext.getString(R.string.market_price)
                            + " " + allFeaturesResponse.getResult().getCurrency());
            setPackSize(mProductList.get(i).getPrices().getQuantityPerUnit(), holder.txtPackSize,
                    mProductList.get(i).getPrices().getUOMDesc());
            showOrderMargin(holder, mProductList.get(holder.getAdapterPosition()).getMargin(holder.getAdapterPosition()));
            // A last order unit id above 0 means one is known. The unit label then uses the
            // in-line colour when the price's unit matches it and the detail colour when it does
            // not. With no known id, it always uses the detail colour.
            if (mProductList.get(holder.getAdapterPosition()).getLastOrderUOMID() > 0) {
                if (mProductList.get(holder.getAdapterPosition()).getPrices().getUOMID() == mProductList.get(holder.getAdapterPosition()).getLastOrderUOMID()) {
                    holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.in_line_color));
                } else {
                    holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.product_detail_color));
                }
            } else {
                holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.product_detail_color));
            }
        } else {
            setDynamicUomList(mProductList.get(holder.getAdapterPosition()).getDynamicUOM(), holder);
        }
        // A stored amount is shown as it is. When there is none and a Prices object exists, the
        // amount is worked out from the unit price label shown above.
        if (mProductList.get(i).getAmount() != null) {
            if (mProductList != null && mProductList.get(i).getPrices() != null) {
                holder.txtProductAmount.setTextColor(ContextCompat.getColor(mContext,
                        (mProductList.get(i).getPrices().isPromotional()
                                || mProductList.get(i).getPrices().isSpecial())
                                ? mProductList.get(i).getPrices().isSpecial() ?
                                R.color.red_bright : R.color.promotion_color :
                                R.color.sales_rep_product_list_color));
            }
            holder.txtProductAmount.setText(allFeaturesResponse.getResult().getCurrency()
                    + Utilities.round(mProductList.get(i).getAmount()));
        } else if (mProductList
                != null && mProductList.get(i).getPrices() != null) {
            holder.txtProductAmount.setTextColor(ContextCompat.getColor(mContext,
                    (mProductList.get(i).getPrices().isPromotional()
                            || mProductList.get(i).getPrices().isSpecial())
                            ? mProductList.get(i).getPrices().isSpecial() ?
                            R.color.red_bright : R.color.promotion_color :
                            R.color.sales_rep_product_list_color));
            if (mProductList != null && mProductList.get(i).getPrices() != null) {

                try {
                    // Works only when the label is the currency plus a number. The market-price
                    // label makes parsing throw, and the catch shows the unit price text in the
                    // amount field.
                    Double unitPrice = Double.valueOf(holder.txtUnitPrice.getText().toString().replace(allFeaturesResponse.getResult().getCurrency(), ""));
                    // Example: a label of the currency followed by "2.50" parses to 2.5. With a
                    // quantity of 4, the total is 10.0, which is rounded and shown after the
                    // currency.
                    Double totalAmount = mProductList.get(i).getQuantity() * unitPrice;
                    holder.txtProductAmount.setText(allFeaturesResponse.getResult().getCurrency()
                            + Utilities.round(totalAmount));
                } catch (Exception e) {
                    holder.txtProductAmount.setText(holder.txtUnitPrice.getText().toString());
                }
            }
        }
        // In PullOut mode the hidden view slides in next to the row. Dragging from the left edge
        // reveals bottom_wrapper, and dragging from the right edge reveals bottom_wrapper_right.
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, holder.swipeLayout.findViewById(R.id.bottom_wrapper));
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewById(R.id.bottom_wrapper_right));
        // Recycled rows still carry the listener from their previous binding. It is removed first
        // so that one open fires only this row's listener.
        holder.swipeLayout.removeAllSwipeListener();
        holder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {

            }

            @Override
            public void onOpen(SwipeLayout layout) {
                // Stored so swipeClose can close this row once the view has handled the add.
                mSwipeLayout = holder.swipeLayout;
                if (System.currentTimeMillis() - lastClicked > 500) {
                    lastClicked = System.currentTimeMillis();
                    // A left-edge open adds to the cart with the product's stored quantity and the
                    // unit, price, special flag and unit name from the helpers. Any other edge
                    // adds the product to favourites.
                    if (layout.getDragEdge() == SwipeLayout.DragEdge.Left) {
                        mSalesRepProductListView.addToCart(mProductList.get(holder.getAdapterPosition()), mProductList.get(holder.getAdapterPosition()).getProductID(), mProductList.get(holder.getAdapterPosition()).getQuantity()
                                , getSelectedUom(holder.getAdapterPosition(), holder), getSelectedPrice(holder.getAdapterPosition(), holder), holder.getAdapterPosition(), mProductList.get(holder.getAdapterPosition()).isNoPantry(), getSpecialPrice(holder.getAdapterPosition(), holder),
                                mProductList.get(holder.getAdapterPosition()).getIsGST(), getSelectedUomName(holder.getAdapterPosition(), holder), mProductList.get(holder.getAdapterPosition()).isBuyIn());
                    } else {
                        mSalesRepProductListView.addToFavList(mProductList.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                    }

                }
                // swipe layout has been fully opened
            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onClose(SwipeLayout layout) {

            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                //you are swiping.
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                //when user's hand released.
            }
        });
        // The quantity action is wired to whichever control was made visible above: a tap on the
        // label in popup mode, or the Done key on the edit field otherwise.
        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null
                && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
            holder.txtQty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter position is passed twice, along with the same unit, price and
                    // special values that a left swipe would send.
                    mSalesRepProductListView.showQuantityPopUP(mProductList.get(holder.getAdapterPosition()), holder.getAdapterPosition(),
                            getSelectedUom(holder.getAdapterPosition(), holder), mProductList.get(holder.getAdapterPosition()).getProductID(), holder.getAdapterPosition(), getSelectedPrice(holder.getAdapterPosition(), holder), mProductList.get(holder.getAdapterPosition()).isNoPantry(),
                            getSpecialPrice(holder.getAdapterPosition(), holder), mProductList.get(holder.getAdapterPosition()).getIsGST(), getSelectedUomName(holder.getAdapterPosition(), holder), mProductList.get(holder.getAdapterPosition()).isBuyIn());
                }
            });

        } else {
            holder.etQuantity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Only the Done action is handled. Returning false leaves the editor's default
                    // handling of the key in place.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        Utilities.showHideKeyboard(false);
                        float quantity;
                        // A lone "-" or "." is rejected by the regex before parseFloat runs, so it
                        // never reaches the parser. Empty text, zero or a negative value keeps the
                        // stored quantity. For example, typing "0" over a stored 3.0 sends 3.0.
                        if (!holder.etQuantity.getText().toString().trim().isEmpty()
                                && !holder.etQuantity.getText().toString().trim().matches("[-.]")
                                && Float.parseFloat(holder.etQuantity.getText().toString()) > 0) {
                            quantity = Float.parseFloat(holder.etQuantity.getText().toString().trim());
                        } else {
                            quantity = mProductList.get(holder.getAdapterPosition()).getQuantity();
                        }
                        // Focus is dropped before the text is set, so the rounded value stays on
                        // screen. For example, a typed 2.456 is displayed rounded, while the
                        // unrounded 2.456 is sent to addToCart.
                        holder.etQuantity.clearFocus();
                        holder.etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(quantity)));
                        mSalesRepProductListView.addToCart(mProductList.get(holder.getAdapterPosition()), mProductList.get(holder.getAdapterPosition()).getProductID(),
                                quantity,
                                getSelectedUom(holder.getAdapterPosition(), holder), getSelectedPrice(holder.getAdapterPosition(), holder),
                                holder.getAdapterPosition(), mProductList.get(holder.getAdapterPosition()).isNoPantry(), getSpecialPrice(holder.getAdapterPosition(), holder),
                                mProductList.get(holder.getAdapterPosition()).getIsGST(), getSelectedUomName(holder.getAdapterPosition(), holder), mProductList.get(holder.getAdapterPosition()).isBuyIn());
                    }
                    return false;
                }
            });
        }
        // These helpers set the GST icon, the name colour, the weekly history, the detail tap and
        // the cart icon from the bound product.
        setGstVisibleOrNot(holder, mProductList.get(i));
        // isCountryWideReward and isLineCode both set the product name colour. isLineCode runs
        // second and sets it in every case, so its colour is the one displayed.
        isCountryWideReward(mProductList.get(i).getIsCountrywideRewards(), holder.txtProductName);
        isLineCode(mProductList.get(i).isIsStatusIN(), holder.txtProductName);
        getWeeklySalesItems(mProductList.get(i).getWeeklySales(), holder);
        goProductDetailScreen(holder.imgProductDetail, mProductList.get(i));
        isInCart(holder.imgCart, mProductList.get(i).getIsInCart());
        // The new listener replaces the recycled one before setChecked runs. If restoring the
        // state fires the listener, it writes the same value back to this row's own product.
        holder.cbProductNp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mProductList.get(holder.getAdapterPosition()).setNoPantry(b);
            }
        });
        holder.cbProductNp.setChecked(mProductList.get(holder.getAdapterPosition()).isNoPantry);

        // Any touch on the handle, including the first down event, starts a drag. Returning false
        // lets other touch handling continue.
        holder.btnDragDrop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onStartDragListener.onStartDrag(holder);
                return false;
            }
        });
        // Shows or hides the weekly history block by the feature flag, after all other row content
        // is bound.
        checkManageFeature(allFeaturesResponse, holder);
    }

    /**
     * Shown only when the quantity per unit is above 1 and the pack size feature is on. For
     * example, 12.0 with unit "CTN" shows the pack size text followed by " CTN : 12]". Otherwise
     * the view is set INVISIBLE, so it keeps its space in the layout.
     */
    private void setPackSize(Float quantityPerUnit, TextView txtPackSize, String UOMDesc) {
        if (quantityPerUnit != null && quantityPerUnit > 1
                && allFeaturesResponse.getResult().getShowPackSize()) {
            txtPackSize.setVisibility(View.VISIBLE);
            txtPackSize.setText(String.valueOf(mContext.getString(R.string.pack_size) + " "
                    + UOMDesc + " : " + Math.round(quantityPerUnit)
                    + "]"));
        } else {
            txtPackSize.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * In-line colour when the status flag is true, plain list colour otherwise.
     */
    private void isLineCode(boolean isStatusIN, TextView txtProductName) {
        txtProductName.setTextColor(ContextCompat.getColor(mContext,
                isStatusIN ? R.color.in_line_color : R.color.sales_rep_product_list_color));
    }

    /**
     * Calls getResult() on the settings without a null check, so it relies on the bind having
     * loaded them.
     */
    private void checkManageFeature(AllFeaturesResponse allFeaturesResponse, ViewHolder holder) {
        holder.llweeklySales.setVisibility(allFeaturesResponse.getResult().getIsShowProductHistory()
                ? View.VISIBLE : View.GONE);
    }

    /**
     * Green cart when the product is in the cart, plain cart otherwise. The Boolean is unboxed for
     * the test.
     */
    private void isInCart(ImageView imgCart, Boolean isInCart) {
        imgCart.setImageResource(isInCart ? R.drawable.ic_green_cart : R.drawable.ic_if_cart);
    }

    /**
     * With more than one dynamic unit, returns the price of the entry chosen in the spinner.
     * Otherwise returns the Prices price, or the first dynamic unit's price when Prices is absent.
     * For example, with units [each 1.00, box 10.00] and the spinner at 1, it returns 10.00.
     */
    private Double getSelectedPrice(int adapterPosition, ViewHolder holder) {
        Double selectedPrice = 0d;
        if (mProductList.get(adapterPosition).getDynamicUOM() != null
                && mProductList.get(adapterPosition).getDynamicUOM().size() > 0
                && mProductList.get(adapterPosition).getDynamicUOM().size() > 1) {
            selectedPrice = mProductList.get(adapterPosition).getDynamicUOM()
                    .get(holder.spinOrderUom.getSelectedItemPosition()).getPrice();
        } else {
            if (mProductList.get(adapterPosition).getPrices() != null) {
                selectedPrice = mProductList.get(adapterPosition).getPrices().getPrice();
            } else {
                selectedPrice = mProductList.get(adapterPosition).getDynamicUOM().get(0).getPrice();
            }
        }
        return selectedPrice;
    }

    /**
     * With several units, returns the description of the chosen spinner entry. Otherwise returns
     * the product's own unit description, even when a Prices object exists.
     */
    private String getSelectedUomName(int adapterPosition, ViewHolder holder) {
        String selectedUOM = "";
        if (mProductList.get(adapterPosition).getDynamicUOM() != null
                && mProductList.get(adapterPosition).getDynamicUOM().size() > 0
                && mProductList.get(adapterPosition).getDynamicUOM().size() > 1) {
            selectedUOM = mProductList.get(adapterPosition).getDynamicUOM()
                    .get(holder.spinOrderUom.getSelectedItemPosition()).getUOMDesc();
        } else {
            selectedUOM = mProductList.get(adapterPosition).getUOMDesc();
        }
        return selectedUOM;
    }

    /**
     * Returns the chosen spinner entry's id when there is more than one unit. Otherwise returns
     * the product's own unit id.
     */
    private int getSelectedUom(int adapterPosition, ViewHolder holder) {
        int selectedUoMID = 0;
        if (mProductList.get(adapterPosition).getDynamicUOM() != null
                && mProductList.get(adapterPosition).getDynamicUOM().size() > 0
                && mProductList.get(adapterPosition).getDynamicUOM().size() > 1) {
            selectedUoMID = mProductList.get(adapterPosition).getDynamicUOM()
                    .get(holder.spinOrderUom.getSelectedItemPosition()).getUOMID();
        } else {
            selectedUoMID = mProductList.get(adapterPosition).getUOMID();
        }
        return selectedUoMID;
    }

    /**
     * Uses the chosen spinner entry's value only when there are several units and that value is
     * non-null. Otherwise it uses the first dynamic unit's value, or 0 when none is available. It
     * never reads Prices, so a product with Prices and no dynamic units gives 0.
     */
    private Float getSelectedQtyPerUnit(int adapterPosition, ViewHolder holder) {
        Float qtyperUnit = (float) 0;
        if (mProductList.get(adapterPosition).getDynamicUOM() != null
                && mProductList.get(adapterPosition).getDynamicUOM().size() > 0
                && mProductList.get(adapterPosition).getDynamicUOM().size() > 1
                && mProductList.get(adapterPosition).getDynamicUOM()
                .get(holder.spinOrderUom.getSelectedItemPosition()).getQuantityPerUnit() != null) {
            qtyperUnit = mProductList.get(adapterPosition).getDynamicUOM()
                    .get(holder.spinOrderUom.getSelectedItemPosition()).getQuantityPerUnit();
        } else {
            if (mProductList.get(adapterPosition).getDynamicUOM() != null && !mProductList.get(adapterPosition).getDynamicUOM().isEmpty() &&
                    mProductList.get(adapterPosition).getDynamicUOM().get(0).getQuantityPerUnit() != null) {
                qtyperUnit = mProductList.get(adapterPosition).getDynamicUOM().get(0).getQuantityPerUnit();
            } else {
                qtyperUnit = (float) 0;
            }
        }
        return qtyperUnit;
    }

    /**
     * Picks the special flag the same way getSelectedPrice picks the price: spinner entry, then
     * Prices, then the first dynamic unit.
     */
    private Boolean getSpecialPrice(int adapterPosition, ViewHolder holder) {
        Boolean specialPrice = false;
        if (mProductList.get(adapterPosition).getDynamicUOM() != null
                && mProductList.get(adapterPosition).getDynamicUOM().size() > 0
                && mProductList.get(adapterPosition).getDynamicUOM().size() > 1) {
            specialPrice = mProductList.get(adapterPosition).getDynamicUOM()
                    .get(holder.spinOrderUom.getSelectedItemPosition()).isSpecial();
        } else {
            if (mProductList.get(adapterPosition).getPrices() != null) {
                specialPrice = mProductList.get(adapterPosition).getPrices().isSpecial();
            } else {
                specialPrice = mProductList.get(adapterPosition).getDynamicUOM().get(0).isSpecial();
            }
        }
        return specialPrice;
    }

    /**
     * With several units, returns the chosen entry's cost price. With a Prices object, returns the
     * product's company price instead. Otherwise returns the first dynamic unit's cost price.
     */
    private Float getSelectedCostPrice(int adapterPosition, ViewHolder holder) {
        Float costPrice = (float) 0;
        if (mProductList.get(adapterPosition).getDynamicUOM() != null
                && mProductList.get(adapterPosition).getDynamicUOM().size() > 0
                && mProductList.get(adapterPosition).getDynamicUOM().size() > 1) {
            costPrice = mProductList.get(adapterPosition).getDynamicUOM()
                    .get(holder.spinOrderUom.getSelectedItemPosition()).getCostPrice();
        } else {
            if (mProductList.get(adapterPosition).getPrices() != null) {
                costPrice = mProductList.get(adapterPosition).getCompanyPrice();
            } else {
                costPrice = mProductList.get(adapterPosition).getDynamicUOM().get(0).getCostPrice();
            }
        }
        return costPrice;
    }

    /**
     * The product is captured when the row is bound, so a tap opens that product. Rebinding the
     * row installs a new listener for the new product.
     */
    private void goProductDetailScreen(AppCompatImageView imgProductDetail, final GetProductListResponse.Product product) {
        imgProductDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSalesRepProductListView.onSelectProduct(product.getProductID());
            }
        });
    }

    /**
     * Closes the last opened row with animation. Does nothing if no row has been opened since the
     * adapter was created.
     */
    public void swipeClose() {
        if (mSwipeLayout != null) {
            mSwipeLayout.close(true);
        }
    }

    /**
     * Fills the eight weekly labels from the sales object. If the object is null, all eight show
     * "0".
     */
    private void getWeeklySalesItems(GetProductListResponse.WeeklySales weeklySales, ViewHolder holder) {
        if (weeklySales != null) {
            setWeeklySale(weeklySales.getWeek1Sales(), holder.weeklyOneItem);
            setWeeklySale(weeklySales.getWeek2Sales(), holder.weeklyTwoItem);
            setWeeklySale(weeklySales.getWeek3Sales(), holder.weeklyThreeItem);
            setWeeklySale(weeklySales.getWeek4Sales(), holder.weeklyFourItem);
            setWeeklySale(weeklySales.getWeek5Sales(), holder.weeklyFiveItem);
            setWeeklySale(weeklySales.getWeek6Sales(), holder.weeklySixItem);
            setWeeklySale(weeklySales.getWeek7Sales(), holder.weeklySevenItem);
            setWeeklySale(weeklySales.getWeek8Sales(), holder.weeklyEightItem);
        } else {
            holder.weeklyOneItem.setText("0");
            holder.weeklyTwoItem.setText("0");
            holder.weeklyThreeItem.setText("0");
            holder.weeklyFourItem.setText("0");
            holder.weeklyFiveItem.setText("0");
            holder.weeklySixItem.setText("0");
            holder.weeklySevenItem.setText("0");
            holder.weeklyEightItem.setText("0");
        }
    }

    /**
     * Rounds to the nearest whole number, so 3.6 shows as 4 and 3.4 as 3. Null or zero shows "0".
     */
    public void setWeeklySale(Double sales, TextView weeklyItem) {
        if (sales != null && sales != 0) {
            weeklyItem.setText(String.valueOf(Math.round(sales)));
        } else {
            weeklyItem.setText("0");
        }
    }

    /**
     * Sets the background of the given layout: grey when its position is the selected one, white
     * otherwise.
     */
    private void onItemSelected(LinearLayout txtProductName, int adapterPosition, ViewHolder holder) {
        txtProductName.setBackgroundColor(ContextCompat.getColor(mContext,
                selectedItem == adapterPosition ? R.color.grey_drag_background : R.color.login_white));
    }

    /**
     * Reward colour when the flag is true, plain colour otherwise. The Boolean is unboxed here.
     */
    private void isCountryWideReward(Boolean countrywideRewards, TextView txtProductName) {
        txtProductName.setTextColor(ContextCompat.getColor(mContext,
                countrywideRewards ? R.color.country_wide_Color : R.color.sales_rep_product_list_color));
    }

    /**
     * The GST icon is removed from the layout with GONE, not merely hidden, when the product has
     * no GST.
     */
    private void setGstVisibleOrNot(ViewHolder holder, GetProductListResponse.Product product) {
        holder.imgGst.setVisibility(product.getIsGST() ? View.VISIBLE : View.GONE);
    }

    /**
     * With more than one unit, fills the spinner and shows the entry whose id matches the
     * product's unit id, and tapping the label moves to the next entry. With one unit, shows entry
     * 0 with no arrow. A null or empty list falls into the else branch, and its get(0) throws.
     */
    private void setDynamicUomList(List<GetProductListResponse.DynamicUOM> dynamicUOM, ViewHolder holder) {
        if (dynamicUOM != null && dynamicUOM.size() > 0
                && dynamicUOM.size() > 1) {
            holder.txtUom.setVisibility(View.VISIBLE);
            ProductUnitAdapter productUnitAdapter = new ProductUnitAdapter(dynamicUOM, mContext);
            holder.spinOrderUom.setAdapter(productUnitAdapter);
            // Only the matching entry updates the labels. If no entry's id matches the product's
            // unit id, the spinner keeps its default selection and the labels are not set here.
            for (int i = 0; i < dynamicUOM.size(); i++) {
                if (dynamicUOM.get(i).getUOMID() == mProductList.get(holder.getAdapterPosition()).getUOMID()) {
                    holder.spinOrderUom.setSelection(i);
                    holder.txtUom.setText(dynamicUOM.get(i).getUOMDesc());
                    holder.txtUnitPrice.setText(dynamicUOM.get(i).getPrice() !=
                            0 ? allFeaturesResponse.getResult().getCurrency()
                            + Utilities.round(dynamicUOM.get(i).getPrice()) :
                            mContext.getString(R.string.market_price)
                                    + " " + allFeaturesResponse.getResult().getCurrency());
                    holder.txtUnitPrice.setTextColor(ContextCompat.getColor(mContext,
                            (!dynamicUOM.get(i).isPromotional() && !dynamicUOM.get(i).isSpecial())
                                    ? R.color.sales_rep_product_list_color : dynamicUOM.get(i).isSpecial() ? R.color.red_bright : R.color.promotion_color));
                    holder.txtProductAmount.setTextColor(ContextCompat.getColor(mContext,
                            (!dynamicUOM.get(i).isPromotional() && !dynamicUOM.get(i).isSpecial())
                                    ? R.color.sales_rep_product_list_color : dynamicUOM.get(i).isSpecial() ?
                                    R.color.red_bright : R.color.promotion_color));
                    // The margin lookup here uses the unit's index in the list, while the Prices
                    // branch in onBindViewHolder passes the adapter position.
                    showOrderMargin(holder, mProductList.get(holder.getAdapterPosition()).getMargin(i));
                    setPackSize(dynamicUOM.get(i).getQuantityPerUnit(), holder.txtPackSize,
                            dynamicUOM.get(i).getUOMDesc());
                    if (mProductList.get(holder.getAdapterPosition()).getLastOrderUOMID() > 0) {
                        if (dynamicUOM.get(i).getUOMID() == mProductList.get(holder.getAdapterPosition()).getLastOrderUOMID()) {
                            holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.in_line_color));
                        } else {
                            holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.product_detail_color));
                        }
                    } else {
                        holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.product_detail_color));
                    }
                }
            }
            // The arrow is placed at the end edge of the label. Relative compound drawables exist
            // only from API 17, so older versions show no arrow.
            if (Build.VERSION.SDK_INT >= 17) {
                holder.txtUom.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            }

            // tapping the unit cycles to the next one in the spinner
            holder.txtUom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selection wraps around. With 3 units, tapping at index 2 goes to 0, and
                    // tapping at index 0 goes to 1.
                    int i = 0;
                    i = holder.spinOrderUom.getSelectedItemPosition();
                    if (i == holder.spinOrderUom.getCount() - 1) {
                        i = 0;
                    } else {
                        i = i + 1;
                    }
                    holder.spinOrderUom.setSelection(i);
                    List<GetProductListResponse.DynamicUOM> listDynamicUOM =
                            mProductList.get(holder.getAdapterPosition()).getDynamicUOM();
                    if (listDynamicUOM != null && listDynamicUOM.size() > 1) {
                        holder.txtUom.setText(listDynamicUOM.get(i).getUOMDesc());
                        holder.txtUnitPrice.setText(listDynamicUOM.get(i).getPrice() != 0 ?
                                allFeaturesResponse.getResult().getCurrency() + Utilities.round(listDynamicUOM.get(i).getPrice())
                                : mContext.getString(R.string.market_price)
                                + " " + allFeaturesResponse.getResult().getCurrency());
                        holder.txtUnitPrice.setTextColor(ContextCompat.getColor(mContext,
                                (!listDynamicUOM.get(i).isPromotional() && !listDynamicUOM.get(i).isSpecial())
                                        ? R.color.sales_rep_product_list_color : listDynamicUOM.get(i).isSpecial() ? R.color.red_bright : R.color.promotion_color));
                        holder.txtProductAmount.setTextColor(ContextCompat.getColor(mContext,
                                (listDynamicUOM.get(i).isPromotional())
                                        || (listDynamicUOM.get(i).isSpecial()) ?
                                        listDynamicUOM.get(i).isSpecial() ? R.color.red_bright :
                                                R.color.promotion_color : R.color.sales_rep_product_list_color));
                        // The amount is recalculated only for a non-zero price, because the market
                        // price label cannot be parsed. It is the stored quantity times the number
                        // left after the currency is removed from the label just set.
                        if (listDynamicUOM.get(i).getPrice() != null
                                && listDynamicUOM.get(i).getPrice() != 0) {
                            Double unitPrice = Double.valueOf(holder.txtUnitPrice.getText().toString().replace(allFeaturesResponse.getResult().getCurrency(), ""));
                            Double totalAmount = mProductList.get(holder.getAdapterPosition()).getQuantity() * unitPrice;
                            holder.txtProductAmount.setText(allFeaturesResponse.getResult().getCurrency()
                                    + Utilities.round(totalAmount));
                        }
                        showOrderMargin(holder, mProductList.get(holder.getAdapterPosition()).getMargin(i));
                        // Marks the unit as the last ordered one in the same way as the initial
                        // bind, but for the newly chosen entry.
                        if (mProductList.get(holder.getAdapterPosition()).getLastOrderUOMID() > 0) {
                            if (listDynamicUOM.get(i).getUOMID() == mProductList.get(holder.getAdapterPosition()).getLastOrderUOMID()) {
                                holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.in_line_color));
                            } else {
                                holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.product_detail_color));
                            }
                        } else {
                            holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.product_detail_color));
                        }
                        setPackSize(listDynamicUOM.get(i).getQuantityPerUnit(),
                                holder.txtPackSize, listDynamicUOM.get(i).getUOMDesc());
                    }
                }
            });
        } else {
            // Clears the arrow so a recycled row from a multi-unit product does not keep it.
            holder.txtUom.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= 17) {
                holder.txtUom.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }
            GetProductListResponse.DynamicUOM dynamicUOM1 = dynamicUOM.get(0);
            holder.txtUnitPrice.setTextColor(ContextCompat.getColor(mContext,
                    (!dynamicUOM1.isPromotional() && !dynamicUOM1.isSpecial())
                            ? R.color.sales_rep_product_list_color : dynamicUOM1.isSpecial() ? R.color.red_bright : R.color.promotion_color));
            // Promotional or special gives the special or promotion colour, with special taking
            // priority, the same as the price colour above.
            holder.txtProductAmount.setTextColor(ContextCompat.getColor(mContext, (dynamicUOM.get(0).isPromotional()
                    || dynamicUOM.get(0).isSpecial()) ?
                    dynamicUOM.get(0).isSpecial() ? R.color.red_bright :
                            R.color.promotion_color : R.color.sales_rep_product_list_color));
            holder.txtUnitPrice.setText(dynamicUOM.get(0).getPrice() != 0 ?
                    allFeaturesResponse.getResult().getCurrency() + Utilities.round(dynamicUOM.get(0).getPrice())
                    : mContext.getString(R.string.market_price)
                    + " " + allFeaturesResponse.getResult().getCurrency());
            holder.txtUom.setText(dynamicUOM.get(0).getUOMDesc());
            setPackSize(dynamicUOM.get(0).getQuantityPerUnit(), holder.txtPackSize,
                    dynamicUOM.get(0).getUOMDesc());
            // Index 0 is used for the margin because the single unit sits at position 0 of the
            // list.
            showOrderMargin(holder, mProductList.get(holder.getAdapterPosition()).getMargin(0));
            if (mProductList.get(holder.getAdapterPosition()).getLastOrderUOMID() > 0) {
                if (dynamicUOM.get(0).getUOMID() == mProductList.get(holder.getAdapterPosition()).getLastOrderUOMID()) {
                    holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.in_line_color));
                } else {
                    holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.product_detail_color));
                }
            } else {
                holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.product_detail_color));
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports no rows, so RecyclerView never binds any.
        if (mProductList != null) {
            return mProductList.size();
        }
        return 0;
    }

    /**
     * Appends to the shared list, then notifies a change over positions 0 up to the new count.
     */
    public void addItem(List<GetProductListResponse.Product> productList) {
        this.mProductList.addAll(productList);
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Empties the shared list without notifying. The views change only when a later notify or
     * addItem call runs.
     */
    public void clearData() {
        mProductList.clear();
    }

    /**
     * Replaces the product at that position and rebinds only that row.
     */
    public void notifyQuantityChanged(int adapterPosition,
                                      GetProductListResponse.Product product) {
        mProductList.set(adapterPosition, product);
        notifyItemChanged(adapterPosition);
    }

    /**
     * Resets the no-pantry flag before storing the product, so the rebind unchecks that row's
     * checkbox.
     */
    public void notifyCartIconChanged(int position, GetProductListResponse.Product product) {
        product.setNoPantry(false);
        mProductList.set(position, product);
        notifyItemChanged(position);
    }

    /**
     * Clears the highlight and redraws every row so the grey background disappears.
     */
    public void removeSelectedBackground() {
        selectedItem = -1;
        notifyDataSetChanged();
    }

    public void addToCart(int position) {

    }

    /**
     * Only animates the drag, and leaves the list untouched until onItemReallyMoved. It returns
     * true even when a position is out of range and nothing is notified.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < mProductList.size() && toPosition < mProductList.size()) {
            notifyItemMoved(fromPosition, toPosition);
        }
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Moves the item with adjacent swaps. Moving from 1 to 3 in [A,B,C,D] swaps 1 and 2, then 2
     * and 3, giving [A,C,D,B]. The full id order is then sent with the first product's pantry list
     * id. The range check means the list is not empty when get(0) runs.
     */
    public void onItemReallyMoved(int fromPosition, int toPosition, int insertAfterPosition) {
        if (fromPosition < mProductList.size() && toPosition < mProductList.size()) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mProductList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mProductList, i, i - 1);
                }
            }
            List<Integer> productIDs = new ArrayList<>();
            for (GetProductListResponse.Product mProduct : mProductList) {
                productIDs.add(mProduct.getProductID());
            }
            mSalesRepProductListView.setPantryListSorting(productIDs.toArray(new Integer[productIDs.size()]),
                    mProductList.get(0).getPantryListID());
        }
    }

    /**
     * Finds every row view once, when the holder is created, so binds only set content. The drag
     * selection callbacks do nothing.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        TextView txtProductCode, txtProductName, txtProductSoh, txtUnitPrice, txtProductAmount;
        ImageView imgProductImage, imgCart, imgGst;
        TextView txtQty;
        Spinner spinOrderUom;
        TextView txtUom;
        TextView weeklyOneItem, weeklyTwoItem, weeklyThreeItem, weeklyFourItem, weeklyFiveItem,
                weeklySixItem, weeklySevenItem, weeklyEightItem;
        LinearLayout llProductMainLayout;
        AppCompatImageView imgProductDetail;
        SwipeLayout swipeLayout;
        CheckBox cbProductNp;
        LinearLayout llweeklySales;
        EditText etQuantity;
        TextView txtMargin;
        TextView txtPackSize;
        AppCompatImageView btnDragDrop;

        public ViewHolder(View itemView) {
            super(itemView);
            txtProductCode = (TextView) itemView.findViewById(R.id.txtProductCode);
            txtProductName = (TextView) itemView.findViewById(R.id.txtProductName);
            txtProductSoh = (TextView) itemView.findViewById(R.id.txtProductSoh);
            txtUnitPrice = (TextView) itemView.findViewById(R.id.txtUnitPrice);
            txtProductAmount = (TextView) itemView.findViewById(R.id.txtProductAmount);
            imgProductImage = (ImageView) itemView.findViewById(R.id.imgProductImage);
            imgCart = (ImageView) itemView.findViewById(R.id.imgCart);
            imgGst = (ImageView) itemView.findViewById(R.id.imgGst);
            txtQty = (TextView) itemView.findViewById(R.id.txtQty);
            spinOrderUom = (Spinner) itemView.findViewById(R.id.spinOrderUom);
            txtUom = (TextView) itemView.findViewById(R.id.txtUom);
            weeklyOneItem = (TextView) itemView.findViewById(R.id.weeklyOneItem);
            weeklyTwoItem = (TextView) itemView.findViewById(R.id.weeklyTwoItem);
            weeklyThreeItem = (TextView) itemView.findViewById(R.id.weeklyThreeItem);
            weeklyFourItem = (TextView) itemView.findViewById(R.id.weeklyFourItem);
            weeklyFiveItem = (TextView) itemView.findViewById(R.id.weeklyFiveItem);
            weeklySixItem = (TextView) itemView.findViewById(R.id.weeklySixItem);
            weeklySevenItem = (TextView) itemView.findViewById(R.id.weeklySevenItem);
            weeklyEightItem = (TextView) itemView.findViewById(R.id.weeklyEightItem);
            llProductMainLayout = (LinearLayout) itemView.findViewById(R.id.llProductMainLayout);
            imgProductDetail = (AppCompatImageView) itemView.findViewById(R.id.imgProductDetail);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.slProduct);
            cbProductNp = (CheckBox) itemView.findViewById(R.id.cbProductNp);
            llweeklySales = (LinearLayout) itemView.findViewById(R.id.llweeklySales);
            etQuantity = (EditText) itemView.findViewById(R.id.etQuantity);
            txtMargin = (TextView) itemView.findViewById(R.id.txtMargin);
            txtPackSize = (TextView) itemView.findViewById(R.id.txtPackSize);
            btnDragDrop = (AppCompatImageView) itemView.findViewById(R.id.btnDragDrop);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }


    /**
     * Runs only when the margin flag is non-null and true, and every step before it is
     * null-checked. Sets the margin label in one colour, then appends the rounded percentage. For
     * example, 12.5 appends the rounded value followed by "%".
     */
    private void showOrderMargin(ViewHolder holder, double margin) {
        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null &&
                allFeaturesResponse.getResult().getIsShowSalesRepMargins() != null &&
                allFeaturesResponse.getResult().getIsShowSalesRepMargins()) {
            String marginText = mContext.getString(R.string.margin) + " ";
            Spannable marginTitle = new SpannableString(marginText);
            int mColore = ContextCompat.getColor(mContext, R.color.walkthrough_color);
            marginTitle.setSpan(new ForegroundColorSpan(mColore), 0, marginTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.txtMargin.setText(marginTitle);

            Spannable marginDesc;
            try {
                String marginString = Utilities.round(margin) + "%";
                marginDesc = new SpannableString(marginString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                String marginString = Utilities.round(0.0) + "%";
                marginDesc = new SpannableString(marginString);

            }
            // The colour depends on the original margin even when formatting fell back to 0:
            // positive margins get one colour, and zero or negative margins show red.
            mColore = margin > 0 ? ContextCompat.getColor(mContext, R.color.swipleft) :
                    ContextCompat.getColor(mContext, R.color.red_bright);
            marginDesc.setSpan(new ForegroundColorSpan(mColore), 0, marginDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            marginDesc.setSpan(new StyleSpan(Typeface.NORMAL), 0, marginDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.txtMargin.append(marginDesc);
        }
    }
}
