/*
 * Shows a two-column grid of report tiles through DashboardRVAdapter, holding a single Ledger
 * tile, and opens LedgerActivity after a short vibration when that tile is tapped. Any exception
 * during setup in onCreate is reported in an alert dialog rather than thrown.
 */
package com.edu.pocapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ReportsActivity extends AppCompatActivity {
    RecyclerView rvmain;
    TextView tvmaintitle;
    private ProgressDialog dialog;
    Vibrator vibe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        try {
            // Non-cancelable, so neither back nor an outside touch dismisses it.
            dialog = new ProgressDialog(this);
            dialog.setMessage("please wait...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            vibe = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
            tvmaintitle = findViewById(R.id.tvmaintitle);
            tvmaintitle.setText("Reports");
            rvmain = findViewById(R.id.rvmain);
            rvmain.setLayoutManager(new GridLayoutManager(ReportsActivity.this, 2));
            ArrayList<Item> items = new ArrayList<>();
            // The click handler matches tiles by name, so this name must equal the string checked
            // below.
            items.add(new Item(0, "Ledger", ""));
            DashboardRVAdapter adapter = new DashboardRVAdapter(items, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    vibe.vibrate(60);
                    // Dispatch goes by tile name, not index; a tile with any other name does
                    // nothing beyond the vibration.
                    if (items.get(i).GetItemName().equals("Ledger")) {
                        Intent ledger = new Intent(ReportsActivity.this, LedgerActivity.class);
                        startActivity(ledger);
                    }
                }
            });
            rvmain.setAdapter(adapter);
        } catch (Exception ex) {
            // A failure anywhere in setup, such as a missing view, leaves the activity open with
            // whatever was set up before it and shows the message here.
            showAlertDialog(ReportsActivity.this, "Error on Create ", ex.getMessage(), false);
        }
    }

    /**
     * Runs on the UI thread, so callers off that thread can use it too; status picks the icon, and
     * OK only dismisses.
     */
    private void showAlertDialog(Context context, String title, String message, Boolean status) {
        runOnUiThread(new Runnable() {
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

    /**
     * Only delegates to the superclass; no layout is reloaded here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
