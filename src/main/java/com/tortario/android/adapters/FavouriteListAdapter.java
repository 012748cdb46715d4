package com.tortario.android.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.view.FavouriteView;

import java.util.List;

/**
 * Lists the customer's favourite (pantry) lists by name. A tap opens the list through the
 * FavouriteView; the screen swipes rows away to delete them, moving only the foreground layout.
 */
public class FavouriteListAdapter extends RecyclerView.Adapter<FavouriteListAdapter.Holder> {

    /**
     * Public so the screen can read the pantry list id of the swiped row.
     */
    public List<GetFavouriteListResponse.Result> mCategoriesList;
    private Activity mActivity;
    private FavouriteView favouriteView;

    public FavouriteListAdapter(Activity activity, List<GetFavouriteListResponse.Result> list, FavouriteView favouriteView) {
        mActivity = activity;
        mCategoriesList = list;
        this.favouriteView = favouriteView;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.adapter_favourite_list_row, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.txtFavListName.setText(mCategoriesList.get(position).getPantryListName());
        holder.viewForeground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the list at click time by adapter position.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                GetFavouriteListResponse.Result favList = mCategoriesList.get(pos);
                favouriteView.onSelectFavList(favList.getPantryListID(), favList.getPantryListName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mCategoriesList != null ? mCategoriesList.size() : 0;
    }

    /**
     * The list is shared with the screen's response, so the screen sees the removal too.
     */
    public void removeItem(int position) {
        mCategoriesList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Rebinds the row at this position so a swiped row is drawn back in place. The list itself is
     * not changed.
     */
    public void restoreItem(int position) {
        notifyItemChanged(position);
    }

    public class Holder extends RecyclerView.ViewHolder {
        /**
         * Public so the screen's swipe callback can move only the foreground.
         */
        public RelativeLayout viewForeground;
        TextView txtFavListName;

        public Holder(View itemView) {
            super(itemView);
            viewForeground = (RelativeLayout) itemView.findViewById(R.id.llForegroundView);
            txtFavListName = (TextView) itemView.findViewById(R.id.txtFavListName);
        }
    }
}
