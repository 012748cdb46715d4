/*
 * Lists, adds and deletes customer comments through the shop API, reporting each result to a
 * separate presenter callback interface. Every method builds its own Retrofit service, fires an
 * asynchronous request and returns immediately. Listing succeeds only with a non-empty result.
 * Adding and deleting succeed on a response code containing "200" and then pass on a localized
 * success string rather than server text. Failure reporting differs: the list call forwards
 * Retrofit's raw error message, while add and delete use the localized server_error string.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.dormetec.R;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.GetCustomerCommentInteractor;
import com.tortario.android.model.AddCustomerCommentParam;
import com.tortario.android.model.AddCustomerCommentResponse;
import com.tortario.android.model.DeleteCustomerCommentParam;
import com.tortario.android.model.DeleteCustomerCommentResponse;
import com.tortario.android.model.GetCustomerCommentParam;
import com.tortario.android.model.GetCustomerCommentResponse;
import com.tortario.android.presentor.GetCustomerCommentPresentor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetCustomerCommentInteractorImpl implements GetCustomerCommentInteractor {
    @Override
    public void getCustomerCommentlist(final Activity activity, GetCustomerCommentParam param, final GetCustomerCommentPresentor.OnCompleted mOnCompleted) {

        ApiEndpointInterface api = RetroUtils.getHostAdapter(activity, "https://shop.example/api/").create(ApiEndpointInterface.class);
        api.getCustomerComment(param, new Callback<GetCustomerCommentResponse>() {
            @Override
            public void success(GetCustomerCommentResponse response, Response response2) {
                // A null or empty list goes to onFail with the server's message, so onSuccesfully
                // always receives at least one comment.
                if (response.getResult() != null && response.getResult().size() > 0) {
                    mOnCompleted.onSuccesfully(response.getResult());
                } else {
                    mOnCompleted.onFail(response.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Unlike the other methods, this forwards the RetrofitError's own message, which
                // is not a localized string.
                mOnCompleted.onFail(error.getMessage());
            }
        });
    }

    @Override
    public void addCustomerComment(final Activity activity, AddCustomerCommentParam param, final GetCustomerCommentPresentor.OnAddCommentCompleted onAddCommentCompleted) {
        final ApiEndpointInterface api = RetroUtils.getHostAdapter(activity, "https://shop.example/api/").create(ApiEndpointInterface.class);
        api.addCustomerComment(param, new Callback<AddCustomerCommentResponse>() {
            @Override
            public void success(AddCustomerCommentResponse response, Response response2) {
                // The code is matched by substring, so "200" and any code containing it, such as
                // "2001", count as success.
                if (response.getResponseCode().contains("200")) {
                    onAddCommentCompleted.onAddCommentSuccessfully(activity.getString(R.string.comment_added_sucessfully));
                } else {
                    // Any other code forwards the server's message, which may be null.
                    onAddCommentCompleted.onAddCommentFail(response.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A network or parse error reports the localized server_error string.
                onAddCommentCompleted.onAddCommentFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void deleteCustomerComment(final Activity activity, DeleteCustomerCommentParam param, final GetCustomerCommentPresentor.OnDeleteCommentCompleted onDeleteCommentCompleted) {
        final ApiEndpointInterface api = RetroUtils.getHostAdapter(activity, "https://shop.example/api/").create(ApiEndpointInterface.class);
        api.deleteCustomerComment(param, new Callback<DeleteCustomerCommentResponse>() {
            @Override
            public void success(DeleteCustomerCommentResponse response, Response response2) {
                // The same substring rule applies as when adding. On success the presenter gets
                // the localized deletion message, not server text.
                if (response.getResponseCode().contains("200")) {
                    onDeleteCommentCompleted.onDeleteCommentSuccessfully(activity.getString(R.string.comment_deleted_successfully));
                } else {
                    // The server's message is passed unchanged when the code does not contain
                    // "200".
                    onDeleteCommentCompleted.onDeleteCommentFail(response.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport and conversion errors map to the localized server_error string, as in
                // addCustomerComment.
                onDeleteCommentCompleted.onDeleteCommentFail(activity.getString(R.string.server_error));
            }
        });
    }

}
