/*
 * Builds side-menu rows for a list view from SideMenuModel items passed in through setList. Row
 * views are reused through a holder stored in each view's tag. Each row shows its name and an
 * icon. setDrawable picks the normal or selected icon and, for unselected entries, sets the
 * background and text colour. Rows flagged as not to be shown are collapsed to 1 pixel high and
 * hidden instead of removed, so list positions still match model indexes. getCount reads the list
 * directly, so setList must be called before the list view asks for rows.
 */
package com.tortario.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.base.CustomBaseAdapter;
import com.tortario.android.customview.CheckableLinearLayout;
import com.tortario.android.model.SideMenuModel;

import java.util.List;

public class SideMenuAdapter extends CustomBaseAdapter<SideMenuModel> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Null until setList is called.
     */
    private List<SideMenuModel> mSideMenuModelList;

    public SideMenuAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public void setList(List<SideMenuModel> list) {
        // Stores the reference and sends no change notification.
        mSideMenuModelList = list;
    }

    @Override
    public List<SideMenuModel> getList() {
        return mSideMenuModelList;
    }

    @Override
    public int getCount() {
        return mSideMenuModelList.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            // Inflated without a parent, so the layout params set below decide the row's size.
            view = mInflater.inflate(R.layout.frag_side_menu_inflated_view, null);
            viewHolder = new ViewHolder();
            viewHolder.itemImage = (ImageView) view.findViewById(R.id.frag_side_menu_inflated_view_image);
            viewHolder.itemText = (TextView) view.findViewById(R.id.frag_side_menu_inflated_view_text);
            viewHolder.checkableLinearLayout = (CheckableLinearLayout) view.findViewById(R.id.frag_side_menu_checkable_linear);
            viewHolder.borderView = view.findViewById(R.id.borderView);
            view.setTag(viewHolder);
        }

        // Taken from the tag for both new and recycled views.
        viewHolder = (ViewHolder) view.getTag();
        SideMenuModel itemData = (SideMenuModel) mSideMenuModelList.get(position);
        // The checked state is reset on every bind, so a recycled row does not keep the state it
        // had for another item.
        viewHolder.checkableLinearLayout.setChecked(false);
        setDrawable(viewHolder.itemImage, itemData.isSelected(), itemData.getItemDrawable(), itemData.getSelectedItemDrawable(), viewHolder.itemText, viewHolder.checkableLinearLayout);
        viewHolder.itemText.setText(itemData.getItemName());
        if (mSideMenuModelList.get(position).isToBeShown()) {
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setVisibility(View.VISIBLE);
            viewHolder.borderView.setVisibility(View.VISIBLE);
        } else {
            // The row gets a height of 1 pixel together with GONE, so a hidden entry takes up no
            // visible space while keeping its slot in the adapter.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            view.setVisibility(View.GONE);
            viewHolder.borderView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * An unselected entry gets a transparent image background, white text and its normal icon. A
     * selected entry gets the #4ec5f0 background on its layout and its selected icon.
     */
    public void setDrawable(ImageView imageView, boolean z, int drawableId, int selDrawableId, TextView textView, CheckableLinearLayout checkableLinearLayout) {
        if (!z) {
            imageView.setBackgroundResource(android.R.color.transparent);
            textView.setTextColor(Color.WHITE);
            imageView.setImageResource(drawableId);
            checkableLinearLayout.setBackgroundColor(Color.TRANSPARENT);
        } else {
            // In this branch the text colour and image background are not changed and stay as they
            // were.
            checkableLinearLayout.setBackgroundColor(Color.parseColor("#4ec5f0"));
            imageView.setImageResource(selDrawableId);
        }
    }

    /**
     * Holds the view for side menu
     */
    private class ViewHolder {
        ImageView itemImage;
        TextView itemText;
        CheckableLinearLayout checkableLinearLayout;
        View borderView;
    }
}
