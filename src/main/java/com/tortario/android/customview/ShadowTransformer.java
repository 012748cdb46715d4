package com.tortario.android.customview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

import com.dormetec.R;

/**
 * Page transformer for the card carousel: the card in the middle is raised (its shadow grows up
 * to its maximum elevation) and, with scaling on, drawn slightly larger; cards further from the
 * middle fall back to their resting elevation and size.
 * <p>
 * A page's card is the CardView with id cardView. Its resting elevation is taken as one eighth
 * of its maximum elevation (the page sets the maximum to eight times the resting value).
 */
public class ShadowTransformer implements ViewPager.PageTransformer {

    /**
     * Extra size of the middle card when scaling is on (10 %).
     */
    private static final float SCALE_EXTRA = 0.1f;
    private static final float MAX_ELEVATION_FACTOR = 8f;

    private final ViewPager mViewPager;
    private boolean mScalingEnabled;

    /**
     * The pages are read from the pager's own child views, so the adapter and context are not
     * needed after construction.
     */
    public ShadowTransformer(ViewPager viewPager, PagerAdapter adapter, Context context) {
        mViewPager = viewPager;
    }

    /**
     * Turns the enlarging of the middle card on or off; when turned off, the pages showing get
     * their normal size back.
     */
    public void enableScaling(boolean enable) {
        mScalingEnabled = enable;
        if (!enable) {
            for (int i = 0; i < mViewPager.getChildCount(); i++) {
                View page = mViewPager.getChildAt(i);
                page.setScaleX(1f);
                page.setScaleY(1f);
            }
        }
    }

    @Override
    public void transformPage(View page, float position) {
        // 1 for the page in the middle, 0 for a page one width (or more) away
        float closeness = Math.max(0f, 1f - Math.abs(position));

        CardView cardView = (CardView) page.findViewById(R.id.cardView);
        if (cardView != null) {
            float maxElevation = cardView.getMaxCardElevation();
            float baseElevation = maxElevation / MAX_ELEVATION_FACTOR;
            cardView.setCardElevation(baseElevation + (maxElevation - baseElevation) * closeness);
        }

        if (mScalingEnabled) {
            float scale = 1f + SCALE_EXTRA * closeness;
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
