/*
 * Shows a PDF in a WebView. The address is Constants.PDF_VIEWER followed by the PDF file name from
 * the customer feature data saved in shared preferences. The toolbar depends on IS_PARENT: parent
 * users get the MainActivity toolbar with a forward menu, while others get the LoginActivity top
 * bar, whose right icon calls onRightClick to open MainActivity and finish the current activity.
 * The inner web client shows the progress bar while a page loads and keeps every navigation inside
 * the WebView.
 */
package com.tortario.android.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dormetec.R;
import com.tortario.android.activities.LoginActivity;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;

public class CommonPdfFragment extends BaseFragment implements LoginActivity.OnRightIconClick, MainActivity.OnRightIconClick {
    private View mCommonPdfView;
    private WebView mWbPdf;
    private GetCustomerFeatureResponse customerFeatures;
    private AllFeaturesResponse allFeaturesResponse;

    @Override
    public View setContentView(LayoutInflater inflater,
                               ViewGroup container, Bundle savedInstanceState) {
        mCommonPdfView = inflater.inflate(R.layout.frag_pdf_view, null);
        initalizeView();
        return mCommonPdfView;
    }

    /**
     * When IS_PARENT is false, the host activity must be a LoginActivity, or the cast throws
     * ClassCastException.
     */
    private void initalizeView() {
        mWbPdf = mCommonPdfView.findViewById(R.id.wbPdf);
        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        if (PreferenceHandler.readBoolean(getActivity(), "IS_PARENT",false)) {
            showToolBar();
            setHeaderBarTitle(getString(R.string.title_notice_board));
            hideSearchMenu();
            hideLogoutMenu();
            showForwardMenu();
        }else {
            ((LoginActivity) getActivity()).showTopbar();
            ((LoginActivity) getActivity()).setOnRightIconClick(this);
        }
        mWbPdf = mCommonPdfView.findViewById(R.id.wbPdf);
        mWbPdf.setWebViewClient(new myWebClient());
        mWbPdf.getSettings().setJavaScriptEnabled(true);
        // Wide viewport together with overview mode scales the page to fit the screen width; zoom
        // controls let the user enlarge it.
        mWbPdf.getSettings().setUseWideViewPort(true);
        mWbPdf.getSettings().setLoadWithOverviewMode(true);
        mWbPdf.getSettings().setBuiltInZoomControls(true);
        // Nothing is loaded when the stored feature data or its PDF details are missing, so the
        // WebView stays blank.
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getPDFDetails() != null) {
            mWbPdf.loadUrl(Constants.PDF_VIEWER + customerFeatures.getResult().getPDFDetails().getPdfFile());
        }
    }

    /**
     * Links the WebView's page-load events to the fragment's progress bar.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgressbar();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here keeps link navigation in this WebView
            // instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgressbar();
        }
    }

    @Override
    public void onRightClick() {
        // The current activity is finished after MainActivity starts, so Back does not return to
        // this screen.
        startActivity(new Intent(getContext(), MainActivity.class));
        getActivity().finish();
    }
}
