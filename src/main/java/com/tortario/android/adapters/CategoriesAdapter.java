package com.tortario.android.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.model.ProductCategoriesReponse;
import com.tortario.android.view.CategoryView;

import java.util.List;

/**
 * Lists the main categories by name. A tap on a category that has subcategories asks the
 * CategoryView to show them; a category without subcategories opens its products directly.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.Holder> {

    private List<ProductCategoriesReponse.Result> mCategoriesList;
    private Activity mActivity;
    private CategoryView categoryView;

    public CategoriesAdapter(Activity activity, List<ProductCategoriesReponse.Result> result, CategoryView categoryView) {
        mActivity = activity;
        mCategoriesList = result;
        this.categoryView = categoryView;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Same row as the subcategory list, so both levels look alike.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frag_categories_inflated_view, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.mCategories.setText(mCategoriesList.get(position).getCategoryName());
        holder.llForegroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up at click time by adapter position.
                ProductCategoriesReponse.Result category = mCategoriesList.get(holder.getAdapterPosition());
                if (category.getSubCategories() != null && category.getSubCategories().size() > 0) {
                    categoryView.onSelectSubCategory(category, category.getCategoryName());
                } else {
                    // No subcategories: the products of the whole category are listed, so the
                    // subcategory id is 0.
                    categoryView.onSelectCategory(category.getCategoryID(), 0, category.getCategoryName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mCategoriesList != null ? mCategoriesList.size() : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {
        public TextView mCategories;
        RelativeLayout llForegroundView;

        public Holder(View itemView) {
            super(itemView);
            mCategories = (TextView) itemView.findViewById(R.id.txtLebelCategoryName);
            llForegroundView = (RelativeLayout) itemView.findViewById(R.id.llForegroundView);
        }
    }
}
