/*
 * Lets the user pick an order date for a product, either one of two server-supplied dates shown on
 * checkboxes or a day stepped through with date, month and year arrows, and then hands the product
 * details back through a callback and pops itself. The view is inflated once and wired in
 * findViews, which also reads the arguments and cached feature settings and asks a
 * WelcomePresentor for the welcome message. The presenter answers through showDate or showMessage,
 * and both hide the progress bar. showDate fills three parallel lists with one entry per
 * selectable day, and the arrow handlers move indexes over them. Continue turns the selection into
 * a Date and passes it to CommonUtils.confirmDate; its DateCallBack checks the weekday against the
 * stored result's permitted days before calling back and popping.
 */
package com.tortario.android.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.WelcomePresentorImpl;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.WelcomeMessageResponse;
import com.tortario.android.presentor.WelcomePresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.DateCallBack;
import com.tortario.android.view.DatePickerDialogCallBack;
import com.tortario.android.view.SetChangeDateCallBack;
import com.tortario.android.view.WelcomeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Acts as the WelcomeView for its own WelcomePresentorImpl, so the presenter's results come back
 * to showDate and showMessage on this instance.
 */
public class DatePickerFragment extends BaseFragment implements WelcomeView {

    /**
     * Receives the product details once the chosen date is accepted; if it was never set, the date
     * is accepted and the fragment popped with no hand-off.
     */
    private DatePickerDialogCallBack mDatePickerDialogCallBack;
    /**
     * Called only on the advanced-pantry branch of the Continue callback, with the confirmed
     * dateMonth and dayOfWeek.
     */
    private SetChangeDateCallBack mSetChangeDateCallBack;
    /**
     * These product fields are filled from the arguments in findViews and passed unchanged to
     * showDatePickerDialog; without an arguments bundle the primitives stay zero and the Integer
     * fields stay null.
     */
    private float mQuantity;
    private double mPrice;
    private Integer mUnitId;
    private Integer mProductId;
    private Integer mAdapterPosition;
    private GetProductListResponse.Product mProduct;
    /**
     * Parallel lists rebuilt by showDate: index i in mDateList, mMonth and mYear describes the
     * same day, as weekday-and-day text, full month name and year text. They are always appended
     * together, so their sizes stay equal.
     */
    ArrayList<String> mDateList = new ArrayList<>();
    ArrayList<String> mMonth = new ArrayList<>();
    ArrayList<String> mYear = new ArrayList<>();
    /**
     * Inflated once and kept, so a later setContentView call reuses the same view and its widget
     * state.
     */
    private View mWelcomeView;
    private Button btnCoontinue, btnCall;
    /**
     * Result of the last Continue press; each press starts it at the current time and replaces it
     * only when a parse succeeds.
     */
    private Date date;
    private WelcomePresentor welcomePresentor;
    /**
     * Taken from the welcome result's customer phone; null until showDate runs, and while null the
     * call button shows a message instead.
     */
    private String mEnquiryPhoneNumber;
    private CheckBox cbDate, cbDate2;
    private String userType;
    /**
     * Indexes into the parallel lists. showDate resets all three to zero, the step handlers keep
     * them equal, and Continue reads only mDateSelectedPosition.
     */
    private int mDateSelectedPosition = 0, mMonthSelectedPosition = 0,
            mYearSelectedPosition = 0;
    /**
     * isLatestSpecialFrag also picks which container frame popFragment pops after a date is
     * accepted.
     */
    private boolean isQuantity, isLatestSpecialFrag;//only use to know it's called by which fragment.
    private TextView txtAddDate, txtDate, txtLessDate, txtAddMonth, txtMonth, txtLessMonth, txtAddYear, txtYear, txtLessYear;
    /**
     * Set true only when the user accepts the non-delivery-day dialog, and written to preferences
     * at that moment.
     */
    private boolean isNonDeliveryCharges = false;
    private AllFeaturesResponse allFeaturesResponse;
    private GetCustomerFeatureResponse customerFeatures;
    /**
     * Last welcome result, kept so the Continue callback can check permitted days; null until
     * showDate runs.
     */
    private WelcomeMessageResponse.Result result;
    private boolean isSpecialPrice;
    private String mUomName;
    private boolean isBuyIn;

