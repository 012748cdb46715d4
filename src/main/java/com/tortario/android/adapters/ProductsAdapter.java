/*
 * Binds a product list to RecyclerView rows that combine a swipe layout, a quantity entry, a
 * unit-of-measure choice, a price and an image, and passes every user action on a row to the
 * ProductListView callback. Two list fields are kept: the full list, which the search filter
 * reads, and the displayed list, which binding, the loading footer, drag reordering and per-row
 * updates all index. The displayed list starts as the very same object as the full list. Feature
 * flags read once in the constructor decide which views show and whether a tap, editor action or
 * swipe opens the date picker, the quantity popup or the buy-in popup, or adds straight to the
 * cart. The shared productDateNotShown flag lets actions take the date-picker route only until the
 * host or the quantity label clears it; nothing in this class sets it back to true. A null entry
 * at the end of the displayed list stands for the loading row, view type 1.
 */
package com.tortario.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.dormetec.R;
import com.tortario.android.interfaces.ItemTouchHelperAdapter;
import com.tortario.android.interfaces.OnStartDragListener;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.InputFilterDecimal;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.ProductListView;
import com.squareup.picasso.Picasso;
import com.vatsal.imagezoomer.ImageZoomButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Filterable supplies the name search, and ItemTouchHelperAdapter receives drag moves; the real
 * reorder of data happens later in onItemReallyMoved.
 */
