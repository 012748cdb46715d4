package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Orders/GetComments: the customer's order comments, or with IsProductComment the
 * comments for the line of ProductID.
 */
@Data
public class GetCustomerCommentParam {
    Integer CustomerID;
    int ProductID;
    boolean IsProductComment;
}
