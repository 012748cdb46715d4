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

import com.dormetec.R;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;

/**
 * Terms step of the login flow. Accept routes onward by feature flags, and Decline clears IS_LOGIN
 * and returns to LoginFragment.
 */
public class TermConditionFragment extends BaseFragment {

    private View mTermConditionView;
    private TextView txtDsc;
    private Button btnDecline, btnAccept;
    private AllFeaturesResponse allFeaturesResponse;
    private GetCustomerFeatureResponse customerFeatures;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTermConditionView = inflater.inflate(R.layout.frag_term_condition, null);
        initializeViews();
        return mTermConditionView;
    }

    private void initializeViews() {
        txtDsc = (TextView) mTermConditionView.findViewById(R.id.txtDsc);
        btnDecline = (Button) mTermConditionView.findViewById(R.id.btnDecline);
        btnAccept = (Button) mTermConditionView.findViewById(R.id.btnAccept);
        btnDecline.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light_0.ttf"));
        btnAccept.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light_0.ttf"));
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity())
                .readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity())
                .readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
        // Lets the TextView scroll its own text, so long terms stay readable without a surrounding
        // ScrollView.
        txtDsc.setMovementMethod(new ScrollingMovementMethod());


        // The terms text comes from the first customer details entry. If the result or details are
        // null, the layout's default text stays.
        if (customerFeatures != null && customerFeatures.getResult() != null
                && customerFeatures.getResult().getCustomerDetails() != null) {
            txtDsc.setText(customerFeatures.getResult().getCustomerDetails().get(0).getTermconditionMessage());
        }
        btnDecline.setVisibility(View.VISIBLE);
        btnDecline.setOnClickListener(this);
        btnAccept.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnAccept:

                // Parent-child accounts see the liquor control popup if enabled, else go straight
                // into MainActivity. Other accounts see the liquor control popup if enabled, else
                // the welcome message.
                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsParentChild()) {

                    if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null)
                        if (allFeaturesResponse.getResult().getIsLiquorControlPopup()) {
                            replaceFragment(R.id.activity_login_framelayout, new LiqourControlFragment(),
                                    LiqourControlFragment.class.getSimpleName(), false, getContext());
                        } else {

                            // finish() drops the login activity, so Back from MainActivity does
                            // not come back to the terms.
                            startActivity(new Intent(getActivity(), MainActivity.class));
                            getActivity().finish();
                        }

                } else {
                    if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null
                            && allFeaturesResponse.getResult().getIsLiquorControlPopup()) {
                        replaceFragment(R.id.activity_login_framelayout, new LiqourControlFragment(),
                                LiqourControlFragment.class.getSimpleName(), false, getContext());
                    } else {
                        replaceFragment(R.id.activity_login_framelayout, new WelcomeMessageFragment(),
                                WelcomeMessageFragment.class.getSimpleName(), false, getContext());
                    }
                }

                break;
            case R.id.btnDecline:
                // Resetting IS_LOGIN makes declining the terms count as not logged in before the
                // login screen is shown.
                PreferenceHandler.writeBoolean(getContext(), "IS_LOGIN", false);
                // This tag uses getName(), while the other transitions use getSimpleName(). Any
                // lookup by tag must use the same form.
                replaceFragment(R.id.activity_login_framelayout, new LoginFragment(),
                        LoginFragment.class.getName(), false, getActivity());
                break;
        }
    }
}
