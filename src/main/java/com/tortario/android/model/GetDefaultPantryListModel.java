package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Products/GetPantryItems: one page of a pantry list's products. Passing this type to
 * ApiEndpointInterface.getProducts picks the GetPantryItems path.
 */
@Data
public class GetDefaultPantryListModel {
    int PageIndex;
    int PageSize;
    Integer PantryListID;
    String SortBy;
    Integer FilterID;
    boolean ShowAll;
    boolean IsRepUser;
    String Searchtext;
    int UserID;
    Integer CustomerID;
}
