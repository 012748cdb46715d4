/*
 * Declares the saved customer comment operations: adding, deleting and listing comments. Each has
 * its own GetCustomerCommentPresentor callback type, so the presenter can tell which request
 * finished. All three return void, and every result reaches the caller only through the callback
 * passed in.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.AddCustomerCommentParam;
import com.tortario.android.model.DeleteCustomerCommentParam;
import com.tortario.android.model.GetCustomerCommentParam;
import com.tortario.android.presentor.GetCustomerCommentPresentor;

public interface GetCustomerCommentInteractor {
    public void addCustomerComment(Activity activity, AddCustomerCommentParam param, GetCustomerCommentPresentor.OnAddCommentCompleted onAddCommentCompleted);
    public void deleteCustomerComment(Activity activity, DeleteCustomerCommentParam param, GetCustomerCommentPresentor.OnDeleteCommentCompleted onDeleteCommentCompleted);
    public void getCustomerCommentlist(Activity activity, GetCustomerCommentParam param, GetCustomerCommentPresentor.OnCompleted mOnCompleted);
}
