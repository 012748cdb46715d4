/*
 * Shows the items of one past order and lets the user reorder it. The cart id and order number
 * come from the arguments, and the id goes straight to the OrderDetailPresentor. The presenter
 * answers through setAdapter with a list, or through setNoData when there is nothing to show. A
 * click on the reorder button checks the cached customer features and hold state, then either asks
 * the presenter to reorder or shows a browsing dialog. goNext asks the presenter for the cart
 * count for the current user kind, and getCount passes the result to cartCount and opens
 * MyCartFragment.
 */
package com.tortario.android.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.OrderDetailPresentorImpl;
import com.tortario.android.adapters.OrderDetailAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.presentor.OrderDetailPresentor;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.OrderDetailView;

public class OrderDetailFragment extends BaseFragment implements OrderDetailView {

    private View mOrderDetail;
    private RecyclerView rvList;
    private TextView txtNoData,txtPrice;
    private String mOrderNumber;
    /**
     * Holds 0 until initView reads the arguments, and Bundle.getInt also yields 0 when the key is
     * absent.
     */
    private int mCartId = 0;
    private LinearLayout llOption;
    private Button btnReorder;
    private OrderDetailPresentor orderDetailPresentor;
    /**
     * isRepUser is true for every stored user type except KEY_ROLE. customerFeatures is the cached
     * per-customer feature object and may be null.
     */
    private String userType;private boolean isRepUser;private GetCustomerFeatureResponse customerFeatures;
    private AllFeaturesResponse allFeaturesResponse;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mOrderDetail = inflater.inflate(R.layout.frag_cart_detail, null);
        initView();
        return mOrderDetail;
    }

    private void initView() {
        showMenuCartIcon();
        showOptionMenu();
        hideLogoutMenu();
        mCartId = getArguments().getInt(Constants.KEY_CART_ID);
        mOrderNumber = getArguments().getString(Constants.KEY_ORDER_NUMBER);
        // The title joins the header text and the order number with a hyphen, so order "1042"
        // shows the header text followed by "-1042". A missing number shows "-null".
        setHeaderBarTitle(getString(R.string.header_order_detail)+"-"+mOrderNumber);
        setHeaderBarleftIcon(R.drawable.back);
        rvList = (RecyclerView) mOrderDetail.findViewById(R.id.rvList);
        txtNoData = (TextView) mOrderDetail.findViewById(R.id.txtNoData);
        llOption = (LinearLayout) mOrderDetail.findViewById(R.id.llOption);
        btnReorder = (Button) mOrderDetail.findViewById(R.id.btnReorder);
        txtPrice = (TextView) mOrderDetail.findViewById(R.id.txtPrice);
        btnReorder.setOnClickListener(this);
        orderDetailPresentor = new OrderDetailPresentorImpl(getActivity(), this);
        // The load request uses only mCartId, so it can start before the feature caches and user
        // type below are read.
        orderDetailPresentor.getAllCartListItems(mCartId);
        btnReorder.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light_0.ttf"));
allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        userType = PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, "");
        // An empty user type, which is the default when none is stored, also counts as a rep user.
        if(userType.equals(Constants.KEY_ROLE))
        {
            isRepUser=false;
        }
        else
        {
            isRepUser=true;
        }

        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
        // When prices are hidden or no customer features are cached, the price text loses its
        // margins and is centered.
        if(customerFeatures == null || !customerFeatures.getResult().getCustomerFeatures().isShowPrice())
        {
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)txtPrice.getLayoutParams();
            params.setMargins(0,0,0,0);
            txtPrice.setGravity(Gravity.CENTER);
            txtPrice.setLayoutParams(params);
        }
    }

    @Override
    public void setAdapter(OrderDetailAdapter cartListAdapter) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Every call adds another divider decoration to the list. Showing the list also reveals
        // the option row and hides the no-data text.
        rvList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        rvList.setLayoutManager(linearLayoutManager);
        rvList.setAdapter(cartListAdapter);
        llOption.setVisibility(View.VISIBLE);
        txtNoData.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        showProgressbar();
    }

    @Override
    public void hideProgress() {
        hideProgressbar();
    }




    @Override
    public void setNoData(String message) {
        // The dialog and the no-data text appear together, and the option row is hidden.
        showDialog(getString(R.string.app_name), message);
        txtNoData.setVisibility(View.VISIBLE);
        llOption.setVisibility(View.GONE);
    }



    @Override
    public void showMessage(String message) {
        showDialog(getString(R.string.app_name), message);
    }

    @Override
    public void goNext() {
      // Passes the user kind worked out in initView, so initView must have run first.
      orderDetailPresentor.getCartCount(isRepUser);
    }

    @Override
    public void getCount(Integer cartId) {
        // The received value goes to cartCount before the cart opens. The cart screen is added to
        // the back stack, so Back returns to this order.
        cartCount(cartId);
        replaceFragment(R.id.activity_main_container_frame,new MyCartFragment(),MyCartFragment.class.getSimpleName(),true,getContext());
    }

    /**
     * The reorder button is the only view this fragment registers with this listener in initView.
     */
    @Override
    public void onClick(View view) {
        // Reorder happens only when customer details exist and the first entry is not on hold, as
        // getDebtorOnHold judges it with the cached allow-on-hold-posting flag. This needs a
        // non-empty details list and a non-null feature cache.
        if(customerFeatures!=null && customerFeatures.getResult()!=null && customerFeatures.getResult().getCustomerDetails()!=null
                && !((GetCustomerFeatureResponse.CustomerDetail)customerFeatures.getResult().getCustomerDetails().get(0)).getDebtorOnHold(allFeaturesResponse.getResult().getAllowOnHoldPostingOrder()))
        {
            orderDetailPresentor.reOrder(mCartId,isRepUser);
        }
        else if(customerFeatures!=null && customerFeatures.getResult()!=null && customerFeatures.getResult().getCustomerFeatures()!=null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())
        {
            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
        }
        else if(customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())
        {
            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
        }
        // Unlike in LoginFragment, the base-class click handling runs after this fragment's own
        // check.
        super.onClick(view);
    }

    @Override
    public void noInternet() {

    }
}
