/*
 * Inflates the PDF-view layout on each setContentView call and keeps a reference to its WebView in
 * mWbPdf.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dormetec.R;
import com.tortario.android.base.BaseFragment;

public class NoticeBoardFragment extends BaseFragment {

    private View mNoticeBoardView;
    private WebView mWbPdf;


    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mNoticeBoardView = inflater.inflate(R.layout.frag_pdf_view, null);
        initalizeView();

        return mNoticeBoardView;
    }

    private void initalizeView() {
        // The lookup needs a view with id wbPdf in the inflated layout, or mWbPdf stays null.
        mWbPdf = (WebView) mNoticeBoardView.findViewById(R.id.wbPdf);


    }
}
