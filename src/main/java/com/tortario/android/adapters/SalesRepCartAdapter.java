package com.tortario.android.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.InputFilterDecimal;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.SalesRepCartView;

import java.util.List;

/**
 * Binds one line of the cart a sales rep builds for a customer. It works like the customer cart
 * rows: quantity is a tappable label that opens the quantity popup, or an inline EditText,
 * depending on the quantity-popup feature flag; price and unit come from getPrices() when
 * present, otherwise from the line's dynamic unit list, and tapping the unit label cycles the
 * units. Reps always see prices and two-place quantities.
 */
public class SalesRepCartAdapter extends RecyclerView.Adapter<SalesRepCartAdapter.ViewHolder> {
    private List<GetTempCartItemsResponse.CartItem> results;
    private Activity mActivity;
    private SalesRepCartView mSalesRepCartView;
    private Drawable drawable;
    private AllFeaturesResponse allFeaturesResponse;

    public SalesRepCartAdapter(Activity activity, List<GetTempCartItemsResponse.CartItem> cartItems, SalesRepCartView view) {
        this.mActivity = activity;
        this.results = cartItems;
        this.mSalesRepCartView = view;
        // Shared by every row, as the spinner background and as the arrow after the unit label.
        // ViewHolder reads this field, so it is set before any holder is created.
        drawable = AppCompatResources.getDrawable(mActivity, R.drawable.spinner_drop_down);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.frag_mycart_view, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Re-read on every bind, so a changed setting shows the next time a row is bound.
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(mActivity).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);

        holder.txtDescription.setText(results.get(position).getProductName().trim());
        holder.txtDescription.setTextColor(ContextCompat.getColor(mActivity, results.get(position).isIsStatusIN() ? R.color.in_line_color : R.color.sales_rep_product_list_color));
        holder.imgProductComment.setImageResource(results.get(position).getProdCommentID() != null && results.get(position).getProdCommentID() > 0 ? R.drawable.ic_pencil_red : R.drawable.ic_pencil);

