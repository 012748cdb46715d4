/*
 * Gson reads the reply's ResponseCode and Message keys into these two String fields, and Lombok's
 * @Data adds their accessors.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Reply of /api/Products/AddItemsToPantry.
 */
@Data
public class AllProductToFavResponse {

    @SerializedName("ResponseCode")
    @Expose
    public String responseCode;
    @SerializedName("Message")
    @Expose
    public String message;
}
