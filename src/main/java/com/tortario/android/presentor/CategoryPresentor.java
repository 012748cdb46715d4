/*
 * Declares requests for the cart count, the main categories and one category's subcategories.
 * Nested interfaces carry the count with its cost, or the category list or a failure message.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.ProductCategoriesReponse;

import java.util.List;

public interface CategoryPresentor {
    public void getCartCount(boolean isRepUser);
    public void getCategories();
    public void getSubCategories(Integer mainCategoryId);

    public interface OnCartCountCompleted {
        void onCartCountSuccessfully(Integer count, Double cost);
    }

    public interface OnComplete {
        void onFail(String message);
        void onSuccess(List<ProductCategoriesReponse.Result> result);
    }
}
