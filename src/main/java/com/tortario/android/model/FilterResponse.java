package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * Reply of /api/Products/ProductFilters: the filter chips above the product lists.
 */
@Data
public class FilterResponse {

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

        @SerializedName("FilterID")
        @Expose
        public Integer filterID;
        /**
         * The label of the filter chip.
         */
        @SerializedName("FilterName")
        @Expose
        public String filterName;
        /**
         * The number of products found with this filter. The product screens overwrite it with the
         * total of the last search.
         */
        @SerializedName("Count")
        @Expose
        public Integer count;
        /**
         * Set on the device for the chosen chip; not sent by the server.
         */
        public boolean selected;
        /**
         * Set on the device while the count is shown; not sent by the server.
         */
        public boolean showing;
    }
}
