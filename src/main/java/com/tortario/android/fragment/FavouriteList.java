/*
 * Shows the user's lists in a RecyclerView and lets them add a list through a dialog or delete one
 * by swiping a row left. When the view is built, the fragment sets up the header bar and reads the
 * user type and the cached feature and customer responses from shared preferences. It then creates
 * the presenter and asks it for the lists and the cart count. The presenter answers through the
 * FavouriteView callbacks in this class. setAdapter installs the rows, showMessage switches to the
 * empty view, and the delete callbacks remove or restore a row. mPosition, set when a row is
 * swiped, is the shared state that the dialog buttons and the delete callbacks read later.
 */
package com.tortario.android.fragment;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.FavouriteListPresentorImpl;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.adapters.FavouriteListAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.presentor.FavouriteListPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.Callback;
import com.tortario.android.view.FavouriteView;

public class FavouriteList extends BaseFragment implements FavouriteView {
    private RecyclerView rvFavList;
    private TextView noFavList;
    private Button floatingActionButton;
    private View mFavouriteListView;
    private FavouriteListPresentor mFavouriteListPresentor;
    private SearchView mSearchView;
    private boolean isCancelButtonVisible = false;
    /**
     * Passed to the presenter for list creation and the cart count. Only Constants.KEY_ROLE clears
     * it, and every other stored user type sets it.
     */
    private boolean isRepUser = false;
    private AllFeaturesResponse allFeaturesResponse;
    private FavouriteListAdapter mFavouriteListAdapter;
    /**
     * Adapter position of the most recently swiped row. It is kept until the dialog answer or the
     * delete result, and a later swipe overwrites it.
     */
    private int mPosition;
    private GetCustomerFeatureResponse customerFeatures;
    private String userType;
    /**
     * Read from the same preference key as allFeaturesResponse. This copy only picks the wording
     * of the dialogs, while the other feeds the on-hold checks.
     */
    private AllFeaturesResponse mAllFeaturesResponse;
    /**
     * Last list response from the presenter. The swipe dialog reads the row's name from it by
     * adapter position.
     */
    private GetFavouriteListResponse mResult;


    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // With pan mode the window shifts instead of resizing when the search keyboard opens, so
        // the list keeps its layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Each call inflates a new view and reruns findView, so the lists and cart count are
        // fetched again every time the view is created.
        mFavouriteListView = inflater.inflate(R.layout.frag_favourite_list, null);
        findView();
        return mFavouriteListView;
    }


    private void findView() {
        setHeaderBarTitle(getString(R.string.frag_fav_title));

        hideRightIcon();
        hideSaveIcon();
        showMenuCartIcon();
        showOptionMenu();
        setHeaderBarleftIcon(R.drawable.ic_sidemenu_menu);
        hideLogoutMenu();
        showSearchMenu();

        userType = PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, "");
        if (userType.equals(Constants.KEY_ROLE))
            isRepUser = false;
        else
            isRepUser = true;

        floatingActionButton = (Button) mFavouriteListView.findViewById(R.id.fabAddFavList);
        mAllFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);

        floatingActionButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light_0.ttf"));
        floatingActionButton.setOnClickListener(this);
        // Stays visible until a presenter callback such as setAdapter or showMessage hides it.
        showProgressbar();
        mFavouriteListPresentor = new FavouriteListPresentorImpl(getActivity(), this);
        mFavouriteListPresentor.getFavouriteLists();
        // The result comes back through getCount.
        mFavouriteListPresentor.getCartCount(isRepUser);

        // The presenter callbacks touch rvFavList and noFavList, so they must not arrive before
        // these lookups finish.
        rvFavList = (RecyclerView) mFavouriteListView.findViewById(R.id.rvFavList);
        noFavList = (TextView) mFavouriteListView.findViewById(R.id.noFavList);
        rvFavList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        rvFavList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Kept only so it can be collapsed when the user opens a list.
        SearchView searchView = ((MainActivity) getActivity()).setSearchView();
        search(searchView);

        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);

        // The add button and swipe-to-delete are turned on together, only when the cached customer
        // features allow adding a pantry. Otherwise the list can only be browsed.
        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isAllowUserToAddPantry()) {
            floatingActionButton.setVisibility(View.VISIBLE);
            initSwipe();

        } else {
            floatingActionButton.setVisibility(View.GONE);

        }
        ((MainActivity) getActivity()).setItemsVisibility(true);
        // Needed by the on-hold checks in onClick and in the swipe dialog.
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fabAddFavList) {
            // The first customer detail decides whether the customer is on hold, given the flag
            // that allows posting orders on hold. If not on hold, the entered name goes to
            // presenter validation. If on hold with browsing disabled, only the notice is shown.
            // In any other case the dialog opens, but submitting it only shows the notice.
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                CommonUtils.showAddFavListDialog(getActivity(), isCancelButtonVisible, new Callback() {
                    @Override
                    public void update(String listName) {
                        showProgressbar();
                        mFavouriteListPresentor.validate(listName, isRepUser);
                    }
                });

            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
            } else {
                CommonUtils.showAddFavListDialog(getActivity(), isCancelButtonVisible, new Callback() {
                    @Override
                    public void update(String listName) {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

                    }
                });
            }
        }
        // The base class handling runs for every click, including the add button.
        super.onClick(v);
    }

    /**
     * Only stores the view. No query listener is set here, so typing does not filter the list.
     */
    private void search(SearchView searchView) {
        mSearchView = searchView;


    }

    /**
     * Called after a list is created. The message depends on the non-food flag, and the lists are
     * fetched again so the new one shows through setAdapter.
     */
    @Override
    public void goNext() {
        hideProgressbar();
        if (mAllFeaturesResponse.getResult().getIsNonFoodVersion()) {
            showDialog(getString(R.string.app_name), getString(R.string.created_fav));
        } else {
            showDialog(getString(R.string.app_name), getString(R.string.created_pantry));
        }
        mFavouriteListPresentor.getFavouriteLists();
    }

    /**
     * The message text is not used. Any call here shows the empty view in place of the list.
     */
    @Override
    public void showMessage(String message) {
        hideProgressbar();
        noFavList.setVisibility(View.VISIBLE);
        rvFavList.setVisibility(View.GONE);
    }

    /**
     * Opens PantryListFragment with the chosen list's id and name as arguments.
     */
    @Override
    public void onSelectFavList(Integer pantryListId, String pantryListName) {
        hideProgressbar();
        Bundle args = new Bundle();
        args.putInt(Constants.KEY_PANTRY_ID, pantryListId);
        args.putString(Constants.KEY_PANTRY_NAME, pantryListName);
        Fragment fragment = new PantryListFragment();
        fragment.setArguments(args);
        replaceFragment(R.id.activity_main_container_frame, fragment, PantryListFragment.class.getSimpleName(), true, getContext());
        // The fragment change has already been requested, so a failure while collapsing the search
        // view only gets logged.
        try {
            mSearchView.onActionViewCollapsed();
            ((MainActivity) getActivity()).setItemsVisibility(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The swipe dialog indexes the stored response by adapter position, while the delete call
     * reads the adapter's own list.
     */
    @Override
    public void setAdapter(FavouriteListAdapter mFavouriteListAdapter, GetFavouriteListResponse result) {
        mResult = result;
        hideProgressbar();
        noFavList.setVisibility(View.GONE);
        rvFavList.setVisibility(View.VISIBLE);
        this.mFavouriteListAdapter = mFavouriteListAdapter;
        rvFavList.setAdapter(this.mFavouriteListAdapter);
    }

    /**
     * The message argument is ignored. The error text comes from the non-food flag, as in goNext.
     */
    @Override
    public void samePantryExist(String message) {
        hideProgressbar();
        if (mAllFeaturesResponse.getResult().getIsNonFoodVersion()) {
            showDialog(getString(R.string.error), getString(R.string.fav_exist));
        } else {
            showDialog(getString(R.string.error), getString(R.string.pantry_exist));
        }
    }

    @Override
    public void onFavListDeletedSuccessfully(String message) {

        hideProgressbar();
        // Removes the row at the swiped position. When no rows remain, the empty view replaces the
        // list.
        mFavouriteListAdapter.removeItem(mPosition);
        if (mFavouriteListAdapter.getItemCount() < 1) {
            noFavList.setVisibility(View.VISIBLE);
            rvFavList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFavListDeletedFail(String message) {
        // The swiped-out row goes back at mPosition, so the list again matches what the server
        // still holds.
        showToast(message, Toast.LENGTH_LONG);
        mFavouriteListAdapter.restoreItem(mPosition);
        hideProgressbar();

    }

    @Override
    public void getCount(Integer count) {
        // Hands the count to the base class's cart badge.
        cartCount(count);
    }

    private void initSwipe() {

        // Drag flags are 0 and the only swipe direction is LEFT, so rows can only be swiped left
        // and never dragged.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // No drag ever starts with drag flags of 0, so this return value has no effect.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, final int direction) {
                // The row has already slid out of view. Each way out of the dialog must therefore
                // either send the delete or restore the row at this position.
                mPosition = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.LEFT) {
                    // The prompt is built as the delete text, a space, the list name from mResult
                    // at this position, a space, and the "from list" text. Request code 1 is
                    // passed to the dialog.
                    ShowDoubleButtonCustomDialog(getString(R.string.app_name), getActivity().getString(R.string.alert_favorite_list_delete) + " " + mResult.getResult().get(mPosition).getPantryListName() + " " + getActivity().getString(R.string.from_list),
                            new OnAlertDialogFragmentListener() {
                                @Override
                                public void onPositiveButtonClick(int requestCode) {
                                    // Same on-hold rule as the add button. Only a customer not on
                                    // hold sends the delete. Otherwise the browsing notice is shown
                                    // and the swiped row is put back.
                                    if (customerFeatures != null && customerFeatures.getResult() != null &&
                                            customerFeatures.getResult().getCustomerDetails() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold(
                                            allFeaturesResponse.getResult().getAllowOnHoldPostingOrder())) {
                                        showProgressbar();
                                        mFavouriteListPresentor.deleteFav(mFavouriteListAdapter.mCategoriesList.get(mPosition).getPantryListID());
                                    } else if ((customerFeatures != null && customerFeatures.getResult() != null &&
                                            customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                        // Nothing was deleted, so the swiped row is put back.
                                        mFavouriteListAdapter.restoreItem(mPosition);

                                    }
                                }

                                @Override
                                public void onNegativeButtonClick(int requestCode) {
                                    // Cancelling the dialog puts the swiped row back.
                                    mFavouriteListAdapter.restoreItem(mPosition);

                                }

                                // This dialog has no neutral button action, attach error handling
                                // or back-press handling.
                                @Override
                                public void onNeutralizeButtonClick(int requestCode) {

                                }

                                @Override
                                public void interfaceAttachError(int requestCode, String requestMessage) {

                                }

                                @Override
                                public void onBackPress(int requestCode) {

                                }
                            }, 1);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Only the foreground layout moves, and only for leftward offsets (dX < 0), so the
                // holder's background stays visible behind it. Positive offsets draw nothing.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    RelativeLayout viewForeground = ((FavouriteListAdapter.Holder) viewHolder).viewForeground;
                    if (dX < 0)
                        getDefaultUIUtil().onDraw(c, recyclerView, viewForeground, dX, dY, actionState, isCurrentlyActive);
                }
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // A null holder means the selection has ended, and clearView then resets the row.
                if (viewHolder != null) {
                    RelativeLayout viewForeground = ((FavouriteListAdapter.Holder) viewHolder).viewForeground;
                    getDefaultUIUtil().onSelected(viewForeground);
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Resets the foreground translation once the swipe ends or the row is restored.
                RelativeLayout viewForeground = ((FavouriteListAdapter.Holder) viewHolder).viewForeground;
                getDefaultUIUtil().clearView(viewForeground);
            }

            @Override
            public int convertToAbsoluteDirection(int flags, int layoutDirection) {
                // Keeps the default mapping of LEFT into start or end for right-to-left layouts.
                return super.convertToAbsoluteDirection(flags, layoutDirection);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        // Reached only when adding a pantry is allowed. Otherwise no ItemTouchHelper is attached
        // and rows cannot be swiped.
        itemTouchHelper.attachToRecyclerView(rvFavList);
    }

}
