package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/products/SearchProducts. Passing this type to ApiEndpointInterface.getProducts picks
 * the SearchProducts path.
 */
@Data
public class GetProductListParam {
    Integer CustomerID;
    Integer MainCategoryID;
    int SubCategoryID;
    int FilterID;
    boolean IsSpecial;
    int PageIndex;
    Integer PageSize;
    String Searchtext;
    boolean IsRepUser;
    // The customer whose lists mark the products; spelled Id, unlike CustomerID.
    Integer ListCustomerId;
}
