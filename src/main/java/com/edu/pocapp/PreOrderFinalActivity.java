/*
 * Collects a pre-order and posts it to a server: an order date range, head counts per group, two
 * descriptions, and either the user or a chosen department as the orderer. onCreate wires the
 * views and starts two background loads. GetDepartment fills a searchable department picker and
 * then puts back any values held in General.preOrderValues. GetEmailForPreOrder rebuilds a table
 * of level, name and email rows for the selected type, and runs again whenever the type spinner
 * reports a selection. The save button asks for confirmation, SaveOrder validates the form, and
 * SavePreOrder sends a Gson-serialized PreOrderModel; every task treats an empty server "Error"
 * field as success.
 */
package com.edu.pocapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the click listener of the save button, so onClick must check the view id
 * before acting.
 */
public class PreOrderFinalActivity extends AppCompatActivity implements View.OnClickListener {

    TextView tvorderdate,tvorderdateTo,tvtotalparticipants;
    EditText etmale,etfemale,etchild,etchildsmall,etdescription,etdescriptionMenu;
    Button btn_savepreorder;
    /**
     * One progress dialog is shared by SaveOrder and all three AsyncTasks: each onPreExecute shows
     * it and each onPostExecute dismisses it, so whichever task finishes first hides it even if
     * another is still running.
     */
    private ProgressDialog dialog;
    TextView textView;
    TableRow tableRow,   tableRow1 ;
    TableLayout tablelayoutmain1 ;
    TableLayout.LayoutParams tableLayoutParams;
    TableRow.LayoutParams tableRowParams;
    JSONArray jsonArrayForSale;
    Spinner spType;
    /**
     * The order matters: GetDepartment restores a saved type with setSelection(0) for "Self" and
     * setSelection(1) for "Department", and several methods compare the selected item against
     * these exact strings.
     */
    String[] Types = {"Self","Department"};
    TextView tvdepthead,tvdeptheadm;
    /**
     * Created only after GetDepartment succeeds; until then tvdepthead has no click listener and
     * no department can be picked.
     */
    SpinnerDialog singleSelectDailogDepartment;
    ArrayList<ListModelForSingleSelect> arraylistOfDepartment=new ArrayList<>();
    /**
     * An empty DepartmentID means no department has been chosen: SaveOrder rejects it for the
     * "Department" type, and SavePreOrder sends "0" in its place.
     */
    String DepartmentTitle="",DepartmentID="";
    /**
     * Shared by both date pickers, and each one resets it when opened; the label updaters format
     * whatever this holds when the time is set, so the two pickers must not be open at once.
     */
    Calendar date;
    float CellTextSize = 14;
    Boolean LastRow = false;
    int width = 0;
    Vibrator vibe;
    /**
     * tableRow10 serves as the row currently being filled; SetCellText1 appends to whatever it
     * holds, so callers assign a fresh TableRow before adding cells.
     */
    TableRow tableRow10,tableRow11;
    ArrayList<ListModelForSingleSelect> arraylistOfEamil=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_order_final);
        try
        {

            // Used only for the short haptic pulse when the save button is pressed.
            vibe =(Vibrator)this.getSystemService((Context.VIBRATOR_SERVICE));
            dialog=new ProgressDialog(PreOrderFinalActivity.this);
            dialog.setMessage("please wait...");
            // With both cancel options off, the user cannot close the dialog; it stays up until
            // code dismisses it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);


            tvdepthead = findViewById(R.id.tvdepthead);
            tvdeptheadm = findViewById(R.id.tvdeptheadm);

            btn_savepreorder = findViewById(R.id.btn_savepreorder);
            btn_savepreorder.setOnClickListener(this);

            spType = findViewById(R.id.spType);
            ArrayAdapter<String> TypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Types);
            TypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spType.setAdapter(TypeAdapter);
            // Shows the department label and picker only for the "Department" type, then reloads
            // the email table for whatever type is now selected.
            spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (spType.getSelectedItem().toString().equals("Department"))
                    {
                        tvdeptheadm.setVisibility(View.VISIBLE);
                        tvdepthead.setVisibility(View.VISIBLE);
                    } else {
                        tvdeptheadm.setVisibility(View.GONE);
                        tvdepthead.setVisibility(View.GONE);
                    }
                    // Every selection starts a new load, which clears and rebuilds the table in
                    // MakeTableHeader1.
                    new GetEmailForPreOrder().execute();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            tablelayoutmain1 =  findViewById(R.id.tablelayoutmain1);

            tvorderdate = findViewById(R.id.tvorderdate);
            tvorderdateTo = findViewById(R.id.tvorderdateTo);
            etmale = findViewById(R.id.etmale);
            etfemale = findViewById(R.id.etfemale);
            etchild = findViewById(R.id.etchild);
            etchildsmall = findViewById(R.id.etchildsmall);
            tvtotalparticipants = findViewById(R.id.tvtotalparticipants);
            etdescription = findViewById(R.id.etdescription);
            etdescriptionMenu = findViewById(R.id.etdescriptionMenu);


            tvorderdate.setOnClickListener(v -> showDateTimePicker());
            tvorderdateTo.setOnClickListener(v -> showDateTimePickerTo());

            // Must finish before a department can be picked, and it is also the step that restores
            // previously entered form values.
            new GetDepartment().execute();

            // The four count fields share this pattern: recompute the total after every edit,
            // including the setText calls made when GetDepartment restores saved values.
            etmale.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    CalculateTotal();
                }
            });

            etfemale.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    CalculateTotal();

                }
            });

            etchild.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    CalculateTotal();

                }
            });

            etchildsmall.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    CalculateTotal();
                }
            });
            // First load of the email table for the spinner's default selection, "Self".
            new GetEmailForPreOrder().execute();
        }
        catch (Exception ex)
        {
            // Any exception during setup is shown in an alert rather than closing the screen.
            showAlertDialog(PreOrderFinalActivity.this,"Error on Create ",ex.getMessage(),false);

        }
    }

    private  void MakeTableHeader(){

    }

    /**
     * Clears the table, builds the bold three-column header and sets the shared layout params that
     * GetEmailForPreOrder and SetCellText1 then reuse for the data rows. It therefore has to run
     * before any data row is added.
     */
    private void MakeTableHeader1(){

        // Without this, each reload would stack new rows under the old ones.
        tablelayoutmain1.removeAllViewsInLayout();
        tableLayoutParams = new TableLayout.LayoutParams();
        tableRowParams = new TableRow.LayoutParams();
        tableRowParams.setMargins(1, 1, 1, 1);
        // Weight 1 on every cell gives the columns equal shares of the row width; margins are in
        // pixels.
        tableRowParams.weight = 1;
        tableRow10 = new TableRow(this);

        tableRow11 = new TableRow(this);
        Object[] headerArr = new Object[]{"Level","Name","Email"};
        for (int k = 0; k < 3; k++) {
            textView = new TextView(this);
            textView.setPadding(4, 4, 4, 4);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTypeface(null, Typeface.BOLD);
            textView.setText(headerArr[k].toString());

            tableRow10.addView(textView, tableRowParams);
        }

        tableRow10.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryLight, null));
        tablelayoutmain1.addView(tableRow10, tableLayoutParams );

        CellTextSize = 14;
        LastRow = false;

    }

    /**
     * Works like SetCellText1 but appends the cell to tableRow instead of tableRow10.
     */
    private void SetCellText(String text, String orientation, Boolean leftbottomLeft){

        textView = new TextView(this);
        textView.setPadding(30, 10, 30, 10);
        if (orientation.equalsIgnoreCase("center")) {
            textView.setGravity(Gravity.CENTER);
        }else if(orientation.equalsIgnoreCase("left"))  {
            textView.setGravity(Gravity.LEFT);
        }else if(orientation.equalsIgnoreCase("right"))  {
            textView.setGravity(Gravity.RIGHT);
        }
        // getDimension already returns pixels scaled for the screen, so the size is applied as PX
        // to avoid scaling it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lbl_text_size));
        textView.setTextColor(Color.BLACK);
        if(leftbottomLeft)
        {
            textView.setBackground(ContextCompat.getDrawable(PreOrderFinalActivity.this, R.drawable.border_left_bottom_right));
        }
        else {
            textView.setBackground(ContextCompat.getDrawable(PreOrderFinalActivity.this, R.drawable.customborder));
        }
        textView.setText(text);

        // Forwards a tap on the cell to its TableRow, so a row-level click listener would fire
        // wherever the row is tapped.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TableRow) view.getParent()).performClick();
            }
        });

        tableRow.addView(textView, tableRowParams);

    }

    /**
     * Appends one bordered text cell to tableRow10. Orientation "center", "left" or "right"
     * (case-insensitive) sets gravity, and any other value keeps the default. leftbottomLeft
     * selects the alternate border drawable, which GetEmailForPreOrder uses for the last column.
     */
    private void SetCellText1(String text, String orientation, Boolean leftbottomLeft){

        textView = new TextView(this);
        textView.setPadding(30, 10, 30, 10);
        if (orientation.equalsIgnoreCase("center")) {
            textView.setGravity(Gravity.CENTER);
        }else if(orientation.equalsIgnoreCase("left"))  {
            textView.setGravity(Gravity.LEFT);
        }else if(orientation.equalsIgnoreCase("right"))  {
            textView.setGravity(Gravity.RIGHT);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lbl_text_size));
        textView.setTextColor(Color.BLACK);

        if(leftbottomLeft)
        {
            textView.setBackground(ContextCompat.getDrawable(PreOrderFinalActivity.this, R.drawable.border_left_bottom_right));
        }
        else {
            textView.setBackground(ContextCompat.getDrawable(PreOrderFinalActivity.this, R.drawable.customborder));
        }
        textView.setText(text);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TableRow) view.getParent()).performClick();
            }
        });

        tableRow10.addView(textView, tableRowParams);

    }

    /**
     * Sums the count fields into tvtotalparticipants, treating a blank field as 0. For example,
     * male 10, female 8, child 3 and small child 5 show 21.
     */
    private void CalculateTotal()
    {
        int Male=0,Female=0,Child=0,ChildSmall=0,total=0;
        if (!etfemale.getText().toString().trim().isEmpty())
        {
            // The blank test trims, but parseInt gets the untrimmed text, and any value that is
            // not a plain integer makes parseInt throw.
            Female=Integer.parseInt(String.valueOf(etfemale.getText()));
        }
        else
        {
            Female=0;
        }
        if (!etmale.getText().toString().trim().isEmpty())
        {
            Male=Integer.parseInt(String.valueOf(etmale.getText()));
        }
        if (!etchild.getText().toString().trim().isEmpty())
        {
            Child=Integer.parseInt(String.valueOf(etchild.getText()));
        }
        if (!etchildsmall.getText().toString().trim().isEmpty())
        {
            ChildSmall=Integer.parseInt(String.valueOf(etchildsmall.getText()));
        }

        // small children are not counted in the total
        total=Male+Female+Child;
        tvtotalparticipants.setText(String.valueOf(total));
    }

    /**
     * Lets the user pick a date and then a time for the start of the order, shown in tvorderdate.
     */
    public void showDateTimePicker() {

        try
        {
            final Calendar currentDate = Calendar.getInstance();
            // Starts from the current moment, so only the date and time set by the pickers change;
            // seconds and milliseconds stay as they were when the picker opened.
            date = Calendar.getInstance();

            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // DatePicker months are zero-based like Calendar's, so monthOfYear can be
                    // passed straight through.
                    date.set(year, monthOfYear, dayOfMonth);
                    // The time dialog opens only after a date is chosen. It starts at the current
                    // time, and its last argument, false, asks for 12-hour display.
                    new TimePickerDialog(PreOrderFinalActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            date.set(Calendar.MINUTE, minute);

                            updateLabelVisitDate();
                        }
                    }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
                }
            }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                    currentDate.get(Calendar.DAY_OF_MONTH));
            // Days before today are disabled; the time of day is not limited.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        catch (Exception ex)
        {
            showAlertDialog(PreOrderFinalActivity.this,"Error on showDateTimePicker ",ex.getMessage(),false);
        }

    }

    /**
     * Same flow as showDateTimePicker, but the result goes to tvorderdateTo. This date is not
     * checked by SaveOrder, nor compared with the start date.
     */
    public void showDateTimePickerTo() {

        try
        {
            final Calendar currentDate = Calendar.getInstance();
            date = Calendar.getInstance();

            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    date.set(year, monthOfYear, dayOfMonth);
                    new TimePickerDialog(PreOrderFinalActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            date.set(Calendar.MINUTE, minute);

                            updateLabelVisitDateTo();
                        }
                    }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
                }
            }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                    currentDate.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        catch (Exception ex)
        {
            showAlertDialog(PreOrderFinalActivity.this,"Error on showDateTimePicker To",ex.getMessage(),false);
        }

    }

    /**
     * Writes two-digit day, English short month, four-digit year and 24-hour time; Locale.US keeps
     * the month abbreviation the same whatever the device language.
     */
    private void updateLabelVisitDate() {
        String myFormat = "dd-MMM-yyyy HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvorderdate.setText(sdf.format(date.getTime()));
    }

    private void updateLabelVisitDateTo() {
        String myFormat = "dd-MMM-yyyy HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvorderdateTo.setText(sdf.format(date.getTime()));
    }

    /**
     * Shows a one-button alert. status picks the success or failure icon, and OK only closes it.
     * Posting to the UI thread lets AsyncTask code and exception handlers call it from any thread.
     */
    private void showAlertDialog(Context context, final String Title, final String msg, final Boolean status) {

        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog ad = new AlertDialog.Builder(context).create();
                ad.setTitle(Title);
                ad.setMessage(msg);
                ad.setIcon(status ? R.drawable.successnew : R.drawable.fail);
                ad.setButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                ad.show();

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Uses the clicked view's window token to close the soft keyboard before the confirmation
     * dialog opens.
     */
    private void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }

    /**
     * Handles only the save button: a 60 ms vibration, hiding the keyboard, then a Yes/No prompt
     * where only Yes goes on to SaveOrder.
     */
    @Override
    public void onClick(View v) {

        try
        {
            if (v.getId() == R.id.btn_savepreorder)
            {
                vibe.vibrate(60);
                HideKeyboard(v);

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        switch (which) {

                            case DialogInterface.BUTTON_POSITIVE:
                                SaveOrder();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(PreOrderFinalActivity.this);
                builder.setMessage("Are you sure to Save?")
                        .setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener)
                        .show();

            }

        }
        catch (Exception ex)
        {
            showAlertDialog(PreOrderFinalActivity.this,"Error on Click ",ex.getMessage(),false);
        }
    }

    /**
     * Shows the progress dialog, runs the checks, and either starts SavePreOrder or dismisses the
     * dialog. Every failing check runs, so all missing fields are flagged at once rather than only
     * the first.
     */
    private void SaveOrder() {

        boolean isValid = true;
        try
        {
            dialog.show();
            // Validation and saving go ahead only while General.CurrentSelectedProducts is empty;
            // otherwise the dialog is dismissed and a caution is shown.
            if (General.CurrentSelectedProducts.size()==0)
            {
                if (spType.getSelectedItem().toString().equals("Department"))
                {
                    if (DepartmentID.equals(""))
                    {
                        isValid = false;
                        showAlertDialog(PreOrderFinalActivity.this,"Caution","Please Select Department",false);
                    }

                }
                // setError marks the label itself; TextUtils.isEmpty also treats a null text as
                // empty.
                if (TextUtils.isEmpty(tvorderdate.getText())) {
                    tvorderdate.setError("Order Date and Time is required!");
                    isValid = false;
                }
                // Compares against the text CalculateTotal writes, so a total of exactly "0"
                // blocks the save.
                if (tvtotalparticipants.getText().toString().equals("0")) {
                    showAlertDialog(PreOrderFinalActivity.this,"Caution","Please Enter Participants",false);
                    isValid = false;
                }

                if (TextUtils.isEmpty(etdescription.getText())) {
                    etdescription.setError("Description is required!");
                    isValid = false;
                }

                if (TextUtils.isEmpty(etdescriptionMenu.getText())) {
                    etdescriptionMenu.setError("Menu Description is required!");
                    isValid = false;
                }

                // The progress dialog stays up on success, because SavePreOrder's onPostExecute is
                // what dismisses it.
                if (isValid) {
                    MakeArrayofProducts();
                    new SavePreOrder().execute();
                } else {
                    dialog.dismiss();
                }

            }
            else
            {
                dialog.dismiss();
                showAlertDialog(PreOrderFinalActivity.this,"Caution","Please Add Products First",false);
            }

        }
        catch (Exception ex)
        {
            dialog.dismiss();
            showAlertDialog(PreOrderFinalActivity.this,"Error on Save ",ex.getMessage(),false);
        }

    }

    /**
     * Rebuilds jsonArrayForSale from scratch: one getJSONObjectforPre entry per selected product,
     * or a single placeholder whose ProductID, Qty, UnitPrice and Amount are all empty strings
     * when the list is empty.
     */
    private void MakeArrayofProducts() {
        jsonArrayForSale = new JSONArray();
        if (General.CurrentSelectedProducts.size() > 0) {
            for (int k = 0; k < General.CurrentSelectedProducts.size(); k++) {
                jsonArrayForSale.put(General.CurrentSelectedProducts.get(k).getJSONObjectforPre());
            }
        } else {

            JSONObject newProduct = new JSONObject();
            try {
                newProduct.put("ProductID", "");
                newProduct.put("Qty", "");
                newProduct.put("UnitPrice", "");
                newProduct.put("Amount", "");
            } catch (Exception e) {

                showAlertDialog(PreOrderFinalActivity.this,"Error on Create Empty Product ",e.getMessage(),false);
            }
            jsonArrayForSale.put(newProduct);


        }
    }

    /**
     * Leaves this screen and opens a new PreOrderActivity rather than relying only on the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        Intent intent = new Intent(PreOrderFinalActivity.this, PreOrderActivity.class);
        startActivity(intent);
    }

    /**
     * Sends the form to "/Product/PreOrder_Save" off the UI thread. doInBackground fills
     * isSuccess, result and ErrorMessage, and onPostExecute reads them to choose the success
     * dialog, the server's message or a connection error.
     */
    public class SavePreOrder extends AsyncTask<String, String, String> {

        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result="",Awaiting = "";

        public SavePreOrder() {
            ErrorMessage = "";
        }

        @Override
        public void onPreExecute() {
            dialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                ErrorMessage = "";
                PreOrderModel obj = new PreOrderModel();

                // Server and database names come from the connection currently selected in
                // General.
                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);
                obj.DBName = connectionModel.getDefaultDB();
                obj.ServerName = connectionModel.getServerName();

                obj.PreOrderType = spType.getSelectedItem().toString();
                // An empty department id is sent as "0".
                if (TextUtils.isEmpty(DepartmentID))
                {
                    obj.DepartmentID = "0";
                }
                else
                {
                    obj.DepartmentID = DepartmentID;
                }

                obj.OrderDate = tvorderdate.getText().toString();
                obj.OrderDateTo = tvorderdateTo.getText().toString();
                // Each blank count field is sent as "0", matching how CalculateTotal treats
                // blanks.
                if (TextUtils.isEmpty(etmale.getText()))
                {
                    obj.Male = "0";
                }
                else
                {
                    obj.Male = etmale.getText().toString();
                }

                if (TextUtils.isEmpty(etfemale.getText()))
                {
                    obj.Female = "0";
                }
                else
                {
                    obj.Female = etfemale.getText().toString();
                }

                if (TextUtils.isEmpty(etchild.getText()))
                {
                    obj.Child = "0";
                }
                else
                {
                    obj.Child = etchild.getText().toString();
                }

                if (TextUtils.isEmpty(etchildsmall.getText()))
                {
                    obj.ChildSmall = "0";
                }
                else
                {
                    obj.ChildSmall = etchildsmall.getText().toString();
                }

                obj.Description = etdescription.getText().toString();
                obj.MenuDescription = etdescriptionMenu.getText().toString();
                // The party id always comes from the first entry of the login list.
                obj.PartyID = General.arrayListLogin.get(0).getPartyId();



                // Gson uses the field names of PreOrderModel as JSON keys, so renaming a field
                // changes the request the server receives.
                Gson gson = new Gson();
                String strJsonParams = gson.toJson(obj);

                Service service = new Service();


                JSONObject jobjGetAPIResult = service.ExecuteAnyQuery(strJsonParams, "/Product/PreOrder_Save");

                // getString throws if the response has no "Error" key; the catch then marks the
                // call as failed and keeps the exception text.
                result = jobjGetAPIResult.getString("Error");

                isSuccess = true;


            } catch (Exception e) {
                isSuccess = false;
                ErrorMessage = e.toString();
            }

            // Empty on success; on failure it holds e.toString(), which begins with the exception
            // class name that onPostExecute looks for.
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String s) {
            if (isSuccess)
            {
                // The call reached the server, but only an empty "Error" string counts as saved;
                // any other text is shown as a caution.
                if (result.equals(""))
                {
                    dialog.dismiss();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            AlertDialog ad = new AlertDialog.Builder(PreOrderFinalActivity.this).create();
                            ad.setTitle("Order");
                            ad.setMessage("Your Pre Order Save Successfully");
                            ad.setIcon(R.drawable.successnew);
                            // The success alert cannot be dismissed without pressing OK, which
                            // closes this screen and opens Dashboard.
                            ad.setCancelable(false);
                            ad.setCanceledOnTouchOutside(false);
                            ad.setButton("OK", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    PreOrderFinalActivity.this.finish();
                                    Intent intent1 = new Intent(PreOrderFinalActivity.this, Dashboard.class);
                                    startActivity(intent1);

                                }
                            });
                            ad.show();

                        }
                    });
                }
                else
                {
                    dialog.dismiss();
                    showAlertDialog(PreOrderFinalActivity.this,"Caution",result,false);
                }
            }
            else
            {
                dialog.dismiss();
                // The match uses e.toString(), which includes the class name. For example,
                // "java.net.UnknownHostException: ..." lowercases to text containing
                // "unknownhostexception", so the user gets the generic connection message instead
                // of the raw text.
                if (s.toLowerCase().contains("failed to connect") || s.toLowerCase().contains("filenotfoundexception") || s.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(PreOrderFinalActivity.this, " Error on Save", "Unable to Connect Server, Please Try again", false);

                } else {
                    showAlertDialog(PreOrderFinalActivity.this, " Error on Save", s, false);

                }
            }
        }

    }

    /**
     * Loads departments from "/Product/LoadDepartment", builds the picker behind tvdepthead, then
     * restores any saved form values from General.preOrderValues. Restoring here means the
     * department title and other fields are filled only after the list has loaded.
     */
    public class GetDepartment extends AsyncTask<String, String, String> {

        String ErrorMessage = "";
        Boolean isSuccess = false;
        JSONArray dataTable;
        String result="";

        public GetDepartment() {
            ErrorMessage = "";
        }

        @Override
        public void onPreExecute() {
            dialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                ErrorMessage = "";

                Service service = new Service();
                BasicModel obj = new BasicModel();
                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);
                obj.DBName = connectionModel.getDefaultDB();
                obj.ServerName = connectionModel.getServerName();

                Gson gson = new Gson();
                String strJsonParams = gson.toJson(obj);

                JSONObject jobjGetAPIResult = service.ExecuteAnyQuery(strJsonParams, "/Product/LoadDepartment");

                result = jobjGetAPIResult.getString("Error");

                // getJSONArray throws if "dt" is missing, which sends the task down the failure
                // path even if "Error" was empty.
                dataTable = jobjGetAPIResult.getJSONArray("dt");
                isSuccess = true;


            } catch (Exception e) {
                isSuccess = false;
                ErrorMessage = e.toString();
            }

            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String s) {
            // The shared progress dialog is dismissed before any result handling, whatever the
            // outcome.
            dialog.dismiss();
            if (isSuccess)
            {
                if (result.equals(""))
                {
                    if (dataTable != null) {
                        try
                        {

                            // A fresh list on each load, so a repeated load does not duplicate
                            // departments.
                            arraylistOfDepartment = new ArrayList<>();
                            for (int i = 0; i < dataTable.length(); i++) {
                                JSONObject jSP = dataTable.getJSONObject(i);
                                ListModelForSingleSelect obj = new ListModelForSingleSelect();
                                obj.ID = jSP.getString("PartyTypeID");
                                obj.Name = jSP.getString("PartyTypeTitle");
                                arraylistOfDepartment.add(obj);
                            }
                            // Picking a department stores both its id and name and shows the name
                            // in tvdepthead, which SaveOrder and SavePreOrder read later.
                            singleSelectDailogDepartment = new SpinnerDialog(PreOrderFinalActivity.this, arraylistOfDepartment, "Department Search");
                            singleSelectDailogDepartment.bindOnSpinerListener(new OnSpinerItemClick() {
                                @Override
                                public void onClick(ListModelForSingleSelect item ) {
                                    DepartmentID = item.ID;
                                    DepartmentTitle = item.Name;
                                    tvdepthead.setText(item.Name);

                                }
                            });

                            tvdepthead.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    singleSelectDailogDepartment.showSpinerDialog();
                                }
                            });


                            // Values are restored only when the saved type is exactly "Self" or
                            // "Department"; any other value leaves the form as it is.
                            if (General.preOrderValues.Type != null)
                            {
                                boolean IsMatched = false;
                                if (General.preOrderValues.Type.equals("Self"))
                                {
                                    spType.setSelection(0);
                                    IsMatched = true;
                                }
                                else if (General.preOrderValues.Type.equals("Department"))
                                {
                                    spType.setSelection(1);
                                    IsMatched = true;
                                }

                                if (IsMatched) {

                                    // A department is restored only for the "Department" type, so
                                    // a Self order keeps whatever DepartmentID already holds.
                                    if (General.preOrderValues.Type.equals("Department")) {
                                        DepartmentID = General.preOrderValues.DepartmentID;
                                        DepartmentTitle = General.preOrderValues.DepartmentTitle;
                                        tvdepthead.setText(DepartmentTitle);
                                    }
                                    // Setting the count fields fires their TextWatchers, so the
                                    // participant total is recomputed as the values arrive.
                                    tvorderdate.setText(General.preOrderValues.OrderDate);
                                    tvorderdateTo.setText(General.preOrderValues.OrderDateTo);
                                    etmale.setText(General.preOrderValues.Male);
                                    etfemale.setText(General.preOrderValues.Female);
                                    etchild.setText(General.preOrderValues.Child);
                                    etchildsmall.setText(General.preOrderValues.Childsmall);
                                    etdescription.setText(General.preOrderValues.Description);
                                    etdescriptionMenu.setText(General.preOrderValues.MenuDescription);
                                }
                            }


                        }
                            catch (Exception ex)
                            {
                                showAlertDialog(PreOrderFinalActivity.this,"Error",ex.getMessage(),false);
                            }

                    }

                }
                else
                {
                    showAlertDialog(PreOrderFinalActivity.this,"Caution",result,false);
                }
            }
            else
            {

                if (s.toLowerCase().contains("failed to connect") || s.toLowerCase().contains("filenotfoundexception") || s.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(PreOrderFinalActivity.this, " Error on GetDepartment", "Unable to Connect Server, Please Try again", false);

                } else {
                    showAlertDialog(PreOrderFinalActivity.this, " Error on GetDepartment", s, false);

                }
            }
        }

    }



    /**
     * Request body for the save call, built by SavePreOrder and serialized with Gson. Every field
     * is a string and defaults to "".
     */
    public class PreOrderModel {
        public String DBName = "";
        public String ServerName = "";
        public String PreOrderType = "";
        public String DepartmentID = "";
        public String OrderDate = "";
        public String Male = "";
        public String Female = "";
        public String Child  = "";
        public String ChildSmall = "";
        public String Description = "";
        public String PartyID = "";
        /**
         * Not assigned anywhere in this activity, so it is sent as an empty string.
         */
        public String PreOrderDetail_Type = "";
        public String MenuDescription = "";
        public String OrderDateTo  = "";

    }

    /**
     * Request body for the email lookup: the connection details plus the selected pre-order type.
     */
    public class EmailModel {
        public String DBName = "";
        public String ServerName = "";
        public String PreOrderType = "";

    }

    /**
     * Fetches the level, name and email rows for the selected type from
     * "/Product/GetEmailForPreOrder" and redraws tablelayoutmain1 with them. It runs at startup
     * and again on each spinner selection, and each run clears the previous table.
     */
    public class GetEmailForPreOrder extends AsyncTask<String, String, String> {

        String ErrorMessage = "";
        Boolean isSuccess = false;
        JSONArray dataTable;
        String result="";

        public GetEmailForPreOrder() {
            ErrorMessage = "";
        }

        @Override
        public void onPreExecute() {
            dialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                ErrorMessage = "";

                Service service = new Service();
                EmailModel obj = new EmailModel();
                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);

                obj.DBName = connectionModel.getDefaultDB();
                obj.ServerName = connectionModel.getServerName();
                // Reads the spinner at the time the task runs, so the table reflects the type
                // selected when the task started.
                obj.PreOrderType = spType.getSelectedItem().toString();


                Gson gson = new Gson();
                String strJsonParams = gson.toJson(obj);

                JSONObject jobjGetAPIResult = service.ExecuteAnyQuery(strJsonParams, "/Product/GetEmailForPreOrder");

                result = jobjGetAPIResult.getString("Error");

                dataTable = jobjGetAPIResult.getJSONArray("dt");
                isSuccess = true;


            } catch (Exception e) {
                isSuccess = false;
                ErrorMessage = e.toString();
            }

            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String s) {
            dialog.dismiss();
            if (isSuccess)
            {
                if (result.equals(""))
                {
                    if (dataTable != null) {
                        try
                        {

                            // Clears the old rows and sets tableLayoutParams and tableRowParams,
                            // which the loop below needs before it can add rows.
                            MakeTableHeader1();
                            for (int i = 0, l = dataTable.length(); i < l; i++) {

                                JSONObject jSP = dataTable.getJSONObject(i);
                                // A fresh row for each record, because SetCellText1 appends to
                                // whatever tableRow10 holds.
                                tableRow10 = new TableRow(PreOrderFinalActivity.this);
                                SetCellText1(jSP.getString("AuthLevel"),"left",false);
                                SetCellText1(jSP.getString("PartyName"),"left",false);
                                // Only the email cell uses the alternate border, marking the end
                                // of each row.
                                SetCellText1(jSP.getString("Email"),"right",true);
                                // If a record lacks one of the three keys, getString throws and
                                // the catch shows the error; rows added before that record stay in
                                // the table.
                                tableRow10.setBackground(ContextCompat.getDrawable(PreOrderFinalActivity.this, R.drawable.border_left_bottom_right));
                                tablelayoutmain1.addView(tableRow10, tableLayoutParams);
                            }
                        }
                        catch (Exception ex)
                        {
                            showAlertDialog(PreOrderFinalActivity.this,"Error",ex.getMessage(),false);
                        }

                    }

                }
                else
                {
                    showAlertDialog(PreOrderFinalActivity.this,"Caution",result,false);
                }
            }
            else
            {

                if (s.toLowerCase().contains("failed to connect") || s.toLowerCase().contains("filenotfoundexception") || s.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(PreOrderFinalActivity.this, " Error on GetEmailForPreOrder", "Unable to Connect Server, Please Try again", false);

                } else {
                    showAlertDialog(PreOrderFinalActivity.this, " Error on GetEmailForPreOrder", s, false);

                }
            }
        }

    }


}
