package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Reply of /api/Products/GetTempCartItems. A CartItem goes into fragment arguments by Java
 * serialization, so it, the types it holds and this outer class are Serializable.
 */
@Data
public class GetTempCartItemsResponse implements Serializable {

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
    public class Result implements Serializable {

        @SerializedName("CartItems")
        @Expose
        public List<CartItem> cartItems = null;
        @SerializedName("CartTotal")
        @Expose
        public Double cartTotal;
    }

    @Data
    public class CartItem implements Serializable {

        /**
         * The line amount worked out on the rep's cart; not sent by the server.
         */
        public double amount;
        @SerializedName("BuyIn")
        @Expose
        public boolean buyIn;
        @SerializedName("CartID")
        @Expose
        public Integer cartID;
        @SerializedName("CartItemID")
        @Expose
        public Integer cartItemID;
        @SerializedName("DynamicUOM")
        @Expose
        public List<DynamicUOM> dynamicUOM = null;
        @SerializedName("IsGST")
        @Expose
        public Boolean isGST;
        @SerializedName("IsNoPantry")
        @Expose
        public Boolean isNoPantry;
        @SerializedName("IsStatusIN")
        @Expose
        public boolean isIsStatusIN;
        /**
         * A primitive int, so comparing it with == against an Integer UOMID compares the numbers.
         */
        @SerializedName("LastOrderUOMID")
        @Expose
        public int lastOrderUOMID;
        /**
         * In the product's base unit. 0 means no maximum.
         */
        @SerializedName("MaxOQ")
        @Expose
        public Double maxOQ;
        @SerializedName("MinOQ")
        @Expose
        public Double minOQ;
        @SerializedName("OrderDate")
        @Expose
        public String orderDate;
        @SerializedName("OrderUnitId")
        @Expose
        public Integer orderUnitId;
        @SerializedName("OrderUnitName")
        @Expose
        public String orderUnitName;
        @SerializedName("Price")
        @Expose
        public Double price;
        @SerializedName("Prices")
        @Expose
        public Prices prices;
        @SerializedName("ProdCommentID")
        @Expose
        public Integer prodCommentID;
        @SerializedName("ProductID")
        @Expose
        public Integer productID;
        @SerializedName("ProductName")
        @Expose
        public String productName;
        @SerializedName("Quantity")
        @Expose
        public float quantity;
        @SerializedName("Special")
        @Expose
        public boolean special;
        @SerializedName("StockQuantity")
        @Expose
        public Double stockQuantity;
        @SerializedName("UOMID")
        @Expose
        public Integer uOMID;

        /**
         * The limit in the given unit. MaxOQ and MinOQ are given in the product's base unit, the unit
         * the stock is counted in, so for a unit that holds several of them the limit is divided by its
         * QuantityPerUnit: a maximum of 24 is 2 cartons of 12. A unit missing from DynamicUOM, or one
         * without a pack size, gets the limit as sent.
         */
        public Double getMaxOQ(Integer uomId) {
            return limitInUnit(maxOQ, uomId);
        }

        public Double getMinOQ(Integer uomId) {
            return limitInUnit(minOQ, uomId);
        }

        private Double limitInUnit(Double limit, Integer uomId) {
            if (limit == null || dynamicUOM == null) {
                return limit;
            }
            for (DynamicUOM uom : dynamicUOM) {
                if (uom.getUOMID() != null && uom.getUOMID().equals(uomId)
                        && uom.getQuantityPerUnit() != null && uom.getQuantityPerUnit() > 0) {
                    return limit / uom.getQuantityPerUnit();
                }
            }
            return limit;
        }
    }

    @Data
    public class DynamicUOM implements Serializable {

        @SerializedName("CostPrice")
        @Expose
        public Float costPrice;
        @SerializedName("Price")
        @Expose
        public Double price;
        @SerializedName("Promotional")
        @Expose
        public boolean promotional;
        @SerializedName("QuantityPerUnit")
        @Expose
        public Double quantityPerUnit;
        @SerializedName("Special")
        @Expose
        public boolean special;
        @SerializedName("UOMDesc")
        @Expose
        public String uOMDesc;
        @SerializedName("UOMID")
        @Expose
        public Integer uOMID;
    }

    @Data
    public class Prices implements Serializable {

        @SerializedName("CostPrice")
        @Expose
        public Float costPrice;
        @SerializedName("Price")
        @Expose
        public Double price;
        @SerializedName("Promotional")
        @Expose
        public boolean promotional;
        @SerializedName("Special")
        @Expose
        public boolean special;
        @SerializedName("UOMID")
        @Expose
        public Integer uOMID;
    }
}
