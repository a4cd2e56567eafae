/*
 * Binds a list of PreOrderitemModel to card rows in a RecyclerView, showing the ID with labelled
 * type, date and status, and reports taps through an AdapterView.OnItemClickListener supplied by
 * the caller. The adapter keeps a reference to the list it was given, and getItemCount reads that
 * list's size on every call, so changes to the list become visible once the adapter is notified.
 */
package com.edu.pocapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class PreOrderHistoryAdapter extends RecyclerView.Adapter<PreOrderHistoryAdapter.PreOrderHistoryHolder> {
    ArrayList<PreOrderitemModel> dataset;
    Context context;
    AdapterView.OnItemClickListener onItemClickListener;

    public PreOrderHistoryAdapter(ArrayList<PreOrderitemModel> dataset, AdapterView.OnItemClickListener onItemClickListener) {
        this.dataset = dataset;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public PreOrderHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.preorderitem, parent, false);
        return new PreOrderHistoryHolder(v);
    }

    @Override
    public void onBindViewHolder(PreOrderHistoryHolder holder, int position) {
        holder.tvpreorderid.setText(dataset.get(position).PreOrderID);
        holder.tvprordertype.setText("Pre Order Type:" + dataset.get(position).PreOrderType);
        holder.tvpreorderdate.setText("Pre Order Date:" + dataset.get(position).OrderDate);
        holder.tvstatus.setText("Pre Order Status:" + dataset.get(position).PreOrderStatus);
        // Set on every bind, so a recycled holder's card replaces its earlier listener.
        holder.cv_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens rather than captured at bind time, so
                // it stays correct after items move. If the holder has no position, the
                // NO_POSITION value is passed on unchanged. The parent is null and the id is
                // always 0.
                PreOrderHistoryAdapter.this.onItemClickListener.onItemClick(null, holder.itemView,
                        holder.getAdapterPosition(), 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataset.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not repeat findViewById.
     */
    public class PreOrderHistoryHolder extends RecyclerView.ViewHolder {
        TextView tvpreorderid, tvpreorderdate, tvprordertype, tvstatus;
        CardView cv_item;

        public PreOrderHistoryHolder(View itemView) {
            super(itemView);
            tvpreorderid = itemView.findViewById(R.id.tvpreorderid);
            tvpreorderdate = itemView.findViewById(R.id.tvpreorderdate);
            tvprordertype = itemView.findViewById(R.id.tvprordertype);
            tvstatus = itemView.findViewById(R.id.tvstatus);
            cv_item = itemView.findViewById(R.id.cv_item);
        }
    }
}
