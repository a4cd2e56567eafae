/*
 * Collects a pre-order form (Self or Department type, an optional department, a from/to date-time,
 * participant counts and two descriptions), checks it when the select-menu button is pressed, and
 * hands the values to PreOrderFinalActivity through the static General.preOrderValues object. Each
 * time the screen resumes, GetDepartment loads the department list in the background, builds a
 * searchable picker from it and, if General.preOrderValues already holds a type, fills the form
 * back in from it. The four count fields recompute the shown total on every edit. The Calendar
 * field date is shared by both date pickers, and DepartmentID is written by the department picker
 * and read by validation.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only btn_selectmenu is registered with this class as its click listener, so onClick dispatches
 * on that single view id.
 */
public class PreOrderActivity extends AppCompatActivity implements View.OnClickListener {
    private ProgressDialog dialog;
    TextView tvdepthead,tvdeptheadm,tvorderdate,tvorderdateTo,tvtotalparticipants;
    EditText etchild,etchildsmall,etdescription,etdescriptionMenu,etfemale,etmale;
    /**
     * Both pickers reset this Calendar to now before they open, and both labels are formatted from
     * it, so it only holds the value chosen in whichever picker ran last.
     */
    Calendar date;
    Spinner spType;
    Button btn_selectmenu;
    Vibrator vibe;

    /**
     * The order of these entries is relied on: GetDepartment restores the type with
     * setSelection(0) for Self and setSelection(1) for Department, while the other checks compare
     * the selected text.
     */
    String[] Types = { "Self", "Department"};

    /**
     * Rebuilt from scratch on every department load and passed to the SpinnerDialog that is built
     * at the same moment.
     */
    ArrayList<ListModelForSingleSelect> arraylistOfDepartment = new ArrayList<>();
    SpinnerDialog singleSelectDailogDepartment;

