/*
 * Gson maps the specials reply: Result wraps the LatestSpecials array, and each LatestSpecial
 * carries its units in DynamicUOM, one Prices entry, its stock and its order limits. Unlike the
 * product-list reply, the unit ids here are primitive int, so a missing UOMID reads as 0 rather
 * than null.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Reply of /api/Products/GetLatestSpecials. The Result and each LatestSpecial go into fragment
 * arguments by Java serialization, so every class in this file is Serializable.
 */
@Data
public class LatestSpecialResponse implements Serializable {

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

        @SerializedName("LatestSpecials")
        @Expose
        public List<LatestSpecial> latestSpecials = null;
    }

    @Data
    public class LatestSpecial implements Serializable {

        @SerializedName("ProductID")
        @Expose
        public Integer productID;
        @SerializedName("ProductName")
        @Expose
        public String productName;
        @SerializedName("ProductCode")
        @Expose
        public String productCode;
        @SerializedName("Description")
        @Expose
        public String description;
        @SerializedName("ProductImage")
        @Expose
        public String productImage;
        @SerializedName("IsInCart")
        @Expose
        public Boolean isInCart;
        @SerializedName("IsInPantry")
        @Expose
        public Boolean isInPantry;
        @SerializedName("BuyIn")
        @Expose
        public boolean buyIn;
        @SerializedName("IsStatusIN")
        @Expose
        public boolean isIsStatusIN;
        /**
         * Primitive int: an absent key reads as 0, and == against an Integer unboxes it and
         * compares the numbers.
         */
        @SerializedName("LastOrderUOMID")
        @Expose
        public int lastOrderUOMID;
        /**
         * Boxed Float, null when absent. A unit's DynamicUOM.QuantityPerUnit converts a quantity
         * in that unit to base units: 3 of a unit holding 12 are 36.
         */
        @SerializedName("StockQuantity")
        @Expose
        public Float stockQuantity;
        @SerializedName("DynamicUOM")
        @Expose
        public List<DynamicUOM> dynamicUOM = null;
        /**
         * There is no per-unit helper here, unlike GetProductListResponse.Product, so these limits
         * stay as sent.
         */
        @SerializedName("MaxOQ")
        @Expose
        public Double maxOQ;
        @SerializedName("MinOQ")
        @Expose
        public Double minOQ;
        @SerializedName("Prices")
        @Expose
        public Prices prices;
        @SerializedName("Quantity")
        @Expose
        public float quantity;
        @SerializedName("UOMDesc")
        @Expose
        public String uOMDesc;
        /**
         * Comparing this int with Prices.getUOMID(), an Integer, unboxes the Integer, so ==
         * compares the two values as numbers.
         */
        @SerializedName("UOMID")
        @Expose
        public int uOMID;
    }

    /**
     * Held inside LatestSpecial, so it must be Serializable too, or serializing a LatestSpecial
     * fails with NotSerializableException.
     */
    @Data
    public class DynamicUOM implements Serializable {

        @SerializedName("Price")
        @Expose
        public Double price;
        @SerializedName("UOMDesc")
        @Expose
        public String uOMDesc;
        @SerializedName("UOMID")
        @Expose
        public int uOMID;
        /** How many base units (the unit stock is counted in) one of this unit holds. */
        @SerializedName("QuantityPerUnit")
        @Expose
        public Float quantityPerUnit;
    }

    @Data
    public class Prices implements Serializable {

        @SerializedName("Price")
        @Expose
        public Double price;
        /**
         * Integer here, while LatestSpecial.UOMID is an int, so this one can be null.
         */
        @SerializedName("UOMID")
        @Expose
        public Integer uOMID;
    }
}
