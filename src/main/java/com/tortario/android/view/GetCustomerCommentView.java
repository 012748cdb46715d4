/*
 * Two callbacks delivering a comment Result: one paired with a comment id, the other with a
 * product comment id.
 */
package com.tortario.android.view;

import com.tortario.android.model.GetCustomerCommentResponse;

public interface GetCustomerCommentView {
    public void setComment(GetCustomerCommentResponse.Result result, Integer commentId);
    public void setProductComment(GetCustomerCommentResponse.Result result, Integer productCommentId);
}
