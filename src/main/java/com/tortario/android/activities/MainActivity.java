/*
 * Runs the main screen. A header fragment holds the toolbar and drawer toggle, a container frame
 * holds the current content fragment, a side-menu frame holds the side menu, and a ViewSwitcher
 * with its own frame shows the latest-special panel. onCreate reads the stored feature responses
 * and user type, shows a progress dialog and requests latest specials. onCreateOptionsMenu then
 * picks the first screen by role and wires the toolbar search view. Fragments talk back through
 * listener setters, setSelectedFragment and the show/hide menu methods, whose boolean flags let
 * setItemsVisibility restore only the icons the current screen enabled. onBackPressed and the cart
 * item route by the fragment in the container, the drawer, the latest-special panel, the parent
 * flag and the role.
 */
package com.tortario.android.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.LatestSpecialPresentorImpl;
import com.tortario.android.base.BaseActionBarActivityClass;
import com.tortario.android.fragment.CategoriesFragment;
import com.tortario.android.fragment.ChildCustomerFragment;
import com.tortario.android.fragment.CommonPdfFragment;
import com.tortario.android.fragment.DatePickerFragment;
import com.tortario.android.fragment.FavouriteList;
import com.tortario.android.fragment.GetCustomerCommentFragment;
import com.tortario.android.fragment.HeaderFragment;
import com.tortario.android.fragment.InvoicesFragment;
import com.tortario.android.fragment.LatestSpecialFragment;
import com.tortario.android.fragment.MyCartFragment;
import com.tortario.android.fragment.OrderDetailFragment;
import com.tortario.android.fragment.OrderHistoryFragment;
import com.tortario.android.fragment.PantryListFragment;
import com.tortario.android.fragment.ProductDetailFragment;
import com.tortario.android.fragment.ProductListFragment;
import com.tortario.android.fragment.ProfileFragment;
import com.tortario.android.fragment.SalesRepCustomerFragment;
import com.tortario.android.fragment.SearchViewFragment;
import com.tortario.android.fragment.SideMenuFragment;
import com.tortario.android.fragment.TargetMarketingFragment;
import com.tortario.android.fragment.WelcomeMessageFragment;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerCommentResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.LatestSpecialResponse;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.Callback;
import com.tortario.android.view.CustomerView;
import com.tortario.android.view.DatePickerDialogCallBack;
import com.tortario.android.view.LatestSpecialCallBack;
import com.tortario.android.view.LatestSpecialView;
import com.tortario.android.view.SideMenuView;

public class MainActivity extends BaseActionBarActivityClass implements Callback, DatePickerDialogCallBack, LatestSpecialView, CategoriesFragment.BackPressHandle {


    /**
     * Child 1 is shown while the latest-special panel is open (showHideLatestSpecial) and child 0
     * otherwise (onBackPressed).
     */
    private ViewSwitcher mSwitcher;
    private ImageButton imgBtnLatestSpecial;
    private ImageView imgBack;
    private HeaderFragment headerFragment;
    /**
     * Set true by showHideLatestSpecial and false when onBackPressed closes the panel; while true,
     * back presses go to the panel frame instead of the container.
     */
    boolean isLatestSpecialOpen = false;

    /**
     * Read once in initializaUiComponents. A null value makes every feature check in this class
     * count as off, for example the search and latest-special menu items.
     */
    private GetCustomerFeatureResponse mCustomerFeatures;
    /**
     * Holder for a customer comment that fragments set, read and clear through the accessors near
     * the end of the class.
     */
    private GetCustomerCommentResponse.Result mResult;
    /**
     * Assigned only in onCreateOptionsMenu. Most show/hide methods dereference it without a check,
     * so they may run only after the menu exists.
     */
    private Menu menu;
    /**
     * The progress dialog last created by showProgressbar; hideProgress dismisses this one.
     */
    private Dialog dialog;
    /**
     * Last value passed to setCartCount, null until then. The cart item only considers the date
     * picker when it is non-null and above zero.
     */
    private Integer count;
    /**
     * Epoch milliseconds read from preferences, 0 when nothing is saved; re-read on each cart
     * click before the cut-off comparison.
     */
    private long mSavedCurrentTime;

    /**
     * Stored all-features response. When null, the date picker is off, on-hold posting is passed
     * as null, and rep tablets get the side menu.
     */
    private AllFeaturesResponse allFeaturesResponse;
    /**
     * SideMenuFragment built in onCreate with the intent extras. The same instance is placed in
     * the side-menu frame, and update casts it to SideMenuView.
     */
    private Fragment mFragment;
    private CustomerView mCustomerView;
    /**
     * Single listener; each call to setLatestSpecialListener replaces the previous one.
     */
    private LatestSpecialCallBack mLatestSpecialCallBack;

    /**
     * Latest result from the presenter, null until the first one arrives. showHideLatestSpecial
     * passes whatever value it holds at that moment to the panel fragment.
     */
    private LatestSpecialResponse.Result mLatestSpecialResult;

    /**
     * Action view of the R.id.search menu item; null until onCreateOptionsMenu has run.
     */
    public SearchView mSearchView;
    /**
     * Search view placed in the activity layout, found in setSerchBar.
     */
    public SearchView mSearchViewOnScreen;

    private OnRightIconClick onRightIconClick;
    private OnSaveRightIconClick onSaveRightIconClick;
    /**
     * Read from the same preference key as mCustomerFeatures, in onCreate.
     */
    private GetCustomerFeatureResponse customerFeatures;
    /**
     * Copied into every SearchViewFragment's arguments when a search view is tapped.
     */
    private boolean isFromAddItemToDefaultPantry = false;
    /**
     * Last CategoriesFragment reported through setSelectedFragment; onBackPressed asks it whether
     * subcategories are showing.
     */
    private CategoriesFragment fragment;

