/*
 * Shows EventItem rows, each with an ID, a name and either a Circular label or event and booking
 * times, and reports row taps to an AdapterView.OnItemClickListener. The parent's context is kept
 * when a row is created, so binding errors can be shown in an alert dialog posted to the main
 * thread. Rows are marked non-recyclable, so each bound row keeps its own view.
 */
package com.edu.pocapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class UpcomingEventlistAdapter extends RecyclerView.Adapter<UpcomingEventlistAdapter.ItemHolder> {
    /**
     * Held by reference, not copied; changes to the caller's list appear after a notify call on
     * the adapter.
     */
    ArrayList<EventItem> dataset;
    AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Set in onCreateViewHolder, so it is null until the first row is created; showAlertDialog
     * relies on it.
     */
    Context context;

    public UpcomingEventlistAdapter(ArrayList<EventItem> itemList, AdapterView.OnItemClickListener listener) {
        dataset = itemList;
        this.onItemClickListener = listener;

    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.upcomingevents_list_item, parent, false);
        return new ItemHolder(itemLayoutView);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {

            // The non-Circular branch does not clear list_item_pricefix,
            // list_item_bookingstartdatem or list_item_bookingpricefix. Keeping holders out of
            // reuse means a row never shows those texts left over from a Circular item.
            holder.setIsRecyclable(false);
            holder.list_id.setText(dataset.get(position).GetEventID());
            holder.list_name.setText(dataset.get(position).GetEventName());

            // An event time of exactly "Circular" (case-sensitive) shows that label and blanks
            // every date field. Any other value is shown as the event time, together with the
            // booking start and end times.
            if (dataset.get(position).GetEventTime().equals("Circular"))
            {   holder.list_item_pricefix.setText("Circular");
                holder.list_item_date.setText("");
                holder.list_item_bookingdate.setText("");
                holder.list_item_bookingstartdate.setText("");
                holder.list_item_bookingstartdatem.setText("");
                holder.list_item_bookingpricefix.setText("");
            }
            else
               {
                   holder.list_item_date.setText(dataset.get(position).GetEventTime());
                   holder.list_item_bookingdate.setText(dataset.get(position).GetBookingEndTime());
                   holder.list_item_bookingstartdate.setText(dataset.get(position).GetBookingStartTime());
               }

            // The listener receives the position captured at bind time, the row view, a null
            // parent and an id of 0.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(null, holder.itemView, position, 0);
                }
            });
        } catch (Exception error) {
            // Any exception while binding is shown as a dialog with the exception's text, and the
            // row stays partly filled.
            showAlertDialog(context, "Error", error.toString(), false);
        }

    }

    @Override
    public int getItemCount() {
        return dataset.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        TextView list_name;
        TextView list_item_date;
        TextView list_item_bookingdate;
        TextView list_item_bookingstartdate;
        TextView list_id;
        TextView list_item_pricefix;
        TextView list_item_bookingstartdatem;
        TextView list_item_bookingpricefix;

        public ItemHolder(View itemView) {
            super(itemView);
            list_name = itemView.findViewById(R.id.list_name);
            list_id = itemView.findViewById(R.id.list_id);
            list_item_date = itemView.findViewById(R.id.list_item_date);
            list_item_bookingdate = itemView.findViewById(R.id.list_item_bookingdate);
            list_item_bookingstartdate = itemView.findViewById(R.id.list_item_bookingstartdate);
            list_item_pricefix = itemView.findViewById(R.id.list_item_pricefix);
            list_item_bookingstartdatem = itemView.findViewById(R.id.list_item_bookingstartdatem);
            list_item_bookingpricefix = itemView.findViewById(R.id.list_item_bookingpricefix);
        }
    }


    /**
     * Posts through a main-looper Handler because an adapter has no runOnUiThread. status picks
     * the icon, and OK only closes the dialog.
     */
    private void showAlertDialog(Context context, String title, String message, Boolean status) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                alertDialog.setIcon((status) ? R.drawable.successnew : R.drawable.fail);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                alertDialog.show();
            }
        });
    }
}
