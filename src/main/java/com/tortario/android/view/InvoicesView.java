/*
 * Contract for an invoice-list screen: progress toggles, no-internet and empty-list notices, the
 * list adapter, messages, navigation, and opening a PDF by path and invoice number.
 */
package com.tortario.android.view;

import com.tortario.android.adapters.GetInvoicesListAdapter;

public interface InvoicesView {
    public void goNext();
    public void hideProgress();
    public void noInternet();
    public void noInvoicesList(String message);
    public void openPdf(String pdfPath, String invoices_number);
    public void setAdapter(GetInvoicesListAdapter getInvoicesListAdapter);
    public void setMessage(String message);
    public void showProgress();
}
