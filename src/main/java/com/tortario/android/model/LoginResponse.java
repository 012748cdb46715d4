package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Reply of the OAuth /token call. The ids arrive as text and are parsed with Integer.parseInt.
 */
@Data
public class LoginResponse {

    @SerializedName("access_token")
    @Expose
    public String access_token;
    @SerializedName("error_description")
    @Expose
    public String error_description;
    @SerializedName("UserID")
    @Expose
    public String userID;
    @SerializedName("CustomerID")
    @Expose
    public String customerID;
    @SerializedName("Role")
    @Expose
    public String role;
    @SerializedName("Name")
    @Expose
    public String name;
    /**
     * True for a parent customer, who picks one of its child customers before ordering.
     */
    @SerializedName("Parent")
    @Expose
    public boolean parent;
}
