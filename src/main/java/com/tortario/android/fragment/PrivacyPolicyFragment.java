/*
 * Shows the privacy policy from an HTML file bundled in the app's assets, inside a WebView with
 * JavaScript enabled. A progress bar is shown before the load and hidden by the inner client when
 * the page finishes. The header back icon returns through the base class's back handling for the
 * login frame layout id.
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

public class PrivacyPolicyFragment extends BaseFragment {

    private View mPrivacyPolicyView;
    private WebView wbPrivacy;
    private ImageView fragHeaderBackIcon;

    /**
     * This empty Constructor generate Constructor
     */
    public PrivacyPolicyFragment() {
        super();
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPrivacyPolicyView = inflater.inflate(R.layout.frag_privacy_policy, null);
        initializeComponents();
        return mPrivacyPolicyView;
    }

    private void initializeComponents() {
        wbPrivacy = (WebView) mPrivacyPolicyView.findViewById(R.id.wbPrivacy);
        fragHeaderBackIcon = (ImageView) mPrivacyPolicyView.findViewById(R.id.frag_header_back_icon);
        // Shown before the client is attached and the load starts; only onPageFinished hides it
        // again.
        showProgressbar();
        wbPrivacy.setWebViewClient(new myWebClient());
        wbPrivacy.getSettings().setJavaScriptEnabled(true);
        wbPrivacy.loadUrl("file:///android_asset/privacy.html");
        fragHeaderBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back handling is delegated to the base class with the login frame layout id as
                // the container.
                onBackPress(R.id.activity_login_framelayout);
            }
        });


    }

    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links are loaded into this same WebView and true is returned, keeping the user on
            // this screen.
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
