/*
 * Maps the cart update reply, whose Result object carries the new PriceTotal.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Reply of /api/Products/UpdateCartItem.
 */
@Data
public class UpdateCartResponse {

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
         * Null when the key is absent; result itself is null when Result is missing, so check both
         * before use.
         */
        @SerializedName("PriceTotal")
        @Expose
        public Double priceTotal;
    }
}
