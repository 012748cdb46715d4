package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.tortario.android.adapters.GetInvoicesListAdapter;
import com.tortario.android.interactor.InvoicesInteractor;
import com.tortario.android.interactorimpl.InvoicesInteractorImpl;
import com.tortario.android.model.GetInvoicesParam;
import com.tortario.android.model.GetInvoicesResponse;
import com.tortario.android.presentor.InvoicesPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.InvoicesView;

import java.util.List;

/**
 * Presenter for the invoices screen. It either lists the customer's invoices or, when invoice PDFs
 * are not offered, asks for the invoices of a date range to be sent by e-mail. It is its own
 * callback for both interactor calls.
 */
public class InvoicesPresentorImpl implements InvoicesPresentor, InvoicesPresentor.OnGetInvoicesCompleted, InvoicesPresentor.OnRequestForInvoices {
    private Activity activity;
    private InvoicesView invoicesView;
    private InvoicesInteractor invoicesInteractor;

    public InvoicesPresentorImpl(Activity activity, InvoicesView invoicesView) {
        this.activity = activity;
        this.invoicesView = invoicesView;
        invoicesInteractor = new InvoicesInteractorImpl();
    }

    @Override
    public void getInvoicesList() {
        if (CommonUtils.isOnline(activity)) {
            invoicesView.showProgress();
            GetInvoicesParam getInvoicesParam = new GetInvoicesParam();
            getInvoicesParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            getInvoicesParam.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            invoicesInteractor.getInvoicesList(activity, getInvoicesParam, this);
        } else {
            invoicesView.noInternet();
        }
    }

    @Override
    public void requestInvoiceRequest(String emailId, String fromDate, String toDate) {
        if (CommonUtils.isOnline(activity)) {
            invoicesView.showProgress();
            GetInvoicesParam getInvoicesParam = new GetInvoicesParam();
            getInvoicesParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            getInvoicesParam.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            // The dates arrive as the dialog built them (month-day-year).
            getInvoicesParam.setEmail(emailId);
            getInvoicesParam.setFromDate(fromDate);
            getInvoicesParam.setToDate(toDate);
            invoicesInteractor.requestInvoices(activity, getInvoicesParam, this);
        } else {
            invoicesView.noInternet();
        }
    }

    @Override
    public void getInvoicesListSuccessfully(List<GetInvoicesResponse.Result> result) {
        invoicesView.hideProgress();
        GetInvoicesListAdapter getInvoicesListAdapter = new GetInvoicesListAdapter(activity, result, invoicesView);
        invoicesView.setAdapter(getInvoicesListAdapter);
    }

    @Override
    public void getInvoicesListFail(String message) {
        // An empty list also arrives here, with the server's message.
        invoicesView.hideProgress();
        invoicesView.noInvoicesList(message);
    }

    @Override
    public void onRequestForInvoicesSuccessfully(String message) {
        invoicesView.hideProgress();
        invoicesView.setMessage(message);
    }

    /**
     * The interactor calls this after every request, successful or not, so it only ends the
     * request: the screen has nothing to list and moves on.
     */
    @Override
    public void fail() {
        invoicesView.hideProgress();
        invoicesView.goNext();
    }
}
