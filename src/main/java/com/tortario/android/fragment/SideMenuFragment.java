/*
 * Builds the navigation drawer menu from customer feature flags cached in shared preferences and
 * routes menu taps to screens. setContentView inflates the menu once and fills four parallel
 * arrays whose indices 0 to 8 match the cases in navigateToSelectedFragment. It then simulates a
 * tap to open a default screen. Each tap marks one entry selected, toggles the drawer through
 * MainActivity except on that first automatic tap, and swaps the main container after a short
 * delay. Position 7 sends a special product request through a presenter that receives this
 * fragment as its SideMenuView, and position 8 logs out after confirmation.
 */
package com.tortario.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.SpecialProdReqPresentorImpl;
import com.tortario.android.activities.LoginActivity;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.adapters.SideMenuAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.SideMenuModel;
import com.tortario.android.presentor.SpecialProdReqPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.SideMenuView;
import com.tortario.android.view.SpecialProdReqCallBack;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SideMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener, SideMenuView {

    /**
     * Delay in milliseconds before a selected screen replaces the main container.
     */
    private final static int NAVIGATION_DELAY = 500;
    private ListView mSideMenuListView;
    private List<SideMenuModel> mSideMenuModelList;
    private SideMenuAdapter mSideMenuAdapter;
    /**
     * mItemImagesArray, mSlectedItemImagesArray, mItemTextArray and mItemVisibility must keep the
     * same order, because getSideMenuArrayList reads them by one shared index.
     */
    private int[] mItemImagesArray;
    private int[] mItemTextArray;
    private int[] mSlectedItemImagesArray;
    private Handler mHandler;
    private View mSideMenuView;
    /**
     * Set when the view is first built, so the automatic default selection does not toggle the
     * drawer; the first navigation clears it.
     */
    boolean mIsFirstTime;
    private boolean mItemVisibility[];
    private SpecialProdReqPresentor specialProdReqPresentor;
    ImageView imgUser;

    @Override
    public View setContentView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        // The view is built only once per fragment instance. Later calls return the cached view
        // without rereading features or reselecting a screen.
        if (mSideMenuView == null) {
            mSideMenuView = layoutInflater.inflate(R.layout.frag_side_menu, null);
            mIsFirstTime = true;
            // If no feature response is stored, nothing below runs and the returned view has no
            // menu adapter.
            GetCustomerFeatureResponse response = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
            if (response != null) {
                mItemImagesArray = new int[]{
                        R.drawable.ic_slide_menu_user, R.drawable.ic_slide_menu_favorite_list,
                        R.drawable.ic_bar_code, R.drawable.ic_slide_menu_product_search,
                        R.drawable.ic_slide_favorite,
                        R.drawable.ic_slide_menu_history, R.drawable.ic_slide_menu_invoices,
                        R.drawable.ic_specialprice, R.drawable.ic_slide_menu_logout,

                };

                // mItemVisibility is filled only when features exist, which is also the only case
                // that reaches initializeComponents, so getSideMenuArrayList never reads it unset.
                if (response.getResult() != null && response.getResult().getCustomerFeatures() != null) {
                    // The entries at indices 0, 4 and 8 are always flagged true; every other entry
                    // follows its matching feature flag.
                    mItemVisibility = new boolean[]{true, response.getResult().getCustomerFeatures().isPantryList(),
                            response.getResult().getCustomerFeatures().isBarCodeScanningEnabled(),
                            response.getResult().getCustomerFeatures().isSearchProduct(),
                            true,
                            response.getResult().getCustomerFeatures().isOrderHistory(),
                            response.getResult().getCustomerFeatures().isInvoice(),
                            response.getResult().getCustomerFeatures().isSpecialProductRequest(),
                            true};
                }

                // Holds the same drawables as mItemImagesArray, so each entry uses the same icon
                // whether or not it is selected.
                mSlectedItemImagesArray = new int[]{
                        R.drawable.ic_slide_menu_user,
                        R.drawable.ic_slide_menu_favorite_list,
                        R.drawable.ic_bar_code,
                        R.drawable.ic_slide_menu_product_search,
                        R.drawable.ic_slide_favorite,
                        R.drawable.ic_slide_menu_history,
                        R.drawable.ic_slide_menu_invoices,
                        R.drawable.ic_specialprice,
                        R.drawable.ic_slide_menu_logout
                };
                mItemTextArray = new int[]{
                        R.string.frag_menu_my_profile,
                        R.string.frag_menu_order,
                        R.string.frag_menu_scan,
                        R.string.frag_menu_product_search, R.string.frag_menu_fav_list,
                        R.string.frag_menu_history, R.string.frag_menu_invoices,
                        R.string.frag_spl_prod_req,
                        R.string.frag_menu_logout
                };
                // On this branch the list is built and a default entry is clicked: the pantry list
                // at position 1 when enabled, otherwise product search at position 3. If features
                // are missing, a server error dialog is shown instead.
                if (response != null && response.getResult() != null && response.getResult().getCustomerFeatures() != null) {
                    initializeComponents();
                    if (response != null && response.getResult().getCustomerFeatures().isPantryList()) {
                        // performItemClick goes through onItemClick with a freshly built row view,
                        // so selection and navigation follow the same path as a real tap.
                        mSideMenuListView.performItemClick(mSideMenuListView.getAdapter().getView(1, null, null), 1, mSideMenuListView.getAdapter().getItemId(1));
                    } else if (response != null && response.getResult().getCustomerFeatures().isSearchProduct()) {
                        mSideMenuListView.performItemClick(mSideMenuListView.getAdapter().getView(3, null, null), 3, mSideMenuListView.getAdapter().getItemId(3));
                    } else {
                        mSideMenuListView.performItemClick(mSideMenuListView.getAdapter().getView(3, null, null), 3, mSideMenuListView.getAdapter().getItemId(3));
                    }
                } else {
                    showDialog(getString(R.string.error), getString(R.string.server_error));
                }
            }

        }
        return mSideMenuView;
    }

    /**
     * Initialize all the UI components.
     */
    private void initializeComponents() {
        mSideMenuListView = (ListView) mSideMenuView.findViewById(R.id.frag_side_menu_listView);
        mSideMenuModelList = getSideMenuArrayList();

        mSideMenuAdapter = new SideMenuAdapter(getActivity());
        mSideMenuAdapter.setList(mSideMenuModelList);

        mSideMenuListView.setAdapter(mSideMenuAdapter);
        // Single choice mode lets the ListView track one checked row, alongside the selected flag
        // set in onItemClick.
        mSideMenuListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mSideMenuListView.setOnItemClickListener(this);
        // Created here, before the default click in setContentView, because navigateToNextScreen
        // posts through it.
        mHandler = new Handler();
        imgUser = (ImageView) mSideMenuView.findViewById(R.id.imageView);
        // This fragment is the presenter's SideMenuView for special product requests.
        specialProdReqPresentor = new SpecialProdReqPresentorImpl(getActivity(), this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the tapped position ends up selected and the adapter is refreshed. Navigation
        // happens even when no adapter exists.
        if (mSideMenuAdapter != null) {
            for (int index = 0; index < mSideMenuModelList.size(); index++) {
                if (index == position) {
                    mSideMenuModelList.get(index).setSelected(true);
                } else {
                    mSideMenuModelList.get(index).setSelected(false);
                }
            }
            mSideMenuAdapter.setList(mSideMenuModelList);
            mSideMenuAdapter.notifyDataSetChanged();
        }
        navigateToSelectedFragment(position);
    }

    /**
     * Depending on the selected position, method will navigate user to the respective fragment.
     *
     * @param itemPosition the selected menu position.
     */
    private void navigateToSelectedFragment(int itemPosition) {
        // The first call comes from the automatic default click, so the drawer is not toggled
        // then; every later selection toggles it through MainActivity.
        if (mIsFirstTime) {
            mIsFirstTime = false;
        } else {
            ((MainActivity) getActivity()).OpenCloseDrawer();
        }
        switch (itemPosition) {
            case 0:
                navigateToNextScreen(new ProfileFragment());
                break;
            case 1:
                navigateToNextScreen(new PantryListFragment());
                break;
            case 2:
                navigateToNextScreen(new BarcodeScanAllowPermissionFragment());
                break;
            case 3:
                // The product search entry passes false to setIsFromAddItemToDefaultPantry before
                // opening CategoriesFragment.
                setIsFromAddItemToDefaultPantry(false);
                navigateToNextScreen(new CategoriesFragment());
                break;
            case 4:
                navigateToNextScreen(new FavouriteList());
                break;
            case 5:
                navigateToNextScreen(new OrderHistoryFragment());
                break;
            case 6:
                navigateToNextScreen(new InvoicesFragment());
                break;
            case 7:
                // Opens a dialog instead of a screen. The entered text is sent through the
                // presenter with a progress bar shown, and showMessage hides that progress bar
                // again.
                CommonUtils.showSplProductReqDialog(getActivity(), new SpecialProdReqCallBack() {
                    @Override
                    public void sendRequestListener(String response) {
                        showProgressbar();
                        specialProdReqPresentor.sendSplReqProd(response);
                    }
                });
                break;
            case 8:
                // Logout asks for confirmation first; only the positive button acts, with request
                // code 1.
                ShowDoubleButtonCustomDialog(getString(R.string.app_name), getActivity().getString(R.string.alert_logout), new OnAlertDialogFragmentListener() {
                    @Override
                    public void interfaceAttachError(int requestCode, String error) {

                    }

                    @Override
                    public void onPositiveButtonClick(int requestCode) {
                        //removing current time when we logout from the app
                        PreferenceHandler.removeKey(getContext(), PreferenceHandler.KEY_SAVE_CURRENT_TIME);
                        // After the saved time key is removed, IS_LOGIN is set to false and
                        // LoginActivity replaces the current activity.
                        PreferenceHandler.writeBoolean(getContext(), "IS_LOGIN", false);
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }

                    @Override
                    public void onNegativeButtonClick(int requestCode) {

                    }

                    @Override
                    public void onNeutralizeButtonClick(int requestCode) {

                    }

                    @Override
                    public void onBackPress(int requestCode) {

                    }
                }, 1);
                break;
        }
    }

    /**
     * Switch to the respective fragment from the current fragment.
     * The replacement is posted with a short delay.
     *
     * @param nextFrag the fragment to show.
     */
    private void navigateToNextScreen(final Fragment nextFrag) {
        // The replacement runs NAVIGATION_DELAY (500 ms) later on mHandler, with false as the
        // fourth argument of replaceFragment.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                replaceFragment(R.id.activity_main_container_frame, nextFrag, nextFrag.getClass().getSimpleName(), false, getActivity());
            }
        }, NAVIGATION_DELAY);
    }

    /**
     * Method is used to initialize SideMenuModelList with names and image of the menus.
     *
     * @return It returns an ArrayList of the SideMenu.
     */
    private List<SideMenuModel> getSideMenuArrayList() {
        List<SideMenuModel> sideMenuList = new ArrayList<>();
        // Every entry is added even when its visibility flag is false, so indices in
        // mSideMenuModelList match the positions used by navigateToSelectedFragment. Each array
        // must be at least as long as mItemImagesArray.
        for (int index = 0; index < mItemImagesArray.length; index++) {
            SideMenuModel sideMenuModel = new SideMenuModel();
            sideMenuModel.setItemDrawable(mItemImagesArray[index]);
            sideMenuModel.setSelectedItemDrawable(mSlectedItemImagesArray[index]);
            sideMenuModel.setToBeShown(mItemVisibility[index]);
            sideMenuModel.setItemName(getString(mItemTextArray[index]));
            sideMenuList.add(sideMenuModel);
        }

        return sideMenuList;
    }

    @Override
    public void updateImage(String url) {
        try {
            // Any exception thrown while starting the load is printed and swallowed, and the
            // current image stays in place.
            Picasso.with(getActivity()).load(url).into(imgUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showMessage(String message) {
        // The message argument is ignored; the fixed special-request string is shown as a toast,
        // with 1 as its second argument.
        hideProgressbar();
        showToast(getString(R.string.msg_spl_prod_req), 1);
    }
}
