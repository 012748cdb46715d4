package com.tortario.android.model;

import lombok.Data;

/**
 * One entry of the side menu. The drawables are resource ids; an entry that is not to be shown
 * keeps its place in the list but is collapsed by the adapter.
 */
@Data
public class SideMenuModel {
    private int itemDrawable;
    private int selectedItemDrawable;
    private String itemName;
    private boolean selected;
    private boolean toBeShown;
}
