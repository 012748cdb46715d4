package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Reply of /api/Orders/PlaceOrder, for a placed order and for a saved one.
 */
@Data
public class PlaceOrderResponse {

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

        @SerializedName("OrderID")
        @Expose
        public Integer orderID;
    }
}