    public DatePickerFragment() {
        // Required empty public constructor
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mWelcomeView == null) {
            // Inflated with no parent, so layout parameters declared on the layout's root are not
            // applied at this point.
            mWelcomeView = inflater.inflate(R.layout.frag_date_picker_message, null);
        }
        // Runs on every call, even when the view is reused, so listeners are set again and a new
        // welcome message request is made each time.
        findViews();
        return mWelcomeView;
    }

    /**
     * Without this listener the Continue flow still pops the fragment, but no product details are
     * handed back.
     */
    public void setDatePickerListener(DatePickerDialogCallBack mDatePickerDialogCallBack) {
        this.mDatePickerDialogCallBack = mDatePickerDialogCallBack;
    }

    public void setSelectedDateListener(SetChangeDateCallBack mSetChangeDateCallBack) {
        this.mSetChangeDateCallBack = mSetChangeDateCallBack;
    }

    /**
     * findViews
     */
    private void findViews() {
        // Assumes mWelcomeView is already inflated; setContentView guarantees that before calling
        // here.
        btnCoontinue = (Button) mWelcomeView.findViewById(R.id.btnContinue);
        btnCoontinue.setOnClickListener(this);

        // Both feature objects are read back from the PEOPLE_PREFERENCES store; customerFeatures
        // is null-checked wherever it is used.
        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        // Defaults to an empty string so the later equals calls on userType always have a
        // receiver.
        userType = PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, "");

        // With a bundle present, a missing int, float, double or boolean key reads as zero or
        // false rather than failing.
        if (getArguments() != null) {
            mQuantity = getArguments().getFloat(Constants.KEY_QUANTITY);
            mPrice = getArguments().getDouble(Constants.KEY_PRICE);
            mUnitId = getArguments().getInt(Constants.KEY_UNIT_ID);
            mProductId = getArguments().getInt(Constants.KEY_PRODUCTID);
            isQuantity = getArguments().getBoolean(Constants.KEY_IS_QUANTITY);
            mAdapterPosition = getArguments().getInt("key_position");
            isLatestSpecialFrag = getArguments().getBoolean(Constants.KEY_POP_LATESTSPECIAL_FRAGMENT);
            // The key string, trailing space included, has to match the one used when the product
            // was put into the arguments.
            mProduct = (GetProductListResponse.Product) getArguments().getSerializable("KEY_PRODUCT_LIST ");
            isSpecialPrice = getArguments().getBoolean(Constants.KEY_IS_SPL_Price);
            mUomName = getArguments().getString(Constants.KEY_UOM_NAME);
            isBuyIn = getArguments().getBoolean("KEY_IS_BUY");

        }
        cbDate = (CheckBox) mWelcomeView.findViewById(R.id.cbDateOne);
        cbDate2 = (CheckBox) mWelcomeView.findViewById(R.id.cbDateTwo);
        txtAddDate = (TextView) mWelcomeView.findViewById(R.id.txtAddDate);
        txtDate = (TextView) mWelcomeView.findViewById(R.id.txtDate);
        txtLessDate = (TextView) mWelcomeView.findViewById(R.id.txtLessDate);
        txtAddMonth = (TextView) mWelcomeView.findViewById(R.id.txtAddMonth);
        txtMonth = (TextView) mWelcomeView.findViewById(R.id.txtMonth);
        txtLessMonth = (TextView) mWelcomeView.findViewById(R.id.txtLessMonth);
        txtAddYear = (TextView) mWelcomeView.findViewById(R.id.txtAddYear);
        txtYear = (TextView) mWelcomeView.findViewById(R.id.txtYear);
        txtLessYear = (TextView) mWelcomeView.findViewById(R.id.txtLessYear);
        btnCall = (Button) mWelcomeView.findViewById(R.id.btnCall);
        // The typeface is loaded from assets on each findViews call and applied to both buttons.
        btnCoontinue.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light_0.ttf"));
        btnCall.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light_0.ttf"));
        txtAddDate.setOnClickListener(this);
        txtAddMonth.setOnClickListener(this);
        txtAddYear.setOnClickListener(this);
        txtLessDate.setOnClickListener(this);
        txtLessMonth.setOnClickListener(this);
        txtLessYear.setOnClickListener(this);
        btnCall.setOnClickListener(this);
        // The presenter answers later through showDate or showMessage; both call hideProgressbar
        // to end the progress bar shown next.
        welcomePresentor = new WelcomePresentorImpl(getActivity(), this);
        welcomePresentor.getWelcomeMessage();
        showProgressbar();

        // The two checkboxes behave as a pair where checking one clears the other; unchecking does
        // nothing, so both can be off, and then Continue uses the arrow selection.
        cbDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbDate2.setChecked(false);
                }
            }
        });
        cbDate2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbDate.setChecked(false);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Handles each view registered in findViews; after the switch every click is also passed
        // to BaseFragment's onClick.
        switch (v.getId()) {

            case R.id.btnCall:
                call_action();
                break;
            case R.id.btnContinue:
                // Starts as now so that a failed parse still leaves a date to confirm.
                date = new Date();
                // formatter renders the confirmation text, formatter2 reads checkbox text plus a
                // year, and formatter3 reads the hyphen-joined list entries.
                SimpleDateFormat formatter = new SimpleDateFormat("EEEE, dd MMMM");
                SimpleDateFormat formatter2 = new SimpleDateFormat("EEE, dd MMMM yyyy");
                SimpleDateFormat formatter3 = new SimpleDateFormat("EEE, dd-MMMM-yyyy");
                if (cbDate.isChecked()) {
                    try {
                        // The checkbox text carries no year, so the current calendar year is
                        // appended to fit formatter2's pattern.
                        date = formatter2.parse(cbDate.getText().toString() + " " + Calendar.getInstance().get(Calendar.YEAR));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (cbDate2.isChecked()) {
                    try {
                        date = formatter2.parse(cbDate2.getText().toString() + " " + Calendar.getInstance().get(Calendar.YEAR));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Uses mDateSelectedPosition for all three lists, which the step handlers
                        // keep aligned. Entries are written with the full weekday name but parsed
                        // with EEE, which SimpleDateFormat accepts because text fields parse in
                        // either length. An empty list makes get throw, caught below, leaving date
                        // at now.
                        String tmpDate = mDateList.get(mDateSelectedPosition) + "-" + mMonth.get(mDateSelectedPosition) + "-" + mYear.get(mDateSelectedPosition);
                        date = formatter3.parse(tmpDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Everything after confirmation runs inside update, which is only reached when
                // confirmDate calls back; formatter gives weekday, day and month without a year.
                CommonUtils.confirmDate(getActivity(), formatter.format(date), new DateCallBack() {
                    @Override
                    public void update(String dateMonth, String dayOfWeek, String dateFull) {
                        // Stores the confirmation moment, in milliseconds since the epoch, under
                        // KEY_SAVE_CURRENT_TIME.
                        long secondsSinceEpoch = System.currentTimeMillis();
                        PreferenceHandler.writeLong(getActivity(), PreferenceHandler.KEY_SAVE_CURRENT_TIME, secondsSinceEpoch);

                        // The permitted-day check applies when userType equals KEY_ROLE or
                        // advanced pantry is off; otherwise the advanced-pantry branch below
                        // accepts the date and also reports it through mSetChangeDateCallBack.
                        if (userType.equals(Constants.KEY_ROLE) || !allFeaturesResponse.getResult().getIsAdvancedPantry()) {

                            // Only customers with non-delivery-day ordering enabled are checked
                            // against permitted days; for the rest the date is accepted at once.
                            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isNonDeliveryDayOrdering()) {

                                boolean flag = false;
                                // Reads result set by showDate; until the welcome message has arrived
                                // no day counts as permitted. Day names are compared ignoring case.
                                for (String day : (result != null && result.getPermittedDays() != null) ? result.getPermittedDays() : new ArrayList<String>()) {
                                    if (day.equalsIgnoreCase(dayOfWeek)) {
                                        flag = true;
                                        break;
                                    }
                                }

                                // An empty list permits every day
                                if (result != null && result.getPermittedDays() != null && result.getPermittedDays().size() == 0)
                                    flag = true;

                                // An unpermitted day shows a two-button dialog with the first
                                // delivery-charges entry's non-delivery message; only the positive
                                // button goes on, and the other buttons leave this fragment open.
                                if (!flag) {
                                    ShowDoubleButtonCustomDialog(getString(R.string.app_name), customerFeatures.getResult().getDeliveryCharges().get(0).getNonDeliveryDaysMessage(), new OnAlertDialogFragmentListener() {
                                        @Override
                                        public void onPositiveButtonClick(int totalTabHost) {
                                            // Accepting records that non-delivery charges apply
                                            // before handing the product back.
                                            isNonDeliveryCharges = true;
                                            PreferenceHandler.writeBoolean(getActivity(), PreferenceHandler.KEY_NO_DELIVERY_CHARGES, isNonDeliveryCharges);
                                            if (mDatePickerDialogCallBack != null) {
                                                mDatePickerDialogCallBack.showDatePickerDialog(mProduct, mProductId, mPrice, mQuantity, mUnitId, mAdapterPosition, isQuantity, false, isSpecialPrice, mUomName, isBuyIn);
                                            }
                                            // The frame to pop depends on which screen opened this
                                            // fragment, as given by the arguments.
                                            if (isLatestSpecialFrag) {
                                                popFragment(R.id.activity_main_latestFrag_frame, getActivity());
                                            } else {
                                                popFragment(R.id.activity_main_container_frame, getActivity());
                                            }
                                        }

                                        @Override
                                        public void interfaceAttachError(int requestCode, String error_msg) {

                                        }

                                        @Override
                                        public void onBackPress(int requestCode) {

                                        }

                                        @Override
                                        public void onNegativeButtonClick(int totalTabHost) {

                                        }

                                        @Override
                                        public void onNeutralizeButtonClick(int totalTabHost) {

                                        }
                                    }, 1);
                                } else {
                                    // Permitted day: the same hand-off as the dialog's positive
                                    // button, but KEY_NO_DELIVERY_CHARGES is not written here.
                                    if (mDatePickerDialogCallBack != null) {
                                        mDatePickerDialogCallBack.showDatePickerDialog(mProduct, mProductId, mPrice, mQuantity, mUnitId, mAdapterPosition, isQuantity, false, isSpecialPrice, mUomName, isBuyIn);
                                    }
                                    if (isLatestSpecialFrag) {
                                        popFragment(R.id.activity_main_latestFrag_frame, getActivity());
                                    } else {
                                        popFragment(R.id.activity_main_container_frame, getActivity());
                                    }
                                }
                            } else {
                                // Feature off: accept the date without any weekday check.
                                if (mDatePickerDialogCallBack != null) {
                                    mDatePickerDialogCallBack.showDatePickerDialog(mProduct, mProductId, mPrice, mQuantity, mUnitId, mAdapterPosition, isQuantity, false, isSpecialPrice, mUomName, isBuyIn);
                                }
                                if (isLatestSpecialFrag) {
                                    popFragment(R.id.activity_main_latestFrag_frame, getActivity());
                                } else {
                                    popFragment(R.id.activity_main_container_frame, getActivity());
                                }
                            }
                        }
                        // Advance Pantry
                        else {
                            if (mDatePickerDialogCallBack != null) {
                                mDatePickerDialogCallBack.showDatePickerDialog(mProduct, mProductId, mPrice, mQuantity, mUnitId, mAdapterPosition, isQuantity, false, isSpecialPrice, mUomName, isBuyIn);
                            }
                            // Only this branch reports the confirmed dateMonth and dayOfWeek
                            // through mSetChangeDateCallBack.
                            if (mSetChangeDateCallBack != null)
                                mSetChangeDateCallBack.setValueDate(dateMonth, dayOfWeek);
                            if (isLatestSpecialFrag) {
                                popFragment(R.id.activity_main_latestFrag_frame, getActivity());
                            } else {
                                popFragment(R.id.activity_main_container_frame, getActivity());
                            }
                        }

                    }
                });

                break;
            case R.id.txtAddDate:
                // Steps one entry forward; month and year indexes move with it so all three stay
                // on the same day. With 92 entries, index 91 is the last, and a press there
                // changes nothing.
                if (mDateSelectedPosition < mDateList.size() - 1) {
                    mDateSelectedPosition++;

                    if (mMonthSelectedPosition < mMonth.size() - 1) {
                        mMonthSelectedPosition++;
                    }

                    if (mYearSelectedPosition < mYear.size() - 1) {
                        mYearSelectedPosition++;
                    }

                    txtDate.setText(mDateList.get(mDateSelectedPosition) + "");
                    txtMonth.setText(mMonth.get(mMonthSelectedPosition));
                    txtYear.setText(mYear.get(mYearSelectedPosition));
                }
                break;
            case R.id.txtAddMonth:
                // The guard holds for any in-range index; incrementMonth itself handles having no
                // later month.
                if (mMonthSelectedPosition < mMonth.size()) {
                    incrementMonth();
                }
                break;
            case R.id.txtAddYear:
                // As with months, incrementYear does the real boundary handling.
                if (mYearSelectedPosition < mYear.size()) {
                    incrementYear();
                }
                break;
            case R.id.txtLessDate:
                //Less Date
                if (mDateSelectedPosition > 0) {
                    // At the first entry nothing moves; otherwise all three indexes step back
                    // together and the labels are refreshed.
                    mDateSelectedPosition--;
                    if (mYearSelectedPosition > 0) {
                        mYearSelectedPosition--;
                    }
                    if (mMonthSelectedPosition > 0) {
                        mMonthSelectedPosition--;
                    }

                    txtDate.setText(mDateList.get(mDateSelectedPosition) + "");
                    txtMonth.setText(mMonth.get(mMonthSelectedPosition));
                    txtYear.setText(mYear.get(mYearSelectedPosition));

                }
                break;
            case R.id.txtLessMonth:
                // At index zero there is nothing earlier to move to, so the press is ignored.
                if (mMonthSelectedPosition > 0) {
                    decrementMonth();
                }
                break;
            case R.id.txtLessYear:
                if (mYearSelectedPosition > 0) {
                    decrementYear();
                }
                break;
        }
        super.onClick(v);
    }

    private void call_action() {
        if (mEnquiryPhoneNumber != null) {
            // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
            // to the user, so no call permission is involved.
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mEnquiryPhoneNumber));
            startActivity(callIntent);

        } else {
            // The number only arrives with the welcome result, so pressing before showDate has run
            // gives this message.
            showMessage(getString(R.string.no_number_available));
        }
    }

    /**
     * Jumps forward to the first entry whose month name differs from the current one and moves the
     * date and year indexes there too. The loop runs from one before the current index to the end,
     * advancing one step per pass and never past the last index, so every later entry is examined.
     * Example: entries 0 to 9 in one month and 10 in the next; starting at 3 it advances through 4
     * up to 10 and selects 10. If no later entry has another month name, the selection is
     * restored.
     */
    public void incrementMonth() {
        try {
            int tempPosition = mMonthSelectedPosition;
            // pos holds the starting month name, not an index; entries are compared by name text.
            String pos = mMonth.get(mMonthSelectedPosition);
            for (int i = mMonthSelectedPosition - 1; i < mMonth.size(); i++) {
                // Capped at the last index, so once there the remaining passes just recheck that
                // entry.
                if (mMonthSelectedPosition < mMonth.size() - 1) {
                    mMonthSelectedPosition++;
                }
                if (mMonthSelectedPosition < mMonth.size()) {
                    if (!mMonth.get(mMonthSelectedPosition).equals(pos)) {
                        txtMonth.setText(mMonth.get(mMonthSelectedPosition));
                        mDateSelectedPosition = mMonthSelectedPosition;
                        mYearSelectedPosition = mMonthSelectedPosition;
                        txtDate.setText(mDateList.get(mMonthSelectedPosition) + "");
                        txtYear.setText(mYear.get(mYearSelectedPosition));
                        return;
                    }
                }
            }
            if (mMonthSelectedPosition == mMonth.size()) {
                mMonthSelectedPosition--;
            }
            // No later month in the list: keep the current selection
            mMonthSelectedPosition = tempPosition;
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves back to an earlier entry with a different month name, the last listed day of that
     * earlier month, and aligns the date and year indexes to it. Indexes are checked from the
     * current one down to 1. Example: entries 10 to 20 in one month and 9 in the previous one;
     * from 15 it steps back through 14 to 10 and then selects 9. If none differs, the selection is
     * restored.
     */
    public void decrementMonth() {
        try {
            int tempPosition = mMonthSelectedPosition;
            String pos = mMonth.get(mMonthSelectedPosition);
            // The first pass compares the start entry with itself and only steps back; each later
            // pass checks the new index before stepping again.
            for (int i = mMonthSelectedPosition; i > 0; i--) {

                if (!mMonth.get(mMonthSelectedPosition).equals(pos)) {

                    txtMonth.setText(mMonth.get(mMonthSelectedPosition));
                    mDateSelectedPosition = mMonthSelectedPosition;
                    mYearSelectedPosition = mMonthSelectedPosition;
                    txtDate.setText(mDateList.get(mMonthSelectedPosition) + "");
                    txtYear.setText(mYear.get(mYearSelectedPosition));
                    return;
                }
                mMonthSelectedPosition--;
            }
            // No earlier month in the list: keep the current selection
            mMonthSelectedPosition = tempPosition;
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves forward to the first entry whose year text differs, which is the first listed day of
     * the next year, and aligns the other two indexes. Each pass compares and then steps, so every
     * index from the current one to the last is checked. Example: with a year change at entry 40,
     * a scan from 5 stops at 40. If none differs, the index ends one past the end and is restored.
     */
    public void incrementYear() {
        try {
            int tempPosition = mYearSelectedPosition;
            String pos = mYear.get(mYearSelectedPosition);
            for (int i = mYearSelectedPosition; i < mYear.size(); i++) {
                if (!mYear.get(mYearSelectedPosition).equals(pos)) {
                    txtYear.setText(mYear.get(mYearSelectedPosition));
                    mDateSelectedPosition = mYearSelectedPosition;
                    mMonthSelectedPosition = mYearSelectedPosition;
                    txtDate.setText(mDateList.get(mYearSelectedPosition) + "");
                    txtMonth.setText(mMonth.get(mYearSelectedPosition));
                    return;
                }
                mYearSelectedPosition++;
            }
            // No later year in the list: keep the current selection
            mYearSelectedPosition = tempPosition;
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirror of incrementYear going backwards: it lands on the last listed day of the previous
     * year, checking indexes from the current one down to 1, and restores the selection when no
     * earlier year is found.
     */
    public void decrementYear() {
        try {
            int tempPosition = mYearSelectedPosition;
            String pos = mYear.get(mYearSelectedPosition);
            for (int i = mYearSelectedPosition; i > 0; i--) {
                if (!mYear.get(mYearSelectedPosition).equals(pos)) {

                    txtYear.setText(mYear.get(mYearSelectedPosition));
                    mDateSelectedPosition = mYearSelectedPosition;
                    mMonthSelectedPosition = mYearSelectedPosition;
                    txtDate.setText(mDateList.get(mYearSelectedPosition) + "");
                    txtMonth.setText(mMonth.get(mYearSelectedPosition));
                    return;
                }
                mYearSelectedPosition--;
            }
            // No earlier year in the list: keep the current selection
            mYearSelectedPosition = tempPosition;
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showDate(WelcomeMessageResponse.Result result) {

        // Works out isRole, which decides whether the day filters below apply at all.
        String role = PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, "");

        // After the checks below, isRole ends false only for a KES_SALES_REP user on a tablet with
        // advanced pantry on; every other case sets it true. With it false every scanned day
        // becomes selectable.
        boolean isRole = role.equals(Constants.KES_SALES_REP) ? true : false;
        boolean isSalesRepActing = false;
        if (allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().getIsAdvancedPantry()) {
            isSalesRepActing = true;
        } else {
            isSalesRepActing = false;
        }
        if (isRole) {
            if (Utilities.isTablet(getActivity())) {
                if (!isSalesRepActing) {
                    isRole = true;
                } else {
                    isRole = false;
                }
            } else {
                isRole = true;
            }
        } else {
            isRole = true;
        }

        // Stored for the permitted-day check in the Continue callback.
        this.result = result;
        // Clearing the lists and resetting the indexes lets a repeated response rebuild from
        // scratch instead of appending.
        mDateList.clear();
        mMonth.clear();
        mYear.clear();
        mDateSelectedPosition = 0;
        mMonthSelectedPosition = 0;
        mYearSelectedPosition = 0;
        hideProgressbar();
        mEnquiryPhoneNumber = result.getCustomerPhone();
        // At least one order date is expected; when only one arrives, the second checkbox keeps
        // its existing text.
        cbDate.setText(result.getOrderDates().get(0));
        if (result.getOrderDates().size() > 1) {
            cbDate2.setText(result.getOrderDates().get(1));
        }
        long nextDateTime = 0;
        if (result.getOrderDate2() != null && result.getOrderDate2().size() > 0) {

            // Format in UTC
            SimpleDateFormat dateFormatUtc = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            dateFormatUtc.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The UTC text is read back by the legacy Date(String) constructor, which takes text
            // without a zone as local time, so the scan starts at that UTC clock reading in the
            // device's zone.
            nextDateTime = new Date(dateFormatUtc.format(result.getOrderDate2().get(0))).getTime();

        } else {

            // Without orderDate2 the scan starts from the current moment.
            nextDateTime = System.currentTimeMillis();

        }



        // Adds Sunday to the result's own permitted-days list, which the Continue callback also
        // reads. It only happens when the list is already non-empty, so an empty list still
        // permits every day, and each call with the same result adds another Sunday.
        if (result.getPermittedDays().size() > 0 && result.getSundayOrdering() != null && result.getSundayOrdering()) {

            result.getPermittedDays().add("Sunday");
        }


        // Number of consecutive days scanned from the start: 7 when isRole holds and the
        // show-future-date feature is on, 92 otherwise.
        int weekCount = (isRole && allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().getIsShowFutureDate()) ? 7 : 92;
        for (long i = 0; i < weekCount; i++) {

            SimpleDateFormat simpleDateFormatMonth = new SimpleDateFormat("MMMM");
            SimpleDateFormat simpleDateFormatDate = new SimpleDateFormat("EEEE, dd");
            SimpleDateFormat simpleDateFormatYear = new SimpleDateFormat("yyyy");
            SimpleDateFormat dayOfTheWeek = new SimpleDateFormat("EEE");

            // Branch order matters: non-delivery-day ordering is tested first, so those customers
            // get every scanned day except Sunday. Sunday is detected by the formatted weekday
            // text containing Sun.
            if (isRole && customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isNonDeliveryDayOrdering() && !simpleDateFormatDate.format(nextDateTime).contains("Sun")) {
                mMonth.add(simpleDateFormatMonth.format(nextDateTime));
                mYear.add(simpleDateFormatYear.format(nextDateTime));
                mDateList.add(simpleDateFormatDate.format(nextDateTime));
            } else if (isRole && result.getPermittedDays().size() > 0) {

                // A day is appended once for each permitted-day string that contains its short
                // weekday name, e.g. Monday contains Mon.
                for (int j = 0; j < result.getPermittedDays().size(); j++) {

                    if (result.getPermittedDays().get(j).contains(dayOfTheWeek.format(nextDateTime))) {
                        mMonth.add(simpleDateFormatMonth.format(nextDateTime));
                        mYear.add(simpleDateFormatYear.format(nextDateTime));
                        mDateList.add(simpleDateFormatDate.format(nextDateTime));

                    }

                }


            } else if (!result.getSundayOrdering() && isRole) {

                // Sunday ordering off: every scanned day except Sunday is offered.
                if (!simpleDateFormatDate.format(nextDateTime).contains("Sun")) {
                    mMonth.add(simpleDateFormatMonth.format(nextDateTime));
                    mYear.add(simpleDateFormatYear.format(nextDateTime));
                    mDateList.add(simpleDateFormatDate.format(nextDateTime));
                }
            } else {

                // Reached when isRole is false, or when isRole holds, no permitted days are listed
                // and Sunday ordering is on.
                mMonth.add(simpleDateFormatMonth.format(nextDateTime));
                mYear.add(simpleDateFormatYear.format(nextDateTime));
                mDateList.add(simpleDateFormatDate.format(nextDateTime));
            }

            // Advances one calendar day in the local time zone.
            Calendar nextDay = Calendar.getInstance();
            nextDay.setTimeInMillis(nextDateTime);
            // Adding a calendar day instead of a fixed 24 hours keeps the same local time of day
            // across daylight-saving changes.
            nextDay.add(Calendar.DAY_OF_MONTH, 1);
            nextDateTime = nextDay.getTimeInMillis();
        }

        try {
            // If no day passed the filters the lists are empty, get throws, and the catch leaves
            // the labels as they were.
            txtMonth.setText(mMonth.get(0));
            txtYear.setText(mYear.get(0));
            txtDate.setText(mDateList.get(0) + "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void showMessage(String message) {
        // Used by the presenter for errors or notices and by call_action; hiding the progress bar
        // here also ends the wait started in findViews.
        hideProgressbar();
        showToast(message, Toast.LENGTH_LONG);
    }
}