public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.Holder> implements Filterable, ItemTouchHelperAdapter {

    /**
     * Asset font file names. Each product bind builds new Typeface objects from them with
     * createFromAsset for the name, price and stock views.
     */
    private static final String RELIABLE_FONT = "Roboto-Regular_0.ttf";
    private static final String BOLD_FONT = "Roboto-Bold_0.ttf";
    /**
     * Full list as handed to the constructor, held by reference. Only the filter reads it as its
     * source, so search results always come from this list.
     */
    private List<GetProductListResponse.Product> mProductList;
    /**
     * Rows actually shown; every position used in binding and click handlers indexes this list.
     * Until a non-empty search swaps in a new ArrayList it is the same object as mProductList, so
     * adding to it or clearing it also changes the caller's list.
     */
    private List<GetProductListResponse.Product> mFilteredPrductList;
    private Context mContext;
    private ProductListView mProductView;
    /**
     * Set to true by addLoadingFooter and to false by removeLoadingFooter.
     */
    private boolean isLoading;
    /**
     * Shared by all rows. While true, taps and swipes may open the date picker. It is cleared by
     * productDateNoShow, notifyQuantityChanged, notifyCartIconChanged and the first quantity-label
     * tap.
     */
    private boolean productDateNotShown = true;
    /**
     * Swipe layout of the row that last opened. swipeClose acts on this one layout only.
     */
    private SwipeLayout mSwipeLayout;
    /**
     * Time in milliseconds of the last swipe open that was acted on; opens closer than 1000 ms to
     * it are dropped.
     */
    private long lastClicked = 0;
    /**
     * Re-read on each bind. Price colors are applied only when it differs from Constants.KEY_ROLE.
     */
    private String userType;
    private OnStartDragListener onStartDragListener;
    /**
     * Drop-down arrow, loaded once. It serves as the background of every row's spinner and as the
     * end drawable of the unit text when a product has several units.
     */
    private Drawable drawable;
    /**
     * Saved timestamp from preferences, refreshed at bind and at each quantity action. An action
     * takes the date-picker route only when the current time minus this value exceeds
     * Constants.KEY_CUT_OFF_TIME.
     */
    private long mSavedTime;
    /**
     * Passed to showDatePicker: true when a left swipe opens the picker, false when a quantity tap
     * or the editor Done key opens it.
     */
    private boolean isShowDatePicker;
    /**
     * Read once in the constructor and not refreshed afterwards. The null checks below treat a
     * missing stored object as every flag being off.
     */
    private AllFeaturesResponse allFeaturesResponse;
    private GetCustomerFeatureResponse customerFeatures;
    /**
     * A value above 0 makes each row show a delete button wired to deleteItemFromFavPantry.
     */
    private int favId;
    /**
     * Picks the barcode row layout and turns on the increase and decrease buttons in Holder and
     * onBindViewHolder.
     */
    boolean isBarcodeScan;

    /**
     * The caller's list is stored, not copied, in both list fields, so the caller and this adapter
     * share one list until a search runs.
     */
    public ProductsAdapter(Context mContext, RecyclerView recyclerView, List<GetProductListResponse.Product> contactDetails, ProductListView productView, OnStartDragListener onStartDragListener, int favId, boolean isBarcodeScan) {
        mProductList = contactDetails;
        this.mContext = mContext;
        mProductView = productView;
        mFilteredPrductList = mProductList;
        this.onStartDragListener = onStartDragListener;

        // One drawable instance, obtained through AppCompatResources, is shared by every row that
        // uses it.
        this.drawable = AppCompatResources.getDrawable(mContext, R.drawable.spinner_drop_down);

        // Both feature objects come from the same preference file under different keys and stay
        // fixed for the adapter's lifetime.
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(mContext).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(mContext).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);

        this.favId = favId;
        this.isBarcodeScan = isBarcodeScan;

    }

    /**
     * Each call builds a new Filter. A product matches when its lower-cased name contains the
     * lower-cased query.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Lower-casing both sides makes the match case-insensitive, for example query
                // "Milk" matches a product named "Skim milk 2L".
                String charString = charSequence.toString().toLowerCase();

                // An empty query restores the full list object itself, not a copy, so later adds
                // and removes reach the caller's list again.
                if (charString.isEmpty()) {
                    mFilteredPrductList = mProductList;
                } else {
                    ArrayList<GetProductListResponse.Product> filteredList = new ArrayList<>();
                    for (GetProductListResponse.Product productFilter : mProductList) {
                        if (productFilter.getProductName().toLowerCase().contains(charString)
                                || productFilter.getProductName().toLowerCase().contains(charString)
                                || productFilter.getProductName().toLowerCase().contains(charString)) {
                            filteredList.add(productFilter);
                        }
                    }


                    // The new list holds references to the same product objects, so quantity
                    // changes made on a filtered row also show in the full list.
                    mFilteredPrductList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = mFilteredPrductList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // publishResults takes the list from the results and redraws everything; the field
                // was already set in performFiltering to the same value.
                mFilteredPrductList = (ArrayList<GetProductListResponse.Product>) filterResults.values;
                notifyDataSetChanged();
                // Zero matches calls the host's no-results hook and any match calls the found
                // hook, so the host can toggle its empty-state view.
                if (mFilteredPrductList.size() == 0) {
                    mProductView.noSearchedProductFound();
                } else {
                    mProductView.searchedProductFound();
                }
            }
        };
    }

    /**
     * Appends a null sentinel that getItemViewType turns into the loader row. Call
     * removeLoadingFooter or addItem before treating every entry as a product.
     */
    public void addLoadingFooter() {
        isLoading = true;
        mFilteredPrductList.add(null);
        notifyItemInserted(mFilteredPrductList.size() - 1);
    }

    public void removeLoadingFooter() {
        isLoading = false;

        // Index of the last entry; -1 when the list is empty.
        int position = mFilteredPrductList.size() - 1;

        // Removes the footer only when the last entry is null and sits above index 0. For a list
        // holding just the footer, position is 0 and the footer stays.
        if (position > 0 && (mFilteredPrductList.get(position) == null)) {
            mFilteredPrductList.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 (loader) only when the position is the last one and that entry is null; every
        // other position is 0, a product row. For example, with three products plus a footer,
        // position 3 gives 1 and positions 0 to 2 give 0.
        return (position == mFilteredPrductList.size() - 1 && mFilteredPrductList.get(mFilteredPrductList.size() - 1) == null) ? 1 : 0;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Product rows use either the barcode layout or the normal layout, and loader rows use the
        // same loader layout in both modes.
        if (isBarcodeScan) {
            view = LayoutInflater.from(parent.getContext()).inflate((viewType == 0) ? R.layout.frag_productlist_barcode_inflated_view : R.layout.loader, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate((viewType == 0) ? R.layout.frag_productlist_inflated_view : R.layout.loader, parent, false);
        }

        // The view type is passed on so that Holder looks up product views only for type 0.
        return new Holder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {

        // Binds product content only for type-0 rows whose entry is not null. The barcode step
        // buttons further down are wired outside this check.
        if (holder.getItemViewType() == 0 && mFilteredPrductList.get(position) != null) {

            // Runs first: it sets price and supplier visibility, the right swipe edge and the
            // stock icon, which the later steps build on.
            checkManageFeatures(holder, mFilteredPrductList.get(position));

            // The drag handle shows only when the customer has pantry sorting enabled. A missing
            // feature object at any level hides it.
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null
                    && customerFeatures.getResult().getCustomerFeatures().isPantrySorting()) {
                holder.imgSorting.setVisibility(View.VISIBLE);
            } else {
                holder.imgSorting.setVisibility(View.GONE);
            }

            // Read on every bind so that the cut-off test in the swipe listener compares against
            // the latest saved time.
            mSavedTime = PreferenceHandler.readLong(mContext, PreferenceHandler.KEY_SAVE_CURRENT_TIME, 0);
            userType = PreferenceHandler.readString(mContext, PreferenceHandler.USER_TYPE, "");

            holder.txtProductName.setTypeface(Typeface.createFromAsset(mContext.getAssets(), RELIABLE_FONT));
            holder.txtProductPrice.setTypeface(Typeface.createFromAsset(mContext.getAssets(), BOLD_FONT));
            holder.txtStock.setTypeface(Typeface.createFromAsset(mContext.getAssets(), BOLD_FONT));

            holder.txtProductName.setText(mFilteredPrductList.get(position).getProductName().trim());
            // Product code is shown after the code-number label string, trimmed.
            holder.txtProductCode.setText(String.valueOf(mContext.getString(R.string.txt_code_no) + mFilteredPrductList.get(position).getProductCode().trim()));
            // An empty supplier string shows "N/A"; otherwise the trimmed supplier.
            holder.txtProductType.setText(mFilteredPrductList.get(position).getSupplier().length() > 0 ? "" + mFilteredPrductList.get(position).getSupplier().trim() : "N/A");
            // Only a description exactly equal to "" is replaced by the no-description text;
            // whitespace-only text is shown as is.
            holder.txtProductDesc.setText(mFilteredPrductList.get(position).getDescription().equals("") ? mContext.getString(R.string.no_desc_avail) : mFilteredPrductList.get(position).getDescription());

            // Spaces in the URL become %20 before Picasso loads it. The placeholder shows while
            // loading and on error, and a null or empty URL sets the placeholder directly so a
            // recycled row never keeps an older image.
            if (mFilteredPrductList.get(position).getProductImage() != null && !mFilteredPrductList.get(position).getProductImage().isEmpty()) {
                Picasso.with(mContext).load(mFilteredPrductList.get(position).getProductImage().replace(" ", "%20")).placeholder(R.drawable.ic_product_image_placeholder).error(R.drawable.ic_product_image_placeholder).into(holder.imgProduct);
            } else {
                holder.imgProduct.setImageResource(R.drawable.ic_product_image_placeholder);
            }

            // The delete click reports the row's position at the time of the tap, which stays
            // right after rows are moved or removed without a rebind.
            deleteItemFromFavPantry(favId, mFilteredPrductList.get(position).getPantryItemID(), mFilteredPrductList.get(position).getProductName(), holder.imgDelete, holder);

            // With the quantity popup feature on, the quantity is read-only text that opens a
            // popup. Otherwise an editable field takes the number and the Done key acts on it.
            if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                holder.txtQuantity.setVisibility(View.VISIBLE);
                holder.etQuantity.setVisibility(View.GONE);

                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null
                        && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                    // Decimal customers see the value from Utilities.roundTwoFloat. Others see
                    // Math.round, so 2.5 shows as 3 and 2.4 as 2.
                    holder.txtQuantity.setText(String.valueOf(Utilities.roundTwoFloat(mFilteredPrductList.get(position).getQuantity())));
                } else {
                    holder.txtQuantity.setText(String.valueOf(Math.round(mFilteredPrductList.get(position).getQuantity())));
                }

            } else {
                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null
                        && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                    // Decimal customers get InputFilterDecimal(5, 2). Others get a 5-character
                    // limit and a signed whole-number keyboard, so "-12" can be typed but "1.5"
                    // cannot.
                    holder.etQuantity.setFilters(new InputFilter[]{new InputFilterDecimal(5, 2)});
                } else {
                    holder.etQuantity.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                    holder.etQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                }


                holder.etQuantity.setVisibility(View.VISIBLE);
                holder.txtQuantity.setVisibility(View.GONE);

                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null
                        && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                    holder.etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(mFilteredPrductList.get(position).getQuantity())));
                } else {
                    holder.etQuantity.setText(String.valueOf(Math.round(mFilteredPrductList.get(position).getQuantity())));
                }
            }

            // The detail panel follows the product's own visibility flag, so a recycled row never
            // keeps the previous product's open state.
            holder.llProductDetail.setVisibility(mFilteredPrductList.get(position).isProductDescVisible() ? View.VISIBLE : View.GONE);
            // Lets a long description scroll inside its TextView instead of growing the row.
            holder.txtProductDesc.setMovementMethod(new ScrollingMovementMethod());
            // Both calls set the name color. setInLineCodeColor runs second, so the in-line status
            // decides the color that finally shows.
            isCountryWideReward(mFilteredPrductList.get(position).getIsCountrywideRewards(), holder.txtProductName);
            setInLineCodeColor(mFilteredPrductList.get(position).isIsStatusIN(), holder.txtProductName);

            // PullOut mode slides the row aside to reveal the action panel. The left edge is
            // always registered here; the right edge is added in checkManageFeatures only when
            // pantry adding is allowed.
            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            //bottom left
            holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, holder.swipeLayout.findViewById(R.id.bottom_wrapper));

            // Reads the row position with getAdapterPosition at tap time, so the handler stays
            // right after rows move without a rebind.
            holder.txtQuantityLebel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first tap on any row opens the date picker and clears the shared flag,
                    // so from then on taps on every row only step the displayed quantity.
                    if (productDateNotShown) {
                        mProductView.showDatePicker(mFilteredPrductList.get(holder.getAdapterPosition()), mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(),
                                mFilteredPrductList.get(holder.getAdapterPosition()).getQuantity(),
                                getSelectedUom(holder.getAdapterPosition(), holder), getSelectedPrice(holder.getAdapterPosition(), holder),
                                holder.getAdapterPosition(), isShowDatePicker, getSpecialPrice(holder.getAdapterPosition(), holder),
                                getSelectedUomName(holder.getAdapterPosition(), holder), mFilteredPrductList.get(holder.getAdapterPosition()).isBuyIn());
                        productDateNotShown = false;
                    } else {
                        // Whole-number text steps as a whole number ("2" becomes "3"); decimal text keeps two places.
                        float currentQuantity = Float.parseFloat(holder.txtQuantity.getText().toString());
                        holder.txtQuantity.setText(currentQuantity == Math.round(currentQuantity) ? "" + (Math.round(currentQuantity) + 1) : String.valueOf(Utilities.roundTwoFloat(currentQuantity + 1)));
                    }
                }
            });

            // addSwipeListener adds to the listeners already on the layout, and holders are
            // reused. Clearing first keeps one listener per row, so an open triggers one action
            // instead of one per past bind.
            holder.swipeLayout.removeAllSwipeListener();
            holder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    // Remembered so that the host can close the open row later through swipeClose.
                    mSwipeLayout = holder.swipeLayout;
                    // Drops opens too close to the last handled one. For example, an open at 5000
                    // ms is handled, one at 5800 ms is ignored, and one at 6100 ms is handled.
                    if (System.currentTimeMillis() - lastClicked > 1000) {
                        lastClicked = System.currentTimeMillis();
                        // The left edge leads to cart handling; any other edge adds the product to
                        // the favourite list.
                        if (layout.getDragEdge() == SwipeLayout.DragEdge.Left) {
                            // While the shared flag is true, a left swipe opens the date picker
                            // only when the picker feature is on and the cut-off time has passed.
                            // In every other case it adds to the cart directly.
                            if (productDateNotShown) {
                                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsDatePickerEnabled()) {
                                    if (System.currentTimeMillis() - mSavedTime > Constants.KEY_CUT_OFF_TIME) {
                                        isShowDatePicker = true;
                                        // A zero quantity is set to 1 on the product object itself
                                        // before the picker opens, so the picker never starts at
                                        // zero.
                                        if (mFilteredPrductList.get(holder.getAdapterPosition()).getQuantity() == 0) {
                                            mFilteredPrductList.get(holder.getAdapterPosition()).setQuantity(1f);
                                        }


                                        mProductView.showDatePicker(mFilteredPrductList.get(holder.getAdapterPosition()), mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(),
                                                mFilteredPrductList.get(holder.getAdapterPosition()).getQuantity(),
                                                getSelectedUom(holder.getAdapterPosition(), holder), getSelectedPrice(holder.getAdapterPosition(), holder),
                                                holder.getAdapterPosition(), isShowDatePicker, getSpecialPrice(holder.getAdapterPosition(), holder),
                                                getSelectedUomName(holder.getAdapterPosition(), holder), mFilteredPrductList.get(holder.getAdapterPosition()).isBuyIn());
                                    } else {
                                        itemAddInCart(holder);
                                    }
                                } else {
                                    itemAddInCart(holder);
                                }

                            } else {
                                itemAddInCart(holder);
                            }
                        } //Right
                        else {
                            // Right swipe adds this product to the favourite list through the
                            // host, passing the current adapter position.
                            mProductView.addToFavList(mFilteredPrductList.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                        }
                    }
                }

                @Override
                public void onStartClose(SwipeLayout layout) {
                }

                @Override
                public void onClose(SwipeLayout layout) {
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                }

            });

            // Taps on the name, the image and the info icon all go to showHideProductDesc, which
            // does something only when long product detail is enabled.
            holder.txtProductName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHideProductDesc(holder, holder.getAdapterPosition(), holder.llProductDetail);
                }
            });

            holder.imgProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHideProductDesc(holder, holder.getAdapterPosition(), holder.llProductDetail);
                }
            });

            // Any touch on the handle, not only a press, asks the listener to start a drag.
            // Returning false leaves the event unconsumed.
            holder.imgSorting.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (onStartDragListener != null) {
                        onStartDragListener.onStartDrag(holder);

                    }
                    return false;
                }
            });


            // Star and cart icons show filled or plain states from the pantry and cart flags. The
            // info icon and the image mode follow the feature flags.
            isInFavourite(holder.imgStar, mFilteredPrductList.get(position).getIsInPantry());
            isInCart(holder.imgAddTocart, mFilteredPrductList.get(position).getIsInCart());
            itemEquiryPop(allFeaturesResponse, holder.imgInfo);
            showHideProductImage(allFeaturesResponse, holder.imgProduct, holder.imageSmallProduct, mFilteredPrductList.get(holder.getAdapterPosition()).getProductImage());

            // Tapping the code area cycles the selected unit forward and wraps around: with 3
            // units, 0 goes to 1, 2 goes to 0. It then rewrites the unit text, pack size, price
            // color, price and unit color for the new unit. Products with one unit or none ignore
            // the tap.
            holder.rlProdCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mFilteredPrductList.get(holder.getAdapterPosition()).getDynamicUOM() != null && mFilteredPrductList.get(holder.getAdapterPosition()).getDynamicUOM().size() > 1) {
                        int pos = holder.spinProductUnit.getSelectedItemPosition();
                        int totalSize = holder.spinProductUnit.getCount();

                        int changePosLeft = (pos == totalSize - 1) ? 0 : pos + 1;
                        holder.spinProductUnit.setSelection(changePosLeft);


                        holder.txtUom.setText(mFilteredPrductList.get(holder.getAdapterPosition()).getDynamicUOM().get(changePosLeft).getUOMDesc());

                        setPackSize(mFilteredPrductList.get(holder.getAdapterPosition()).getDynamicUOM().get(changePosLeft).getQuantityPerUnit(), holder.txtPackSize, mFilteredPrductList.get(holder.getAdapterPosition()).getDynamicUOM().get(changePosLeft).getUOMDesc());
                        // Price color rule: neither promotional nor special gives the normal
                        // color, special gives red even when it is also promotional, and
                        // promotional alone gives the promotion color. The rule is skipped when
                        // userType equals Constants.KEY_ROLE.
                        if (!userType.equals(Constants.KEY_ROLE)) {
                            holder.txtProductPrice.setTextColor(ContextCompat.getColor(mContext, (!mFilteredPrductList.get(holder.getAdapterPosition()).getDynamicUOM().get(changePosLeft).isPromotional() && !mFilteredPrductList.get(holder.getAdapterPosition()).getDynamicUOM().get(changePosLeft).isSpecial()) ? R.color.product_name_color : (mFilteredPrductList.get(holder.getAdapterPosition()).getDynamicUOM().get(changePosLeft).isSpecial()) ? R.color.red_bright : R.color.promotion_color));
                        }

                        // A price of exactly 0 shows the market-price text followed by the
                        // currency. Any other price shows the currency followed by Utilities.round
                        // of the price.
                        holder.txtProductPrice.setText((mFilteredPrductList.get(holder.getAdapterPosition()).getDynamicUOM().get(changePosLeft).getPrice() != 0) ? String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(mFilteredPrductList.get(holder.getAdapterPosition()).getDynamicUOM().get(changePosLeft).getPrice())) : mContext.getString(R.string.market_price) + " " + allFeaturesResponse.getResult().getCurrency());

                        // The unit text is highlighted when this unit's id equals the last ordered
                        // unit id. A last order id of 0 or below means no history, so the normal
                        // color is used.
                        if (mFilteredPrductList.get(holder.getAdapterPosition()).getLastOrderUOMID() > 0) {
                            if (mFilteredPrductList.get(holder.getAdapterPosition()).getDynamicUOM().get(changePosLeft).getUOMID().intValue() == mFilteredPrductList.get(holder.getAdapterPosition()).getLastOrderUOMID()) {
                                holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.in_line_color));
                            } else {
                                holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.product_detail_color));
                            }

                        } else {
                            holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.product_detail_color));
                        }
                    }
                }
            });


            holder.imgInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showHideProductDesc(holder, holder.getAdapterPosition(), holder.llProductDetail);
                }
            });

            // Gaining focus empties the field and opens the keyboard. If Done is pressed with the
            // field still empty, the stored quantity is used.
            holder.etQuantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        holder.etQuantity.setText("");
                        Utilities.showHideKeyboard(true);
                    }
                }
            });


            // A product with a Prices object shows that single price. Otherwise its dynamic unit
            // list drives the price, unit and spinner through setDynamicUomList.
            if (mFilteredPrductList.get(position).getPrices() != null) {

                if (!userType.equals(Constants.KEY_ROLE)) {
                    holder.txtProductPrice.setTextColor(ContextCompat.getColor(mContext, (!mProductList.get(position).getPrices().isPromotional() && !mProductList.get(position).getPrices().isSpecial()) ? R.color.product_name_color : (mProductList.get(position).getPrices().isSpecial()) ? R.color.red_bright : R.color.promotion_color));
                }
                // Same price text rule as the unit cycle: 0 means market price, anything else
                // means currency plus the rounded price.
                holder.txtProductPrice.setText((mFilteredPrductList.get(position).getPrices().getPrice() != 0) ? String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(mFilteredPrductList.get(position).getPrices().getPrice())) : mContext.getString(R.string.market_price) + " " + allFeaturesResponse.getResult().getCurrency());
                holder.txtUom.setText(mFilteredPrductList.get(position).getPrices().getUOMDesc());
                setPackSize(mFilteredPrductList.get(position).getPrices().getQuantityPerUnit(), holder.txtPackSize, mFilteredPrductList.get(position).getPrices().getUOMDesc());


                // The unit is highlighted only when this price's unit matches a positive last
                // ordered unit id.
                if (mFilteredPrductList.get(holder.getAdapterPosition()).getLastOrderUOMID() > 0) {
                    if (mFilteredPrductList.get(holder.getAdapterPosition()).getPrices().getUOMID() == mFilteredPrductList.get(holder.getAdapterPosition()).getLastOrderUOMID()) {
                        holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.in_line_color));
                    } else {
                        holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.product_detail_color));
                    }

                } else {
                    holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.product_detail_color));
                }

            } else {
                setDynamicUomList(mFilteredPrductList.get(position).getDynamicUOM(), holder);
            }
            // In popup mode a tap opens the date picker only while the shared flag is true, the
            // picker feature is on and the cut-off has passed, with isShowDatePicker false. Every
            // other case opens the quantity popup.
            if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                holder.txtQuantity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Re-read at tap time so that the cut-off test uses the current saved
                        // timestamp, not the one from bind time.
                        mSavedTime = PreferenceHandler.readLong(mContext, PreferenceHandler.KEY_SAVE_CURRENT_TIME, 0);
                        if (productDateNotShown) {
                            if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsDatePickerEnabled()) {
                                if (System.currentTimeMillis() - mSavedTime > Constants.KEY_CUT_OFF_TIME) {
                                    isShowDatePicker = false;
                                    mProductView.showDatePicker(mFilteredPrductList.get(holder.getAdapterPosition()), mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), mFilteredPrductList.get(holder.getAdapterPosition()).getQuantity(),
                                            getSelectedUom(holder.getAdapterPosition(), holder), getSelectedPrice(holder.getAdapterPosition(), holder),
                                            holder.getAdapterPosition(), isShowDatePicker, getSpecialPrice(holder.getAdapterPosition(), holder),
                                            getSelectedUomName(holder.getAdapterPosition(), holder), mFilteredPrductList.get(holder.getAdapterPosition()).isBuyIn());
                                } else {
                                    mProductView.showQuantityPopUP(mFilteredPrductList.get(holder.getAdapterPosition()), holder.getAdapterPosition(), getSelectedUom(holder.getAdapterPosition(), holder),
                                            mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), holder.getAdapterPosition(), getSelectedPrice(holder.getAdapterPosition(), holder),
                                            getSpecialPrice(holder.getAdapterPosition(), holder), getSelectedUomName(holder.getAdapterPosition(), holder), mFilteredPrductList.get(holder.getAdapterPosition()).isBuyIn());
                                }
                            } else {
                                mProductView.showQuantityPopUP(mFilteredPrductList.get(holder.getAdapterPosition()), holder.getAdapterPosition(), getSelectedUom(holder.getAdapterPosition(), holder),
                                        mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), holder.getAdapterPosition(), getSelectedPrice(holder.getAdapterPosition(), holder),
                                        getSpecialPrice(holder.getAdapterPosition(), holder), getSelectedUomName(holder.getAdapterPosition(), holder), mFilteredPrductList.get(holder.getAdapterPosition()).isBuyIn());
                            }
                        } else {
                            mProductView.showQuantityPopUP(mFilteredPrductList.get(holder.getAdapterPosition()), holder.getAdapterPosition(), getSelectedUom(holder.getAdapterPosition(), holder),
                                    mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), holder.getAdapterPosition(), getSelectedPrice(holder.getAdapterPosition(), holder),
                                    getSpecialPrice(holder.getAdapterPosition(), holder), getSelectedUomName(holder.getAdapterPosition(), holder), mFilteredPrductList.get(holder.getAdapterPosition()).isBuyIn());
                        }


                    }
                });
            } else {
                // In edit mode only the Done key acts. It normalizes the typed number, writes it
                // back and then routes it like the other quantity actions.
                holder.etQuantity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            Utilities.showHideKeyboard(false);
                            // The typed value is used only when it parses above 0; otherwise the
                            // stored quantity is used, and a result of 0 becomes 1. For example,
                            // "" with stored 0 gives 1, "-3" with stored 2 gives 2, and "4.5"
                            // gives 4.5.
                            Float quantity = (parseQuantityText(holder.etQuantity.getText().toString()) > 0) ? parseQuantityText(holder.etQuantity.getText().toString()) : mFilteredPrductList.get(holder.getAdapterPosition()).getQuantity();
                            quantity = quantity == 0 ? 1 : quantity;

                            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null
                                    && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                                // Writes the settled quantity back, so the field shows exactly the
                                // value passed to the host, rounded as in the initial bind.
                                holder.etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(quantity)));
                            } else {
                                holder.etQuantity.setText(String.valueOf(Math.round(quantity)));
                            }

                            mSavedTime = PreferenceHandler.readLong(mContext, PreferenceHandler.KEY_SAVE_CURRENT_TIME, 0);
                            if (productDateNotShown) {
                                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsDatePickerEnabled()) {
                                    // Focus is dropped before the host opens any dialog.
                                    holder.etQuantity.clearFocus();

                                    if (System.currentTimeMillis() - mSavedTime > Constants.KEY_CUT_OFF_TIME) {
                                        isShowDatePicker = false;
                                        mProductView.showDatePicker(mFilteredPrductList.get(holder.getAdapterPosition()), mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), quantity,
                                                getSelectedUom(holder.getAdapterPosition(), holder), getSelectedPrice(holder.getAdapterPosition(), holder),
                                                holder.getAdapterPosition(), isShowDatePicker, getSpecialPrice(holder.getAdapterPosition(), holder),
                                                getSelectedUomName(holder.getAdapterPosition(), holder), mFilteredPrductList.get(holder.getAdapterPosition()).isBuyIn());
                                    } else {
                                        // Before the cut-off, the typed quantity skips the picker.
                                        // Buy-in products go to the buy-in popup and all others go
                                        // straight to the cart.
                                        holder.etQuantity.setFocusable(true);
                                        holder.etQuantity.clearFocus();
                                        if (mFilteredPrductList.get(holder.getAdapterPosition()).isBuyIn()) {
                                            mProductView.showBuyInPopUp(mFilteredPrductList.get(holder.getAdapterPosition()),
                                                    mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), quantity, getSelectedUom(holder.getAdapterPosition(), holder), getSelectedPrice(holder.getAdapterPosition(), holder),
                                                    holder.getAdapterPosition(), getSpecialPrice(holder.getAdapterPosition(), holder), getSelectedUomName(holder.getAdapterPosition(), holder));
                                        } else {
                                            mProductView.addToCart(mFilteredPrductList.get(holder.getAdapterPosition()), mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), quantity,
                                                    getSelectedUom(holder.getAdapterPosition(), holder), getSelectedPrice(holder.getAdapterPosition(), holder),
                                                    holder.getAdapterPosition(), getSpecialPrice(holder.getAdapterPosition(), holder), getSelectedUomName(holder.getAdapterPosition(), holder));
                                        }

                                    }

                                } else {
                                    // Picker feature off: the same buy-in-or-cart choice as above,
                                    // with the typed quantity.
                                    holder.etQuantity.clearFocus();

                                    if (mFilteredPrductList.get(holder.getAdapterPosition()).isBuyIn()) {
                                        mProductView.showBuyInPopUp(mFilteredPrductList.get(holder.getAdapterPosition()),
                                                mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), quantity, getSelectedUom(holder.getAdapterPosition(), holder), getSelectedPrice(holder.getAdapterPosition(), holder),
                                                holder.getAdapterPosition(), getSpecialPrice(holder.getAdapterPosition(), holder), getSelectedUomName(holder.getAdapterPosition(), holder));
                                    } else {
                                        mProductView.addToCart(mFilteredPrductList.get(holder.getAdapterPosition()), mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), quantity,
                                                getSelectedUom(holder.getAdapterPosition(), holder), getSelectedPrice(holder.getAdapterPosition(), holder),
                                                holder.getAdapterPosition(), getSpecialPrice(holder.getAdapterPosition(), holder), getSelectedUomName(holder.getAdapterPosition(), holder));
                                    }
                                }
                            } else {
                                // Once the shared flag is cleared, Done always takes the
                                // buy-in-or-cart path and never the picker.
                                holder.etQuantity.clearFocus();

                                if (mFilteredPrductList.get(holder.getAdapterPosition()).isBuyIn()) {
                                    mProductView.showBuyInPopUp(mFilteredPrductList.get(holder.getAdapterPosition()),
                                            mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(),
                                            quantity, getSelectedUom(holder.getAdapterPosition(), holder), getSelectedPrice(holder.getAdapterPosition(), holder),
                                            holder.getAdapterPosition(), getSpecialPrice(holder.getAdapterPosition(), holder), getSelectedUomName(holder.getAdapterPosition(), holder));
                                } else {
                                    mProductView.addToCart(mFilteredPrductList.get(holder.getAdapterPosition()), mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), quantity,
                                            getSelectedUom(holder.getAdapterPosition(), holder), getSelectedPrice(holder.getAdapterPosition(), holder),
                                            holder.getAdapterPosition(), getSpecialPrice(holder.getAdapterPosition(), holder), getSelectedUomName(holder.getAdapterPosition(), holder));
                                }
                            }

                        }
                        // Returns false so the editor action is not reported as consumed.
                        return false;
                    }
                });
            }
        }


        // Step buttons exist only in barcode mode, and they write the same value into both the
        // edit field and the quantity text.
        if (isBarcodeScan) {

            holder.txtIncrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Parses the field (0 if unparsable), cuts the fraction off with intValue and
                    // adds one. For example, "2.7" becomes 3 and "" becomes 1.
                    Double value = (double) parseQuantityText(holder.etQuantity.getText().toString());
                    Integer val = value.intValue();
                    val = val + 1;
                    holder.etQuantity.setText(val + "");
                    holder.txtQuantity.setText(val + "");
                }
            });

            holder.txtDecrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same parse and truncation, then subtracts one. For example, "2.7" becomes 1
                    // and "0" becomes -1.
                    Double value = (double) parseQuantityText(holder.etQuantity.getText().toString());
                    Integer val = value.intValue();
                    val = val - 1;
                    holder.etQuantity.setText(val + "");
                    holder.txtQuantity.setText(val + "");
                }
            });

        }
    }

    /**
     * The pack size shows only when it is above 1 and the show-pack-size feature is on. For
     * example, 12.0 with unit "Case" shows the pack-size label, then " Case : 12]". INVISIBLE
     * rather than GONE keeps the row layout steady.
     */
    private void setPackSize(Float packSize, TextView txtPackSize, String totalSize) {

        if (packSize != null && packSize > 1 && allFeaturesResponse.getResult().getShowPackSize()) {
            txtPackSize.setVisibility(View.VISIBLE);
            txtPackSize.setText(String.valueOf(mContext.getString(R.string.pack_size) + " " + totalSize + " : " + Math.round(packSize) + "]"));
        } else {
            txtPackSize.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Trims and parses the text, returning 0 for anything unparsable. For example, " 3.5 " gives
     * 3.5 and "abc" gives 0. Callers treat 0 as "no usable input".
     */
    private float parseQuantityText(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * In-line items get the in-line color on the product name; all others get the normal name
     * color.
     */
    private void setInLineCodeColor(boolean status, TextView txtProductName) {
        txtProductName.setTextColor(ContextCompat.getColor(mContext, !status ? R.color.product_name_color : R.color.in_line_color));

    }

    /**
     * With favId above 0 the delete button shows and sends the pantry item id, the name and the
     * row's position at tap time to the host; otherwise it is hidden.
     */
    private void deleteItemFromFavPantry(int favId, Integer pantryListID, String productName, final ImageView imgDelete, final Holder holder) {
        if (favId > 0) {
            imgDelete.setVisibility(View.VISIBLE);
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProductView.deleteItemFromFavPantry(pantryListID, productName, holder.getAdapterPosition());
                }
            });
        } else {
            imgDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Shared cart path for swipes. A zero quantity is first set to 1 on the product object, then
     * buy-in products open the buy-in popup and the rest are added to the cart with the stored
     * quantity.
     */
    private void itemAddInCart(Holder holder) {
        if (mFilteredPrductList.get(holder.getAdapterPosition()).getQuantity() == 0) {
            mFilteredPrductList.get(holder.getAdapterPosition()).setQuantity(1f);
        }

        if (mFilteredPrductList.get(holder.getAdapterPosition()).isBuyIn()) {
            mProductView.showBuyInPopUp(mFilteredPrductList.get(holder.getAdapterPosition()), mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), mFilteredPrductList.get(holder.getAdapterPosition()).getQuantity(),
                    getSelectedUom(holder.getAdapterPosition(), holder), getSelectedPrice(holder.getAdapterPosition(), holder),
                    holder.getAdapterPosition(), getSpecialPrice(holder.getAdapterPosition(), holder), getSelectedUomName(holder.getAdapterPosition(), holder));
        } else {
            mProductView.addToCart(mFilteredPrductList.get(holder.getAdapterPosition()), mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), mFilteredPrductList.get(holder.getAdapterPosition()).getQuantity(),
                    getSelectedUom(holder.getAdapterPosition(), holder), getSelectedPrice(holder.getAdapterPosition(), holder),
                    holder.getAdapterPosition(), getSpecialPrice(holder.getAdapterPosition(), holder), getSelectedUomName(holder.getAdapterPosition(), holder));
        }
    }

    /**
     * Three image modes. Picture view off hides both images. Picture view on with thumbnails shows
     * the small zoomable image and loads it here. Picture view on without thumbnails shows the
     * large image that onBindViewHolder already loaded.
     */
    private void showHideProductImage(AllFeaturesResponse allFeaturesResponse, ImageView imgProduct, ImageView imageSmallProduct, String productImage) {
        if (allFeaturesResponse.getResult().getIsPictureViewEnabled() != null && allFeaturesResponse.getResult().getIsPictureViewEnabled()) {
            if (allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsThumbnail()) {
                imgProduct.setVisibility(View.GONE);
                imageSmallProduct.setVisibility(View.VISIBLE);
                if (productImage != null && !productImage.isEmpty()) {
                    Picasso.with(mContext).load(productImage.replace(" ", "%20")).placeholder(R.drawable.ic_product_image_placeholder).error(R.drawable.ic_product_image_placeholder).into(imageSmallProduct);
                } else {
                    imageSmallProduct.setImageResource(R.drawable.ic_product_image_placeholder);
                }
            } else {
                imgProduct.setVisibility(View.VISIBLE);
                imageSmallProduct.setVisibility(View.GONE);
            }
        } else {
            imgProduct.setVisibility(View.GONE);
            imageSmallProduct.setVisibility(View.GONE);
        }
    }

    /**
     * Price pick order: with more than one dynamic unit, the spinner's selected unit; else the
     * Prices object; else the first dynamic unit. The size > 0 test is covered by size > 1.
     */
    private Double getSelectedPrice(int pos, Holder holder) {
        Double LatestSelectedPrice = 0d;
        if (mFilteredPrductList.get(pos).getDynamicUOM() != null && mFilteredPrductList.get(pos).getDynamicUOM().size() > 0 && mFilteredPrductList.get(pos).getDynamicUOM().size() > 1) {
            LatestSelectedPrice = mFilteredPrductList.get(holder.getAdapterPosition()).getDynamicUOM().get(holder.spinProductUnit.getSelectedItemPosition()).getPrice();
        } else if (mFilteredPrductList.get(pos).getPrices() != null) {
            LatestSelectedPrice = mFilteredPrductList.get(pos).getPrices().getPrice();
        } else {
            LatestSelectedPrice = mFilteredPrductList.get(holder.getAdapterPosition()).getDynamicUOM().get(0).getPrice();
        }
        return LatestSelectedPrice;
    }

    /**
     * Unit id in the same order as getSelectedPrice, except that the last fallback is the
     * product's own unit id rather than the first dynamic unit.
     */
    private int getSelectedUom(int pos, Holder holder) {
        int selectedUom = 0;
        if (mFilteredPrductList.get(pos).getDynamicUOM() != null && mFilteredPrductList.get(pos).getDynamicUOM().size() > 0 && mFilteredPrductList.get(pos).getDynamicUOM().size() > 1) {
            selectedUom = mFilteredPrductList.get(pos).getDynamicUOM().get(holder.spinProductUnit.getSelectedItemPosition()).getUOMID();
        } else if (mFilteredPrductList.get(pos).getPrices() != null) {
            selectedUom = mFilteredPrductList.get(pos).getPrices().getUOMID();
        } else {
            selectedUom = mFilteredPrductList.get(pos).getUOMID();
        }
        return selectedUom;
    }

    /**
     * Unit name in the same order, again falling back to the product's own unit description.
     */
    private String getSelectedUomName(int pos, Holder holder) {
        String strUom = "";
        if (mFilteredPrductList.get(pos).getDynamicUOM() != null && mFilteredPrductList.get(pos).getDynamicUOM().size() > 0 && mFilteredPrductList.get(pos).getDynamicUOM().size() > 1) {
            strUom = mFilteredPrductList.get(pos).getDynamicUOM().get(holder.spinProductUnit.getSelectedItemPosition()).getUOMDesc();
        } else if (mFilteredPrductList.get(pos).getPrices() != null) {
            strUom = mFilteredPrductList.get(pos).getPrices().getUOMDesc();
        } else {
            strUom = mFilteredPrductList.get(pos).getUOMDesc();
        }
        return strUom;
    }

    /**
     * Special flag in the same three-step order as getSelectedPrice: selected spinner unit, then
     * the Prices object, then the first dynamic unit.
     */
    private Boolean getSpecialPrice(int pos, Holder holder) {
        Boolean isSpecialItem = false;
        if (mProductList.get(pos).getDynamicUOM() != null && mProductList.get(pos).getDynamicUOM().size() > 0 && mProductList.get(pos).getDynamicUOM().size() > 1) {
            isSpecialItem = mProductList.get(pos).getDynamicUOM().get(holder.spinProductUnit.getSelectedItemPosition()).isSpecial();
        } else if (mProductList.get(pos).getPrices() != null) {
            isSpecialItem = mProductList.get(pos).getPrices().isSpecial();
        } else {
            isSpecialItem = mProductList.get(pos).getDynamicUOM().get(0).isSpecial();
        }
        return isSpecialItem;
    }


    /**
     * With reward highlighting on, countrywide reward items are shown in green; otherwise, and
     * when the feature is off, the name uses the normal color.
     */
    private void isCountryWideReward(Boolean isCountrywideRewards, TextView txtProductName) {
        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().getIsHighlightRewardItem()) {
            txtProductName.setTextColor(ContextCompat.getColor(mContext, isCountrywideRewards ? R.color.tick_green : R.color.product_name_color));
        } else {
            txtProductName.setTextColor(ContextCompat.getColor(mContext, R.color.product_name_color));
        }
    }


    /**
     * The price view goes INVISIBLE and keeps its space, while the supplier goes GONE. Pantry
     * permission adds the right swipe edge and star, and stock highlighting shows a tick when
     * stock is above 0 or a red cross otherwise.
     */
    private void checkManageFeatures(Holder holder, GetProductListResponse.Product product) {

        holder.txtProductPrice.setVisibility(customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isShowPrice() ? View.VISIBLE : View.INVISIBLE);
        holder.txtProductType.setVisibility(customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isShowSupplier() ? View.VISIBLE : View.GONE);

        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isAddItemToPantry()) {
            holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewById(R.id.bottom_wrapper_right));
            holder.imgStar.setVisibility(View.VISIBLE);
        } else {
            holder.swipeLayout.setRightSwipeEnabled(false);
            holder.imgStar.setVisibility(View.GONE);
        }

        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isHighlightStock()) {
            holder.imgCheck.setImageResource(product.getStockQuantity() > 0 ? R.drawable.ic_checked : R.drawable.ic_red_cancel);
        } else {
            holder.imgCheck.setVisibility(View.GONE);
        }
    }

    /**
     * With more than one unit, a spinner adapter is set and the unit whose id equals the product's
     * unit id is selected and shown, along with the drop-down arrow. With one unit the first unit
     * is shown directly and the arrow is removed.
     */
    private void setDynamicUomList(List<GetProductListResponse.DynamicUOM> dynamicUOM, Holder holder) {
        if (dynamicUOM != null && dynamicUOM.size() > 1) {
            ProductUnitAdapter productUnitAdapter = new ProductUnitAdapter(dynamicUOM, mContext);
            holder.spinProductUnit.setAdapter(productUnitAdapter);

            for (int i = 0; i < dynamicUOM.size(); i++) {

                if (dynamicUOM.get(i).getUOMID().intValue() == mFilteredPrductList.get(holder.getAdapterPosition()).getUOMID()) {

                    holder.spinProductUnit.setSelection(i);
                    if (!userType.equals(Constants.KEY_ROLE)) {
                        holder.txtProductPrice.setTextColor(ContextCompat.getColor(mContext, (!dynamicUOM.get(i).isPromotional() && !dynamicUOM.get(i).isSpecial()) ? R.color.product_name_color : (dynamicUOM.get(i).isSpecial() ? R.color.red_bright : R.color.promotion_color)));
                    }

                    holder.txtUom.setText(dynamicUOM.get(i).getUOMDesc());
                    setPackSize(dynamicUOM.get(i).getQuantityPerUnit(), holder.txtPackSize, dynamicUOM.get(i).getUOMDesc());
                    // In the multi-unit branch the price text is written only when the show-price
                    // feature is on.
                    if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isShowPrice()) {
                        holder.txtProductPrice.setText((dynamicUOM.get(i).getPrice() != 0) ? String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(dynamicUOM.get(i).getPrice())) : mContext.getString(R.string.market_price) + " " + allFeaturesResponse.getResult().getCurrency());
                    }

                    if (mFilteredPrductList.get(holder.getAdapterPosition()).getLastOrderUOMID() > 0) {
                        if (dynamicUOM.get(i).getUOMID().intValue() == mFilteredPrductList.get(holder.getAdapterPosition()).getLastOrderUOMID()) {
                            holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.in_line_color));
                        } else {
                            holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.product_detail_color));
                        }
                    } else {
                        holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.product_detail_color));
                    }
                }
            }

            // Relative compound drawables exist only from API level 17, so older devices never
            // show the arrow.
            if (Build.VERSION.SDK_INT >= 17) {
                holder.txtUom.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            }

        } else {
            if (Build.VERSION.SDK_INT >= 17) {
                holder.txtUom.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }

            if (!userType.equals(Constants.KEY_ROLE)) {
                // Same color rule as the other branches, in ternary form: special gives red,
                // promotional alone gives the promotion color, neither gives the normal color.
                holder.txtProductPrice.setTextColor(ContextCompat.getColor(mContext, (dynamicUOM.get(0).isPromotional() || dynamicUOM.get(0).isSpecial()) ? dynamicUOM.get(0).isSpecial() ? R.color.red_bright : R.color.promotion_color : R.color.product_name_color));
            }
            holder.txtProductPrice.setText((dynamicUOM.get(0).getPrice() != 0) ? String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(dynamicUOM.get(0).getPrice())) : mContext.getString(R.string.market_price) + " " + allFeaturesResponse.getResult().getCurrency());
            holder.txtUom.setText(dynamicUOM.get(0).getUOMDesc());
            setPackSize(dynamicUOM.get(0).getQuantityPerUnit(), holder.txtPackSize, dynamicUOM.get(0).getUOMDesc());
            if (mFilteredPrductList.get(holder.getAdapterPosition()).getLastOrderUOMID() > 0) {
                if (dynamicUOM.get(0).getUOMID().intValue() == mFilteredPrductList.get(holder.getAdapterPosition()).getLastOrderUOMID()) {
                    holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.in_line_color));
                } else {
                    holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.product_detail_color));
                }
            } else {
                holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.product_detail_color));
            }
        }
    }

    /**
     * Returns the product's pantry list id, or 0 for an empty list.
     */
    @Override
    public long getItemId(int position) {
        return mFilteredPrductList.size() > 0 ? mFilteredPrductList.get(position).getPantryListID() : 0;

    }

    /**
     * The info icon shows only when long product detail is enabled. The response argument is not
     * read; the check uses customerFeatures.
     */
    private void itemEquiryPop(AllFeaturesResponse allFeaturesResponse, ImageView imgInfo) {

        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isShowProductLongDetail()) {
            imgInfo.setVisibility(View.VISIBLE);
            imgInfo.setImageResource(R.drawable.ic_info);
        } else {
            imgInfo.setVisibility(View.GONE);
        }
    }

    private void isInCart(ImageView imgAddtoCart, Boolean isInCart) {
        imgAddtoCart.setImageResource(isInCart ? R.drawable.ic_green_cart : R.drawable.ic_if_cart);
    }

    private void isInFavourite(ImageView imgStar, Boolean isInFavourite) {
        imgStar.setImageResource(isInFavourite ? R.drawable.ic_fill_star : R.drawable.ic_star);
    }

    @Override
    public int getItemCount() {
        return mFilteredPrductList != null ? mFilteredPrductList.size() : 0;
    }

    /**
     * Closes, with animation, the row that last opened, if any. Rows that opened earlier are not
     * tracked.
     */
    public void swipeClose() {
        if (mSwipeLayout != null) {
            mSwipeLayout.close(true);
        }
    }

    /**
     * Clears the shared flag, so from now on no row opens the date picker.
     */
    public void productDateNoShow() {
        productDateNotShown = false;
    }

    /**
     * Replaces the product at pos, rebinds only that row, and clears the shared date-picker flag.
     */
    public void notifyQuantityChanged(int pos, GetProductListResponse.Product product) {
        productDateNotShown = false;
        mFilteredPrductList.set(pos, product);
        notifyItemChanged(pos);
    }

    /**
     * Same as notifyQuantityChanged: replace, rebind one row, and clear the shared flag.
     */
    public void notifyCartIconChanged(int pos, GetProductListResponse.Product product) {
        productDateNotShown = false;
        mFilteredPrductList.set(pos, product);
        notifyItemChanged(pos);
    }

    /**
     * Replaces and rebinds one row but leaves the shared date-picker flag unchanged.
     */
    public void notifyFavIconChanged(int pos, GetProductListResponse.Product product) {
        mFilteredPrductList.set(pos, product);
        notifyItemChanged(pos);
    }

    /**
     * The footer is removed before the append so that new products follow the last real product,
     * not the null. The whole range from 0 is then reported changed.
     */
    public void addItem(List<GetProductListResponse.Product> productList) {
        removeLoadingFooter();

        mFilteredPrductList.addAll(productList);
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Empties the displayed list without notifying; the caller must notify. While no search is
     * active this also empties mProductList and the caller's list, since they are the same object.
     */
    public void clearData() {
        mFilteredPrductList.clear();
    }

    /**
     * When long detail is enabled, asks the host to open the product at the given position;
     * otherwise the tap does nothing.
     */
    private void showHideProductDesc(Holder holder, int adapterPosition, View view) {

        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isShowProductLongDetail()) {
            mProductView.onSelectProduct(mFilteredPrductList.get(adapterPosition).getProductID());
        }
    }

    /**
     * Only animates the move during a drag; the list itself is reordered later in
     * onItemReallyMoved. It returns true even when a position is out of range.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < mFilteredPrductList.size() && toPosition < mFilteredPrductList.size()) {
            notifyItemMoved(fromPosition, toPosition);
        }

        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * Removes the entry and animates its removal. An index out of range throws.
     */
    public void removeItem(int position) {
        mFilteredPrductList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Moves the entry from fromPosition to toPosition by adjacent swaps. For example, [A,B,C,D]
     * from 1 to 3 swaps (1,2) and (2,3), giving [A,C,D,B]. It then sends every product id in the
     * new order, plus the first product's pantry list id, to the host.
     */
    public void onItemReallyMoved(int fromPosition, int toPosition, int newPosition) {
        if (fromPosition < mFilteredPrductList.size() && toPosition < mFilteredPrductList.size()) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mFilteredPrductList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mFilteredPrductList, i, i - 1);
                }
            }

            ArrayList<Integer> productID = new ArrayList<>();
            for (GetProductListResponse.Product product : mFilteredPrductList) {
                productID.add(product.getProductID());
            }
            Integer[] ids = new Integer[productID.size()];
            mProductView.setPantryListSorting(productID.toArray(ids), mFilteredPrductList.get(0).getPantryListID());
        }
    }

    /**
     * Caches the row's views once per holder. Fields stay null for loader rows and for
     * barcode-only views outside barcode mode.
     */
    public class Holder extends RecyclerView.ViewHolder {

        private ImageView imgProduct, imgStar, imgAddTocartSwipe, imgAddToFavSwipe, imgCheck, imgAddTocart;
        private TextView txtProductName, txtProductPrice, txtProductType, txtProductDesc, txtProductCode, txtStock, txtQuantity, txtQuantityLebel;
        private LinearLayout llProductDetail, llQuantity;
        private SwipeLayout swipeLayout;
        private ImageView imgInfo;
        private Spinner spinProductUnit;
        private TextView weeklyOneItem, weeklyTwoItem, weeklyThreeItem, weeklyFourItem, weeklyFiveItem, weeklySixItem, weeklySevenItem, weeklyEightItem, txtUom;
        private LinearLayout llMainlayout;
        private LinearLayout rlProdCode;
        private RelativeLayout rlQty;
        private TextView txtPackSize;
        private EditText etQuantity;
        private ImageZoomButton imageSmallProduct;
        private ImageView imgSorting;
        private ImageView imgDelete;
        private CardView cardView;
        private LinearLayout ll_productAdapterMainLayout;
        private TextView txtIncrease,txtDecrease;


        /**
         * Views are looked up only for product rows (type 0). Loader rows keep every field null.
         */
        public Holder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 0) {
                llProductDetail = (LinearLayout) itemView.findViewById(R.id.llProductDetails);
                imgProduct = (ImageView) itemView.findViewById(R.id.imageProduct);
                llQuantity = (LinearLayout) itemView.findViewById(R.id.llQuantity);
                txtProductName = (TextView) itemView.findViewById(R.id.txtProductName);
                txtProductPrice = (TextView) itemView.findViewById(R.id.txtProductPrice);
                txtProductType = (TextView) itemView.findViewById(R.id.txtProductType);
                txtProductDesc = (TextView) itemView.findViewById(R.id.txtProductDesc);
                txtProductCode = (TextView) itemView.findViewById(R.id.txtProductCode);
                imgStar = (ImageView) itemView.findViewById(R.id.imgStar);
                imgAddTocartSwipe = (ImageView) itemView.findViewById(R.id.imgAddTocartSwipe);
                imgAddToFavSwipe = (ImageView) itemView.findViewById(R.id.imgAddToFavSwipe);
                imgCheck = (ImageView) itemView.findViewById(R.id.imgCheck);
                txtQuantity = (TextView) itemView.findViewById(R.id.txtQuantity);
                txtQuantityLebel = (TextView) itemView.findViewById(R.id.txtQuantityLebel);
                txtStock = (TextView) itemView.findViewById(R.id.txtStock);
                imgAddTocart = (ImageView) itemView.findViewById(R.id.imgAddTocart);
                swipeLayout = (SwipeLayout) itemView.findViewById(R.id.slProduct);
                imgInfo = (ImageView) itemView.findViewById(R.id.imgInfo);
                spinProductUnit = (Spinner) itemView.findViewById(R.id.spinProductUnit);
                weeklyOneItem = (TextView) itemView.findViewById(R.id.weeklyOneItem);
                weeklyTwoItem = (TextView) itemView.findViewById(R.id.weeklyTwoItem);
                weeklyThreeItem = (TextView) itemView.findViewById(R.id.weeklyThreeItem);
                weeklyFourItem = (TextView) itemView.findViewById(R.id.weeklyFourItem);
                weeklyFiveItem = (TextView) itemView.findViewById(R.id.weeklyFiveItem);
                weeklySixItem = (TextView) itemView.findViewById(R.id.weeklySixItem);
                weeklySevenItem = (TextView) itemView.findViewById(R.id.weeklySevenItem);
                weeklyEightItem = (TextView) itemView.findViewById(R.id.weeklyEightItem);
                txtUom = (TextView) itemView.findViewById(R.id.txtUom);
                llMainlayout = (LinearLayout) itemView.findViewById(R.id.llMainlayout);
                // The swipe panel icons never change, so they are set once here rather than on
                // every bind.
                imgAddToFavSwipe.setImageResource(R.drawable.ic_swipe_star);
                imgAddTocartSwipe.setImageResource(R.drawable.ic_add_to_cart_big);
                rlProdCode = (LinearLayout) itemView.findViewById(R.id.rlProdCode);
                rlQty = (RelativeLayout) itemView.findViewById(R.id.rlQty);
                txtPackSize = (TextView) itemView.findViewById(R.id.txtPackSize);
                etQuantity = (EditText) itemView.findViewById(R.id.etQuantity);
                imageSmallProduct = (ImageZoomButton) itemView.findViewById(R.id.imageSmallProduct);
                imgSorting = (ImageView) itemView.findViewById(R.id.imgSorting);
                imgDelete = (ImageView) itemView.findViewById(R.id.imgDelete);
                cardView = (CardView) itemView.findViewById(R.id.card_view);
                ll_productAdapterMainLayout = (LinearLayout) itemView.findViewById(R.id.ll_productAdapterMainLayout);

                // These ids are read only in barcode mode, which is the only mode whose listeners
                // use them.
                if (isBarcodeScan) {
                    txtIncrease = (TextView) itemView.findViewById(R.id.txtQuantityLebelIncrease);
                    txtDecrease = (TextView) itemView.findViewById(R.id.txtQuantityLebelDecrease);
                }

                // The shared arrow becomes the spinner background only from Lollipop on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    spinProductUnit.setBackground(drawable);
                }
            }
        }

        /**
         * Gives the row the drag background color.
         */
        public void onItemSelected() {
            llMainlayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_drag_background));
        }

        /**
         * Sets the row background back to color 0, which is fully transparent.
         */
        public void onItemClear() {
            llMainlayout.setBackgroundColor(0);
        }
    }


}
