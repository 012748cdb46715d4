/*
 * Builds the toolbar header once, caches it, and lets other screens change its title, icons,
 * background and visibility through public setters. Most setters use mToolBar or the icon views
 * directly, so they need setContentView to have run first. Only showToolBar and hideToolBar check
 * for null. setLeftIcon sets the showingBackIcon flag and locks or unlocks the host MainActivity's
 * drawer. onClick reads that flag to choose between back navigation and toggling the drawer. Taps
 * on the toolbar's navigation icon are forwarded to the left icon, so both go through one handler.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.base.BaseFragment;

public class HeaderFragment extends BaseFragment {

    /**
     * Cached root view; the null check in setContentView means inflation and listener wiring
     * happen only once per fragment instance.
     */
    private View mHeaderView;

    // Views
    private ImageView mLeftIcon;
    private ImageView mRightIcon;
    ImageView mSaveRightIcon;
    private TextView mTitle;
    private Toolbar mToolBar;

    /**
     * True only while the last setLeftIcon call passed R.drawable.back.
     */
    boolean showingBackIcon = false;

    public interface OnBackIconClick {
        void onClick();
    }

    @Override
    public View setContentView(LayoutInflater layoutInflater, ViewGroup container,
                               Bundle savedInstanceState) {
        // On later calls the cached view comes back with whatever title and icon state the setters
        // left on it.
        if (mHeaderView == null) {
            // Inflated with a null parent, so layout params declared on the layout's root element
            // are not applied here.
            mHeaderView = layoutInflater.inflate(R.layout.frag_header, null);

            initializeComponents();
        }

        return mHeaderView;
    }

    private void initializeComponents() {

        mToolBar = (Toolbar) mHeaderView.findViewById(R.id.frag_header_toolbar);
        mRightIcon = (ImageView) mToolBar.findViewById(R.id.frag_header_right_icon);
        mTitle = (TextView) mToolBar.findViewById(R.id.frag_header_title);
        mLeftIcon = (ImageView) mToolBar.findViewById(R.id.frag_header_left_icon);
        mSaveRightIcon = (ImageView) mToolBar.findViewById(R.id.frag_header_icon);
        // The fragment is the listener for all three icons, but its onClick only handles the left
        // icon's id; every other click only reaches super.onClick.
        mRightIcon.setOnClickListener(this);
        mLeftIcon.setOnClickListener(this);
        mSaveRightIcon.setOnClickListener(this);
        mRightIcon.setVisibility(View.VISIBLE);
        mSaveRightIcon.setVisibility(View.VISIBLE);
    }


    public void setTitle(String title) {
        // Sets the Toolbar's own title, not the mTitle TextView.
        mToolBar.setTitle(title);
    }

    public void setHeaderVisibility(int visibility) {
    }

    public void setRightIcon(int drawableResourceId) {
        // The drawable comes from the base class's setVectorBackground, while setSaveRightIcon
        // loads its drawable straight from resources.
        mRightIcon.setImageDrawable(setVectorBackground(drawableResourceId));

    }

    public void setSaveRightIcon(int drawableResourceId) {
        mSaveRightIcon.setImageDrawable(getResources().getDrawable(drawableResourceId));

    }

    @Override
    public void setHeaderBackground(int drawableResourceId) {

        mToolBar.setBackgroundResource(drawableResourceId);
    }

    public void setLeftIcon(int drawableResourceId) {
        // Matched by exact resource id, so only the back drawable turns on back mode and locks the
        // drawer; any other id, such as a menu icon, unlocks it.
        if (drawableResourceId == R.drawable.back) {
            showingBackIcon = true;
            ((MainActivity) getActivity()).lockDrawer();
        } else {
            ((MainActivity) getActivity()).unlockDrawer();
            showingBackIcon = false;
        }
        // The icon and its listener are set again on every call, replacing any earlier ones.
        mToolBar.setNavigationIcon(drawableResourceId);
        // Navigation icon taps are routed through the left icon's click handling
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLeftIcon.callOnClick();
            }
        });

    }

    public void setHeaderBackGroundColor(int drawableResourceId, boolean ResourceId) {

        mToolBar.setBackgroundColor(getResources().getColor(drawableResourceId));
    }

    public Toolbar getToolbar() {
        // This getter changes things: it clears padding and insets, then installs this toolbar as
        // the activity's support action bar with title and up button on, so the host must be an
        // AppCompatActivity.
        mToolBar.setPadding(0, 0, 0, 0);
        mToolBar.setContentInsetsAbsolute(0, 0);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolBar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);

        return mToolBar;
    }


    @Override
    public void setHeaderBarLineVisibility(int visibility) {

    }

    @Override
    public void onClick(View v) {
        // Base class click handling runs first for every click.
        super.onClick(v);
        int id = v.getId();

        if (id == R.id.frag_header_left_icon) {
            // For example, after setLeftIcon(R.drawable.back) a tap calls onBackPressed; after
            // setLeftIcon(R.drawable.ic_sidemenu_menu) it collapses search and toggles the drawer.
            if (showingBackIcon) {
                getActivity().onBackPressed();
            } else {
                // Any exception from collapsing the search view or restoring item visibility is
                // only printed, so the drawer toggle below still runs.
                try {
                    ((MainActivity) getActivity()).mSearchView.onActionViewCollapsed();
                    ((MainActivity) getActivity()).setItemsVisibility(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((MainActivity) getActivity()).OpenCloseDrawer();

            }
        }
    }

    public void hideLeftIconButton() {
        // Removes the navigation icon without touching showingBackIcon.
        mToolBar.setNavigationIcon(null);

    }

    public void hideRightIconButton() {
        mRightIcon.setVisibility(View.GONE);

    }

    public void hideRightSaveIconButton() {
        mSaveRightIcon.setVisibility(View.GONE);

    }

    public void showRightIconButton() {
        mRightIcon.setVisibility(View.VISIBLE);

    }

    public void showSaveRightIconButton() {
        mSaveRightIcon.setVisibility(View.VISIBLE);

    }

    @Override
    public void showToolBar() {
        // Does nothing if called before the view has been created.
        if (mToolBar != null) {
            mToolBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideToolBar() {
        if (mToolBar != null)
            mToolBar.setVisibility(View.GONE);
    }
}
