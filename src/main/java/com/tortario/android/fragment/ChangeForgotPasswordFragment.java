/*
 * An activity despite its name: it lets the user set a new password from a reset link. It reads
 * the link's "code" query parameter as the reset token, and on submit passes the token and both
 * password fields to the presenter. The presenter replies through setError, which marks a field
 * and keeps the screen open, or showMessage, which toasts and finishes the activity. Both replies
 * dismiss the progress dialog shown at submit. onNewIntent swaps in the token from a newly
 * delivered link.
 */
package com.tortario.android.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.ChangeForgotPasswordPresentorImpl;
import com.tortario.android.presentor.ChangeForgotPasswordPresentor;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.ChangeForgotPasswordView;

public class ChangeForgotPasswordFragment extends AppCompatActivity implements View.OnClickListener, ChangeForgotPasswordView {

    private EditText mNewPassword, mConfirmPassword;

    private TextInputLayout inputLayoutNewPassword, inputLayoutConfirmPassword;
    private Button mSubmit;
    /**
     * Reset token, overwritten in onCreate and again in onNewIntent.
     */
    private String mResetToken = "";

    private ChangeForgotPasswordPresentor mChangeForgotPasswordPresentor;
    /**
     * The most recently shown progress dialog; hideProgress dismisses only this one.
     */
    private Dialog dialog;
    private ImageView imgBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation is fixed before the layout is set: landscape on tablets, portrait otherwise.
        if (Utilities.isTablet(ChangeForgotPasswordFragment.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.fragment_change_forgot_passoword);
        initializeComponents();
        // Runs after initializeComponents. The launching intent must carry a data URI, otherwise
        // getData() is null and this line throws. For example, a link ending in ?code=abc gives
        // the token "abc", and a link without code gives null.
        mResetToken = getIntent().getData().getQueryParameter("code");

    }

    private void initializeComponents() {
        mNewPassword = (EditText) findViewById(R.id.frag_change_password_new);
        mConfirmPassword = (EditText) findViewById(R.id.frag_change_password_confirm);
        inputLayoutNewPassword = (TextInputLayout) findViewById(R.id.inputLayoutNewPassword);
        inputLayoutConfirmPassword = (TextInputLayout) findViewById(R.id.inputLayoutConfirmPassword);
        mNewPassword.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular_0.ttf"));
        mConfirmPassword.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular_0.ttf"));
        mSubmit = (Button) findViewById(R.id.frag_change_password_submit);
        mSubmit.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light_0.ttf"));
        inputLayoutNewPassword.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.edit_text_hint_font)));
        inputLayoutConfirmPassword.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.edit_text_hint_font)));
        imgBack = (ImageView) findViewById(R.id.back_icon);
        mSubmit.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        mChangeForgotPasswordPresentor = new ChangeForgotPasswordPresentorImpl(this, this);


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls see the new link rather than the one from
        // onCreate.
        setIntent(intent);
        mResetToken = getIntent().getData().getQueryParameter("code");

        // Clearing the fields keeps a password typed for the old token from being submitted with
        // the new one.
        mNewPassword.setText("");
        mConfirmPassword.setText("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                ChangeForgotPasswordFragment.this.finish();
                break;
            case R.id.frag_change_password_submit:
                // The progress dialog is shown before validation, and each presenter callback
                // hides it.
                showProgressbar();
                mChangeForgotPasswordPresentor.validate(mResetToken, mNewPassword, mConfirmPassword);
                break;
        }
    }

    /**
     * Builds a new full-screen dialog on each call, with a transparent background and the progress
     * layout. The navigation bar colour is set only on Lollipop and later, where
     * setNavigationBarColor exists.
     */
    public void showProgressbar() {
        dialog = new Dialog(this, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.progress_dialog);

        ProgressBar mProgressBar = (ProgressBar) dialog
                .findViewById(R.id.progressBar1);
        mProgressBar.setProgressDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_progress_dialog));

        mProgressBar.setVisibility(View.VISIBLE);
        dialog.show();
    }


    /**
     * Hides the progress, shows the error on the failing field and moves focus there so the user
     * can correct it; the activity stays open.
     */
    @Override
    public void setError(EditText editText, String error) {
        hideProgress();
        editText.setError(error);
        editText.requestFocus();
    }


    public void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Every message the presenter sends, whatever it says, ends this activity after the toast.
     */
    @Override
    public void showMessage(String message) {
        hideProgress();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        this.finish();
    }
}
