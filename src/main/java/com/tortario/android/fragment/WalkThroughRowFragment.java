/*
 * Builds one page of a walk-through carousel. newInstance packs the image resource, position,
 * title, HTML description and scale into the fragment's arguments, and onCreateView reads them
 * back to fill the row layout. The skip button calls WalkThroughActivity.skip, so this fragment
 * must be hosted by that activity. The scale is applied to the CarouselLinearLayout root.
 */
package com.tortario.android.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.activities.WalkThroughActivity;
import com.tortario.android.customview.CarouselLinearLayout;

public class WalkThroughRowFragment extends Fragment {

    /**
     * Fragment.instantiate creates the fragment by class name with the bundle as its arguments,
     * which the system restores when it recreates the fragment. Unboxing img for putInt throws a
     * NullPointerException if it is null.
     */
    public static Fragment newInstance(Activity context, int pos, Integer img, String name, String desc, float scale) {
        Bundle b = new Bundle();
        b.putInt("Image", img);
        b.putInt("position", pos);
        b.putString("Name", name);
        b.putString("Description", desc);
        b.putFloat("scale", scale);

        return Fragment.instantiate(context, WalkThroughRowFragment.class.getName(), b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is created.
        if (container == null) {
            return null;
        }

        LinearLayout l = (LinearLayout) inflater.inflate(R.layout.walk_through_row, container, false);

        this.getArguments().getInt("position");
        String _product_name = this.getArguments().getString("Name");
        String _product_desc = this.getArguments().getString("Description");
        // Bundle.getInt returns 0 when the key is missing.
        Integer _product_img = this.getArguments().getInt("Image");

        TextView tv_product_name = (TextView) l.findViewById(R.id.productName);
        TextView tv_product_desc = (TextView) l.findViewById(R.id.productDescription);
        ImageView tv_product_img = (ImageView) l.findViewById(R.id.productImage);
        Button tv_skip = (Button) l.findViewById(R.id.btnSkip);


        tv_product_desc.setTypeface(
                Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf")
        );
        tv_product_name.setTypeface(
                Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium_0.ttf")
        );
        tv_skip.setTypeface(
                Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light_0.ttf")
        );

        tv_product_img.setImageResource(_product_img);
        tv_product_name.setText(_product_name);
        // The description is parsed as HTML, so its markup is shown as formatted text rather than
        // as literal tags.
        tv_product_desc.setText(Html.fromHtml(_product_desc));

        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WalkThroughActivity)getActivity()).skip();
            }
        });

        CarouselLinearLayout root = (CarouselLinearLayout) l.findViewById(R.id.item_root);
        // The scale passed to newInstance is read from the arguments and given to the root through
        // setScaleBoth.
        float scale = this.getArguments().getFloat("scale");
        root.setScaleBoth(scale);

        return l;
    }
}
