/*
 * Contract a category screen implements so callers can report an item count, a chosen category or
 * subcategory with its name, the CategoriesAdapter to show, and messages.
 */
package com.tortario.android.view;

import com.tortario.android.adapters.CategoriesAdapter;
import com.tortario.android.model.ProductCategoriesReponse;

public interface CategoryView {
    public void getCount(Integer count);
    /**
     * The ids are boxed Integers and can be null.
     */
    public void onSelectCategory(Integer categoryId, Integer subCategoryId, String categoryName);
    public void onSelectSubCategory(ProductCategoriesReponse.Result listResult, String categoryName);
    public void setAdapter(CategoriesAdapter adapter);
    public void showMessage(String message);
}