    private DrawerLayout mDrawer;
    /**
     * True until a date is picked in showDatePickerDialog. Only the customer branch of
     * onBackPressed sets it back to true.
     */
    private boolean productDateNotShown = true;
    /**
     * Last PantryListFragment reported through setSelectedFragment. Several back-press branches
     * call it directly, so it must have been reported before those screens are left.
     */
    private PantryListFragment pantryListFragment;
    /**
     * Read in onCreate with "" as the default. Equality with Constants.KEY_ROLE selects the
     * customer branches, and anything else the rep branches.
     */
    private String userType;
    /**
     * Passed to the latest-special presenter. It is set in onCreate and set again to the same
     * value in onCreateOptionsMenu.
     */
    private boolean isRepUser;
    private boolean isInitialSearchClose;
    /**
     * Intent extra, false when absent. For a parent customer, true starts on the side menu instead
     * of the child customer list.
     */
    private boolean isPdfDisable = false;

    /**
     * Each flag is set by the matching show/hide method. setItemsVisibility changes an item only
     * when its flag is true, so icons a screen did not ask for stay hidden after search closes.
     */
    boolean isSearchMenuIconVisible, isCartMenuIconVisible,
            isCopyMenuIconVisible, isLatestSpecialIconVisible,
            isSaveMenuIconVisible, isLogoutMenuIconVisible,isSearchBarIconVisible;

    /**
     * Implemented by the current fragment and invoked when the copyPantry menu item is selected.
     */
    public interface OnRightIconClick {
        void onRightClick();
    }

    /**
     * Implemented by the current fragment and invoked when the save menu item is selected.
     */
    public interface OnSaveRightIconClick {
        void onSaveClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables vector drawables from resources before setContentView inflates any layout that
        // uses them.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Locks tablets to landscape and phones to portrait.
        setRequestedOrientation((Utilities.isTablet(this)) ? (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) : (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));

        // Status and navigation bar colours exist from API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // must be set for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            window.setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        }

        // Must come before setDrawerLayout, initializaUiComponents and setSerchBar, because all
        // three look up views or the header fragment from this layout.
        setContentView(R.layout.activity_main);

        setDrawerLayout();

        initializaUiComponents();


        // Extras may be null when the intent has none; setArguments then gets null.
        Bundle bundle = getIntent().getExtras();
        mFragment = new SideMenuFragment();
        mFragment.setArguments(bundle);

        mSavedCurrentTime = PreferenceHandler.readLong(MainActivity.this,
                PreferenceHandler.KEY_SAVE_CURRENT_TIME, 0);

        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(MainActivity.this).
                readObjectFromSharedPreference("PEOPLE_PREFERENCES",
                        PreferenceHandler.KEY_CUSTOMER_FAETURE);
        isPdfDisable = getIntent().getBooleanExtra("PDF_FEATURE_DISABLE", false);

        userType = PreferenceHandler.readString(this, PreferenceHandler.USER_TYPE, "");

        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(MainActivity.this).
                readObjectFromSharedPreference("PEOPLE_PREFERENCES",
                        PreferenceHandler.KEY_FEATURE);

