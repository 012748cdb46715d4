/*
 * Displays a list of ProfileResponse.Message items in a RecyclerView, one text row per message,
 * and hands the text of a tapped row to the ProfileView given at construction. onCreateViewHolder
 * inflates the row layout and the Holder looks up its text and container views once.
 * onBindViewHolder then fills in the text and attaches the click handler.
 */
package com.tortario.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.model.ProfileResponse;
import com.tortario.android.view.ProfileView;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {

    /**
     * Receives getMessageDetail calls from row clicks, so it must be non-null by the time any row
     * is tapped.
     */
    ProfileView categoryView;
    private List<ProfileResponse.Message> mCategoriesList;
    private Context mContext;

    /**
     * Constructor
     *
     * @param mContext         the context
     * @param profileModel     the messages to show
     * @param createPeopleView the view notified when a message is clicked
     */
    public MessageAdapter(Context mContext, List<ProfileResponse.Message> profileModel, ProfileView createPeopleView) {
        this.mCategoriesList = profileModel;
        this.mContext = mContext;
        this.categoryView = createPeopleView;

    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_message_inflated_list, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {

        {
            holder.mMessage.setText(mCategoriesList.get(position).getMessage());

            holder.llMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Reads the holder's current adapter position rather than the bound position,
                    // so a click made after the list shifts still resolves to the row that was
                    // tapped.
                    categoryView.getMessageDetail(mCategoriesList.get(holder.getAdapterPosition()).getMessage());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of throwing.
        if (mCategoriesList != null) {
            return mCategoriesList.size();
        } else {
            return 0;
        }
    }

    public class Holder extends RecyclerView.ViewHolder {
        public TextView mMessage;
        RelativeLayout llMessage;

        public Holder(View view) {
            super(view);
            mMessage = (TextView) view.findViewById(R.id.txtMessageList);
            llMessage = (RelativeLayout) view.findViewById(R.id.llMessage);
        }


    }

}
