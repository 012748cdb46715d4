package com.tortario.android.model;

import lombok.Data;

/**
 * One page of the walkthrough carousel: a title, a description and a drawable resource id.
 */
@Data
public class WalkThrough {
    private String productName;
    private String productDescription;
    private int imgSource;

    public WalkThrough(String productName, String productDescription, int imgSource) {
        this.productName = productName;
        this.productDescription = productDescription;
        this.imgSource = imgSource;
    }
}
