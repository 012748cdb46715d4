/*
 * Hosts the pantry screen, which is split into three child fragments: customer info, product list
 * and side list. It relays events between them. findView sets the header, registers this fragment
 * with HomeActivity, restores the saved panel split, and places the children, passing the
 * country-wide flag on to the product list. Other components register listeners through the public
 * setters, and the SalesRepPantryListCallBack methods forward each event to whichever listener is
 * set. The split applied in swipe is saved to shared preferences so the next opening restores it.
 */
package com.tortario.android.fragment;

import android.animation.LayoutTransition;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dormetec.R;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.Sharedprefrences;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.GetCartCountValueCallBack;
import com.tortario.android.view.OnGetMarginCallBack;
import com.tortario.android.view.SalesRepPantryListCallBack;
import com.tortario.android.view.SalesRepProductListView;
import com.tortario.android.view.SearchProductCallBack;
import com.tortario.android.view.SideViewInfoView;

public class SalesRepPantryListFragment extends BaseFragment implements SalesRepPantryListCallBack {

    private View mSalesRepPantryView;
    private RelativeLayout llCustomerLayout;
    /**
     * Receives search and clear-list events; set by onSearchProductListerner.
     */
    private SearchProductCallBack mSearchProductCallBack;
    /**
     * Receives price-update, delete-refresh and selection-reset events; set by
     * onSendUpdatedPriceListener.
     */
    private SalesRepProductListView mSalesRepProductListView;
    /**
     * Shared by onPriceInfoListerner and onSendCartIdListener; whichever setter runs last receives
     * both price info and cart ids.
     */
    private SideViewInfoView mSideViewInfoView;
    private Utilities mUtil;
    /**
     * False unless the arguments carry KEY_COUNTRY_WIDE; it is only copied on to the product list
     * child.
     */
    private boolean mCountryWide;
    private GetCartCountValueCallBack mGetCartCountValueCallBack;
    private OnGetMarginCallBack onGetMarginCallBack;

