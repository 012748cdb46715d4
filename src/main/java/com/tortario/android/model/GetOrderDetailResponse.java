package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * Reply of /api/Orders/GetOrderDetails for an order from the history: its lines.
 */
@Data
public class GetOrderDetailResponse {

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

        /**
         * Set on the device when the line is ticked for a reorder; not sent by the server.
         */
        public boolean isChecked;
        @SerializedName("IsStatusIN")
        @Expose
        public boolean isIsStatusIN;
        @SerializedName("OrderUnitName")
        @Expose
        public String orderUnitName;
        @SerializedName("Price")
        @Expose
        public Double price;
        @SerializedName("ProductID")
        @Expose
        public Integer productID;
        @SerializedName("ProductName")
        @Expose
        public String productName;
        @SerializedName("Quantity")
        @Expose
        public Float quantity;
    }
}
