package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * Reply of /api/Rep/GetRepCustomers when a parent customer lists its child customers. The same path
 * is read as GetRepCustomerResponse by the rep screens.
 */
@Data
public class ChildCustomerResponse {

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
         * The child customers of the parent, in the same shape as the rep's customer list.
         */
        @SerializedName("ChildCustomers")
        @Expose
        public List<GetRepCustomerResponse.Customer> childCustomers = null;
        @SerializedName("TotalPages")
        @Expose
        public Integer totalPages;
    }
}
