/*
 * Hosts the sales-rep screens in a single fragment container under a custom toolbar that has a
 * title text, a left icon, a search view and several menu items. Feature flags cached in shared
 * preferences are read once in onCreate. They choose the start fragment when the menu is first
 * built and decide which screen counts as the root when going back. Fragments drive the toolbar
 * through the public show/hide methods, which record each item's state in boolean fields so that
 * opening and closing search can hide and restore exactly those items. The activity also holds
 * customer data that fragments share, and it starts location updates when a flag asks for them.
 */
package com.tortario.android.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.base.BaseActionBarActivityClass;
import com.tortario.android.fragment.BarcodeScanAllowPermissionFragment;
import com.tortario.android.fragment.SalesRepCartFragment;
import com.tortario.android.fragment.SalesRepCustomerFragment;
import com.tortario.android.fragment.SalesRepPantryListFragment;
import com.tortario.android.fragment.SalesRepSearchScreen;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.location.CustomLocationListener;
import com.tortario.android.location.LocationUtilClass;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerCommentResponse;
import com.tortario.android.model.GetRepCustomerResponse;
import com.tortario.android.utils.ActivitySplitAnimationUtil;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.ChangeOrderValueCallBack;
import com.tortario.android.view.CustomerInfoHideDetailCallBack;
import com.tortario.android.view.CustomerView;
import com.tortario.android.view.SalesRepPantryListCallBack;
import com.tortario.android.view.SalesRepSearchProductView;

import java.util.ArrayList;

public class HomeActivity extends BaseActionBarActivityClass implements CustomerInfoHideDetailCallBack, CustomLocationListener {
    /**
     * Assigned only in onCreateOptionsMenu, so it stays null until the menu has been built.
     */
    public SearchView mSearchView;
    private TextView titleName;
    /**
     * The menu passed to onCreateOptionsMenu, kept so later calls can change its items; null until
     * that callback runs.
     */
    private Menu menu;
    private AppCompatImageView imageView;
    private AllFeaturesResponse allFeaturesResponse;
    private OnRightIconClick onRightIconClick;
    private boolean isGlobalSearch = true;
    private boolean isInitialSearchClose;
    /**
     * Each flag is set only by its matching show or hide method and read by setItemsVisibility.
     * Because of this, closing search brings back only the items a fragment had turned on.
     */
    private boolean isCartMenuIconVisible;
    private boolean isLatestSpecialIconVisible;
    private boolean isCopyMenuIconVisible;
    private boolean isLogoutMenuIconVisible;
    private boolean isBarcodeMenuIconVisible;
    private SalesRepPantryListCallBack mSalesRepPantryListCallBack;
    private CustomerView mCustomerView;
    private SalesRepSearchProductView mSalesRepSearchProductView;
    /**
     * The only registered callback used in this activity: setCartCount passes it the order total,
     * and the total is dropped while nothing is registered.
     */
    private ChangeOrderValueCallBack mChangeOrderValueCallBack;
    /**
     * Data kept here so fragments can share it across replacements; each holder is set and read
     * through the plain accessors near the end of the class.
     */
    private GetCustomerCommentResponse.Result mResult;
    private ArrayList<String> mRunNumberList;
    private GetRepCustomerResponse.Customer mCustomerData;
    private Toolbar mToolbar;

    /**
     * Non-null only after getLocationUpdates has run, which onDestroy relies on.
     */
    private LocationUtilClass mLocationUtilClass;

    /**
     * Called by onOptionsItemSelected when the copyPantry item is tapped, so the fragment on
     * screen decides what that tap does.
     */
    public interface OnRightIconClick {
        void onRightClick();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With ADJUST_PAN the window is shifted to keep the focused field visible when the
        // keyboard opens, rather than being resized.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // The split animation is prepared before the layout is set and run after it. Any
                // exception is printed and ignored, so the screen still opens without the
                // animation.
                ActivitySplitAnimationUtil.prepareAnimation(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            window.setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        }
        setContentView(R.layout.activity_home);
        // This may be null when nothing is stored, and every later reader checks for null before
        // using it.
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(this).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                ActivitySplitAnimationUtil.animate(this, 1500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        titleName = (TextView) findViewById(R.id.titleName);
        imageView = (AppCompatImageView) findViewById(R.id.imageView);
        mToolbar = (Toolbar) findViewById(R.id.mToolbar);
        // The toolbar must be installed as the action bar before getSupportActionBar returns it.
        // The built-in title is switched off because titleName, set through setHeaderTitle, shows
        // the title instead.
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The activity is the click listener, so a tap on the left icon runs onClick below.
        imageView.setOnClickListener(this);
        Typeface mediumTypeface = Typeface.createFromAsset(getAssets(), "Roboto-Medium_0.ttf");
        titleName.setTypeface(mediumTypeface);

        // Location capture needs a stored user type other than Constants.KEY_ROLE (an empty stored
        // value also passes) and a capture flag that is exactly TRUE. Boolean.TRUE.equals treats a
        // null flag as off.
        if (!PreferenceHandler.readString(this, PreferenceHandler.USER_TYPE, "").equals(Constants.KEY_ROLE)) {

            if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && Boolean.TRUE.equals(allFeaturesResponse.getResult().getIsCaptureSalesRepLocation())) {
                getLocationUpdates();
            }
        }

    }

