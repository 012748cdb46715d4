/*
 * Shows one message in full, with the text taken from the arguments bundle under MESSAGE_DETAIL.
 * The header gets a back icon and the message title, and the save, right and logout items are
 * hidden.
 */
package com.tortario.android.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.utils.Constants;

public class MessageDetailFragment extends BaseFragment {

    private View mMessageDetail;
    private TextView txtMessage;
    private String message;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates afresh on every call, so the text is read from the arguments again each time.
        mMessageDetail = inflater.inflate(R.layout.frag_message_detail, null);
        intializeUI(mMessageDetail);
        return mMessageDetail;
    }

    private void intializeUI(View view) {

        setHeaderBarleftIcon(R.drawable.back);
        setHeaderBarTitle(getString(R.string.title_message));

        txtMessage=(TextView)view.findViewById(R.id.txtMessage);
        txtMessage.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));

        hideSaveIcon();
        hideRightIcon();
        hideLogoutMenu();

        // The fragment must be created with arguments, because with no bundle getArguments returns
        // null and this line throws. A missing key only leaves the text empty.
        message=getArguments().getString(Constants.MESSAGE_DETAIL);
        txtMessage.setText(message);
    }
}
