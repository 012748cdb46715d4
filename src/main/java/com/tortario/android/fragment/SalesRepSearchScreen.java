/*
 * Landing screen for a sales rep: it greets the user by the name stored under USER_NAME and offers
 * three actions. Tapping the customer or product text replaces the main container with
 * SalesRepCustomerFragment or SalesRepSearchProduct. The logout icon asks for confirmation before
 * ending the session. The toolbar is hidden while this screen is set up.
 */
package com.tortario.android.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.activities.LoginActivity;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.utils.PreferenceHandler;

public class SalesRepSearchScreen extends BaseFragment {

    private TextView txtUserName, txtSearchCustomer, txtSearchProduct;
    private AppCompatImageView icLogout;
    private View mSearchScreenView;

    @Override
    public View setContentView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        // initView reads its child views from this root, so the root must be assigned before the
        // call.
        mSearchScreenView = layoutInflater.inflate(R.layout.frag_search_screen, null);
        initView();
        return mSearchScreenView;
    }

    private void initView() {
        txtUserName = (TextView) mSearchScreenView.findViewById(R.id.txtUserName);
        txtSearchCustomer = (TextView) mSearchScreenView.findViewById(R.id.txtSearchCustomer);
        txtSearchProduct = (TextView) mSearchScreenView.findViewById(R.id.txtSearchProduct);
        icLogout = (AppCompatImageView) mSearchScreenView.findViewById(R.id.icLogout);

        setHeaderTitle(getString(R.string.search_title));
        ((HomeActivity) getActivity()).hideToolbar();
        txtUserName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtSearchCustomer.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtSearchProduct.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        // Falls back to an empty name when none is stored, leaving only the welcome text and a
        // trailing space.
        txtUserName.setText(getString(R.string.txt_welcome) + " " + PreferenceHandler.readString(getActivity(), "USER_NAME", ""));
        // The fragment itself listens on all three views, and onClick tells them apart by view id.
        txtSearchCustomer.setOnClickListener(this);
        txtSearchProduct.setOnClickListener(this);
        icLogout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The base class handling runs first for every click.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txtSearchCustomer:
                // Both search targets go into the same container with true as the fourth argument,
                // while the side menu's navigation passes false there.
                replaceFragment(R.id.activity_main_container_frame, new SalesRepCustomerFragment(), SalesRepCustomerFragment.class.getSimpleName(), true, getActivity());
                break;
            case R.id.txtSearchProduct:
                replaceFragment(R.id.activity_main_container_frame, new SalesRepSearchProduct(), SalesRepSearchProduct.class.getSimpleName(), true, getActivity());
                break;
            case R.id.icLogout:
                // The dialog gets request code 1; only the positive button has an effect, and the
                // other callbacks leave the screen as it is.
                ShowDoubleButtonCustomDialog(getString(R.string.app_name), getString(R.string.alert_logout), new OnAlertDialogFragmentListener() {
                    @Override
                    public void interfaceAttachError(int requestCode, String error) {

                    }

                    @Override
                    public void onPositiveButtonClick(int requestCode) {
                        // The session ends by clearing IS_LOGIN, starting LoginActivity and
                        // finishing the current activity.
                        PreferenceHandler.writeBoolean(getActivity(), "IS_LOGIN", false);
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }

                    @Override
                    public void onNegativeButtonClick(int requestCode) {

                    }

                    @Override
                    public void onNeutralizeButtonClick(int requestCode) {

                    }

                    @Override
                    public void onBackPress(int requestCode) {

                    }
                }, 1);
                break;
        }
    }
}
