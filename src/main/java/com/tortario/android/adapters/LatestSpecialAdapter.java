package com.tortario.android.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tortario.android.fragment.LatestSpecialRowFragment;
import com.tortario.android.model.LatestSpecialResponse;

import java.util.List;

/**
 * Supplies one LatestSpecialRowFragment card per latest special. A state adapter is used because
 * the specials screen builds a new adapter on every refresh: the pages of the old adapter are
 * removed, not reattached with their old data.
 */
public class LatestSpecialAdapter extends FragmentStatePagerAdapter {

    private FragmentActivity mActivity;
    private List<LatestSpecialResponse.LatestSpecial> mList;

    public LatestSpecialAdapter(FragmentActivity activity, List<LatestSpecialResponse.LatestSpecial> list, FragmentManager fm) {
        super(fm);
        mActivity = activity;
        mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        LatestSpecialResponse.LatestSpecial special = mList.get(position);
        // The special's own price wins; without one the first unit's price is shown until the row
        // picks its unit.
        Double price = 0.0;
        if (special.getPrices() != null && special.getPrices().getPrice() != null) {
            price = special.getPrices().getPrice();
        } else if (special.getDynamicUOM() != null && special.getDynamicUOM().size() > 0 && special.getDynamicUOM().get(0).getPrice() != null) {
            price = special.getDynamicUOM().get(0).getPrice();
        }
        // The row unboxes every flag and id, so a missing one is passed as false or 0. A special
        // counts as available while stock is above zero.
        return LatestSpecialRowFragment.newInstance(mActivity, position, special.getProductImage(), special.getProductName(),
                special.getDescription() != null ? special.getDescription() : "", price,
                special.getIsInCart() != null && special.getIsInCart(),
                special.getIsInPantry() != null && special.getIsInPantry(),
                special.getProductID() != null ? special.getProductID() : 0,
                special.getUOMID(), special.getProductCode(), special.getUOMDesc(),
                special.getStockQuantity() != null && special.getStockQuantity() > 0,
                special.getQuantity(), special, special.isBuyIn(), special.isIsStatusIN(), special.getLastOrderUOMID());
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }
}
