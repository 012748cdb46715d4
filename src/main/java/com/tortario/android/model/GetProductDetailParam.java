/*
 * Gson writes each field under its own name and, by default, leaves out a null Integer.
 */
package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Products/GetProductDetailByID.
 */
@Data
public class GetProductDetailParam {
    Integer ProductID;
    Integer CustomerID;
    boolean IsRepUser;
}
