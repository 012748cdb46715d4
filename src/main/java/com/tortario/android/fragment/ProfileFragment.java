/*
 * Shows an account profile with a welcome line, business name, enquiry contact and account status;
 * users other than the KEY_ROLE type also see a customer name and six balance fields. findViews
 * runs on every view creation. It reads feature settings stored in shared preferences, chooses
 * between the own-profile header and a customer passed in arguments, and asks ProfilePresentorImpl
 * for the data. The presenter answers through the ProfileView callbacks. showInformation fills the
 * fields and stores the phone number and profile result that later clicks depend on. Clicks on the
 * enquiry and status values dial a number, open a contact dialog, or show account details.
 */
package com.tortario.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.ProfilePresentorImpl;
import com.tortario.android.adapters.MessageAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.ProfileResponse;
import com.tortario.android.presentor.ProfilePresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.ProfileView;

import java.util.List;

public class ProfileFragment extends BaseFragment implements ProfileView {
    private View mProfileFragment;
    private TextView txtName, txtLebelStatus, txtValueStatus, txtLebelEnquiry, txtValueEnquiry, txtLebelMessage, txtNoData;
    private RecyclerView rvMessages;
    /**
     * This empty Constructor generate Constructor
     */
    public ProfileFragment() {
        super();
    }

    ProfilePresentor profilePresentor;
    private TextView txtBusinessName;
    private TextView txtCustomerName;
    private TextView txt30;
    private TextView txtCurrentBalance;
    private TextView txt60;
    private TextView txt90;
    private TextView txt120;
    private TextView txtTotal;
    private Activity mActivity;
    private String mEnquiryPhoneNumber;
    /**
     * Zero means no customer id was supplied, and findViews then treats the screen as the user's
     * own profile.
     */
    private int mCustomerId=0;
    private ProfileResponse.Result mProfileResult;
    /**
     * True for every user type except Constants.KEY_ROLE; passed to the presenter together with
     * the customer id.
     */
    private boolean isRepUser;
    private String userType;
    /**
     * Both feature objects are re-read from shared preferences on each findViews call and
     * consulted by onClick and showInformation.
     */
    private AllFeaturesResponse allFeaturesResponse;
    private GetCustomerFeatureResponse customerFeatures;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment's view is recreated, but
        // findViews still runs each time, so the header is reset and the profile requested again.
        if (mProfileFragment == null) {
            mProfileFragment = inflater.inflate(R.layout.frag_profile, null);
        }
        findViews();

