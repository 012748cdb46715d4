/*
 * Declares fetching the invoice list and requesting invoices for an email over a date range. The
 * dates are plain strings, so the implementer decides their format.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.GetInvoicesResponse;

import java.util.List;

public interface InvoicesPresentor {
    public void getInvoicesList();
    public void requestInvoiceRequest(String emailId, String fromDate, String toDate);

    public interface OnGetInvoicesCompleted {
        void getInvoicesListFail(String message);
        void getInvoicesListSuccessfully(List<GetInvoicesResponse.Result> result);
    }

    public interface OnRequestForInvoices {
        /**
         * This failure callback carries no message.
         */
        void fail();
        void onRequestForInvoicesSuccessfully(String message);
    }
}
