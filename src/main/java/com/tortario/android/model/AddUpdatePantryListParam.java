package com.tortario.android.model;

import lombok.Data;

/**
 * Body of /api/Products/AddUpdatePantry. PantryListID 0 creates a list; with IsCopy the list given
 * by PantryListID is copied under the new name.
 */
@Data
public class AddUpdatePantryListParam {
    Integer CustomerID;
    boolean IsCopy;
    String PantryListName;
    int PantryListID;
    boolean IsCreatedByRepUser;
}
