/*
 * Shows the same Item list as a plain text list in a RecyclerView: each row displays the item's
 * name and counter while its icon button is hidden. The parent Context captured in
 * onCreateViewHolder is used by onBindViewHolder only to show an error dialog when binding fails.
 * Row and icon clicks both go to the AdapterView.OnItemClickListener given at construction, which
 * receives the bound position.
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
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class DashboardRVAdapter extends RecyclerView.Adapter<DashboardRVAdapter.ItemHolder>
{
    public class ItemHolder extends RecyclerView.ViewHolder
    {
        TextView list_item;
        TextView counter;
        ImageButton btnimage;

        public ItemHolder(@NonNull View itemView)
        {
            super(itemView);
            list_item = itemView.findViewById(R.id.list_item);
            counter = itemView.findViewById(R.id.counter);
            btnimage = itemView.findViewById(R.id.btnimage);

        }

    }

    /**
     * Holds the caller's list reference, read by position in each bind.
     */
    ArrayList<Item> dataset;
    AdapterView.OnItemClickListener onItemClickListener;
    Context context;

    /**
     * Only the list and listener are stored here; context stays null until onCreateViewHolder
     * runs.
     */
    public DashboardRVAdapter(ArrayList<Item> dataset, AdapterView.OnItemClickListener onItemClickListener)
    {
        this.dataset = dataset;
        this.onItemClickListener = onItemClickListener;

    }

    @Override
    public DashboardRVAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        context = parent.getContext();
        // Uses the same row layout as the dashboard tiles; attachToRoot is false so that
        // RecyclerView attaches the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_rv_list_item, parent, false);
        return new ItemHolder(view);
    }


    /**
     * Binding shows the name and hides btnimage, the reverse of the tile layout that shares this
     * row; setIsRecyclable(false) keeps a bound holder from being reused for another position.
     */
    @Override
    public void onBindViewHolder(ItemHolder holder, @SuppressLint("RecyclerView") final int position)
    {
        try
        {
            /* *
             * To avoid the inconsistency of views while scrolling i.e. to prevent
             * recycling of views while scrolling
             * */
            holder.setIsRecyclable(false);
            holder.list_item.setText(dataset.get(position).GetItemName());

            holder.btnimage.setVisibility(View.GONE);

            holder.counter.setText(dataset.get(position).GetCounter());
            dataset.get(position).GetCounter().equals("");


            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The position captured at bind time and a null parent are passed, so the
                    // receiver identifies the row by position alone.
                    onItemClickListener.onItemClick(null, holder.itemView, position, 0);

                }
            });

            holder.btnimage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onItemClickListener.onItemClick(null, holder.itemView, position, 0);

                }
            });


        }

        catch (Exception ex)
        {
            // Any binding exception becomes an error dialog with the fail icon, built with the
            // Context saved in onCreateViewHolder.
            showAlertDialog(context, "Error", ex.toString(), false);
        }

    }


    @Override
    public int getItemCount()
    {
        // One row per list entry; an empty list shows nothing.
        return dataset.size();
    }

    /**
     * Posted to the main looper so the dialog is built on the UI thread; it shows the title,
     * message and status icon with a single OK button that only dismisses it.
     */
    private void showAlertDialog(Context context, String title, String message, Boolean status)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {

            @Override
            public void run()
            {
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();

                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                alertDialog.setIcon((status) ? R.drawable.successnew : R.drawable.fail);

                alertDialog.setButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });

                alertDialog.show();
            }
        });
    }


}
