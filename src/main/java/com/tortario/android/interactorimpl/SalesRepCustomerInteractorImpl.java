/*
 * Fetches data for a sales rep's customer screens: the rep's customers, child customers, and the
 * customer feature record, which is requested in three ways. Every method builds its own endpoint
 * proxy through RetroUtils and reports back through a SalesRepCustomerPresentor.OnComplete
 * listener. The feature calls also write to preferences, storing either the feature response with
 * the chosen customer ID or a default run number. These writes happen before any navigation
 * callback fires.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;
import android.util.Log;

import com.dormetec.R;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.SalesRepCustomerInteractor;
import com.tortario.android.model.ChildCustomerResponse;
import com.tortario.android.model.GetCustomerFeature;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetRepCustomerParam;
import com.tortario.android.model.GetRepCustomerResponse;
import com.tortario.android.presentor.SalesRepCustomerPresentor;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SalesRepCustomerInteractorImpl implements SalesRepCustomerInteractor {
    @Override
    public void getRepCustomer(final Activity activity, GetRepCustomerParam param, final SalesRepCustomerPresentor.OnComplete onComplete) {
        ApiEndpointInterface repo = RetroUtils.getHostAdapter(activity, "https://api.example/service/").create(ApiEndpointInterface.class);
        repo.getRepCustomers(param, new Callback<GetRepCustomerResponse>() {
            @Override
            public void success(GetRepCustomerResponse getRepCustomerResponse, Response response) {
                // Success needs a non-null result with at least one customer. An empty list is
                // sent to onFail with the server message, and the whole response object, not just
                // the list, goes to onSuccessfullyList.
                if (getRepCustomerResponse != null && getRepCustomerResponse.getResult() != null && getRepCustomerResponse.getResult().getCustomers().size() > 0) {
                    onComplete.onSuccessfullyList(getRepCustomerResponse);
                } else {
                    onComplete.onFail(getRepCustomerResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {

                // Network failures surface as the localized server_error text.
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void getCustomerFeature(final Activity activity, final GetCustomerFeature getCustomerFeatureParam , final SalesRepCustomerPresentor.OnComplete onComplete) {
        ApiEndpointInterface repo = RetroUtils.getHostAdapter(activity, "https://api.example/service/").create(ApiEndpointInterface.class);
        repo.getCustomerFeature(getCustomerFeatureParam, new Callback<GetCustomerFeatureResponse>() {
            @Override
            public void success(GetCustomerFeatureResponse SwitchUserResponse, Response response){

                // The response is stored through Utilities under the name PEOPLE_PREFERENCES and
                // the key KEY_CUSTOMER_FAETURE, whatever its content. The customer ID taken from
                // the request parameter, not from the reply, is stored next. Both writes finish
                // before goCustomerApp is called.
                Utilities.getInstance(activity).writeObjectOnSharedPreference("PEOPLE_PREFERENCES", SwitchUserResponse, PreferenceHandler.KEY_CUSTOMER_FAETURE);
                PreferenceHandler.writeInteger(activity,PreferenceHandler.CUSTOMER_ID,getCustomerFeatureParam.getCustomerID());
                onComplete.goCustomerApp();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("testing","error");
                // On failure neither preference is touched, so the previously stored feature and
                // customer ID stay in place.
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void getCustomerFeatureForRep(final Activity activity, final GetCustomerFeature getCustomerFeatureParam , final SalesRepCustomerPresentor.OnComplete onComplete) {
        ApiEndpointInterface repo = RetroUtils.getHostAdapter(activity, "https://api.example/service/").create(ApiEndpointInterface.class);
        repo.getCustomerFeature(getCustomerFeatureParam, new Callback<GetCustomerFeatureResponse>() {
            @Override
            public void success(GetCustomerFeatureResponse SwitchUserResponse, Response response){

                // Makes the same two writes as getCustomerFeature, but no listener method runs on
                // success, so completion shows only in the stored values; failure still calls
                // onFail.
                Utilities.getInstance(activity).writeObjectOnSharedPreference("PEOPLE_PREFERENCES", SwitchUserResponse, PreferenceHandler.KEY_CUSTOMER_FAETURE);
                PreferenceHandler.writeInteger(activity,PreferenceHandler.CUSTOMER_ID,getCustomerFeatureParam.getCustomerID());

            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("testing","error");
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void getRunNumberFeature(final Activity mActivity, GetCustomerFeature feature, final SalesRepCustomerPresentor.OnComplete onComplete) {
        ApiEndpointInterface repo = RetroUtils.getHostAdapter(mActivity, "https://api.example/service/").create(ApiEndpointInterface.class);
        repo.getCustomerFeature(feature, new Callback<GetCustomerFeatureResponse>() {
            @Override
            public void success(GetCustomerFeatureResponse customerFeatureResponse, Response response) {
                // The run number is saved under KEY_DEFAULT_RUN_NUMBER only when the result's
                // contact-details list is non-empty and the first customer-details entry has a
                // non-null run number; otherwise the stored default is left unchanged.
                if(customerFeatureResponse != null && customerFeatureResponse.getResult() != null && customerFeatureResponse.getResult().getContactDetails().size() > 0)
                {
                    if(customerFeatureResponse.getResult().getCustomerDetails().get(0).getRunNo() != null)
                    PreferenceHandler.writeString(mActivity, "KEY_DEFAULT_RUN_NUMBER", customerFeatureResponse.getResult().getCustomerDetails().get(0).getRunNo());
                }
                // runNumberGetApp is called on every successful reply, whether or not a run number
                // was saved.
                onComplete.runNumberGetApp();
            }

            @Override
            public void failure(RetrofitError error) {
                onComplete.onFail(mActivity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void getChildCustomer(final Activity activity, GetRepCustomerParam param, final SalesRepCustomerPresentor.OnComplete onComplete) {
        ApiEndpointInterface repo = RetroUtils.getHostAdapter(activity, "https://api.example/service/").create(ApiEndpointInterface.class);
        repo.getChildCustomers(param, new Callback<ChildCustomerResponse>() {
            @Override
            public void success(ChildCustomerResponse getRepCustomerResponse, Response response) {
                // Follows the same rule as getRepCustomer, applied to the child-customer list,
                // with onChildCustomerSuccessfullyList receiving the full response.
                if (getRepCustomerResponse != null && getRepCustomerResponse.getResult() != null && getRepCustomerResponse.getResult().getChildCustomers().size() > 0) {
                    onComplete.onChildCustomerSuccessfullyList(getRepCustomerResponse);
                } else {
                    onComplete.onFail(getRepCustomerResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {

                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }
}
