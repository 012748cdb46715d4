/*
 * Shows each cart item as a RecyclerView row with product name, quantity, unit of measure and
 * price, colored from item flags and from feature settings that are re-read from shared
 * preferences on every bind. Quantity appears either as a tappable label that asks MyCartView for
 * a quantity popup, or as an editable field whose Done action writes the parsed value into the
 * item and reports it through updateCartProductItem. When an item has no single price object,
 * setDynamicUomList fills unit and price from its dynamic unit list. In that case a hidden spinner
 * keeps the selected unit index, and tapping the unit label advances it. getSelectedPrice and
 * getSpecialPrice read that index to pick the price and special flag sent to MyCartView, and the
 * results list passed in is edited in place by those actions and by notifyQuantityChanged.
 */
package com.tortario.android.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.InputFilterDecimal;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.MyCartView;

import java.util.List;

/**
 * Binds cart rows and turns row taps and edits into MyCartView calls; the adapter keeps no per-row
 * state of its own beyond what the views and the shared item list hold.
 */
public class GetAllCartItemsListAdapter extends RecyclerView.Adapter<GetAllCartItemsListAdapter.ViewHolder> {
    /**
     * Holds the reference passed to the constructor, so setQuantity, setPrice, setUOMID and
     * notifyQuantityChanged change entries in the caller's list as well.
     */
    private List<GetTempCartItemsResponse.CartItem> results;
    private Context mContext;
    private MyCartView myCartView;
    /**
     * Loaded once in the constructor and reused for every row, both as the unit label's end arrow
     * when several units exist and as the spinner background.
     */
    private Drawable drawable;
    /**
     * Set in onBindViewHolder before setDynamicUomList and the unit-label listener read it, so
     * those must run only after a bind has filled it; an empty default is used when the preference
     * is absent.
     */
    private String userType;
    /**
     * Overwritten on every bind; listeners created in earlier binds read this field at click time,
     * so they see the most recently loaded settings rather than the ones present when they were
     * attached.
     */
    private AllFeaturesResponse allFeaturesResponse;
    private GetCustomerFeatureResponse customerFeatures;

