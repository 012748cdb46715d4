package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Reply of /api/Rep/AddSpecialPrice. ResponseCode "200" means the price was stored; Message is
 * shown either way.
 */
@Data
public class AddSpecialPriceResponse {

    @SerializedName("ResponseCode")
    @Expose
    public String responseCode;
    @SerializedName("Message")
    @Expose
    public String message;
}