        return mProfileFragment;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mActivity is the context showInformation uses for strings and colours.
        mActivity = getActivity();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txtValueEnquiry:
                // The contact dialog is used only when the global feature flag is true and the
                // customer has at least one contact detail. In every other case, including missing
                // feature data, the stored phone number is dialled directly. The dialog gets this
                // fragment as its listener, which brings the user's choice back through sendEmail
                // or callConnect.
                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null &&
                        allFeaturesResponse.getResult().getIsShowContactDetails() != null && allFeaturesResponse.getResult().getIsShowContactDetails()) {
                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getContactDetails() != null && customerFeatures.getResult().getContactDetails().size() > 0) {
                        CommonUtils.showContactDetailsDialog(getActivity(), customerFeatures.getResult().getContactDetails(), this);
                    } else {
                        call_action();
                    }
                } else {
                    call_action();
                }
                break;
            case R.id.txtValueStatus:
                // mProfileResult is set in showInformation, and this click listener is attached
                // only there, so the dialog can open only after data has arrived.
                CommonUtils.showAccountDetailsDialog(getActivity(), mProfileResult);
                break;
            case R.id.txtChangePassword:
                replaceFragment(R.id.activity_main_container_frame, new ChangePasswordFragment(), ChangePasswordFragment.class.getSimpleName(), true, getActivity());
                break;

        }
    }

    /*
    On Call action perform
     */
    private void call_action() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call. Without a number, a toast is shown instead through showMessage, which also hides
        // the progress bar.
        if (mEnquiryPhoneNumber != null) {
            startActivity(
                    new Intent(
                            Intent.ACTION_DIAL,
                            Uri.parse("tel:" + mEnquiryPhoneNumber)));
            return;
        } else {
            showMessage(getString(R.string.no_number_available));
        }
    }
    /*
    Initilized  view
     */
    private void findViews() {
        hideSearchBar();

        setHeaderBarTitle(getString(R.string.frag_profile_title));
        if (getArguments() != null)
        {
            // Bundle.getInt returns 0 when the key is absent, so arguments without it still give
            // the own-profile layout.
            mCustomerId = getArguments().getInt("KEY_CUSTOMER_ID");
        }
        // A positive customer id gives a back arrow and hides the cart, logout and search menus.
        // Otherwise, the side-menu header is used and the change password link is shown and wired
        // to onClick.
        if (mCustomerId>0) {
            setHeaderBarleftIcon(R.drawable.back);
            hideMenuCartIcon();
            hideLogoutMenu();
            hideSearchMenu();

        } else {
            setHeaderBarleftIcon(R.drawable.ic_sidemenu_menu);
            showMenuCartIcon();
            showOptionMenu();
            hideSaveIcon();
            hideLogoutMenu();
            hideRightIcon();
            mProfileFragment.findViewById(R.id.txtChangePassword).setVisibility(View.VISIBLE);
            mProfileFragment.findViewById(R.id.txtChangePassword).setOnClickListener(this);
        }

        /**
         * Add the features response
         * */
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        // The customer feature object supplies the contact details that onClick offers in the
        // dialog.
        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);


        txtName = (TextView) mProfileFragment.findViewById(R.id.txtName);
        txtLebelStatus = (TextView) mProfileFragment.findViewById(R.id.txtLebelStatus);
        txtValueStatus = (TextView) mProfileFragment.findViewById(R.id.txtValueStatus);
        txtLebelEnquiry = (TextView) mProfileFragment.findViewById(R.id.txtLebelEnquiry);
        txtValueEnquiry = (TextView) mProfileFragment.findViewById(R.id.txtValueEnquiry);
        txtLebelMessage = (TextView) mProfileFragment.findViewById(R.id.txtLebelMessage);
        rvMessages = (RecyclerView) mProfileFragment.findViewById(R.id.rvMessages);
        txtNoData = (TextView) mProfileFragment.findViewById(R.id.txtNoData);
        txtBusinessName = (TextView) mProfileFragment.findViewById(R.id.txtBusinessName);
        txtCustomerName = (TextView) mProfileFragment.findViewById(R.id.txtCustomerName);

        txt30 = (TextView) mProfileFragment.findViewById(R.id.txt_profile_30);
        txtCurrentBalance = (TextView) mProfileFragment.findViewById(R.id.txt_profile_current);
        txt60 = (TextView) mProfileFragment.findViewById(R.id.txt_profile_60);
        txt90 = (TextView) mProfileFragment.findViewById(R.id.txt_profile_90);
        txt120 = (TextView) mProfileFragment.findViewById(R.id.txt_profile_120);
        txtTotal = (TextView) mProfileFragment.findViewById(R.id.txt_profile_total);


        txtValueEnquiry.setOnClickListener(this);
        // Each label and value is set to the Roboto regular font from assets, with a new Typeface
        // created from the asset file on every call.
        txtName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtLebelStatus.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtLebelEnquiry.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtLebelMessage.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtValueStatus.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtValueEnquiry.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        // The empty default means a missing user type is treated as a non-role user, so isRepUser
        // becomes true.
        userType = PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, "");
        if (userType.equals(Constants.KEY_ROLE)) {
            isRepUser = false;
        } else {
            isRepUser = true;
        }
        // The progress bar shown here is hidden by either showInformation or showMessage,
        // whichever the presenter calls back.
        showProgressbar();

        profilePresentor = new ProfilePresentorImpl(getActivity(), this);
        profilePresentor.getProfile(isRepUser, mCustomerId);
    }

    @Override
    public void showMessage(String message) {
        hideProgressbar();
        showToast(message, Toast.LENGTH_LONG);
    }

    @Override
    public void showInformation(List<ProfileResponse.Result> body) {
        // Only the first result is used throughout; it is kept in mProfileResult for the account
        // details dialog.
        if (body.size() > 0) {
            mProfileResult = body.get(0);
        }
        hideProgressbar();
        // The role user is greeted by first name. Every other user is greeted by the sales rep
        // name and also gets the balance fields and the customer name line.
        if (userType.equals(Constants.KEY_ROLE)) {
            if (body.get(0).getFirstname() != null) {
                // The greeting is built as two differently coloured spans on one TextView: the
                // welcome label plus a space in the walkthrough colour, then the title-cased name
                // appended in the primary colour.
                Spannable span = new SpannableString(mActivity.getString(R.string.lebelWelcome) + " ");
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity,R.color.walkthrough_color)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtName.setText(span);

                Spannable span1 = new SpannableString(Utilities.toTitleCase(body.get(0).getFirstname()));
                span1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity,R.color.colorPrimary)), 0, span1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtName.append(span1);
            }
        } else {

            if (body.get(0).getSalesrep() != null && !body.get(0).getSalesrep().isEmpty()) {
                Spannable span = new SpannableString(mActivity.getString(R.string.lebelWelcome) + " ");
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity,R.color.walkthrough_color)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtName.setText(span);

                Spannable span1 = new SpannableString(Utilities.toTitleCase(body.get(0).getSalesrep()));
                span1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity,R.color.colorPrimary)), 0, span1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtName.append(span1);
            }
            /*
            Get DashBoard Details
             */
            if (body.get(0).getCurrentBalance() != null) {
                txtCurrentBalance.setText(String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.getFormatedNumber(body.get(0).getCurrentBalance().toString())));
                txt30.setText(String.valueOf(allFeaturesResponse.getResult().getCurrency()
                        + Utilities.getFormatedNumber(body.get(0).getBal30Days().toString())));
                txt60.setText(String.valueOf(allFeaturesResponse.getResult().getCurrency()
                        + Utilities.getFormatedNumber(body.get(0).getBal60Days().toString())));
                txt90.setText(String.valueOf(allFeaturesResponse.getResult().getCurrency()
                        + Utilities.getFormatedNumber(body.get(0).getBal90Days().toString())));
                txt120.setText(String.valueOf(allFeaturesResponse.getResult().getCurrency()
                        + Utilities.getFormatedNumber(body.get(0).getBal120PlusDays().toString())));
                txtTotal.setText(String.valueOf(allFeaturesResponse.getResult().getCurrency()
                        + Utilities.getFormatedNumber(body.get(0).getTotalBalance().toString())));
            }

            Spannable span = new SpannableString(mActivity.getString(R.string.customer) + " ");
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity,R.color.walkthrough_color)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtCustomerName.setText(span);

            // The customer name comes from the CUSTOMER_NAME preference rather than the response,
            // and is empty if it was never stored.
            Spannable span1 = new SpannableString(PreferenceHandler.readString(getActivity(), "CUSTOMER_NAME", ""));
            span1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity,R.color.colorPrimary)), 0, span1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtCustomerName.append(span1);


            txtCustomerName.setVisibility(View.VISIBLE);

        }

        // The phone number kept here is what call_action dials when no contact dialog is used.
        if (body.get(0).getPhone() != null) {
            mEnquiryPhoneNumber = body.get(0).getPhone();
        }

        if (body.get(0).getBusinessName() != null) {
            txtBusinessName.setText(body.get(0).getBusinessName());
        }

        // Status reads on hold only when getDebtorOnHold is Boolean true; null or false both show
        // the current label.
        txtValueStatus.setText((body != null && body.get(0).getDebtorOnHold() != null && body.get(0).getDebtorOnHold()) ? getString(R.string.on_hold) : getString(R.string.title_current));
        // Status becomes clickable only now, once mProfileResult is available for the details
        // dialog.
        txtValueStatus.setOnClickListener(this);
    }

    @Override
    public void setMessagesAdapter(MessageAdapter adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Sets a vertical list with dividers, then swaps the no-data label for the message list
        // before attaching the adapter.
        rvMessages.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        rvMessages.setLayoutManager(layoutManager);
        txtNoData.setVisibility(View.GONE);
        rvMessages.setVisibility(View.VISIBLE);
        rvMessages.setAdapter(adapter);
    }

    @Override
    public void getMessageDetail(String message) {
        Bundle bundle = new Bundle();
        // The full message text travels to MessageDetailFragment in its arguments under
        // Constants.MESSAGE_DETAIL.
        bundle.putString(Constants.MESSAGE_DETAIL, message);
        MessageDetailFragment messageDetailFragment = new MessageDetailFragment();
        messageDetailFragment.setArguments(bundle);
        replaceFragment(R.id.activity_main_container_frame, messageDetailFragment,
                MessageDetailFragment.class.getSimpleName(), true, getActivity());
    }

    @Override
    public void sendEmail(String mEnquiryEmail, Dialog dialog) {
        // The contact dialog is dismissed first. The mailto: intent carries the single address in
        // EXTRA_EMAIL and is limited to the app with the given package name.
        dialog.dismiss();
        //Open Gmail
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("message/rfc822");
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, (new String[]{mEnquiryEmail}));
        intent.setPackage("com.google.android.gm");
        startActivity(intent);

    }

    @Override
    public void callConnect(String mEnquiryPhoneNumber, Dialog dialog) {
        dialog.dismiss();
        // The chosen number replaces the one from the profile, so later direct dials also use it.
        this.mEnquiryPhoneNumber = mEnquiryPhoneNumber;
        call_action();
    }
}
