package com.tortario.android.model;

import lombok.Data;

/**
 * One element of the array body of /api/Rep/AddCommentsRep. IsInvoice true is the invoice comment,
 * false the picking-slip (unload) comment.
 */
@Data
public class SalesRepAddCommentsParam {
    String CommentDescription;
    Integer CustomerID;
    boolean IsInvoice;
}
