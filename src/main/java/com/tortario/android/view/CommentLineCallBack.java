/*
 * A cancel callback, plus a send callback carrying comment text, customer id, a PO number and two
 * flags.
 */
package com.tortario.android.view;

public interface CommentLineCallBack {
    public void onCancelListener();
    public void onSendListener(String comment, Integer customerId, boolean isOrderCompleted, boolean isOnlyComment, String poNumber);
}
