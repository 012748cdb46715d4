/*
 * Loads invoice data for the invoices presenter. Both methods send a GetInvoicesParam to the
 * getInvoicesList endpoint and report through separate presenter callback interfaces.
 * getInvoicesList delivers the invoice list or a message. requestInvoices judges the reply by
 * response code and passes on only the message.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.InvoicesInteractor;
import com.tortario.android.model.GetInvoicesParam;
import com.tortario.android.model.GetInvoicesResponse;
import com.tortario.android.presentor.InvoicesPresentor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InvoicesInteractorImpl implements InvoicesInteractor {
    @Override
    public void getInvoicesList(Activity activity, GetInvoicesParam param, final InvoicesPresentor.OnGetInvoicesCompleted onGetInvoicesCompleted) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/api/").create(ApiEndpointInterface.class).getInvoicesList(param, new Callback<GetInvoicesResponse>() {
            @Override
            public void success(GetInvoicesResponse getInvoicesResponse, Response response) {
                // A null or empty list counts as a failure and passes the server's message;
                // transport errors give the localized server_error text.
                if (getInvoicesResponse.getResult() != null && getInvoicesResponse.getResult().size() > 0) {
                    onGetInvoicesCompleted.getInvoicesListSuccessfully(getInvoicesResponse.getResult());
                } else {
                    onGetInvoicesCompleted.getInvoicesListFail(getInvoicesResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onGetInvoicesCompleted.getInvoicesListFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void requestInvoices(Activity activity, GetInvoicesParam param, final InvoicesPresentor.OnRequestForInvoices onRequestForInvoices) {
        // Calls the same getInvoicesList endpoint as above, but judges the reply by its response
        // code instead of the list contents.
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/api/").create(ApiEndpointInterface.class).getInvoicesList(param, new Callback<GetInvoicesResponse>() {
            @Override
            public void success(GetInvoicesResponse response, Response response2) {
                if (response.getResponseCode().contains("200")) {
                    onRequestForInvoices.onRequestForInvoicesSuccessfully(response.getMessage());
                    onRequestForInvoices.fail();
                } else {
                    onRequestForInvoices.fail();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport errors call fail() with no message, so the caller has no reason text
                // to show.
                onRequestForInvoices.fail();
            }
        });
    }
}
