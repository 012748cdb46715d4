/*
 * Lets a signed-in user change their password. The view and presenter are created once. Submit
 * passes the current, new and confirm fields to the presenter, which answers through setError or
 * showMessage; both hide the progress shown at submit.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.ChangePasswordPresentorImpl;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.presentor.ChangePasswordPresentor;
import com.tortario.android.view.ChangePasswordView;

public class ChangePasswordFragment extends BaseFragment implements ChangePasswordView {

    private EditText mCurrentPassword, mNewPassword, mConfirmPassword;

    private Button mSubmit;

    private View mChangePasswordView;

    private ChangePasswordPresentor mChangePasswordPresentor;

    /**
     * The view is cached, so the fields and presenter are built once, and repeat calls return the
     * same view with its typed text.
     */
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mChangePasswordView == null) {
            mChangePasswordView = inflater.inflate(R.layout.frag_change_password, null);
            initializeComponents();
        }
        return mChangePasswordView;
    }

    private void initializeComponents() {
        mCurrentPassword = (EditText) mChangePasswordView.findViewById(R.id.frag_change_password_current);
        mNewPassword = (EditText) mChangePasswordView.findViewById(R.id.frag_change_password_new);
        mConfirmPassword = (EditText) mChangePasswordView.findViewById(R.id.frag_change_password_confirm);
        mSubmit = (Button) mChangePasswordView.findViewById(R.id.frag_change_password_submit);
        // Clicks go to onClick below, which passes each one to BaseFragment first.
        mSubmit.setOnClickListener(this);
        mChangePasswordPresentor = new ChangePasswordPresentorImpl(getActivity(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Base-class click handling runs before the submit case, for every clicked view.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.frag_change_password_submit:
                showProgressbar();
                mChangePasswordPresentor.validate(mCurrentPassword, mNewPassword, mConfirmPassword);
                break;
        }
    }

    @Override
    public void setError(EditText editText, String error) {
        hideProgressbar();
        editText.setError(error);
    }

    @Override
    public void showMessage(String message) {
        hideProgressbar();
        showToast(message, Toast.LENGTH_LONG);
    }
}
