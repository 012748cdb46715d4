/*
 * Gson fills these fields from the order-history reply, matching each JSON key to its
 * @SerializedName. Result is a JSON array, so each Result entry is one past order with its cart
 * id, order number, status text, date and Price.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * Reply of /api/Orders/GetOrderHistory and /api/Rep/GetOrderHistoryRep.
 */
@Data
public class GetOrderHistoryResponse {

    @SerializedName("ResponseCode")
    @Expose
    public String responseCode;
    @SerializedName("Message")
    @Expose
    public String message;
    /**
     * Boxed fields such as CartID and Price stay null when a key is absent, and Result stays null
     * when the reply has no array.
     */
    @SerializedName("Result")
    @Expose
    public List<Result> result = null;

    @Data
    public class Result {

        @SerializedName("CartID")
        @Expose
        public Integer cartID;
        /**
         * ISO date and time, e.g. "2024-05-03T10:15:00.000"; the adapters replace the T before
         * parsing.
         */
        @SerializedName("OrderDate")
        @Expose
        public String orderDate;
        @SerializedName("OrderNumber")
        @Expose
        public String orderNumber;
        @SerializedName("OrderStatusDesc")
        @Expose
        public String orderStatusDesc;
        @SerializedName("Price")
        @Expose
        public Double price;
    }
}
