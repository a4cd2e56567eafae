/*
 * Shows a list of Item objects in a RecyclerView, one row per item with its name and counter. Row
 * taps are forwarded to a caller-supplied AdapterView.OnItemClickListener, identified by position.
 * Errors while binding a row are shown in an alert posted to the main thread.
 */
package com.edu.pocapp;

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

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.ItemHolder> {
    ArrayList<Item> dataset;
    AdapterView.OnItemClickListener onItemClickListener;
    Context context;

    public EventListAdapter(ArrayList<Item> dataset, AdapterView.OnItemClickListener onItemClickListener) {
        this.dataset = dataset;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept from the parent so that binding errors have a context for their dialog.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.events_list_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        try {

            // Marks the row as not recyclable, so RecyclerView does not reuse this holder with its
            // old click listener.
            holder.setIsRecyclable(false);
            holder.list_name.setText(dataset.get(position).GetItemName());
            holder.list_item_date.setText(dataset.get(position).GetCounter());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives a null parent and an id of 0, so it must rely on the
                    // position alone.
                    onItemClickListener.onItemClick(null, holder.itemView, position, 0L);

                }
            });
        } catch (Exception ex) {
            showAlertDialog(context, "Error", ex.toString(), false);
        }
    }

    @Override
    public int getItemCount() {
        // The adapter keeps the caller's list reference as given, so this reflects that list's
        // current size.
        return dataset.size();
    }

    private void showAlertDialog(Context context, String title, String message, Boolean status) {
        // Posting through a main-looper Handler creates the dialog on the UI thread, whichever
        // thread calls this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                alertDialog.setIcon((status) ? R.drawable.successnew : R.drawable.fail);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.show();
            }
        });
    }

    /**
     * Caches the row's two text views, looked up once when the holder is created.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        TextView list_name, list_item_date;

        public ItemHolder(View view) {
            super(view);
            list_name = itemView.findViewById(R.id.list_name);
            list_item_date = itemView.findViewById(R.id.list_item_date);
        }
    }
}
