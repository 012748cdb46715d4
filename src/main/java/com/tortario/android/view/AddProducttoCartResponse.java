package com.tortario.android.view;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Reply of /api/Products/InsertUpdateTempCart. The callers decide success by a Message that
 * contains "Success". Result.CartID is the temp cart the line went into.
 */
@Data
public class AddProducttoCartResponse {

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

        @SerializedName("CartID")
        @Expose
        public Integer cartID;
    }
}