    @Override
    public View setContentView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mSalesRepPantryView = inflater.inflate(R.layout.frag_default_pantry, null);
        findView();
        return mSalesRepPantryView;
    }


    /**
     * Each of these setters overwrites the previous listener; passing null makes the matching
     * forwarder below do nothing, except sendDataPriceInfoDialog.
     */
    public void onSearchProductListerner(SearchProductCallBack searchProductCallBack) {
        this.mSearchProductCallBack = searchProductCallBack;
    }

    public void onPriceInfoListerner(SideViewInfoView sideViewInfoView) {
        this.mSideViewInfoView = sideViewInfoView;
    }

    public void onGetCartCount(GetCartCountValueCallBack getCartCountValueCallBack) {
        this.mGetCartCountValueCallBack = getCartCountValueCallBack;
    }

    public void onGetMargin(OnGetMarginCallBack onGetMarginCallBack) {
        this.onGetMarginCallBack = onGetMarginCallBack;
    }

    public void onSendCartIdListener(SideViewInfoView sideViewInfoView) {
        this.mSideViewInfoView = sideViewInfoView;
    }

    public void onSendUpdatedPriceListener(SalesRepProductListView sendUpdatedView) {
        this.mSalesRepProductListView = sendUpdatedView;
    }

    /**
     * Runs inside setContentView, so the frames it looks up already exist. swipe is called before
     * the children are placed, so the frames get their saved weights first.
     */
    private void findView() {
        mUtil = Utilities.getInstance(getActivity());
        setHeaderTitle(getString(R.string.title_pantry));
        // The cast assumes the host is a HomeActivity.
        setLeftHeaderIcon(R.drawable.ic_arrow_back_blue);
        ((HomeActivity) getActivity()).showImageView();

        // Read before the children are placed because hideDetails toggles this header.
        llCustomerLayout = (RelativeLayout) mSalesRepPantryView.findViewById(R.id.llCustomerLayout);
        if (getArguments() != null) {
            mCountryWide = getArguments().getBoolean(Constants.KEY_COUNTRY_WIDE);
        }
        ((HomeActivity) getActivity()).onPantryListListerner(this);


        // The preferences file is named after this class; with nothing stored, the default false
        // selects the 1.3/8.7 split.
        boolean swipe = Sharedprefrences.getInstance(getContext(), SalesRepPantryListFragment.class.getName()).getBoolean("Swipe", false);

        swipe(swipe);
        // Each child is placed into its own frame, with this fragment passed to Utilities as the
        // parent.
        mUtil.replaceChildFragment(R.id.frameCustomerInfo, new SalesRepCustomerInfoFragment(),
                SalesRepCustomerInfoFragment.class.getSimpleName(), false, SalesRepPantryListFragment.this);

        // Only the product list receives arguments; the country-wide flag is copied under the same
        // key this fragment read it from.
        SalesRepProductListFragment salesRepProductListFragment = new SalesRepProductListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(Constants.KEY_COUNTRY_WIDE, mCountryWide);
        salesRepProductListFragment.setArguments(bundle);
        mUtil.replaceChildFragment(R.id.frameProductList, salesRepProductListFragment,
                SalesRepProductListFragment.class.getSimpleName(), false, SalesRepPantryListFragment.this);

        mUtil.replaceChildFragment(R.id.frag_side_list, new SalesRepSideListFragment(),
                SalesRepSideListFragment.class.getSimpleName(), false, SalesRepPantryListFragment.this);

    }

    /**
     * true removes the customer header with GONE, so it frees its space; false shows it again.
     */
    @Override
    public void hideDetails(boolean isVisible) {
        if (isVisible) {
            llCustomerLayout.setVisibility(View.GONE);
        } else {
            llCustomerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void searchProduct(String query, boolean isFromTag) {
        // Search events are dropped silently until a listener is registered.
        if (mSearchProductCallBack != null) {
            mSearchProductCallBack.searchProduct(query, isFromTag);
        }
    }

    @Override
    public void clearList() {
        if (mSearchProductCallBack != null) {
            mSearchProductCallBack.clearList();
        }
    }

    /**
     * Unlike the other forwarders, this one has no null check. A side view must be registered
     * through onPriceInfoListerner or onSendCartIdListener before any price info is sent.
     */
    @Override
    public void sendDataPriceInfoDialog(Double mCostValue, Float mOnHand, String mProductName,
                                        Integer mScrollPosition, int mPriceCode, Float mAverageCost,
                                        boolean isTagVisible, String mMarginValue, Float mRetailValue,
                                        AllFeaturesResponse mMenuPantry, Boolean mGeneralLedger) {
        mSideViewInfoView.sendDataPriceInfo(mCostValue, mOnHand, mProductName, mScrollPosition, mPriceCode,
                mAverageCost, isTagVisible, mMarginValue, mRetailValue, mMenuPantry, mGeneralLedger);
    }

    @Override
    public void sendCountValue(Integer mCartQuantity) {
        if (mGetCartCountValueCallBack != null) {
            mGetCartCountValueCallBack.getCartValue(mCartQuantity);
        }
    }

    /**
     * Cart ids go to the same side view as the price info.
     */
    @Override
    public void sendCardId(int cartId) {
        if (mSideViewInfoView != null) {
            mSideViewInfoView.sendCartId(cartId);
        }
    }

    @Override
    public void setUpdatedPrice() {
        if (mSalesRepProductListView != null) {
            mSalesRepProductListView.setUpdatedPrice();
        }
    }

    /**
     * A delete is forwarded as a refresh of the product list.
     */
    @Override
    public void deleteOrder() {
        if (mSalesRepProductListView != null) {
            mSalesRepProductListView.refreshAfterDelete();
        }
    }

    @Override
    public void removeSelectItemBackground() {
        if (mSalesRepProductListView != null) {
            mSalesRepProductListView.removeSelectedItemBackground();
        }
    }

    /**
     * Margin values go only to the listener set by onGetMargin.
     */
    @Override
    public void sendMarginValue(double mMargin) {
        if (onGetMarginCallBack != null) {
            onGetMarginCallBack.setCartMargin(mMargin);
        }
    }

    /**
     * Sets the weights of the product list frame and the side list frame. Both pairs add up to 10,
     * so only their ratio changes: 0.6 to 9.4 when swiped and 1.3 to 8.7 otherwise. The weights
     * only take effect if both frames sit in a LinearLayout.
     */
    public void swipe(boolean swipe) {
        LinearLayout.LayoutParams mLayoutParams;
        // CHANGING transitions exist from API 16, which lets the frames animate when their size
        // changes. This requires both frames to have a LayoutTransition set in the layout, since
        // getLayoutTransition is dereferenced directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            ((ViewGroup) mSalesRepPantryView.findViewById(R.id.frameProductList)).getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
            ((ViewGroup) mSalesRepPantryView.findViewById(R.id.frag_side_list)).getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        }
        if (swipe) {
            mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.6f);
            LinearLayout.LayoutParams mListParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 9.4f);
            mSalesRepPantryView.findViewById(R.id.frameProductList);
            mSalesRepPantryView.findViewById(R.id.frag_side_list).setLayoutParams(mListParams);
            mSalesRepPantryView.findViewById(R.id.frameProductList).setLayoutParams(mLayoutParams);
        } else {
            mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.3f);

            LinearLayout.LayoutParams mListParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 8.7f);
            mSalesRepPantryView.findViewById(R.id.frag_side_list).setLayoutParams(mListParams);
            mSalesRepPantryView.findViewById(R.id.frameProductList).setLayoutParams(mLayoutParams);
        }
        // Saved after it is applied, so the next findView restores the same split.
        Sharedprefrences.getInstance(getContext(), SalesRepPantryListFragment.class.getName()).putboolean("Swipe", swipe);
    }
}
