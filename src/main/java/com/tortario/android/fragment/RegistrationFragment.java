/*
 * Collects a new account's details and hands them to the register presenter, which checks and
 * submits them and answers through the view callbacks. The register button and the keyboard's done
 * action on the password both lead to register, which clears the address errors, shows progress
 * and calls validate. Every callback (setError, noInternet, showMessage, goNext) hides that
 * progress again, and goNext also pops back to the previous screen. The inflated view and its
 * field references are built once and reused for as long as this fragment instance lives.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.RegisterPresentorImpl;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.presentor.RegisterPresentor;
import com.tortario.android.view.RegisterView;

/**
 * Sign-up screen, opened from the login screen. RegisterPresentorImpl checks the fields (contact
 * name, email, mobile, street address, suburb, postcode, password; business name and ABN are sent
 * as typed) and registers the account; the result comes back through RegisterView.
 */
public class RegistrationFragment extends BaseFragment implements RegisterView {

    private View mRegistrationView;
    /**
     * These references are set only in initializeComponents, so they stay null until the first
     * setContentView.
     */
    private EditText etContactName, etBusinessName, etEmail, etMobile, etAbn, etAddress, etSuburb, etPostcode, etPassword;
    private TextInputLayout inputLayoutContactName, inputLayoutBusinessName, inputLayoutEmail, inputLayoutMobile,
            inputLayoutAbn, inputLayoutAddress, inputLayoutSuburb, inputLayoutPostcode, inputLayoutPassword;
    /**
     * Its state is read only at submit, as a boolean passed to validate.
     */
    private CheckBox cbExistingAccount;
    private Button btnRegister;
    private RegisterPresentor registerPresentor;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept, so coming back to this screen keeps what was typed.
        if (mRegistrationView == null) {
            mRegistrationView = inflater.inflate(R.layout.frag_registration, null);
            // Runs only for a fresh view, so the listeners and the presenter are created once per
            // kept view.
            initializeComponents();
        }
        return mRegistrationView;
    }

    private void initializeComponents() {
        // Each input is paired with the TextInputLayout that shows its error, and validate
        // receives the pairs together.
        etContactName = (EditText) mRegistrationView.findViewById(R.id.etContactName);
        etBusinessName = (EditText) mRegistrationView.findViewById(R.id.etBusinessName);
        etEmail = (EditText) mRegistrationView.findViewById(R.id.etEmail);
        etMobile = (EditText) mRegistrationView.findViewById(R.id.etMobile);
        etAbn = (EditText) mRegistrationView.findViewById(R.id.etAbn);
        etAddress = (EditText) mRegistrationView.findViewById(R.id.etAddress);
        etSuburb = (EditText) mRegistrationView.findViewById(R.id.etSuburb);
        etPostcode = (EditText) mRegistrationView.findViewById(R.id.etPostcode);
        etPassword = (EditText) mRegistrationView.findViewById(R.id.etRegPassword);
        inputLayoutContactName = (TextInputLayout) mRegistrationView.findViewById(R.id.inputLayoutContactName);
        inputLayoutBusinessName = (TextInputLayout) mRegistrationView.findViewById(R.id.inputLayoutBusinessName);
        inputLayoutEmail = (TextInputLayout) mRegistrationView.findViewById(R.id.inputLayoutEmail);
        inputLayoutMobile = (TextInputLayout) mRegistrationView.findViewById(R.id.inputLayoutMobile);
        inputLayoutAbn = (TextInputLayout) mRegistrationView.findViewById(R.id.inputLayoutAbn);
        inputLayoutAddress = (TextInputLayout) mRegistrationView.findViewById(R.id.inputLayoutAddress);
        inputLayoutSuburb = (TextInputLayout) mRegistrationView.findViewById(R.id.inputLayoutSuburb);
        inputLayoutPostcode = (TextInputLayout) mRegistrationView.findViewById(R.id.inputLayoutPostcode);
        inputLayoutPassword = (TextInputLayout) mRegistrationView.findViewById(R.id.inputLayoutRegPassword);
        cbExistingAccount = (CheckBox) mRegistrationView.findViewById(R.id.cbExistingAccount);
        btnRegister = (Button) mRegistrationView.findViewById(R.id.btnRegister);

        // The presenter gets this fragment as its RegisterView, so its results come back to the
        // callbacks below.
        registerPresentor = new RegisterPresentorImpl(getActivity(), this);
        btnRegister.setOnClickListener(this);
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only done submits; other editor actions, such as next, are left to the keyboard.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    register();
                }
                // Returning false leaves the action unconsumed, so the keyboard still does its own
                // done handling after register runs.
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base fragment's own click handling runs before this switch.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnRegister:
                register();
                break;
            default:
                break;
        }
    }

    /**
     * Hands the form to the presenter in the order RegisterPresentorImpl.validate reads it. The
     * progress shown here ends in whichever view callback the presenter calls.
     */
    private void register() {
        // The presenter clears the errors of six layouts itself; the three address layouts are
        // cleared here, so no error from an earlier submit lingers.
        inputLayoutAddress.setError(null);
        inputLayoutSuburb.setError(null);
        inputLayoutPostcode.setError(null);
        showProgressbar();
        registerPresentor.validate(etEmail, etMobile, etPassword, etAbn,
                inputLayoutEmail, inputLayoutMobile, inputLayoutPassword, inputLayoutAbn,
                etContactName, etBusinessName, inputLayoutContactName, inputLayoutBusinessName,
                cbExistingAccount.isChecked(), etAddress, inputLayoutAddress, etSuburb, inputLayoutSuburb,
                etPostcode, inputLayoutPostcode);
    }

    @Override
    public void setError(EditText editText, String message, TextInputLayout inputLayout) {
        hideProgressbar();
        inputLayout.setError(message);
        editText.requestFocus();
    }

    @Override
    public void noInternet() {
        // The form keeps what was typed, so the user can submit again once the network is back.
        hideProgressbar();
        showToast(getString(R.string.no_internet), Toast.LENGTH_LONG);
    }

    @Override
    public void showMessage(String message) {
        // The screen stays open here, unlike goNext, so the user can change the form and retry.
        hideProgressbar();
        showToast(message, Toast.LENGTH_LONG);
    }

    /**
     * Registered: back to the login screen this one was opened from.
     */
    @Override
    public void goNext() {
        hideProgressbar();
        showToast(getString(R.string.reg_success), Toast.LENGTH_LONG);
        // popBackStack is asynchronous, so the previous screen comes back after this call returns;
        // the toast stays on screen across the switch.
        getFragmentManager().popBackStack();
    }
}
