/*
 * Stand-in for com.vatsal.imagezoomer.ImageZoomButton (an image-zoom library), which no package
 * registry here serves. The app (ProductsAdapter rows) uses it only as an ImageView: it is
 * inflated from XML, shown/hidden and given images by setImageResource and Picasso.
 */
package com.vatsal.imagezoomer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageZoomButton extends ImageView {

    public ImageZoomButton(Context context) {
        super(context);
    }

    public ImageZoomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageZoomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
