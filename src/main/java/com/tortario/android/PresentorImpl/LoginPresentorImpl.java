/*
 * Drives the login screen. validate checks the form and, if the device is online, sends a
 * password-grant login through LoginInteractor with this object as the callback.
 * onSuccessfullyLogin stores session values in preferences. A non-customer is then sent straight
 * on, while a customer triggers a feature request. onSuceess handles that reply and either lets
 * the user in or blocks an account on hold. The role, isParent and allFeaturesResponse fields
 * carry state from the login reply to the feature reply, so onSuceess relies on
 * onSuccessfullyLogin having run first.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.dormetec.R;
import com.tortario.android.interactor.LoginInteractor;
import com.tortario.android.interactorimpl.LoginInteractorImpl;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerFeature;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.LoginParam;
import com.tortario.android.presentor.LoginPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.LoginView;

public class LoginPresentorImpl implements LoginPresentor, LoginPresentor.OnLoginResponse {
    LoginView loginView;
    Activity activity;
    LoginInteractor loginInteractor;
    /**
     * Cached feature settings, read from shared preferences in onSuccessfullyLogin. onSuceess
     * takes its on-hold posting setting from here, and passes null when nothing is cached.
     */
    private AllFeaturesResponse allFeaturesResponse;

    public LoginPresentorImpl(Activity activity, LoginView loginView) {
        this.activity = activity;
        this.loginView = loginView;
        loginInteractor=new LoginInteractorImpl();
    }

    /**
     * Shows progress first, then clears both field errors so a message from an earlier attempt
     * does not linger. Checks run in a fixed order and only the first failure is reported: empty
     * email, badly formed email, empty password, then no connection. The emptiness test uses the
     * raw text while the format test trims it, so an email of only spaces passes the first check
     * and gets the valid-email message.
     */
    @Override
    public void validate(EditText etEmail, EditText etPassword, TextInputLayout hintUsername, TextInputLayout hintPassword) {
        loginView.showProgress();
        hintUsername.setError(null);
        hintPassword.setError(null);
        if(etEmail.getText().toString().length()>0) {
            if (Utilities.isValidEmail(etEmail.getText().toString().trim())) {
                if (etPassword.getText().toString().length() > 0) {
                    if (CommonUtils.isOnline(activity)) {
                        LoginParam loginParam = new LoginParam();
                        // Falls back to an empty token when none has been stored.
                        loginParam.setDeviceToken(PreferenceHandler.readString(activity, PreferenceHandler.DEVICE_TOKEN, ""));
                        loginParam.setDeviceType(Constants.DEVICE_TYPE);
                        loginParam.setGrentType("password");
                        loginParam.setUserName(etEmail.getText().toString().trim());
                        loginParam.setPassword(etPassword.getText().toString().trim());
                        loginInteractor.login(activity, loginParam, this);
                    } else {
                        loginView.noInternet();
                    }
                } else {
                    loginView.setError(etPassword, activity.getString(R.string.validate_password), hintPassword);
                }
            } else {
                loginView.setError(etEmail, activity.getString(R.string.alert_valid_email), hintUsername);
            }
        }else{
            loginView.setError(etEmail, activity.getString(R.string.validate_email), hintUsername);
        }
    }

    /**
     * Copied from the login reply so onSuceess, which receives only the feature response, can
     * still pass them to goNext.
     */
    private String role;
    private boolean isParent;

    /**
     * user_type picks the path. A customer gets IS_LOGIN and USER_ID stored and a feature request
     * started; any other type goes straight to the sales-rep or plain next screen, depending on
     * whether the device is a tablet. On every path except the tablet one, customerID goes through
     * Integer.parseInt, so it must be a decimal integer string or a NumberFormatException is
     * thrown.
     */
    @Override
    public void onSuccessfullyLogin(String accessToken, String customerID, int user_type, String userType, boolean isParent) {
        loginView.hideProgress();
        role=userType;
        this.isParent=isParent;
        if(user_type == Constants.KEY_USER_TYPE_CUSTOMER) {
            PreferenceHandler.writeBoolean(activity, "IS_LOGIN", true);
            PreferenceHandler.writeString(activity,"USER_ID",accessToken);
            allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(activity).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
            // The ID is kept under the parent-customer key only when the cached features enable
            // parent-child accounts and this login is a parent. Every other customer case stores
            // it under CUSTOMER_ID, which the cart and order screens read.
            if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsParentChild()) {
                if (isParent) {
                    loginView.hideProgress();
                    getCustomerFeature(accessToken,customerID);
                    PreferenceHandler.writeInteger(activity,PreferenceHandler.KEY_Parent_CUSTOMER_ID,Integer.parseInt(customerID));
                } else {
                    getCustomerFeature(accessToken,customerID);
                    PreferenceHandler.writeInteger(activity,PreferenceHandler.CUSTOMER_ID,Integer.parseInt(customerID));
                }
            }else {
                getCustomerFeature(accessToken,customerID);
                PreferenceHandler.writeInteger(activity,PreferenceHandler.CUSTOMER_ID,Integer.parseInt(customerID));
            }
        }else{
            // Tablets pass the customer ID to the sales-rep screen and store the user type. Other
            // devices store the ID under the sales-rep customer key instead.
            if(Utilities.isTablet(activity)) {
                loginView.hideProgress();
                loginView.goNextSalesRep(customerID);
                PreferenceHandler.writeString(activity,"USER_ID",accessToken);
                PreferenceHandler.writeBoolean(activity, "IS_LOGIN", true);
                PreferenceHandler.writeString(activity,PreferenceHandler.USER_TYPE,role);

            }else{
                PreferenceHandler.writeBoolean(activity, "IS_LOGIN", true);
                PreferenceHandler.writeInteger(activity,PreferenceHandler.SALES_REP_CUSTOMER_ID,Integer.parseInt(customerID));
                PreferenceHandler.writeString(activity,"USER_ID",accessToken);
                loginView.hideProgress();
                loginView.goNext(userType, isParent);
            }
        }
    }

    /**
     * accessToken is parsed as the numeric user ID, so both strings must hold decimal integers.
     */
    private void getCustomerFeature(String accessToken,String customerId) {
        GetCustomerFeature customerFeature=new GetCustomerFeature();
        customerFeature.setUserID(Integer.parseInt(accessToken));
        customerFeature.setCustomerID(Integer.parseInt(customerId));
        customerFeature.setIsRepUser(false);
        loginInteractor.getCustomerFeature(activity,customerFeature,this);
    }

    @Override
    public void onFail(String message) {
        loginView.hideProgress();
        loginView.showMessage(message);
    }

    /**
     * The hold check applies only when the stored USER_TYPE preference equals KEY_ROLE; all other
     * users go straight on.
     */
    @Override
    public void onSuceess(GetCustomerFeatureResponse getCustomerFeatureResponse) {
        if(PreferenceHandler.readString(activity,PreferenceHandler.USER_TYPE,"").equals(Constants.KEY_ROLE)) {
            // Reads only the first customer-details entry. A result of false lets the user in;
            // true or null falls through to the browsing check.
            if (getCustomerFeatureResponse != null && getCustomerFeatureResponse.getResult() != null && getCustomerFeatureResponse.getResult().getCustomerDetails() != null && getCustomerFeatureResponse.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse != null && allFeaturesResponse.getResult() != null ? allFeaturesResponse.getResult().getAllowOnHoldPostingOrder() : null) != null && !getCustomerFeatureResponse.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse != null && allFeaturesResponse.getResult() != null ? allFeaturesResponse.getResult().getAllowOnHoldPostingOrder() : null)) {
                loginView.hideProgress();
                loginView.goNext(role, isParent);
            } else if (getCustomerFeatureResponse != null && getCustomerFeatureResponse.getResult() != null && getCustomerFeatureResponse.getResult().getCustomerFeatures() != null && getCustomerFeatureResponse.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                loginView.hideProgress();
                loginView.goNext(role, isParent);
            } else {
                loginView.hideProgress();
                PreferenceHandler.writeBoolean(activity, "IS_LOGIN", false);
                PreferenceHandler.removeKey(activity, "TOKEN");
                loginView.showHoldMessage(activity.getString(R.string.account_on_hold));
            }
        }else{
            loginView.hideProgress();
            loginView.goNext(role, isParent);
        }
    }
}
