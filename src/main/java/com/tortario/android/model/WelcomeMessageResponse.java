package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * Reply of /api/Account/GetDefaultOrderingInfo: the welcome text, the cut-off and the delivery
 * dates.
 */
@Data
public class WelcomeMessageResponse {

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
         * The keys inside Result are camelCase, as in the DefaultOrderInfo of
         * GetRepCustomerResponse, which carries the same ordering info.
         */
        @SerializedName("intro")
        @Expose
        public Intro intro;
        @SerializedName("orderDates")
        @Expose
        public List<String> orderDates = null;
        @SerializedName("orderDate2")
        @Expose
        public List<Long> orderDate2 = null;
        @SerializedName("permittedDays")
        @Expose
        public List<String> permittedDays = null;
        @SerializedName("sundayOrdering")
        @Expose
        public Boolean sundayOrdering;
        @SerializedName("customerPhone")
        @Expose
        public String customerPhone;
    }

    @Data
    public class Intro {

        @SerializedName("description")
        @Expose
        public String description;
        /**
         * The order cut-off time, e.g. "2:00 PM"; it is also stored for the date checks.
         */
        @SerializedName("orderCutOff")
        @Expose
        public String orderCutOff;
    }
}
