package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Reply of /api/products/SearchProducts and /api/Products/GetPantryItems. A Product goes into
 * fragment arguments by Java serialization, so it, the types it holds and, because the nested
 * classes are inner classes, this class are Serializable.
 */
@Data
public class GetProductListResponse implements Serializable {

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

        @SerializedName("Products")
        @Expose
        public List<Product> products = null;
        /**
         * The id of the saved order shown in the list; null or 0 when there is none.
         */
        @SerializedName("SavedOrder")
        @Expose
        public Integer savedOrder;
        @SerializedName("TotalPages")
        @Expose
        public Integer totalPages;
        @SerializedName("TotalResults")
        @Expose
        public Integer totalResults;
    }

    @Data
    public class Product implements Serializable {

        /**
         * The line amount the rep screens show; they fill it in after a quantity change.
         */
        @SerializedName("Amount")
        @Expose
        public Double amount;
        @SerializedName("BuyIn")
        @Expose
        public boolean buyIn;
        /**
         * The cost price used for the rep's margin.
         */
        @SerializedName("CompanyPrice")
        @Expose
        public Float companyPrice;
        @SerializedName("Description")
        @Expose
        public String description;
        @SerializedName("DynamicUOM")
        @Expose
        public List<DynamicUOM> dynamicUOM = null;
        @SerializedName("IsCountrywideRewards")
        @Expose
        public Boolean isCountrywideRewards;
        @SerializedName("IsGST")
        @Expose
        public Boolean isGST;
        /**
         * Read both through getIsInCart() and as the public field isInCart.
         */
        @SerializedName("IsInCart")
        @Expose
        public Boolean isInCart;
        @SerializedName("IsInPantry")
        @Expose
        public Boolean isInPantry;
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
        /**
         * Read as the public field isNoPantry and through isNoPantry()/setNoPantry().
         */
        @SerializedName("IsNoPantry")
        @Expose
        public boolean isNoPantry;
        @SerializedName("PantryItemID")
        @Expose
        public Integer pantryItemID;
        @SerializedName("PantryListID")
        @Expose
        public Integer pantryListID;
        @SerializedName("Prices")
        @Expose
        public Prices prices;
        @SerializedName("ProductCode")
        @Expose
        public String productCode;
        @SerializedName("ProductDescVisible")
        @Expose
        public boolean productDescVisible;
        @SerializedName("ProductID")
        @Expose
        public Integer productID;
        @SerializedName("ProductImage")
        @Expose
        public String productImage;
        @SerializedName("ProductName")
        @Expose
        public String productName;
        @SerializedName("Quantity")
        @Expose
        public float quantity;
        @SerializedName("Special")
        @Expose
        public boolean special;
        /**
         * In the base unit; a quantity is compared with it after multiplying by the unit's
         * QuantityPerUnit.
         */
        @SerializedName("StockQuantity")
        @Expose
        public Float stockQuantity;
        @SerializedName("Supplier")
        @Expose
        public String supplier;
        /**
         * The unit chosen in a min/max dialog; set on the device, not sent by the server.
         */
        public Integer unitId;
        @SerializedName("UOMDesc")
        @Expose
        public String uOMDesc;
        @SerializedName("UOMID")
        @Expose
        public Integer uOMID;
        @SerializedName("WeeklySales")
        @Expose
        public WeeklySales weeklySales;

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

        /**
         * The rep's margin in percent of the sell price: (price - cost) / price * 100, so a price of
         * 10.00 with a cost of 7.50 gives 25.0. A product with Prices uses that price and the
         * CompanyPrice; otherwise the unit at the given position of DynamicUOM gives both. A missing
         * price or cost gives 0; a price of 0 gives a non-finite value, which the list shows as 0.
         */
        public double getMargin(int uomPosition) {
            Double price;
            Float cost;
            if (prices != null) {
                price = prices.getPrice();
                cost = companyPrice;
            } else {
                DynamicUOM uom = dynamicUOM.get(uomPosition);
                price = uom.getPrice();
                cost = uom.getCostPrice();
            }
            if (price == null || cost == null) {
                return 0;
            }
            return (price - cost) / price * 100;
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
        /**
         * How many base units this unit holds, e.g. 12 for a carton of 12.
         */
        @SerializedName("QuantityPerUnit")
        @Expose
        public Float quantityPerUnit;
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

        @SerializedName("Price")
        @Expose
        public Double price;
        @SerializedName("Promotional")
        @Expose
        public boolean promotional;
        @SerializedName("QuantityPerUnit")
        @Expose
        public Float quantityPerUnit;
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
    public class WeeklySales implements Serializable {

        @SerializedName("Week1Sales")
        @Expose
        public Double week1Sales;
        @SerializedName("Week2Sales")
        @Expose
        public Double week2Sales;
        @SerializedName("Week3Sales")
        @Expose
        public Double week3Sales;
        @SerializedName("Week4Sales")
        @Expose
        public Double week4Sales;
        @SerializedName("Week5Sales")
        @Expose
        public Double week5Sales;
        @SerializedName("Week6Sales")
        @Expose
        public Double week6Sales;
        @SerializedName("Week7Sales")
        @Expose
        public Double week7Sales;
        @SerializedName("Week8Sales")
        @Expose
        public Double week8Sales;
    }
}
