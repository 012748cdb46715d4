/*
 * Shows a sales rep the delivery and order details for the current customer: name, account code,
 * delivery date and day, run number, packing sequence, external document status, order value and
 * margin. Its data comes from the HomeActivity customer profile and run-number list, from the
 * stored feature flags, and from preferences. findViews first writes the day-specific packing
 * sequence and default run number into preferences and then reads them back into the views, so
 * that writing has to happen before the views are filled. The fragment registers with HomeActivity
 * for order-value updates and with its parent fragment and the presenter for margin updates.
 * Picking a new date in the date picker repeats the day-dependent steps.
 */
package com.tortario.android.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.SideViewListPresentorImpl;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetRepCustomerResponse;
import com.tortario.android.presentor.SideViewListPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.ChangeOrderValueCallBack;
import com.tortario.android.view.ExternalDocCallBack;
import com.tortario.android.view.OnGetMarginCallBack;
import com.tortario.android.view.PackingSeqCallBack;
import com.tortario.android.view.SetChangeDateCallBack;
import com.tortario.android.view.SideViewInfoView;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Acts as the spinner listener, the date-picker callback, the order-value callback, the
 * presenter's view and the margin callback; only the margin results of SideViewInfoView are used,
 * and its other callbacks have empty bodies.
 */