    /**
     * An empty DepartmentID means no department has been chosen yet, which onClick rejects when
     * the type is Department.
     */
    String DepartmentTitle ="", DepartmentID ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_order);


        try {

            vibe = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
            dialog = new ProgressDialog(this);
            dialog.setMessage("please wait...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);


            tvdepthead=findViewById(R.id.tvdepthead);
            tvdeptheadm=findViewById(R.id.tvdeptheadm);

            spType = findViewById(R.id.spType);
            ArrayAdapter typeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, Types);
            typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spType.setAdapter(typeAdapter);
            spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    // The department label and its caption are only shown for the Department type,
                    // so choosing Self hides them but leaves any earlier DepartmentID in place.
                    if(spType.getSelectedItem().toString().equals("Department")){
                        tvdeptheadm.setVisibility(View.VISIBLE);
                        tvdepthead.setVisibility(View.VISIBLE);
                    }else{
                        tvdeptheadm.setVisibility(View.GONE);
                        tvdepthead.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            tvorderdate =findViewById(R.id.tvorderdate);
            tvorderdateTo =findViewById(R.id.tvorderdateTo);

            etmale=findViewById(R.id.etmale);
            etfemale=findViewById(R.id.etfemale);
            etchild=findViewById(R.id.etchild);
            etchildsmall=findViewById(R.id.etchildsmall);

            tvtotalparticipants =findViewById(R.id.tvtotalparticipants);

            etdescription=findViewById(R.id.etdescription);
            etdescriptionMenu=findViewById(R.id.etdescriptionMenu);


            btn_selectmenu=findViewById(R.id.btn_selectmenu);btn_selectmenu.setOnClickListener(this);

            // Each label opens its own picker chain (date, then time), and the chosen value is
            // written back as the label text.
            tvorderdate.setOnClickListener(view -> showDateTimePicker());
            tvorderdateTo.setOnClickListener(view -> showDateTimePickerTo());


            // All four count fields use the same watcher logic, so the total follows any change to
            // any one of them, including text set in code during the restore step.
            etmale.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {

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
                public void afterTextChanged(Editable s) {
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
                public void afterTextChanged(Editable s) {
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
                public void afterTextChanged(Editable s) {
                    CalculateTotal();
                }
            });


        } catch (Exception e) {
            showAlertDialog(PreOrderActivity.this, "Error on Create ", e.getMessage(), false);
        }
    }

    /**
     * Fields that are empty or only whitespace count as 0. The small-children field is parsed but
     * left out of the sum: with male 3, female 2, child 1 and small 4, the total shown is 6.
     */
    private void CalculateTotal(){

        int m=0,f=0,c=0,cs=0;


        if(!etfemale.getText().toString().trim().isEmpty()){
            f=Integer.parseInt(String.valueOf(etfemale.getText()));
        }
        if(!etmale.getText().toString().trim().isEmpty()) {
            m=Integer.parseInt(String.valueOf(etmale.getText()));
        }
        if(!etchild.getText().toString().trim().isEmpty()) {
            c=Integer.parseInt(String.valueOf(etchild.getText()));
        }
        if(!etchildsmall.getText().toString().trim().isEmpty()) {
            cs=Integer.parseInt(String.valueOf(etchildsmall.getText()));
        }

        // small children are not counted in the total
        int t = f+m+c;

        // onClick reads this text back and rejects the form when it is exactly "0".
        tvtotalparticipants.setText(String.valueOf(t));
    }

    /**
     * The date dialog opens on today's date, and on confirmation a 12-hour time dialog opens at
     * the current time (the false argument). Only after the time is chosen is the label updated,
     * so cancelling the time dialog leaves the label as it was, even though date already holds the
     * new day.
     */
    public void showDateTimePicker() {
        try {
            Calendar currentDate = Calendar.getInstance();
            date = Calendar.getInstance();
            DatePickerDialog datePickerDialog = new DatePickerDialog(PreOrderActivity.this, (view, year, monthOfYear, dayOfMonth) -> {
                date.set(year, monthOfYear, dayOfMonth);
                new TimePickerDialog(PreOrderActivity.this, (view1, hourOfDay, minute) -> {
                    date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    date.set(Calendar.MINUTE, minute);
                    updateLabelVisitDate();

                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();

            }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE));
            // Days before today can't be picked, but times earlier than now on today's date are
            // still accepted here.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            datePickerDialog.show();
        } catch (Exception e) {
            showAlertDialog(PreOrderActivity.this, "Error on showDateTimePicker ", e.getMessage(), false);
        }
    }

    /**
     * Same flow as showDateTimePicker but writes to the "to" label. Nothing here checks that the
     * "to" value comes after the "from" value.
     */
    public void showDateTimePickerTo() {
        try {
            Calendar currentDate = Calendar.getInstance();
            date = Calendar.getInstance();
            DatePickerDialog datePickerDialog = new DatePickerDialog(PreOrderActivity.this, (view, year, monthOfYear, dayOfMonth) -> {
                date.set(year, monthOfYear, dayOfMonth);
                new TimePickerDialog(PreOrderActivity.this, (view1, hourOfDay, minute) -> {
                    date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    date.set(Calendar.MINUTE, minute);
                    updateLabelVisitDateTo();

                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();

            }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE));
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            datePickerDialog.show();
        } catch (Exception e) {
            showAlertDialog(PreOrderActivity.this, "Error on showDateTimePicker To", e.getMessage(), false);
        }
    }

    private void updateLabelVisitDate() {

        // Locale.US fixes the month abbreviation to English whatever the device language. onClick
        // later parses this text back with new Date(String).
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.US);
        tvorderdate.setText(sdf.format(date.getTime()));
    }
    private void updateLabelVisitDateTo() {

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.US);
        tvorderdateTo.setText(sdf.format(date.getTime()));
    }
    /**
     * Posts to the UI thread so it can be called from any thread. status only chooses the success
     * or fail icon, and the OK button has no action beyond closing the dialog.
     */
    private void showAlertDialog(final Context context, String title, String message, final Boolean status) {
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Every check runs even after one has failed, so several alerts and field errors can appear
     * from a single press. Navigation only happens when all of them pass.
     */
    @Override
    public void onClick(View view) {
        try {

            if(view.getId()==R.id.btn_selectmenu){

                String Type = spType.getSelectedItem().toString();
                boolean isValid = true;
                // A Department order needs a department picked from the loaded list.
                if(Type.equals("Department") && DepartmentID.equals("")){
                    showAlertDialog(PreOrderActivity.this,"Caution","Please Select Department",false);
                    isValid=false;
                }

                if (TextUtils.isEmpty(tvorderdate.getText())) {
                    tvorderdate.setError("Order Date and Time is required!");
                    isValid = false;
                }

                // The future-date rule is only applied to Self orders, and compareDates looks only
                // at the calendar day. So at 10:00 an order for 18:00 today gives 0 and is
                // rejected, while any later day passes.
                if(!TextUtils.isEmpty(tvorderdate.getText())){
                    if(Type.equals("Self")){
                        // If the label text can't be parsed, new Date(String) throws, and the
                        // outer catch shows the exception message in an alert.
                        Date d1=new Date(tvorderdate.getText().toString());
                        Date d2=new Date();

                        int compare=compareDates(d1,d2);
                        if(!(compare > 0)){
                            showAlertDialog(PreOrderActivity.this,"Caution","Date Should Be Future Date",false);
                            isValid=false;
                        }
                    }
                }
                // A total of "0" means male, female and child are all empty or zero; a count of
                // small children on its own does not pass this check.
                if(tvtotalparticipants.getText().toString().equals("0")){
                    showAlertDialog(PreOrderActivity.this,"Caution","Please Enter Participants",false);
                    isValid=false;
                }

                if (TextUtils.isEmpty(etdescription.getText())) {
                    etdescription.setError("Description is required!");
                    isValid = false;
                }
                if (TextUtils.isEmpty(etdescriptionMenu.getText())) {
                    etdescriptionMenu.setError("Menu Description is required!");
                    isValid = false;
                }

                // A fresh PreOrderValues replaces the old one, and the raw field texts are stored
                // unconverted. The next screen gets no intent extras, so these values are its only
                // handover.
                if(isValid){

                    General.preOrderValues =new PreOrderValues();
                    General.preOrderValues.Type=spType.getSelectedItem().toString();
                    General.preOrderValues.DepartmentID=DepartmentID;
                    General.preOrderValues.DepartmentTitle=DepartmentTitle;
                    General.preOrderValues.OrderDate=tvorderdate.getText().toString();
                    General.preOrderValues.OrderDateTo=tvorderdateTo.getText().toString();
                    General.preOrderValues.Male=etmale.getText().toString();
                    General.preOrderValues.Female=etfemale.getText().toString();
                    General.preOrderValues.Child=etchild.getText().toString();
                    General.preOrderValues.Childsmall=etchildsmall.getText().toString();
                    General.preOrderValues.Description=etdescription.getText().toString();
                    General.preOrderValues.MenuDescription=etdescriptionMenu.getText().toString();


                    // Finishing first removes this screen from the back stack. Reopening it
                    // creates a new instance, which refills itself from General.preOrderValues
                    // once GetDepartment completes.
                    finish();
                    startActivity(new Intent(PreOrderActivity.this, PreOrderFinalActivity.class));

                }

            }

        }catch (Exception ex){
            showAlertDialog(PreOrderActivity.this,"Error on Click ",ex.getMessage(),false);
        }
    }

    /**
     * Compares year, then month, then day, and returns the difference of the first field that
     * differs, so only its sign is meaningful. For example, 10 March against 8 March of the same
     * year gives 2, and 1 January against 31 December of the previous year gives 1. Hours and
     * minutes are ignored.
     */
    private static int compareDates(Date d1, Date d2)
    {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(d1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(d2);

        int y = cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
        if (y != 0)
            return y;

        int m = cal1.get(Calendar.MONTH) - cal2.get(Calendar.MONTH);
        if (m != 0)
            return m;

        int d = cal1.get(Calendar.DATE) - cal2.get(Calendar.DATE);
        return d;
    }


    /**
     * Runs on every return to the foreground, so the department list is fetched again and the form
     * is refilled each time. onResume is already on the main thread, which AsyncTask.execute
     * requires, so the Runnable runs at once.
     */
    @Override
    protected void onResume() {
        super.onResume();

        PreOrderActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            new GetDepartment().execute();
            }
        });
    }

    /**
     * doInBackground fills the fields below off the main thread, and onPostExecute reads them on
     * the main thread. The blocking progress dialog covers the whole request.
     */
    public class GetDepartment extends AsyncTask<String, String, String> {
        /**
         * isSuccess becomes true only when the request and both key reads succeed. Error holds the
         * server's error text, and dt holds the department rows.
         */
        Boolean isSuccess = false;String ErrorMessage = "";String Error = "";JSONArray dt;
        @Override
        protected void onPreExecute() { dialog.show(); }
        @Override
        protected void onPostExecute(String r) {
            dialog.dismiss();
            if (isSuccess) {
                // A non-empty server error is shown as a caution. A missing dt array is skipped
                // without any message.
                if(Error.equals("")){
                    if(dt!=null)
                    {
                        try {

                            // The list, the picker dialog and the label's click handler are all
                            // replaced on each load, so the picker always shows the latest rows. A
                            // selection sets DepartmentID and DepartmentTitle, which onClick
                            // validates.
                            arraylistOfDepartment = new ArrayList<>();
                            for (int i=0;i<dt.length();i++)
                            {
                                JSONObject jsonObject = dt.getJSONObject(i);
                                ListModelForSingleSelect listModelForSingleSelect = new ListModelForSingleSelect();
                                // Each row must have PartyTypeID and PartyTypeTitle. If one is
                                // missing, getString throws, the catch below shows an alert, and
                                // neither the picker nor the restore step is set up.
                                listModelForSingleSelect.ID = jsonObject.getString("PartyTypeID");
                                listModelForSingleSelect.Name = jsonObject.getString("PartyTypeTitle");
                                arraylistOfDepartment.add(listModelForSingleSelect);
                            }

                            singleSelectDailogDepartment = new SpinnerDialog(PreOrderActivity.this, arraylistOfDepartment, "Department Search");
                            singleSelectDailogDepartment.bindOnSpinerListener(new OnSpinerItemClick() {
                                @Override
                                public void onClick(ListModelForSingleSelect slectedModel) {

                                    DepartmentID=slectedModel.ID;
                                    DepartmentTitle=slectedModel.Name;

                                    tvdepthead.setText(slectedModel.Name); //SET SELECTED
                                }
                            });

                            tvdepthead.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    singleSelectDailogDepartment.showSpinerDialog();

                                }
                            });
                            // The form is restored only when the saved type is exactly Self or
                            // Department. setSelection fires the spinner listener, which shows or
                            // hides the department views, and setting the count texts fires their
                            // watchers, which recompute the total.
                            if(General.preOrderValues.Type!=null){
                                boolean typematch =false;
                                if(General.preOrderValues.Type.equals("Self")){
                                    spType.setSelection(0);
                                    typematch =true;
                                }else if(General.preOrderValues.Type.equals("Department")){
                                    spType.setSelection(1);
                                    typematch =true;
                                }
                                if(typematch){
                                    // Department fields are restored only for Department orders,
                                    // so a saved Self order leaves DepartmentID as it is in this
                                    // instance.
                                    if(General.preOrderValues.Type.equals("Department")) {
                                        DepartmentID=General.preOrderValues.DepartmentID;
                                        DepartmentTitle=General.preOrderValues.DepartmentTitle;
                                        tvdepthead.setText(DepartmentTitle);
                                    }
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
                        }catch (Exception ex) {
                            showAlertDialog(PreOrderActivity.this,"Error",ex.getMessage(),false);
                        }
                    }
                }
                else{
                    showAlertDialog(PreOrderActivity.this,"Caution",Error,false);
                }
            }
            else{
                // Connection failures are recognised by the exception text and shown as
                // a generic "Unable to Connect" alert. Any other message is shown as it is.
                if( r.toLowerCase().contains("failed to connect")||r.toLowerCase().contains("filenotfoundexception")||r.toLowerCase().contains("unknownhostexception")){
                    showAlertDialog(PreOrderActivity.this," Error on GetDepartment", "Unable to Connect Server, Please Try again",false);
                }
                else{ showAlertDialog(PreOrderActivity.this," Error on GetDepartment",r,false); }
            }
        }
        /**
         * Sends the default database and server name of the selected connection, serialised as
         * JSON by Gson, to the "/Product/LoadDepartment" query. Any exception, including a missing
         * "Error" or "dt" key, sets isSuccess to false and returns e.toString(). onPostExecute
         * matches that text against the connection-failure phrases.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                // Reset so that a successful run returns an empty string to onPostExecute.
                ErrorMessage = "";
                Service service = new Service();
                BasicModel basicModel = new BasicModel();
                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);
                basicModel.DBName=connectionModel.getDefaultDB();
                basicModel.ServerName=connectionModel.getServerName();
                JSONObject resultFromServer = service.ExecuteAnyQuery(new Gson().toJson(basicModel),"/Product/LoadDepartment");
                Error =resultFromServer.getString("Error");
                dt = resultFromServer.getJSONArray("dt");
                isSuccess = true; }
            catch (Exception e) {
                isSuccess = false; ErrorMessage = e.toString(); }
            return ErrorMessage;
        }
    }


}
