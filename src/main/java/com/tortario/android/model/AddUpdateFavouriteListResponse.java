package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Reply of /api/Products/AddUpdatePantry. "200" means created or renamed, "202" means a list with
 * that name already exists.
 */
@Data
public class AddUpdateFavouriteListResponse {

    @SerializedName("ResponseCode")
    @Expose
    public String responseCode;
    @SerializedName("Message")
    @Expose
    public String message;
}
