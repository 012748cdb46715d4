package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Reply of /api/Rep/AddCommentsRep.
 */
@Data
public class AddSalesRepCommentResponse {

    @SerializedName("ResponseCode")
    @Expose
    public String responseCode;
    @SerializedName("Message")
    @Expose
    public String message;
    @SerializedName("Result")
    @Expose
    public Result result;

    @Data
    public class Result {

        /**
         * The id of the invoice comment, when one was sent.
         */
        @SerializedName("CommentID")
        @Expose
        public Integer commentID;
        /**
         * The id of the picking-slip (unload) comment, when one was sent.
         */
        @SerializedName("UnloadCommentID")
        @Expose
        public Integer unloadCommentID;
    }
}
