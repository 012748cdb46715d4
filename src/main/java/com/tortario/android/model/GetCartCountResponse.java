package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Reply of /api/Orders/GetCartCount.
 */
@Data
public class GetCartCountResponse {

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
         * The cart value. The callers only report the count when this is not null.
         */
        @SerializedName("CartTotal")
        @Expose
        public Float cartTotal;
        /**
         * The number of lines in the temp cart.
         */
        @SerializedName("Count")
        @Expose
        public Integer count;
        @SerializedName("Volume")
        @Expose
        public Float volume;
    }
}
