/*
 * Fetches and shows a welcome message, then decides where the Continue button leads. When the view
 * is built, it reads cached customer features from shared preferences, asks a WelcomePresentorImpl
 * for the message and shows a progress bar. The presenter answers through showDate with the result
 * or showMessage with a text, and both hide the bar. Continue sends users whose stored type equals
 * Constants.KEY_ROLE to TargetMarketingFragment, CommonPdfFragment or MainActivity, depending on
 * which features are enabled, in a container chosen by the IS_PARENT flag. All other users go
 * straight to MainActivity.
 */
package com.tortario.android.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.WelcomePresentorImpl;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.WelcomeMessageResponse;
import com.tortario.android.presentor.WelcomePresentor;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.WelcomeView;

public class WelcomeMessageFragment extends BaseFragment implements WelcomeView {
    View mWelcomeView;
    TextView txtMessage, txtCounter;
    Button btnCoontinue;
    WelcomePresentor welcomePresentor;
    private GetCustomerFeatureResponse customerFeatures;
    private AllFeaturesResponse allFeaturesResponse;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An earlier inflated view is reused, but findViews runs on every call, so each call reads
        // the cache again and requests the message again.
        if (mWelcomeView == null) {
            mWelcomeView = inflater.inflate(R.layout.frag_welcome_message, null);
        }
        findViews();




        return mWelcomeView;
    }

    private void findViews() {
        btnCoontinue = (Button) mWelcomeView.findViewById(R.id.btnContinue);
        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity())
                .readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity())
                .readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);

        btnCoontinue.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light_0.ttf"));
        // Passing this relies on BaseFragment being a View.OnClickListener; this fragment's
        // onClick overrides it.
        btnCoontinue.setOnClickListener(this);

        txtMessage = (TextView) mWelcomeView.findViewById(R.id.txtDsc);
        txtCounter = (TextView) mWelcomeView.findViewById(R.id.txtCounter);
        // ScrollingMovementMethod lets a long message scroll inside the TextView.
        txtMessage.setMovementMethod(new ScrollingMovementMethod());
        if (PreferenceHandler.readBoolean(getActivity(), "IS_PARENT", false)) {
            hideToolBar();
        }
        // The presenter is given this fragment as its WelcomeView, so its results come back to
        // showDate or showMessage.
        welcomePresentor = new WelcomePresentorImpl(getActivity(), this);
        welcomePresentor.getWelcomeMessage();
        showProgressbar();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnContinue:
                // Only users whose stored type equals Constants.KEY_ROLE go through the feature
                // checks.
                if (PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, "").equals(Constants.KEY_ROLE)) {


                    // Parent users are routed within the main activity's container, and all others
                    // within the login activity's frame layout. This matches
                    // TargetMarketingFragment, which expects a LoginActivity host when IS_PARENT
                    // is false.
                    if (PreferenceHandler.readBoolean(getActivity(), "IS_PARENT", false)) {
                        // Target marketing requires its flag and a non-empty group list, the same
                        // condition TargetMarketingFragment needs before it loads entry 0. Notice
                        // board only requires its flag and non-null PDF details.
                        if (customerFeatures != null && customerFeatures.getResult() != null &&
                                customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().
                                getCustomerFeatures().isTargetMarketing() && customerFeatures.getResult().getPDFDetails() != null
                                && customerFeatures.getResult().getPDFDetails().
                                getGroupDetails() != null && customerFeatures.getResult().getPDFDetails().getGroupDetails().size() > 0) {
                            replaceFragment(R.id.activity_main_container_frame, new TargetMarketingFragment(),
                                    TargetMarketingFragment.class.getSimpleName(), false, getContext());

                        } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null
                                && customerFeatures.getResult().getCustomerFeatures().isNoticeBoard() && customerFeatures.getResult().getPDFDetails() != null) {
                            replaceFragment(R.id.activity_main_container_frame, new CommonPdfFragment(),
                                    CommonPdfFragment.class.getSimpleName(), false, getContext());
                        } else {
                            Intent intent = new Intent(getContext(), MainActivity.class);
                            // Only this path sends true. For example, a parent user with target
                            // marketing and notice board both false ends here, while a non-parent
                            // user with the same features gets false.
                            intent.putExtra("PDF_FEATURE_DISABLE", true);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    } else {
                        if (customerFeatures != null && customerFeatures.getResult() != null &&
                                customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().
                                getCustomerFeatures().isTargetMarketing() && customerFeatures.getResult().getPDFDetails() != null
                                && customerFeatures.getResult().getPDFDetails().
                                getGroupDetails() != null && customerFeatures.getResult().getPDFDetails().getGroupDetails().size() > 0) {
                            replaceFragment(R.id.activity_login_framelayout, new TargetMarketingFragment(),
                                    TargetMarketingFragment.class.getSimpleName(), false, getContext());

                        } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null
                                && customerFeatures.getResult().getCustomerFeatures().isNoticeBoard() && customerFeatures.getResult().getPDFDetails() != null) {
                            replaceFragment(R.id.activity_login_framelayout, new CommonPdfFragment(),
                                    CommonPdfFragment.class.getSimpleName(), false, getContext());
                        } else {
                            Intent intent = new Intent(getContext(), MainActivity.class);
                            intent.putExtra("PDF_FEATURE_DISABLE", false);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                } else {
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    intent.putExtra("PDF_FEATURE_DISABLE", false);
                    startActivity(intent);
                    getActivity().finish();
                }


                break;
        }
        // BaseFragment's click handling runs after the routing above, for every click, including
        // views not handled in the switch.
        super.onClick(v);
    }

    @Override
    public void showDate(WelcomeMessageResponse.Result result) {
        hideProgressbar();
        // The counter shows the order cut-off and the message field shows the description, both
        // taken from the result's intro.
        txtCounter.setText(result.getIntro().getOrderCutOff());
        txtMessage.setText(result.getIntro().getDescription());

    }

    @Override
    public void showMessage(String message) {
        hideProgressbar();
        // Any text reported by the presenter is shown as a long toast once the progress bar is
        // hidden.
        showToast(message, Toast.LENGTH_LONG);
    }
}
