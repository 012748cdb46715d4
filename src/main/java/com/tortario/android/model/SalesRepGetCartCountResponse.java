/*
 * Maps the rep cart-count reply, whose Result is one object with the cart id, item count and total
 * price, not a list.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Reply of /api/Rep/GetCartCountRep.
 */
@Data
public class SalesRepGetCartCountResponse {

    @SerializedName("ResponseCode")
    @Expose
    public String responseCode;
    @SerializedName("Message")
    @Expose
    public String message;
    @SerializedName("Result")
    @Expose
    public Result result;

    /**
     * Every field here is boxed, so a missing key leaves null, and unboxing that null throws.
     */
    @Data
    public class Result {

        @SerializedName("CartID")
        @Expose
        public Integer cartID;
        @SerializedName("Count")
        @Expose
        public Integer count;
        @SerializedName("TotalPrice")
        @Expose
        public Double totalPrice;
    }
}
