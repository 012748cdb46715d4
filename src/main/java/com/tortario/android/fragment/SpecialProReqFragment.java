/*
 * Inflates the special product request layout, finds its submit button and request text field, and
 * gives the button a font loaded from the app's assets. Clicks on the button are sent to this
 * fragment's onClick, which first passes them to BaseFragment.
 */
package com.tortario.android.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dormetec.R;
import com.tortario.android.base.BaseFragment;

public class SpecialProReqFragment extends BaseFragment {

    private View mSplProdReqView;
    private Button btnSubmit;
    private EditText etProductReq;


    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and kept in a field, because initializeUi finds its child
        // views through this reference.
        mSplProdReqView = inflater.inflate(R.layout.dialog_spl_product_req, null);
        initializeUi();
        return mSplProdReqView;
    }

    private void initializeUi() {
        btnSubmit = (Button) mSplProdReqView.findViewById(R.id.btnSubmit);
        etProductReq = (EditText) mSplProdReqView.findViewById(R.id.etProductReq);

        // createFromAsset reads the font file from the assets each time, so the fragment must
        // already be attached to an activity here.
        btnSubmit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light_0.ttf"));

        // Passing this works only because BaseFragment implements View.OnClickListener.
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }


}