    public GetAllCartItemsListAdapter(MyCartView myCartView, Context mContext, List<GetTempCartItemsResponse.CartItem> results) {
        this.myCartView = myCartView;
        this.mContext = mContext;
        this.results = results;
        // Resolved through AppCompatResources so the drawable is obtained from the given context
        // once, before any row is created.
        drawable = AppCompatResources.getDrawable(mContext, R.drawable.spinner_drop_down);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout params from the XML apply.
        View v = LayoutInflater.from(mContext).inflate(R.layout.frag_mycart_view, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Both settings objects are read again for each row, so a change saved to preferences
        // shows on the next bind without recreating the adapter; either may come back null, which
        // the checks below handle for the quantity path.
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(mContext).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(mContext).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);

        // Trims surrounding spaces; the item's product name must not be null here.
        holder.txtDescription.setText(results.get(position).getProductName().trim());
        userType = PreferenceHandler.readString(mContext, PreferenceHandler.USER_TYPE, "");

        // Popup mode shows a read-only quantity label whose tap opens the popup wired further
        // down; otherwise the editable field is shown and handled by the Done listener.
        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
            holder.txtQuantity.setVisibility(View.VISIBLE);
            holder.etQuantity.setVisibility(View.GONE);
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                // Decimal customers see the quantity through roundTwoFloat; others get Math.round,
                // so a stored 2.5 shows as 3 and 2.49 shows as 2.
                holder.txtQuantity.setText(String.valueOf(Utilities.roundTwoFloat(results.get(position).getQuantity())));
            } else {
                holder.txtQuantity.setText(String.valueOf(Math.round(results.get(position).getQuantity())));
            }

        } else {
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                    customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                // Decimal customers get InputFilterDecimal with arguments 5 and 2 and keep the
                // field's existing input type.
                holder.etQuantity.setFilters(new InputFilter[]{new InputFilterDecimal(5, 2)});

            } else {
                // Whole-number customers are limited to five characters and get a signed integer
                // keyboard.
                holder.etQuantity.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                holder.etQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            }
            // Drops any focus a recycled row still holds before the new text is written, so the
            // focus listener below does not wipe the value just bound.
            holder.etQuantity.clearFocus();
            holder.etQuantity.setVisibility(View.VISIBLE);
            holder.txtQuantity.setVisibility(View.GONE);

            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                holder.etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(results.get(position).getQuantity())));
            } else {
                holder.etQuantity.setText(String.valueOf(Math.round(results.get(position).getQuantity())));
            }
        }

        // Gaining focus empties the field and opens the keyboard so a fresh value is typed; if
        // Done is then pressed on the empty field, the parse fails and the previous quantity is
        // restored.
        holder.etQuantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    holder.etQuantity.setText("");
                    Utilities.showHideKeyboard(true);
                }

            }
        });

        // Returning false lets the EditText still process the touch itself, placing the cursor and
        // taking focus after focusability is switched on.
        holder.etQuantity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                holder.etQuantity.setFocusable(true);
                holder.etQuantity.setFocusableInTouchMode(true);

                return false;
            }
        });

        // A non-null Prices object means one fixed unit and price; otherwise unit and price come
        // from the dynamic unit list.
        if (results.get(position).getPrices() != null) {
            // Special wins over promotional: special gives red_bright, promotional alone gives
            // promotion_color, neither gives product_name_color. When userType equals
            // Constants.KEY_ROLE the color is left untouched.
            if (!userType.equals(com.tortario.android.utils.Constants.KEY_ROLE)) {
                holder.txtPrice.setTextColor(ContextCompat.getColor(mContext, results.get(position).getPrices().isPromotional()
                        || results.get(position).getPrices().isSpecial() ? results.get(position).getPrices().isSpecial() ? R.color.red_bright : R.color.promotion_color : R.color.product_name_color));
            }

            // A non-zero price shows the currency string followed by Utilities.round of the price;
            // a zero price shows the market_price text, a space and the currency. When prices are
            // hidden, a centered "-" with zeroed margins is shown instead.
            if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isShowPrice()) {
                holder.txtPrice.setText((results.get(position).getPrices().getPrice() != 0 ?
                        String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(results.get(position).getPrices().getPrice())) :


                        mContext.getString(R.string.market_price)+" "+allFeaturesResponse.getResult().getCurrency()));
            } else {
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.txtPrice.getLayoutParams();
                params2.setMargins(0, 0, 0, 0);

                holder.txtPrice.setGravity(Gravity.CENTER);

                holder.txtPrice.setLayoutParams(params2);
                holder.txtPrice.setText("-");
            }

            // The fixed-unit case names the unit from the item's order unit name, which must not
            // be null.
            holder.txtUom.setText(results.get(position).getOrderUnitName().trim());

            // A last-ordered unit id of zero or less counts as none; otherwise the label turns
            // in_line_color only when the price's unit id equals it.
            if (results.get(holder.getAdapterPosition()).getLastOrderUOMID() > 0) {
                if (results.get(position).getPrices().getUOMID() == results.get(holder.getAdapterPosition()).getLastOrderUOMID()) {
                    holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.in_line_color));
                } else {
                    holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.product_detail_color));
                }
            } else {
                holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.product_detail_color));
            }
        } else {
            // No Prices object, so the dynamic unit list supplies the label, price and colors.
            setDynamicUomList(results.get(position).getDynamicUOM(), holder, results.get(position));
        }



        // The item is looked up with getAdapterPosition at click time, so the dialog targets the
        // row's current item even after earlier rows were removed.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CommonUtils.DeleteItemConfirmationDialog(mContext, results.get(holder.getAdapterPosition()).getCartItemID(),
                        results.get(holder.getAdapterPosition()).getProductName(), myCartView, null);
            }

        });

        // The pencil turns red when the item already has a comment id above zero.
        setCommentAddedProductColor(holder.imgProductComment, results.get(holder.getAdapterPosition()));
        // The description is drawn in in_line_color when the item's IN status flag is set.
        setInLineCode(holder.txtDescription, results.get(holder.getAdapterPosition()).isIsStatusIN());

        holder.imgProductComment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // All values are read at click time from the row's current position, so a moved
                // row still opens the comment screen for its own item.
                myCartView.showProductCommentScreen(results.get(holder.getAdapterPosition()).getProductID(), results.get(holder.getAdapterPosition()).getProductName(),
                        results.get(holder.getAdapterPosition()).getProdCommentID(), results.get(holder.getAdapterPosition()));
            }
        });


        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
            holder.txtQuantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resolves the price in the same order as getSelectedPrice: selected dynamic
                    // unit when more than one exists, else the Prices price, else the first
                    // dynamic unit.
                    Double price = 00.0;


                    if (results.get(holder.getAdapterPosition()).getDynamicUOM() != null && results.get(holder.getAdapterPosition()).getDynamicUOM().size() > 0 && results.get(holder.getAdapterPosition()).getDynamicUOM().size() > 1) {
                        price = results.get(holder.getAdapterPosition()).getDynamicUOM().get(holder.spinProductUnit.getSelectedItemPosition()).getPrice();
                    } else {
                        if (results.get(holder.getAdapterPosition()).getPrices() != null) {
                            price = results.get(holder.getAdapterPosition()).getPrices().getPrice();
                        } else {
                            price = results.get(holder.getAdapterPosition()).getDynamicUOM().get(0).getPrice();
                        }
                    }


                    // Passes the item, its current unit id, the resolved price, the row position
                    // and the special flag for the same unit choice.
                    myCartView.showCartQuantityPopUp(results.get(holder.getAdapterPosition()), results.get(holder.getAdapterPosition()).getUOMID(), price, holder.getAdapterPosition(), getSpecialPrice(holder.getAdapterPosition(), holder));
                }
            });
        } else {
            // Done parses the field; an empty, unparsable or non-positive entry keeps the stored
            // quantity, so "abc" parses to 0 and "-3" fails the check, and both leave the old
            // value in place.
            holder.etQuantity.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        float enteredQuantity;
                        try {
                            enteredQuantity = Float.parseFloat(holder.etQuantity.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            enteredQuantity = 0;
                        }
                        if (enteredQuantity > 0) {
                            // Example: typing "2.75" stores 2.75, which a whole-number customer
                            // then sees redisplayed as 3.
                            results.get(holder.getAdapterPosition()).setQuantity(enteredQuantity);
                        } else {
                            results.get(holder.getAdapterPosition()).setQuantity(results.get(holder.getAdapterPosition()).getQuantity());
                        }

                        // Focus is cleared before the text is rewritten, so the focus listener
                        // sees a loss of focus and does not empty the field again.
                        Utilities.showHideKeyboard(false);
                        holder.etQuantity.clearFocus();
                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                            holder.etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(results.get(holder.getAdapterPosition()).getQuantity())));
                        } else {
                            holder.etQuantity.setText(String.valueOf(Math.round(results.get(holder.getAdapterPosition()).getQuantity())));
                        }
                        // The update is sent on every Done, including when the stored quantity did
                        // not change.
                        updateCartProductItem(results.get(holder.getAdapterPosition()), holder.getAdapterPosition(), holder);
                    }

                    return false;
                }
            });
        }


        // Runs on every bind, so MyCartView receives the same item again whenever its row is
        // rebound by scrolling or notifyItemChanged.
        myCartView.getData(results.get(position));

    }

    private void setInLineCode(TextView txtDescription, boolean isIN) {
        txtDescription.setTextColor(ContextCompat.getColor(mContext, isIN ? R.color.in_line_color : R.color.product_name_color));
    }

    private void setCommentAddedProductColor(AppCompatImageView imgProductComment, GetTempCartItemsResponse.CartItem item) {

        imgProductComment.setImageResource(item.getProdCommentID() > 0 ? R.drawable.ic_pencil_red : R.drawable.ic_pencil);
    }

    /**
     * With more than one dynamic unit the index comes from the hidden spinner, which must already
     * hold the chosen unit; with one unit and no Prices object, entry 0 is used.
     */
    private Double getSelectedPrice(int position, ViewHolder holder) {
        Double price = 00.0;
        if (results.get(position).getDynamicUOM() != null && results.get(position).getDynamicUOM().size() > 0 && results.get(position).getDynamicUOM().size() > 1) {
            price = results.get(position).getDynamicUOM().get(holder.spinProductUnit.getSelectedItemPosition()).getPrice();
        } else {
            if (results.get(position).getPrices() != null) {
                price = results.get(position).getPrices().getPrice();
            } else {
                price = results.get(position).getDynamicUOM().get(0).getPrice();
            }
        }

        return price;
    }

    /**
     * Returns the special flag, not the promotional one, chosen by the same unit rule as
     * getSelectedPrice.
     */
    private Boolean getSpecialPrice(int position, ViewHolder holder) {
        Boolean isPromotional = null;
        if (results.get(position).getDynamicUOM() != null && results.get(position).getDynamicUOM().size() > 0 && results.get(position).getDynamicUOM().size() > 1) {
            isPromotional = results.get(position).getDynamicUOM().get(holder.spinProductUnit.getSelectedItemPosition()).isSpecial();
        } else {
            if (results.get(position).getPrices() != null) {
                isPromotional = results.get(position).getPrices().isSpecial();
            } else {
                isPromotional = results.get(position).getDynamicUOM().get(0).isSpecial();
            }
        }

        return isPromotional;
    }

    /**
     * Sends the item's stored quantity and unit id with price and special flag resolved from the
     * current spinner selection, so callers must move the spinner to the new unit before calling,
     * as the unit-label listener does.
     */
    private void updateCartProductItem(GetTempCartItemsResponse.CartItem item, int adapterPosition, ViewHolder holder) {
        myCartView.updateCartProductItem(item, item.getQuantity(), item.getUOMID(), getSelectedPrice(adapterPosition, holder), getSpecialPrice(adapterPosition, holder), adapterPosition);
    }

    /**
     * Fills unit and price for an item without a Prices object, from its dynamic unit list and the
     * cart's order unit id.
     */
    private void setDynamicUomList(final List<GetTempCartItemsResponse.DynamicUOM> dynamicUOMList, final GetAllCartItemsListAdapter.ViewHolder holder, GetTempCartItemsResponse.CartItem cart) {

        // With more than one unit, the spinner stays hidden and serves only as the holder of the
        // selected index, while the visible label shows the unit and cycles through them on tap.
        if (dynamicUOMList != null && dynamicUOMList.size() > 1) {
            holder.spinProductUnit.setVisibility(View.GONE);
            holder.txtUom.setVisibility(View.VISIBLE);


            // A new CartUnitAdapter per bind keeps the spinner's count and indexes aligned with
            // this item's list.
            CartUnitAdapter cartUnitAdapter = new CartUnitAdapter(dynamicUOMList, mContext);
            holder.spinProductUnit.setAdapter(cartUnitAdapter);

            for (int i = 0; i < dynamicUOMList.size(); i++) {
                // The unit whose id equals the cart's order unit id becomes the selection; if no
                // entry matches, this loop sets neither the label nor the price.
                if (dynamicUOMList.get(i).getUOMID() != null && dynamicUOMList.get(i).getUOMID().equals(cart.getOrderUnitId())) {
                    holder.spinProductUnit.setSelection(i);
                    holder.txtUom.setText(dynamicUOMList.get(i).getUOMDesc().trim());
                    // Same color rule as the fixed-price case: special gives red_bright,
                    // promotional alone gives promotion_color.
                    if (!userType.equals(com.tortario.android.utils.Constants.KEY_ROLE)) {
                        holder.txtPrice.setTextColor(ContextCompat.getColor(mContext, dynamicUOMList.get(i).isPromotional() || dynamicUOMList.get(i).isSpecial() ? (dynamicUOMList.get(i).isSpecial() ? R.color.red_bright : R.color.promotion_color) : R.color.product_name_color));
                    }

                    if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isShowPrice()) {
                        holder.txtPrice.setText(dynamicUOMList.get(i).getPrice() != 0 ?
                                String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(dynamicUOMList.get(i).getPrice())) :
                                mContext.getString(R.string.market_price)+" "+allFeaturesResponse.getResult().getCurrency());

                    } else {
                        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.txtPrice.getLayoutParams();
                        params2.setMargins(0, 0, 0, 0);

                        holder.txtPrice.setGravity(Gravity.CENTER);

                        holder.txtPrice.setLayoutParams(params2);
                        holder.txtPrice.setText("-");
                    }


                    // Highlights the label when the matched unit is the last ordered unit, with
                    // zero or below meaning no last order.
                    if (results.get(holder.getAdapterPosition()).getLastOrderUOMID() > 0) {
                        if (dynamicUOMList.get(i).getUOMID() == results.get(holder.getAdapterPosition()).getLastOrderUOMID()) {
                            holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.in_line_color));
                        } else {
                            holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.product_detail_color));
                        }
                    } else {
                        holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.product_detail_color));
                    }

                }
            }


            // Relative compound drawables need API 17, so older devices show no arrow on the
            // label.
            if (Build.VERSION.SDK_INT >= 17) {
                holder.txtUom.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            }

            // Tapping the unit label cycles to the next available unit
            holder.txtUom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The size check runs at click time, so a listener left on a recycled row does
                    // nothing once that row shows a single-unit item.
                    if (results.get(holder.getAdapterPosition()).getDynamicUOM() != null && results.get(holder.getAdapterPosition()).getDynamicUOM().size() > 1) {
                        int pos = holder.spinProductUnit.getSelectedItemPosition();
                        // Wraps around: with three units, selection 2 moves to 0 and selection 0
                        // moves to 1.
                        if (pos == holder.spinProductUnit.getCount() - 1) {
                            pos = 0;
                        } else {
                            pos += 1;
                        }
                        holder.spinProductUnit.setSelection(pos);

                        holder.txtUom.setText(results.get(holder.getAdapterPosition()).getDynamicUOM().get(pos).getUOMDesc().trim());
                        // The chosen unit's price and id are written into the item so the update
                        // and later popups use the new unit.
                        results.get(holder.getAdapterPosition()).setPrice(results.get(holder.getAdapterPosition()).getDynamicUOM().get(pos).getPrice());
                        results.get(holder.getAdapterPosition()).setUOMID(results.get(holder.getAdapterPosition()).getDynamicUOM().get(pos).getUOMID());
                        if (!userType.equals(com.tortario.android.utils.Constants.KEY_ROLE)) {
                            holder.txtPrice.setTextColor(ContextCompat.getColor(mContext, dynamicUOMList.get(pos).isPromotional() || dynamicUOMList.get(pos).isSpecial() ? dynamicUOMList.get(pos).isSpecial() ? R.color.red_bright : R.color.promotion_color : R.color.product_name_color));
                        }

                        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isShowPrice()) {
                            holder.txtPrice.setText(results.get(holder.getAdapterPosition()).getDynamicUOM().get(pos).getPrice() != 0 ?
                                    String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(results.get(holder.getAdapterPosition()).getDynamicUOM().get(pos).getPrice())) :


                                    mContext.getString(R.string.market_price) +" "+ allFeaturesResponse.getResult().getCurrency());
                        } else {
                            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.txtPrice.getLayoutParams();
                            params2.setMargins(0, 0, 0, 0);

                            holder.txtPrice.setGravity(Gravity.CENTER);

                            holder.txtPrice.setLayoutParams(params2);
                            holder.txtPrice.setText("-");
                        }

                        if (results.get(holder.getAdapterPosition()).getLastOrderUOMID() > 0) {
                            if (results.get(holder.getAdapterPosition()).getDynamicUOM().get(pos).getUOMID() == results.get(holder.getAdapterPosition()).getLastOrderUOMID()) {
                                holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.in_line_color));
                            } else {
                                holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.product_detail_color));
                            }
                        } else {
                            holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.product_detail_color));
                        }

                        // Called after setSelection so the price and special flag sent match the
                        // newly chosen unit.
                        updateCartProductItem(results.get(holder.getAdapterPosition()), holder.getAdapterPosition(), holder);
                    }

                }


            });

        } else {

            // The single-unit path; the arrow is removed because a recycled row may still carry it
            // from a multi-unit item.
            holder.spinProductUnit.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= 17) {
                holder.txtUom.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }
            if (!userType.equals(com.tortario.android.utils.Constants.KEY_ROLE)) {
                // The first entry supplies the color flags, with special taking precedence over
                // promotional.
                GetTempCartItemsResponse.DynamicUOM dynamicUOM = dynamicUOMList.get(0);
                holder.txtPrice.setTextColor(ContextCompat.getColor(mContext, dynamicUOM.isPromotional() || dynamicUOM.isSpecial() ? dynamicUOM.isSpecial() ? R.color.red_bright : R.color.promotion_color : R.color.product_name_color));
            }


            if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isShowPrice()) {
                // Shows entry 0's price, or market_price with the currency when that price is
                // zero.
                if (dynamicUOMList != null && dynamicUOMList.get(0) != null)
                    holder.txtPrice.setText(dynamicUOMList.get(0).getPrice() != 0 ?
                            String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(dynamicUOMList.get(0).getPrice())) :


                            mContext.getString(R.string.market_price) +" "+ allFeaturesResponse.getResult().getCurrency());
            } else {
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.txtPrice.getLayoutParams();
                params2.setMargins(0, 0, 0, 0);

                holder.txtPrice.setGravity(Gravity.CENTER);

                holder.txtPrice.setLayoutParams(params2);
                holder.txtPrice.setText("-");
            }
            // The last-ordered highlight compares entry 0's unit id with the item's last-ordered
            // unit id.
            if (results.get(holder.getAdapterPosition()).getLastOrderUOMID() > 0) {
                if (dynamicUOMList.get(0).getUOMID() == results.get(holder.getAdapterPosition()).getLastOrderUOMID()) {
                    holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.in_line_color));
                } else {
                    holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.product_detail_color));
                }
            } else {
                holder.txtUom.setTextColor(ContextCompat.getColor(mContext, R.color.product_detail_color));
            }

            holder.txtUom.setVisibility(View.VISIBLE);
            // The label keeps its previous text when entry 0 has no description.
            if (dynamicUOMList != null && dynamicUOMList.get(0) != null && dynamicUOMList.get(0).getUOMDesc() != null)
                holder.txtUom.setText(dynamicUOMList.get(0).getUOMDesc());

        }
    }

    @Override
    public int getItemCount() {
        // One row per cart item in the shared list.
        return results.size();
    }


    /**
     * Replaces the item at the given position and rebinds only that row; the position must lie
     * within the list.
     */
    public void notifyQuantityChanged(int position, GetTempCartItemsResponse.CartItem pCartItems) {
        results.set(position, pCartItems);
        notifyItemChanged(position);
    }

    /**
     * Inner, not static, so it can read the adapter's drawable when styling the spinner.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtDescription,txtPrice, txtQuantity, txtUom;
        ImageView imgDelete;
        Spinner spinProductUnit;
        AppCompatImageView imgProductComment;
        EditText etQuantity;



        public ViewHolder(View itemView) {
            super(itemView);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            spinProductUnit = itemView.findViewById(R.id.spinProductUnit);
            txtQuantity = itemView.findViewById(R.id.txtQuantity);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            txtUom = itemView.findViewById(R.id.txtUom);
            imgProductComment = itemView.findViewById(R.id.imgProductComment);
            etQuantity = itemView.findViewById(R.id.etQuantity);


            // The spinner background is replaced with the shared drop-down drawable only on
            // Lollipop and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                spinProductUnit.setBackground(drawable);
            }


        }
    }
}
