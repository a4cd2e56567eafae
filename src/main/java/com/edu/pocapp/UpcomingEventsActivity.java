/*
 * Loads the upcoming events list from the server each time the screen resumes and shows it in a
 * RecyclerView. When a row is tapped, it asks the server whether booking for that event is still
 * open, and opens the details screen only if it is. Two AsyncTasks do the work. Each shows the
 * shared non-cancelable progress dialog before its request and dismisses it in onPostExecute. The
 * tapped row's id and name are stored in activity fields by the click handler, and the booking
 * check reads them afterwards. onCreate must build the dialog and list before onResume starts the
 * first fetch.
 */
package com.edu.pocapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpcomingEventsActivity extends AppCompatActivity {


    RecyclerView rvmain;
    /**
     * Shared by both tasks. It is not cancelable, so the user cannot tap other rows while a
     * request is running.
     */
    private ProgressDialog dialog;
    TextView tvmaintitle;
    Vibrator vibe;
    /**
     * Empty until the first tap. The click handler sets it on the UI thread just before starting
     * the booking check, which reads it in doInBackground and again when building the Intent.
     */
    String SelectedEventID = "";

    String SelectedEventName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or both lookups below return null.
        setContentView(R.layout.activity_upcoming_events);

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
            // A new task instance is created on every resume, because an AsyncTask can run only
            // once. Coming back from the details screen therefore reloads the list.
            new GetUpcomingevents().execute();
        } catch (Exception ex) {
            showAlertDialog(this, "Error on Resume ", ex.getMessage(), false);
        }
    }

    /**
     * Can be called from any thread because the dialog is built inside a Runnable handed to
     * runOnUiThread. status picks the success or failure icon. The empty OK listener only lets the
     * button close the dialog.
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
     * Its doInBackground returns the exception text, or an empty string when the request and
     * parsing finished. Success and the server's own message are kept in fields for onPostExecute.
     */
    public class EventJoining_CheckBookingEndTime extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        /**
         * True only if the request and reading the "Error" key both completed. The server may
         * still have refused the booking; that shows up in result, not here.
         */
        Boolean isSuccess = false;
        String result = "";

        @Override
        public void onPreExecute() {
            dialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                ErrorMessage = "";
                Service service = new Service();
                EventJoiningBookingEndModel eventJoiningBookingEndModel = new EventJoiningBookingEndModel();
                // The selected connection's database and server names go into the request body, so
                // the query runs against that connection.
                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);

                eventJoiningBookingEndModel.DBName = connectionModel.getDefaultDB();
                eventJoiningBookingEndModel.ServerName = connectionModel.getServerName();

                eventJoiningBookingEndModel.EventEntryID = SelectedEventID;


                // Gson writes the model's public fields as JSON keys, for example
                // {"DBName":"…","ServerName":"…","EventEntryID":"42"}.
                String jsonData = new Gson().toJson(eventJoiningBookingEndModel);
                JSONObject jsonObject = service.ExecuteAnyQuery(jsonData, "/Product/EventJoining_CheckBookingEndTime");

                // A non-empty "Error" is the server's way of saying the event cannot be joined. A
                // missing key throws and takes the catch path instead.
                result = jsonObject.getString("Error");
                isSuccess = true;
            } catch (Exception ex) {
                isSuccess = false;
                // toString keeps the exception class name, which onPostExecute matches against to
                // spot connection failures.
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String r) {
            dialog.dismiss();
            if (isSuccess) {
                // An empty server message means booking is open, so the details screen opens with
                // the stored id and name, and FromLedger set to "0".
                if (result.equals("")) {

                    Intent intent = new Intent(UpcomingEventsActivity.this,EventDetailsActivity.class);
                    intent.putExtra("EventID",SelectedEventID);
                    intent.putExtra("EventName",SelectedEventName);
                    intent.putExtra("FromLedger","0");
                    startActivity(intent);

                } else {
                    showAlertDialog(UpcomingEventsActivity.this, "Caution", result, false);
                }
            } else {
                // Matching is on the lowercased exception text. For example,
                // "java.net.UnknownHostException: …" contains "unknownhostexception", so the user
                // sees the generic connection message instead of the raw text.
                if (r.toLowerCase().contains("failed to connect") || r.toLowerCase().contains("filenotfoundexception") || r.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(UpcomingEventsActivity.this, " Error on EventJoining_CheckBookingEndTime", "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(UpcomingEventsActivity.this, " Error on EventJoining_CheckBookingEndTime", r, false);
                }
            }
        }
    }

    /**
     * The request body for the booking check. Its field names are the JSON keys the server
     * receives.
     */
    public class EventJoiningBookingEndModel{
        public String DBName = "";
        public String ServerName = "";

        public String EventEntryID = "";

    }

    public class GetUpcomingevents extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";

        /**
         * Holds the rows from the response's "dt" array. It is set only when the whole fetch
         * succeeds.
         */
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
                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);

                basicModel.DBName = connectionModel.getDefaultDB();
                basicModel.ServerName = connectionModel.getServerName();

                String jsonData = new Gson().toJson(basicModel);
                JSONObject jsonObject = service.ExecuteAnyQuery(jsonData, "/Product/GetUpcomingEvents");

                result = jsonObject.getString("Error");
                // getJSONArray throws if "dt" is missing or not an array, so the fetch fails even
                // when "Error" is empty.
                dataTable = jsonObject.getJSONArray("dt");

                isSuccess = true;
            } catch (Exception ex) {
                isSuccess = false;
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

                            // Declared final so the click listener can capture it. List positions
                            // follow the order of the server's rows.
                            final ArrayList<EventItem> items = new ArrayList<>();
                            for (int i = 0; i < dataTable.length(); i++) {
                                JSONObject jsonrow = dataTable.getJSONObject(i);
                                // Each row must supply all five keys. One missing key throws, is
                                // caught below, and no list is shown.
                                items.add(new EventItem(jsonrow.getString("EventEntryID"), jsonrow.getString("EventName"), jsonrow.getString("EventTime"), jsonrow.getString("BookingEndTime"), jsonrow.getString("BookingStartTime")));
                            }

                            UpcomingEventlistAdapter upcomingeventlist = new UpcomingEventlistAdapter(items, new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    // position indexes into the same list the adapter was built
                                    // from, so the stored id matches the tapped row.
                                    SelectedEventID = items.get(position).GetEventID();

                                    SelectedEventName = items.get(position).GetEventName();

                                    // Started after both fields are set, because the task reads
                                    // them when it runs.
                                    new EventJoining_CheckBookingEndTime().execute();

                                }
                            });

                            // A fresh adapter replaces the previous one on each resume, so the
                            // list shows only the latest fetch.
                            rvmain.setAdapter(upcomingeventlist);
                        } catch (Exception ex) {
                            showAlertDialog(UpcomingEventsActivity.this, "Error", ex.getMessage(), false);
                        }
                    }
                } else {
                    showAlertDialog(UpcomingEventsActivity.this, "Caution", result, false);
                }
            } else {
                if (r.toLowerCase().contains("failed to connect") || r.toLowerCase().contains("filenotfoundexception") || r.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(UpcomingEventsActivity.this, " Error on GetUpcomingEvents", "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(UpcomingEventsActivity.this, " Error on GetUpcomingEvents", r, false);
                }
            }


        }
    }
}
