/*
 * Gson sends ProductID under that name and, by default, omits it when null.
 */
package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Rep/GetRepProductDetails.
 */
@Data
public class GetWareHouseItemAvailParam {
    Integer ProductID;
}
