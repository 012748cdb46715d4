/*
 * Gson fills this from the reply: Result is a JSON array in which each entry pairs a pantry list
 * id with its name.
 */
package com.tortario.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * Reply of /api/Rep/RepCustomerPantryLists: the pantry lists of the customer the rep works on.
 */
@Data
public class GetRepCustomerPantryResponse {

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

        /**
         * Boxed, so an entry without PantryListID reads as null rather than 0.
         */
        @SerializedName("PantryListID")
        @Expose
        public Integer pantryListID;
        @SerializedName("PantryListName")
        @Expose
        public String pantryListName;
    }
}
