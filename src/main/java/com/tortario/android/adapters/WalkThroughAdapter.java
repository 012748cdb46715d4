/*
 * Supplies walkthrough fragments to a ViewPager and, as the pager's page transformer, scales each
 * page by its distance from the centre. getItem gives the first page a starting scale of 1.0 and
 * every other page 0.7. After that, transformPage rescales pages continuously while swiping.
 */
package com.tortario.android.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dormetec.R;
import com.tortario.android.customview.CarouselLinearLayout;
import com.tortario.android.fragment.WalkThroughRowFragment;
import com.tortario.android.model.WalkThrough;

import java.util.List;

public class WalkThroughAdapter extends FragmentPagerAdapter implements ViewPager.PageTransformer {

    private List<WalkThrough> mList;
    private Activity mContext;
    private float mScale;
    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.7f;
    /**
     * 1.0 − 0.7, or about 0.3: the amount a page shrinks per full page of offset.
     */
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

    public WalkThroughAdapter(Activity context, List<WalkThrough> list, FragmentManager fm) {
        super(fm);
        mList = list;
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // mScale is a field overwritten on each call, so it only holds the value for the
            // fragment being created.
            mScale = BIG_SCALE;
        } else {
            mScale = SMALL_SCALE;
        }
        return WalkThroughRowFragment.newInstance(mContext, position, mList.get(position).getImgSource(), mList.get(position).getProductName(), mList.get(position).getProductDescription(), mScale);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public void transformPage(View page, float position) {
        CarouselLinearLayout carouselLinearLayout = page.findViewById(R.id.item_root);
        // If the position is 0 then we are already on the screen, so the page keeps the full scale
        //if position is greater than 0-- when going to right screen---or less than 0-- when going to left screen.
        float mScaleIn = position > 0 ? (BIG_SCALE - DIFF_SCALE * position) : (DIFF_SCALE * position + BIG_SCALE);
        // The formula works out to 1 − 0.3 × |position|. For example, position 0.5 gives 0.85, −2
        // gives 0.4, and 4 gives −0.2, which is clamped to 0.
        carouselLinearLayout.setScaleBoth(mScaleIn < 0 ? 0 : mScaleIn);
    }
}
