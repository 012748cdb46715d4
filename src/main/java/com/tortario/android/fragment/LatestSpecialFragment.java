/*
 * Shows the latest specials as a paged carousel with a "Showing n out of m" counter. Data arrives
 * two ways: the "LatestSpecial" Serializable argument, read each time the view is set up, and
 * later update calls from MainActivity, which this fragment registers with as listener. Both paths
 * build a new LatestSpecialAdapter, attach a scaling ShadowTransformer, go to page 0 and set the
 * counter. latestSpecialResult is shared with the page listener, which reads the list size each
 * time a page is selected. The root view is cached, but initializeUi runs again on every
 * setContentView, so the page listener is swapped rather than stacked.
 */
package com.tortario.android.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.adapters.LatestSpecialAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.customview.ShadowTransformer;
import com.tortario.android.customview.WrapContentViewPager;
import com.tortario.android.model.LatestSpecialResponse;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.LatestSpecialCallBack;

public class LatestSpecialFragment extends BaseFragment implements LatestSpecialCallBack {
    private View latestSpecialView;
    WrapContentViewPager mViewPager;
    LatestSpecialAdapter adapter;
    private TextView txtNoData, txtSliderNumber;
    /**
     * Raw densityDpi, compared below against the DisplayMetrics bucket constants; only an exact
     * match picks a case.
     */
    int density;
    private LatestSpecialResponse.Result latestSpecialResult;
    /**
     * Kept so a rerun of initializeUi can remove the old listener before adding a new one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    public View setContentView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflation is cached; the setup below repeats each time.
        if (latestSpecialView == null) {
            latestSpecialView = layoutInflater.inflate(R.layout.frag_latest_special, null);
        }
        initializeUi(latestSpecialView);
        return latestSpecialView;
    }

    private void initializeUi(View latestSpecialView) {

        density = getResources().getDisplayMetrics().densityDpi;

        final TextView header = (TextView) latestSpecialView.findViewById(R.id.header);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "SF-UI-Display-Semibold.ttf");
        header.setTypeface(typeface);
        txtNoData = (TextView) latestSpecialView.findViewById(R.id.txtNoData);

        txtSliderNumber = (TextView) latestSpecialView.findViewById(R.id.txtNumber);
        mViewPager = (WrapContentViewPager) latestSpecialView.findViewById(R.id.viewPager);

        ((MainActivity) getActivity()).setLatestSpecialListener(this);


        // Negative page margin per screen density so neighbouring pages peek in
        if (Utilities.isTablet(getActivity())) {
            // Tablets get one fixed margin whatever their density.
            mViewPager.setPageMargin(-530);
        } else {
            // For example, a phone reporting 420 dpi matches no bucket constant and gets the
            // default of -320.
            switch (density) {
                case DisplayMetrics.DENSITY_LOW:
                    mViewPager.setPageMargin(-50);
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    mViewPager.setPageMargin(-100);
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    mViewPager.setPageMargin(-180);
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    mViewPager.setPageMargin(-160);
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    mViewPager.setPageMargin(-250);
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    mViewPager.setPageMargin(-600);
                    break;
                default:
                    mViewPager.setPageMargin(-320);
                    break;
            }
        }

        // Without removal, each rerun would add another listener to the same cached ViewPager.
        if (pageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Positions start at zero, so selecting position 2 of a 5-item list shows "Showing
                // 3 out of 5".
                if (latestSpecialResult != null && latestSpecialResult.getLatestSpecials() != null)
                    txtSliderNumber.setText("Showing " + (position + 1) + " out of " + latestSpecialResult.getLatestSpecials().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mViewPager.addOnPageChangeListener(pageChangeListener);

        // getArguments must be non-null here; an absent "LatestSpecial" entry gives null and the
        // no-data branch.
        latestSpecialResult = (LatestSpecialResponse.Result) getArguments().getSerializable("LatestSpecial");

        // Only the result is null-checked; its list is read directly for the adapter and the
        // counter.
        if (latestSpecialResult != null) {
            adapter = new LatestSpecialAdapter(getActivity(), latestSpecialResult.getLatestSpecials(), getChildFragmentManager());

            mViewPager.setAdapter(adapter);
            ShadowTransformer mShadowTransformer = new ShadowTransformer(mViewPager, adapter, getContext());
            mViewPager.setPageTransformer(false, mShadowTransformer);
            mShadowTransformer.enableScaling(true);
            mViewPager.setCurrentItem(0, true);
            // Keeps up to three pages on each side of the current page attached.
            mViewPager.setOffscreenPageLimit(3);
            // Set directly, so with 4 specials it reads "Showing 1 out of 4" straight away.
            txtSliderNumber.setText("Showing " + "1" + " out of " + latestSpecialResult.getLatestSpecials().size());
        } else {
            mViewPager.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void update(LatestSpecialResponse.Result result) {

        // The adapter needs the activity and the child fragment manager, so a null result or a
        // detached fragment goes to the no-data state instead.
        if (result != null && getActivity() != null && isAdded()) {
            // Stored before the adapter swap so the page listener counts against the new list.
            latestSpecialResult = result;
            mViewPager.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
            // Unlike the first path, this one restores the counter, since the else branch below
            // hides it.
            txtSliderNumber.setVisibility(View.VISIBLE);
            adapter = new LatestSpecialAdapter(getActivity(), result.getLatestSpecials(), getChildFragmentManager());
            mViewPager.setAdapter(adapter);
            ShadowTransformer mShadowTransformer = new ShadowTransformer(mViewPager, adapter, getContext());
            mViewPager.setPageTransformer(false, mShadowTransformer);

            mShadowTransformer.enableScaling(true);
            mViewPager.setCurrentItem(0, true);
            mViewPager.setOffscreenPageLimit(3);
            txtSliderNumber.setText("Showing " + "1" + " out of " + result.getLatestSpecials().size());
        } else {
            mViewPager.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
            txtSliderNumber.setVisibility(View.GONE);
        }

    }
}
