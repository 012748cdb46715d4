/*
 * Declares two invoice requests that share the same GetInvoicesParam: one fetches the invoice
 * list, the other submits a request for invoices. Each answers through its own InvoicesPresentor
 * callback.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.GetInvoicesParam;
import com.tortario.android.presentor.InvoicesPresentor;

public interface InvoicesInteractor {
    public void getInvoicesList(Activity activity, GetInvoicesParam param, InvoicesPresentor.OnGetInvoicesCompleted onGetInvoicesCompleted);
    public void requestInvoices(Activity activity, GetInvoicesParam param, InvoicesPresentor.OnRequestForInvoices onRequestForInvoices);
}
