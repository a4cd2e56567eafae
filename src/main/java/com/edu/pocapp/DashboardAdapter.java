/*
 * Displays a list of Item entries as dashboard tiles in a RecyclerView, each tile showing an icon
 * chosen by matching the item's name against a fixed set of labels, with the name text itself
 * hidden. onCreateViewHolder inflates the row layout and stores the parent's Context.
 * onBindViewHolder then uses that Context to load drawables and, if binding throws, to show an
 * error dialog through showAlertDialog. Clicks on either the row or its icon are forwarded to the
 * AdapterView.OnItemClickListener supplied at construction, so the caller decides what each tile
 * does from its position.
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

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.ItemHolder>
{
    /**
     * Holds the three child views, looked up once per inflated row, so binding does not repeat
     * findViewById.
     */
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
     * Read by position during binding; the adapter keeps the caller's list reference rather than a
     * copy, so its size and contents follow whatever the caller puts in it.
     */
    ArrayList<Item> dataset;
    AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Assigned in onCreateViewHolder rather than in the constructor, so it is null until the first
     * holder is created; drawable loading and the error dialog both depend on it.
     */
    Context context;

    public DashboardAdapter(ArrayList<Item> dataset, AdapterView.OnItemClickListener onItemClickListener)
    {
        this.dataset = dataset;
        this.onItemClickListener = onItemClickListener;

    }

    @Override
    public DashboardAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {


        context = parent.getContext();
        // attachToRoot is false because RecyclerView attaches the row to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_rv_list_item, parent, false);
        return new ItemHolder(view);
    }


    /**
     * Fills one tile: the name goes into list_item and is then hidden, the counter text is shown,
     * and the icon background comes from the name match; any exception in these steps is caught
     * and reported as a dialog instead of leaving the method.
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

            // Only the icon and counter stay on screen; the name is kept in the view but is not
            // shown.
            holder.list_item.setVisibility(View.GONE);

            holder.counter.setText(dataset.get(position).GetCounter());
            dataset.get(position).GetCounter().equals("");

            // Matching uses exact, case-sensitive equals, so "Bakery " matches only with its
            // trailing space; a name outside the list, such as "Settings", gets no background and
            // btnimage keeps the visibility it has in the layout.
            if (dataset.get(position).GetItemName().equals("Dine In"))
            {
                holder.btnimage.setVisibility(View.VISIBLE);
                holder.btnimage.setBackground(context.getDrawable(R.drawable.dine_in));

            }
            else if (dataset.get(position).GetItemName().equals("Pre Order"))
            {
                holder.btnimage.setVisibility(View.VISIBLE);
                holder.btnimage.setBackground(context.getDrawable(R.drawable.preordericon));
            }
            else if (dataset.get(position).GetItemName().equals("Take Away"))
            {
                holder.btnimage.setVisibility(View.VISIBLE);
                holder.btnimage.setBackground(context.getDrawable(R.drawable.takeawayicon));
            }

            else if (dataset.get(position).GetItemName().equals("Auditorium")) {
                holder.btnimage.setVisibility(View.VISIBLE);
                holder.btnimage.setBackground(context.getDrawable(R.drawable.cafeteriaa));
            }
            else if (dataset.get(position).GetItemName().equals("Bakery ")) {
                holder.btnimage.setVisibility(View.VISIBLE);
                holder.btnimage.setBackground(context.getDrawable(R.drawable.bakeryico));
            }
            else if (dataset.get(position).GetItemName().equals("Auditorium Bowling")) {
                holder.btnimage.setVisibility(View.VISIBLE);
                holder.btnimage.setBackground(context.getDrawable(R.drawable.bowlingball));
            }

            else if (dataset.get(position).GetItemName().equals("Events")) {
                holder.btnimage.setVisibility(View.VISIBLE);
                holder.btnimage.setBackground(context.getDrawable(R.drawable.eventscolorful));
            }

            else if (dataset.get(position).GetItemName().equals("News")) {
                holder.btnimage.setVisibility(View.VISIBLE);
                holder.btnimage.setBackground(context.getDrawable(R.drawable.newsi));
            }
            else if (dataset.get(position).GetItemName().equals("Change Password")) {
                holder.btnimage.setVisibility(View.VISIBLE);
                holder.btnimage.setBackground(context.getDrawable(R.drawable.resetpassword));
            }
            else if (dataset.get(position).GetItemName().equals("Exit")) {
                holder.btnimage.setVisibility(View.VISIBLE);
                holder.btnimage.setBackground(context.getDrawable(R.drawable.off));
            }
            else if (dataset.get(position).GetItemName().equals("Take Away Order Cancel")) {
                holder.btnimage.setVisibility(View.VISIBLE);
                holder.btnimage.setBackground(context.getDrawable(R.drawable.canceltakeawayn));
            }
            else if (dataset.get(position).GetItemName().equals("Update Profile")) {
                holder.btnimage.setVisibility(View.VISIBLE);
                holder.btnimage.setBackground(context.getDrawable(R.drawable.profile));
            }
            else if (dataset.get(position).GetItemName().equals("Reports")) {
                holder.btnimage.setVisibility(View.VISIBLE);
                holder.btnimage.setBackground(context.getDrawable(R.drawable.reportsicon));
            }
            else if (dataset.get(position).GetItemName().equals("Feedback")) {
                holder.btnimage.setVisibility(View.VISIBLE);
                holder.btnimage.setBackground(context.getDrawable(R.drawable.feedbackicon));
            }
            // This test is a separate if, not part of the else-if chain, so it runs for every
            // item; no earlier label equals "Bar", so it can only add the cocktail icon to that
            // one name.
            if (dataset.get(position).GetItemName().equals("Bar"))
            {
                holder.btnimage.setVisibility(View.VISIBLE);
                holder.btnimage.setBackground(context.getDrawable(R.drawable.cocktail));
            }



            // The listener receives a null parent, the row view, the position captured at bind
            // time and an id of 0, so the receiver can identify the tile only by its position.
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onItemClickListener.onItemClick(null, holder.itemView, position, 0);

                }
            });

            // The ImageButton handles its own clicks, which would otherwise not reach the row
            // listener, so it reports the same event as a row tap.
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
            // ex.toString() yields the exception class and message; for example, a position past
            // the end of dataset would show an IndexOutOfBoundsException here.
            showAlertDialog(context, "Error", ex.toString(), false);
        }

    }


    @Override
    public int getItemCount()
    {
        // One tile per list entry; an empty list shows no tiles.
        return dataset.size();
    }

    /**
     * Posting to the main looper lets this be called from any thread while the dialog is still
     * built on the UI thread; status true picks the success icon and false the fail icon.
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

                // The empty body is enough because AlertDialog buttons dismiss the dialog on their
                // own when pressed.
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
