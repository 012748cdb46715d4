/*
 * Every field but Searchtext is primitive, so Gson sends each one, as 0 or false if it was never
 * set.
 */
package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Products/GetLatestSpecials.
 */
@Data
public class LatestSpecialParam {
    int CustomerID;
    int FilterID;
    boolean IsSpecial;
    int MainCategoryID;
    int PageIndex;
    int PageSize;
    String Searchtext;
    int SubCategoryID;
    boolean IsRepUser;
}
