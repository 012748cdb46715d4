package com.tortario.android.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.fragment.HeaderFragment;
import com.tortario.android.fragment.PantryListFragment;
import com.tortario.android.fragment.ProductListFragment;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.utils.ImagePickerUtils;
import com.tortario.android.utils.Utilities;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Base for the app's fragments. It gives empty default listener methods so that subclasses
 * override only the ones they use. Most menu helpers assume the host is MainActivity, and the
 * header helpers assume the host layout holds activity_main_header_fragment.
 */
public abstract class BaseFragment extends Fragment implements OnAlertDialogFragmentListener, View.OnClickListener,
        Utilities.DatePickerdialogListener, Utilities.OnSpinnerDialogListener, Utilities.OnTimePickerDialogListener,
        ImagePickerUtils.ImagePickerListener {

    /**
     * Permission results with this code are passed to the image picker in
     * onRequestPermissionsResult.
     */
    private static final int IMAGE_REQUEST_CODE_PERMISSIONS = 123;
    /**
     * Used only to ask for CALL_PHONE. No handling here reacts to this code, so a subclass that
     * needs the answer must override onRequestPermissionsResult.
     */
    private static final int CALL_REQUEST_CODE_PERMISSIONS = 1009;

    /**
     * This class is act as base class for all common method and variable of its
     * extends Fragment.
     */
    private Activity mActivity;
    private Dialog dialog;
    private Utilities mUtilities;
    private HeaderFragment mHeaderFragment;
    private FragmentTransaction mFragmentTransaction;
    private ImagePickerUtils mImagePickerUtils;

    /**
     * Abstract Method, must be override by Subclass to set Xml resource for
     * fragment
     *
     * @return View as fragment resource
     */
    public abstract View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity is already set here because onAttach runs before onCreateView. The keyboard
        // starts hidden and the window resizes when it opens.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreateView(inflater, container, savedInstanceState);
        // The ImagePickerUtils instance is bound to this fragment both as its host and as its
        // listener, so picker callbacks arrive in onImageSelected.
        mUtilities = Utilities.getInstance(mActivity);
        mImagePickerUtils = ImagePickerUtils.getInstance(this, this);
        // This is null when the host layout has no view with this id. Every header helper below
        // then throws NullPointerException, except setHeaderTitle and onResume.
        mHeaderFragment = (HeaderFragment) getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.activity_main_header_fragment);
        // onResume begins a new transaction each time it shows a hidden header, because a
        // FragmentTransaction can be committed only once.
        mFragmentTransaction = getFragmentManager().beginTransaction();
        // showSearchBar casts the host to MainActivity without a check, so these two fragments
        // must be hosted by MainActivity. Other fragments hide the bar only when the host is
        // MainActivity.
        if (this instanceof PantryListFragment || this instanceof ProductListFragment) {
            showSearchBar();
        } else {
            if (getActivity() instanceof MainActivity) {
                hideSearchBar();
            }
        }
        // The subclass supplies the actual view; the work above runs first on every view creation.
        return setContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Every helper here reads mActivity. Until this runs it is null, and it keeps the last
        // attached activity.
        mActivity = activity;
    }

    @Override
    public void onResume() {
        Utilities.getInstance(mActivity);
        Utilities.showHideKeyboard(false);
        if (mHeaderFragment != null) {
            try {
                if (!mHeaderFragment.isVisible()) {
                    // Shows the header again if an earlier screen hid it. Commit also throws
                    // IllegalStateException after the activity state is saved.
                    mFragmentTransaction = getFragmentManager().beginTransaction().show(mHeaderFragment);
                    mFragmentTransaction.commit();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        super.onResume();
    }

    @Override
    public void onBackPress(int containerId) {
        // By default back pops the given container. Subclasses override this for other behaviour.
        popFragment(containerId, mActivity);
    }

    // ======== Utilities Methods ===================================//

    /**
     * Show progress Dialog
     */
    public void showProgressbar() {

        // One progress dialog per fragment, built on first use and reused afterwards. Repeated
        // calls never stack dialogs.
        if (dialog == null) {

            dialog = new Dialog(mActivity, R.style.AppTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The navigation bar colour can only be set from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                dialog.getWindow().setNavigationBarColor(mActivity.getResources()
                        .getColor(R.color.colorPrimary));
            }
            // The transparent background leaves only the progress layout visible over the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.progress_dialog);

            ProgressBar pg_bar = (ProgressBar) dialog.findViewById(R.id.progressBar1);
            Drawable wrapped_drawable = AppCompatResources.getDrawable(mActivity, R.drawable.ic_progress_dialog);
            pg_bar.setProgressDrawable(wrapped_drawable);
            pg_bar.setVisibility(View.VISIBLE);
            // The user cannot dismiss this with back; it stays until hideProgressbar is called.
            dialog.setCancelable(false);
        }
        // show() can throw once the activity window is gone. The failure is ignored, so no
        // progress dialog appears.
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hide progress Dialog
     */
    public void hideProgressbar() {

        // Dismissing a dialog whose window is already detached throws IllegalArgumentException;
        // that case is ignored.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
            }
        }
    }

    /**
     * Method to create Xml File from given Key Value pair.
     *
     * @param keyString   Key List.
     * @param valueString Value List.
     * @return String type Xml.
     */
    public String createXml(String[] keyString, String[] valueString) {

        return mUtilities.createXML(keyString, valueString);
    }

    /**
     * method to create underline text on given passed text
     *
     * @param text to be passed to create underline on it
     */
    public SpannableString underLineText(String text) {

        SpannableString spannableString = new SpannableString(text);
        // The span covers the whole text with no flags. An empty string gets an empty span.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        return spannableString;
    }

    /**
     * Arguments come last name first but are printed first name first. ("Smith", "Ann") gives
     * "Ann, Smith". A null or empty last name gives just "Ann". A null first name is appended as
     * "null".
     */
    public String showFirstNameandLastName(String lastName, String firstName) {
        StringBuilder name = new StringBuilder();
        name.append(firstName);
        if (!checkIfStringIsNullOrEmpty(lastName)) {
            name.append(", ");
            name.append(lastName);
        }
        return name.toString();
    }

    public void setToolbarVisibility(boolean isOn) {
        if (isOn) {
            getFragmentManager().beginTransaction().show(mHeaderFragment).commit();
        } else {
            getFragmentManager().beginTransaction().hide(mHeaderFragment).commit();
        }
    }

    /**
     * get formated date and Time.
     *
     * @param inputDateAndTime date and Time to be formated.
     * @return Formatted date and Time.
     */

    public String getDateandTime(String inputDateAndTime) {

        String dateTime = null;
        // Null input returns null without calling Utilities.
        if (inputDateAndTime != null) {

            dateTime = mUtilities.getDateAndTime(inputDateAndTime);
        }
        return dateTime;
    }

    public String getCurrentDateAndTime(boolean isComingFromCardActivation) {
        // The argument is not used; false is always passed on.
        return mUtilities.getCurrentDateAndTime(false);
    }

    /**
     * get current date and Time 15 minute prior.
     *
     * @param inputCurrentDateTime date and Time to be formated.
     * @return Formatted date and Time.
     */

    public String set15MinutesPrior(String inputCurrentDateTime) {

        return mUtilities.set15MinutePrior(inputCurrentDateTime);
    }

    /**
     * is the value entered a valid email address?
     *
     * @param strToValidate Searched value.
     * @return true or false
     */
    public boolean isEmailValid(String strToValidate) {

        return mUtilities.isEmailValid(strToValidate);
    }

    /**
     * A custom Alert dialog with only "ok" button.
     *
     * @param title         Title Of dialog
     * @param mMessage      Message to be displayed.
     */

    public void showDialog(String title, String mMessage) {
        final Dialog alertDialog = new Dialog(mActivity);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.dialog_single_button_confirmation);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        try {

            TextView tvTittle = (TextView) alertDialog.findViewById(R.id.alertTittle);
            TextView tvMessage = (TextView) alertDialog.findViewById(R.id.alertMsg);
            final Button btnOk = (Button) alertDialog.findViewById(R.id.btnOk);
            Typeface font = Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf");
            btnOk.setTypeface(font);
            // A title equal to the app name is hidden but still set. A null title or message
            // throws inside the try, and the dialog is still shown with whatever was set before
            // the failure.
            if (title.equals(getString(R.string.app_name))) {

                tvTittle.setVisibility(View.GONE);
                tvTittle.setText(title.trim());
            } else {

                tvTittle.setText(title.trim());
            }
            tvMessage.setText(mMessage.trim());
            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        alertDialog.show();
    }

    public void productAddedToCartSuccessDialog(String title, String mMessage) {
        final Dialog alertDialog = new Dialog(mActivity);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.dialog_single_button_confirmation);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        try {

            TextView tvTittle = (TextView) alertDialog.findViewById(R.id.alertTittle);
            TextView tvMessage = (TextView) alertDialog.findViewById(R.id.alertMsg);
            final Button btnOk = (Button) alertDialog.findViewById(R.id.btnOk);
            Typeface font = Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Light_0.ttf");
            btnOk.setTypeface(font);

            tvTittle.setText(title.trim());
            tvMessage.setText(mMessage.trim());
            // With the OK button hidden, this dialog is meant to close through the timer below.
            btnOk.setVisibility(View.GONE);
            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        alertDialog.show();

        // A new Timer is created for each call and dismisses the dialog after 2000 ms.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if(alertDialog != null){
                    alertDialog.dismiss();
                }
            }

        }, 2000L);
    }

    /**
     * method to validate the number
     *
     * @param str String type value to be validate
     * @return true if valid or else return false
     */
    public boolean iValidNumber(String str) {

        return mUtilities.isValidNumber(str);
    }

    public boolean checkDateContraints(String startDate, String endDate) {

        return mUtilities.checkEndDateConstraints(startDate, endDate);
    }

    /**
     * set visibility(on/off) of header bar line.
     *
     * @param isOn true/false
     */
    public void setHeaderBarLineVisibility(int isOn) {

        // This and the other mHeaderFragment helpers throw NullPointerException when the header
        // fragment was not found in onCreateView.
        mHeaderFragment.setHeaderBarLineVisibility(isOn);
    }

    /**
     * Method to set header bar background.
     *
     * @param resource background
     */
    public void setHeaderBackground(int resource) {

        mHeaderFragment.setHeaderBackground(resource);
    }

    /**
     * set desired title on header bar
     *
     * @param title Title to be set
     */
    public void setHeaderBarTitle(String title) {

        mHeaderFragment.setTitle(title);
    }

    /**
     * set desired icon for left icon on header bar
     *
     * @param leftResource Icon resource for left icon.
     */
    public void setHeaderBarleftIcon(int leftResource) {

        mHeaderFragment.setLeftIcon(leftResource);
    }

    public void hideHeaderBarRightIcon() {

        mHeaderFragment.hideLeftIconButton();
    }

    /**
     * set desired icon on right icon of header bar.
     *
     * @param rightResource icon resource for right icon.
     */
    public void setHeaderBarRightIcon(int rightResource) {

        mHeaderFragment.setRightIcon(rightResource);
    }

    /**
     * sets desired save icon on right icon of header bar.
     *
     * @param rightResource save icon resource for right icon.
     */
    public void setHeaderBarSaveRightIcon(int rightResource) {

        mHeaderFragment.setSaveRightIcon(rightResource);
    }

    /**
     * hide the right icon from header bar.
     */

    public void hideRightIcon() {
        ((MainActivity) mActivity).hideCopyMenuIcon();
    }

    /**
     * This and the other MainActivity helpers throw ClassCastException under any other host. Only
     * hideSearchBar catches it.
     */
    public void hideSaveIcon() {
        ((MainActivity) mActivity).hideMenuSaveIcon();
    }

    /**
     * enable to show toolbar.
     */
    public void showToolBar() {

        mHeaderFragment.showToolBar();
    }

    /**
     * disable to hide toolbar.
     */
    public void hideToolBar() {

        mHeaderFragment.hideToolBar();
    }

    public void hideMenuCartIcon() {
        ((MainActivity) mActivity).hideMenuCartIcon();
    }

    public void showMenuCartIcon() {
        ((MainActivity) mActivity).showMenuCartIcon();
    }

    /**
     * show right icon from header bar.
     */
    public void showRightIcon() {
        ((MainActivity) mActivity).showCopyMenuIcon();
    }

    /**
     * show save right icon from header bar.
     */
    public void showSaveRightIcon() {
        ((MainActivity) mActivity).showMenuSaveIcon();
    }

    /**
     * method to hide the options from menu
     */
    public void hideOptionMenu() {
        ((MainActivity) mActivity).hideOptionsMenu();
    }

    public void showSearchMenu() {
        ((MainActivity) mActivity).showMenuSearchIcon();
    }

    public void hideSearchMenu() {
        ((MainActivity) mActivity).showHideSearchIcon();
    }

    /**
     * method to show the search bar and hide the search menu icon
     */

    public void showSearchBar() {
        ((MainActivity) mActivity).showMenuSearchBar();
        // The search icon is hidden once the bar is open, so the two are never shown together.
        hideSearchMenu();
    }

    /**
     * method to hide the search option from menu
     */

    public void hideSearchBar() {
        // This catch lets hosts other than MainActivity call this, as onCreateView does for
        // non-search fragments.
        try {
            ((MainActivity) mActivity).hideMenuSearchBar();
        } catch (Exception ex) {

        }
    }

    /**
     * method to show the options from menu
     */
    public void showOptionMenu() {
        ((MainActivity) mActivity).showOptionsMenu();
    }

    /**
     * method to show the logout option in menu
     */

    public void showLogoutMenu() {
        ((MainActivity) mActivity).showLogoutMenu();
    }

    /**
     * method to hide the logout option from menu
     */
    public void hideLogoutMenu() {
        ((MainActivity) mActivity).hideLogoutMenu();
    }

    /**
     * method to show the forward option in menu
     */
    public void showForwardMenu() {
        ((MainActivity) mActivity).showForwardMenu();
    }

    /**
     * method to hide the forward option from menu
     */
    public void hideForwardMenu() {
        ((MainActivity) mActivity).hideForwardMenu();
    }

    /**
     * set onRightIconClickListener
     *
     * @param onRightIconClick
     */
    public void setOnRightIconClickListener(MainActivity.OnRightIconClick onRightIconClick) {

        ((MainActivity) mActivity).setOnRightIconClick(onRightIconClick);
    }

    /**
     * set onSaveRightIconClickListener
     *
     * @param onSaveRightIconClick
     */
    public void setOnSaveRightIconClickListener(MainActivity.OnSaveRightIconClick onSaveRightIconClick) {

        ((MainActivity) mActivity).setOnSaveRightIconClick(onSaveRightIconClick);
    }

    public void setIsFromAddItemToDefaultPantry(boolean isFromAddItemToDafaultPantry) {

        ((MainActivity) mActivity).setIsFromAddItemToDefaultPantry(isFromAddItemToDafaultPantry);
    }

    /**
     * get instance for imagePickerUtils.
     *
     * @return instance
     */
    public ImagePickerUtils getmImagePickerUtilInstance() {

        return mImagePickerUtils;
    }

    /**
     * This method is called whenever permission request completed,
     * this will handle the selected permission here.
     *
     * @param requestCode  request code which is called for permission request.
     * @param permissions  list of permission for which user has been asked.
     * @param grantResults to check the permission is granted or not.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the image code is handled; CALL_REQUEST_CODE_PERMISSIONS and any other code get no
        // action here.
        switch (requestCode) {

            case IMAGE_REQUEST_CODE_PERMISSIONS:
                mImagePickerUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * onActivityResult method will be called whenever user interact with attach
     * options i.e., camera, gallery etc. requestCode contains which option has
     * been selected by user and resultCode with data contained the selected
     * image.
     *
     * @param requestCode request code for which purpose activity called e.g., Camera,
     *                    gallery, signature.
     * @param resultCode  contains whether result is OK or CANCEL.
     * @param data        returns the selected image Intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 0 and 1 always go to the image picker. A subclass that starts activities
        // with 0 or 1 for other purposes would have its results routed there too.
        switch (requestCode) {
            // image picker request codes
            case 0:
            case 1:
                mImagePickerUtils.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    public void showToast(String msg, int toastTime) {
        mUtilities.showToast(msg, toastTime);
    }

    /**
     * Method to show three option alert dialog
     */
    public void ShowThreeButtonDialog(String title, String mMessage, String positiveButtonText, String neutralButtonText,
                                      String negativeButtonText, int inIntDialogId, OnAlertDialogFragmentListener mOnAlertDialogFragmentListener, int requestCode) {
        mUtilities.showThreeOption_AlertDialog(title, mMessage, positiveButtonText, neutralButtonText, negativeButtonText,
                inIntDialogId, mOnAlertDialogFragmentListener, requestCode);
    }

    /**
     * Method to show double option alert dialog
     */
    public void ShowDoubleButtonDialog(String title, String mMessage, String positiveButtonText, String negativeButtonText, int inIntDialogId,
                                       OnAlertDialogFragmentListener mOnAlertDialogFragmentListener, int requestCode) {
        mUtilities.showDoubleOption_AlertDialog(title, mMessage, positiveButtonText, negativeButtonText, inIntDialogId,
                mOnAlertDialogFragmentListener, requestCode);
    }

    /**
     * Method to show double option alert dialog
     */
    public void ShowDoubleButtonCustomDialog(String title, String mMessage,
                                             OnAlertDialogFragmentListener mOnAlertDialogFragmentListener, int requestCode) {
        mUtilities.showDoubleOptionCustomAlertDialog(title, mMessage, mOnAlertDialogFragmentListener, requestCode);
    }

    /**
     * Method to show the buy-in product dialog
     */
    public void ShowBuyInProductCustomDialog(String title, String mMessage,
                                             OnAlertDialogFragmentListener mOnAlertDialogFragmentListener, int requestCode) {
        mUtilities.showBuyInProductDialog(title, mMessage, mOnAlertDialogFragmentListener, requestCode);
    }

    /**
     * to show single button alert dialog
     */
    public void ShowSingleButtonDialog(String title, String mMessage, String buttonText, int inIntDialogId,
                                       OnAlertDialogFragmentListener mOnAlertDialogFragmentListener, int requestCode) {
        mUtilities.showSingleOption_AlertDialog(title, mMessage, buttonText, inIntDialogId, mOnAlertDialogFragmentListener, requestCode);
    }


    /**
     * Method to replace fragment into Container
     *
     * @param containerId    Conatiner
     * @param fragment       Fragment to be replaced
     * @param tag            Tag of container
     * @param isBackStack    isBackstack or not
     * @param mContext       Context
     */
    public void replaceFragment(int containerId, Fragment fragment, String tag, boolean isBackStack, Context mContext) {
        // A null context makes this a silent no-op. addFragment has no such check and passes null
        // on.
        if (mContext != null) {
            mUtilities.replaceFragment(containerId, fragment, tag, isBackStack, mContext);

        }
    }

    /**
     * add fragment into Container
     */
    public void addFragment(int containerId, Fragment fragment, String tag, boolean isBackStack, Context mContext) {

        mUtilities.addFragment(containerId, fragment, tag, isBackStack, mContext);
    }

    /**
     * pop Fragment from Container
     */
    public void popFragment(int containerId, Context context) {
        mUtilities.popFragment(containerId, context);
    }

    /**
     * clear Backstack from Container
     */
    public void clearBackStack(Context context) {
        mUtilities.clearBackStack(context);
    }

    /**
     * pop Backstack from Container
     */
    public void popBackStack(Context context, String stackName) {
        mUtilities.popBackStack(context, stackName);
    }

    /**
     * show Datepicker
     */
    public void showDatePicker(int requestCode) {
        mUtilities.showDatePickerDialog(this, requestCode);
    }

    public void showTimePicker(int requestCode) {
        mUtilities.ShowTimePicker(this, requestCode);
    }

    /**
     * check if String is null or empty
     */
    public boolean checkIfStringIsNullOrEmpty(String str) {
        return (mUtilities.checkIfStringIsNullOrEmpty(str));
    }

    /**
     * show dropdown to multiple option of items
     */
    public void showSpinnerDialog(ArrayAdapter<String> list, String title, int mRequestCode) {

        mUtilities.showSpinnerDialog(list, title, this, mRequestCode);
    }

    public void showSpinnerDialog1(ArrayAdapter<?> list, String title, int mRequestCode) {

        mUtilities.showSpinnerDialog1(list, title, this, mRequestCode);
    }

    /**
     * validate url
     */
    public boolean isValidUrl(String url) {

        return mUtilities.isValidUrl(url);
    }


    /**
     * show log tagged with the fragment's class name
     */
    public void showLog(Utilities.Type type, String msg) {

        // The log tag is the runtime subclass name, not "BaseFragment".
        mUtilities.showLog(type, BaseFragment.this.getClass().getSimpleName(), msg);
    }

    public void cartCount(Integer count) {
        // The cast happens before the null checks. A null mActivity passes the cast and is then
        // skipped, but a non-MainActivity host throws ClassCastException. A null count is ignored.
        MainActivity mainActivity = (MainActivity) mActivity;
        if (count != null && mainActivity != null) {
            mainActivity.setCartCount(count);
        }

    }


    /**
     * clear cart count value
     */
    public void clearCountValue() {
        ((MainActivity) mActivity).clearCartCount();
    }

    /**
     * Empty default callbacks. Subclasses override only those they register for.
     */
    @Override
    public void onClick(View v) {

    }


    @Override
    public void onTimeChanged(int hourOfDay, int minute, String selectedTime, int requestCode) {

    }

    @Override
    public void onDateChanged(int selectedDay, int selectedMonth, int selectedYear, int requestCode) {

    }

    @Override
    public void onSpinnerDialogClick(int itemPos, int requestCode) {

    }


    /**
     * runtime permission check for phone calls
     */
    public boolean isCallPermissionGranted() {
        // Below API 23 the permission is granted at install, so the method returns true.
        if (Build.VERSION.SDK_INT >= 23) {

            if (ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // This is requested through the fragment, so the answer comes back to this
                // fragment's onRequestPermissionsResult. False here means "asked, not yet
                // granted", and the caller has to try again after the result.
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, CALL_REQUEST_CODE_PERMISSIONS);
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onImageSelected(Uri selectedUri) {
    }

    @Override
    public void onImageSelevtionError() {
    }

    @Override
    public void onPositiveButtonClick(int id) {
    }

    @Override
    public void onNegativeButtonClick(int id) {
    }

    @Override
    public void interfaceAttachError(int errorId, String errorDisc) {
    }

    @Override
    public void onNeutralizeButtonClick(int id) {
    }

    public VectorDrawableCompat setVectorBackground(int drawable) {
        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(mActivity.getResources(), drawable, null);
        return vectorDrawableCompat;
    }

    /**
     * colorPrimary is a colour resource id, not a colour value; it is resolved in
     * setVectorBackgroundWithColor. From API 17 the icon goes at the end position, which respects
     * RTL layouts.
     */
    public void setVectorDrawableColor(EditText editText, int eye_selected, int colorPrimary) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            editText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, setVectorBackgroundWithColor(eye_selected, colorPrimary), null);
        } else {
            editText.setCompoundDrawables(null, null, mActivity.getResources().getDrawable(eye_selected), null);
        }
    }

    public VectorDrawableCompat setVectorBackgroundWithColor(int drawable, int color) {
        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(mActivity.getResources(),
                drawable, null);

        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        // SRC_ATOP recolours only the drawn pixels of the vector and keeps its transparent areas.
        vectorDrawableCompat.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mActivity,
                color), PorterDuff.Mode.SRC_ATOP));
        return vectorDrawableCompat;

    }

    public void setHeaderTitle(String title) {
        // A ClassCastException from a host that is not HomeActivity falls through to the header
        // fragment. A null mActivity sets no title at all, and failures in the fallback are
        // ignored.
        try {
            HomeActivity activity = (HomeActivity) mActivity;
            if (activity != null) {
                activity.setHeaderTitle(title);
            }
        } catch (Exception ex) {
            try {
                mHeaderFragment.setHeaderTitle(title);
            } catch (Exception e) {

            }
        }
    }

    public void setLeftHeaderIcon(int wrap_drawable) {
        // Unlike setHeaderTitle, there is no fallback here; a host that is not HomeActivity throws
        // ClassCastException.
        HomeActivity activity = (HomeActivity) mActivity;
        if (activity != null) {
            activity.setLeftIcon(wrap_drawable);
        }
    }

    public void salesRepCartCount(Integer count, Double totalPrice) {
        // Only count is checked; a null totalPrice is passed on unchanged.
        HomeActivity homeActivity = (HomeActivity) mActivity;
        if (count != null && homeActivity != null) {
            homeActivity.setCartCount(count, totalPrice);
        }
    }

    /**
     * clear cart count value
     */
    public void salesRepClearCountValue() {
        ((HomeActivity) mActivity).clearCartCount();
    }
}
