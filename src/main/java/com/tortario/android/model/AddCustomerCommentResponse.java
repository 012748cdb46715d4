package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Reply of /api/Orders/AddComments. A code containing "200" means the comment was saved.
 */
@Data
public class AddCustomerCommentResponse {

    @SerializedName("ResponseCode")
    @Expose
    public String responseCode;
    @SerializedName("Message")
    @Expose
    public String message;
}
