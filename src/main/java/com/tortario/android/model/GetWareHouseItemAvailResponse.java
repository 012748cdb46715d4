/*
 * Gson maps the reply, whose Result object wraps the Warehouses array. Each Warehouse row gives
 * one warehouse's name, its stock on hand, its stock on order and the order due date.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * Reply of /api/Rep/GetRepProductDetails: a product's stock per warehouse.
 */
@Data
public class GetWareHouseItemAvailResponse {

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

        @SerializedName("Warehouses")
        @Expose
        public List<Warehouse> warehouses = null;
    }

    @Data
    public class Warehouse {

        @SerializedName("Warehouse")
        @Expose
        public String warehouse;
        /**
         * Boxed, so a missing figure is null, not 0.
         */
        @SerializedName("StockOnHand")
        @Expose
        public Double stockOnHand;
        @SerializedName("StockOnOrder")
        @Expose
        public Double stockOnOrder;
        /**
         * Kept as the server's text; nothing here parses it.
         */
        @SerializedName("OrderDueDate")
        @Expose
        public String orderDueDate;
    }
}
