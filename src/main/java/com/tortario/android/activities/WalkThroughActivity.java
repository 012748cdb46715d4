/*
 * Shows the onboarding pager of product-category slides before login. onCreate locks the
 * orientation by device type, plays a split entry animation on Lollipop and later, builds the
 * slide list, and hands it to WalkThroughAdapter. The adapter serves both as the page source and
 * as the page transformer. Negative page margins, chosen by tablet or screen density, make
 * neighbouring slides overlap the current one. skip leaves for LoginActivity.
 */
package com.tortario.android.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.adapters.WalkThroughAdapter;
import com.tortario.android.customview.WrapContentViewPager;
import com.tortario.android.model.WalkThrough;
import com.tortario.android.utils.ActivitySplitAnimationUtil;
import com.tortario.android.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class WalkThroughActivity extends AppCompatActivity {
    private WrapContentViewPager mViewPager;
    private WalkThroughAdapter adapter;
    List<WalkThrough> mList;
    private List<CardView> views;
    int density;
    TextView txtWholeSale, txtWhole;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is requested before setContentView, so the layout is inflated in the locked
        // orientation.
        if (Utilities.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // prepareAnimation must run before setContentView and animate after it. Exceptions from
        // either step are printed and swallowed, so the screen still opens without the effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                ActivitySplitAnimationUtil.prepareAnimation(WalkThroughActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setContentView(R.layout.activity_walkthrough);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Runs the split animation over 1500 ms.
                ActivitySplitAnimationUtil.animate(WalkThroughActivity.this, 1500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Must run before the adapter is built, because mList is passed to its constructor.
        settingData();
        mViewPager = (WrapContentViewPager) findViewById(R.id.viewPager);
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        density = metrics.densityDpi;
        txtWholeSale = (TextView) findViewById(R.id.txtWholeSale);
        txtWhole = (TextView) findViewById(R.id.txtWhole);
        txtWholeSale.setTypeface(Typeface.createFromAsset(getAssets(), "SF-UI-Display-Semibold.ttf"));
        txtWhole.setTypeface(Typeface.createFromAsset(getAssets(), "SF-UI-Display-Regular.ttf"));
        adapter = new WalkThroughAdapter(WalkThroughActivity.this, mList, getSupportFragmentManager());
        mViewPager.setAdapter(adapter);

        // The false argument keeps the normal drawing order, so later pages are drawn over earlier
        // ones.
        mViewPager.setPageTransformer(false, adapter);
        mViewPager.setCurrentItem(0);
        // Keeps three pages on each side alive, so overlapping neighbours stay rendered while
        // swiping.
        mViewPager.setOffscreenPageLimit(3);
        if (Utilities.isTablet(this)) {
            // setPageMargin takes pixels, and a negative value pulls adjacent pages in over the
            // current one; tablets use one fixed overlap of 530 px.
            mViewPager.setPageMargin(-530);
        } else {
            // The density must match a bucket exactly; any other value, such as 420 or 560 dpi,
            // falls to the default of -320 px.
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
                    mViewPager.setPageMargin(-165);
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
    }

    /**
     * Fills the ten slides in display order, each with a title, a description and a drawable.
     * views receives one null placeholder per slide, so its indexes line up with mList.
     */
    private void settingData() {
        mList = new ArrayList<WalkThrough>();
        views = new ArrayList<>();
        mList.add(new WalkThrough(getString(R.string.title_beverages), getString(R.string.desc_beverages), R.drawable.ic_beverages));
        views.add(null);
        mList.add(new WalkThrough(getString(R.string.tittle_sea_food), getString(R.string.desc_sea_food), R.drawable.ic_seafood));
        views.add(null);
        mList.add(new WalkThrough(getString(R.string.tittle_meat), getString(R.string.desc_meat), R.drawable.ic_meat));
        views.add(null);
        mList.add(new WalkThrough(getString(R.string.tittle_dry_good), getString(R.string.desc_dry_goods), R.drawable.ic_drygoods));
        views.add(null);
        mList.add(new WalkThrough(getString(R.string.tittle_coffee), getString(R.string.desc_coffee), R.drawable.ic_coffee));
        views.add(null);
        mList.add(new WalkThrough(getString(R.string.tittle_produce), getString(R.string.desc_produce), R.drawable.ic_produce));
        views.add(null);
        mList.add(new WalkThrough(getString(R.string.tittle_packaging), getString(R.string.desc_packaging), R.drawable.ic_packaging));
        views.add(null);
        mList.add(new WalkThrough(getString(R.string.tittle_gifts), getString(R.string.desc_gifts), R.drawable.ic_gifts));
        views.add(null);
        mList.add(new WalkThrough(getString(R.string.tittle_poultry), getString(R.string.desc_poultry), R.drawable.ic_poultry));
        views.add(null);
        mList.add(new WalkThrough(getString(R.string.tittle_product), getString(R.string.desc_product), R.drawable.ic_product));
        views.add(null);
    }

    /**
     * Uses a plain startActivity without the split animation; finish drops the walkthrough from
     * the back stack, so Back does not return to it.
     */
    public void skip() {
        Intent i = new Intent(WalkThroughActivity.this, LoginActivity.class);
        startActivity(i);
        finish();

    }
}
