/*
 * Settles the bill for the selected order and splits its net amount among one or more party rows.
 * On creation it loads the order's gross amount from the server, then the order's saved party
 * rows; the second request is started from the first one's completion, so the split starts from
 * the loaded total. The rows live in pdetail, and each row's amount cell sits in textViewAmount at
 * the same index. The service-charge watcher, row additions and row removals recompute both. The
 * plus button looks up a party by P No and appends a row, a row's delete button removes it and
 * rebuilds the table, and the save buttons confirm and post everything in one request.
 */
package com.edu.pocapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks from the save, save-and-print and plus buttons itself through onClick.
 */
public class SaveBill extends AppCompatActivity implements View.OnClickListener {
    /**
     * Total, net and service-charge labels; BillSave sends their displayed text, not the double
     * fields, as GrossAmount, NetAmt and ServiceChargeAmt.
     */
    TextView tvtotalamount, tvnetamount, tvservicechargesamount;
    EditText etpno, etservicechargespercent, etremarks, etpnocount;
    /**
     * Shared by all four server tasks, each showing it in onPreExecute and dismissing it in
     * onPostExecute.
     */
    private ProgressDialog dialog;
    /**
     * Filled by SaveBill() only when there is more than one row; otherwise BillSave sends an empty
     * PNoDetail.
     */
    JSONArray jsonArrayForPNo;
    Vibrator vibe;
    TableLayout tablelayoutmain;
    TableRow tableRow,tableRow1;
    TableLayout.LayoutParams tableLayoutParams;
    TableRow.LayoutParams tableRowParams;
    /**
     * Amount cell of each row, indexed like pdetail and allocated with 100 slots when the rows are
     * first loaded, so the table holds at most 100 rows; written by SetCellText, DivideAmounts and
     * the service-charge watcher.
     */
    TextView[] textViewAmount;
    TextView textView;
    /**
     * Index of the row being built; AddTablePNo stores the amount cell at this index, so callers
     * keep it equal to the row's tag, and after loading or a removal it holds the last row's
     * index.
     */
    int CurrentRowNo = 0;
    /**
     * One entry per bill row; row 0 is built without a delete button, so it cannot be removed from
     * the table.
     */
    ArrayList<PNodetail> pdetail = new ArrayList<PNodetail>();
    EditText etmultiply;
    /**
     * GrossAmount comes from the server; NetAmount is GrossAmount plus the rounded service charge
     * and is the total that DivideAmounts splits.
     */
    double GrossAmount, ServiceChargesPercent, ServiceChargesAmount, NetAmount;
    Button btn_save_bill, btn_save_billprint;
    /**
     * 0 for plain save, 1 for save-and-print; sent to the server as BillPrint.
     */
    int Print=0;
    ImageButton btnplus;
    /**
     * Set by a row's delete button just before it clicks the row, so the row's listener removes
     * the row only for that button and ignores other taps on the row.
     */
    boolean rowclick = false;
    float  CellTextSize=14;
    Boolean LastRow=false;
    /**
     * 1 while the name cell is built, which makes SetCellText wrap it at a fixed width; 0 for
     * every other cell.
     */
    int width = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_bill);
        try {
            vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Not cancelable by back or outside touch, so the dialog stays up until the running
            // task's onPostExecute dismisses it.
            dialog = new ProgressDialog(this);
            dialog.setMessage("please wait...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            btn_save_bill = findViewById(R.id.btn_save_bill);
            etremarks = findViewById(R.id.etremarks);
            etpnocount = findViewById(R.id.etpnocount);
            // The P No count is display only: it takes no focus, keys or cursor and is set from
            // code whenever rows change.
            etpnocount.setFocusable(false);
            etpnocount.setEnabled(false);
            etpnocount.setCursorVisible(false);
            etpnocount.setKeyListener(null);
            tvtotalamount = findViewById(R.id.tvtotalamount);

            etservicechargespercent = findViewById(R.id.etservicechargespercent);
            tvservicechargesamount = findViewById(R.id.tvservicechargesamount);

            tvnetamount = findViewById(R.id.tvnetamount);
            btn_save_bill.setOnClickListener(this);

            etpno = findViewById(R.id.etpno);
            etmultiply = findViewById(R.id.etmultiply);
            btnplus = findViewById(R.id.btnplus);
            btnplus.setOnClickListener(this);
            btn_save_billprint = findViewById(R.id.btn_save_billprint);
            btn_save_billprint.setOnClickListener(this);
            tablelayoutmain = findViewById(R.id.tablelayoutmain);


            // Recomputes the service charge and net amount on each edit of the percent, then hands
            // the new net amount to the row amounts.
            etservicechargespercent.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    // Clearing the percent, or a lone ".", resets the net amount to the gross
                    // amount. Row amounts are not recomputed here.
                    if(s.length()==0 || s.toString().equals(".")) {
                        tvnetamount.setText(tvtotalamount.getText());
                        NetAmount = Double.parseDouble(tvtotalamount.getText().toString());
                        tvservicechargesamount.setText("");
                    }
                    else {


                        ServiceChargesPercent = Double.parseDouble(s.toString());
                        // Above 100 only alerts; the previous service charge, net amount and row
                        // amounts stay as they were.
                        if (ServiceChargesPercent > 100) {
                            showAlertDialog(SaveBill.this, "Service Charges Percent ", "Service Charges Percentage can't be greater 100", false);
                        } else {




                            // The charge is rounded to a whole unit: 10 percent of 1234 gives
                            // 123.4, stored as 123, so the net amount becomes 1357.
                            ServiceChargesAmount = Math.round((ServiceChargesPercent / 100) * GrossAmount);


                            tvservicechargesamount.setText(General.QtyFormatter(ServiceChargesAmount));
                            NetAmount = GrossAmount + ServiceChargesAmount;

                            tvnetamount.setText(General.QtyFormatter(NetAmount));

                            // A single row takes the whole formatted net text as its amount;
                            // CurrentRowNo is 0 then, since it only rises as rows are added and is
                            // reset to the last index on removal.
                            if(pdetail.size()==1){
                                textViewAmount[CurrentRowNo].setText(tvnetamount.getText().toString());
                                PNodetail p = pdetail.get(CurrentRowNo);
                                p.Amount = tvnetamount.getText().toString();
                                pdetail.set(CurrentRowNo,p);
                            }
                            else {
                                // With several rows the new net amount is shared out by their
                                // Multiply weights.
                                DivideAmounts();
                            }


                        }
                    }





                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });


            CurrentRowNo=0;
            // Starts the load chain: the order total first, then its party rows, which that task
            // requests once the totals are set.
            new Select_PreviousOrderTotalAmount().execute();

        } catch (Exception e) {
            // Any exception during setup is shown as an alert and the screen stays open.
            showAlertDialog(this, "Error on Create ", e.getMessage(), false);
        }
    }

    private void HideKeyboard(View view) {
        // Closes the soft keyboard using the window token of the given view.
        InputMethodManager imm = (InputMethodManager) SaveBill.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }


    /**
     * Shows a one-button alert on the UI thread; status picks the success or failure icon, and OK
     * only closes the dialog.
     */
    private void showAlertDialog(final Context context, final String title, final String message, final Boolean status) {
       runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder dialog1 = new AlertDialog.Builder(context);
                final AlertDialog alertDialog = dialog1.create();
                // Setting Dialog Title
                alertDialog.setTitle(title);

                // Setting Dialog Message
                alertDialog.setMessage(message);

                final int icon = (status) ? R.drawable.successnew : R.drawable.fail;
                alertDialog.setIcon(icon);

                // Setting OK Button
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                // Showing Alert Message
                alertDialog.show();
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onClick(View v) {
        try {
            // Save and save-and-print differ only in the Print flag passed to the server.
            switch (v.getId()) {
                case R.id.btn_save_bill: {
                    Print=0;
                    Bill();
                }
                break;
                case R.id.btnplus: {
                    // An empty P No only marks the field with an error; otherwise the party lookup
                    // runs in GetPName.
                    if (etpno.getText().toString().trim().equals(""))
                        etpno.setError("P No is required!");
                    else {
                        HideKeyboard(v);
                        new SaveBill.GetPName().execute();




                    }
                }
                break;
                case R.id.btn_save_billprint: {
                    Print=1;
                    Bill();
                }
                break;
                default:
                    break;
            }
        } catch (Exception e) {
            showAlertDialog(this, "Error on Click ", e.getMessage(), false);
        }
    }

    private void Bill() {
        // The percent is checked again at save time, because the watcher only alerts and does not
        // block saving; a valid percent leads to a confirmation before SaveBill runs.
        if (etservicechargespercent.getText().toString().trim().equals(""))
            etservicechargespercent.setError("Service Charges Percentage is required!");
        else {
            // A non-numeric percent makes parseDouble throw, and onClick's catch reports it as an
            // alert.
            ServiceChargesPercent = Double.parseDouble(etservicechargespercent.getText().toString());
            if (ServiceChargesPercent > 100) {
                showAlertDialog(this, "Service Charges Percent ", "Service Charges Percentage can't be greater 100", false);
            } else {


                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                SaveBill();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you sure to Save?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
            }
        }
    }
    private void SaveBill() {
        try {
            // Shows the progress dialog before the rows are turned into JSON; BillSave's
            // onPreExecute shows it again and its onPostExecute dismisses it.
            dialog.show();
            jsonArrayForPNo = new JSONArray();
            // Row detail is built only for a split bill, in pdetail order, from each entry's
            // getJSONObject.
            if(pdetail.size()>1) {
                for (int p = 0; p < pdetail.size(); p++) {
                    jsonArrayForPNo.put(pdetail.get(p).getJSONObject());
                }

            }
            new BillSave().execute();
        } catch (Exception e) {
            dialog.dismiss();
            showAlertDialog(this, "Error on Save ", e.getMessage(), false);
        }
    }

    /**
     * Posts the whole bill in the background. Any server reply shows a dialog whose OK closes the
     * activity, while a thrown exception shows an error and keeps the screen open.
     */
    public class BillSave extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";

        @Override
        public void onPreExecute() {
            dialog.show();
            isSuccess = false;
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // Reads the current label and field texts at send time, so the amounts sent are
                // exactly those displayed, in their displayed format.
                ErrorMessage = "";
                Service ser = new Service();
                ConnectionModel cm = General.connectionModels.get(General.SelectedConnection);


                SaveBillModel sm = new SaveBillModel();
                sm.DBName = cm.getDefaultDB();
                sm.ServerName = cm.getServerName();
                if(pdetail.size()>1)
                    sm.PNoDetail= jsonArrayForPNo.toString();
                else  sm.PNoDetail= "";
                sm.ServingAreaID = General.SelectedServingAreaID;
                sm.ServingUnitID= General.SelectedServingUnitID;
                sm.EmployeeCode= General.arrayListLogin.get(0).getEmployeeCode();
                sm.GrossAmount = tvtotalamount.getText().toString();
                sm.ServiceChargeP = etservicechargespercent.getText().toString();

                sm.ServiceChargeAmt = tvservicechargesamount.getText().toString();
                sm.NetAmt = tvnetamount.getText().toString();
                sm.BillPrint= String.valueOf(Print);
                sm.Remarks= etremarks.getText().toString().trim();
                // BillType comes from the first set flag in this order, with Gaming mapped to
                // Auditorium; with no flag set BillType stays null, and Gson by default leaves
                // null fields out of the JSON.
                if(General.DineInn)
                    sm.BillType= "DineInn";
                else if(General.TakeAway)
                    sm.BillType= "TakeAway";
                else if(General.Gaming)
                    sm.BillType= "Auditorium";
                else if(General.Bakery)
                    sm.BillType= "Bakery";

                sm.OrderID = General.SelectedOrderID;


                // Gson turns the model's field names into JSON keys; an empty Error field in the
                // reply means the save succeeded.
                JSONObject json = ser.ExecuteAnyQuery(new Gson().toJson(sm), "/Product/SaveBill");
                result = json.getString("Error");
                // isSuccess only means a reply arrived; the Error text decides which dialog
                // follows.
                isSuccess = true;
            } catch (Exception e) {
                isSuccess = false;
                ErrorMessage = e.toString();
            }
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String r) {
            dialog.dismiss();
            if (isSuccess) {
                // Empty Error: success dialog that cannot be dismissed except by OK, which
                // finishes the activity.
                if (result.equals("")) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SaveBill.this);
                            AlertDialog alertDialog = builder.create();
                            alertDialog.setTitle("Bill");
                            alertDialog.setMessage("Save Successfully");
                            alertDialog.setIcon(R.drawable.successnew);
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);
                            // Setting OK Button
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                            alertDialog.show();
                        }
                    });

                } else {
                    // Server-reported error: shown as a caution, and its OK also finishes the
                    // activity.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            AlertDialog.Builder dialog1 = new AlertDialog.Builder(SaveBill.this);
                            AlertDialog alertDialog = dialog1.create();
                            alertDialog.setTitle("Caution");
                            alertDialog.setMessage(result);
                            alertDialog.setIcon(R.drawable.fail);
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);
                            // Setting OK Button
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                            alertDialog.show();
                        }
                    });

                }
            } else if (r.toLowerCase().contains("failed to connect")
                    || r.toLowerCase().contains("filenotfoundexception")
                    || r.toLowerCase().contains("unknownhostexception")) {
                showAlertDialog(SaveBill.this, "Error", "Unable to Connect Server, Please Try again", false);
            } else
                showAlertDialog(SaveBill.this, "Error", r, false);
        }
    }

    /**
     * Request body for the save endpoint; every field is a string, and each field name becomes a
     * JSON key, so renaming one changes the payload.
     */
    public class SaveBillModel {
        String DBName, ServerName, Remarks,BillType,OrderID,PNoDetail,ServingAreaID,ServingUnitID,EmployeeCode,GrossAmount,ServiceChargeP,ServiceChargeAmt,NetAmt,BillPrint;

    }
    /**
     * Splits NetAmount over the rows in proportion to each row's Multiply, writing each share to
     * the row's Amount and to its amount cell. An uneven split uses whole-unit shares, with the
     * first row absorbing the remainder.
     */
    private void DivideAmounts() {
            double amt, d;
            int amt1,amt2,amtHead;
            int TotalMultiply = 0;
            for (int i = 0; i < pdetail.size(); i++) {
                PNodetail p = pdetail.get(i);
                // An empty Multiply counts as weight 1 in the total.
                if (p.Multiply.equals("")) TotalMultiply = TotalMultiply + 1;
                else TotalMultiply = TotalMultiply + Integer.parseInt(p.Multiply);
            }
            // A total weight of zero or less falls back to one share per row.
            if (TotalMultiply > 0) {
                amt = NetAmount / Double.valueOf(TotalMultiply);
                // d is the fractional part of the per-weight share; nonzero means the amount does
                // not divide evenly.
                d = amt - (int) amt;
                if (d != 0) {

                    amt1 = (int) Math.ceil(amt);

                    amt2 = (int) Math.floor(amt);
                    // the first row takes the rounding remainder
                    amtHead = (int) NetAmount - (TotalMultiply - 1) * amt2;//head

                    for (int i = 0; i < pdetail.size(); i++) {

                        PNodetail p = pdetail.get(i);

                        int mult = 1;
                        if (p.Multiply.equals("")) mult = 1;
                        else  mult= Integer.parseInt(p.Multiply);
                        // Row 0 with weight 2 gets one floor share per extra weight plus the head:
                        // for 1000 over weights 2 and 1, that is 333 + 334 = 667, and the other
                        // row gets 333.
                        if(i==0){
                            if(mult>1) {
                                p.Amount = String.valueOf(amt2 * (mult - 1) + amtHead);
                            }
                            else
                                p.Amount = String.valueOf(amtHead);
                        }

                        else
                            p.Amount = String.valueOf(amt2 * mult);

                        textViewAmount[i].setText(p.Amount);
                    }
                }
                else {
                    // Even split: each row gets Multiply times the share as a double, so 1200 over
                    // weights 1 and 2 shows 400.0 and 800.0.
                    for (int i = 0; i < pdetail.size(); i++) {

                        PNodetail p = pdetail.get(i);
                        p.Amount = String.valueOf(Integer.parseInt(p.Multiply) * amt);
                        textViewAmount[i].setText(p.Amount);
                    }
                }
                }
            else
                {
                    // The fallback ignores Multiply: 100 over 3 rows gives amt2 33 and a head of
                    // 100 - 2*33 = 34.
                    int PCount = pdetail.size();
                    amt = NetAmount / Double.valueOf(PCount);
                    d = amt - (int) amt;
                    if (d != 0) {
                        amt1 = (int) Math.ceil(amt);

                        amt2 = (int) Math.floor(amt);
                        // the first row takes the rounding remainder
                        amtHead = (int) NetAmount - (PCount - 1) * amt2;//head
                        for (int i = 0; i < pdetail.size(); i++) {
                            PNodetail p = pdetail.get(i);
                            if (i == 0)
                                p.Amount = String.valueOf(amtHead);
                            else
                                p.Amount = String.valueOf(amt2);
                            textViewAmount[i].setText(p.Amount);
                        }
                    } else {
                        for (int i = 0; i < pdetail.size(); i++) {
                            PNodetail p = pdetail.get(i);
                            p.Amount = String.valueOf(amt);
                            textViewAmount[i].setText(String.valueOf(amt));
                        }
                    }
                }
    }
    protected void onResume() {
        super.onResume();
    }

    /**
     * Appends the table row for pdetail at index Tag. It needs MakeTableHeader to have run, since
     * that creates the layout params used here, and CurrentRowNo to equal Tag, since the amount
     * cell is stored at that index.
     */
    private void AddTablePNo(String Tag) {

        tableRow = new TableRow(this);
        PNodetail p =pdetail.get(Integer.parseInt(Tag));

        width=0;
         // The party id cell is hidden but keeps the column layout matching the hidden header
         // column.
         SetCellText(p.Partyid, "left", false,true,false);// Partyid
        SetCellText(p.PNo, "left", false,false,false);//PNo
        // Only the name cell is built with width 1, which makes SetCellText wrap it.
        width=1;
        SetCellText(p.Pname, "left", false, false,false); //Pname
        width=0;
        SetCellText(p.Multiply, "left", true, false,false);
        SetCellText(p.Amount, "left", true, false,true);


        // Row 0 gets a blank cell in the Remove column and no click listener, so it is never
        // removed.
        if (Tag.equals("0")) {
            SetCellText("", "left", false, false,false);
        }
        else
        {
            ImageButton btnDelete = new ImageButton(SaveBill.this);

            final Drawable icon = SaveBill.this.getDrawable(android.R.drawable.ic_menu_delete);

            btnDelete.setBackground(icon);
            btnDelete.setClickable(true);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A short vibration, then the click is passed to the parent row, whose
                    // listener does the removal.
                    vibe.vibrate(60);
                    rowclick = true;
                    TableRow parent = (TableRow) v.getParent();
                    parent.performClick();

                }

            });
            tableRow.addView(btnDelete, tableRowParams);
        }




        tableRow.setTag(Tag);
        tableRow.setClickable(true);
        tableRow.setBackground(ContextCompat.getDrawable(this, R.drawable.border_left_bottom_right));
        if(!Tag.equals("0")) {

            tableRow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (v instanceof TableRow) {

                        if (rowclick) {
                            rowclick = false;
                            TableRow row = (TableRow) v;
                            String tag = v.getTag().toString();
                            // The tag is the row's index when it was built; every row is rebuilt
                            // after a removal, so tags run 0 to n-1 again and keep matching
                            // pdetail.
                            int tg=  Integer.parseInt(tag);
                            pdetail.remove(tg);

                            // MakeTableHeader clears the whole table. DivideAmounts then updates
                            // each Amount before the rows are rebuilt, so the new cells show the
                            // new split.
                            MakeTableHeader();
                            
                            DivideAmounts();

                            for (int i = 0; i < pdetail.size(); i++) {


                                // CurrentRowNo follows i, so each rebuilt row's amount cell lands
                                // in its own slot; it ends at the last index, ready for the next
                                // added row.
                                CurrentRowNo=i;
                                AddTablePNo(String.valueOf(CurrentRowNo));
                            }
                            etpnocount.setText(String.valueOf(pdetail.size()));


                        }
                    }
                }
            });

        }



        tablelayoutmain.addView(tableRow, tableLayoutParams);

    }




    /**
     * Clears every row from the table and adds the bold header row. It also creates the shared
     * layout params, margin 1 and weight 1, that later rows and cells use, so it has to run before
     * AddTablePNo.
     */
    private void MakeTableHeader() {
        tablelayoutmain.removeAllViewsInLayout();
        tableLayoutParams = new TableLayout.LayoutParams();

        tableRowParams = new TableRow.LayoutParams();
        tableRowParams.setMargins(1, 1, 1, 1);
        tableRowParams.weight = 1;
        tableRow = new TableRow(this);
        tableRow1 = new TableRow(this);
        Object[] objs = {"Partyid","P.No.","Name","Multiply", "Amount","Remove"};

        for (int colIndex = 0; colIndex < objs.length; colIndex++) {
            textView = new TextView(this);
            textView.setPadding(4, 4, 4, 4);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setTypeface(null, Typeface.BOLD);
            textView.setText(objs[colIndex].toString());

            // The Partyid header is hidden to match the hidden party id cell in each row, keeping
            // the visible columns aligned.
            if(colIndex==0){
                textView.setVisibility(View.GONE);
            }

            tableRow.addView(textView, tableRowParams);
        }
        Resources res = getResources();
        int Id = R.color.colorPrimaryLight;
        tableRow.setBackgroundColor(ResourcesCompat.getColor(res, Id, null));
        tablelayoutmain.addView(tableRow, tableLayoutParams);


        // Header completed
        CellTextSize = 14;
        LastRow=false;

    }

    /**
     * When hidden is true the cell is hidden. amountcell routes the view into textViewAmount.
     */
    private void SetCellText(String s, String gravity, Boolean Bold,boolean hidden,boolean amountcell) {




        // Amount cells get a fresh TextView stored in textViewAmount at CurrentRowNo, so they can
        // be rewritten after the row is built; other cells go through the shared textView field
        // and are not kept.
        if(amountcell){
            textViewAmount[CurrentRowNo] = new TextView(this);
            textViewAmount[CurrentRowNo].setPadding(30, 10, 30, 10);
            textViewAmount[CurrentRowNo].setGravity(Gravity.LEFT);
            textViewAmount[CurrentRowNo].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lbl_text_size));
            textViewAmount[CurrentRowNo].setTextColor(Color.BLACK);
            textViewAmount[CurrentRowNo].setText(s);
            if(hidden)
                textView.setVisibility(View.GONE);
            tableRow.addView(textViewAmount[CurrentRowNo], tableRowParams);
        }
        else {
            textView = new TextView(this);
            textView.setPadding(30, 10, 30, 10);
        textView.setGravity(Gravity.LEFT);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lbl_text_size));
        textView.setTextColor(Color.BLACK);
        textView.setText(s);
         if(hidden)
           textView.setVisibility(View.GONE);
       else
           if (width > 0) {
               // wrap long names over several lines
               textView.setElegantTextHeight(true);
               textView.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
               textView.setSingleLine(false);
               // The name cell's width comes from the pname_width dimension, so long names wrap
               // inside it.
               textView.setWidth((int) getResources().getDimension(R.dimen.pname_width));
           }
        tableRow.addView(textView, tableRowParams);
        }


    }

    @Override
    public void onBackPressed() {
        if(General.DineInn){
            finish();
            Intent intentSavedBill = new Intent(this, FinalizeOrder.class);
            startActivity(intentSavedBill);

        }
        else
            super.onBackPressed();
    }


    /**
     * Lookup request body; its field names become the JSON keys sent to GetPName.
     */
    public class PNameModel {
        String DBName, ServerName, Pno;

    }

    /**
     * Looks up the party for the typed P No. If it is not already on the bill, the party is
     * appended as a new row and the net amount is split again.
     */
    public class GetPName extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";
        JSONArray dt;

        @Override
        public void onPreExecute() {
            dialog.show();
            isSuccess = false;
        }

        @Override
        public String doInBackground(String... params) {
            try {
                ErrorMessage = "";
                Service ser = new Service();
                ConnectionModel cm = General.connectionModels.get(General.SelectedConnection);


                PNameModel pName = new PNameModel();
                pName.DBName = cm.getDefaultDB();
                pName.ServerName = cm.getServerName();

                pName.Pno= etpno.getText().toString();

                JSONObject json = ser.ExecuteAnyQuery(new Gson().toJson(pName), "/Product/GetPName");
                result = json.getString("Error");
                dt = json.getJSONArray("dt");
                isSuccess = true;
            } catch (Exception e) {
                isSuccess = false;
                ErrorMessage = e.toString();
            }
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String r) {
            dialog.dismiss();
            if (isSuccess) {
                if (result.equals("")) {
                    JSONObject json;
                    try {
                        // Only the first result row is used; an empty result makes getJSONObject
                        // throw a JSONException, which the catch below reports.
                        json = dt.getJSONObject(0);

                        // This reply's keys are PartyId and PartyName, while the order-detail
                        // reply uses PartyID and PartyCode; org.json keys are case-sensitive.
                        String Partyid = json.getString("PartyId");

                        String PName = json.getString("PartyName");

                        boolean fnd = false;
                        // Duplicates are matched by exact P No text against every existing row.
                        for(int i=0;i<pdetail.size();i++) {
                            if (pdetail.get(i).PNo.equals(etpno.getText().toString())){
                                fnd=true;
                                break;
                            }
                        }
                        if(fnd)
                            showAlertDialog(SaveBill.this, "Caution", "P No Duplicate not allowed", false);
                        else {
                            PNodetail p = new PNodetail();
                            p.Partyid = Partyid;
                            p.PNo = etpno.getText().toString();
                            p.Pname = PName;
                            p.Amount = "";
                            // An empty Multiply field gives the new row weight 1.
                            if (etmultiply.getText().toString().equals("")) {
                                p.Multiply = "1";
                            } else {
                                p.Multiply = etmultiply.getText().toString();
                            }


                            pdetail.add(p);

                            // CurrentRowNo held the last row's index, so the increment gives the
                            // new row's position in pdetail.
                            CurrentRowNo++;

                            // The row is built with an empty Amount; DivideAmounts then fills it
                            // and every other row.
                            AddTablePNo(String.valueOf(CurrentRowNo));

                            DivideAmounts();
                        }

                        // P No is cleared even for a duplicate, and the count shown is
                        // CurrentRowNo + 1, the number of rows.
                        etpno.setText("");
                        int a = CurrentRowNo+1;
                        etpnocount.setText(String.valueOf(a));


                    } catch (Exception e) {
                        showAlertDialog(SaveBill.this, "Error", e.getMessage(), false);
                    }

                } else {
                    showAlertDialog(SaveBill.this, "Caution", result, false);
                }
            } else if (r.toLowerCase().contains("failed to connect")
                    || r.toLowerCase().contains("filenotfoundexception")
                    || r.toLowerCase().contains("unknownhostexception")) {
                showAlertDialog(SaveBill.this, "Error", "Unable to Connect Server, Please Try again", false);
            } else
                showAlertDialog(SaveBill.this, "Error", r, false);
        }
    }

    /**
     * Loads the party rows already saved for the order and builds the table from them. With none,
     * it builds a single row from the previously selected party, carrying the whole net amount.
     */
    public class SelectDineInnPNodetail extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";
        JSONArray dt;

        @Override
        public void onPreExecute() {
            dialog.show();
            isSuccess = false;
        }

        @Override
        public String doInBackground(String... params) {
            try {
                ErrorMessage = "";
                Service ser = new Service();
                ConnectionModel cm = General.connectionModels.get(General.SelectedConnection);


                PNoDetailModel pnoDetailModel = new PNoDetailModel();

                pnoDetailModel.DBName = cm.getDefaultDB();
                pnoDetailModel.ServerName = cm.getServerName();
                pnoDetailModel.OrderID= General.SelectedOrderID;

                JSONObject json = ser.ExecuteAnyQuery(new Gson().toJson(pnoDetailModel), "/Product/SelectDineInnPNodetail");
                result = json.getString("Error");
                dt = json.getJSONArray("dt");
                isSuccess = true;
            } catch (Exception e) {
                isSuccess = false;
                ErrorMessage = e.toString();
            }
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String r) {
            dialog.dismiss();
            if (isSuccess) {
                if (result.equals("")) {
                    JSONObject json;
                    try {

                        if(dt.length()>0) {
                            for (int i = 0; i < dt.length(); i++) {
                                json = dt.getJSONObject(i);
                                PNodetail p = new PNodetail();
                                p.Partyid = json.getString("PartyID");
                                p.PNo = json.getString("PartyCode");
                                p.Pname = json.getString("PartyName");
                                p.Amount = "";
                                p.Multiply = json.getString("Multiply");
                                pdetail.add(p);
                                // The header and the amount-cell array are created on the first
                                // row only, so the table is cleared once and rows are added at
                                // CurrentRowNo 0, 1, 2 and so on.
                                if(i>0){
                                     CurrentRowNo++;
                                }
                                else {
                                    MakeTableHeader();
                                    textViewAmount =new TextView[100];
                                }

                                AddTablePNo(String.valueOf(CurrentRowNo));


                            }
                            // The split runs once, after all rows exist, using the NetAmount set
                            // by the previous request.
                            DivideAmounts();
                        }
                        else{
                            MakeTableHeader();
                            textViewAmount =new TextView[100];
                            PNodetail p = new PNodetail();
                            p.Partyid = General.SelectedCustomerPartyID;
                            p.PNo = General.SelectedPNo;
                            p.Pname = General.SelectedCustomerPartyTitle;
                            // A lone row takes the net label's text as its amount, with no split.
                            p.Amount = tvnetamount.getText().toString();
                            p.Multiply = "1";
                            pdetail.add(p);
                            AddTablePNo(String.valueOf(CurrentRowNo));

                        }


                    } catch (Exception e) {
                        showAlertDialog(SaveBill.this, "Error", e.getMessage(), false);
                    }

                } else {
                    showAlertDialog(SaveBill.this, "Caution", result, false);
                }
            } else if (r.toLowerCase().contains("failed to connect")
                    || r.toLowerCase().contains("filenotfoundexception")
                    || r.toLowerCase().contains("unknownhostexception")) {
                showAlertDialog(SaveBill.this, "Error", "Unable to Connect Server, Please Try again", false);
            } else
                showAlertDialog(SaveBill.this, "Error", r, false);
        }
    }

    /**
     * Request body for the order-detail endpoint; field names become the JSON keys.
     */
    public class PNoDetailModel {
        String DBName, ServerName, OrderID;

    }
    /**
     * First request of the load chain: fetches the order's gross amount, which also serves as the
     * net amount until a service charge is entered.
     */
    public class Select_PreviousOrderTotalAmount extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";


        String dGrossAmount;


        @Override
        public void onPreExecute() {
            dialog.show();
            isSuccess = false;
        }

        @Override
        public String doInBackground(String... params) {
            try {
                ErrorMessage = "";
                Service ser = new Service();
                ConnectionModel cm = General.connectionModels.get(General.SelectedConnection);


                PreviousOrderModel previousOrderModel = new PreviousOrderModel();
                previousOrderModel.DBName = cm.getDefaultDB();
                previousOrderModel.ServerName = cm.getServerName();

                previousOrderModel.ServingAreaID = General.SelectedServingAreaID;
                previousOrderModel.ServingUnitID = General.SelectedServingUnitID;
                previousOrderModel.OrderID = General.SelectedOrderID;


                JSONObject json = ser.ExecuteAnyQuery(new Gson().toJson(previousOrderModel), "/Product/Select_PreviousOrderTotalAmount");
                result = json.getString("Error");
                dGrossAmount = json.getString("GrossAmount");

                isSuccess = true;
            } catch (Exception e) {
                isSuccess = false;
                ErrorMessage = e.toString();
            }
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String r) {
            dialog.dismiss();
            if (isSuccess) {
                if (result.equals("")) {


                    try {
                        // The gross amount arrives as a string; a non-numeric value is caught
                        // below and shown as an error, and the row load does not start.
                        GrossAmount = Double.parseDouble(dGrossAmount);

                        tvtotalamount.setText(dGrossAmount);
                        tvnetamount.setText(dGrossAmount);
                        NetAmount = Double.parseDouble(tvnetamount.getText().toString());

                        // Rows are loaded only after the totals are set, so DivideAmounts splits
                        // the loaded NetAmount.
                        new SaveBill.SelectDineInnPNodetail().execute();

                    } catch (Exception e) {
                        showAlertDialog(SaveBill.this, "Error", e.getMessage(), false);
                    }

                } else {
                    showAlertDialog(SaveBill.this, "Caution", result, false);
                }
            } else if (r.toLowerCase().contains("failed to connect")
                    || r.toLowerCase().contains("filenotfoundexception")
                    || r.toLowerCase().contains("unknownhostexception")) {
                showAlertDialog(SaveBill.this, "Error", "Unable to Connect Server, Please Try again", false);
            } else
                showAlertDialog(SaveBill.this, "Error", r, false);
        }
    }
}
