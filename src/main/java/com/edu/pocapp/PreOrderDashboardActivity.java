/*
 * Shows the logged-in party's pre-orders for a from/to date range, and lets the user open one or
 * start a new one. On create it wires up the date pickers and buttons, then runs
 * GetOrderHistoryForStart. That task fetches the list along with a server-supplied year, month and
 * day, and sets the range to run from the first of that month to that day. Search runs
 * GetPreOrderHistory, which turns the two displayed dates into a condition string. Both tasks pass
 * their JSON rows to Assigndata, which rebuilds the RecyclerView. Tapping a row stores its ID in
 * PreOrderID and runs GetPreOrderDetail, which fills General.preOrderValues and
 * General.CurrentSelectedProducts and then opens the detail screen.
 */
package com.edu.pocapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreOrderDashboardActivity extends AppCompatActivity {

    /**
     * These calendars seed each picker's starting date and are overwritten by the start task. Only
     * the reference is final; the calendar fields are changed in place.
     */
    final Calendar myCalendarOrderDateFrom = Calendar.getInstance();
    final Calendar myCalendarOrderDateTo = Calendar.getInstance();
    /**
     * GetPreOrderHistory reads the date labels' text, not the calendars. An empty label means no
     * bound on that side.
     */
    TextView tvorderdatefrom, tvmaintitle, tvorderdateto, tvtotalrecords;
    ImageButton btnSearch;
    Button btn_newpreorder;

    RecyclerView rvhistory;

    CheckBox chkcleardate;
    Vibrator vibe;
    /**
     * One progress dialog is shared by all three background tasks and by showAlertDialog, which
     * dismisses it before showing any message.
     */
    private ProgressDialog dialog;
    /**
     * Holds the ID of the row last tapped. The item click handler sets it just before
     * GetPreOrderDetail runs, and that task's doInBackground reads it.
     */
    String PreOrderID = "";
    /**
     * Holds the rows currently shown. Assigndata replaces this list object on every load, and the
     * item click handler indexes into it by adapter position.
     */
    ArrayList<PreOrderitemModel> arraylistOfitem = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_order_dashboard);
        try {
            // The dialog cannot be cancelled, so the user cannot interact while a request runs.
            // Every path out of a task has to dismiss it, either directly or through
            // showAlertDialog.
            dialog = new ProgressDialog(this);
            dialog.setMessage("please wait...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            tvmaintitle = findViewById(R.id.tvmaintitle);
            tvorderdatefrom = findViewById(R.id.tvorderdatefrom);
            tvorderdateto = findViewById(R.id.tvorderdateto);
            tvtotalrecords = findViewById(R.id.tvtotalrecords);
            btnSearch = findViewById(R.id.btnSearch);
            rvhistory = findViewById(R.id.rvhistory);
            chkcleardate = findViewById(R.id.chkcleardate);
            btn_newpreorder = findViewById(R.id.btn_newpreorder);

            // The checkbox works as a clear button: it unchecks itself and empties both date fields
            chkcleardate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // toggle() fires this listener again with the box unchecked. That second pass
                    // skips the toggle and clears the labels again, so the box always ends up
                    // unchecked and both bounds empty.
                    if (chkcleardate.isChecked()) {
                        chkcleardate.toggle();
                    }
                    tvorderdatefrom.setText("");
                    tvorderdateto.setText("");
                }
            });

            final DatePickerDialog.OnDateSetListener VoucherDateFrom = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {

                    // Picker months are zero-based, like Calendar.MONTH, so they are stored
                    // unchanged before the label is reformatted.
                    myCalendarOrderDateFrom.set(Calendar.YEAR, year);
                    myCalendarOrderDateFrom.set(Calendar.MONTH, monthOfYear);
                    myCalendarOrderDateFrom.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateLabelOrderDateFrom();
                }
            };
            tvorderdatefrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the picker at the calendar's current value, so after the start load it
                    // opens at the first of the server's month.
                    new DatePickerDialog(PreOrderDashboardActivity.this, VoucherDateFrom, myCalendarOrderDateFrom
                            .get(Calendar.YEAR), myCalendarOrderDateFrom.get(Calendar.MONTH),
                            myCalendarOrderDateFrom.get(Calendar.DAY_OF_MONTH)).show();
                }
            });


            final DatePickerDialog.OnDateSetListener VoucherDateTo = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {

                    myCalendarOrderDateTo.set(Calendar.YEAR, year);
                    myCalendarOrderDateTo.set(Calendar.MONTH, monthOfYear);
                    myCalendarOrderDateTo.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateLabelOrderDateTo();
                }
            };
            tvorderdateto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new DatePickerDialog(PreOrderDashboardActivity.this, VoucherDateTo, myCalendarOrderDateTo
                            .get(Calendar.YEAR), myCalendarOrderDateTo.get(Calendar.MONTH),
                            myCalendarOrderDateTo.get(Calendar.DAY_OF_MONTH)).show();
                }
            });




            // The initial load runs once per activity creation. It also fills both date labels, so
            // a later Search without edits reuses the range the server chose.
            new GetOrderHistoryForStart().execute();


            btnSearch.setOnClickListener(view -> {
                SearchData();
            });
            btn_newpreorder.setOnClickListener(view -> {
                // Resets the shared state so the new pre-order screen does not inherit header
                // values or products from an order opened earlier.
                General.preOrderValues = new PreOrderValues();
                General.CurrentSelectedProducts = new ArrayList<>();
                Intent intent = new Intent(PreOrderDashboardActivity.this, PreOrderActivity.class);
                startActivity(intent);
            });


        } catch (Exception ex) {
            // Any exception during setup ends onCreate here; listeners attached before the failure
            // stay in place.
            showAlertDialog(PreOrderDashboardActivity.this, "Error on Create ", ex.getMessage(), false);
            return;
        }
    }

    /**
     * The pattern gives a two-digit day, a three-letter month and a four-digit year: day 5 of
     * March becomes "05-Mar-" followed by the year. Locale.US keeps the month abbreviation in
     * English whatever the device locale, and this exact text goes into the server date condition.
     */
    private void updateLabelOrderDateFrom() {
        String myFormat = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvorderdatefrom.setText(sdf.format(myCalendarOrderDateFrom.getTime()));
    }

    private void updateLabelOrderDateTo() {
        String myFormat = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvorderdateto.setText(sdf.format(myCalendarOrderDateTo.getTime()));
    }

    /**
     * Every JSON object must have PreOrderID, OrderDate, PreOrderType and PreOrderStatus, or
     * getString throws. In that case the error alert is shown and the record count and adapter are
     * not updated. An empty array gives an empty list and "Total Records: 0".
     */
    private void Assigndata(JSONArray dt) {
        try {
            arraylistOfitem = new ArrayList<>();
            for (int i = 0; i < dt.length(); i++) {
                JSONObject jsonObject = dt.getJSONObject(i);
                PreOrderitemModel myitemModel = new PreOrderitemModel();
                myitemModel.PreOrderID = jsonObject.getString("PreOrderID");
                myitemModel.OrderDate = jsonObject.getString("OrderDate");
                myitemModel.PreOrderType = jsonObject.getString("PreOrderType");
                myitemModel.PreOrderStatus = jsonObject.getString("PreOrderStatus");
                arraylistOfitem.add(myitemModel);
            }

            // Each load creates a new layout manager and adapter rather than updating the existing
            // adapter.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            rvhistory.setLayoutManager(linearLayoutManager);
            PreOrderHistoryAdapter adapter = new PreOrderHistoryAdapter(arraylistOfitem, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes arraylistOfitem, which is the same list object given to
                    // this adapter, so each position matches the row tapped.
                    vibe.vibrate(60);
                    // The shared state is reset before the detail task appends products to it.
                    // Without this, products from orders opened earlier would pile up in
                    // General.CurrentSelectedProducts.
                    General.preOrderValues = new PreOrderValues();
                    General.CurrentSelectedProducts = new ArrayList<>();
                    PreOrderID = arraylistOfitem.get(i).PreOrderID;
                    new GetPreOrderDetail().execute();
                }
            });
            rvhistory.setAdapter(adapter);
            tvtotalrecords.setText("Total Records: " + String.valueOf(arraylistOfitem.size()));
        } catch (Exception ex) {
            showAlertDialog(PreOrderDashboardActivity.this, "Error", ex.getMessage(), false);
        }
    }

    private void SearchData(){
        try {
            // AsyncTask.execute has to be called on the main thread. SearchData is called from a
            // click listener, which already runs there, so runOnUiThread runs the Runnable at
            // once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new GetPreOrderHistory().execute();
                }
            });
        }catch (Exception ex){
            showAlertDialog(PreOrderDashboardActivity.this,"Error on Search ",ex.getMessage(),false);
        }
    }
    /**
     * This is the request body for both history endpoints. Gson serialises its public fields under
     * these exact names, so renaming a field changes the JSON the server receives.
     */
    public class PreOrderHistoryModel {
        public String DBName;
        public String ServerName;
        public String PartyID;
        public String DateWhere;

        public PreOrderHistoryModel() {
            DBName = "";
            ServerName = "";
            PartyID = "";
            DateWhere = "";
        }
    }

    /**
     * Runs a search: onPreExecute reads the labels on the UI thread, doInBackground posts to
     * /Product/GetOrderHistory, and onPostExecute shows the result or reports the error. Each
     * search builds a new instance, so DateWhere starts empty every time.
     */
    public class GetPreOrderHistory extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";
        JSONArray dataTable;
        String PartyID = "";
        String DateWhere = "";

        @Override
        public void onPreExecute() {
            dialog.show();
            // Requires General.arrayListLogin to hold at least one entry; the first entry supplies
            // the party filter.
            PartyID = General.arrayListLogin.get(0).PartyId;
            // Date filter sent to the server as an SQL condition fragment
            if (!tvorderdatefrom.getText().toString().isEmpty()) {
                // With only the from-label set, only the >= condition is appended. With both
                // labels empty, an empty string is sent and no date filter applies.
                DateWhere += " and Convert(Date,EntryDate)>='" + tvorderdatefrom.getText().toString() + "'";
            }
            if (!tvorderdateto.getText().toString().isEmpty()) {
                DateWhere += " and Convert(Date,EntryDate)<='" + tvorderdateto.getText().toString() + "'";
            }
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                ErrorMessage = "";
                Service service = new Service();
                PreOrderHistoryModel preOrderHistoryModel = new PreOrderHistoryModel();
                // The database and server names of the selected connection travel inside the
                // request body.
                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);
                preOrderHistoryModel.DBName = connectionModel.getDefaultDB();
                preOrderHistoryModel.ServerName = connectionModel.getServerName();
                preOrderHistoryModel.PartyID = PartyID;
                preOrderHistoryModel.DateWhere = DateWhere;
                String DataToSend = new Gson().toJson(preOrderHistoryModel);
                JSONObject ResponseObject = service.ExecuteAnyQuery(DataToSend, "/Product/GetOrderHistory");
                // The response must carry "Error" and "dt". A missing key throws and goes down the
                // failure path with the exception text. An empty "Error" means success.
                result = ResponseObject.getString("Error");
                dataTable = ResponseObject.getJSONArray("dt");
                isSuccess = true;
            } catch (Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            // Returns the error text, which is empty on success; onPostExecute receives it as s.
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String s) {
            if (isSuccess) {
                // A non-empty server Error is shown as a caution, and the list currently displayed
                // is left unchanged.
                if (result.equals("")) {
                    if (dataTable != null) {
                        try {
                            Assigndata(dataTable);
                            // The progress dialog is dismissed only after the list is bound. If
                            // binding throws, showAlertDialog dismisses it instead.
                            dialog.dismiss();
                        } catch (Exception ex) {
                            showAlertDialog(PreOrderDashboardActivity.this, "Error", ex.getMessage(), false);
                        }
                    }
                } else {
                    showAlertDialog(PreOrderDashboardActivity.this, "Caution", result, false);
                }
            } else {

                // The exception's toString includes its class name. Matching lowercased fragments
                // such as "unknownhostexception" therefore picks out connection failures and shows
                // a generic retry message. Any other error shows its raw text.
                if (s.toLowerCase().contains("failed to connect")
                        || s.toLowerCase().contains("filenotfoundexception")
                        || s.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(PreOrderDashboardActivity.this, " Error on GetBillHistory", "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(PreOrderDashboardActivity.this, " Error on GetBillHistory", s, false);
                }

            }
        }
    }


    /**
     * First dismisses the shared progress dialog, so a failed task never leaves the blocking
     * spinner up, then shows a one-button alert. status chooses the success or fail icon. The work
     * runs inside runOnUiThread, so this method can be called from any thread; on the main thread
     * it runs at once.
     */
    private void showAlertDialog(Context context, String Title, String message, Boolean status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle(Title);
                alertDialog.setMessage(message);
                if (status) {
                    alertDialog.setIcon(R.drawable.successnew);
                } else {
                    alertDialog.setIcon(R.drawable.fail);
                }
                // The OK handler is empty; pressing the button simply closes the alert.
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.show();
            }
        });

    }


    /**
     * Runs the initial load. It uses the same request shape as GetPreOrderHistory but with no date
     * condition, and posts to /Product/GetOrderHistoryForStart. Its response also carries Year,
     * Month and Day, which set the displayed range.
     */
    public class GetOrderHistoryForStart extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";
        JSONArray dataTable;
        String PartyID = "";
        String Year = "";
        String Month = "";
        String Day = "";

        @Override
        public void onPreExecute() {
            dialog.show();
            PartyID = General.arrayListLogin.get(0).PartyId;
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                ErrorMessage = "";
                Service service = new Service();
                PreOrderHistoryModel preOrderHistoryModel = new PreOrderHistoryModel();
                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);
                preOrderHistoryModel.DBName = connectionModel.getDefaultDB();
                preOrderHistoryModel.ServerName = connectionModel.getServerName();
                preOrderHistoryModel.PartyID = PartyID;
                preOrderHistoryModel.DateWhere = "";
                String DataToSend = new Gson().toJson(preOrderHistoryModel);
                JSONObject ResponseObject = service.ExecuteAnyQuery(DataToSend, "/Product/GetOrderHistoryForStart");
                result = ResponseObject.getString("Error");
                // These values are kept as strings and parsed later on the UI thread. A
                // non-numeric value throws there, the error alert is shown, and the list is not
                // bound.
                Year = ResponseObject.getString("Year");
                Month = ResponseObject.getString("Month");
                Day = ResponseObject.getString("Day");
                dataTable = ResponseObject.getJSONArray("dt");
                isSuccess = true;
            } catch (Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String s) {
            if (isSuccess) {
                if (result.equals("")) {
                    if (dataTable != null) {
                        try {
                            // The server's month is one-based while Calendar.MONTH is zero-based,
                            // hence the minus one. For example, Month "3" and Day "15" give a
                            // from-label of "01-Mar-…" and a to-label of "15-Mar-…", both in the
                            // returned year.
                            myCalendarOrderDateFrom.set(Calendar.YEAR, Integer.parseInt(Year));
                            myCalendarOrderDateFrom.set(Calendar.MONTH, (Integer.parseInt(Month)-1));
                            myCalendarOrderDateFrom.set(Calendar.DAY_OF_MONTH, 1);
                            updateLabelOrderDateFrom();
                            myCalendarOrderDateTo.set(Calendar.YEAR, Integer.parseInt(Year));
                            myCalendarOrderDateTo.set(Calendar.MONTH, (Integer.parseInt(Month)-1));
                            myCalendarOrderDateTo.set(Calendar.DAY_OF_MONTH, Integer.parseInt(Day));
                            updateLabelOrderDateTo();

                            // The labels are set before the list is bound, so a Search without
                            // edits queries this same range.
                            Assigndata(dataTable);
                            dialog.dismiss();
                        } catch (Exception ex) {
                            showAlertDialog(PreOrderDashboardActivity.this, "Error", ex.getMessage(), false);
                        }
                    }
                } else {
                    showAlertDialog(PreOrderDashboardActivity.this, "Caution", result, false);
                }
            } else {
                if (s.toLowerCase().contains("failed to connect")
                        || s.toLowerCase().contains("filenotfoundexception")
                        || s.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(PreOrderDashboardActivity.this, " Error on GetBillHistory", "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(PreOrderDashboardActivity.this, " Error on GetBillHistory", s, false);
                }

            }
        }
    }


    /**
     * This is the request body for /Product/PreOrder_Detail; its public field names become the
     * JSON keys.
     */
    public class PreOrderDetailModel {
        public String DBName;
        public String ServerName;
        public String PreOrderID;

        public PreOrderDetailModel() {
            DBName = "";
            ServerName = "";
            PreOrderID = "";
        }

    }

    /**
     * Posts PreOrderID, copies the returned header fields and product rows into General's shared
     * state, and then opens PreOrderDetail. The caller must reset General.preOrderValues and
     * General.CurrentSelectedProducts before executing, because this task only overwrites and
     * appends.
     */
    public class GetPreOrderDetail extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";
        JSONArray dataTable;
        JSONArray dtProduct;

        @Override
        public void onPreExecute() {
            dialog.show();
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                ErrorMessage = "";
                Service service = new Service();
                PreOrderDetailModel preOrderDetailModel = new PreOrderDetailModel();
                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);
                preOrderDetailModel.DBName = connectionModel.getDefaultDB();
                preOrderDetailModel.ServerName = connectionModel.getServerName();
                // Reads the outer PreOrderID field when the task runs; the click handler sets it
                // just before execute.
                preOrderDetailModel.PreOrderID = PreOrderID;
                String DataToSend = new Gson().toJson(preOrderDetailModel);
                JSONObject ResponseObject = service.ExecuteAnyQuery(DataToSend, "/Product/PreOrder_Detail");
                result = ResponseObject.getString("Error");
                dataTable = ResponseObject.getJSONArray("dt");
                // The response must include both "dt", the header rows, and "dt1", the product
                // rows; if either key is missing, the failure path is taken.
                dtProduct = ResponseObject.getJSONArray("dt1");

                isSuccess = true;
            } catch (Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String s) {
            if (isSuccess) {
                if (result.equals("")) {
                    if (dataTable != null) {
                        try {
                            // Each header row overwrites the same fields, so with several rows the
                            // last one wins. An empty array leaves the values freshly reset by the
                            // click handler.
                            for (int i = 0; i < dataTable.length(); i++) {
                                JSONObject jsonObject = dataTable.getJSONObject(i);
                                General.preOrderValues.Type = jsonObject.getString("PreOrderType");
                                General.preOrderValues.OrderDate = jsonObject.getString("OrderDate");
                                General.preOrderValues.Male = jsonObject.getString("Male");
                                General.preOrderValues.Female = jsonObject.getString("Female");
                                General.preOrderValues.Child = jsonObject.getString("Child");
                                General.preOrderValues.Childsmall = jsonObject.getString("ChildSmall");
                                General.preOrderValues.Description = jsonObject.getString("Description");
                            }
                            for (int a = 0; a < dtProduct.length(); a++) {
                                JSONObject obproduct = dtProduct.getJSONObject(a);
                                // Only the exact string "True" counts as true; any other spelling
                                // or value gives false.
                                boolean HalfQtyAllowed = obproduct.getString("HalfQtyAllowed").equals("True");
                                // The numeric fields arrive as strings and are parsed here. A
                                // malformed number throws, the alert is shown and the detail
                                // screen is not opened, but products added before the bad row stay
                                // in the shared list.
                                Product product = new Product(Integer.valueOf(obproduct.getString("ProductID")),
                                        obproduct.getString("ProductCode"),
                                        obproduct.getString("ProductName"),
                                        Integer.valueOf(obproduct.getString("CategoryID")),
                                        obproduct.getString("ProductCategoryTitle"),
                                        0,
                                        Double.valueOf(obproduct.getString("UnitPrice")),
                                        Double.valueOf(obproduct.getString("Qty")),
                                        false,
                                        "",
                                        HalfQtyAllowed);
                                General.CurrentSelectedProducts.add(product);
                            }
                            // The detail screen opens only after both loops finish without an
                            // exception.
                            dialog.dismiss();
                            Intent intent = new Intent(PreOrderDashboardActivity.this, PreOrderDetail.class);
                            startActivity(intent);
                        } catch (Exception ex) {
                            showAlertDialog(PreOrderDashboardActivity.this, "Error", ex.getMessage(), false);
                        }
                    }
                } else {
                    showAlertDialog(PreOrderDashboardActivity.this, "Caution", result, false);
                }
            } else {
                if (s.toLowerCase().contains("failed to connect")
                        || s.toLowerCase().contains("filenotfoundexception")
                        || s.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(PreOrderDashboardActivity.this, " Error on GetPreOrderDetail", "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(PreOrderDashboardActivity.this, " Error on GetPreOrderDetail", s, false);
                }

            }
        }
    }


    /**
     * Only delegates to the superclass; no views or state are rebuilt here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
