package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * Reply of /api/Account/GetCustomerAddresses.
 */
@Data
public class GetCustomerAddressesResponse {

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

        @SerializedName("AddressId")
        @Expose
        public Integer addressId;
        @SerializedName("Address1")
        @Expose
        public String address1;
        /**
         * Set on the device for the address picked in the dialog; not sent by the server.
         */
        public boolean selected;
    }
}