        // Whenever the back stack changes, open swipe rows in the pantry or product list are
        // closed. Both are looked up by their simple class name, so they must be added with that
        // tag.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                PantryListFragment pantryfrag = (PantryListFragment) getSupportFragmentManager().findFragmentByTag(PantryListFragment.class.getSimpleName());
                ProductListFragment productfrag = (ProductListFragment) getSupportFragmentManager().findFragmentByTag(ProductListFragment.class.getSimpleName());
                if (pantryfrag != null) {
                    pantryfrag.swipeClose();
                }
                if (productfrag != null) {
                    productfrag.swipeClose();
                }
            }
        });

        // Dismissed by hideProgress.
        showProgressbar();

        // This activity is passed both as context and as the view, so the result comes back
        // through showLatestSpecialResult and the presenter's progress callbacks.
        LatestSpecialPresentorImpl presentor = new LatestSpecialPresentorImpl(this, this);
        // onCreateOptionsMenu has not run yet, so isRepUser is set here from the user type.
        isRepUser = !userType.equals(Constants.KEY_ROLE);
        presentor.getLatestSpecial(isRepUser);
        // Needs the content view, since it looks up R.id.search in the layout.
        setSerchBar();

    }

    /**
     * Wires the on-screen search view with this activity's searchable info and the search IME
     * action. Its click and close behaviour matches the toolbar search view set up in
     * onCreateOptionsMenu.
     */
    public void setSerchBar() {

        SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);

        mSearchViewOnScreen = (SearchView) this.findViewById(R.id.search);
        mSearchViewOnScreen.clearFocus();
        mSearchViewOnScreen.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchViewOnScreen.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        SearchView.SearchAutoComplete autoComplete = ((SearchView.SearchAutoComplete) mSearchViewOnScreen.findViewById(R.id.search_src_text));
        autoComplete.setHintTextColor(getResources().getColor(R.color.grey_text_color));

        // Tapping the search view replaces the container with a SearchViewFragment. This is
        // skipped when the container is empty or holds a pantry list, product list, rep customer
        // list or child customer list.
        mSearchViewOnScreen.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_main_container_frame);

                if (fragment != null && !(fragment instanceof PantryListFragment) && !(fragment instanceof ProductListFragment) && !(fragment instanceof SalesRepCustomerFragment)
                        && !(fragment instanceof ChildCustomerFragment)) {
                    Bundle bundle = new Bundle();
                    // The pantry flag and Constants.KEYBOARD = true are handed to the search
                    // fragment as arguments.
                    bundle.putBoolean("isFromAddItemToDefaultPantry", isFromAddItemToDefaultPantry);
                    bundle.putBoolean(Constants.KEYBOARD, true);
                    Fragment searchViewFragment = new SearchViewFragment();
                    searchViewFragment.setArguments(bundle);
                    replaceFragment(R.id.activity_main_container_frame, searchViewFragment, SearchViewFragment.class.getSimpleName(), true, MainActivity.this);
                }
            }
        });

        // Closing restores the flagged menu icons, except on the cart and customer comment
        // screens, where only the latest-special item is hidden. Returning false keeps
        // SearchView's default close handling.
        mSearchViewOnScreen.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Fragment fragment = getSupportFragmentManager().
                        findFragmentById(R.id.activity_main_container_frame);

                if (fragment != null && !(fragment instanceof MyCartFragment) && !(fragment instanceof GetCustomerCommentFragment)) {
                    // The cart flag is set first so that setItemsVisibility shows the cart item
                    // again.
                    isCartMenuIconVisible=true;
                    setItemsVisibility(true);
                } else {
                    hideOptionsMenu();
                }

                return false;
            }
        });

    }


    /**
     * This method is used to set onLatestSpecialListener to fragment
     *
     * @param latestSpecialCallBach
     */
    public void setLatestSpecialListener(LatestSpecialCallBack latestSpecialCallBach) {
        // Fragments register here to receive each later latest-special result in
        // showLatestSpecialResult.
        mLatestSpecialCallBack = latestSpecialCallBach;
    }

    /**
     * This method is used to set listener to notify about forward icon clicked.
     *
     * @param onRightClick
     */
    public void setOnRightIconClick(OnRightIconClick onRightClick) {
        onRightIconClick = onRightClick;
    }

    public void setOnSaveRightIconClick(OnSaveRightIconClick onSaveRightIconClick) {
        this.onSaveRightIconClick = onSaveRightIconClick;
    }

    /**
     * This method is used to set OnCustomerListener to fragment.
     *
     * @param customerView
     */
    public void onCustomerListerner(CustomerView customerView) {
        mCustomerView = customerView;
    }

    /**
     * This method is show ProgressBar.
     */
    public void showProgressbar() {
        // Each call builds a new translucent full-screen dialog and overwrites the field, so only
        // the newest one can be dismissed through hideProgress.
        dialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.show();
    }

    /**
     * This method will be used to initialize ui componants of
     * Latest Special Header
     */
    private void initializaUiComponents() {
        mSwitcher = (ViewSwitcher) findViewById(R.id.ViewSwitcher);
        imgBtnLatestSpecial = (ImageButton) findViewById(R.id.imgBtnLatestSpecial);
        imgBack = (ImageView) findViewById(R.id.frag_header_back_icon);
        // This activity handles both clicks; onClick routes them by view id.
        imgBtnLatestSpecial.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        // Null when nothing is stored under the key; callers check for null before reading
        // features.
        mCustomerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(MainActivity.this).
                readObjectFromSharedPreference("PEOPLE_PREFERENCES",
                        PreferenceHandler.KEY_CUSTOMER_FAETURE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only delegates. The new intent is not passed to setIntent, so getIntent keeps returning
        // the launching intent.
        super.onNewIntent(intent);
    }


    /**
     * This method is used to set drawer layout
     */
    private void setDrawerLayout() {

        // The header fragment must be declared in the layout, because its toolbar is handed to the
        // drawer toggle just below.
        headerFragment = (HeaderFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activity_main_header_fragment);

        // Find our drawer view
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Setup drawer view
        final ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawer, headerFragment.getToolbar(), R.string.app_name, R.string.app_name) {

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawer.addDrawerListener(mDrawerToggle);
        // Syncs the toggle's icon with the drawer's current open or closed state after the
        // listener is attached.
        mDrawerToggle.syncState();
    }

    /**
     * This method is used to open close drawer
     */
    public void OpenCloseDrawer() {
        // Toggles the start-side drawer; used by callers that supply their own menu button.
        if (mDrawer.isDrawerOpen(Gravity.START)) {
            mDrawer.closeDrawer(Gravity.START);
        } else {
            mDrawer.openDrawer(Gravity.START);
        }
    }

    /**
     * This method is when user pressed back button
     */
    @Override
    public void onBackPressed() {

        // All branches below are chosen by the fragment currently in the main container, which may
        // be null.
        Fragment fragment = getSupportFragmentManager().findFragmentById(
                R.id.activity_main_container_frame);

        // On the categories screen with subcategories showing, back returns to the top-level
        // categories and goes no further. This relies on this.fragment having been reported
        // through setSelectedFragment.
        if (fragment != null && fragment.getTag().equals(CategoriesFragment.class.getSimpleName()) && this.fragment.isSubcategoriesShowing()) {
            this.fragment.showCategories();
            return;
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // An open drawer is closed first, before any fragment navigation.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (isLatestSpecialOpen) {

            // While the latest-special panel is open, a date picker in the panel frame is popped
            // alone. Otherwise the panel is closed: toolbar and header shown again, special header
            // hidden, panel frame popped, switcher returned to child 0 and drawer unlocked.
            Fragment latestFrag = getSupportFragmentManager().findFragmentById(R.id.activity_main_latestFrag_frame);
            if (latestFrag != null && latestFrag instanceof DatePickerFragment) {
                onBackPress(R.id.activity_main_latestFrag_frame);
            }else {
                isLatestSpecialOpen = false;
                ((HeaderFragment) getSupportFragmentManager().findFragmentById(R.id.activity_main_header_fragment)).setToolbarVisibility(true);
                findViewById(R.id.headerLatestSpecial).setVisibility(View.GONE);
                ((HeaderFragment) getSupportFragmentManager().findFragmentById(R.id.activity_main_header_fragment)).setHeaderVisibility(View.VISIBLE);

                onBackPress(R.id.activity_main_latestFrag_frame);
                // Animations are cleared so the switch back happens at once; showHideLatestSpecial
                // sets them again the next time it opens.
                mSwitcher.setInAnimation(null);
                mSwitcher.setOutAnimation(null);
                mSwitcher.setDisplayedChild(0);

                mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

        } else {
            // From the customer comment screen: pop it, collapse the toolbar search and hide the
            // latest-special item. The catch swallows any exception, such as when mSearchView or
            // menu is not yet set.
            if (fragment != null && fragment instanceof GetCustomerCommentFragment) {
                onBackPress(R.id.activity_main_container_frame);
                try {
                    mSearchView.onActionViewCollapsed();
                    hideOptionsMenu();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (userType.equals(Constants.KEY_ROLE)) {
                // Customer role. A pantry list opened from favourites handles its own back. A
                // parent returns to the child customer list. Anyone else pops the container.
                if (fragment != null && fragment.getTag().equals(PantryListFragment.class.getSimpleName())) {

                    if (pantryListFragment.isFromFavList()) {
                        pantryListFragment.onBackPress(R.id.activity_main_container_frame);
                    } else if (PreferenceHandler.readBoolean(MainActivity.this, "IS_PARENT", false)) {
                        replaceFragment(R.id.activity_main_container_frame, new ChildCustomerFragment(),
                                ChildCustomerFragment.class.getSimpleName(), false, this);
                    } else {
                        onBackPress(R.id.activity_main_container_frame);
                    }


                } else {
                    // A product detail screen is simply popped.
                    if (fragment != null && fragment instanceof ProductDetailFragment) {
                        onBackPress(R.id.activity_main_container_frame);
                    } else {
                        // A parent on one of these top-level screens goes to the child customer
                        // list instead of popping back through history.
                        if (PreferenceHandler.readBoolean(MainActivity.this, "IS_PARENT", false) && fragment != null &&
                                ((fragment instanceof ProfileFragment) || (fragment instanceof OrderHistoryFragment) || (fragment instanceof FavouriteList)
                                        || (fragment instanceof CategoriesFragment) || (fragment instanceof InvoicesFragment) || (fragment instanceof CommonPdfFragment)
                                        || (fragment instanceof TargetMarketingFragment) || (fragment instanceof WelcomeMessageFragment))) {
                            replaceFragment(R.id.activity_main_container_frame, new ChildCustomerFragment(),
                                    ChildCustomerFragment.class.getSimpleName(), false, this);
                            try {
                                mSearchView.onActionViewCollapsed();
                                setItemsVisibility(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            onBackPress(R.id.activity_main_container_frame);
                        }
                        // Runs after either branch, so the parent path collapses search and
                        // restores the icons twice.
                        try {
                            mSearchView.onActionViewCollapsed();
                            setItemsVisibility(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Reset here so that the next cart click with items can show the date picker
                    // again once the cut-off has passed.
                    productDateNotShown = true;
                }
            } else {
                // Rep role. These detail, cart, date, list and search screens pop the container
                // and restore the toolbar icons.
                if (fragment != null && ((fragment instanceof DatePickerFragment) || (fragment instanceof MyCartFragment) || (fragment instanceof ProductDetailFragment)
                        || (fragment instanceof OrderDetailFragment) || fragment instanceof ProductListFragment || (fragment instanceof SearchViewFragment))) {
                    onBackPress(R.id.activity_main_container_frame);
                    try {
                        mSearchView.onActionViewCollapsed();
                        setItemsVisibility(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    // Phones stay in this activity. Tablets start HomeActivity instead.
                    if (!Utilities.isTablet(this)) {

                        // On a customer list screen, back asks to confirm leaving the app. Only
                        // the positive button acts, finishing the activity; the other callbacks
                        // are empty.
                        if ((fragment != null && (fragment instanceof SalesRepCustomerFragment)) || (fragment instanceof ChildCustomerFragment)) {
                            Utilities.getInstance(this).showDoubleOptionCustomAlertDialog(
                                    getResources().getString(R.string.app_name),
                                    getResources().getString(R.string.exit_app),
                                    new OnAlertDialogFragmentListener() {
                                        @Override
                                        public void onPositiveButtonClick(int requestCode) {
                                            finish();
                                        }

                                        @Override
                                        public void interfaceAttachError(int requestCode,
                                                                         String errorMsg) {
                                        }

                                        @Override
                                        public void onBackPress(int requestCode) {
                                        }

                                        @Override
                                        public void onNegativeButtonClick(int arg0) {
                                        }

                                        @Override
                                        public void onNeutralizeButtonClick(int arg0) {
                                        }
                                    }, 101);
                        } else if (fragment != null && fragment.getTag().equals(PantryListFragment.class.getSimpleName())) {

                            // A pantry list opened from favourites handles its own back. Otherwise
                            // the rep returns to the rep customer list.
                            if (pantryListFragment.isFromFavList()) {
                                pantryListFragment.onBackPress(R.id.activity_main_container_frame);
                            } else {
                                replaceFragment(R.id.activity_main_container_frame, new SalesRepCustomerFragment(),
                                        SalesRepCustomerFragment.class.getSimpleName(), false, this);
                                try {
                                    mSearchView.onActionViewCollapsed();
                                    setItemsVisibility(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }



                        } else if (fragment != null && (fragment instanceof ProfileFragment || fragment instanceof OrderHistoryFragment || fragment instanceof FavouriteList
                                || fragment instanceof CategoriesFragment || fragment instanceof InvoicesFragment)) {
                            // These top-level screens return the rep to the customer list instead
                            // of popping through history.
                            replaceFragment(R.id.activity_main_container_frame, new SalesRepCustomerFragment(),
                                    SalesRepCustomerFragment.class.getSimpleName(), false, this);
                            try {
                                mSearchView.onActionViewCollapsed();
                                setItemsVisibility(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Any other screen delegates back to the pantry list fragment, so
                            // pantryListFragment must already be set.
                            pantryListFragment.onBackPress(R.id.activity_main_container_frame);
                        }
                    } else {
                        // On tablets this starts HomeActivity without finishing this activity.
                        startActivity(new Intent(this, HomeActivity.class));
                    }
                }
            }

        }

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.menu = menu;
        // getItem(2) and getItem(4) below are positions in R.menu.main2, so reordering that menu
        // changes which items they gate.
        getMenuInflater().inflate(R.menu.main2, menu);


        // The first screen is chosen here rather than in onCreate, and it is chosen again whenever
        // the menu is recreated. A customer gets the side menu, or, as a parent with PDF enabled,
        // the child customer list.
        if (userType.equals(Constants.KEY_ROLE)) {
            isRepUser = false;
            if (PreferenceHandler.readBoolean(MainActivity.this, "IS_PARENT", false)) {
                if (isPdfDisable) {
                    replaceFragment(R.id.activity_main_side_menu, mFragment,
                            SideMenuFragment.class.getSimpleName(), false, MainActivity.this);
                } else {
                    replaceFragment(R.id.activity_main_container_frame, new ChildCustomerFragment(),
                            ChildCustomerFragment.class.getSimpleName(), false, this);
                }
            } else {
                replaceFragment(R.id.activity_main_side_menu, mFragment,
                        SideMenuFragment.class.getSimpleName(), false, MainActivity.this);
            }

        } else {
            // Example: a rep on a phone always gets SalesRepCustomerFragment. On a tablet it
            // depends on the advanced-pantry flag in the stored all-features response.
            isRepUser = true;
            // Reps see the customer list on phones or when advanced pantry is enabled. Tablets
            // without it, or without a stored all-features response, get the side menu.
            if (!Utilities.isTablet(this) || allFeaturesResponse != null && allFeaturesResponse.getResult().getIsAdvancedPantry()) {
                replaceFragment(R.id.activity_main_container_frame, new SalesRepCustomerFragment(),
                        SalesRepCustomerFragment.class.getSimpleName(), false, this);
            } else {
                replaceFragment(R.id.activity_main_side_menu, mFragment,
                        SideMenuFragment.class.getSimpleName(), false, MainActivity.this);
            }

        }

        // Both items are shown only when the customer features are loaded and the matching feature
        // is on; with no stored features both are hidden.
        menu.getItem(2).setVisible(mCustomerFeatures != null && mCustomerFeatures.getResult().getCustomerFeatures().isSearchProduct());
        menu.getItem(4).setVisible(mCustomerFeatures != null && mCustomerFeatures.getResult().getCustomerFeatures().isLatestSpecials());

        // Besides hiding the item, this clears isLatestSpecialIconVisible, so setItemsVisibility
        // will not show it again.
        if (mCustomerFeatures != null && !mCustomerFeatures.getResult().getCustomerFeatures().isLatestSpecials()) {
            hideOptionsMenu();
        }

        final SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);

        // The only place mSearchView is assigned, so code that uses it before the menu exists
        // meets null.
        mSearchView = (SearchView) menu.findItem(R.id.search).getActionView();
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // Replaces the collapsed search button image with the app's own search icon.
        ImageView searchIcon = (ImageView) mSearchView.findViewById(R.id.search_button);
        searchIcon.setImageResource(R.drawable.ic_search_icon);
        SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);

        // Relative compound drawables need API 17. This puts the search icon at the start of the
        // text field with 20 px padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            autoComplete.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_search_icon, 0, 0, 0);
            autoComplete.setCompoundDrawablePadding(20);
        }

        // Expanding the toolbar search hides every other flagged item, focuses the view, and opens
        // a SearchViewFragment under the same exclusions as the on-screen search view.
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemsVisibility(false);
                mSearchView.setFocusable(true);
                mSearchView.requestFocusFromTouch();

                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_main_container_frame);

                if (fragment != null && !(fragment instanceof PantryListFragment) && !(fragment instanceof ProductListFragment) && !(fragment instanceof SalesRepCustomerFragment)
                        && !(fragment instanceof ChildCustomerFragment)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromAddItemToDefaultPantry", isFromAddItemToDefaultPantry);
                    bundle.putBoolean(Constants.KEYBOARD, true);
                    Fragment searchViewFragment = new SearchViewFragment();
                    searchViewFragment.setArguments(bundle);
                    replaceFragment(R.id.activity_main_container_frame, searchViewFragment, SearchViewFragment.class.getSimpleName(), true, MainActivity.this);
                }

            }

        });

        // Same close rule as the on-screen search view. Returning false lets SearchView clear and
        // collapse itself.
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                Fragment fragment = getSupportFragmentManager().
                        findFragmentById(R.id.activity_main_container_frame);

                if (fragment != null && !(fragment instanceof MyCartFragment) && !(fragment instanceof GetCustomerCommentFragment)) {
                    isCartMenuIconVisible=true;
                    setItemsVisibility(true);
                } else {
                    hideOptionsMenu();
                }

                return false;
            }
        });
        // Returning true makes the menu display.
        return true;
    }

    /**
     * Walks every menu item except search. An item is changed only when its flag is set, and save,
     * copyPantry and options also need their customer feature. Example: with isCartMenuIconVisible
     * true, a call with false hides the cart and a later call with true shows it; with the flag
     * false, the cart is left untouched.
     */
    public void setItemsVisibility(boolean visible) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);

            if (item != menu.findItem(R.id.search)) {
                if (item.getItemId() == R.id.save && isSaveMenuIconVisible) {
                    if(mCustomerFeatures != null  && mCustomerFeatures.getResult().getCustomerFeatures().isSaveOrder()){
                        item.setVisible(visible);
                    }
                } else if (item.getItemId() == R.id.copyPantry && isCopyMenuIconVisible) {
                    if(mCustomerFeatures != null  && mCustomerFeatures.getResult().getCustomerFeatures().isCopyPantryEnabled()){
                        item.setVisible(visible);
                    }
                } else if (item.getItemId() == R.id.cart && isCartMenuIconVisible) {
                    item.setVisible(visible);
                } else if (item.getItemId() == R.id.options && isLatestSpecialIconVisible) {
                    if(mCustomerFeatures != null  && mCustomerFeatures.getResult().getCustomerFeatures().isLatestSpecials()){
                        item.setVisible(visible);
                    }
                } else if (item.getItemId() == R.id.logout && isLogoutMenuIconVisible) {
                    item.setVisible(visible);
                }else if (item.getItemId() == R.id.search && isSearchMenuIconVisible) {
                    item.setVisible(visible);
                }
            }

        }
    }


    /**
     * Setting the flag lets setItemsVisibility restore the save item after search. menu must
     * already exist.
     */
    public void showMenuSaveIcon() {
        isSaveMenuIconVisible=true;
        menu.findItem(R.id.save).setVisible(true);
    }

    /**
     * The flag is set, but setItemsVisibility always skips the search item itself.
     */
    public void showMenuSearchIcon() {
        isSearchMenuIconVisible=true;
        menu.findItem(R.id.search).setVisible(true);
    }

    public void showHideSearchIcon() {
        isSearchMenuIconVisible=false;
        menu.findItem(R.id.search).setVisible(false);
    }
    /**
     * Changes only the layout search view, and only after setSerchBar has found it.
     */
    public void showMenuSearchBar() {
        isSearchBarIconVisible=true;
        if (mSearchViewOnScreen!=null){
            mSearchViewOnScreen.setVisibility(View.VISIBLE);
        }
    }
    public void hideMenuSearchBar() {
        isSearchBarIconVisible=true;
        if (mSearchViewOnScreen!=null){
            mSearchViewOnScreen.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing the flag keeps setItemsVisibility from re-showing save on this screen.
     */
    public void hideMenuSaveIcon() {
        isSaveMenuIconVisible=false;
        menu.findItem(R.id.save).setVisible(false);
    }

    /**
     * Clearing the flag keeps the cart hidden when search closes. The close listeners set it to
     * true again outside the cart and comment screens.
     */
    public void hideMenuCartIcon() {
        isCartMenuIconVisible=false;
        menu.findItem(R.id.cart).setVisible(false);
    }

    public void showCopyMenuIcon() {
        isCopyMenuIconVisible=true;
        menu.findItem(R.id.copyPantry).setVisible(true);
    }

    /**
     * Unlike most of these methods it checks menu for null, so it may run before the menu exists;
     * the flag still takes effect then.
     */
    public void showMenuCartIcon() {
        isCartMenuIconVisible=true;
        if (menu!=null){
            menu.findItem(R.id.cart).setVisible(true);
        }
    }

    public void hideCopyMenuIcon() {
        isCopyMenuIconVisible=false;
        if (menu!=null){
            menu.findItem(R.id.copyPantry).setVisible(false);
        }
    }

    /**
     * Shows the item only when every level of the customer features is present and latest specials
     * are on. Otherwise both the flag and the item stay as they were.
     */
    public void showOptionsMenu() {
        if(mCustomerFeatures != null && mCustomerFeatures.getResult() != null
                && mCustomerFeatures.getResult().getCustomerFeatures() != null
                && mCustomerFeatures.getResult().getCustomerFeatures().isLatestSpecials()){
            isLatestSpecialIconVisible=true;
            menu.findItem(R.id.options).setVisible(true);
        }
    }

    /**
     * menu must exist, because this method dereferences it without a check.
     */
    public void hideOptionsMenu() {
        isLatestSpecialIconVisible=false;
        menu.findItem(R.id.options).setVisible(false);
    }

    /**
     * When menu is null, nothing changes, including the flag.
     */
    public void showLogoutMenu() {
        if (menu!=null){
            isLogoutMenuIconVisible=true;
            menu.findItem(R.id.logout).setVisible(true);
        }
    }

    /**
     * The forward item has no flag, so setItemsVisibility never changes it; only these two methods
     * do.
     */
    public void hideForwardMenu() {
        menu.findItem(R.id.right_icon).setVisible(false);
    }

    public void showForwardMenu() {
        menu.findItem(R.id.right_icon).setVisible(true);
    }

    public void hideLogoutMenu() {
        if (menu!=null){
            isLogoutMenuIconVisible=false;
            menu.findItem(R.id.logout).setVisible(false);
        }
    }

    //Using this method to draw custom design for cart menu count.
    private BitmapDrawable buildCounterDrawable(Integer count) {
        // Renders the counter layout off-screen into a bitmap, used as the cart icon with a badge.
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.counter_menu_item, null);
        @SuppressWarnings("deprecation")
        LayerDrawable mBackground = (LayerDrawable) getResources().getDrawable(R.drawable.ic_cart_counter);
        ImageView imgView = (ImageView) view.findViewById(R.id.ivIcon);
        imgView.setImageDrawable(mBackground);

        // Text is set only for a positive count. Null or 0 leaves the layout's own text in place.
        if (count != null && count > 0) {
            TextView textView = (TextView) view.findViewById(R.id.tvCounter);
            textView.setText(String.valueOf(count));
        }

        // UNSPECIFIED lets the view take its natural size. layout then gives it bounds so the
        // drawing cache has pixels to capture.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The cache bitmap is copied before caching is turned off, since turning it off discards
        // the cache.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return new BitmapDrawable(getResources(), bitmap);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation closes this activity instead of walking the fragment stack.
        finish();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // Returns at once; every other handled item falls through to the super call at the
            // end.
            case android.R.id.home:
                finish();
                return true;
            case R.id.save:
                // Ignored when the current screen has not registered a save listener.
                if (onSaveRightIconClick != null) {
                    onSaveRightIconClick.onSaveClick();
                }
                break;
            case R.id.cart:

                // The cart opens directly only for a customer whose first detail entry is not on
                // hold. Without a stored all-features response, on-hold posting counts as not allowed.
                if (mCustomerFeatures != null && mCustomerFeatures.getResult() != null
                        && mCustomerFeatures.getResult().getCustomerDetails() != null
                        && mCustomerFeatures.getResult().getCustomerDetails().size() > 0
                        && !mCustomerFeatures.getResult().getCustomerDetails().get(0)
                        .getDebtorOnHold(allFeaturesResponse != null && allFeaturesResponse.getResult() != null
                        ? allFeaturesResponse.getResult().getAllowOnHoldPostingOrder() : null)) {

                    // A cart with items may need a delivery date first. The saved time is re-read
                    // so a value written since onCreate is used.
                    if (count != null && count > 0) {
                        mSavedCurrentTime = PreferenceHandler.readLong(MainActivity.this,
                                PreferenceHandler.KEY_SAVE_CURRENT_TIME, 0);
                        // With the date-picker feature off or the all-features response missing,
                        // the cart opens directly.
                        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsDatePickerEnabled()) {


                            // The date picker opens only when more than KEY_CUT_OFF_TIME ms have
                            // passed since the saved time. With no saved time the default is 0, so
                            // the difference is the full current epoch time and the picker always
                            // opens. Logout removes the key, so this happens on the next login.
                            // After a date is picked productDateNotShown stays false until a
                            // back press resets it. Until then, this path opens the cart.
                            if ((System.currentTimeMillis() - mSavedCurrentTime) > Constants.KEY_CUT_OFF_TIME && productDateNotShown) {
                                // The picker is added on top of the current screen, not replacing
                                // it. showDatePickerDialog later pops it and opens the cart.
                                DatePickerFragment datePickerFragment = new DatePickerFragment();
                                datePickerFragment.setDatePickerListener(this);
                                addFragment(R.id.activity_main_container_frame, datePickerFragment,
                                        DatePickerFragment.class.getSimpleName(), true, this);
                            } else {
                                replaceFragment(R.id.activity_main_container_frame, new MyCartFragment(),
                                        MyCartFragment.class.getSimpleName(), true, MainActivity.this);
                            }
                        }else {
                            replaceFragment(R.id.activity_main_container_frame, new MyCartFragment(),
                                    MyCartFragment.class.getSimpleName(), true, MainActivity.this);
                        }
                    } else {
                        // A null or zero count skips the date check and opens the cart.
                        replaceFragment(R.id.activity_main_container_frame, new MyCartFragment(),
                                MyCartFragment.class.getSimpleName(), true, MainActivity.this);
                    }
                } else {
                    // A customer on hold with browsing enabled gets only a toast and no cart.
                    // Without that flag the same count and date-picker flow as above runs.
                    if (mCustomerFeatures != null && mCustomerFeatures.getResult() != null
                            && mCustomerFeatures.getResult().getCustomerFeatures() != null &&
                            mCustomerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                        showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
                    } else {
                        // Same rules as the not-on-hold branch: items, date-picker feature,
                        // cut-off time and productDateNotShown together decide between the picker
                        // and the cart.
                        if (count != null && count > 0) {
                            mSavedCurrentTime = PreferenceHandler.readLong(MainActivity.this,
                                    PreferenceHandler.KEY_SAVE_CURRENT_TIME, 0);
                            if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsDatePickerEnabled()) {


                                if ((System.currentTimeMillis() - mSavedCurrentTime) > Constants.KEY_CUT_OFF_TIME && productDateNotShown) {
                                    DatePickerFragment datePickerFragment = new DatePickerFragment();
                                    datePickerFragment.setDatePickerListener(this);
                                    addFragment(R.id.activity_main_container_frame, datePickerFragment,
                                            DatePickerFragment.class.getSimpleName(), true, this);
                                } else {
                                    replaceFragment(R.id.activity_main_container_frame, new MyCartFragment(),
                                            MyCartFragment.class.getSimpleName(), true, MainActivity.this);
                                }
                            }else {
                                replaceFragment(R.id.activity_main_container_frame, new MyCartFragment(),
                                        MyCartFragment.class.getSimpleName(), true, MainActivity.this);
                            }
                        } else {
                            replaceFragment(R.id.activity_main_container_frame, new MyCartFragment(),
                                    MyCartFragment.class.getSimpleName(), true, MainActivity.this);
                        }
                    }

                }
                break;
            case R.id.logout:
                // Logout asks for confirmation. Only the positive button acts; the other callbacks
                // are empty.
                Utilities.getInstance(this).showDoubleOptionCustomAlertDialog(
                        getResources().getString(R.string.app_name),
                        getResources().getString(R.string.alert_logout),
                        new OnAlertDialogFragmentListener() {
                            @Override
                            public void onPositiveButtonClick(int requestCode) {
                                // Clearing the saved time and the login and parent flags means the
                                // next login starts fresh, including the date picker on the first
                                // cart open.
                                PreferenceHandler.removeKey(MainActivity.this, PreferenceHandler.KEY_SAVE_CURRENT_TIME);
                                PreferenceHandler.writeBoolean(MainActivity.this, "IS_LOGIN", false);
                                PreferenceHandler.writeBoolean(MainActivity.this, "IS_PARENT", false);
                                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void interfaceAttachError(int requestCode,
                                                             String errorMsg) {
                            }

                            @Override
                            public void onBackPress(int requestCode) {
                            }

                            @Override
                            public void onNegativeButtonClick(int arg0) {
                            }

                            @Override
                            public void onNeutralizeButtonClick(int arg0) {
                            }
                        }, 1);
                break;
            case R.id.copyPantry:
                // Ignored when no fragment has registered a right-icon listener.
                if (onRightIconClick != null) {
                    onRightIconClick.onRightClick();
                }
                break;
            case R.id.options:
                // A fresh request is started, but the panel opens at once with the result already
                // stored. A newer result reaches only mLatestSpecialCallBack.
                LatestSpecialPresentorImpl presentor = new LatestSpecialPresentorImpl(this, this);
                presentor.getLatestSpecial(isRepUser);
                showHideLatestSpecial(true);
                break;
            case R.id.right_icon:
                // Only parent customers react. They get a new SideMenuFragment, while update still
                // writes to the mFragment instance.
                if (PreferenceHandler.readBoolean(MainActivity.this, "IS_PARENT", false)) {

                    replaceFragment(R.id.activity_main_side_menu, new SideMenuFragment(),
                            SideMenuFragment.class.getSimpleName(), false, this);
                }
                break;
        }
        // Handled items reach here after break, so the return value is whatever the superclass
        // reports for them.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The latest-special button opens the panel. The header back icon behaves like the system
        // back key.
        switch (v.getId()) {
            case R.id.imgBtnLatestSpecial:
                showHideLatestSpecial(true);
                break;
            case R.id.frag_header_back_icon:
                onBackPressed();
                break;
        }
    }

    /**
     * Forwards the string to the side menu. mFragment must implement SideMenuView or the cast
     * throws.
     */
    @Override
    public void update(String string) {
        ((SideMenuView) mFragment).updateImage(string);
    }

    /**
     * Returns the toolbar search view, null until onCreateOptionsMenu has run.
     */
    public SearchView setSearchView() {
        return mSearchView;
    }

    /**
     * Returns the on-screen search view, null until setSerchBar has run.
     */
    public SearchView setSearchBar() {
        return mSearchViewOnScreen;
    }

    public GetCustomerCommentResponse.Result getCustomerComment() {
        return mResult;
    }

    public void clearCustomerComment() {
        mResult = null;
    }

    public void setCustomerComment(GetCustomerCommentResponse.Result result) {
        mResult = result;
    }

    /**
     * Stores the count for the cart item's date check, then shows a badge icon for a positive
     * count and the plain cart icon otherwise. menu must already exist.
     */
    public void setCartCount(Integer count) {
        this.count = count;
        if (count > 0) {
            menu.findItem(R.id.cart).setIcon(buildCounterDrawable(count));
        } else {
            menu.findItem(R.id.cart).setIcon(R.drawable.ic_if_cart);
        }
    }

    /**
     * Only the icon is reset. count keeps its last value, so a cart click still treats the cart as
     * non-empty.
     */
    public void clearCartCount() {
        menu.findItem(R.id.cart).setIcon(R.drawable.ic_if_cart);
    }

    /**
     * Keeps the drawer closed and blocks swipes until unlockDrawer runs.
     */
    public void lockDrawer() {
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void unlockDrawer() {
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * The product arguments are not used. Picking a date pops the picker, marks the date as shown
     * and opens the cart.
     */
    @Override
    public void showDatePickerDialog(GetProductListResponse.Product item, Integer quantity, double
            price, float discount, Integer availability, Integer maxQty, boolean qtyPerMinMaxFlag,
                                     boolean availabilityFlag, boolean maxQtyFlag, String mImagePath, boolean isOnHold) {
        // The picker is popped first so that the cart then replaces the screen that was under it.
        popFragment(R.id.activity_main_container_frame, this);


        // Keeps later cart clicks from asking for a date again until a customer-branch back press
        // resets the flag.
        productDateNotShown = false;

        replaceFragment(R.id.activity_main_container_frame, new MyCartFragment(),
                MyCartFragment.class.getSimpleName(), true, MainActivity.this);
    }

    /**
     * Empty; the dialog is shown through showProgressbar instead.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {
        // Guards against a call before showProgressbar has created a dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The add-product, count, favourite-list and select callbacks below are empty; this activity
     * takes no action on them.
     */
    @Override
    public void productAddedSuccessfully() {

    }

    @Override
    public void getCount(Integer count) {

    }


    @Override
    public void showAddProductFail(String message) {

    }

    @Override
    public void productAddedFavListSuccessfully() {

    }

    @Override
    public void showGetFavListFail(String message) {

    }

    @Override
    public void selectProduct(String message) {

    }

    /**
     * Stores the result for the next time the panel opens and pushes it at once to any registered
     * listener.
     */
    @Override
    public void showLatestSpecialResult(LatestSpecialResponse.Result result) {
        mLatestSpecialResult = result;
        if (mLatestSpecialCallBack != null) {
            mLatestSpecialCallBack.update(mLatestSpecialResult);
        }
    }

    @Override
    public void showMessage(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    /**
     * Affects only SearchViewFragments created after this call.
     */
    public void setIsFromAddItemToDefaultPantry(boolean isFromAddItemToDefaultPantry) {
        this.isFromAddItemToDefaultPantry = isFromAddItemToDefaultPantry;
    }

    /**
     * Fragments report themselves here. Only categories and pantry list fragments are kept, each
     * replacing the previous one of its type.
     */
    @Override
    public void setSelectedFragment(Fragment fragment) {
        if (fragment instanceof CategoriesFragment) {
            this.fragment = ((CategoriesFragment) fragment);
        } else if (fragment instanceof PantryListFragment) {
            this.pantryListFragment = ((PantryListFragment) fragment);
        }
    }

    /**
     * This method will be runs to show Latest Special View.
     *
     * @param show
     */
    private void showHideLatestSpecial(boolean show) {
        // During the slide-in the back icon is disabled. At the end it is re-enabled and the
        // shadow view is hidden.
        Animation animInCar = AnimationUtils.loadAnimation(this,
                R.anim.slide_in_right);

        animInCar.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                imgBack.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.shadow).setVisibility(View.GONE);
                imgBack.setEnabled(true);
            }
        });

        Animation animOutCar = AnimationUtils.loadAnimation(this,
                R.anim.slide_out_left);
        // Animations are set on every call because onBackPressed clears them when the panel
        // closes.
        mSwitcher.setInAnimation(animInCar);
        mSwitcher.setOutAnimation(animOutCar);
        // With show false only the animations are set and nothing is shown.
        if (show) {
            isLatestSpecialOpen = true;
            LatestSpecialFragment latestSpecialFrag = new LatestSpecialFragment();
            Bundle bundle = new Bundle();
            // May be null if no latest-special result has arrived yet.
            bundle.putSerializable("LatestSpecial", mLatestSpecialResult);
            latestSpecialFrag.setArguments(bundle);
            replaceFragment(R.id.activity_main_latestFrag_frame, latestSpecialFrag, LatestSpecialFragment.class.getSimpleName(), true, this);
            headerFragment.setToolbarVisibility(false);
            LinearLayout linearHeader = (LinearLayout) findViewById(R.id.headerLatestSpecial);
            linearHeader.setVisibility(View.VISIBLE);
            // An empty click listener makes the header clickable, so taps on it are consumed and
            // do not reach the views below.
            linearHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Switching to child 1 plays the slide animations set above.
            mSwitcher.setDisplayedChild(1);
            imgBtnLatestSpecial.setVisibility(View.GONE);
            // The drawer stays locked closed while the panel is open; onBackPressed unlocks it
            // when the panel closes.
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

    }
}
