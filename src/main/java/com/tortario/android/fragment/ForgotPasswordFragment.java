/*
 * Collects an email address and hands it, with its input layout, to the presenter to validate and
 * send a password reset. The presenter replies through the ForgotView callbacks. goNext shows a
 * toast and replaces this screen with LoginFragment in the login container. showError marks the
 * field with an error text and a red icon. showMessage and noInternet only show toasts. The view
 * and presenter are created once per fragment instance and reused when the view is requested
 * again.
 */
package com.tortario.android.fragment;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.ForgotPasswordPresentorImpl;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.presentor.ForgotPresentor;
import com.tortario.android.view.ForgotView;

public class ForgotPasswordFragment extends BaseFragment implements ForgotView {

    private View mForgotPasswordView;
    private TextInputLayout ilEmail;
    private EditText mEmailAddress;
    private Button mSend;
    private ForgotPresentor forgotPresenter;


    /**
     * @return Returns the respective layout's view.
     */
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // The cached view is returned on later calls, so initializeComponents and the presenter
        // setup run only once.
        if (mForgotPasswordView == null) {
            mForgotPasswordView = inflater.inflate(R.layout.frag_forgot_password, null);
            initializeComponents();
        }
        return mForgotPasswordView;
    }

    /**
     * Initialization
     */
    private void initializeComponents() {

        forgotPresenter = new ForgotPasswordPresentorImpl(getActivity(), this);
        ilEmail = (TextInputLayout) mForgotPasswordView.findViewById(R.id.il_email);
        mEmailAddress = (EditText) mForgotPasswordView.findViewById(R.id.frag_forgot_password_email);
        mSend = (Button) mForgotPasswordView.findViewById(R.id.frag_forgot_password_send);
        mSend.setOnClickListener(this);

        // The icon goes in the end slot, which is the right side in left-to-right layouts.
        mEmailAddress.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, setVectorBackground(R.drawable.ic_mail_icon), null);

        ilEmail.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.edit_text_hint_font)));
        mEmailAddress.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        mSend.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light_0.ttf"));

        // Recolours the envelope icon to the primary colour while the field has focus and back to
        // the normal icon colour when focus leaves. A red error icon is replaced on the next focus
        // change.
        mEmailAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setVectorDrawableColor(mEmailAddress, R.drawable.ic_envelope, R.color.colorPrimary);
                } else {
                    setVectorDrawableColor(mEmailAddress, R.drawable.ic_envelope, R.color.textcolor_edittext_icons);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base handling runs first, and then only the send button is handled.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.frag_forgot_password_send:
                // The progress bar is hidden by whichever callback the presenter uses to answer:
                // goNext, showError, showMessage or hideProgress.
                showProgressbar();
                forgotPresenter.validate(mEmailAddress, ilEmail);
                break;
        }
    }

    @Override
    public void showProgress() {
        showProgressbar();
    }

    @Override
    public void hideProgress() {
        hideProgressbar();
    }

    @Override
    public void goNext(String message) {
        hideProgressbar();
        showToast(message, Toast.LENGTH_LONG);
        // LoginFragment replaces this screen in the login container, with false passed as the base
        // method's flag.
        replaceFragment(R.id.activity_login_framelayout, new LoginFragment(), LoginFragment.class.getName(), false, getActivity());
    }

    @Override
    public void showError(EditText editText, String msg, TextInputLayout ilEmail) {
        hideProgressbar();
        ilEmail.setError(msg);
        ilEmail.requestFocus();
        // Relative compound drawables need API 17 (JELLY_BEAN_MR1), so older devices use the
        // absolute right slot and a red bitmap icon instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Only the email field gets the red icon. The error text is set on the given layout
            // for any field.
            if (editText == mEmailAddress) {
                editText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, setVectorBackgroundWithColor(R.drawable.ic_envelope, R.color.red_dark), null);
            }

        } else {
            if (editText == mEmailAddress) {
                editText.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.ic_email_red), null);
            }

        }

    }

    @Override
    public void showMessage(String message) {
        hideProgressbar();
        showToast(message, Toast.LENGTH_LONG);

    }

    @Override
    public void noInternet() {
        // Leaves the progress bar as it is, unlike the other result callbacks. hideProgress is the
        // separate way to hide it.
        showToast(getString(R.string.no_internet), Toast.LENGTH_LONG);
    }
}
