package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * Reply of /api/Orders/GetComments: the customer's saved comments.
 */
@Data
public class GetCustomerCommentResponse {

    @SerializedName("ResponseCode")
    @Expose
    public String responseCode;
    @SerializedName("Message")
    @Expose
    public String message;
    @SerializedName("Result")
    @Expose
    public List<Result> result = null;

    @Data
    public class Result {

        @SerializedName("CommentID")
        @Expose
        public Integer commentID;
        @SerializedName("CommentDescription")
        @Expose
        public String commentDescription;
        /**
         * The product-line comment id, which may itself be null.
         */
        @SerializedName("PCommentID")
        @Expose
        public Integer pCommentID;
        /**
         * Set on the device for the ticked comment; not sent by the server.
         */
        public boolean selected;
    }
}
