/*
 * Shows a read-only summary of a pre-order: a product table built from
 * General.CurrentSelectedProducts, its grand total (also written back to General.TotalPrice),
 * participant counts, description, order date and order type. onCreate wires up the views,
 * disables every text field, starts GetDepartment in the background and then builds the table on
 * the UI thread with MakeTableHeader followed by SetCellText for each cell. When GetDepartment
 * finishes, it fills the department picker and, if General.preOrderValues holds a recognised type,
 * copies the saved values into the fields and recomputes the participant total. The table builders
 * share the fields tableRow, textView, tableLayoutParams and tableRowParams as working state, so
 * MakeTableHeader must run before any SetCellText call.
 */
package com.edu.pocapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreOrderDetail extends AppCompatActivity {
    /**
     * Spinner entries. onPostExecute selects positions 0 and 1 for "Self" and "Department", and
     * onItemSelected compares against the text "Department", so reordering or renaming these
     * breaks both.
     */
    String[] Types = new String[]{"Self", "Department"};

    TableLayout.LayoutParams tableLayoutParams;
    TableRow.LayoutParams tableRowParams;
    /**
     * The row currently being filled. SetCellText always appends to it, so callers assign a new
     * TableRow before adding each line's cells.
     */
    TableRow tableRow;
    TableRow tableRow1;
    TextView textView, tvdepthead, tvdeptheadm, tv_totalprice, tvorderdate, tvtotalparticipants;
    EditText etmale, etfemale, etchild, etchildsmall, etdescription;
    TableRow tableRow10;
    TableRow tableRow11;
    TableLayout tablelayoutmain;
    TableLayout tablelayoutmain1;
    Spinner spType;
    private ProgressDialog dialog;
    SpinnerDialog singleSelectDailogDepartment;
    ArrayList<ListModelForSingleSelect> arraylistOfDepartment = new ArrayList<ListModelForSingleSelect>();
    JSONArray jsonArrayForSale;
    /**
     * Stay empty until a department is picked in the dialog or restored from
     * General.preOrderValues.
     */
    String DepartmentTitle = "", DepartmentID = "";
    /**
     * Used only for header cells, in dip. Body cells take their size from a dimension resource in
     * pixels instead.
     */
    float CellTextSize = 14;
    Boolean LastRow = false;
    int width = 0;
    Vibrator vibe;
    Calendar date;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_order_detail);
        try {
            vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            dialog = new ProgressDialog(this);
            dialog.setMessage("please wait...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // header items
            tvdepthead = findViewById(R.id.tvdepthead);
            tvdeptheadm = findViewById(R.id.tvdeptheadm);
            tv_totalprice = findViewById(R.id.tv_totalprice);
            spType = findViewById(R.id.spType);
            ArrayAdapter<String> adapterType = new ArrayAdapter<String>(PreOrderDetail.this, android.R.layout.simple_spinner_item, Types);
            adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spType.setAdapter(adapterType);
            spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Also runs when GetDepartment changes the item with setSelection, so
                    // restoring "Department" shows both department views.
                    String type = spType.getSelectedItem().toString();
                    if (type.equals("Department")) {
                        tvdeptheadm.setVisibility(View.VISIBLE);
                        tvdepthead.setVisibility(View.VISIBLE);
                    } else {
                        tvdeptheadm.setVisibility(View.GONE);
                        tvdepthead.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }
            });
            tablelayoutmain = findViewById(R.id.tablelayoutmain);
            tablelayoutmain1 = findViewById(R.id.tablelayoutmain1);
            tvorderdate = findViewById(R.id.tvorderdate);
            etmale = findViewById(R.id.etmale);
            etfemale = findViewById(R.id.etfemale);
            etchild = findViewById(R.id.etchild);
            etchildsmall = findViewById(R.id.etchildsmall);
            tvtotalparticipants = findViewById(R.id.tvtotalparticipants);
            etdescription = findViewById(R.id.etdescription);
            tvorderdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // Runs while the table below is built. Its onPostExecute is posted to the UI thread
            // and so runs after onCreate returns, which means the department picker and restored
            // fields are filled in later.
            new GetDepartment().execute();
            //create table product
            MakeTableHeader();
            // Reset before summing because the total is held on General rather than on this
            // activity; without the reset, opening the screen again would add to the previous
            // total.
            General.TotalPrice = 0;
            for (int i = 0; i < General.CurrentSelectedProducts.size(); i++) {
                Product thisproduct = General.CurrentSelectedProducts.get(i);
                // A fresh row for each product, because SetCellText adds its cell to whatever
                // tableRow currently holds.
                tableRow = new TableRow(PreOrderDetail.this);
                SetCellText(thisproduct.GetProductCode() + "." + thisproduct.GetProductName(), "left", false);
                SetCellText(String.valueOf(thisproduct.GetQty()), "left", false);
                SetCellText(String.valueOf(thisproduct.GetUnitPrice()), "right", false);
                // The amount is qty times rate, rounded to the nearest whole number. For example,
                // qty 3 at 12.5 gives 37.5, which is shown as 38.
                SetCellText(String.valueOf(Math.round(thisproduct.GetQty() * thisproduct.GetUnitPrice())), "right", true);
                tableRow.setClickable(true);
                tableRow.setBackground(ContextCompat.getDrawable(this, R.drawable.border_left_bottom_right));
                tablelayoutmain.addView(tableRow, tableLayoutParams);
                // Adds the same rounded amount that is displayed, so the total matches the Amount
                // column; for example, rows of 38 and 20 give 58. If the rounded value does not
                // fit an int, parseInt throws and the catch below reports it.
                General.TotalPrice = General.TotalPrice + Integer.parseInt(String.valueOf(Math.round(thisproduct.GetQty() * thisproduct.GetUnitPrice())));
            }
            tv_totalprice.setText("Total: " + String.valueOf(General.TotalPrice));
            // Every input is made display-only (disabled, unfocusable, no cursor, no key
            // listener), so values reach these fields only from General.preOrderValues in
            // GetDepartment.
            etfemale.setFocusable(false);
            etfemale.setEnabled(false);
            etfemale.setCursorVisible(false);
            etfemale.setKeyListener(null);

            etmale.setFocusable(false);
            etmale.setEnabled(false);
            etmale.setCursorVisible(false);
            etmale.setKeyListener(null);

            etchild.setFocusable(false);
            etchild.setEnabled(false);
            etchild.setCursorVisible(false);
            etchild.setKeyListener(null);

            etchildsmall.setFocusable(false);
            etchildsmall.setEnabled(false);
            etchildsmall.setCursorVisible(false);
            etchildsmall.setKeyListener(null);


            etdescription.setFocusable(false);
            etdescription.setEnabled(false);
            etdescription.setCursorVisible(false);
            etdescription.setKeyListener(null);


        } catch (Exception ex) {
            // Any failure during setup is shown in a dialog instead of ending the activity; views
            // set up before the failure keep their state.
            showAlertDialog(this, "Error on Create ", ex.getMessage(), false);
        }
    }

    /**
     * Sums the female, male and child fields into tvtotalparticipants, and blank fields count as
     * zero. For example, female 2, male 3, child 1 and small child 4 show 6. Text that parseInt
     * rejects throws NumberFormatException to the caller.
     */
    private void CalculateTotal() {
        int total = 0, intmale = 0, intfemale = 0, intchild = 0, intchildsmall = 0;
        if (!etfemale.getText().toString().trim().isEmpty()) {
            intfemale = Integer.parseInt(String.valueOf(etfemale.getText()));
            total = intfemale;
        }
        if (!etmale.getText().toString().trim().isEmpty()) {
            intmale = Integer.parseInt(String.valueOf(etmale.getText()));
            total = total + intmale;
        }
        if (!etchild.getText().toString().trim().isEmpty()) {
            intchild = Integer.parseInt(String.valueOf(etchild.getText()));
            total = total + intchild;
        }
        // small children are parsed but not counted in the total
        if (!etchildsmall.getText().toString().trim().isEmpty()) {
            intchildsmall = Integer.parseInt(String.valueOf(etchildsmall.getText()));
        }
        tvtotalparticipants.setText(String.valueOf(total));
    }

    /**
     * Clears the table and adds one bold header row. It also creates the layout params that every
     * later row and cell reuses, which is why it must run before SetCellText.
     */
    private void MakeTableHeader() {
        tablelayoutmain.removeAllViewsInLayout();
        tableLayoutParams = new TableLayout.LayoutParams();
        tableRowParams = new TableRow.LayoutParams();
        // The 1 px margins leave thin gaps between cells, and weight 1 splits the row width
        // equally across the four columns.
        tableRowParams.setMargins(1, 1, 1, 1);
        tableRowParams.weight = 1;
        tableRow = new TableRow(PreOrderDetail.this);
        tableRow1 = new TableRow(PreOrderDetail.this);
        String[] textValues = new String[]{"Item", "Qty", "Rate", "Amount"};
        for (int i = 0; i < 4; i++) {
            textView = new TextView(PreOrderDetail.this);
            textView.setPadding(4, 4, 4, 4);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CellTextSize);
            textView.setTypeface(null, Typeface.BOLD);
            textView.setText(textValues[i]);
            tableRow.addView(textView, tableRowParams);
        }
        tableRow.setBackgroundColor(ResourcesCompat.getColor(this.getResources(), R.color.colorPrimaryLight, null));
        tablelayoutmain.addView(tableRow, tableLayoutParams);
        CellTextSize = 14;
        LastRow = false;
    }

    /**
     * Appends one body cell to the current tableRow. align is matched ignoring case, and any value
     * other than center, left or right keeps the TextView default gravity. lastColumn picks the
     * border drawable that includes a right edge; every other cell uses customborder.
     */
    private void SetCellText(String sText, String align, Boolean lastColumn) {
        textView = new TextView(PreOrderDetail.this);
        textView.setPadding(30, 10, 30, 10);
        if (align.equalsIgnoreCase("center")) {
            textView.setGravity(Gravity.CENTER);
        } else if (align.equalsIgnoreCase("left")) {
            textView.setGravity(Gravity.LEFT);
        } else if (align.equalsIgnoreCase("right")) {
            textView.setGravity(Gravity.RIGHT);
        }
        // getDimension already returns pixels, so the unit is PX to stop the size being scaled a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.lbl_text_size));
        textView.setTextColor(Color.BLACK);

        if (lastColumn) {
            textView.setBackground(ContextCompat.getDrawable(this, R.drawable.border_left_bottom_right));
        } else {
            textView.setBackground(ContextCompat.getDrawable(this, R.drawable.customborder));
        }
        textView.setText(sText);
        // Forwards a tap on a cell to its row, so a row-level click fires whichever cell is
        // tapped. The cast holds because each cell is added to a TableRow below.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TableRow parentRow = (TableRow) view.getParent();
                parentRow.performClick();
            }
        });
        tableRow.addView(textView, tableRowParams);
    }

    /**
     * Loads the department list from the service for the selected connection. doInBackground only
     * stores results in the fields below, and all view work happens in onPostExecute on the UI
     * thread. The returned string is the error text, empty on success.
     */
    public class GetDepartment extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";
        JSONArray dataTable;

        @Override
        public void onPreExecute() {
            // The dialog was built non-cancelable, so it blocks input until onPostExecute
            // dismisses it.
            dialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                ErrorMessage = "";
                Service service = new Service();
                BasicModel basicModel = new BasicModel();
                // The request body is the Gson JSON of the server name and default database of the
                // connection at General.SelectedConnection.
                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);
                basicModel.DBName = connectionModel.getDefaultDB();
                basicModel.ServerName = connectionModel.getServerName();
                Gson gson = new Gson();
                String jsonstring = gson.toJson(basicModel);
                JSONObject jsonresponse = service.ExecuteAnyQuery(jsonstring, "/Product/LoadDepartment");
                // getString and getJSONArray throw when a key is absent, which lands in the catch.
                // isSuccess becomes true only after both "Error" and "dt" are read.
                result = jsonresponse.getString("Error");
                dataTable = jsonresponse.getJSONArray("dt");
                isSuccess = true;
            } catch (Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String message) {
            dialog.dismiss();
            if (isSuccess) {
                // An empty "Error" means the data is usable. Any other text from the server is
                // shown as a caution, and no list is built.
                if (result.equals("")) {
                    if (dataTable != null) {
                        try {
                            // Each row supplies ID from PartyTypeID and Name from PartyTypeTitle.
                            // A missing key throws to the catch below, leaving the rows read
                            // before it in the list.
                            arraylistOfDepartment = new ArrayList<ListModelForSingleSelect>();
                            for (int i = 0; i < dataTable.length(); i++) {
                                JSONObject object = dataTable.getJSONObject(i);
                                ListModelForSingleSelect model = new ListModelForSingleSelect();
                                model.ID = object.getString("PartyTypeID");
                                model.Name = object.getString("PartyTypeTitle");
                                arraylistOfDepartment.add(model);
                            }
                            dialog.dismiss();
                            singleSelectDailogDepartment = new SpinnerDialog(PreOrderDetail.this, arraylistOfDepartment, "Department Search");
                            singleSelectDailogDepartment.bindOnSpinerListener(new OnSpinerItemClick() {
                                @Override
                                public void onClick(ListModelForSingleSelect item) {
                                    DepartmentID = item.ID;
                                    DepartmentTitle = item.Name;
                                    tvdepthead.setText(item.Name);
                                }
                            });
                            // The picker opens only from this point on, because tvdepthead has no
                            // click listener until departments have loaded.
                            tvdepthead.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    singleSelectDailogDepartment.showSpinerDialog();
                                }
                            });
                            // A saved pre-order is restored only when Type is exactly "Self" or
                            // "Department"; any other value leaves the fields empty. Department ID
                            // and title are copied only for "Department".
                            if (General.preOrderValues.Type != null) {
                                boolean isSet = false;
                                if (General.preOrderValues.Type.equals("Self")) {
                                    spType.setSelection(0);
                                    isSet = true;
                                } else if (General.preOrderValues.Type.equals("Department")) {
                                    spType.setSelection(1);
                                    isSet = true;
                                }
                                if (isSet) {
                                    if (General.preOrderValues.Type.equals("Department")) {
                                        DepartmentID = General.preOrderValues.DepartmentID;
                                        DepartmentTitle = General.preOrderValues.DepartmentTitle;
                                        tvdepthead.setText(DepartmentTitle);
                                    }
                                    tvorderdate.setText(General.preOrderValues.OrderDate);
                                    etmale.setText(General.preOrderValues.Male);
                                    etfemale.setText(General.preOrderValues.Female);
                                    etchild.setText(General.preOrderValues.Child);
                                    etchildsmall.setText(General.preOrderValues.Childsmall);
                                    etdescription.setText(General.preOrderValues.Description);
                                    // Recomputed after the counts are restored so the participant
                                    // total matches them. A non-numeric count throws to the catch
                                    // below.
                                    CalculateTotal();
                                }
                            }
                        } catch (Exception ex) {
                            showAlertDialog(PreOrderDetail.this, "Error", ex.getMessage(), false);
                        }
                    }
                } else {
                    showAlertDialog(PreOrderDetail.this, "Caution", result, false);
                }
            } else {
                // Connection problems are recognised by case-insensitive substrings of the
                // exception text. Any of the three gives a generic retry message; otherwise the
                // raw exception text is shown.
                if (message.toLowerCase().contains("failed to connect") || message.toLowerCase().contains("filenotfoundexception") || message.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(PreOrderDetail.this, " Error on GetDepartment", "Unable to Connect Server, Please Try again", false);

                } else {
                    showAlertDialog(PreOrderDetail.this, " Error on GetDepartment", message, false);
                }
            }
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. A true status selects the success
     * image, false the fail image.
     */
    private void showAlertDialog(Context context, final String title, final String message, final Boolean status) {
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .create();

                alertDialog.setTitle(title);

                alertDialog.setMessage(message);
                alertDialog.setIcon((status) ? R.drawable.successnew : R.drawable.fail);
                // The OK button has an empty handler, so pressing it only closes the dialog.
                alertDialog.setButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alertDialog.show();
            }
        });

    }

    /**
     * Only calls the superclass; nothing on this screen is rebuilt here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
