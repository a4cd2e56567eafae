/*
 * Shows a list of BillModel records as RecyclerView rows built from the billitem layout, one row
 * per list entry. Each row shows the bill id, a labelled bill number, the time, the net amount and
 * the type, and Event bills label the number as an event name. Tapping a row's card passes that
 * row's position to the supplied AdapterView.OnItemClickListener. The adapter keeps a reference to
 * the caller's list rather than a copy, so changes the caller makes show up once the adapter is
 * notified.
 */
package com.edu.pocapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class BillHistoryAdapter extends RecyclerView.Adapter<BillHistoryAdapter.BillHistoryHolder> {

    Context context;
    AdapterView.OnItemClickListener onItemClickListener;
    ArrayList<BillModel>dataset;

    public BillHistoryAdapter(ArrayList<BillModel> dataset, AdapterView.OnItemClickListener onItemClickListener) {
        this.dataset = dataset;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public BillHistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.billitem,parent,false);
        return  new BillHistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BillHistoryHolder holder, int position) {

        holder.tvbillid.setText(dataset.get(position).BillMakingID);

        // Event bills show the event name in the bill number field
        if(dataset.get(position).BillType.equals("Event")) {

            // Only an exact, case-sensitive "Event" reaches this branch, so "event" would get the
            // "Bill No:" label; the two branches differ only in this prefix.
            holder.tvbillno.setText("Event Name:"+dataset.get(position).YearlyBillTypeWiseBillNo);
            holder.tvbilldate.setText(dataset.get(position).BillTime);
            holder.tvamount.setText("Net Amount: "+dataset.get(position).NetBill);
            holder.tvinvoicetype.setText("Bill Type: "+dataset.get(position).BillType);

            // A new listener is set on every bind, so a recycled card reports the position of the
            // item it was last bound to.
            holder.cv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View item) {
                    // The parent is null and the id is 0, so the receiver can only find the bill
                    // through its position in the same list.
                    onItemClickListener.onItemClick(null, holder.itemView, position, 0);
                }
            });

        }else {

            holder.tvbillno.setText("Bill No:"+dataset.get(position).YearlyBillTypeWiseBillNo);
            holder.tvbilldate.setText(dataset.get(position).BillTime);
            holder.tvamount.setText("Net Amount: "+dataset.get(position).NetBill);
            holder.tvinvoicetype.setText("Bill Type: "+dataset.get(position).BillType);


            holder.cv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View item) {
                    onItemClickListener.onItemClick(null, holder.itemView, position, 0);
                }
            });

        }



    }

    @Override
    public int getItemCount() {
        // The row count tracks the list size, so an empty list shows no rows.
        return dataset.size();
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding a recycled row does no
     * further lookups.
     */
    public class BillHistoryHolder extends RecyclerView.ViewHolder{

        CardView cv_item;
        TextView tvitem,tvbillid,tvbillno,tvbilldate,tvamount,tvinvoicetype;
        public BillHistoryHolder(@NonNull View itemView) {
            super(itemView);
            tvbillid = itemView.findViewById(R.id.tvbillid);
            tvbillno = itemView.findViewById(R.id.tvbillno);
            tvbilldate = itemView.findViewById(R.id.tvbilldate);
            tvamount = itemView.findViewById(R.id.tvamount);
            tvinvoicetype = itemView.findViewById(R.id.tvinvoicetype);
            cv_item = itemView.findViewById(R.id.cv_item);
        }
    }
}
