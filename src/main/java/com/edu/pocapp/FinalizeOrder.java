/*
 * Lets the user choose a serving area and unit, look up a party by P number, and either start a
 * new order or pick an engaged table from a server list. Every choice is stored in static fields
 * of General before handing off to CategoryActivity, SaveBill or DineInEditActivity. onResume
 * clears those choices and starts ServingAreaUnitData, which fills both pickers and draws the
 * engaged-table grid. GetPName resolves the main P number and, only when proceed is set, chains
 * into ServingAreaUnitEngaged, which opens a new order only if no other employee holds the unit. A
 * second grid collects extra P numbers in General.Startpdetail, with positions tracked by
 * CurrentRowNo, and all four background tasks share one progress dialog.
 */
package com.edu.pocapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the plus, search, new order, save bill and previous
 * order controls, and onClick tells them apart by view id.
 */
public class FinalizeOrder extends AppCompatActivity implements View.OnClickListener{
    Button btn_savebill;
    Button btn_previous_order;
    Button btn_new_order;
    ImageView ivsearch;
    EditText etpno;
    EditText etmultiplepno;
    EditText etmultiply;
    EditText etnop;
    TextView tvpname;
    TextView tvservingarea;
    TextView tvservingunit;
    /**
     * Both pickers are rebuilt whenever their lists change, and each rebuild rebinds the click on
     * its text view.
     */
    SpinnerDialog singleSelectDailogServingArea;
    SpinnerDialog singleSelectDailogServingUnit;

    /**
     * A single non-cancelable dialog is shared by every task: onPreExecute shows it and
     * onPostExecute dismisses it, so the screen stays blocked until each request ends.
     */
    private ProgressDialog dialog;
    /**
     * Areas from the server, in server order; the first one is preselected when loaded.
     */
    ArrayList<ListModelForSingleSelect> arraylistOfServingArea = new ArrayList<>();
    /**
     * Every unit from the server, with Attr1 holding the id of the area it belongs to.
     */
    ArrayList<ListModelForSingleSelect> arraylistOfAllServingUnit = new ArrayList<>();
    /**
     * The subset of all units whose Attr1 equals the current ServingAreaID, rebuilt by
     * LoadServingUnit.
     */
    ArrayList<ListModelForSingleSelect> arraylistOfServingUnit = new ArrayList<>();


    /**
     * Current area and unit choice, reset to empty strings in onResume; an empty ServingUnitID
     * blocks the plus button and, together with an empty SelectedTable, the new order button.
     */
    String ServingAreaTitle;
    String ServingAreaID;
    String ServingUnitID;
    String ServingUnitTitle;


    TableLayout tablelayoutmain;
    TableLayout tablelayoutmainmultiple;
    /**
     * SetCellText and AddTablePNo append to whatever row this field points to, so a new row must
     * be assigned before the cell calls for each line of a grid.
     */
    TableRow tableRow;
    TableRow tableRow1;
    /**
     * Replaced by MakeTableHeader and ServingAreaUnitData and reused for every later row and cell
     * of both grids: 1 px margins and weight 1 for cells.
     */
    TableLayout.LayoutParams tableLayoutParams;
    TableRow.LayoutParams tableRowParams;
    TextView textView;
    /**
     * Set once an engaged-table row is tapped; it makes the new order button skip the P number
     * checks and open CategoryActivity as a revised order.
     */
    boolean ClickonTable=false;

    /**
     * Equals 1 while some row in the engaged grid carries view id 1 and the highlight, so the next
     * tap knows to restore it.
     */
    int remove_back;
    ImageButton btnplus;
    /**
     * Index of the last row in the extra P number grid; -1 means the grid has no data rows, so the
     * row count is CurrentRowNo + 1.
     */
    int CurrentRowNo = -1;

