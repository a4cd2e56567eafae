/*
 * Shows the logged-in party's bill ledger, filtered by bill type, bill number and a date range,
 * with totals and a tap-through to detail screens. On creation it wires the filter widgets and
 * then runs GetBillHistoryForStart, whose response fills the list and also sets the date range
 * from the server's year, month and day. Search runs GetBillHistory, which reads the filter
 * widgets in onPreExecute and turns them into clause strings. It posts these with the selected
 * connection's server and database through Service, then hands the returned "dt" array to
 * Assigndata. Both tasks share the progress dialog, the BillType field and the two calendars, and
 * showAlertDialog is their common error path.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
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

public class LedgerActivity extends AppCompatActivity {
    TextView tvmaintitle,tvbilltype,tvbilldate,tvbilldateto;
    EditText etbillno;
    ImageButton btnSearch;
    CheckBox chkclearbilltype,chkcleardate;
    /**
     * One progress dialog shared by both tasks: each onPreExecute shows it, and it is hidden
     * either after Assigndata finishes or by showAlertDialog.
     */
    private ProgressDialog dialog;
    SpinnerDialog singleSelectDailogBillType;
    RecyclerView rvhistory;
    Vibrator vibe;
    TextView tvtotalrecords,tvtotalamount;
    /**
     * Selected bill type name, where empty means no type filter. The spinner dialog sets it,
     * chkclearbilltype empties it, and both tasks read it.
     */
    String BillType="";
    /**
     * Rows currently shown. Assigndata replaces it with a new list on each load, and the item
     * click handler indexes into it by adapter position.
     */
    ArrayList<BillModel> arraylistOfBill =new ArrayList<>();
    /**
     * These keep the last picked or server-set dates so each picker reopens on them. The search
     * filters read the label text, not these calendars.
     */
    final Calendar myCalendarBillDateFrom = Calendar.getInstance();
    final Calendar myCalendarBillDateTo = Calendar.getInstance();
    ArrayList<ListModelForSingleSelect> arraylistOfBillType =new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ledger);
        // The progress dialog must exist before GetBillHistoryForStart runs below, because that
        // task's onPreExecute shows it.
        try {
            dialog = new ProgressDialog(LedgerActivity.this);
            dialog.setMessage("please wait...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            tvmaintitle= findViewById(R.id.tvmaintitle);
            tvbilltype= findViewById(R.id.tvbilltype);
            etbillno= findViewById(R.id.etbillno);
            tvbilldate= findViewById(R.id.tvbilldate);
            tvbilldateto= findViewById(R.id.tvbilldateto);
            btnSearch= findViewById(R.id.btnSearch);
            tvtotalrecords= findViewById(R.id.tvtotalrecords);
            rvhistory= findViewById(R.id.rvhistory);
            chkclearbilltype= findViewById(R.id.chkclearcu);
            chkcleardate= findViewById(R.id.chkcleardate);
            tvtotalamount= findViewById(R.id.tvtotalamount);
            // The box acts as a clear button. Checking it calls toggle, which unchecks it and
            // fires this listener again, so the box always ends unchecked with the type and its
            // label empty.
            chkclearbilltype.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    BillType="";
                    if(chkclearbilltype.isChecked()){
                        chkclearbilltype.toggle();
                    }
                    tvbilltype.setText("");
                }
            });
            // Same clear-button pattern for dates. Only the labels are emptied, which drops both
            // bounds from the next search, while the calendars keep their last values.
            chkcleardate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(chkcleardate.isChecked()){
                        chkcleardate.toggle();
                    }
                    tvbilldate.setText("");
                    tvbilldateto.setText("");
                }
            });
            // Writes the picked date into the from-calendar and refreshes its label. DatePicker
            // months are 0-based like Calendar months, so no adjustment is needed.
            final DatePickerDialog.OnDateSetListener VoucherDateFrom = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    myCalendarBillDateFrom.set(Calendar.YEAR, year);
                    myCalendarBillDateFrom.set(Calendar.MONTH, monthOfYear);
                    myCalendarBillDateFrom.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateLabelBillDateFrom();
                }
            };
            // Opens the picker on the from-calendar's current value, which is the current date
            // until the initial load sets it.
            tvbilldate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int year = myCalendarBillDateFrom.get(Calendar.YEAR);
                    int month = myCalendarBillDateFrom.get(Calendar.MONTH);
                    int day = myCalendarBillDateFrom.get(Calendar.DAY_OF_MONTH);
                    new DatePickerDialog(LedgerActivity.this, VoucherDateFrom, year, month, day).show();
                }
            });
            // Works the same way as the from-date listener, for the upper bound.
            final DatePickerDialog.OnDateSetListener VoucherDateTo = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    myCalendarBillDateTo.set(Calendar.YEAR, year);
                    myCalendarBillDateTo.set(Calendar.MONTH, monthOfYear);
                    myCalendarBillDateTo.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateLabelBillDateTo();
                }
            };
            tvbilldateto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int year = myCalendarBillDateTo.get(Calendar.YEAR);
                    int month = myCalendarBillDateTo.get(Calendar.MONTH);
                    int day = myCalendarBillDateTo.get(Calendar.DAY_OF_MONTH);
                    new DatePickerDialog(LedgerActivity.this, VoucherDateTo, year, month, day).show();
                }
            });
            // Fixed choices for the bill type spinner. ID and Name are equal here, and only Name
            // is used as the filter value.
            arraylistOfBillType =new ArrayList<>();
            ListModelForSingleSelect objListModelForSingleSelect =new ListModelForSingleSelect();
            objListModelForSingleSelect.ID="DineInn";objListModelForSingleSelect.Name="DineInn";arraylistOfBillType.add(objListModelForSingleSelect);
            objListModelForSingleSelect =new ListModelForSingleSelect();
            objListModelForSingleSelect.ID="TakeAway";objListModelForSingleSelect.Name="TakeAway";arraylistOfBillType.add(objListModelForSingleSelect);
            objListModelForSingleSelect =new ListModelForSingleSelect();
            objListModelForSingleSelect.ID="Auditorium";objListModelForSingleSelect.Name="Auditorium";arraylistOfBillType.add(objListModelForSingleSelect);
            objListModelForSingleSelect =new ListModelForSingleSelect();
            objListModelForSingleSelect.ID="Bakery";objListModelForSingleSelect.Name="Bakery";arraylistOfBillType.add(objListModelForSingleSelect);
            objListModelForSingleSelect =new ListModelForSingleSelect();
            objListModelForSingleSelect.ID="Event";objListModelForSingleSelect.Name="Event";arraylistOfBillType.add(objListModelForSingleSelect);
            singleSelectDailogBillType = new SpinnerDialog(LedgerActivity.this, arraylistOfBillType,"BillType Search");
            // Picking an item stores its Name in BillType for the next search and shows it in the
            // label.
            singleSelectDailogBillType.bindOnSpinerListener(new OnSpinerItemClick() {
                @Override
                public void onClick(ListModelForSingleSelect item) {
                    BillType=item.Name;
                    tvbilltype.setText(item.Name);
                }
            });
            tvbilltype.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    singleSelectDailogBillType.showSpinerDialog();
                }
            });
            // The initial load starts after all views and listeners exist, because its
            // onPostExecute writes the date labels and the list.
            new GetBillHistoryForStart().execute();
            // Each click builds a fresh GetBillHistory, because an AsyncTask instance can be
            // executed only once.
            btnSearch.setOnClickListener(view->SearchData());
        } catch (Exception ex) {
            showAlertDialog(LedgerActivity.this,"Error on Create ",ex.getMessage(),false);
        }
    }
    /**
     * Formats with Locale.US so month abbreviations stay English on any device language. For
     * example, day 5 of month index 2 shows as "05-Mar-" followed by the four-digit year.
     * GetBillHistory sends this label text as the lower date bound.
     */
    private void updateLabelBillDateFrom() {
        String myFormat = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvbilldate.setText(sdf.format(myCalendarBillDateFrom.getTime()));
    }
    /**
     * Same format for the upper-bound label, which GetBillHistory sends as the upper date bound.
     */
    private void updateLabelBillDateTo() {
        String myFormat = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvbilldateto.setText(sdf.format(myCalendarBillDateTo.getTime()));
    }
    /**
     * These lifecycle overrides only call the superclass, so nothing reloads on return and the
     * list keeps the last loaded results.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Rebuilds the list from the server's "dt" array, where each object must hold BillMakingID,
     * YearlyBillTypeWiseBillNo, BillTime, BillType and NetBill, read as strings. A new layout
     * manager and adapter are set on every call, replacing what was shown. An empty array gives
     * "Total Records: 0" and a total of 0.0.
     */
    private void Assigndata(JSONArray dt)
    {
        try {
            arraylistOfBill =new ArrayList<>();
            double totalamount=0d;
            // NetBill must parse as a double. For example, rows with "120.5" and "80" give "Total
            // Amount: 200.5". A missing key or an amount that won't parse throws and ends in the
            // error alert below.
            for (int i=0;i<dt.length();i++) {
                JSONObject jsonDataGridModelObject= dt.getJSONObject(i);
                BillModel objBillModel =new BillModel();
                objBillModel.BillMakingID=jsonDataGridModelObject.getString("BillMakingID");
                objBillModel.YearlyBillTypeWiseBillNo=jsonDataGridModelObject.getString("YearlyBillTypeWiseBillNo");
                objBillModel.BillTime=jsonDataGridModelObject.getString("BillTime");
                objBillModel.BillType=jsonDataGridModelObject.getString("BillType");
                objBillModel.NetBill=jsonDataGridModelObject.getString("NetBill");
                arraylistOfBill.add(objBillModel);
                totalamount=totalamount+Double.parseDouble(jsonDataGridModelObject.getString("NetBill"));
            }
            tvtotalamount.setText("Total Amount: "+String.valueOf(totalamount));
            LinearLayoutManager layoutManager = new LinearLayoutManager(LedgerActivity.this, LinearLayoutManager.VERTICAL, false);
            rvhistory.setLayoutManager(layoutManager);
            BillHistoryAdapter billHistoryAdapter = new BillHistoryAdapter(arraylistOfBill,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A 60 ms vibration gives touch feedback before a detail screen opens.
                            vibe.vibrate(60);
                            // Event rows open the event screen, passing the bill's ID as EventID,
                            // its bill number as EventName, and FromLedger "1". All other types
                            // open the ledger detail screen with the row's five fields.
                            if(arraylistOfBill.get(position).BillType.equals("Event")){
                                Intent detailIntent = new Intent(LedgerActivity.this, EventDetailsActivity.class);
                                detailIntent.putExtra("EventID", arraylistOfBill.get(position).BillMakingID);
                                detailIntent.putExtra("EventName", arraylistOfBill.get(position).YearlyBillTypeWiseBillNo);
                                detailIntent.putExtra("FromLedger", "1");
                                startActivity(detailIntent);
                            }else {
                                Intent detailIntent = new Intent(LedgerActivity.this, LedgerDetailActivity.class);
                                detailIntent.putExtra("BillMakingID", arraylistOfBill.get(position).BillMakingID);
                                detailIntent.putExtra("BillNo", arraylistOfBill.get(position).YearlyBillTypeWiseBillNo);
                                detailIntent.putExtra("BillTime", arraylistOfBill.get(position).BillTime);
                                detailIntent.putExtra("BillType", arraylistOfBill.get(position).BillType);
                                detailIntent.putExtra("NetBill", arraylistOfBill.get(position).NetBill);
                                startActivity(detailIntent);
                            }
                        }
                    });
            rvhistory.setAdapter(billHistoryAdapter);
            // The record count comes from the rebuilt list, so it matches the rows just bound.
            tvtotalrecords.setText("Total Records: "+String.valueOf(arraylistOfBill.size()));
        }catch (Exception e)
        {
            showAlertDialog(LedgerActivity.this,"Error",e.getMessage(),false);
        }
    }
    /**
     * Clicks already arrive on the UI thread, where runOnUiThread runs the block at once. The task
     * has to start on that thread, because AsyncTask calls onPreExecute there and this one reads
     * views.
     */
    private void SearchData() {
        try {
            LedgerActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    new GetBillHistory().execute();
                }
            });

        } catch (Exception ex) {
            showAlertDialog(LedgerActivity.this,"Error on Search ",ex.getMessage(),false);
        }
    }
    /**
     * Common error path. It runs on the UI thread so background code can call it. It hides the
     * progress dialog if it is showing, then shows the title and message. status picks the success
     * or fail icon, though every call here passes false. OK only closes the alert.
     */
    private void showAlertDialog(Context context,String title, String message, Boolean status) {
        LedgerActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                if(dialog.isShowing())
                {
                    dialog.dismiss();
                }
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                if (status) {
                    alertDialog.setIcon(R.drawable.successnew);
                } else {
                    alertDialog.setIcon(R.drawable.fail);
                }
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.show();
            }
        });
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    ////////////////GetBillHistory Retrival////////////////
    public  class GetBillHistory extends AsyncTask<String,String,String> {
        /**
         * A new instance is made per click, so these clause strings start empty and never carry
         * over from an earlier search. result holds the server's "Error" text, which is empty on
         * success.
         */
        String ErrorMessage ="";
        Boolean isSuccess = false;
        String result="";
        JSONArray dataTable;
        String WhereClause="";
        String BillNo="";
        String PartyID="";
        String DateWhereEvent="";
        @Override
        public void onPreExecute()
        {
            // Shows the shared progress dialog, then reads every filter from the views here, on
            // the UI thread, before the background step runs.
            LedgerActivity.this.dialog.show();
            // Uses the first login entry's party, so the login list must not be empty.
            PartyID=General.arrayListLogin.get(0).PartyId;
            // The bill number must parse as an int. For example, "007" becomes " and
            // YearlyBillTypeWiseBillNo=7". It is kept in BillNo, separate from WhereClause.
            if(!etbillno.getText().toString().isEmpty()){
                BillNo=" and YearlyBillTypeWiseBillNo="+String.valueOf(Integer.parseInt(etbillno.getText().toString()));
            }
            // Each filter appends an " and ..." fragment, so an empty string means no filter on
            // that field. For example, type Bakery alone gives " and
            // gen_BillMaking.BillType='Bakery'", and any date fragments follow it.
            if(!BillType.isEmpty()){
                WhereClause=WhereClause+" and gen_BillMaking.BillType='"+BillType+"'";
            }
            // Date bounds go into two strings: WhereClause compares BillTime and DateWhereEvent
            // compares EventEntry.StartDate. Both use the label text in dd-MMM-yyyy form, both
            // bounds are inclusive, and either may be absent.
            if(!tvbilldate.getText().toString().isEmpty()){
                WhereClause=WhereClause+" and Convert(Date,BillTime)>='"+tvbilldate.getText().toString()+"'";
                DateWhereEvent=DateWhereEvent+" and Convert(Date,EventEntry.StartDate)>='"+tvbilldate.getText().toString()+"'";
            }
            if(!tvbilldateto.getText().toString().isEmpty()){
                WhereClause=WhereClause+" and Convert(Date,BillTime)<='"+tvbilldateto.getText().toString()+"'";
                DateWhereEvent=DateWhereEvent+" and Convert(Date,EventEntry.StartDate)<='"+tvbilldateto.getText().toString()+"'";
            }
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                ErrorMessage ="";
                Service objService = new Service();
                BillHistoryModel objBillHistoryModel = new BillHistoryModel();
                ConnectionModel objConnectionModel = General.connectionModels.get(General.SelectedConnection);
                objBillHistoryModel.DBName = objConnectionModel.getDefaultDB();
                objBillHistoryModel.ServerName = objConnectionModel.getServerName();
                objBillHistoryModel.WhereClause = WhereClause;
                objBillHistoryModel.BillNo = BillNo;
                objBillHistoryModel.PartyID = PartyID;
                objBillHistoryModel.DateWhereEvent = DateWhereEvent;
                objBillHistoryModel.BillType = BillType;
                String jsonObjectJson = new Gson().toJson(objBillHistoryModel);
                JSONObject jsonObject = objService.ExecuteAnyQuery(jsonObjectJson, "/Product/GetBillHistory");
                result = jsonObject.getString("Error");
                dataTable = jsonObject.getJSONArray("dt");
                isSuccess = true;
            } catch (Exception ex)
            {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }
        @Override
        public void onPostExecute(String r)
        {
            // There are three outcomes. Success with an empty Error fills the list and hides the
            // dialog. Success with a non-empty Error shows that text as a caution. Failure shows
            // the exception text.
            if (isSuccess) {
                if(result.equals("")){
                    if(dataTable!=null){
                        try {
                            Assigndata(dataTable);
                            dialog.dismiss();
                        } catch (Exception e) {
                            showAlertDialog(LedgerActivity.this,"Error",e.getMessage(),false);
                        }
                    }
                }
                else{
                    showAlertDialog(LedgerActivity.this,"Caution",result,false);
                }
            } else {
                // The message is the exception's toString, which starts with its class name. So
                // "java.net.UnknownHostException: ..." lowercased matches here and gets the
                // generic connect message, while other failures show the raw text.
                if(r.toLowerCase().contains("failed to connect") || r.toLowerCase().contains("filenotfoundexception")|| r.toLowerCase().contains("unknownhostexception")  ){
                    showAlertDialog(LedgerActivity.this," Error on GetBillHistory","Unable to Connect Server, Please Try again",false);
                }
                else{
                    showAlertDialog(LedgerActivity.this," Error on GetBillHistory",r,false);
                }
            }
        }
    }
    /**
     * Initial load. It sends empty clause strings with the current BillType, which is empty at
     * startup, to "/Product/GetBillHistoryForStart". That endpoint also returns Year, Month and
     * Day, which set the date filters.
     */
    public  class GetBillHistoryForStart extends AsyncTask<String,String,String> {
        String ErrorMessage ="";
        Boolean isSuccess = false;
        String result="";
        JSONArray dataTable;
        String PartyID="";
        String Year="";
        String Month="";
        String Day="";
        @Override
        public void onPreExecute()
        {
            LedgerActivity.this.dialog.show();
            PartyID=General.arrayListLogin.get(0).PartyId;
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                ErrorMessage ="";
                Service objService = new Service();
                BillHistoryModel objBillHistoryModel = new BillHistoryModel();
                ConnectionModel objConnectionModel = General.connectionModels.get(General.SelectedConnection);
                objBillHistoryModel.DBName = objConnectionModel.getDefaultDB();
                objBillHistoryModel.ServerName = objConnectionModel.getServerName();
                objBillHistoryModel.WhereClause = "";
                objBillHistoryModel.BillNo = "";
                objBillHistoryModel.PartyID = PartyID;
                objBillHistoryModel.DateWhereEvent = "";
                objBillHistoryModel.BillType = BillType;
                String jsonObjectJson = new Gson().toJson(objBillHistoryModel);
                JSONObject jsonObject = objService.ExecuteAnyQuery(jsonObjectJson, "/Product/GetBillHistoryForStart");
                result = jsonObject.getString("Error");
                // Year, Month and Day arrive as strings and are parsed only in onPostExecute, so a
                // bad value shows up there through the error alert.
                Year = jsonObject.getString("Year");
                Month = jsonObject.getString("Month");
                Day = jsonObject.getString("Day");
                dataTable = jsonObject.getJSONArray("dt");
                isSuccess = true;
            } catch (Exception ex)
            {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }
        @Override
        public void onPostExecute(String r)
        {
            if (isSuccess) {
                if(result.equals("")){
                    if(dataTable!=null){
                        try {
                            // The from-date becomes the first of the server's month. Month comes
                            // 1-based, so "3" is stored as Calendar month 2.
                            myCalendarBillDateFrom.set(Calendar.YEAR, Integer.parseInt(Year));
                            myCalendarBillDateFrom.set(Calendar.MONTH, Integer.parseInt(Month)-1);  //Jan=0,Feb=1....
                            myCalendarBillDateFrom.set(Calendar.DAY_OF_MONTH, 1);
                            updateLabelBillDateFrom();

                            // The to-date takes the server's year, month and day. For example,
                            // Month "3" and Day "17" make the range run from March 1st to March
                            // 17th. The labels are set before the list, so a later search uses
                            // this range unless it is cleared.
                            myCalendarBillDateTo.set(Calendar.YEAR, Integer.parseInt(Year));
                            myCalendarBillDateTo.set(Calendar.MONTH, Integer.parseInt(Month)-1);
                            myCalendarBillDateTo.set(Calendar.DAY_OF_MONTH, Integer.parseInt(Day));
                            updateLabelBillDateTo();
                            Assigndata(dataTable);
                            dialog.dismiss();
                        } catch (Exception e) {
                            showAlertDialog(LedgerActivity.this,"Error",e.getMessage(),false);
                        }
                    }
                }
                else{
                    showAlertDialog(LedgerActivity.this,"Caution",result,false);
                }
            } else {
                // Same connect-error check as GetBillHistory. The alert title also names
                // GetBillHistory for this task.
                if(r.toLowerCase().contains("failed to connect") || r.toLowerCase().contains("filenotfoundexception")|| r.toLowerCase().contains("unknownhostexception")  ){
                    showAlertDialog(LedgerActivity.this," Error on GetBillHistory","Unable to Connect Server, Please Try again",false);
                }
                else{
                    showAlertDialog(LedgerActivity.this," Error on GetBillHistory",r,false);
                }
            }
        }
    }
    /**
     * Request body for both tasks. Gson serializes these public fields by name, so renaming one
     * changes the JSON key the endpoint receives. Every field starts as an empty string, so unset
     * filters are sent as "" rather than left out as nulls.
     */
    public  class BillHistoryModel
    {
        public String DBName="";
        public String ServerName="";
        public String BillNo="";
        public String WhereClause="";
        public String PartyID="";
        public String DateWhereEvent="";
        public String BillType="";
    }
}
