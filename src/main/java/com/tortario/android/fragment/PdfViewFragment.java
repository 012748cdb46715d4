/*
 * Displays an invoice document in a WebView under a header titled with the invoice number. The
 * fragment must be created with an arguments Bundle that holds the document path and invoice
 * number. The page loaded is the viewer URL constant followed directly by that path. A progress
 * bar is shown before loading, and the inner client hides it once the page finishes.
 */
package com.tortario.android.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dormetec.R;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.utils.Constants;

public class PdfViewFragment extends BaseFragment{

    private View mPdfView;
    private WebView mWbPdf;
    private String mPdf;
    private String mInvoiceNumber;
    public PdfViewFragment() {
        super();
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating the layout for this fragment
        mPdfView = inflater.inflate(R.layout.frag_pdf_view, null);
        intializeView(mPdfView);
        return mPdfView;
    }
    private  void intializeView(View pdfView)
    {
        mPdf= getArguments().getString(Constants.PDF_PATH);
        mInvoiceNumber=getArguments().getString(Constants.KEY_INVOICES_NUMBER);
        // If the invoice number argument is missing, string concatenation appends the text null
        // after the label.
        setHeaderBarTitle(getString(R.string.label_invoice)+" "+mInvoiceNumber);
        setHeaderBarleftIcon(R.drawable.back);
        showMenuCartIcon();
        showOptionMenu();
        hideLogoutMenu();
        mWbPdf=(WebView)pdfView.findViewById(R.id.wbPdf);
        mWbPdf.setWebViewClient(new myWebClient());
        mWbPdf.getSettings().setJavaScriptEnabled(true);
        // Wide viewport plus overview mode make the page open zoomed out to fit the screen, with
        // built-in zoom controls for enlarging it.
        mWbPdf.getSettings().setUseWideViewPort(true);
        mWbPdf.getSettings().setLoadWithOverviewMode(true);
        mWbPdf.getSettings().setBuiltInZoomControls(true);
        showProgressbar();
        mWbPdf.loadUrl(Constants.PDF_VIEWER  +  mPdf);
    }

    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is reloaded in this same WebView and true is returned, so navigation
            // stays inside it instead of going to another app.
            view.loadUrl(url);

            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgressbar();
        }
    }


}
