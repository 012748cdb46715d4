/*
 * Declares two requests for the category screen, the cart count and the category list. Each
 * returns void and answers through its own CategoryPresentor callback type.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.ProductCategoryParam;
import com.tortario.android.presentor.CategoryPresentor;

public interface CategoryInteractor {
    public void getCartCount(Activity activity, GetCartCountParam param, CategoryPresentor.OnCartCountCompleted onCartCountCompleted);
    public void getCategories(Activity activity, ProductCategoryParam param, CategoryPresentor.OnComplete onComplete);
}