        // Popup mode shows a read-only label; inline mode shows the editable field. Exactly one of
        // the two is visible.
        if (isQuantityPopup()) {
            holder.txtQuantity.setVisibility(View.VISIBLE);
            holder.etQuantity.setVisibility(View.GONE);
            holder.txtQuantity.setText(String.valueOf(Utilities.roundTwoFloat(results.get(position).getQuantity())));
        } else {
            holder.etQuantity.setFilters(new InputFilter[]{new InputFilterDecimal(5, 2)});
            // A recycled row may still hold focus from its previous item.
            holder.etQuantity.clearFocus();
            holder.etQuantity.setVisibility(View.VISIBLE);
            holder.txtQuantity.setVisibility(View.GONE);
            holder.etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(results.get(position).getQuantity())));
        }

        // On gaining focus the field is emptied so the rep types a fresh value. The Done handler
        // restores the stored quantity if nothing valid is entered.
        holder.etQuantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    holder.etQuantity.setText("");
                    Utilities.showHideKeyboard(true);
                }
            }
        });

        holder.etQuantity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                holder.etQuantity.setFocusable(true);
                holder.etQuantity.setFocusableInTouchMode(true);
                // false lets the EditText handle the touch itself (cursor, focus).
                return false;
            }
        });

        if (results.get(position).getPrices() != null) {
            holder.spinProductUnit.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= 17) {
                holder.txtUom.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }
            setPriceText(holder.txtPrice, results.get(position).getPrices().getPrice(),
                    results.get(position).getPrices().isPromotional(), results.get(position).getPrices().isSpecial());
            holder.txtUom.setVisibility(View.VISIBLE);
            holder.txtUom.setText(results.get(position).getOrderUnitName().trim());
            holder.txtUom.setOnClickListener(null);
            setUomColor(holder.txtUom, results.get(position).getPrices().getUOMID(), results.get(position).getLastOrderUOMID());
        } else {
            setDynamicUomList(results.get(position).getDynamicUOM(), holder, results.get(position));
        }

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog reports a confirmed delete to the rep cart view.
                CommonUtils.DeleteItemConfirmationDialog(mActivity, results.get(holder.getAdapterPosition()).getCartItemID(),
                        results.get(holder.getAdapterPosition()).getProductName(), null, mSalesRepCartView);
            }
        });

        holder.imgProductComment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GetTempCartItemsResponse.CartItem item = results.get(holder.getAdapterPosition());
                // Product id and name identify the line; a comment id of 0 means the line has no
                // comment yet.
                mSalesRepCartView.setCartProductComment(item.getProductID(), item.getProductName(),
                        item.getProdCommentID() != null ? item.getProdCommentID() : 0, item);
            }
        });

        if (isQuantityPopup()) {
            holder.txtQuantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    GetTempCartItemsResponse.CartItem item = results.get(adapterPosition);
                    // The unit id goes in the unit slot and the row position in the position slot,
                    // which the popup hands back for notifyQuantityChanged.
                    mSalesRepCartView.showCartQuantityPopUp(item, item.getUOMID(), getSelectedPrice(adapterPosition, holder),
                            adapterPosition, isNoPantry(item), getSpecialPrice(adapterPosition, holder));
                }
            });
        } else {
            holder.txtQuantity.setOnClickListener(null);
            holder.etQuantity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the Done action commits.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        GetTempCartItemsResponse.CartItem item = results.get(holder.getAdapterPosition());
                        // An empty value, or one not above zero, leaves the stored quantity
                        // unchanged.
                        if (!holder.etQuantity.getText().toString().trim().isEmpty() && !holder.etQuantity.getText().toString().trim().matches("[-.]") && Float.parseFloat(holder.etQuantity.getText().toString()) > 0) {
                            item.setQuantity(Float.parseFloat(holder.etQuantity.getText().toString().trim()));
                        }
                        Utilities.showHideKeyboard(false);
                        holder.etQuantity.clearFocus();
                        holder.etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(item.getQuantity())));
                        updateCartProductItem(item, holder.getAdapterPosition(), holder);
                    }
                    return false;
                }
            });
        }

        // Hands the line's cart ids to the view, which places the order with them.
        mSalesRepCartView.getData(results.get(position));
    }

    private boolean isQuantityPopup() {
        return allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup();
    }

    /**
     * The line's no-pantry flag; a missing flag counts as false.
     */
    private boolean isNoPantry(GetTempCartItemsResponse.CartItem item) {
        return item.getIsNoPantry() != null && item.getIsNoPantry();
    }

    /**
     * Special wins over promotional, giving red_bright, then promotion_color, then the rep list
     * colour. A zero price shows the market-price text followed by the currency.
     */
    private void setPriceText(TextView txtPrice, Double price, boolean isPromotional, boolean isSpecial) {
        txtPrice.setTextColor(ContextCompat.getColor(mActivity, isSpecial ? R.color.red_bright
                : isPromotional ? R.color.promotion_color : R.color.sales_rep_product_list_color));
        txtPrice.setText(price != null && price != 0 ?
                String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(price)) :
                mActivity.getString(R.string.market_price) + " " + allFeaturesResponse.getResult().getCurrency());
    }

    /**
     * The unit shows in the in-line colour only when it is the unit last ordered; a last-order
     * unit id of zero or less means there is no previous order.
     */
    private void setUomColor(TextView txtUom, Integer uomId, int lastOrderUOMID) {
        if (lastOrderUOMID > 0 && uomId != null && uomId == lastOrderUOMID) {
            txtUom.setTextColor(ContextCompat.getColor(mActivity, R.color.in_line_color));
        } else {
            txtUom.setTextColor(ContextCompat.getColor(mActivity, R.color.product_detail_color));
        }
    }

    /**
     * With several units, the spinner's selection decides the price; otherwise getPrices() is
     * used, then entry 0 of the unit list.
     */
    private Double getSelectedPrice(int position, ViewHolder holder) {
        if (results.get(position).getDynamicUOM() != null && results.get(position).getDynamicUOM().size() > 1) {
            return results.get(position).getDynamicUOM().get(holder.spinProductUnit.getSelectedItemPosition()).getPrice();
        } else if (results.get(position).getPrices() != null) {
            return results.get(position).getPrices().getPrice();
        } else {
            return results.get(position).getDynamicUOM().get(0).getPrice();
        }
    }

    /**
     * The special flag of the unit chosen the same way as getSelectedPrice.
     */
    private Boolean getSpecialPrice(int position, ViewHolder holder) {
        if (results.get(position).getDynamicUOM() != null && results.get(position).getDynamicUOM().size() > 1) {
            return results.get(position).getDynamicUOM().get(holder.spinProductUnit.getSelectedItemPosition()).isSpecial();
        } else if (results.get(position).getPrices() != null) {
            return results.get(position).getPrices().isSpecial();
        } else {
            return results.get(position).getDynamicUOM().get(0).isSpecial();
        }
    }

    private void updateCartProductItem(GetTempCartItemsResponse.CartItem item, int adapterPosition, ViewHolder holder) {
        mSalesRepCartView.updateCartProductItem(item, item.getQuantity(), item.getUOMID(), getSelectedPrice(adapterPosition, holder),
                isNoPantry(item), adapterPosition, getSpecialPrice(adapterPosition, holder));
    }

    /**
     * With several units, the spinner stays hidden and only stores the current selection, while
     * txtUom shows the label and cycles on tap. With one unit, that unit is shown as fixed.
     */
    private void setDynamicUomList(final List<GetTempCartItemsResponse.DynamicUOM> dynamicUOMList, final ViewHolder holder, GetTempCartItemsResponse.CartItem cart) {
        holder.spinProductUnit.setVisibility(View.GONE);
        holder.txtUom.setVisibility(View.VISIBLE);
        if (dynamicUOMList != null && dynamicUOMList.size() > 1) {
            // A new adapter on each bind, so a recycled spinner never keeps another line's units.
            CartUnitAdapter cartUnitAdapter = new CartUnitAdapter(dynamicUOMList, mActivity);
            holder.spinProductUnit.setAdapter(cartUnitAdapter);

            // The selection starts at the unit of the cart line, or at the first unit when none
            // matches.
            int selected = 0;
            for (int i = 0; i < dynamicUOMList.size(); i++) {
                if (dynamicUOMList.get(i).getUOMID() != null && dynamicUOMList.get(i).getUOMID().equals(cart.getOrderUnitId())) {
                    selected = i;
                }
            }
            holder.spinProductUnit.setSelection(selected);
            showUnit(holder, dynamicUOMList.get(selected), cart);

            if (Build.VERSION.SDK_INT >= 17) {
                holder.txtUom.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            }

            // Tapping the unit label cycles to the next unit and updates the line at once.
            holder.txtUom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GetTempCartItemsResponse.CartItem item = results.get(holder.getAdapterPosition());
                    // Wraps at the end: with three units, positions go 0, 1, 2, 0.
                    int pos = holder.spinProductUnit.getSelectedItemPosition();
                    if (pos == holder.spinProductUnit.getCount() - 1) {
                        pos = 0;
                    } else {
                        pos += 1;
                    }
                    holder.spinProductUnit.setSelection(pos);
                    GetTempCartItemsResponse.DynamicUOM unit = item.getDynamicUOM().get(pos);
                    // The line's price and unit are changed before the update, so the update
                    // carries the newly chosen unit.
                    item.setPrice(unit.getPrice());
                    item.setUOMID(unit.getUOMID());
                    showUnit(holder, unit, item);
                    updateCartProductItem(item, holder.getAdapterPosition(), holder);
                }
            });
        } else {
            // A recycled row may still show the arrow from a multi-unit line.
            if (Build.VERSION.SDK_INT >= 17) {
                holder.txtUom.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }
            holder.txtUom.setOnClickListener(null);
            if (dynamicUOMList != null && dynamicUOMList.size() > 0) {
                showUnit(holder, dynamicUOMList.get(0), cart);
            }
        }
    }

    private void showUnit(ViewHolder holder, GetTempCartItemsResponse.DynamicUOM unit, GetTempCartItemsResponse.CartItem cart) {
        if (unit.getUOMDesc() != null) {
            holder.txtUom.setText(unit.getUOMDesc().trim());
        }
        setPriceText(holder.txtPrice, unit.getPrice(), unit.isPromotional(), unit.isSpecial());
        setUomColor(holder.txtUom, unit.getUOMID(), cart.getLastOrderUOMID());
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * Replaces the line at that position and rebinds only that row.
     */
    public void notifyQuantityChanged(int position, GetTempCartItemsResponse.CartItem pCartItems) {
        results.set(position, pCartItems);
        notifyItemChanged(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtDescription, txtPrice, txtQuantity, txtUom;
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

            // The shared drop-down drawable is the spinner background on Lollipop and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                spinProductUnit.setBackground(drawable);
            }
        }
    }
}
