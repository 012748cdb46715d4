/*
 * Reuses the terms layout to show a warning title and message with a single accept button; the
 * decline button is hidden. It also loads the cached customer features and all features from
 * shared preferences into fields. On accept, the "IS_PARENT" boolean preference picks the next
 * step. If it is true, MainActivity starts and the current activity finishes. If it is false,
 * WelcomeMessageFragment replaces the content of the login container.
 */
package com.tortario.android.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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

public class LiqourControlFragment extends BaseFragment {
    private View mLiqourControlView;
    private Button btnAccept, btnDecline;
    private TextView txtDateLebel, txtDsc;
    private AllFeaturesResponse allFeaturesResponse;
    private GetCustomerFeatureResponse customerFeatures;

    @Override
    public View setContentView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The terms layout's date label and description views carry the warning title and text
        // here.
        mLiqourControlView = layoutInflater.inflate(R.layout.frag_term_condition, null);
        initializeViews();
        return mLiqourControlView;
    }

    private void initializeViews() {
        txtDateLebel = (TextView) mLiqourControlView.findViewById(R.id.txtDateLebel);
        txtDsc = (TextView) mLiqourControlView.findViewById(R.id.txtDsc);
        btnAccept = (Button) mLiqourControlView.findViewById(R.id.btnAccept);
        btnDecline = (Button) mLiqourControlView.findViewById(R.id.btnDecline);
        // Both objects are read from the "PEOPLE_PREFERENCES" store and cast, so each entry must
        // hold the matching type.
        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);

        // Fonts are loaded from assets each time the views are set up; the named files must exist
        // there.
        final Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light_0.ttf");
        btnAccept.setTypeface(font);
        // With decline hidden, accept is the only button on this screen.
        btnDecline.setVisibility(View.GONE);
        txtDateLebel.setText(getString(R.string.label_warning));
        txtDsc.setText(getString(R.string.liqour_message));
        final Typeface bold = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Bold_0.ttf");
        txtDateLebel.setTypeface(bold);

        btnAccept.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btnAccept) {
            // The flag defaults to false, so a user with no stored flag goes to the welcome
            // screen.
            if(PreferenceHandler.readBoolean(getActivity(), "IS_PARENT",false)){
                startActivity(new Intent(getActivity(), MainActivity.class));
                // Finishing the current activity means Back from MainActivity does not return
                // here.
                getActivity().finish();
            }else{
                // The target container is activity_login_framelayout, so the host activity must
                // contain it.
                replaceFragment(R.id.activity_login_framelayout,new WelcomeMessageFragment(),WelcomeMessageFragment.class.getSimpleName(),false,getContext());

            }

        }
    }
}
