package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Orders/AddComments: a new saved comment for the customer. With IsProductComment it
 * is a comment for the cart line of ProductID, otherwise an order comment.
 */
@Data
public class AddCustomerCommentParam {
    String CommentDescription;
    Integer CustomerID;
    int ProductID;
    boolean IsProductComment;
}
