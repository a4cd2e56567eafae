/*
 * Fetches upcoming news items from the server each time the screen resumes and lists them in a
 * RecyclerView. Tapping a row whose time field is "Circular" opens the circular screen with that
 * row's id and name. Any other row shows a Snackbar with its name. A single AsyncTask shows the
 * shared non-cancelable progress dialog, sends the connection's database and server names, and
 * parses the "Error" string and the "dt" row array. Its onPostExecute then builds the adapter or
 * shows an alert. The dialog and list must be set up in onCreate before onResume starts the fetch.
 */
package com.edu.pocapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpcomingEventsNewsActivity extends AppCompatActivity {


    RecyclerView rvmain;
    /**
     * Shown by the fetch task before the request and dismissed in onPostExecute, whatever the
     * outcome.
     */
    private ProgressDialog dialog;
    TextView tvmaintitle;
    Vibrator vibe;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming_events_news);

        try {
            dialog = new ProgressDialog(this);
            dialog.setMessage("please wait...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            tvmaintitle = findViewById(R.id.tvmaintitle);
            rvmain = findViewById(R.id.rvmain);
            rvmain.setLayoutManager(new LinearLayoutManager(this));
        } catch (Exception ex) {
            showAlertDialog(this, "Error on Create ", ex.getMessage(), false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Each resume runs a new task instance, because an AsyncTask can execute only once.
            // Returning from the circular screen reloads the list.
            new UpcomingEventsNewsActivity.GetUpcomingnews().execute();
        } catch (Exception ex) {
            showAlertDialog(this, "Error on Resume ", ex.getMessage(), false);
        }
    }

    /**
     * Builds the alert inside a Runnable passed to runOnUiThread, so callers on any thread can use
     * it. status picks the success or failure icon.
     */
    private void showAlertDialog(Context context, String title, String message, Boolean status) {
        Runnable runnable = new Runnable() {
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                // Setting Dialog Title
                alertDialog.setTitle(title);

                // Setting Dialog Message
                alertDialog.setMessage(message);

                // Setting alert dialog icon
                alertDialog.setIcon((status) ? R.drawable.successnew : R.drawable.fail);

                // Setting OK Button
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                // Showing Alert Message
                alertDialog.show();
            }
        };
        runOnUiThread(runnable);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * doInBackground returns the exception text, or an empty string on success. The server's
     * message and the rows are kept in fields for onPostExecute.
     */
    public class GetUpcomingnews extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";

        JSONArray dataTable;


        @Override
        public void onPreExecute() {
            dialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            try {

                ErrorMessage = "";
                Service service = new Service();
                BasicModel basicModel = new BasicModel();
                // The request targets the currently selected connection, using its default
                // database and server name.
                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);

                basicModel.DBName = connectionModel.getDefaultDB();
                basicModel.ServerName = connectionModel.getServerName();

                String jsonData = new Gson().toJson(basicModel);
                JSONObject jsonObject = service.ExecuteAnyQuery(jsonData, "/Product/GetUpcomingNews");

                // A non-empty server message is shown as a caution, and no list is built. A
                // missing "Error" or "dt" key throws and takes the failure path.
                result = jsonObject.getString("Error");
                dataTable = jsonObject.getJSONArray("dt");

                isSuccess = true;
            } catch (Exception ex) {
                isSuccess = false;
                // The exception's toString includes its class name, which onPostExecute checks to
                // tell connection failures from other errors.
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String r) {
            dialog.dismiss();
            if (isSuccess) {
                if (result.equals("")) {
                    if (dataTable != null) {
                        try {

                            // News rows are read with the same five keys as events and held as
                            // EventItem objects. Their time field also marks the item's type.
                            final ArrayList<EventItem> items = new ArrayList<>();
                            for (int i = 0; i < dataTable.length(); i++) {
                                JSONObject jsonrow = dataTable.getJSONObject(i);
                                items.add(new EventItem(jsonrow.getString("EventEntryID"), jsonrow.getString("EventName"), jsonrow.getString("EventTime"), jsonrow.getString("BookingEndTime"), jsonrow.getString("BookingStartTime")));
                            }

                            UpcomingEventlistAdapter upcomingeventlist = new UpcomingEventlistAdapter(items, new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    // The comparison is exact and case-sensitive. Only a time
                                    // value of exactly "Circular" opens the circular screen, so
                                    // "circular" would fall through to the Snackbar.
                                    if (items.get(position).GetEventTime().equals("Circular")) {
                                        Intent intent = new Intent(UpcomingEventsNewsActivity.this,CircularActivity.class);
                                        intent.putExtra("CircularID",items.get(position).GetEventID());
                                        intent.putExtra("CircularName",items.get(position).GetEventName());
                                        startActivity(intent);
                                    } else {
                                        // The Snackbar is attached to the activity's content root,
                                        // so it appears over the whole screen.
                                        Snackbar.make(findViewById(android.R.id.content), "EventName:" + items.get(position).GetEventName(), Snackbar.LENGTH_LONG)
                                                .setActionTextColor(Color.WHITE)
                                                .show();
                                    }
                                }
                            });

                            // Replaces any adapter from an earlier resume, so the list reflects
                            // only the latest fetch.
                            rvmain.setAdapter(upcomingeventlist);
                        } catch (Exception ex) {
                            showAlertDialog(UpcomingEventsNewsActivity.this, "Error", ex.getMessage(), false);
                        }
                    }
                } else {
                    showAlertDialog(UpcomingEventsNewsActivity.this, "Caution", result, false);
                }
            } else {
                // Lowercased matching catches connection failures such as
                // "java.net.UnknownHostException: …" and replaces the raw text with a plain retry
                // message.
                if (r.toLowerCase().contains("failed to connect") || r.toLowerCase().contains("filenotfoundexception") || r.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(UpcomingEventsNewsActivity.this, " Error on GetUpcomingEvents", "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(UpcomingEventsNewsActivity.this, " Error on GetUpcomingEvents", r, false);
                }
            }


        }
    }
}
