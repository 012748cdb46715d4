/*
 * Shows a product's images as a RecyclerView of thumbnails loaded with Picasso, and reports the
 * name of a tapped image to whichever detail screen was supplied. The constructor takes both a
 * ProductDetailView and a SalesRepProductDetailView. Clicks go to the first when it is non-null
 * and otherwise to the second, so at least one of them must be set.
 */
package com.tortario.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormetec.R;
import com.tortario.android.model.GetProductDetailResponse;
import com.tortario.android.view.ProductDetailView;
import com.tortario.android.view.SalesRepProductDetailView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The type Product detail image list adapter.
 */
public class ProductDetailImageListAdapter extends RecyclerView.Adapter<ProductDetailImageListAdapter.ViewHolder> {
    private List<GetProductDetailResponse.ProductImage> list;
    private Context context;
    /**
     * Preferred click target; when this is null, clicks go to mSalesRepProductDetailView instead.
     */
    private ProductDetailView productDetailView;
    private SalesRepProductDetailView mSalesRepProductDetailView;

    /**
     * Instantiates a new Product detail image list adapter.
     *
     * @param list              the list
     * @param context           the context
     * @param productDetailView the product detail view
     * @param detailView        the detail view
     */
    public ProductDetailImageListAdapter(List<GetProductDetailResponse.ProductImage> list, Context context, ProductDetailView productDetailView, SalesRepProductDetailView detailView) {
        this.list = list;
        this.context = context;
        this.productDetailView = productDetailView;
        this.mSalesRepProductDetailView = detailView;

    }

    @Override
    public ProductDetailImageListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.product_detail_image_inflated_view, parent, false));
    }

    @Override
    public void onBindViewHolder(final ProductDetailImageListAdapter.ViewHolder holder, final int position) {

        // Rows with a null image name start no image load.
        if (list.get(position).getImageName() != null) {
            // Spaces in the name are encoded as %20 so the name can be loaded as a URL. The
            // placeholder shows while the image loads and also when loading fails.
            Picasso.with(context).load(list.get(position).getImageName().replace(" ", "%20")).placeholder(R.drawable.ic_image_placeholder_custom).error(R.drawable.ic_image_placeholder_custom).into(holder.imageProduct);
        }

        holder.imageProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (productDetailView != null) {
                    // Passes the raw name, with its spaces not encoded, taken from the holder's
                    // current position.
                    productDetailView.setSelectedProductImage(list.get(holder.getAdapterPosition()).getImageName());
                } else {
                    mSalesRepProductDetailView.setSelectedProductImage(list.get(holder.getAdapterPosition()).getImageName());
                }

            }
        });
    }

    @Override
    public int getItemCount() {

        // Returns zero for a null or empty list.
        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    /**
     * The type View holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        ImageView imageProduct;

        /**
         * Instantiates a new View holder.
         *
         * @param view the view
         */
        public ViewHolder(View view) {
            super(view);
            imageProduct = (ImageView) view.findViewById(R.id.imageProduct);
        }
    }

}
