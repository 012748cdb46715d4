package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * The error body of a refused /token call, e.g. {"error":"invalid_grant","error_description":"The
 * user name or password is incorrect."}.
 */
@Data
public class ErrorResponse {

    @SerializedName("error_description")
    @Expose
    public String error_description;
}
