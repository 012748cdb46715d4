/*
 * Shows the delivery screen. Each setContentView call inflates the layout, sets the delivery title
 * and side-menu icon, and looks up the delivery RecyclerView.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormetec.R;
import com.tortario.android.base.BaseFragment;

public class CheckDeliveryFragment extends BaseFragment {

    private View mCheckDeliveryView;

    private RecyclerView rvListCheckDelivery;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the cached views elsewhere, this inflates a fresh layout on every call, so
        // nothing is kept between calls.
        mCheckDeliveryView = inflater.inflate(R.layout.frag_check_delivery, null);
        initializeView();
        return mCheckDeliveryView;
    }

    private void initializeView() {
        setHeaderBarTitle(getString(R.string.title_delivery));
        setHeaderBarleftIcon(R.drawable.ic_sidemenu_menu);
        rvListCheckDelivery = (RecyclerView) mCheckDeliveryView.findViewById(R.id.rvListCheckDelivery);

    }
}