public class SalesRepCustomerInfoFragment extends BaseFragment implements  AdapterView.OnItemSelectedListener, SetChangeDateCallBack, ChangeOrderValueCallBack, SideViewInfoView, OnGetMarginCallBack {
    /**
     * Inflated once and kept, so later setContentView calls return the same view tree instead of
     * inflating a new one.
     */
    private View mCustomerInfoView;
    private TextView txtTitleCustomerName, txtTitleAccountNumber, txtTitleDeliveryDate, txtTitleDeliveryDay, txtTitleRunNumber, txtTitlePackingSeq, txtTitleExternalDoc, txtTitleOrderValue;
    private TextView txtCustomerName, txtAccountNo, txtDeliveryDate, txtOrderValue, txtPackingSeq, txtExternalDoc, txtDeliveryDay,txtMargin;
    private Spinner spinRunNumber;
    /**
     * Set only in getCustomerInfo; it stays null when HomeActivity has no profile, and then no
     * margin request is made.
     */
    private GetRepCustomerResponse.Customer customerProfile;
    private SideViewListPresentor mSideViewListPresentor;
    /**
     * Feature flags and currency read from shared preferences in findViews; getCustomerInfo,
     * setOrderValue, onClick and setOrderMargin all read it.
     */
    private AllFeaturesResponse allFeaturesResponse;
    /**
     * Holds the last price passed to setOrderValue, which may be null.
     */
    private Double totalPrice;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window pans instead of resizing when the soft keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (mCustomerInfoView == null) {
            mCustomerInfoView = inflater.inflate(R.layout.frag_customer_info, null);
        }
        // Runs on every call, even when the view was cached, so bindings, listeners, registrations
        // and the margin request are all set up again.
        findViews();
        return mCustomerInfoView;
    }

    /**
     * The order of steps matters here: setDefaultPaqSqandRunNo writes the preferences that
     * setCustomerInfoValue and getRepRunNumber read, and allFeaturesResponse is loaded before
     * getCustomerInfo uses its currency.
     */
    private void findViews() {
        txtTitleCustomerName = (TextView) mCustomerInfoView.findViewById(R.id.txtTitleCustomerName);
        txtTitleAccountNumber = (TextView) mCustomerInfoView.findViewById(R.id.txtTitleAccountNumber);
        txtTitleDeliveryDate = (TextView) mCustomerInfoView.findViewById(R.id.txtTitleDeliveryDate);
        txtTitleDeliveryDay = (TextView) mCustomerInfoView.findViewById(R.id.txtTitleDeliveryDay);
        txtTitleRunNumber = (TextView) mCustomerInfoView.findViewById(R.id.txtTitleRunNumber);
        txtTitlePackingSeq = (TextView) mCustomerInfoView.findViewById(R.id.txtTitlePackingSeq);
        txtTitleExternalDoc = (TextView) mCustomerInfoView.findViewById(R.id.txtTitleExternalDoc);
        txtTitleOrderValue = (TextView) mCustomerInfoView.findViewById(R.id.txtTitleOrderValue);
        txtCustomerName = (TextView) mCustomerInfoView.findViewById(R.id.txtCustomerName);
        txtAccountNo = (TextView) mCustomerInfoView.findViewById(R.id.txtAccountNo);
        txtDeliveryDate = (TextView) mCustomerInfoView.findViewById(R.id.txtDeliveryDate);
        spinRunNumber = (Spinner) mCustomerInfoView.findViewById(R.id.spinRunNumber);
        txtOrderValue = (TextView) mCustomerInfoView.findViewById(R.id.txtOrderValue);
        txtPackingSeq = (TextView) mCustomerInfoView.findViewById(R.id.txtPackingSeq);
        txtExternalDoc = (TextView) mCustomerInfoView.findViewById(R.id.txtExternalDoc);
        txtDeliveryDay = (TextView) mCustomerInfoView.findViewById(R.id.txtDeliveryDay);
        txtMargin = (TextView) mCustomerInfoView.findViewById(R.id.txtMargin);

        // Title labels use the medium font and value fields use the regular font; the margin text
        // also uses the medium font.
        txtTitleCustomerName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtTitleAccountNumber.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtTitleDeliveryDate.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtTitleDeliveryDay.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtTitleRunNumber.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtTitlePackingSeq.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtTitleExternalDoc.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtTitleOrderValue.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));
        txtCustomerName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtAccountNo.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtDeliveryDate.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtOrderValue.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtExternalDoc.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtPackingSeq.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtDeliveryDay.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtMargin.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf"));

        // Delivery date and day come from preferences, with an empty string when nothing is
        // stored.
        txtDeliveryDate.setText(PreferenceHandler.readString(getActivity(), PreferenceHandler.KEY_REP_DELIVERY_DATE, ""));
        txtDeliveryDay.setText(PreferenceHandler.readString(getActivity(), PreferenceHandler.KEY_REP_DELIVERY_DAY,""));

        HomeActivity homeActivity = ((HomeActivity) getActivity());
        // This must run before setCustomerInfoValue so that the packing sequence shown matches the
        // stored delivery day.
        if(homeActivity.getCustomerProfile()!=null) {
            setDefaultPaqSqandRunNo(homeActivity.getCustomerProfile());
        }
        setCustomerInfoValue();
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        // The margin row is shown only when the flag is present and true; a null flag counts as
        // hidden.
        if(allFeaturesResponse!=null&&allFeaturesResponse.getResult()!=null&&allFeaturesResponse.getResult().getIsShowSalesRepMargins()!=null&&allFeaturesResponse.getResult().getIsShowSalesRepMargins()){
            txtMargin.setVisibility(View.VISIBLE);
        }else{
            txtMargin.setVisibility(View.GONE);
        }
        ((HomeActivity) getActivity()).onChangeOrderValueListerner(this);
        if (homeActivity.getCustomerProfile() != null) {
            getCustomerInfo(homeActivity.getCustomerProfile());
        }
        if(homeActivity.getRepRunNumber()!=null){
            getRepRunNumber(homeActivity.getRepRunNumber());
        }
        // The presenter reports results back through this fragment as its view; the margin arrives
        // in showOrderMargin.
        mSideViewListPresentor = new SideViewListPresentorImpl(getActivity(), this);
        ((SalesRepPantryListFragment) getParentFragment()).onGetMargin(this);
        // customerProfile was just set by getCustomerInfo, so the margin is requested only when a
        // profile exists.
        if (customerProfile != null) {
            mSideViewListPresentor.getOrderMargin(customerProfile.getCustomerID());
        }
        txtDeliveryDate.setOnClickListener(this);
        txtExternalDoc.setOnClickListener(this);
        txtPackingSeq.setOnClickListener(this);
        spinRunNumber.setOnItemSelectedListener(this);
    }



    /**
     * The external document value itself is never shown, only "added" or "N/A"; an empty packing
     * sequence is shown as "0".
     */
    private void setCustomerInfoValue() {
        String externalDoc = PreferenceHandler.readString(getActivity(), PreferenceHandler.KEY_EXTERNAL_DOC, "");
        txtExternalDoc.setText(externalDoc.equals("") ? "N/A" : getString(R.string.txt_added));
        String packingSeq = PreferenceHandler.readString(getActivity(), PreferenceHandler.KEY_PACKING_SEQ, "");
        txtPackingSeq.setText(packingSeq.equals("") ? "0" : PreferenceHandler.readString(getActivity(), PreferenceHandler.KEY_PACKING_SEQ, ""));
    }

    /**
     * A null or empty list becomes a single "N/A" entry. If the spinner already has child views it
     * is only reselected; otherwise a new adapter is built. The stored default run number is
     * matched case-insensitively and the last match wins: with ["R1","r1"] and default "R1" the
     * selection ends at position 1. With no match the selection is left unchanged.
     */
    private void getRepRunNumber(ArrayList<String> runNumber) {
        ArrayList<String> result;
        if (runNumber == null || runNumber.isEmpty()) {
            result = new ArrayList<>();
            result.add("N/A");
        } else {
            result = runNumber;
        }


        if (spinRunNumber.getChildCount() > 0) {
            for (int pos = 0; pos < result.size(); pos++) {
                if (result.get(pos).equalsIgnoreCase(PreferenceHandler.readString(getActivity(), "KEY_DEFAULT_RUN_NUMBER", ""))) {
                    spinRunNumber.setSelection(pos);
                }
            }
        } else {
            // Uses the spinner_run_number_list layout for the closed spinner; the drop-down layout
            // is set further down.
            ArrayAdapter dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_run_number_list, result);
            spinRunNumber.setAdapter(dataAdapter);
            for (int pos = 0; pos < result.size(); pos++) {
                if (result.get(pos).equalsIgnoreCase(PreferenceHandler.readString(getActivity(), "KEY_DEFAULT_RUN_NUMBER", ""))) {
                    spinRunNumber.setSelection(pos);
                }
            }

            dataAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
            // Limit the drop-down height through the spinner's private popup field
            try {
                // Each lookup or cast failure is only printed, and the drop-down then keeps its
                // default height; the cast fails if mPopup is not a ListPopupWindow.
                Field popup = Spinner.class.getDeclaredField("mPopup");
                popup.setAccessible(true);
                ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinRunNumber);
                // Fixes the drop-down height at 250 instead of letting it grow with the number of
                // run numbers.
                popupWindow.setHeight(250);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Makes the spinner refresh after the drop-down layout change.
            dataAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Stores the customer for the later margin request. The order value is the currency followed
     * by the formatted cart total, and it is set only when the cart total is non-null. The account
     * field shows the alpha code untrimmed, or "N/A" when the code is blank after trimming: "  "
     * becomes "N/A", while "AB1 " stays "AB1 ".
     */
    private void getCustomerInfo(GetRepCustomerResponse.Customer customer) {
        customerProfile = customer;
        if (customerProfile != null) {
            if (customerProfile.getCartTotal() != null) {
                txtOrderValue.setText(String.valueOf("" + allFeaturesResponse.getResult().getCurrency() + Utilities.getFormatedNumber(customerProfile.getCartTotal().toString())));
            }
            txtCustomerName.setText(customerProfile.getCustomerName());
            txtAccountNo.setText((customerProfile.getAlphaCode().trim().length()>0)?customerProfile.getAlphaCode():"N/A");
        }
    }

    /**
     * Compares the stored delivery day case-insensitively, defaulting to "monday" when none is
     * stored, and copies that day's packing sequence and run number into preferences. For example,
     * a stored "THURSDAY" writes the Thursday values. A day string that matches none of the seven
     * writes nothing, so the previous values remain.
     */
    public void setDefaultPaqSqandRunNo(GetRepCustomerResponse.Customer customer) {
        if (PreferenceHandler.readString(getContext(), PreferenceHandler.KEY_REP_DELIVERY_DAY, "monday").equalsIgnoreCase("MONDAY")) {
            PreferenceHandler.writeString(getContext(), PreferenceHandler.KEY_PACKING_SEQ, customer.getPackingSeq().getMonday());
            // Written under a literal key that getRepRunNumber reads to choose the spinner
            // selection.
            PreferenceHandler.writeString(getContext(), "KEY_DEFAULT_RUN_NUMBER", customer.getRunNo().getMonday());
        } else if (PreferenceHandler.readString(getContext(), PreferenceHandler.KEY_REP_DELIVERY_DAY, "monday").equalsIgnoreCase("Tuesday")) {
            PreferenceHandler.writeString(getContext(), PreferenceHandler.KEY_PACKING_SEQ, customer.getPackingSeq().getTuesday());
            PreferenceHandler.writeString(getContext(), "KEY_DEFAULT_RUN_NUMBER", customer.getRunNo().getTuesday());
        } else if (PreferenceHandler.readString(getContext(), PreferenceHandler.KEY_REP_DELIVERY_DAY, "monday").equalsIgnoreCase("Wednesday")) {
            PreferenceHandler.writeString(getContext(), PreferenceHandler.KEY_PACKING_SEQ, customer.getPackingSeq().getWednesday());
            PreferenceHandler.writeString(getContext(), "KEY_DEFAULT_RUN_NUMBER", customer.getRunNo().getWednesday());
        } else if (PreferenceHandler.readString(getContext(), PreferenceHandler.KEY_REP_DELIVERY_DAY, "monday").equalsIgnoreCase("Thursday")) {
            PreferenceHandler.writeString(getContext(), PreferenceHandler.KEY_PACKING_SEQ, customer.getPackingSeq().getThursday());
            PreferenceHandler.writeString(getContext(), "KEY_DEFAULT_RUN_NUMBER", customer.getRunNo().getThursday());
        } else if (PreferenceHandler.readString(getContext(), PreferenceHandler.KEY_REP_DELIVERY_DAY, "monday").equalsIgnoreCase("Friday")) {
            PreferenceHandler.writeString(getContext(), PreferenceHandler.KEY_PACKING_SEQ, customer.getPackingSeq().getFriday());
            PreferenceHandler.writeString(getContext(), "KEY_DEFAULT_RUN_NUMBER", customer.getRunNo().getFriday());
        } else if (PreferenceHandler.readString(getContext(), PreferenceHandler.KEY_REP_DELIVERY_DAY, "monday").equalsIgnoreCase("Saturday")) {
            PreferenceHandler.writeString(getContext(), PreferenceHandler.KEY_PACKING_SEQ, customer.getPackingSeq().getSaturday());
            PreferenceHandler.writeString(getContext(), "KEY_DEFAULT_RUN_NUMBER", customer.getRunNo().getSaturday());
        } else if (PreferenceHandler.readString(getContext(), PreferenceHandler.KEY_REP_DELIVERY_DAY, "monday").equalsIgnoreCase("Sunday")) {
            PreferenceHandler.writeString(getContext(), PreferenceHandler.KEY_PACKING_SEQ, customer.getPackingSeq().getSunday());
            PreferenceHandler.writeString(getContext(), "KEY_DEFAULT_RUN_NUMBER", customer.getRunNo().getSunday());
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.txtDeliveryDate:
                // When the date-picker flag is off, tapping the date does nothing here.
                if(allFeaturesResponse!=null&&allFeaturesResponse.getResult()!=null&&allFeaturesResponse.getResult().isIsDatePickerEnabled()){
                    DatePickerFragment editFragment = new DatePickerFragment();
                    editFragment.setSelectedDateListener(this);
                    // The picker is added to the activity container with this fragment as its
                    // listener, so the chosen date comes back through setValueDate.
                    addFragment(R.id.activity_main_container_frame, editFragment, DatePickerFragment.class.getSimpleName(), true, getActivity());
                }
                break;
            case R.id.txtExternalDoc:
                CommonUtils.showExternalDocDialog(getActivity(), new ExternalDocCallBack() {
                    @Override
                    public void valueChange(String value) {
                        // A non-empty value only changes the label; an empty value also removes
                        // the stored external document key, so setCustomerInfoValue later shows
                        // "N/A".
                        if (!value.equals("")) {
                            txtExternalDoc.setText(getString(R.string.txt_added));
                        } else {
                            PreferenceHandler.removeKey(getActivity(), PreferenceHandler.KEY_EXTERNAL_DOC);
                            txtExternalDoc.setText("N/A");
                        }
                    }
                });
                break;

            case R.id.txtPackingSeq:
                CommonUtils.showPackingSeqDialog(getActivity(), new PackingSeqCallBack() {
                    @Override
                    public void changePackingSeqValue(String value) {
                        // An empty entry is shown as "0", the same rule setCustomerInfoValue uses.
                        txtPackingSeq.setText(value.equals("") ? "0" : value);
                    }
                });
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The chosen text is saved under KEY_RUN_NUMBER, which is separate from the default
        // run-number key that only sets the initial selection.
        String runNumber = spinRunNumber.getItemAtPosition(position).toString();
        PreferenceHandler.writeString(getActivity(), PreferenceHandler.KEY_RUN_NUMBER, runNumber);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void setValueDate(String date, String day) {
        txtDeliveryDay.setText(day);
        txtDeliveryDate.setText(date);
        HomeActivity homeActivity = ((HomeActivity) getActivity());
        if(homeActivity.getCustomerProfile()!=null) {
            setDefaultPaqSqandRunNo(homeActivity.getCustomerProfile());
        }
        setCustomerInfoValue();
        // The spinner is usually populated by now, so this call mostly just reselects the default
        // run number.
        if (homeActivity.getRepRunNumber() != null) {
            getRepRunNumber(homeActivity.getRepRunNumber());
        }
    }

    @Override
    public void setOrderValue(Double price) {
        totalPrice=price;
        if(getActivity()!=null) {
            if (price != null && price > 0) {
                txtOrderValue.setText(String.valueOf("" + allFeaturesResponse.getResult().getCurrency() + Utilities.getFormatedNumber(price.toString())));

            } else {
                txtOrderValue.setText(getString(R.string.dollar_sign)+ "0.00");
                setOrderMargin(0.00);
            }
        }
    }

    /**
     * The following SideViewInfoView callbacks have empty bodies; this screen uses only the
     * presenter's margin results.
     */
    @Override
    public void showMessage(String message) {
    }


    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void sendDataPriceInfo(Double price, Float taxPrice, String stock_item_no, Integer Quantity, int position, Float TotalTaxPrice, boolean flag, String uom, Float delivery_fee, AllFeaturesResponse allFeaturesResponse, Boolean isBottle) {

    }


    @Override
    public void showDeleteSavedMessage(String message) {

    }

    @Override
    public void setErrorMessage(String message) {
    }

    @Override
    public void goNext() {

    }

    @Override
    public void onChangeColorListerner() {
    }

    @Override
    public void onChangeBackgroundColor() {

    }

    @Override
    public void changeItemAvailBackgroundChange() {

    }

    @Override
    public void changeBackgroundColor() {

    }

    @Override
    public void changeProductPrice() {

    }

    @Override
    public void getCount(Integer count, Double price) {

    }

    @Override
    public void sendCartId(int cartId) {

    }

    @Override
    public void noCustomerAddress(String message) {

    }

    /**
     * Margin returned by the presenter request made in findViews.
     */
    @Override
    public void showOrderMargin(double margin) {
       setOrderMargin(margin);
    }

    @Override
    public void setCartMargin(double margin) {
        setOrderMargin(margin);
    }


    /**
     * Does nothing unless the margin flag is true. setText replaces any earlier margin with the
     * label in the primary color, and then the rounded value plus "%" is appended. A positive
     * margin uses the swipleft color, while zero or a negative value uses red_bright; for example,
     * 0.0 shows in red.
     */
    private void setOrderMargin(double margin){
        if(allFeaturesResponse!=null&&allFeaturesResponse.getResult()!=null&&allFeaturesResponse.getResult().getIsShowSalesRepMargins()!=null&&allFeaturesResponse.getResult().getIsShowSalesRepMargins()){
            String marginLabel=getActivity().getString(R.string.margin)+" ";
            Spannable word = new SpannableString(marginLabel);
            int color = ContextCompat.getColor(getActivity(), R.color.colorPrimary);
            word.setSpan(new ForegroundColorSpan(color), 0, word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtMargin.setText(word);
            String marginvalue=Utilities.round(margin)+"%";
            Spannable word2 = new SpannableString(marginvalue);
            if(margin>0){
                color = ContextCompat.getColor(getActivity(), R.color.swipleft);
            }else{
                color = ContextCompat.getColor(getActivity(), R.color.red_bright);
            }
            word2.setSpan(new ForegroundColorSpan(color), 0, word2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A NORMAL style span is added to the value text.
            word2.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, word2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtMargin.append(word2);
        }
    }


}
