/*
 * Presents the product category screen by turning requests into parameter objects built from
 * stored ids, handing them to a category interactor with itself as the callback, and passing
 * results to the view. Each request first checks connectivity and, when offline, shows the
 * no-internet message instead of calling the interactor. Loaded categories arrive in onSuccess and
 * reach the view wrapped in an adapter, cart totals arrive in onCartCountSuccessfully, and any
 * failure text is shown as a view message.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.adapters.CategoriesAdapter;
import com.tortario.android.interactor.CategoryInteractor;
import com.tortario.android.interactorimpl.CategoryInteractorImpl;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.ProductCategoriesReponse;
import com.tortario.android.model.ProductCategoryParam;
import com.tortario.android.presentor.CategoryPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.CategoryView;

import java.util.List;

public class CategoryPresentorImpl implements CategoryPresentor, CategoryPresentor.OnComplete, CategoryPresentor.OnCartCountCompleted {
    private Activity activity;
    private CategoryInteractor categoryInteractor;
    private CategoryView categoryView;

    public CategoryPresentorImpl(Activity activity, CategoryView categoryView) {
        this.activity = activity;
        this.categoryView = categoryView;
        this.categoryInteractor = new CategoryInteractorImpl();
    }

    @Override
    public void getCategories() {
        if (CommonUtils.isOnline(this.activity)) {
            ProductCategoryParam productCategoryParam = new ProductCategoryParam();
            productCategoryParam.setShowSubOnly(false);
            // The customer id is read from preferences with 0 passed as the default, and
            // sub-category-only filtering is turned off.
            productCategoryParam.setListCustomerId(PreferenceHandler.readInteger(this.activity, PreferenceHandler.CUSTOMER_ID, 0));
            this.categoryInteractor.getCategories(this.activity, productCategoryParam, this);
            return;
        }
        this.categoryView.showMessage(this.activity.getString(R.string.no_internet));
    }

    @Override
    public void getSubCategories(Integer mainCategoryId) {
    }

    @Override
    public void onSuccess(List<ProductCategoriesReponse.Result> result) {
        this.categoryView.setAdapter(new CategoriesAdapter(this.activity, result, this.categoryView));
    }

    @Override
    public void getCartCount(boolean isRepUser) {
        if (CommonUtils.isOnline(this.activity)) {
            GetCartCountParam getCartCountParam = new GetCartCountParam();
            // The user id uses the literal key "USER_ID" while the customer id uses the
            // PreferenceHandler constant; cart id is fixed at 0 and the saved-order flag at false,
            // so only the rep-user flag varies between calls.
            getCartCountParam.setUserID(PreferenceHandler.readInteger(this.activity, "USER_ID", 0));
            getCartCountParam.setCustomerID(PreferenceHandler.readInteger(this.activity, PreferenceHandler.CUSTOMER_ID, 0));
            getCartCountParam.setCartID(0);
            getCartCountParam.setIsSavedOrder(false);
            getCartCountParam.setIsRepUser(isRepUser);
            this.categoryInteractor.getCartCount(this.activity, getCartCountParam, this);
            return;
        }
        this.categoryView.showMessage(this.activity.getString(R.string.no_internet));
    }

    @Override
    public void onFail(String message) {
        this.categoryView.showMessage(message);
    }

    @Override
    public void onCartCountSuccessfully(Integer count, Double cost) {
        // The cost is ignored; only the item count reaches the view.
        this.categoryView.getCount(count);
    }
}
