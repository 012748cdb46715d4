package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * Reply of /api/Products/ProductCategories. The class name is spelled "Reponse" as the rest of the
 * app spells it.
 */
@Data
public class ProductCategoriesReponse {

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

        @SerializedName("CategoryID")
        @Expose
        public Integer categoryID;
        @SerializedName("CategoryName")
        @Expose
        public String categoryName;
        @SerializedName("SubCategories")
        @Expose
        public List<SubCategory> subCategories = null;
    }

    @Data
    public class SubCategory {

        /**
         * The subcategory's own id.
         */
        @SerializedName("CategoryID")
        @Expose
        public Integer categoryID;
        @SerializedName("CategoryName")
        @Expose
        public String categoryName;
        /**
         * The id of the main category it belongs to.
         */
        @SerializedName("MCategoryId")
        @Expose
        public Integer mCategoryId;
    }
}
