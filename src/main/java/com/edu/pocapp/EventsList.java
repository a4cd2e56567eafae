/*
 * Lists three fixed events in a vertical RecyclerView and opens the detail screen for the tapped
 * one. Each entry's number and name are sent as the EventID and EventName extras that Events
 * reads. The numbers 0 to 2 line up with the detail cases in Events. Setup errors are shown in a
 * failure dialog.
 */
package com.edu.pocapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class EventsList extends AppCompatActivity {
    TextView tvmaintitle;
    RecyclerView rvmain;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_events_list);

        try {
            tvmaintitle = findViewById(R.id.tvmaintitle);
            rvmain = findViewById(R.id.rvmain);
            // RecyclerView lays out no rows without a layout manager; this one stacks them
            // vertically.
            rvmain.setLayoutManager(new LinearLayoutManager(this));
            ArrayList<Item> items = new ArrayList<>();
            Item item;
            item = new Item(0,"Bingo Night","15-Oct-2022 07:30 Pm");
            items.add(item);
            item = new Item(1,"BBQ Night","20-Oct-2022 06:30 Pm");
            items.add(item);
            item = new Item(2,"New Year Night","31-Dec-2022 11:00 Pm");
            items.add(item);

            // The tap position indexes straight into items, so the adapter must keep rows in this
            // list's order.
            EventListAdapter adapter = new EventListAdapter(items, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(EventsList.this, Events.class);
                    // These keys must match the ones Events reads. A missing EventID there falls
                    // back to event number 0.
                    intent.putExtra("EventID", items.get(position).GetItemID());
                    intent.putExtra("EventName", items.get(position).GetItemName());
                    startActivity(intent);
                }
            });
            rvmain.setAdapter(adapter);
        } catch (Exception ex) {
            showAlertDialog(EventsList.this, "Error on Create ", ex.getMessage(), false);
        }
    }

    /**
     * This is the same UI-thread dialog helper as in Events, where the status value picks the
     * icon.
     */
    private void showAlertDialog(final Context context, final String title, final String message, final Boolean status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                alertDialog.setIcon(status ? R.drawable.successnew : R.drawable.fail);

                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
