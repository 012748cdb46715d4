package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * Reply of /api/Rep/GetCustomerAddressesRep. The addresses have the same shape as the customer's
 * own list.
 */
@Data
public class GetCustomerAddressRepResponse {

    @SerializedName("ResponseCode")
    @Expose
    public String responseCode;
    @SerializedName("Message")
    @Expose
    public String message;
    @SerializedName("Result")
    @Expose
    public List<GetCustomerAddressesResponse.Result> result = null;
}
