/*
 * Carries one CustomerID, sent under that field name as the JSON key.
 */
package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Rep/GetCustomerAddressesRep.
 */
@Data
public class GetCustomerAddressRepParam {
    Integer CustomerID;
}
