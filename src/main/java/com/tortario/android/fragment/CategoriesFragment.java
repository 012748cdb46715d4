/*
 * Shows product categories in one RecyclerView and switches that list between the top-level
 * categories and one category's sub-categories. Picking an entry opens a product list. findViews
 * inflates and wires the screen once, then creates the presenter and asks it for the categories
 * and the cart count. The presenter answers through setAdapter, onSelectSubCategory,
 * onSelectCategory, getCount and showMessage. The isSubcategoriesShowing flag and mCategoryName
 * record which level is on screen, so the header can be restored when the cached view is returned
 * again.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.CategoryPresentorImpl;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.adapters.CategoriesAdapter;
import com.tortario.android.adapters.SubCategoriesAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.ProductCategoriesReponse;
import com.tortario.android.presentor.CategoryPresentor;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.CategoryView;

public class CategoriesFragment extends BaseFragment implements CategoryView {

    /**
     * Root view cached across setContentView calls, so the list, presenter and requests are set up
     * only once per fragment instance.
     */
    private View mCategotyView;
    private RecyclerView rvCategories;

    private TextView noCategoriesList;

    /**
     * Top-level adapter kept so showCategories can put the category list back after
     * onSelectSubCategory has swapped a sub-category adapter into the same RecyclerView.
     */
    private CategoriesAdapter categoriesAdapter;

    private CategoryPresentor mCategoryPresentor;

    private SearchView mSearchView;

    private String userType;
    /**
     * Set in findViews to false when the stored user type equals Constants.KEY_ROLE and to true
     * for any other value; it is passed to the cart count request.
     */
    private boolean isRepUser;

    /**
     * Name of the category whose sub-categories are showing, reused as the header title when the
     * cached view is returned.
     */
    private String mCategoryName;

    /**
     * isFromAddItemToDefaultPantry comes from the fragment arguments and is forwarded unchanged to
     * each ProductListFragment this screen opens.
     */
    private boolean isSubcategoriesShowing = false, isFromAddItemToDefaultPantry = false;
    private AllFeaturesResponse allFeaturesResponse;

    /**
     * The first call inflates the view and runs findViews. Later calls reuse the cached view and
     * only restore the header, so the presenter does not fetch again.
     */
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mCategotyView == null) {
            mCategotyView = inflater.inflate(R.layout.frag_categories, null);
            findViews();
        } else {
            // Reads the feature object stored under KEY_FEATURE; a null object or null result
            // falls through to the top-level header.
            allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
            // The sub-category title with a back icon is restored only when the stored feature
            // flag allows sub-categories, the sub-category level is showing and a category name
            // was recorded. Otherwise the top-level header is shown.
            if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowSubCategory()) {
                if (isSubcategoriesShowing && mCategoryName != null && mCategoryName.length() > 0) {
                    setHeaderBarTitle(mCategoryName);
                    setHeaderBarleftIcon(R.drawable.back);
                } else {
                    setHeaderBarTitle(getString(R.string.title_category));
                    setHeaderBarleftIcon(R.drawable.ic_sidemenu_menu);
                }
            } else {
                setHeaderBarTitle(getString(R.string.title_category));
                setHeaderBarleftIcon(R.drawable.ic_sidemenu_menu);
            }

        }
        return mCategotyView;
    }

    @Override
    public void onResume() {
        showSearchMenu();
        super.onResume();
    }

    /**
     * Order matters here. The arguments and the user type are read before getCartCount, which uses
     * isRepUser. rvCategories and noCategoriesList are found before the presenter is asked for
     * data, because its callbacks such as setAdapter use them.
     */
    private void findViews() {


        setHeaderBarTitle(getString(R.string.title_category));
        setHeaderBarleftIcon(R.drawable.ic_sidemenu_menu);


        if (getArguments() != null) {
            isFromAddItemToDefaultPantry = getArguments().getBoolean("isFromAddItemToDefaultPantry");
        }
        userType = PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, "");
        if (userType.equals(Constants.KEY_ROLE)) {
            isRepUser = false;
        } else {
            isRepUser = true;
        }
        rvCategories = (RecyclerView) mCategotyView.findViewById(R.id.rvCategories);
        noCategoriesList = (TextView) mCategotyView.findViewById(R.id.noCategoriesList);
        mCategoryPresentor = new CategoryPresentorImpl(getActivity(), this);
        // The progress stays visible until setAdapter or showMessage hides it.
        showProgressbar();
        hideRightIcon();
        hideSaveIcon();
        showMenuCartIcon();
        showOptionMenu();
        hideLogoutMenu();
        showSearchMenu();

        // Keeps the activity's SearchView so onSelectCategory can collapse it after navigating.
        search(((MainActivity) getActivity()).setSearchView());
        mCategoryPresentor.getCategories();
        mCategoryPresentor.getCartCount(isRepUser);

        // The back key returns false so it goes on to other handlers; every other key returns true
        // and is consumed by this listener.
        mCategotyView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return false;
                } else {
                    return true;
                }
            }
        });

        ((MainActivity) getActivity()).setSelectedFragment(this);
    }

    private void search(SearchView searchview) {
        this.mSearchView = searchview;

    }

    @Override
    public void showMessage(String message) {
        hideProgressbar();
        showToast(message, Toast.LENGTH_LONG);
    }

    /**
     * Called by the presenter with the loaded categories; it marks the top level as showing and
     * keeps the adapter for showCategories. The divider is added only while the fragment is
     * attached to an activity.
     */
    @Override
    public void setAdapter(CategoriesAdapter adapter) {
        isSubcategoriesShowing = false;
        categoriesAdapter = adapter;
        hideProgressbar();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        rvCategories.setLayoutManager(mLayoutManager);
        rvCategories.setAdapter(adapter);
        if (getActivity() != null) {
            rvCategories.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        }
    }

    public boolean isSubcategoriesShowing() {
        return isSubcategoriesShowing;
    }

    public void setSubcategoriesShowing(boolean subcategoriesShowing) {
        isSubcategoriesShowing = subcategoriesShowing;
    }

    /**
     * Returns to the top level. If categories have not loaded yet, categoriesAdapter is null and
     * only the header changes. Otherwise it undoes the hidden list and visible empty text that
     * onSelectSubCategory sets for an empty sub-category list.
     */
    public void showCategories() {
        isSubcategoriesShowing = false;
        setHeaderBarTitle(getString(R.string.title_category));
        setHeaderBarleftIcon(R.drawable.ic_sidemenu_menu);
        if (categoriesAdapter != null) {
            noCategoriesList.setVisibility(View.GONE);
            rvCategories.setVisibility(View.VISIBLE);
            rvCategories.setAdapter(categoriesAdapter);
        }
    }

    /**
     * Packs both ids, the name and the pantry flag into a new ProductListFragment and puts it in
     * the main container. categoryId and subCategoryId must be non-null, because putInt unboxes
     * them.
     */
    @Override
    public void onSelectCategory(Integer categoryId, Integer subCategoryId, String categoryName) {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.KEY_CATEGORY_ID, categoryId);
        bundle.putInt(Constants.KEY_SUB_CATEGORY_ID, subCategoryId);
        bundle.putBoolean(Constants.KEY_IS_VISIBLE_FRAGMENT, false);
        bundle.putBoolean("isFromAddItemToDefaultPantry", isFromAddItemToDefaultPantry);
        bundle.putString(Constants.KEY_CATEGORY_NAME, categoryName);
        Fragment fragment = new ProductListFragment();
        fragment.setArguments(bundle);
        replaceFragment(R.id.activity_main_container_frame, fragment, ProductListFragment.class.getSimpleName(), true, getActivity());
        // Collapsing the search view comes after navigation and is wrapped so a failure here, such
        // as an unset mSearchView, is only printed.
        try {
            mSearchView.onActionViewCollapsed();
            ((MainActivity) getActivity()).setItemsVisibility(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getCount(Integer count) {
        cartCount(count);
    }

    /**
     * The flag and name are set first, so the header and isSubcategoriesShowing() report the
     * sub-category level even when the list turns out empty. A null or empty sub-category list
     * shows the empty text and leaves the previous adapter attached but hidden.
     */
    @Override
    public void onSelectSubCategory(ProductCategoriesReponse.Result listResult, String categoryName) {
        isSubcategoriesShowing = true;
        mCategoryName = categoryName;
        setHeaderBarTitle(categoryName);
        setHeaderBarleftIcon(R.drawable.back);
        if (listResult != null && listResult.getSubCategories() != null && listResult.getSubCategories().size() > 0) {
            SubCategoriesAdapter subCategoriestAdapter = new SubCategoriesAdapter(getContext(), listResult.getSubCategories(), this);
            rvCategories.setAdapter(subCategoriestAdapter);
        } else {
            noCategoriesList.setVisibility(View.VISIBLE);
            rvCategories.setVisibility(View.GONE);
        }


    }

    /**
     * Callback shape for recording the selected fragment; findViews calls the same-named method on
     * MainActivity.
     */
    public interface BackPressHandle {
        void setSelectedFragment(Fragment fragment);
    }

    @Override
    public void onBackPress(int option) {
        super.onBackPress(option);
    }
}
