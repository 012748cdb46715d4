package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Rep/SaveLocation. All three values are sent as text.
 */
@Data
public class UpdateLocationParam {
    String UserID;
    String Latitude;
    String Longitude;
}
