/*
 * Gson sends each field name unchanged as its JSON key; an unset IsProductComment goes out as
 * false.
 */
package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Orders/DeleteComment.
 */
@Data
public class DeleteCustomerCommentParam {
    Integer CommentID;
    Integer CustomerID;
    boolean IsProductComment;
}
