/*
 * Shows the first group PDF from the cached customer features in a WebView, loading the viewer
 * address from Constants followed by that file name. When the view is built, the customer feature
 * and feature responses are read from shared preferences. The IS_PARENT flag then decides whether
 * the toolbar is set up through BaseFragment helpers or through the LoginActivity top bar, whose
 * right icon calls back onRightClick. That callback opens CommonPdfFragment when the notice board
 * feature is on, and otherwise starts MainActivity and finishes the current activity. The progress
 * bar shown before loading is hidden by the WebViewClient when a page finishes.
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

public class TargetMarketingFragment extends BaseFragment implements LoginActivity.OnRightIconClick {
    private View mTargetMarketingView;

    private WebView mWbPdf;
    /**
     * Cached copy read in initalizeView and used again by onRightClick, so it holds a value only
     * after the view has been built.
     */
    private GetCustomerFeatureResponse customerFeatures;
    private AllFeaturesResponse allFeaturesResponse;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTargetMarketingView = inflater.inflate(R.layout.frag_pdf_view, null);
        initalizeView();
        return mTargetMarketingView;
    }

    private void initalizeView() {
        mWbPdf = (WebView) mTargetMarketingView.findViewById(R.id.wbPdf);
        // The stored object is cast to the expected response type; a null result passes the cast,
        // and each later use checks for null.
        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity())
                .readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity())
                .readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);

        hideSearchBar();

        // The flag defaults to false when it was never stored, so that case takes the else branch.
        // The cast there requires the host activity to be a LoginActivity.
        if (PreferenceHandler.readBoolean(getActivity(), "IS_PARENT", false)) {
            showToolBar();
            hideSearchMenu();
            hideLogoutMenu();
            setHeaderBarTitle(getString(R.string.title_notice_board));
            showForwardMenu();
        } else {
            ((LoginActivity) getActivity()).showTopbar();
            ((LoginActivity) getActivity()).setOnRightIconClick(this);
        }
        mWbPdf = (WebView) mTargetMarketingView.findViewById(R.id.wbPdf);
        mWbPdf.setWebViewClient(new myWebClient());
        // Wide viewport together with overview mode fits the page width to the screen, and the
        // built-in zoom controls let the user enlarge it.
        mWbPdf.getSettings().setJavaScriptEnabled(true);
        mWbPdf.getSettings().setUseWideViewPort(true);
        mWbPdf.getSettings().setLoadWithOverviewMode(true);
        mWbPdf.getSettings().setBuiltInZoomControls(true);
        showProgressbar();
        // Each step of the cached response is null-checked, and the group list must not be empty,
        // because only entry 0 is loaded.
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getPDFDetails()
                != null && customerFeatures.getResult().getPDFDetails().getGroupDetails() != null
                && customerFeatures.getResult().getPDFDetails().getGroupDetails().size() > 0)
            mWbPdf.loadUrl(Constants.PDF_VIEWER + customerFeatures.getResult().getPDFDetails().getGroupDetails().get(0).getPdfFile());

    }

    /**
     * Keeps navigation inside this WebView: the URL is loaded in the same view, and returning true
     * stops the system from handling it elsewhere.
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
            // Hides the progress bar shown in initalizeView. It runs for every finished page,
            // including links followed inside the view.
            hideProgressbar();
        }

    }

    @Override
    public void onRightClick() {

        // Unlike the load condition, this check needs the notice board flag and non-null PDF
        // details, but not a non-empty group list.
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().
                getCustomerFeatures() != null && customerFeatures.getResult().
                getCustomerFeatures().isNoticeBoard() && customerFeatures.getResult().getPDFDetails() != null) {
            replaceFragment(R.id.activity_login_framelayout, new CommonPdfFragment(),
                    CommonPdfFragment.class.getSimpleName(), false, getContext());
        } else {
            startActivity(new Intent(getContext(), MainActivity.class));
            // Finishing the activity means that pressing back from MainActivity does not return to
            // it.
            getActivity().finish();
        }

    }
}
