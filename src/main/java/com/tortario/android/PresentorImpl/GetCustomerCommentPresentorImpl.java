package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.tortario.android.adapters.GetCustomerCommentAdapter;
import com.tortario.android.fragment.GetCustomerCommentFragment;
import com.tortario.android.interactor.GetCustomerCommentInteractor;
import com.tortario.android.interactorimpl.GetCustomerCommentInteractorImpl;
import com.tortario.android.model.AddCustomerCommentParam;
import com.tortario.android.model.DeleteCustomerCommentParam;
import com.tortario.android.model.GetCustomerCommentParam;
import com.tortario.android.model.GetCustomerCommentResponse;
import com.tortario.android.presentor.GetCustomerCommentPresentor;
import com.tortario.android.utils.CommonUtils;

import java.util.List;

/**
 * Presenter for the comment screen: lists a customer's order comments (or, for a cart line, its
 * product comments), adds one and deletes one. It is its own callback for the three interactor
 * calls and reloads the list after an add or a delete.
 * <p>
 * view.GetCustomerCommentView only carries the row choice (setComment / setProductComment), so the
 * list, progress and messages go to the comment screen itself.
 */
public class GetCustomerCommentPresentorImpl implements GetCustomerCommentPresentor, GetCustomerCommentPresentor.OnCompleted,
        GetCustomerCommentPresentor.OnAddCommentCompleted, GetCustomerCommentPresentor.OnDeleteCommentCompleted {
    private Activity activity;
    private GetCustomerCommentFragment commentView;
    private GetCustomerCommentInteractor getCustomerCommentInteractor;
    /**
     * The list last asked for, so it can be reloaded after an add or a delete, and the comment
     * shown as chosen in it (0 when none).
     */
    private Integer mCustomerId;
    private int mProductId;
    private boolean isProductComment;
    private int mSelectedCommentId;

    public GetCustomerCommentPresentorImpl(Activity activity, GetCustomerCommentFragment commentView) {
        this.activity = activity;
        this.commentView = commentView;
        getCustomerCommentInteractor = new GetCustomerCommentInteractorImpl();
    }

    public void getCustomerComment(Integer customerId, int productId, boolean isProductComment, int selectedCommentId) {
        this.mCustomerId = customerId;
        this.mProductId = productId;
        this.isProductComment = isProductComment;
        this.mSelectedCommentId = selectedCommentId;
        if (CommonUtils.isOnline(activity)) {
            commentView.showProgress();
            GetCustomerCommentParam param = new GetCustomerCommentParam();
            param.setCustomerID(customerId);
            param.setProductID(productId);
            param.setIsProductComment(isProductComment);
            getCustomerCommentInteractor.getCustomerCommentlist(activity, param, this);
        } else {
            commentView.noInternet();
        }
    }

    /**
     * Called by CommonUtils.addCustomerComment once the dialog's text passed its checks.
     */
    @Override
    public void addCustomerComment(String comment, Integer customerId, int productId, boolean isProductComment) {
        if (CommonUtils.isOnline(activity)) {
            commentView.showProgress();
            AddCustomerCommentParam param = new AddCustomerCommentParam();
            param.setCommentDescription(comment);
            param.setCustomerID(customerId);
            param.setProductID(productId);
            param.setIsProductComment(isProductComment);
            getCustomerCommentInteractor.addCustomerComment(activity, param, this);
        } else {
            commentView.noInternet();
        }
    }

    public void deleteCustomerComment(GetCustomerCommentResponse.Result comment) {
        if (CommonUtils.isOnline(activity)) {
            commentView.showProgress();
            DeleteCustomerCommentParam param = new DeleteCustomerCommentParam();
            // An order comment is known by its CommentID, a product comment by its PCommentID.
            param.setCommentID(comment.getCommentID() != null ? comment.getCommentID() : comment.getPCommentID());
            param.setCustomerID(mCustomerId);
            param.setIsProductComment(comment.getCommentID() == null);
            getCustomerCommentInteractor.deleteCustomerComment(activity, param, this);
        } else {
            commentView.noInternet();
        }
    }

    @Override
    public void onSuccesfully(List<GetCustomerCommentResponse.Result> result) {
        commentView.hideProgress();
        // The comment already chosen for the order or the line starts ticked.
        int selectedPosition = -1;
        for (int i = 0; i < result.size(); i++) {
            Integer id = isProductComment ? result.get(i).getPCommentID() : result.get(i).getCommentID();
            if (mSelectedCommentId != 0 && id != null && id == mSelectedCommentId) {
                result.get(i).setSelected(true);
                selectedPosition = i;
            }
        }
        GetCustomerCommentAdapter adapter = new GetCustomerCommentAdapter(selectedPosition, activity, result, commentView);
        commentView.setAdapter(adapter);
    }

    /**
     * The interactor also reports an empty list here.
     */
    @Override
    public void onFail(String message) {
        commentView.hideProgress();
        commentView.noCommentFound();
    }

    @Override
    public void onAddCommentSuccessfully(String message) {
        commentView.hideProgress();
        commentView.showMessage(message);
        getCustomerComment(mCustomerId, mProductId, isProductComment, mSelectedCommentId);
    }

    @Override
    public void onAddCommentFail(String message) {
        commentView.hideProgress();
        commentView.showMessage(message);
    }

    @Override
    public void onDeleteCommentSuccessfully(String message) {
        commentView.hideProgress();
        commentView.showMessage(message);
        getCustomerComment(mCustomerId, mProductId, isProductComment, mSelectedCommentId);
    }

    /**
     * The list is reloaded so the swiped-away row comes back.
     */
    @Override
    public void onDeleteCommentFail(String message) {
        commentView.hideProgress();
        commentView.showMessage(message);
        getCustomerComment(mCustomerId, mProductId, isProductComment, mSelectedCommentId);
    }
}
