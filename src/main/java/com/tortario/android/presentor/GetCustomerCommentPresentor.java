/*
 * Declares one request that adds a comment for a customer, marked by isProductComment, plus
 * callbacks for adding, listing and deleting comments.
 */
package com.tortario.android.presentor;

import com.tortario.android.model.GetCustomerCommentResponse;

import java.util.List;

public interface GetCustomerCommentPresentor {
    /**
     * productId is a primitive int while customerId is boxed, so only the customer id can be
     * passed as null.
     */
    public void addCustomerComment(String comment, Integer customerId, int productId, boolean isProductComment);

    public interface OnAddCommentCompleted {
        void onAddCommentFail(String message);
        void onAddCommentSuccessfully(String message);
    }

    public interface OnCompleted {
        void onFail(String message);
        void onSuccesfully(List<GetCustomerCommentResponse.Result> result);
    }

    public interface OnDeleteCommentCompleted {
        void onDeleteCommentFail(String message);
        void onDeleteCommentSuccessfully(String message);
    }
}
