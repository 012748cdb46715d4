/*
 * Carries one PantryListID, sent under that field name as the JSON key.
 */
package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Products/DeleteFavoriteList.
 */
@Data
public class DeleteFavListParam {
    Integer PantryListID;
}
