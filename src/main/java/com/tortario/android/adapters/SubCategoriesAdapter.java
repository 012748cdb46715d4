/*
 * Lists subcategory names in a RecyclerView. A tapped row's category ID, subcategory ID and name
 * go to onSelectCategory on the CategoryView given to the constructor. A null list is treated as
 * empty, so the adapter can be attached before data arrives.
 */
package com.tortario.android.adapters;

import android.content.Context;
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

public class SubCategoriesAdapter extends RecyclerView.Adapter<SubCategoriesAdapter.Holder> {

    private List<ProductCategoriesReponse.SubCategory> mCategoriesSubList;
    Context mContext;

    CategoryView categoryView;

    public SubCategoriesAdapter(Context context, List<ProductCategoriesReponse.SubCategory> categorySubList, CategoryView list) {
        mContext = context;
        mCategoriesSubList = categorySubList;
        categoryView = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's context, not the stored mContext.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frag_categories_inflated_view, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.mCategories.setText(mCategoriesSubList.get(position).getCategoryName());
        holder.llForegroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three values are read at the holder's position when the tap happens, so a
                // row that has moved since binding reports its current item.
                categoryView.onSelectCategory(mCategoriesSubList.get(holder.getAdapterPosition()).getMCategoryId(),
                        mCategoriesSubList.get(holder.getAdapterPosition()).getCategoryID(),
                        mCategoriesSubList.get(holder.getAdapterPosition()).getCategoryName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows instead of throwing.
        return mCategoriesSubList != null ? mCategoriesSubList.size() : 0;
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
