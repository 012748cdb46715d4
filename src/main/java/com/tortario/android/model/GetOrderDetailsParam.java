package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Orders/GetOrderDetails when read as a saved order. Nothing in the app fills it yet.
 */
@Data
public class GetOrderDetailsParam {
}
