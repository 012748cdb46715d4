/*
 * Signs the user in and loads the customer's feature settings. login sends the credentials and
 * device details, sorts the user into sales rep or customer by role, and stores the token, user
 * ID, email, name and role in preferences. When the error body can be read, a failure reports the
 * server's error_description. getCustomerFeature fetches the feature response, caches it in shared
 * preferences and then notifies the same login callback.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.LoginInteractor;
import com.tortario.android.model.ErrorResponse;
import com.tortario.android.model.GetCustomerFeature;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.LoginParam;
import com.tortario.android.model.LoginResponse;
import com.tortario.android.presentor.LoginPresentor;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginInteractorImpl implements LoginInteractor {
    @Override
    public void login(final Activity activity, LoginParam loginParam, final LoginPresentor.OnLoginResponse onLoginResponse) {
        // The credentials, grant type, device token and device type are passed as separate
        // arguments rather than as one body object.
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/api/").create(ApiEndpointInterface.class).login(loginParam.getUserName(), loginParam.getPassword(), loginParam.getGrentType(), loginParam.getDeviceToken(), loginParam.getDeviceType(), new Callback<LoginResponse>() {
            @Override
            public void success(LoginResponse loginResponse, Response response) {
                // A reply counts as a login only when it carries an access token; otherwise its
                // error_description is shown.
                if (loginResponse.getAccess_token() != null) {
                    // The role is compared with Constants.KES_SALES_REP. A match sends
                    // KEY_USER_TYPE_SALES_REP, any other role sends KEY_USER_TYPE_CUSTOMER, and
                    // the raw role is passed along as well.
                    if (loginResponse.getRole().equals(Constants.KES_SALES_REP)) {
                        onLoginResponse.onSuccessfullyLogin(loginResponse.getUserID(),loginResponse.getCustomerID(),Constants.KEY_USER_TYPE_SALES_REP,loginResponse.getRole(),loginResponse.isParent());
                    } else {
                        onLoginResponse.onSuccessfullyLogin(loginResponse.getUserID(),loginResponse.getCustomerID(),Constants.KEY_USER_TYPE_CUSTOMER,loginResponse.getRole(),loginResponse.isParent());
                    }
                    // Preferences are written after onSuccessfullyLogin returns, so code run
                    // inside that callback still sees values from any earlier session.
                    PreferenceHandler.writeString(activity, "TOKEN", loginResponse.getAccess_token());
                    // The user ID must be a decimal integer string, since Integer.parseInt throws
                    // NumberFormatException otherwise; it is stored both as an integer and as the
                    // original string.
                    PreferenceHandler.writeInteger(activity, "USER_ID", Integer.parseInt(loginResponse.getUserID()));
                    PreferenceHandler.writeString(activity, PreferenceHandler.UID, loginResponse.getUserID());
                    PreferenceHandler.writeString(activity, "USER_EMAIL",loginParam.getUserName());
                    PreferenceHandler.writeString(activity, "PASSWORD", loginParam.getPassword());
                    PreferenceHandler.writeString(activity, "USER_NAME", loginResponse.getName());
                    PreferenceHandler.writeString(activity, PreferenceHandler.USER_TYPE, loginResponse.getRole());
                } else {
                    onLoginResponse.onFail(loginResponse.getError_description());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // An error body from the server carries the reason for the failed login
                if(error.getResponse()!=null) {
                    try {
                        // getBodyAs converts the error body into an ErrorResponse; if conversion
                        // throws, the catch shows the localized server_error text instead.
                        ErrorResponse errorResponse1=(ErrorResponse) error.getBodyAs(ErrorResponse.class);
                        onLoginResponse.onFail(errorResponse1.getError_description());
                    }catch (Exception e){
                        e.printStackTrace();
                        onLoginResponse.onFail(activity.getString(R.string.server_error));
                    }
                }else {
                    // With no response at all, as with a network error, there is no body to read.
                    onLoginResponse.onFail(activity.getString(R.string.server_error));
                }
            }
        });
    }

    @Override
    public void getCustomerFeature(final Activity activity, GetCustomerFeature feature, final LoginPresentor.OnLoginResponse onLoginResponse) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/api/").create(ApiEndpointInterface.class).getCustomerFeature(feature, new Callback<GetCustomerFeatureResponse>() {
            @Override
            public void success(GetCustomerFeatureResponse getCustomerFeatureResponse, Response response) {
                if (getCustomerFeatureResponse.getResponseCode().equals("200")) {
                    // The feature response is cached before the callback, so the presenter can
                    // read it from PEOPLE_PREFERENCES under KEY_CUSTOMER_FAETURE straight away.
                    Utilities.getInstance(activity).writeObjectOnSharedPreference("PEOPLE_PREFERENCES",getCustomerFeatureResponse, PreferenceHandler.KEY_CUSTOMER_FAETURE);
                    onLoginResponse.onSuceess(getCustomerFeatureResponse);
                } else {
                    // Any code other than exactly "200" shows the generic server_error text, not
                    // the server's message.
                    onLoginResponse.onFail(activity.getString(R.string.server_error));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onLoginResponse.onFail(activity.getString(R.string.server_error));
            }
        });
    }


}
