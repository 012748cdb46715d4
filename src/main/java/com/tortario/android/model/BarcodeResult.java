package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * Reply of /api/Products/GetProuctByBarCode.
 */
@Data
public class BarcodeResult {

    /**
     * Numeric here, unlike the String code of every other reply: the caller compares it with ==
     * 200.
     */
    @SerializedName("ResponseCode")
    @Expose
    public Integer responseCode;
    @SerializedName("Message")
    @Expose
    public String message;
    /**
     * The products that carry the scanned barcode.
     */
    @SerializedName("Result")
    @Expose
    public List<GetProductListResponse.Product> result = null;
}
