/*
 * Shows the terms of use page bundled in the app's assets in a WebView. A progress bar stays up
 * until the page finishes loading. A header back icon asks BaseFragment to go back within the
 * login activity's frame layout.
 */
package com.tortario.android.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dormetec.R;
import com.tortario.android.base.BaseFragment;

public class TermsConditionFragment extends BaseFragment {

    private View mTermsConditionView;
    private WebView mWbTerms;
    private ImageView fragHeaderBackIcon;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTermsConditionView = inflater.inflate(R.layout.frag_terms_condition, null);
        initializeComponents();
        return mTermsConditionView;
    }

    private void initializeComponents() {

        mWbTerms = (WebView) mTermsConditionView.findViewById(R.id.wbTerms);
        fragHeaderBackIcon = (ImageView) mTermsConditionView.findViewById(R.id.frag_header_back_icon);
        // The progress bar is shown before the client is attached and the page is loaded, so the
        // finish callback always has a bar to hide.
        showProgressbar();
        mWbTerms.setWebViewClient(new myWebClient());
        mWbTerms.getSettings().setJavaScriptEnabled(true);
        mWbTerms.loadUrl("file:///android_asset/termsOfUse.html");

        fragHeaderBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPress(R.id.activity_login_framelayout);
            }
        });
    }


    /**
     * Loads every followed link in the same WebView and returns true, so the system does not
     * handle it. Each finished page hides the progress bar.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
