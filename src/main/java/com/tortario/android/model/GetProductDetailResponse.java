/*
 * Gson fills these types from the product-detail reply: the envelope's Result wraps one Product,
 * which holds its units in DynamicUOM, a Prices entry, image names and eight weeks of sales.
 * Primitive fields read as 0 or false when a key is absent, and boxed ones read as null. The
 * nested types resemble those of GetProductListResponse but differ from them: they have no
 * CostPrice or Amount, weekly sales are Float, and none is Serializable, so neither set can stand
 * in for the other.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * Reply of /api/Products/GetProductDetailByID.
 */
@Data
public class GetProductDetailResponse {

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
         * The product sits one level down as Result.Product, a single object rather than a list.
         */
        @SerializedName("Product")
        @Expose
        public Product product;
    }

    @Data
    public class Product {

        @SerializedName("BuyIn")
        @Expose
        public boolean buyIn;
        @SerializedName("CategoryName")
        @Expose
        public String categoryName;
        /**
         * Read as the public field isCountrywideRewards.
         */
        @SerializedName("IsCountrywideRewards")
        @Expose
        public boolean isCountrywideRewards;
        @SerializedName("Description")
        @Expose
        public String description;
        @SerializedName("DynamicUOM")
        @Expose
        public List<DynamicUOM> dynamicUOM = null;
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
        /**
         * Lombok names its getter isIsStatusIN() and its setter setIsStatusIN(), because the field
         * already begins with is.
         */
        @SerializedName("IsStatusIN")
        @Expose
        public boolean isIsStatusIN;
        /**
         * A primitive int, so comparing it with == against an Integer UOMID compares the numbers.
         */
        @SerializedName("LastOrderUOMID")
        @Expose
        public int lastOrderUOMID;
        @SerializedName("MainCategoryName")
        @Expose
        public String mainCategoryName;
        /**
         * In the product's base unit. 0 means no maximum.
         */
        @SerializedName("MaxOQ")
        @Expose
        public Double maxOQ;
        /**
         * Boxed, so it is null when the reply leaves it out. Unlike
         * GetProductListResponse.Product, this class has no getMinOQ(uomId) or getMaxOQ(uomId), so
         * a limit stays in the base unit until a caller divides it by a unit's QuantityPerUnit: a
         * MaxOQ of 24 is 2 cartons of 12.
         */
        @SerializedName("MinOQ")
        @Expose
        public Double minOQ;
        /**
         * Holds one Price with its UOMID, while DynamicUOM lists every unit with a price of its
         * own.
         */
        @SerializedName("Prices")
        @Expose
        public Prices prices;
        @SerializedName("ProductCode")
        @Expose
        public String productCode;
        @SerializedName("ProductID")
        @Expose
        public Integer productID;
        @SerializedName("ProductImage")
        @Expose
        public String productImage;
        /**
         * ProductImage is one image name, and ProductImages is a list of them that stays null when
         * absent.
         */
        @SerializedName("ProductImages")
        @Expose
        public List<ProductImage> productImages = null;
        @SerializedName("ProductName")
        @Expose
        public String productName;
        /**
         * Quantity and StockQuantity are primitive floats here, so an absent key reads as 0; the
         * list reply's StockQuantity is a boxed Float instead.
         */
        @SerializedName("Quantity")
        @Expose
        public float quantity;
        @SerializedName("StockQuantity")
        @Expose
        public float stockQuantity;
        @SerializedName("Supplier")
        @Expose
        public String supplier;
        @SerializedName("UOMDesc")
        @Expose
        public String uOMDesc;
        /**
         * Lombok turns uOMID into getUOMID() and setUOMID().
         */
        @SerializedName("UOMID")
        @Expose
        public Integer uOMID;
        @SerializedName("WeeklySales")
        @Expose
        public WeeklySales weeklySales;
    }

    @Data
    public class DynamicUOM {

        @SerializedName("Price")
        @Expose
        public Double price;
        @SerializedName("Promotional")
        @Expose
        public boolean promotional;
        /**
         * Float here but Double in GetTempCartItemsResponse.DynamicUOM, so values passed between
         * the two need converting.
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
    public class Prices {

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

    @Data
    public class ProductImage {

        @SerializedName("ImageName")
        @Expose
        public String imageName;
    }

    /**
     * Holds eight weekly figures as Float, where GetProductListResponse.WeeklySales uses Double;
     * any week may be null.
     */
    @Data
    public class WeeklySales {

        @SerializedName("Week1Sales")
        @Expose
        public Float week1Sales;
        @SerializedName("Week2Sales")
        @Expose
        public Float week2Sales;
        @SerializedName("Week3Sales")
        @Expose
        public Float week3Sales;
        @SerializedName("Week4Sales")
        @Expose
        public Float week4Sales;
        @SerializedName("Week5Sales")
        @Expose
        public Float week5Sales;
        @SerializedName("Week6Sales")
        @Expose
        public Float week6Sales;
        @SerializedName("Week7Sales")
        @Expose
        public Float week7Sales;
        @SerializedName("Week8Sales")
        @Expose
        public Float week8Sales;
    }
}
