/*
 * Inflates the order info layout with no parent and returns it as the fragment's content, running
 * findView after inflation and before the view is handed back to the base class.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormetec.R;
import com.tortario.android.base.BaseFragment;

public class OrderInfoFragment extends BaseFragment {
    private View mOrderInfoView;

    /**
     * This empty Constructor generate Constructor
     */
    public OrderInfoFragment() {
        super();
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating the layout for this fragment
        mOrderInfoView = inflater.inflate(R.layout.frag_order_info, null);
        findView();

        return mOrderInfoView;
    }

    private void findView() {

    }
}