    /**
     * Each registration method just stores the fragment's callback, replacing any earlier one.
     */
    public void onPantryListListerner(SalesRepPantryListCallBack callBack) {
        mSalesRepPantryListCallBack = callBack;
    }

    public void onCustomerListerner(CustomerView callBack) {
        mCustomerView = callBack;
    }

    public void onSearchProductListerner(SalesRepSearchProductView callBack) {
        mSalesRepSearchProductView = callBack;
    }

    public void setOnRightIconClick(OnRightIconClick onRightIconClick) {
        this.onRightIconClick = onRightIconClick;
    }

    public void onChangeOrderValueListerner(ChangeOrderValueCallBack callBack) {
        mChangeOrderValueCallBack = callBack;
    }

    public void setHeaderTitle(String title) {
        titleName.setText(title);
    }

    public void setLeftIcon(int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * Besides building the menu, this picks the start fragment. SalesRepSearchScreen is used only
     * when both the product-browsing and advanced-pantry flags are present and true. Every other
     * case, including a missing response or null flags, uses SalesRepCustomerFragment. The start
     * fragment is picked only while the container holds no fragment.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.main2, menu);
        // Because of this check, a rebuilt menu (after invalidation or recreation) does not
        // replace the screen already shown. Only the first build, with an empty container, adds
        // the start fragment, and it is not added to the back stack.
        if (getSupportFragmentManager().findFragmentById(R.id.activity_main_container_frame) == null) {
        if (allFeaturesResponse != null) {
            if (allFeaturesResponse.getResult() != null) {
                if (allFeaturesResponse.getResult().getIsRepProductBrowsing() != null && allFeaturesResponse.getResult().getIsAdvancedPantry() != null) {
                    if (allFeaturesResponse.getResult().getIsRepProductBrowsing() && allFeaturesResponse.getResult().getIsAdvancedPantry()) {
                        replaceFragment(R.id.activity_main_container_frame, new SalesRepSearchScreen(), SalesRepSearchScreen.class.getSimpleName(), false, this);
                    } else {
                        replaceFragment(R.id.activity_main_container_frame, new SalesRepCustomerFragment(), SalesRepCustomerFragment.class.getSimpleName(), false, this);
                    }
                } else {
                    replaceFragment(R.id.activity_main_container_frame, new SalesRepCustomerFragment(), SalesRepCustomerFragment.class.getSimpleName(), false, this);
                }
            } else {
                replaceFragment(R.id.activity_main_container_frame, new SalesRepCustomerFragment(), SalesRepCustomerFragment.class.getSimpleName(), false, this);
            }

        } else {
            replaceFragment(R.id.activity_main_container_frame, new SalesRepCustomerFragment(), SalesRepCustomerFragment.class.getSimpleName(), false, this);
        }
        }
        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search menu item's action view is the support SearchView, wired to the searchable
        // configuration registered for this activity.
        mSearchView =
                (SearchView) menu.findItem(R.id.search).getActionView();
        mSearchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // The icon and the text field are internal views of the support SearchView, looked up by
        // its own ids so they can be restyled.
        ImageView searchIcon = (ImageView) mSearchView.findViewById(R.id.search_button);
        searchIcon.setImageResource(R.drawable.ic_search_icon);

