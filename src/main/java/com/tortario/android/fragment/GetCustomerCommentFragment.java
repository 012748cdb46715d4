package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.GetCustomerCommentPresentorImpl;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.adapters.GetCustomerCommentAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.model.GetCustomerCommentResponse;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.GetCustomerCommentView;

/**
 * Comment screen, opened from the cart (MyCartFragment under MainActivity, SalesRepCartFragment
 * under HomeActivity). Without KEY_CART_PRODUCT_ID it lists the customer's order comments; ticking
 * one hands it to the activity (setCustomerComment), where the cart reads it on its return. With
 * KEY_CART_PRODUCT_ID it lists the product comments for that cart line; ticking one goes back to
 * the cart with KEY_COMMENT_PRODUCT_ID, which makes the cart resend the line with that comment.
 * The add button opens the add-comment dialog (an empty text is refused there); swiping a row
 * asks whether to delete that comment.
 */
public class GetCustomerCommentFragment extends BaseFragment implements GetCustomerCommentView {

    private View mCommentView;
    private RecyclerView rvCommentList;
    private TextView txtNoComment, txtCommentTitle;
    private Button btnAddComment;
    private GetCustomerCommentPresentorImpl getCustomerCommentPresentor;
    private GetCustomerCommentAdapter mCommentAdapter;
    private Integer mCustomerId;
    private int mProductId;
    private boolean isProductComment;
    /**
     * The comment already chosen (order comment id, or the line's product comment id), 0 if none.
     */
    private int mSelectedCommentId;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCommentView = inflater.inflate(R.layout.frag_customer_comments, null);
        initializeUi();
        return mCommentView;
    }

    private void initializeUi() {
        rvCommentList = (RecyclerView) mCommentView.findViewById(R.id.rvCommentList);
        txtNoComment = (TextView) mCommentView.findViewById(R.id.txtNoComment);
        txtCommentTitle = (TextView) mCommentView.findViewById(R.id.txtCommentTitle);
        btnAddComment = (Button) mCommentView.findViewById(R.id.btnAddComment);
        btnAddComment.setOnClickListener(this);

        if (getArguments() != null) {
            mProductId = getArguments().getInt(Constants.KEY_CART_PRODUCT_ID, 0);
        }
        isProductComment = mProductId != 0;
        if (isProductComment) {
            mSelectedCommentId = getArguments().getInt(Constants.KEY_SAVE_PRODUCT_COMMENT_ID, 0);
            txtCommentTitle.setText(getArguments().getString(Constants.KEY_CART_PRODUCT_NAME, ""));
        } else {
            mSelectedCommentId = getArguments() != null ? getArguments().getInt(Constants.KEY_COMMENT_ID, 0) : 0;
            txtCommentTitle.setText(getString(R.string.comment_screen_title));
        }

        if (getActivity() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            setHeaderTitle(getString(R.string.comment_screen_title));
            homeActivity.hideMenuCartIcon();
            homeActivity.hideCopyMenuIcon();
            homeActivity.hideBarcodeMenu();
            homeActivity.hideSearchView();
            // The rep works for the customer chosen in the customer list.
            mCustomerId = homeActivity.getCustomerProfile() != null ? homeActivity.getCustomerProfile().getCustomerID() : 0;
        } else {
            setHeaderBarTitle(getString(R.string.comment_screen_title));
            hideRightIcon();
            hideSaveIcon();
            hideMenuCartIcon();
            hideOptionMenu();
            hideSearchMenu();
            hideLogoutMenu();
            mCustomerId = PreferenceHandler.readInteger(getActivity(), PreferenceHandler.CUSTOMER_ID, 0);
        }

        rvCommentList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCommentList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // A sideways swipe on a row asks to delete that comment.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                confirmDelete(viewHolder.getAdapterPosition());
            }
        }).attachToRecyclerView(rvCommentList);

        getCustomerCommentPresentor = new GetCustomerCommentPresentorImpl(getActivity(), this);
        getCustomerCommentPresentor.getCustomerComment(mCustomerId, mProductId, isProductComment, mSelectedCommentId);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnAddComment:
                CommonUtils.addCustomerComment(getActivity(), getCustomerCommentPresentor, mCustomerId, mProductId, isProductComment);
                break;
            default:
                break;
        }
    }

    private void confirmDelete(final int position) {
        ShowDoubleButtonCustomDialog(getString(R.string.app_name), getString(R.string.delete_confirmation), new OnAlertDialogFragmentListener() {
            @Override
            public void onPositiveButtonClick(int id) {
                getCustomerCommentPresentor.deleteCustomerComment(mCommentAdapter.mList.get(position));
            }

            @Override
            public void onNegativeButtonClick(int id) {
                // Kept: the swiped row is drawn again.
                mCommentAdapter.restoreItem(position);
            }

            @Override
            public void onNeutralizeButtonClick(int id) {
            }

            @Override
            public void interfaceAttachError(int errorId, String errorDisc) {
            }

            @Override
            public void onBackPress(int containerId) {
            }
        }, 1);
    }

    /**
     * An order comment was ticked: the activity keeps it for the cart, which shows and sends it.
     */
    @Override
    public void setComment(GetCustomerCommentResponse.Result result, Integer commentId) {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setCustomerComment(result);
        } else {
            ((MainActivity) getActivity()).setCustomerComment(result);
        }
        getFragmentManager().popBackStack();
    }

    /**
     * A product comment was ticked for the cart line: the cart this screen was opened from gets
     * the line back (the keys it was opened with) plus KEY_COMMENT_PRODUCT_ID, and is shown again;
     * on its return it resends the line with that comment.
     */
    @Override
    public void setProductComment(GetCustomerCommentResponse.Result result, Integer productCommentId) {
        Bundle lineComment = new Bundle(getArguments());
        lineComment.putInt(Constants.KEY_COMMENT_PRODUCT_ID, productCommentId != null ? productCommentId : 0);
        boolean isRepCart = getActivity() instanceof HomeActivity;
        FragmentManager fragmentManager = getFragmentManager();
        Fragment cart = findCartFragment(fragmentManager, isRepCart);
        if (cart != null) {
            Bundle cartArguments = cart.getArguments();
            if (cartArguments == null) {
                cartArguments = new Bundle();
                cart.setArguments(cartArguments);
            }
            cartArguments.putAll(lineComment);
            fragmentManager.popBackStackImmediate();
            // The cart has read the line by now; later returns to it load the cart as usual.
            cartArguments.remove(Constants.KEY_CART_PRODUCT_ID);
        } else {
            Fragment newCart = isRepCart ? new SalesRepCartFragment() : new MyCartFragment();
            newCart.setArguments(lineComment);
            replaceFragment(R.id.activity_main_container_frame, newCart, newCart.getClass().getSimpleName(), true, getActivity());
        }
    }

    /**
     * The cart under this screen on the back stack, found by the tags the carts are opened with.
     */
    private Fragment findCartFragment(FragmentManager fragmentManager, boolean isRepCart) {
        if (isRepCart) {
            return fragmentManager.findFragmentByTag(SalesRepCartFragment.class.getSimpleName());
        }
        Fragment cart = fragmentManager.findFragmentByTag(MyCartFragment.class.getSimpleName());
        if (cart == null) {
            // PantryListFragment opens the cart under this tag.
            cart = fragmentManager.findFragmentByTag(MyCartFragment.class.getSimpleName() + "2");
        }
        return cart;
    }

    public void showProgress() {
        showProgressbar();
    }

    public void hideProgress() {
        hideProgressbar();
    }

    public void noInternet() {
        hideProgressbar();
        showToast(getString(R.string.no_internet), Toast.LENGTH_LONG);
    }

    public void setAdapter(GetCustomerCommentAdapter adapter) {
        mCommentAdapter = adapter;
        txtNoComment.setVisibility(View.GONE);
        rvCommentList.setVisibility(View.VISIBLE);
        rvCommentList.setAdapter(adapter);
    }

    public void noCommentFound() {
        mCommentAdapter = null;
        rvCommentList.setAdapter(null);
        rvCommentList.setVisibility(View.GONE);
        txtNoComment.setVisibility(View.VISIBLE);
    }

    public void showMessage(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }
}
