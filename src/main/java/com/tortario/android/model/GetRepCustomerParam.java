package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Rep/GetRepCustomers, for the rep's customers and for a parent's child customers
 * (CustomerID = the parent).
 */
@Data
public class GetRepCustomerParam {
    int CustomerID;
    String Searchtext;
    int PageIndex;
    int PageSize;
    boolean Debug;
}