        SearchView.SearchAutoComplete theTextView = (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);
        // NO_SUGGESTIONS keeps the keyboard from offering word suggestions for product or customer
        // searches.
        theTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        Drawable img = AppCompatResources.getDrawable(HomeActivity.this, R.drawable.ic_search_icon);
        theTextView.setHint(getString(R.string.search_title));
        // Relative compound drawables exist only from API 17. On older devices the field shows the
        // hint without the leading icon. The padding of 20 is in pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            theTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);
            theTextView.setCompoundDrawablePadding(20);
        }


        // Opening search hides the other menu items. onClick and onBackPressed bring them back
        // through setItemsVisibility(true).
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setItemsVisibility(false);
                mSearchView.setFocusable(true);
                mSearchView.requestFocusFromTouch();
            }
        });

        return true;
    }

    /**
     * Despite its name this is a getter. It returns null until the menu is built.
     */
    public SearchView setSearchView() {
        return mSearchView;
    }

    /**
     * Skips the search item and changes only copyPantry, cart, logout and scanBarcode, and each
     * one only while its flag is true. For example, with the cart flag false and the logout flag
     * true, setItemsVisibility(true) shows logout and leaves cart hidden. The options item is
     * never touched. It needs the menu to exist.
     */
    public void setItemsVisibility(boolean value) {
        for (int i = 0; i < menu.size(); ++i) {
            final MenuItem item = menu.getItem(i);
            if (item != menu.findItem(R.id.search)) {
                if (item.getItemId() == R.id.copyPantry && isCopyMenuIconVisible) {
                    item.setVisible(value);
                } else if (item.getItemId() == R.id.cart && isCartMenuIconVisible) {
                    item.setVisible(value);
                } else if (item.getItemId() == R.id.logout && isLogoutMenuIconVisible) {
                    item.setVisible(value);
                } else if (item.getItemId() == R.id.scanBarcode && isBarcodeMenuIconVisible) {
                    item.setVisible(value);
                }
            }
        }
    }

    /**
     * The left icon acts as back on every screen except SalesRepSearchScreen, and does nothing
     * extra when the container is empty. In every case it then collapses search and restores the
     * menu items. If the menu is not built yet, mSearchView is null, and the resulting exception
     * is printed and ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView:
                Fragment frag = getSupportFragmentManager().findFragmentById(R.id.activity_main_container_frame);
                if (frag != null) {
                    if (!(frag instanceof SalesRepSearchScreen)) {
                        onBackPressed();
                    }
                }

                try {
                    mSearchView.onActionViewCollapsed();

                    setItemsVisibility(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Location fixes are not used by this activity.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Called from onCreate only when location capture applies. onDestroy stops the listener again.
     */
    public void getLocationUpdates() {
        mLocationUtilClass = LocationUtilClass.getInstance(this, this, false);
        mLocationUtilClass.startLocationListener();
    }

    @Override
    protected void onDestroy() {
        // The listener is only started when the capture feature is on, so it may be null here.
        if (mLocationUtilClass != null)
            mLocationUtilClass.stopLocationListener();
        super.onDestroy();
    }

    @Override
    public void onConnectionFailed() {
    }

    /**
     * Cart and barcode scanning replace the current screen and are added to the back stack (the
     * true argument), so back returns to the previous screen. Every item, handled or not, is also
     * passed to the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.copyPantry:
                if (onRightIconClick != null) {
                    onRightIconClick.onRightClick();
                }

                break;
            case R.id.cart:
                Fragment fragment = new SalesRepCartFragment();
                replaceFragment(R.id.activity_main_container_frame, fragment, SalesRepCartFragment.class.getSimpleName(), true, this);
                break;
            case R.id.logout:
                // Logout asks first. Only the positive button clears IS_LOGIN, opens LoginActivity
                // (which then shows the login screen because the flag is false) and finishes this
                // activity. The other dialog callbacks do nothing.
                Utilities.getInstance(this).showDoubleOptionCustomAlertDialog(getString(R.string.app_name), getString(R.string.alert_logout), new OnAlertDialogFragmentListener() {
                    @Override
                    public void onPositiveButtonClick(int listenerCode) {
                        PreferenceHandler.writeBoolean(HomeActivity.this, "IS_LOGIN", false);
                        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClick(int listenerCode) {

                    }

                    @Override
                    public void onNeutralizeButtonClick(int listenerCode) {

                    }

                    @Override
                    public void onBackPress(int requestCode) {

                    }

                    @Override
                    public void interfaceAttachError(int requestCode, String message) {

                    }
                }, 1);
                break;
            case R.id.scanBarcode:
                Bundle bundle = new Bundle();
                // The fragment receives true under Constants.KES_SALES_REP in its arguments.
                bundle.putBoolean(Constants.KES_SALES_REP, true);
                BarcodeScanAllowPermissionFragment mBarcodeScanAllowPermissionFragment = new BarcodeScanAllowPermissionFragment();
                mBarcodeScanAllowPermissionFragment.setArguments(bundle);
                replaceFragment(R.id.activity_main_container_frame, mBarcodeScanAllowPermissionFragment, BarcodeScanAllowPermissionFragment.class.getSimpleName(), true, this);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each show/hide method updates its flag and its item together. Before the menu exists the
     * call does nothing at all, so the flag is not recorded either and the request is lost.
     */
    public void hideMenuCartIcon() {
        if (menu != null) {
            isCartMenuIconVisible = false;
            menu.findItem(R.id.cart).setVisible(false);
        }
    }

    public void showCopyMenuIcon() {
        if (menu != null) {
            isCopyMenuIconVisible = true;
            menu.findItem(R.id.copyPantry).setVisible(true);
        }
    }

    public void showMenuCartIcon() {
        if (menu != null) {
            isCartMenuIconVisible = true;
            menu.findItem(R.id.cart).setVisible(true);
        }
    }

    public void hideCopyMenuIcon() {
        if (menu != null) {
            isCopyMenuIconVisible = false;
            menu.findItem(R.id.copyPantry).setVisible(false);
        }
    }

    /**
     * The options item has a flag, but setItemsVisibility never changes it, so opening search
     * leaves it as it is.
     */
    public void showOptionsMenu() {
        if (menu != null) {
            isLatestSpecialIconVisible = true;
            menu.findItem(R.id.options).setVisible(true);
        }
    }

    public void hideOptionsMenu() {
        if (menu != null) {
            isLatestSpecialIconVisible = false;
            menu.findItem(R.id.options).setVisible(false);
        }
    }

    public void showLogoutMenu() {
        if (menu != null) {
            isLogoutMenuIconVisible = true;
            menu.findItem(R.id.logout).setVisible(true);
        }
    }

    public void hideLogoutMenu() {
        if (menu != null) {
            isLogoutMenuIconVisible = false;
            menu.findItem(R.id.logout).setVisible(false);
        }
    }

    public void showBarcodeMenu() {
        if (menu != null) {
            isBarcodeMenuIconVisible = true;
            menu.findItem(R.id.scanBarcode).setVisible(true);
        }
    }

    public void hideBarcodeMenu() {
        if (menu != null) {
            isBarcodeMenuIconVisible = false;
            menu.findItem(R.id.scanBarcode).setVisible(false);
        }
    }

    public void showImageView() {
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike showSearchView, this has no menu check and assumes onCreateOptionsMenu has already
     * run.
     */
    public void hideSearchView() {
        menu.findItem(R.id.search).setVisible(false);
    }

    public void showSearchView() {
        if (menu != null) {
            menu.findItem(R.id.search).setVisible(true);
        }
    }

    /**
     * Forwards the request only when a SalesRepPantryListFragment is on screen, and casts it to
     * SalesRepPantryListCallBack. Any other fragment, or an empty container, ignores it.
     */
    @Override
    public void hideCustomerDetail(boolean status) {
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.activity_main_container_frame);
        if (frag != null) {
            if (frag instanceof SalesRepPantryListFragment) {
                ((SalesRepPantryListCallBack) frag).hideDetails(status);
            }
        }
    }

    /**
     * The cart id reaches the pantry list fragment in the same way, and is dropped on any other
     * screen.
     */
    @Override
    public void sentCartId(int id) {
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.activity_main_container_frame);
        if (frag != null) {
            if (frag instanceof SalesRepPantryListFragment) {
                ((SalesRepPantryListCallBack) frag).sendCardId(id);
            }
        }
    }

    /**
     * A positive count replaces the cart icon with a rendered badge, while zero or less restores
     * the plain icon. For example, count 3 shows a badge reading "3". Separately, tb goes to the
     * registered order-value callback.
     */
    public void setCartCount(Integer count, Double tb) {
        if (count > 0) {
            menu.findItem(R.id.cart).setIcon(buildCounterDrawable(count));
        } else {
            menu.findItem(R.id.cart).setIcon(R.drawable.ic_if_cart);
        }

        if (mChangeOrderValueCallBack != null) {
            mChangeOrderValueCallBack.setOrderValue(tb);
        }

    }

    /**
     * Only the icon is reset here; the order value shown elsewhere is not changed.
     */
    public void clearCartCount() {
        menu.findItem(R.id.cart).setIcon(R.drawable.ic_if_cart);
    }

    /**
     * Renders the counter layout off screen into a bitmap. Measuring with UNSPECIFIED lets the
     * view take its natural size, and layout at 0,0 gives it that size before its drawing cache is
     * read. For a null or non-positive count the text view keeps its layout default.
     */
    private BitmapDrawable buildCounterDrawable(Integer count) {
        View view = LayoutInflater.from(this).inflate(R.layout.counter_menu_item, null);
        LayerDrawable icon = (LayerDrawable) getResources().getDrawable(R.drawable.ic_cart_counter);
        ImageView mIcon = (ImageView) view.findViewById(R.id.ivIcon);
        mIcon.setImageDrawable(icon);

        if (count != null && count > 0) {
            TextView counterTextView = (TextView) view.findViewById(R.id.tvCounter);
            counterTextView.setText(String.valueOf(count));
        }

        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The bitmap is taken before the cache is disabled, because disabling the cache destroys
        // the cache bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Up navigation closes the whole activity rather than popping the fragment back stack.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void setCustomerComment(GetCustomerCommentResponse.Result result) {
        mResult = result;
    }

    public void clearCustomerComment() {
        mResult = null;
    }

    public GetCustomerCommentResponse.Result getCustomerComment() {
        return mResult;
    }

    public ArrayList<String> getRepRunNumber() {
        return mRunNumberList;
    }

    public void setRepRunNumber(ArrayList<String> runNumberList) {
        mRunNumberList = runNumberList;
    }

    public void setCustomerProfileData(GetRepCustomerResponse.Customer mCustomer) {
        mCustomerData = mCustomer;
    }

    public GetRepCustomerResponse.Customer getCustomerProfile() {
        return mCustomerData;
    }

    /**
     * Needs the menu to have been built, since mSearchView is null before that.
     */
    public void clesrSearchFocus() {
        mSearchView.clearFocus();
    }

    public void hideToolbar() {
        mToolbar.setVisibility(View.GONE);
    }

    public void showToolBar() {
        mToolbar.setVisibility(View.VISIBLE);
    }

    /**
     * The root screen is chosen as in onCreateOptionsMenu: with the product-browsing and
     * advanced-pantry flags both on, the root is SalesRepSearchScreen. Otherwise, including a
     * missing response, the root is SalesRepCustomerFragment. Back on the root asks before
     * finishing, and anywhere else it pops normally.
     */
    @Override
    public void onBackPressed() {
        // On the root screen back shows an exit dialog (request code 101) that finishes only on
        // its positive button. On any other screen the superclass pops the back stack, or finishes
        // when the stack is empty.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_main_container_frame);
        // Each flag is checked for null before it is unboxed, so a missing flag selects the
        // customer-root branch.
        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().getIsRepProductBrowsing() != null && allFeaturesResponse.getResult().getIsRepProductBrowsing()
                && allFeaturesResponse.getResult().getIsAdvancedPantry() != null && allFeaturesResponse.getResult().getIsAdvancedPantry()) {
            if (fragment != null && fragment instanceof SalesRepSearchScreen) {
                Utilities.getInstance(this).showDoubleOptionCustomAlertDialog(getString(R.string.app_name), getString(R.string.exit_app), new OnAlertDialogFragmentListener() {
                    @Override
                    public void onPositiveButtonClick(int listenerCode) {
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClick(int listenerCode) {

                    }

                    @Override
                    public void onNeutralizeButtonClick(int listenerCode) {

                    }

                    @Override
                    public void onBackPress(int requestCode) {

                    }

                    @Override
                    public void interfaceAttachError(int requestCode, String message) {

                    }
                }, 101);
            } else {
                super.onBackPressed();
            }
            // This runs even while the exit dialog is up, so search is collapsed and the items
            // restored whatever the user chooses.
            try {
                mSearchView.onActionViewCollapsed();
                setItemsVisibility(true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (fragment != null && fragment instanceof SalesRepCustomerFragment) {
                Utilities.getInstance(this).showDoubleOptionCustomAlertDialog(getString(R.string.app_name), getString(R.string.exit_app), new OnAlertDialogFragmentListener() {
                    @Override
                    public void onPositiveButtonClick(int listenerCode) {
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClick(int listenerCode) {

                    }

                    @Override
                    public void onNeutralizeButtonClick(int listenerCode) {

                    }

                    @Override
                    public void onBackPress(int requestCode) {

                    }

                    @Override
                    public void interfaceAttachError(int requestCode, String message) {

                    }
                }, 101);
            } else {
                super.onBackPressed();
            }
            // The same reset as in the other branch; an exception here, for example with no menu
            // built yet, is printed and ignored.
            try {
                mSearchView.onActionViewCollapsed();
                setItemsVisibility(true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
