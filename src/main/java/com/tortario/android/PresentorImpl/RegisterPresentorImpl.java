/*
 * Checks the registration form one field at a time and, once every check passes, builds a
 * RegistrationParam and gives it to the interactor. The same object is the listener for that
 * request. Checking stops at the first field that fails. That field gets one message on its own
 * input layout through the view, so the user sees only one error at a time. The result arrives
 * later in onSucess or onFail, which call the view's goNext or showMessage. While the device is
 * offline no field is checked and no request is sent; the view shows its no-internet state
 * instead.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.dormetec.R;
import com.tortario.android.interactor.RegisterInteractor;
import com.tortario.android.interactorimpl.RegisterInteractorImpl;
import com.tortario.android.model.RegistrationParam;
import com.tortario.android.presentor.RegisterPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.RegisterView;

/**
 * Implements both the presenter interface the screen calls and the OnComplete callback, so a
 * single instance can be passed to registerUser and receive its outcome.
 */
public class RegisterPresentorImpl implements RegisterPresentor,RegisterPresentor.OnComplete {
    private Activity activity;
    private RegisterView registerView;
    private RegisterInteractor registerInteractor;
    public RegisterPresentorImpl(Activity activity,RegisterView registerView){
        this.activity = activity;
        this.registerView = registerView;
        // Each presenter creates its own interactor, once, when it is constructed.
        registerInteractor = new RegisterInteractorImpl();
    }
    /**
     * Fields are checked in a fixed order: contact name, email presence and format, mobile
     * presence and length, street address, suburb, postcode, then password presence, length and
     * rule. The first failure sets one error and nothing is sent. Business name and ABN are never
     * checked and are sent as typed, even when empty. checklength is passed straight through as
     * the existing-account flag.
     */
    @Override
    public void validate(EditText email, EditText mobile, EditText password, EditText abn, TextInputLayout emailLayout, TextInputLayout mobileLayout, TextInputLayout passwordLayout, TextInputLayout abnLayout, EditText contactName, EditText businessName, TextInputLayout contactLayout, TextInputLayout businessNameLayout, final boolean checklength, final EditText address, final TextInputLayout addressLayout, EditText etSuburb,TextInputLayout suburbLayout,
                         EditText etPostCode,TextInputLayout postCodeLayout) {

        // Six of the layouts are cleared before checking. The address, suburb and postcode layouts
        // are not reset here.
        emailLayout.setError(null);
        passwordLayout.setError(null);
        mobileLayout.setError(null);
        abnLayout.setError(null);
        contactLayout.setError(null);
        businessNameLayout.setError(null);
        if (CommonUtils.isOnline(activity)) {
            if(contactName.getText().toString().length()>0){
                if(email.getText().toString().length()>0){
                    if(Utilities.isValidEmail(email.getText().toString())){
                        if(mobile.getText().length()>0){
                            // A mobile number needs at least ten characters. For example, nine
                            // characters fails with the min-char message and ten passes.
                            if(mobile.getText().length()>9){
                                if(address.getText().toString().length()>0){
                                    if (etSuburb.getText().toString().length()>0){
                                        if (etPostCode.getText().toString().length()>0){
                                            if(password.getText().length()>0){
                                                // Eight characters is the minimum length, checked
                                                // before Utilities.passwordValidation applies its
                                                // own rule to the text.
                                                if(password.getText().length()>=8){
                                                    if (Utilities.passwordValidation(password.getText().toString())){
                                                        RegistrationParam param = new RegistrationParam();
                                                        param.setPassword(password.getText().toString());
                                                        param.setDeviceType(Constants.DEVICE_TYPE);
                                                        // The device token comes from preferences and
                                                        // defaults to an empty string when none has been
                                                        // stored.
                                                        param.setDeviceToken(PreferenceHandler.readString(activity, PreferenceHandler.DEVICE_TOKEN,""));
                                                        // The confirm-password field gets the same text as
                                                        // the password because validate takes only one
                                                        // password input.
                                                        param.setConfirmPassword(password.getText().toString());
                                                        param.setEmail(email.getText().toString());
                                                        // Every registration built here uses user type ID 4
                                                        // and an empty user name.
                                                        param.setUserTypeID(4);
                                                        param.setUserName("");
                                                        param.setPhone(mobile.getText().toString());
                                                        param.setFirstName(contactName.getText().toString());
                                                        param.setBusinessName(businessName.getText().toString());
                                                        param.setExistingAccount(checklength);
                                                        param.setABN(abn.getText().toString());
                                                        param.setStreetAddress(address.getText().toString());
                                                        param.setSuburb(etSuburb.getText().toString());
                                                        param.setPostcode(etPostCode.getText().toString());
                                                        // Passing this as the listener routes the outcome to
                                                        // onSucess or onFail below.
                                                        registerInteractor.registerUser(activity,param,this);
                                                    }else{
                                                        registerView.setError(password,activity.getString(R.string.hint_validate_password),passwordLayout);
                                                    }

                                                }else{
                                                    registerView.setError(password,activity.getString(R.string.validate_password_min_char),passwordLayout);
                                                }
                                            }else{
                                                registerView.setError(password,activity.getString(R.string.validate_password),passwordLayout);
                                            }
                                        }else{
                                            registerView.setError(etPostCode,activity.getString(R.string.validate_postcode),postCodeLayout);
                                        }
                                    }else {
                                        registerView.setError(etSuburb,activity.getString(R.string.validate_suburb),suburbLayout);
                                    }
                                }else{
                                    registerView.setError(address,activity.getString(R.string.validate_streetaddress),addressLayout);
                                }

                            } else{
                                registerView.setError(mobile,activity.getString(R.string.validate_phone_min_char),mobileLayout);
                            }
                        }else{
                            registerView.setError(mobile,activity.getString(R.string.validate_phone),mobileLayout);
                        }
                    }else{
                        registerView.setError(email,activity.getString(R.string.alert_valid_email),emailLayout);
                    }
                }else{
                    registerView.setError(email,activity.getString(R.string.validate_email),emailLayout);
                }
            }else{
                registerView.setError(contactName,activity.getString(R.string.validate_contact_name),contactLayout);
            }


        } else {
            // Offline: the error clearing above has already happened, but no validation runs.
            registerView.noInternet();
        }

    }

    @Override
    public void onSucess() {
        // A successful registration hands control to the view so it can move on.
        registerView.goNext();
    }

    @Override
    public void onFail(String message) {
        // The interactor's failure text is shown unchanged.
        registerView.showMessage(message);
    }
}
