/*
 * Binds each supplier contact to a row and turns its phone and email into tap targets that hand
 * the trimmed value and the dialog to the ProfileView. Whether an entry can be tapped is decided
 * at bind time from whether its value is non-blank. The value sent on a tap is read again from the
 * list by adapter position.
 */
package com.tortario.android.adapters;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.view.ProfileView;

import java.util.List;

/**
 * Lists the supplier contacts in the contact dialog of the profile screen: name, phone and email.
 * Tapping a phone number calls it and tapping an email address writes to it; either closes the
 * dialog through the ProfileView.
 */
public class ContactDetailsAdapter extends RecyclerView.Adapter<ContactDetailsAdapter.ViewHolder> {

    private Context mContext;
    private List<GetCustomerFeatureResponse.ContactDetail> mList;
    private ProfileView profileView;
    /**
     * The dialog that holds this list. It is passed on to the ProfileView so the call or email
     * action can close it.
     */
    private Dialog dialog;

    public ContactDetailsAdapter(Context context, List<GetCustomerFeatureResponse.ContactDetail> contactDetail, ProfileView profileView, Dialog dialog) {
        this.mContext = context;
        this.mList = contactDetail;
        this.profileView = profileView;
        this.dialog = dialog;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with mContext and are not attached to parent, because the RecyclerView
        // adds them itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_contact_details_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        GetCustomerFeatureResponse.ContactDetail contact = mList.get(position);
        holder.txtContactName.setText(contact.getName());
        // A contact without a phone or email shows the "not available" text, and that entry does
        // nothing when tapped.
        boolean hasPhone = contact.getPhone() != null && contact.getPhone().trim().length() > 0;
        boolean hasEmail = contact.getEmail() != null && contact.getEmail().trim().length() > 0;
        holder.txtContactPhone.setText(hasPhone ? contact.getPhone().trim() : mContext.getString(R.string.not_avail));
        holder.txtContactEmail.setText(hasEmail ? contact.getEmail().trim() : mContext.getString(R.string.not_avail));

        // Setting a null listener matters: a recycled holder may still carry the listener of a
        // contact that had a phone. Without clearing it, the "not available" entry would still
        // respond, and a tap would call trim on this contact's missing phone.
        holder.txtContactPhone.setOnClickListener(!hasPhone ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact is looked up at tap time by adapter position, so it matches the
                // row's current place in the list.
                profileView.callConnect(mList.get(holder.getAdapterPosition()).getPhone().trim(), dialog);
            }
        });
        // The email entry is cleared the same way as the phone entry when there is no address.
        holder.txtContactEmail.setOnClickListener(!hasEmail ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileView.sendEmail(mList.get(holder.getAdapterPosition()).getEmail().trim(), dialog);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtContactName, txtContactPhone, txtContactEmail;

        public ViewHolder(View itemView) {
            super(itemView);
            txtContactName = (TextView) itemView.findViewById(R.id.txtContactName);
            txtContactPhone = (TextView) itemView.findViewById(R.id.txtContactPhone);
            txtContactEmail = (TextView) itemView.findViewById(R.id.txtContactEmail);
        }
    }
}
