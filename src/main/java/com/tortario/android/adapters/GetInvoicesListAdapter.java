package com.tortario.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.model.GetInvoicesResponse;
import com.tortario.android.view.InvoicesView;

import java.util.List;

/**
 * Lists invoice numbers. Tapping a row asks invoicesView to open that invoice's PDF.
 */
public class GetInvoicesListAdapter extends RecyclerView.Adapter<GetInvoicesListAdapter.ViewHOlder> {

    Context mContext;
    List<GetInvoicesResponse.Result> mList;
    InvoicesView invoicesView;

    public GetInvoicesListAdapter(Context mContext, List<GetInvoicesResponse.Result> mList, InvoicesView invoicesView) {
        this.mContext = mContext;
        this.mList = mList;
        this.invoicesView = invoicesView;
    }

    @Override
    public ViewHOlder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.frag_invoices_view, parent, false);
        return new ViewHOlder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHOlder holder, int position) {

        // If the invoice number is null, the text is cleared on this bind.
        if (mList.get(position).getInvoiceNumber() != null)
            holder.txtInvoiceList.setText(mList.get(position).getInvoiceNumber().trim());
        else
            holder.txtInvoiceList.setText("");

        holder.llInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time because rows may shift after binding. The PDF
                // path and the invoice number are both trimmed before they are passed on. A row without
                // a PDF path does nothing; a missing invoice number is passed on as empty.
                GetInvoicesResponse.Result item = mList.get(holder.getAdapterPosition());
                if (item.getPdfPath() == null)
                    return;
                invoicesView.openPdf(item.getPdfPath().trim(), item.getInvoiceNumber() != null ? item.getInvoiceNumber().trim() : "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHOlder extends RecyclerView.ViewHolder {

        TextView txtInvoiceList;
        LinearLayout llInvoice;

        public ViewHOlder(View itemView) {
            super(itemView);
            txtInvoiceList = (TextView) itemView.findViewById(R.id.txtInvoiceList);
            llInvoice = (LinearLayout) itemView.findViewById(R.id.llInvoice);
        }
    }
}