    RecyclerView rvmain;
    /**
     * Only the new order button sets this; search and focus loss clear it, so those lookups just
     * fill the name and never go on to the engaged-unit check.
     */
    boolean proceed = false;
    /**
     * Armed by a row's delete button just before it forwards the click to the row, and cleared
     * again when the row handles it.
     */
    boolean rowclick = false;
    Vibrator vibe;
    EditText etpnocount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finalize_order);
        try {
            // Used only for the short vibration when a delete button is pressed.
            vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            tablelayoutmain = findViewById(R.id.tablelayoutmain);
            tablelayoutmainmultiple = findViewById(R.id.tablelayoutmainmultiple);

            dialog = new ProgressDialog(this);
            dialog.setMessage("please wait...");
            // Neither back nor an outside tap can close the dialog while a request runs.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            tvservingarea = findViewById(R.id.tvservingarea);
            etpnocount=findViewById(R.id.etpnocount);

            // The count field is made fully read-only; only the code writes the number of
            // collected P numbers into it.
            etpnocount.setFocusable(false);
            etpnocount.setEnabled(false);
            etpnocount.setCursorVisible(false);
            etpnocount.setKeyListener(null);

            tvservingunit = findViewById(R.id.tvservingunit);
            tvpname = findViewById(R.id.tvpname);
            etpno = findViewById(R.id.etpno);
            etmultiplepno=findViewById(R.id.etmultiplepno);
            etmultiply=findViewById(R.id.etmultiply);
            btnplus=findViewById(R.id.btnplus);
            btnplus.setOnClickListener(this);
            etnop = findViewById(R.id.etnop);
            rvmain = findViewById(R.id.rvmain);

            ivsearch = findViewById(R.id.ivsearch);
            ivsearch.setOnClickListener(this);
            btn_savebill = findViewById(R.id.btn_savebill);
            btn_savebill.setOnClickListener(this);
            btn_new_order = findViewById(R.id.btn_new_order);
            btn_new_order.setOnClickListener(this);
            btn_previous_order = findViewById(R.id.btn_previous_order);
            btn_previous_order.setOnClickListener(this);

            // Leaving a non-empty P number field runs the same lookup-only GetPName as the search
            // icon, so the name appears without a button press.
            etpno.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (!etpno.getText().toString().trim().equals("")) {
                            proceed = false;
                            HideKeyboard(v);
                            new GetPName().execute();
                        }
                    }
                }
            });

            // The extra P number list starts empty on every creation, and since CurrentRowNo
            // starts at -1 only the header is drawn.
            General.Startpdetail=new ArrayList<>();
            if (CurrentRowNo == -1) {
                MakeTableHeader();
            }
        } catch (Exception ex) {
            // Any failure while wiring the views is shown in an alert instead of ending the
            // activity.
            showAlertDialog(FinalizeOrder.this, "Error on Create ", ex.getMessage(), false);
        }
    }

    /**
     * Hides the soft keyboard for the window the given view is attached to, before a network task
     * starts.
     */
    private void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }

    /**
     * Posts the alert to the UI thread so it works from any thread; status picks the success or
     * fail icon, and OK only dismisses the alert.
     */
    private void showAlertDialog(final Context context, final String title, final String message, final Boolean status) {

        runOnUiThread(new Runnable() {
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
        });

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Only passes the change to the superclass; the activity does no extra work on rotation
        // here.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View view) {

        Intent in;
        try {
            switch (view.getId()) {

                // Checks run in a fixed order: a unit must be chosen, then the extra P number
                // (shown as an inline field error), the main P number, its resolved name and the
                // persons count; the first failure alone is reported.
                case R.id.btnplus:
                    if (!TextUtils.isEmpty(ServingUnitID)) {
                        if (etmultiplepno.getText().toString().trim().equals("")) {
                            etmultiplepno.setError("P No is required!");
                        } else if (etpno.getText().toString().trim().equals("")) {
                            showAlertDialog(FinalizeOrder.this, "Required ", "Please Enter Valid P Number", false);
                        } else if (tvpname.getText().toString().trim().equals("")) {
                            showAlertDialog(FinalizeOrder.this, "Required ", "Please Enter Valid P Number", false);
                        } else if (etnop.getText().toString().trim().equals("")) {
                            showAlertDialog(FinalizeOrder.this, "Required ", "Please Enter Valid No. of Persons", false);
                        } else {
                            HideKeyboard(view);
                            new GetPNameForDetail().execute();
                        }
                    } else {
                        showAlertDialog(FinalizeOrder.this, "Required ", "Please Select Serving Unit", false);
                    }
                    break;

                case R.id.ivsearch:
                    // Search needs a non-empty P number and runs a lookup only, because proceed is
                    // cleared first.
                    if (!etpno.getText().toString().trim().equals("")) {
                        proceed = false;
                        HideKeyboard(view);
                        new GetPName().execute();
                    } else {
                        showAlertDialog(FinalizeOrder.this, "Required ", "Please Enter Valid P Number", false);
                    }
                    break;

                case R.id.btn_new_order:
                    // RevisedKOT is cleared first so that only the engaged-table branch below
                    // turns it back on.
                    General.RevisedKOT=false;
                    // Passes if either a unit is chosen or an engaged row has filled
                    // SelectedTable.
                    if (TextUtils.isEmpty(ServingUnitID) && General.SelectedTable.equals("")) {
                        showAlertDialog(FinalizeOrder.this, "Required ", "Please Select Serving Unit or Select an Engaged Table", false);
                    } else if (ClickonTable) {
                        General.RevisedKOT=true;
                        FinalizeOrder.this.finish();
                        in = new Intent(FinalizeOrder.this, CategoryActivity.class);
                        startActivity(in);
                    } else if (etpno.getText().toString().trim().equals("")) {
                        showAlertDialog(FinalizeOrder.this, "Required ", "Please Enter Valid P Number", false);
                    }else if (tvpname.getText().toString().trim().equals("")) {
                        showAlertDialog(FinalizeOrder.this, "Required ", "Please Enter Valid P Number", false);
                    } else if (etnop.getText().toString().trim().equals("")) {
                        showAlertDialog(FinalizeOrder.this, "Required ", "Please Enter Valid No. of Persons", false);
                    } else if (!etpno.getText().toString().trim().equals("") && !etnop.getText().toString().trim().equals("") && !tvpname.getText().toString().equals("")) {
                        General.SelectedNOP=etnop.getText().toString();
                        proceed = true;
                        HideKeyboard(view);
                        new GetPName().execute();
                    }
                    break;
                case R.id.btn_savebill:
                    // Save bill and previous order both need an engaged row selected; the activity
                    // finishes before starting the next one, so back does not return here.
                    if (General.SelectedTable.equals("")) {
                        showAlertDialog(FinalizeOrder.this, "Required ", "Please Select an Engaged Table", false);
                    } else {
                        FinalizeOrder.this.finish();
                        in = new Intent(FinalizeOrder.this, SaveBill.class);
                        startActivity(in);
                    }
                    break;
                case R.id.btn_previous_order:
                    if (General.SelectedTable.equals("")) {
                        showAlertDialog(FinalizeOrder.this, "Required ", "Please Select an Engaged Table", false);
                    } else {
                        FinalizeOrder.this.finish();
                        in = new Intent(FinalizeOrder.this, DineInEditActivity.class);
                        startActivity(in);
                    }
                    break;
            }
        } catch (Exception e) {
            showAlertDialog(FinalizeOrder.this, "Error on Click ", e.getMessage(), false);
        }
    }

    /**
     * Draws one row of the extra P number grid for the entry at indexNo in Startpdetail: a hidden
     * party id, the P number, the name, the multiplier and a delete button. The row's tag keeps
     * indexNo so the delete handler can find the entry again.
     */
    private void AddTablePNo(String indexNo) {
        tableRow = new TableRow(this);
        PNodetail curobj = General.Startpdetail.get(Integer.parseInt(indexNo));
        width = 0;
        SetCellText(curobj.Partyid, "left", false,true);
        SetCellText(curobj.PNo, "left", false,false);
        width = 1;
        SetCellText(curobj.Pname,"left",false,false);
        width = 0;
        SetCellText(curobj.Amount,"left",true,false);

        // The delete button vibrates briefly, arms rowclick and forwards its click to the parent
        // row, which does the removal.
        ImageButton imgbtn = new ImageButton(this);
        imgbtn.setBackground(getDrawable(android.R.drawable.ic_menu_delete));
        imgbtn.setClickable(true);
        imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FinalizeOrder.this.vibe.vibrate(60);
                rowclick = true;
                TableRow t = (TableRow) v.getParent();
                t.performClick();

            }
        });
        tableRow.addView(imgbtn, tableRowParams);
        tableRow.setTag(indexNo);
        tableRow.setClickable(true);
        tableRow.setBackground(ContextCompat.getDrawable(this, R.drawable.border_left_bottom_right));

        // Taps on a cell also reach this handler through SetCellText, but without rowclick armed
        // they do nothing.
        tableRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the delete button arms rowclick, so a plain row tap removes nothing
                if (v instanceof TableRow && rowclick) {
                    rowclick = false;

                    TableRow tr = (TableRow) v;
                    // The tag is the entry's index; after removing it, the whole grid is redrawn
                    // from the header so each remaining row's tag equals its new position. With
                    // rows 0, 1 and 2, deleting 1 leaves two entries redrawn with tags 0 and 1 and
                    // CurrentRowNo ending at 1.
                    int Position = Integer.parseInt(v.getTag().toString());
                    General.Startpdetail.remove(Position);
                    MakeTableHeader();
                    // If the list is now empty the loop never runs and CurrentRowNo stays -1,
                    // which the next addition raises to 0.
                    CurrentRowNo = -1;
                    for (int i = 0; i < General.Startpdetail.size(); i++) {
                        CurrentRowNo = i;
                        AddTablePNo(String.valueOf(CurrentRowNo));
                    }
                    // The count shown is the list size after removal.
                    etpnocount.setText(String.valueOf(General.Startpdetail.size()));
                }
            }
        });
        tablelayoutmainmultiple.addView(tableRow, tableLayoutParams);
    }

    /**
     * Clears the extra P number grid and adds a bold header of five titles, with the first hidden
     * to match the hidden party id cell in each data row. It also replaces the shared layout
     * params that every later row reuses.
     */
    private void MakeTableHeader() {
        tablelayoutmainmultiple.removeAllViewsInLayout();
        tableLayoutParams = new TableLayout.LayoutParams();
        tableRowParams = new TableRow.LayoutParams();
        tableRowParams.setMargins(1, 1, 1, 1);
        tableRowParams.weight = 1;
        tableRow = new TableRow(this);
        tableRow1 = new TableRow(this);

        Object[] COLUMNS = new Object[]{"Partyid", "P.No.", "Name", "Multiply", "Remove"};
        for (int index = 0; index < COLUMNS.length; index++) {
            textView = new TextView(this);
            textView.setPadding(4, 4, 4, 4);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setTypeface(null, Typeface.BOLD);
            textView.setText(COLUMNS[index].toString());
            if (index == 0) {
                textView.setVisibility(View.GONE);
            }
            tableRow.addView(textView, tableRowParams);

        }
        tableRow.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryLight, null));
        tablelayoutmainmultiple.addView(tableRow, tableLayoutParams);
        CellTextSize = 14;
        LastRow = false;
    }


    @Override
    public void onBackPressed() {
        // Only defers to the default back handling.
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        remove_back = 0;
        ServingUnitID = "";
        ServingUnitTitle = "";
        ServingAreaID = "";
        ServingAreaTitle = "";
        ClickonTable=false;

        General.CurrentSelectedProducts=new ArrayList<>();
        General.SelectedServingUnitID = "";
        General.SelectedSalesmanID = "";
        General.SelectedServingAreaID = "";
        General.SelectedTable = "";
        General.SelectedServingAreaTitle = "";
        General.SelectedOrderID = "";
        General.SelectedServingUnitTitle = "";
        General.SelectedCustomerPartyID = "";
        General.SelectedCustomerPartyTitle = "";
        General.SelectedPNo = "";
        etpno.setText("");
        tvpname.setText("");
        tvservingunit.setText("");
        etnop.setText("");
        // Runs after the fields are cleared; its result preselects the first area and redraws the
        // engaged-table grid.
        new ServingAreaUnitData().execute();
    }

    /**
     * Expects the first four children of a row in the engaged grid to be TextViews in the order
     * area, unit, party code, party name.
     */
    private void ChangeColor(TableRow row, boolean back) {
        TextView tvf = (TextView) row.getChildAt(0);
        TextView tvs = (TextView) row.getChildAt(1);
        TextView tvp = (TextView) row.getChildAt(2);
        TextView tv = (TextView) row.getChildAt(3);

        // true restores black text on a clear background for the first two cells; false paints
        // them red with white text and copies the row's values into General.
        if (back) {
            tvf.setBackgroundColor(Color.TRANSPARENT);
            tvs.setBackgroundColor(Color.TRANSPARENT);
            tvf.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
            tvs.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
        } else {
            tvf.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.redLight, null));
            tvs.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.redLight, null));
            tvf.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            tvs.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            // SelectedTable is built as " S.Area:" then the area text, then " S.Unit:" then the
            // unit text; its being non-empty is what the save bill, previous order and new order
            // checks test.
            General.SelectedTable = " S.Area:" + tvf.getText() + " S.Unit:" + tvs.getText();
            General.SelectedServingAreaTitle = tvf.getText().toString();
            General.SelectedServingUnitTitle = tvs.getText().toString();
            General.SelectedCustomerPartyTitle = tv.getText().toString();
            // The third cell holds the party code, which is stored as the selected P number, while
            // the fourth, the party name, becomes the party title.
            General.SelectedPNo = tvp.getText().toString();
        }
    }

    int width = 0;
    Boolean LastRow = false;
    float CellTextSize = 14;

    /**
     * Adds one TextView to the current tableRow with the shared cell params. Alignment is matched
     * without case to center, left or right, and any other value keeps the default gravity. Hidden
     * cells use GONE so they take no space.
     */
    private void SetCellText(String Value, String Alignment, Boolean Bold,boolean hidden) {
        textView = new TextView(this);
        textView.setPadding(20, 10, 20, 10);

        if (Alignment.equalsIgnoreCase("center")) {
            textView.setGravity(Gravity.CENTER);
        } else if (Alignment.equalsIgnoreCase("left")) {
            textView.setGravity(Gravity.LEFT);
        } else if (Alignment.equalsIgnoreCase("right")) {
            textView.setGravity(Gravity.RIGHT);
        }
        // getDimension returns pixels, so the size is applied in pixel units to avoid scaling it
        // twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lbl_text_size));
        textView.setTextColor(Color.BLACK);

        textView.setText(Value);
        if (hidden){
            textView.setVisibility(View.GONE);

        }
        // A tap on the text is passed to the row, so cells select or delete exactly as a tap on
        // the row itself would.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TableRow t = (TableRow) v.getParent();
                t.performClick();

            }
        });
        tableRow.addView(textView, tableRowParams);
    }

    /**
     * Looks up the party for the main P number on a background thread and, when proceed is set,
     * goes on to the engaged-unit check.
     */
    public class GetPName extends AsyncTask<String, String, String> {

        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";
        JSONArray dt;

        public GetPName() {
            this.ErrorMessage = "";
        }

        @Override
        public void onPreExecute() {
            dialog.show();
            isSuccess = false;
        }

        @Override
        public String doInBackground(String... params) {

            try {
                ErrorMessage = "";
                Service s = new Service();
                // The request carries the database and server names of the selected connection
                // plus the P number, serialized by Gson and posted to the GetPName endpoint.
                ConnectionModel c = General.connectionModels.get(General.SelectedConnection);
                PNameModel p = new PNameModel();
                p.DBName = c.getDefaultDB();
                p.ServerName = c.getServerName();
                p.Pno = etpno.getText().toString();
                String request = new Gson().toJson(p);
                JSONObject jsonObj = s.ExecuteAnyQuery(request, "/Product/GetPName");
                // A missing Error or dt key throws, which lands in the catch below with isSuccess
                // left false.
                result = jsonObj.getString("Error");
                dt = jsonObj.getJSONArray("dt");
                isSuccess = true;

            } catch (Exception ex) {
                isSuccess = false;
                // The exception text becomes the task result and reaches onPostExecute as r.
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }


        @Override
        public void onPostExecute(String r) {
            dialog.dismiss();
            // There are three outcomes: success with an empty Error fills the name, success with
            // Error text shows that text as a caution, and failure shows a connection or raw
            // error.
            if (isSuccess) {
                if (result.equals("")) {
                    try {
                        // Each row overwrites the party id and title, so with several rows the
                        // last one wins; with no rows the earlier values stay, and the proceed
                        // step below still runs.
                        for (int i = 0; i < dt.length(); i++) {
                            JSONObject obj = dt.getJSONObject(i);
                            General.SelectedPNo = etpno.getText().toString();
                            General.SelectedCustomerPartyID = obj.getString("PartyId");
                            General.SelectedCustomerPartyTitle = obj.getString("PartyName");
                            tvpname.setText(General.SelectedCustomerPartyTitle);
                        }
                        if (proceed) new ServingAreaUnitEngaged().execute();

                    } catch (Exception ex) {
                        General.SelectedCustomerPartyID = "";
                        tvpname.setText("");
                        showAlertDialog(FinalizeOrder.this, "Error", ex.getMessage(), false);
                    }
                } else {
                    General.SelectedCustomerPartyID = "";
                    tvpname.setText("");
                    showAlertDialog(FinalizeOrder.this, "Caution", result, false);
                }
            } else {
                tvpname.setText("");
                // The lowercased exception text is matched against three substrings to replace
                // common connection failures with one message; any other error is shown as raw
                // text.
                if (r.toLowerCase().contains("failed to connect") || r.toLowerCase().contains("filenotfoundexception") || r.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(FinalizeOrder.this, "Error", "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(FinalizeOrder.this, "Error", r, false);
                }
            }
        }
    }

    /**
     * Runs the same party lookup for the extra P number field and, if it resolves, appends an
     * entry to Startpdetail and its grid.
     */
    public class GetPNameForDetail extends AsyncTask<String, String, String> {

        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";
        JSONArray dt;

        public GetPNameForDetail() {
            this.ErrorMessage = "";
        }

        @Override
        public void onPreExecute() {
            dialog.show();
            isSuccess = false;
        }

        @Override
        public String doInBackground(String... params) {

            try {
                ErrorMessage = "";
                Service s = new Service();
                ConnectionModel c = General.connectionModels.get(General.SelectedConnection);
                PNameModel p = new PNameModel();
                p.DBName = c.getDefaultDB();
                p.ServerName = c.getServerName();
                p.Pno = etmultiplepno.getText().toString();
                String request = new Gson().toJson(p);
                JSONObject jsonObj = s.ExecuteAnyQuery(request, "/Product/GetPName");
                result = jsonObj.getString("Error");
                dt = jsonObj.getJSONArray("dt");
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
                    try {

                        // Only the first row is used; an empty dt throws here and is handled by
                        // the catch below.
                        JSONObject obj = dt.getJSONObject(0);
                        String customerpartyid = obj.getString("PartyId");
                        String customerpartytitle = obj.getString("PartyName");
                        boolean duplicateexist=false;
                        // An entry counts as a duplicate only if its stored PNo matches the field
                        // text exactly, without trimming or case folding.
                        for(int i=0;i<General.Startpdetail.size();i++){
                            if (General.Startpdetail.get(i).PNo.equals(etmultiplepno.getText().toString())){
                                duplicateexist=true;
                                break;
                            }
                        }
                        if (duplicateexist) {
                            showAlertDialog(FinalizeOrder.this, "Caution", "P No Duplicate not allowed", false);
                        }
                        else{
                            PNodetail pnodetail = new PNodetail();
                            pnodetail.Partyid=customerpartyid;
                            pnodetail.PNo=etmultiplepno.getText().toString();
                            pnodetail.Pname=customerpartytitle;
                            // An empty multiplier is stored as "1"; any other text is stored as
                            // typed.
                            if (etmultiply.getText().toString().equals("")){
                                pnodetail.Amount="1";
                            }
                            else{
                                pnodetail.Amount=etmultiply.getText().toString();
                            }
                            General.Startpdetail.add(pnodetail);

                            // Raised before drawing, so the new row's index matches the position
                            // just appended: with two entries (CurrentRowNo 1) the third is drawn
                            // with index 2.
                            CurrentRowNo++;
                            AddTablePNo(String.valueOf(CurrentRowNo));
                        }
                        // Both input fields are cleared whether or not the entry was added.
                        etmultiplepno.setText("");
                        etmultiply.setText("");

                        // The shown count is CurrentRowNo + 1, which matches the list size because
                        // both change together.
                        int inc = CurrentRowNo + 1;
                        etpnocount.setText(String.valueOf(inc));

                    } catch (Exception ex) {
                        General.SelectedCustomerPartyID = "";
                        tvpname.setText("");
                        showAlertDialog(FinalizeOrder.this, "Error", ex.getMessage(), false);
                    }
                } else {
                    General.SelectedCustomerPartyID = "";
                    tvpname.setText("");
                    showAlertDialog(FinalizeOrder.this, "Caution", result, false);
                }
            } else {
                tvpname.setText("");
                if (r.toLowerCase().contains("failed to connect") || r.toLowerCase().contains("filenotfoundexception") || r.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(FinalizeOrder.this, "Error", "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(FinalizeOrder.this, "Error", r, false);
                }
            }
        }
    }

    /**
     * Keeps only the units whose Attr1 equals ServingAreaID (area "3" keeps units whose
     * servingareaid is "3"), then clears the chosen unit and rebuilds its picker. The call must
     * follow any change to ServingAreaID or to the full unit list.
     */
    private void LoadServingUnit() {
        try {

            arraylistOfServingUnit = new ArrayList<>();
            for (int i = 0; i < arraylistOfAllServingUnit.size(); i++) {
                ListModelForSingleSelect temp = arraylistOfAllServingUnit.get(i);
                if (temp.Attr1.equals(ServingAreaID)) {
                    arraylistOfServingUnit.add(temp);
                }
            }

            tvservingunit.setText("");
            ServingUnitID = "";
            ServingUnitTitle = "";
            // A new dialog is built over the filtered list, and the click handler below shows the
            // one just built.
            singleSelectDailogServingUnit = new SpinnerDialog(FinalizeOrder.this, arraylistOfServingUnit, "Service Unit Search");
            singleSelectDailogServingUnit.bindOnSpinerListener(new OnSpinerItemClick() {
                @Override
                public void onClick(ListModelForSingleSelect item) {
                    ServingUnitID = item.ID;
                    ServingUnitTitle = item.Name;
                    tvservingunit.setText(item.Name);
                }
            });

            tvservingunit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    singleSelectDailogServingUnit.showSpinerDialog();
                }
            });

        } catch (Exception e) {
            showAlertDialog(FinalizeOrder.this, "Error on LoadServingUnit", e.getMessage(), false);
        }
    }

    /**
     * Loads the areas, units and active tables for the logged-in employee, fills both pickers and
     * redraws the engaged-table grid in tablelayoutmain.
     */
    public class ServingAreaUnitData extends AsyncTask<String, String, String> {

        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";
        JSONArray dtServingArea;
        JSONArray dtServingUnit;
        JSONArray dtActiveTables;

        public ServingAreaUnitData() {
            this.ErrorMessage = "";
        }

        @Override
        public void onPreExecute() {
            dialog.show();
            isSuccess = false;
        }

        @Override
        public String doInBackground(String... params) {

            try {
                ErrorMessage = "";
                Service s = new Service();
                ConnectionModel c = General.connectionModels.get(General.SelectedConnection);
                ServingAreaUnitModel p = new ServingAreaUnitModel();
                p.DBName = c.getDefaultDB();
                p.ServerName = c.getServerName();
                // The employee code comes from the first login entry.
                p.EmployeeID = General.arrayListLogin.get(0).getEmployeeCode();
                String request = new Gson().toJson(p);
                JSONObject jsonObj = s.ExecuteAnyQuery(request, "/Product/GetServingAreaUnit");
                result = jsonObj.getString("Error");
                // All three arrays must be present, or the task reports a failure.
                dtServingArea = jsonObj.getJSONArray("dtServingArea");
                dtServingUnit = jsonObj.getJSONArray("dtServingUnit");
                dtActiveTables = jsonObj.getJSONArray("dtActiveTables");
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
                    try {
                        arraylistOfServingArea = new ArrayList<>();
                        for (int i = 0; i < dtServingArea.length(); i++) {
                            JSONObject obj = dtServingArea.getJSONObject(i);
                            ListModelForSingleSelect sa = new ListModelForSingleSelect();
                            sa.ID = obj.getString("ServingAreaID");
                            sa.Name = obj.getString("ServingAreaTitle");
                            arraylistOfServingArea.add(sa);
                            // The first area is preselected so that LoadServingUnit below has an
                            // area to filter by.
                            if (i == 0) {
                                ServingAreaID = sa.ID;
                                ServingAreaTitle = sa.Name;
                                tvservingarea.setText(ServingAreaTitle);
                            }
                        }
                        singleSelectDailogServingArea = new SpinnerDialog(FinalizeOrder.this, arraylistOfServingArea, "Service Area Search");
                        singleSelectDailogServingArea.bindOnSpinerListener(new OnSpinerItemClick() {
                            @Override
                            public void onClick(ListModelForSingleSelect item) {
                                ServingAreaID = item.ID;
                                ServingAreaTitle = item.Name;
                                tvservingarea.setText(item.Name);
                                // Changing the area refilters the unit list and clears the chosen
                                // unit.
                                LoadServingUnit();
                            }
                        });

                        tvservingarea.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                singleSelectDailogServingArea.showSpinerDialog();
                            }
                        });

                        arraylistOfAllServingUnit = new ArrayList<>();
                        for (int i = 0; i < dtServingUnit.length(); i++) {
                            JSONObject obj = dtServingUnit.getJSONObject(i);
                            ListModelForSingleSelect su = new ListModelForSingleSelect();
                            su.ID = obj.getString("ServingUnitID");
                            su.Name = obj.getString("ServingUnitTitle");
                            su.Attr1 = obj.getString("servingareaid");
                            arraylistOfAllServingUnit.add(su);
                        }

                        // Must run after the full unit list above is rebuilt, because it filters
                        // that list.
                        LoadServingUnit();

                        // The engaged grid is rebuilt from scratch on every load, so stale rows
                        // and their ids are dropped.
                        tablelayoutmain.removeAllViewsInLayout();
                        tableLayoutParams = new TableLayout.LayoutParams();
                        tableRowParams = new TableRow.LayoutParams();
                        tableRowParams.setMargins(1, 1, 1, 1);
                        tableRowParams.weight = 1;
                        tableRow = new TableRow(FinalizeOrder.this);
                        tableRow1 = new TableRow(FinalizeOrder.this);

                        Object[] COLUMNS = new Object[]{"Serving Area", "Serving Unit", "PartyCode", "PartyName"};
                        // Only the first three of the four titles are added, and index 2 is
                        // hidden, so just the area and unit headers appear, matching the visible
                        // cells of each row.
                        for (int index = 0; index < 3; index++) {
                            textView = new TextView(FinalizeOrder.this);
                            textView.setPadding(20, 10, 20, 10);
                            textView.setTextColor(Color.BLACK);
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lbl_md_text_size));
                            textView.setTypeface(null, Typeface.BOLD);
                            textView.setText(COLUMNS[index].toString());
                            if (index > 1) {
                                textView.setVisibility(View.GONE);
                            }
                            tableRow.addView(textView, tableRowParams);

                        }
                        tableRow.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryLight, null));
                        tablelayoutmain.addView(tableRow, tableLayoutParams);
                        Double TotalBalance = 0.0d;


                        LinearLayout.LayoutParams trp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        trp.setMargins(5, 5, 5, 5);


                        CellTextSize = 14;
                        LastRow = false;
                        // Each active table becomes a row of four cells with the party code and
                        // name hidden. The tag joins six fields with commas: employee id, area id,
                        // unit id, party id, persons and order id.
                        for (int k = 0; k < dtActiveTables.length(); k++) {
                            JSONObject obj = dtActiveTables.getJSONObject(k);
                            tableRow = new TableRow(FinalizeOrder.this);
                            SetCellText(obj.getString("ServingAreaTitle"), "left", false,false);
                            SetCellText(obj.getString("ServingUnitTitle"), "left", false,false);
                             width=0;
                            SetCellText(obj.getString("PartyCode"), "left", false,true);
                            SetCellText(obj.getString("PartyName"), "left", false,true);
							tableRow.setTag(obj.getString("EntryEmployeeID")+","+obj.getString("ServingAreaID")+","+obj.getString("ServingUnitID")+","+obj.getString("PartyID")+","+obj.getString("NoOfPersons")+","+obj.getString("OrderID"));
                            tableRow.setClickable(true);
                            tableRow.setBackground(ContextCompat.getDrawable(FinalizeOrder.this, R.drawable.border_left_bottom_right));
                            tableRow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Only one row is highlighted at a time: the row holding view
                                    // id 1 is the previous selection.
                                    if (v instanceof TableRow) {
                                        // The previously selected row carries id 1; reset it before selecting this one
                                        if (remove_back==1) {
                                            TableRow t = findViewById(1);
                                            remove_back=0;
                                            t.setId(0);
                                            ChangeColor(t, true);
                                            t.setBackground(ContextCompat.getDrawable(FinalizeOrder.this, R.drawable.border_left_bottom_right));
                                        }

                                        TableRow t = (TableRow) v;
                                        // Highlighting also copies the row's titles, party code
                                        // and party name into General.
                                        ChangeColor(t,false);
										// The split fields are read in the same order they were
										// joined into the tag, indices 0 to 5.
										String[] tagFields = v.getTag().toString().split(",");
										if (tagFields.length>0){
                                            ClickonTable=true;
											General.SelectedSalesmanID = tagFields[0];
											General.SelectedServingAreaID = tagFields[1];
											General.SelectedServingUnitID = tagFields[2];
											General.SelectedCustomerPartyID = tagFields[3];
											General.SelectedNOP=tagFields[4];
											General.SelectedOrderID = tagFields[5];
									
										}
										
                                        // This row now takes id 1 so the next tap on any row can
                                        // find it and restore it.
                                        remove_back = 1;
                                        v.setId(1);
                                    }
                                }
                            });
                            tablelayoutmain.addView(tableRow, tableLayoutParams);

                        }


                    } catch (Exception ex) {
                        showAlertDialog(FinalizeOrder.this, "Error", ex.getMessage(), false);
                    }
                } else {
                    // Error text from the server leaves the pickers and grid as they were and
                    // shows the text as a caution.
                    showAlertDialog(FinalizeOrder.this, "Caution", result, false);
                }
            } else {
                if (r.toLowerCase().contains("failed to connect") || r.toLowerCase().contains("filenotfoundexception") || r.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(FinalizeOrder.this, "Error", "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(FinalizeOrder.this, "Error", r, false);
                }
            }
        }
    }

    /**
     * Asks the server whether the chosen area and unit already have an order, sending the current
     * employee's code, and only opens a new order if none is returned.
     */
    public class ServingAreaUnitEngaged extends AsyncTask<String, String, String> {

        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";
        JSONArray dtOrder;


        public ServingAreaUnitEngaged() {
            this.ErrorMessage = "";
        }

        @Override
        public void onPreExecute() {
            dialog.show();
            isSuccess = false;
        }

        @Override
        public String doInBackground(String... params) {

            try {
                ErrorMessage = "";
                Service s = new Service();
                ConnectionModel c = General.connectionModels.get(General.SelectedConnection);
                ServingUnitEngagedModel p = new ServingUnitEngagedModel();
                p.DBName = c.getDefaultDB();
                p.ServerName = c.getServerName();
                // Sends the local area and unit choice, not the General values, which are set only
                // after the check passes.
                p.ServingAreaID = ServingAreaID;
                p.ServingUnitID = ServingUnitID;
                p.EntryEmployeeID = General.arrayListLogin.get(0).getEmployeeCode();
                String request = new Gson().toJson(p);
                JSONObject jsonObj = s.ExecuteAnyQuery(request, "/Product/ServingUnitEngaged");
                result = jsonObj.getString("Error");
                dtOrder = jsonObj.getJSONArray("dtOrder");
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
                    try {
                        // Any returned row blocks the new order and names the employee from the
                        // first row; an empty result commits the area and unit to General and
                        // starts a fresh, non-revised order.
                        if (dtOrder.length() > 0) {
                            JSONObject obj = dtOrder.getJSONObject(0);
                            showAlertDialog(FinalizeOrder.this, "Caution", "This Serving Unit is already served by other employee:" + obj.getString("EmployeeName"), false);
                        } else {
                            // finish only schedules the close, so the lines after it still run and
                            // the order screen starts.
                            FinalizeOrder.this.finish();
                            General.SelectedServingAreaID = ServingAreaID;
                            General.SelectedServingUnitID = ServingUnitID;
                            General.RevisedKOT=false;
                            Intent in = new Intent(FinalizeOrder.this, CategoryActivity.class);
                            startActivity(in);

                        }
                    } catch (Exception ex) {
                        showAlertDialog(FinalizeOrder.this, "Error", ex.getMessage(), false);
                    }
                } else {
                    showAlertDialog(FinalizeOrder.this, "Caution", result, false);
                }
            } else {
                if (r.toLowerCase().contains("failed to connect") || r.toLowerCase().contains("filenotfoundexception") || r.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(FinalizeOrder.this, "Error", "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(FinalizeOrder.this, "Error", r, false);
                }
            }
        }
    }

    /**
     * Request body for the party lookup; Gson uses these field names as JSON keys, so renaming a
     * field changes what the server receives.
     */
    public class PNameModel {
        String DBName;
        String ServerName;
        String Pno;

    }

    /**
     * Request body for the engaged-unit check, serialized by field name like the other models.
     */
    public class ServingUnitEngagedModel {
        String DBName;
        String ServerName;
        String EntryEmployeeID;
        String ServingAreaID;
        String ServingUnitID;
    }

    /**
     * Request body for loading areas, units and active tables for one employee.
     */
    public class ServingAreaUnitModel {
        String DBName;
        String ServerName;
        String EmployeeID;

    }
}
