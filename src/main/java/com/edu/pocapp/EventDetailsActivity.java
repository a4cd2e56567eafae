/*
 * Shows one event's details, its menu and the logged-in party's joining entry, and lets the user
 * create, update or remove that entry. onResume starts Geteventdetails, which posts the event id
 * and party id to the server and then, on the UI thread, fills the labels, rebuilds the menu table
 * and preloads any existing joining counts. Every edit to the five count fields reruns
 * CalculateTotalAmount, which prices the counts from the loaded rate labels and stores the result
 * in TotalAmount; Save validation reads that field and the computed labels. Save and Delete each
 * ask for confirmation, then run an AsyncTask that posts a Gson-serialised model, and all three
 * tasks share one progress dialog.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Gives a 60 ms haptic tap on each button click; obtained in onCreate.
     */
    Vibrator vibe;
    TextView tveventdate,tvtime,tvmaintitle,tvparticipants,tvadultcharges,tvchildrencharges,tvguestcharges,tvdescription,tvtotalamount,tvBookingEndTime;
    /**
     * One progress dialog shared by all three AsyncTasks: shown in onPreExecute and dismissed
     * first in onPostExecute. It cannot be cancelled, so the user cannot act while a request runs.
     */
    private ProgressDialog dialog;
    Button btn_join_event;
    Button btnsave;
    Button btndelete;
    /**
     * Last total computed by CalculateTotalAmount, meaning charges plus the rounded service
     * charge. Save is refused while this is not above zero, and EventJoining_Save sends it as the
     * entry's total.
     */
    Double TotalAmount = 0.0;
    EditText etmale ;
    EditText etfemale ;
    EditText etguest ;
    EditText etchild ;
    EditText etchildsmall;
    /**
     * Event id from the launching intent; onResume loads details only when it is non-empty.
     */
    String EventID = "";
    /**
     * True when the intent extra FromLedger is "1". It makes the form read-only and suppresses the
     * booking-ended caution in Geteventdetails.
     */
    boolean FromLedger = false;
    TableLayout tablelayoutmain;
    /**
     * Row currently being built. SetCellText appends into whatever row this field holds, so
     * callers assign it first.
     */
    TableRow tableRow;
    TableLayout.LayoutParams tableLayoutParams;
    /**
     * Layout params used by SetCellText for each cell; assigned in onPostExecute before any cell
     * is added.
     */
    TableRow.LayoutParams tableRowParams;
    TableRow tableRow1;
    /**
     * Scratch view reused for each cell created, both the header and the rows from SetCellText.
     */
    TextView textView;
    float CellTextSize = 14;
    Boolean LastRow = false;
    int width = 0;
    /**
     * Count of priced participants (adults, guests and children, not small children) written by
     * CalculateTotalAmount; Save reads the count back from this label.
     */
    TextView tvtotalparticipants;
    /**
     * Per-party limit from the server; empty or 0 means Save enforces no limit.
     */
    TextView tvmaxparticipants;
    RelativeLayout rljoin;
    /**
     * Rounded service charge written by CalculateTotalAmount; EventJoining_Save sends this text as
     * it is shown.
     */
    TextView tvservicechargesamount;
    /**
     * Service-charge percentage from the server; empty text is treated as 0 percent.
     */
    TextView tvservicechargespercent;
    TextView tvremainingparticipants;
    TextView textviewwaiting;
    TextView tvamount;
    /**
     * Participant total including small children, for display only.
     */
    TextView tvtotalparticpantsw;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);
        try {
            Bundle extras = getIntent().getExtras();
            EventID = extras.getString("EventID");
            String EventName = extras.getString("EventName");
            String fromLedgerExtra = extras.getString("FromLedger");

            // Only the exact string "1" switches to ledger mode; any other value keeps the form
            // editable.
            if(fromLedgerExtra.equals("1")){
                FromLedger=true;
            }


            // Used by every button branch in onClick.
            vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);

            dialog = new ProgressDialog(this);
            dialog.setMessage("please wait...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            tvmaintitle = findViewById(R.id.tvmaintitle);
            tveventdate = findViewById(R.id.tveventdate);
            tvtime = findViewById(R.id.tvtime);
            tvparticipants = findViewById(R.id.tvparticipants);
            btn_join_event = findViewById(R.id.btn_join_event);
            btnsave  = findViewById(R.id.btnsave);
            btnsave .setOnClickListener(this);

            etmale  = findViewById(R.id.etmale);
            etfemale = findViewById(R.id.etfemale);
            etchild = findViewById(R.id.etchild);
            etguest = findViewById(R.id.etguest);
            rljoin = findViewById(R.id.rljoin);
            btn_join_event.setOnClickListener(this);
            tvadultcharges  = findViewById(R.id.tvadultcharges);
            tvchildrencharges = findViewById(R.id.tvchildrencharges);
            tvguestcharges = findViewById(R.id.tvguestcharges);
            tvdescription = findViewById(R.id.tvdescription);
            tvtotalamount = findViewById(R.id.tvtotalamount);
            tvBookingEndTime = findViewById(R.id.tvbtime);
            etchildsmall= findViewById(R.id.etchildsmall);
            tvremainingparticipants =  findViewById(R.id.tvremainingparticipants);
            textviewwaiting = findViewById(R.id.textviewwaiting);
            btndelete   = findViewById(R.id.btndelete);
            btndelete.setOnClickListener(this);
            tvmaintitle.setText(EventName);
            tablelayoutmain = findViewById(R.id.tablelayoutmain);

            tvtotalparticipants = findViewById(R.id.tvtotalparticipants);
            tvmaxparticipants = findViewById(R.id.tvmaxparticipants);
            tvservicechargesamount = findViewById(R.id.tvservicechargesamount);
            tvservicechargespercent  = findViewById(R.id.tvservicechargespercent);
            tvamount = findViewById(R.id.tvamount);
            tvtotalparticpantsw = findViewById(R.id.tvtotalparticpantsw);

            // Each count field recomputes the totals after every change. That includes the setText
            // calls made when Geteventdetails preloads an existing entry.
            etmale.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    CalculateTotalAmount();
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
                    CalculateTotalAmount();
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
                    CalculateTotalAmount();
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
                    CalculateTotalAmount();
                }
            });
            etguest.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    CalculateTotalAmount();
                }
            });


        } catch (Exception e) {
            showAlertDialog(EventDetailsActivity.this, "Error on Create ", e.getMessage(), false);
        }
    }

    /**
     * Reprices the entry from the five count fields and the rate labels filled by Geteventdetails.
     * It writes the amount, both participant counts, the service charge and the total to their
     * labels, and stores the total in TotalAmount. Empty fields count as 0. Integer.parseInt
     * throws on non-digit count text, and Double.parseDouble throws on rate text that is not a
     * number.
     */
    private void CalculateTotalAmount() {
        int guest=0;
        int adults =0;
        int child = 0;
        int childsmall =0;
        int totalparticpants=0;

        // Guest is read first because it is subtracted from the adult count further down.
        if (!etguest.getText().toString().trim().isEmpty())
            guest = Integer.parseInt((String.valueOf(etguest.getText())));

            if (!etfemale.getText().toString().trim().isEmpty())
                adults = Integer.parseInt((String.valueOf(etfemale.getText())));

            if (!etmale.getText().toString().trim().isEmpty())
                adults = adults + Integer.parseInt((String.valueOf(etmale.getText())));

        // guests are part of the male/female count but charged at the guest rate
        if(adults>0)
        adults = adults -guest;

        if (!etchild.getText().toString().trim().isEmpty())
            child = Integer.parseInt((String.valueOf(etchild.getText())));


        if (!etchildsmall.getText().toString().trim().isEmpty())
            childsmall = Integer.parseInt((String.valueOf(etchildsmall.getText())));


        // When no male or female count is entered, the guest count is not subtracted, so adults
        // stays 0. Small children are left out of this count and out of the charge; they appear
        // only in the display total below.
        totalparticpants =  adults + guest + child ;

        // For example, 3 male, 2 female, 1 guest, 2 child and 1 small child, with rates of adult
        // 100, child 50 and guest 150: adults = 5 - 1 = 4, participants = 4 + 1 + 2 = 7, charges =
        // 50*2 + 150*1 + 100*4 = 650, and the display total is 8.
        Double chargesAmount = (Double.parseDouble(String.valueOf(tvchildrencharges.getText())) * child) +
                (Double.parseDouble(String.valueOf(tvguestcharges.getText())) * guest) +
                (Double.parseDouble(String.valueOf(tvadultcharges.getText())) * adults);

        tvamount.setText(chargesAmount.toString());
        tvtotalparticipants.setText(String.valueOf(totalparticpants));
        tvtotalparticpantsw.setText(String.valueOf(totalparticpants + childsmall));

        Double servicecharges = 0.0;
        if(!tvservicechargespercent.getText().toString().isEmpty())
            servicecharges = Double.valueOf(tvservicechargespercent.getText().toString());
        // The percentage of the charge amount is rounded to a whole number. For example, 10% of
        // 650 gives 65, so TotalAmount becomes 715.0; 12.5% of 650 (81.25) gives 81.
        Double servicechargesamount = ((double)Math.round(servicecharges / 100 * chargesAmount));
        tvservicechargesamount.setText(General.QtyFormatter(servicechargesamount));

        TotalAmount  = chargesAmount + servicechargesamount ;

        // When an existing entry loads, Geteventdetails overwrites this label with the server's
        // stored total right after the recalculation.
        tvtotalamount.setText(String.valueOf(TotalAmount));
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so the details, menu and entry reload after returning from
            // another screen as well as on first show.
            if (!EventID.equals("")) {
                new  EventDetailsActivity.Geteventdetails().execute();
            }
        }catch (Exception e)
        {
            showAlertDialog(EventDetailsActivity.this,"Error on Resume ",e.getMessage(),false);
        }
    }

    /**
     * Appends one text cell to the current tableRow using tableRowParams, so both fields must be
     * set beforehand. Alignment is matched case-insensitively against center, left and right; any
     * other value keeps the default gravity. Hide adds the cell with visibility GONE.
     */
    private void SetCellText(String CellText,String Alignment,Boolean Header,boolean Hide) {

        textView = new TextView(this);
        textView.setPadding(20, 10, 20, 10);
        if(Alignment.equalsIgnoreCase("center"))
            textView.setGravity(Gravity.CENTER);
        else if(Alignment.equalsIgnoreCase("left"))
            textView.setGravity(Gravity.LEFT);
        else if(Alignment.equalsIgnoreCase("right"))
            textView.setGravity(Gravity.RIGHT);

        // The dimension resource is returned in pixels, so the size is applied with
        // COMPLEX_UNIT_PX.
        Float CellTextSize = getResources().getDimension(R.dimen.lbl_text_size);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CellTextSize);
        textView.setTextColor(Color.BLACK);

        textView.setText(CellText);

        if(Hide)
            textView.setVisibility(View.GONE);


        // Cell clicks are forwarded to the parent row, so a tap anywhere in the row triggers the
        // row's own click handling.
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                TableRow row = (TableRow) v.getParent();
                row.performClick();
            }
        });

        tableRow.addView(textView, tableRowParams);
    }

    /**
     * Posts the dialog to the UI thread, so background code can call it too. status picks the
     * success or failure icon, and OK only closes the dialog, leaving the activity open.
     */
    private void showAlertDialog(Context context, final String title,final String message,final Boolean status) {
        runOnUiThread(new Runnable() {
            @Override
            public  void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();

                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                alertDialog.setIcon(status ? R.drawable.successnew : R.drawable.fail);

                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
                alertDialog.show();
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onClick(View v) {

        // Dispatches the three buttons registered in onCreate: Join opens the form, Save validates
        // and confirms, and Delete confirms removal.
        int id = v.getId();
        switch (id)
        {
            // Reveals the joining form; Geteventdetails does the same switch automatically when an
            // existing entry is loaded.
            case R.id.btn_join_event:
                vibe.vibrate(60);
                btn_join_event.setVisibility(View.GONE);
                rljoin.setVisibility(View.VISIBLE);
                break;
            case R.id.btnsave:
                vibe.vibrate(60);

                boolean Save = true;

                int adults = 0;
                int guest= 0;
                int totalparticpants =  0;
                int maxparticipants = 0;

                // TotalAmount above zero is the first gate. With every count empty, or every rate
                // zero, it stays 0 and only the generic prompt is shown.
                if (TotalAmount > 0) {

                    // The participant count is read back from the label CalculateTotalAmount
                    // wrote, not recomputed from the fields.
                    if (!tvtotalparticipants .getText().toString().trim().isEmpty())
                        totalparticpants = Integer.parseInt(String.valueOf(tvtotalparticipants.getText()));
                    if (!tvmaxparticipants .getText().toString().trim().isEmpty())
                        maxparticipants = Integer.parseInt(String.valueOf(tvmaxparticipants.getText()));


                    // Here adults includes the guests, because nothing is subtracted. The guest
                    // check below therefore tests guests against the raw male plus female count;
                    // for example, 2 male, 1 female and 4 guests is rejected.
                    if (!etfemale.getText().toString().trim().isEmpty())
                        adults = Integer.parseInt((String.valueOf(etfemale.getText())));

                    if (!etmale.getText().toString().trim().isEmpty())
                        adults = adults + Integer.parseInt((String.valueOf(etmale.getText())));

                    if (!etguest.getText().toString().trim().isEmpty())
                        guest = Integer.parseInt((String.valueOf(etguest.getText())));


                    // The checks run in order, and only the first failing one is reported. A limit
                    // of 0 means unlimited; with a limit of 5 and 7 participants, saving is
                    // blocked.
                    if(totalparticpants==0){
                        Save = false;
                        showAlertDialog(EventDetailsActivity.this, "Join Event", "Please Enter No. of Male or Female or Child", false);
                    }
                    else if(adults<guest)
                    {
                        Save = false;
                        showAlertDialog(EventDetailsActivity.this, "Join Event", "Guest can't be greater than Total No of Male and Female", false);
                    }
                    else if(maxparticipants>0 && maxparticipants<totalparticpants)
                    {
                        Save = false;
                        showAlertDialog(EventDetailsActivity.this, "Join Event", "Max Participants are allowed " +String.valueOf(maxparticipants)+", but your participants are "+String.valueOf(totalparticpants)+", So saving not allowed", false);
                    }

                    if (Save)
                    {
                        // The save request starts only after the user confirms with Yes; No just
                        // closes the prompt.
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        new EventJoining_Save().execute();
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("Are you sure to Save?").setPositiveButton("Yes", dialogClickListener)
                                .setNegativeButton("No", dialogClickListener).show();
                    }
                }
                else
                {
                    showAlertDialog(EventDetailsActivity.this, "Join Event", "Please Enter No. of Male or Female", false);
                }
                break;
            case R.id.btndelete:
                vibe.vibrate(60);

                // Removal also needs a Yes confirmation before EventJoining_Delete runs.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                new EventJoining_Delete().execute();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:

                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you sure to Remove Event Joining Entry?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();

                break;
        }


    }


    /**
     * Loads the event master row, the menu items, this party's joining entry and the
     * remaining-places text for EventID. The results are held in fields set on the background
     * thread and read in onPostExecute.
     */
    public class Geteventdetails extends AsyncTask<String, String, String>  {

        public Geteventdetails(){
            ErrorMessage="";
        }


        String ErrorMessage= "";
        Boolean isSuccess = false;
        String result = "";
        String Remaining = "";
        JSONArray dtEventMaster;
        JSONArray dtEventDetail;
        JSONArray dtEventJoining;


        @Override
        public void onPreExecute() {
            dialog.show();
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                ErrorMessage= "";
                Service ser = new Service();
                EventDetailsModel model = new EventDetailsModel();
                // Uses the connection selected in General and the party id of the first login
                // record; an empty list throws here and surfaces as a failed load.
                ConnectionModel selectedConn = General.connectionModels.get(General.SelectedConnection);

                model.DBName = selectedConn.getDefaultDB();
                model.ServerName = selectedConn.getServerName();
                model.EventEntryID = EventID;
                model.PartyId =   General.arrayListLogin.get(0).getPartyId();
                model.Web = "0";

                Gson gson = new Gson();
                // Gson uses the model's field names as the JSON keys, so renaming those fields
                // changes the request body.
                String jsonString = gson.toJson(model);

                JSONObject jsonobject = ser.ExecuteAnyQuery(jsonString,"/Product/GetEventDetails");

                // getString and getJSONArray throw when a key is absent, which marks the whole
                // load as failed even if the other keys were present.
                result = jsonobject.getString("Error");
                Remaining = jsonobject.getString("Remaining");

                dtEventMaster = jsonobject.getJSONArray("dtEventMaster");
                dtEventDetail = jsonobject.getJSONArray("dtEventDetail");
                dtEventJoining = jsonobject.getJSONArray("dtEventJoining");
                isSuccess = true;

            } catch (Exception e)
            {

                isSuccess=false;
                ErrorMessage=e.toString();
            }
            // Returns the exception text, or an empty string on success. onPostExecute branches
            // on isSuccess, not on this value.
            return  ErrorMessage;
        }

        @Override
        public void onPostExecute(String r) {

            dialog.dismiss();

            if (isSuccess)
            {
                // From the ledger, the booking-ended message is cleared so a past entry can still
                // be viewed.
                if (FromLedger)
                {
                    if (result.equals("Event Joining Booking Time is End")) {
                        result = "";
                    }
                }

                // Any other server message is shown in place of the details; none of the labels or
                // fields are updated in that case.
                if (!result.equals("")  ) {
                    showAlertDialog(EventDetailsActivity.this,"Caution",result,false);
                } else {

                    if (dtEventMaster != null)
                    {
                        try {

                        JSONObject jsonObject;
                        String HideMenu = "";
                            // An empty master array leaves HideMenu empty, which falls into the
                            // hide branch below.
                            if (dtEventMaster.length() > 0) {
                            jsonObject = dtEventMaster.getJSONObject(0);

                            tveventdate.setText(jsonObject.getString("EventDay"));
                            tvtime.setText(jsonObject.getString("EventTime"));
                            tvBookingEndTime.setText(jsonObject.getString("BookingEndTime"));
                            tvparticipants.setText(jsonObject.getString("APPParticipants"));
                            // The rate labels are filled before the joining counts are set further
                            // down. Those setText calls trigger CalculateTotalAmount, which parses
                            // these labels.
                            tvadultcharges .setText(jsonObject.getString("AdultsCharges"));
                            tvchildrencharges.setText(jsonObject.getString("ChildrenCharges"));
                            tvguestcharges.setText(jsonObject.getString("GuestCharges"));
                            tvdescription.setText(jsonObject.getString("Description"));
                            tvmaxparticipants.setText(jsonObject.getString("MaxParticipantsBySinglePNo"));

                            tvservicechargespercent.setText(jsonObject.getString("ServiceChargesPercent"));
                            HideMenu = jsonObject.getString("HideMenu");
                        }

                            // Clears rows from an earlier load, so each resume rebuilds the table
                            // instead of appending to it.
                            tablelayoutmain.removeAllViewsInLayout();


                        // Only the exact text "false" shows the menu. Once hidden, the table is
                        // not made visible again by a later load.
                        if (HideMenu.equals("false")) {

                            tableLayoutParams = new TableLayout.LayoutParams();
                            tableRowParams = new TableRow.LayoutParams();
                            tableRowParams.setMargins(1, 1, 1, 1);
                            tableRowParams.weight = 1;
                            tableRow = new TableRow(EventDetailsActivity.this);
                            tableRow1 = new TableRow(EventDetailsActivity.this);

                            Object[] DataHeader = {"Menu"};

                            // The header cell is built here rather than through SetCellText so it
                            // can use bold text and the medium size.
                            textView = new TextView(EventDetailsActivity.this);
                            textView.setPadding(20, 10, 20, 10);
                            textView.setTextColor(Color.BLACK);
                            textView.setGravity(Gravity.CENTER);

                            Float CellTextSize = getResources().getDimension(R.dimen.lbl_md_text_size);

                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CellTextSize);
                            textView.setTypeface(null, Typeface.BOLD);

                            textView.setText(String.valueOf(DataHeader[0]));
                            tableRow.addView(textView, tableRowParams);

                            tableRow.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryLight, null));

                            tablelayoutmain.addView(tableRow, tableLayoutParams);

                            LinearLayout.LayoutParams rowTextParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            rowTextParam.setMargins(5, 5, 5, 5);


                            // Adds one clickable, bordered row per menu item, each holding a
                            // single left-aligned ProductName cell.
                            for (int intCounter = 0; intCounter < dtEventDetail.length(); intCounter++) {
                                jsonObject = dtEventDetail.getJSONObject(intCounter);
                                tableRow = new TableRow(EventDetailsActivity.this);
                                SetCellText(jsonObject.getString("ProductName"), "left", false, false);

                                tableRow.setClickable(true);

                                tableRow.setBackground(ContextCompat.getDrawable(EventDetailsActivity.this, R.drawable.border));

                                tablelayoutmain.addView(tableRow, tableLayoutParams);
                            }
                        }else
                        {
                            tablelayoutmain.setVisibility(View.GONE);
                        }

                            // An existing entry switches the form to update mode: the counts are
                            // prefilled, the form is opened, the Save label changes and Delete is
                            // shown.
                            if (dtEventJoining.length() > 0) {
                                jsonObject = dtEventJoining.getJSONObject(0);
                                etmale.setText(jsonObject.getString("Male"));
                                etfemale.setText(jsonObject.getString("Female"));
                                etguest.setText(jsonObject.getString("Guest"));
                                etchild.setText(jsonObject.getString("Child"));
                                etchildsmall.setText(jsonObject.getString("ChildSmall"));

                                // Replaces the total that the preceding setText calls just
                                // recomputed with the server's stored total. The TotalAmount field
                                // keeps the recomputed value, and Save sends that value.
                                tvtotalamount.setText(jsonObject.getString("TotalAmount"));

                                btn_join_event.setVisibility(View.GONE);
                                rljoin.setVisibility(View.VISIBLE);

                                // The waiting notice is shown only when the stored TotalAmount
                                // text is exactly "1".
                                if (jsonObject.getString("TotalAmount").equals("1"))
                                textviewwaiting.setVisibility(View.VISIBLE);
                                else
                                textviewwaiting.setVisibility(View.GONE);

                                btnsave.setText("Update Joining Entry");
                                btndelete.setVisibility(View.VISIBLE);
                            }

                            // When the server sends no remaining-places text, the event's
                            // participants text is shown instead.
                            if(!Remaining.equals(""))
                                tvremainingparticipants.setText(Remaining);
                            else
                                tvremainingparticipants.setText(tvparticipants.getText().toString());

                            // Ledger mode runs last, so it overrides the update-mode buttons set
                            // above and locks every count field against editing and focus.
                            if (FromLedger) {
                                btnsave.setVisibility(View.GONE);
                                btndelete.setVisibility(View.GONE);
                                etmale.setEnabled(false);
                                etmale.setFocusable(false);
                                etfemale.setEnabled(false);
                                etfemale.setFocusable(false);
                                etguest.setEnabled(false);
                                etguest.setFocusable(false);
                                etchild.setEnabled(false);
                                etchild.setFocusable(false);
                                etchildsmall.setEnabled(false);
                                etchildsmall.setFocusable(false);
                            }

                    } catch (Exception e) {
                        showAlertDialog(EventDetailsActivity.this, "Error", e.getMessage(), false);
                    }
                }
                }
            } else {
                // Network failures are recognised only by the exception text. Any other
                // message is shown as it is.
                if (r.toLowerCase().contains("failed to connect") ||
                        r.toLowerCase().contains("filenotfoundexception") ||
                        r.toLowerCase().contains("unknownhostexception")
                        ) {
                    showAlertDialog(EventDetailsActivity.this, " Error on GetEventDetails", "Unable to Connect Server, Please Try again", false);
                }  else
                    showAlertDialog(EventDetailsActivity.this," Error on GetEventDetails",r,false);

            }
        }
    }

    /**
     * Request body for GetEventDetails; Gson turns each field name into a JSON key, and this
     * screen always sends Web as "0".
     */
    public class EventDetailsModel
    {
        public String DBName ="";
        public String ServerName ="";
        public String EventEntryID ="";
        public String PartyId ="";
        public String Web ="";
    }

    /**
     * Request body for EventJoining_Save. Counts and amounts travel as strings, as typed or
     * formatted. ServiceChargesAmount starts null but EventJoining_Save always assigns it before
     * sending.
     */
    public class EventJoiningModel
    {
        public String DBName ="";
        public String ServerName ="";
        public String EventEntryID ="";
        public String PartyId ="";
        public String Male ="";
        public String Female ="";
        public String Guest ="";
        public String Child ="";
        public String ChildSmall ="";
        public String TotalAmount ="";
        public String Web ="";
        public String EntryEmployeeID ="";
        public String ServiceChargesAmount ;
    }

    /**
     * Sends the current counts, the displayed service charge and TotalAmount for EventID and the
     * logged-in party. It then reports the server's error or success message in a dialog that
     * closes the activity.
     */
    public class EventJoining_Save extends AsyncTask<String, String, String>  {

        public EventJoining_Save(){
            ErrorMessage="";
        }


        String ErrorMessage= "";
        Boolean isSuccess = false;
        String result = "";
        String message = "";


        @Override
        public void onPreExecute() {
            dialog.show();
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                ErrorMessage= "";
                Service ser = new Service();
                EventJoiningModel model = new EventJoiningModel();
                ConnectionModel selectedConn = General.connectionModels.get(General.SelectedConnection);

                model.DBName = selectedConn.getDefaultDB();
                model.ServerName = selectedConn.getServerName();
                model.EventEntryID = EventID;
                model.Web = "0";
                // Entries from this screen are sent with employee id "0".
                model.EntryEmployeeID = "0";
                model.PartyId =   General.arrayListLogin.get(0).getPartyId();
                // Empty fields are sent as "0"; non-empty text is sent exactly as typed, without
                // trimming.
                if (!etmale.getText().toString().trim().isEmpty())
                    model.Male = String.valueOf(etmale.getText());
                else
                    model.Male = "0";

                if (!etfemale.getText().toString().trim().isEmpty())
                    model.Female = String.valueOf(etfemale.getText());
                else
                    model.Female = "0";

                if (!etguest.getText().toString().trim().isEmpty())
                    model.Guest = String.valueOf(etguest.getText());
                else
                    model.Guest = "0";

                if (!etchild.getText().toString().trim().isEmpty())
                    model.Child = String.valueOf(etchild.getText());
                else
                    model.Child = "0";

                if (!etchildsmall.getText().toString().trim().isEmpty())
                    model.ChildSmall = String.valueOf(etchildsmall.getText());
                else
                    model.ChildSmall = "0";

                // Sends the formatted service-charge label rather than recomputing it from the
                // percentage.
                if (!tvservicechargesamount.getText().toString().trim().isEmpty())
                    model.ServiceChargesAmount = String.valueOf(tvservicechargesamount.getText());
                else
                    model.ServiceChargesAmount = "0";

                // Double.toString form, e.g. "715.0" for the worked example in
                // CalculateTotalAmount.
                model.TotalAmount =  String.valueOf(TotalAmount);

                Gson gson = new Gson();
                String jsonString = gson.toJson(model);

                JSONObject jsonobject = ser.ExecuteAnyQuery(jsonString,"/Product/EventJoining_Save");

                result = jsonobject.getString("Error");
                message = jsonobject.getString("message");

                isSuccess = true;

            } catch (Exception e)
            {

                isSuccess=false;
                ErrorMessage=e.toString();
            }
            return  ErrorMessage;
        }

        @Override
        public void onPostExecute(String r) {

            dialog.dismiss();

            if (isSuccess)
            {
                // The server error and the success message both use a non-cancelable dialog whose
                // OK closes the activity. If both are empty, no dialog appears and the screen
                // stays open.
                if (!result.equals("")  ) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog alertDialog = new AlertDialog.Builder(EventDetailsActivity.this).create();
                            alertDialog.setTitle("Caution");
                            alertDialog.setMessage(result);
                            alertDialog.setIcon(R.drawable.fail);
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    EventDetailsActivity.this.finish();
                                }
                            });
                            alertDialog.show();
                        }
                    });
                }
                else
                {
                    if (!message.equals("")  ) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(EventDetailsActivity.this).create();
                                alertDialog.setTitle("Event Joining");
                                alertDialog.setMessage(message);
                                alertDialog.setIcon(R.drawable.successnew);
                                alertDialog.setCancelable(false);
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        EventDetailsActivity.this.finish();
                                    }
                                });
                                alertDialog.show();
                            }
                        });
                    }
                }
            } else {
                // Failures go through showAlertDialog, whose OK does nothing, so the form stays
                // open and Save can be tried again.
                if (r.toLowerCase().contains("failed to connect") ||
                        r.toLowerCase().contains("filenotfoundexception") ||
                        r.toLowerCase().contains("unknownhostexception")
                        ) {
                    showAlertDialog(EventDetailsActivity.this, " Error on EventJoining_Save", "Unable to Connect Server, Please Try again", false);
                }  else
                    showAlertDialog(EventDetailsActivity.this," Error on EventJoining_Save",r,false);

            }
        }
    }

    /**
     * Request body for EventJoining_Delete: only the connection, event, party and Web values, with
     * no counts.
     */
    public class EventJoiningDeleteModel
    {
        public String DBName ="";
        public String ServerName ="";
        public String EventEntryID ="";
        public String PartyId ="";
        public String Web ="";
    }

    /**
     * Removes this party's joining entry for EventID. Only a non-empty success message closes the
     * activity.
     */
    public class EventJoining_Delete extends AsyncTask<String, String, String>  {

        public EventJoining_Delete(){
            ErrorMessage="";
        }


        String ErrorMessage= "";
        Boolean isSuccess = false;
        String result = "";
        String message = "";


        @Override
        public void onPreExecute() {
            dialog.show();
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                ErrorMessage= "";
                Service ser = new Service();
                EventJoiningDeleteModel model = new EventJoiningDeleteModel();
                ConnectionModel selectedConn = General.connectionModels.get(General.SelectedConnection);

                model.DBName = selectedConn.getDefaultDB();
                model.ServerName = selectedConn.getServerName();
                model.EventEntryID = EventID;
                model.PartyId =   General.arrayListLogin.get(0).getPartyId();
                model.Web = "0";

                Gson gson = new Gson();
                String jsonString = gson.toJson(model);

                // The reply must carry both Error and message keys; if either is missing the task
                // counts as failed.
                JSONObject jsonobject = ser.ExecuteAnyQuery(jsonString,"/Product/EventJoining_Delete");

                result = jsonobject.getString("Error");
                message = jsonobject.getString("message");

                isSuccess = true;

            } catch (Exception e)
            {

                isSuccess=false;
                ErrorMessage=e.toString();
            }
            return  ErrorMessage;
        }

        @Override
        public void onPostExecute(String r) {

            dialog.dismiss();

            if (isSuccess)
            {
                // A server error is shown through showAlertDialog, so the activity stays open with
                // the entry unchanged on screen.
                if (!result.equals("")  ) {
                    showAlertDialog(EventDetailsActivity.this, "Caution", result, false);
                }
                else
                {
                    if (!message.equals("")  ) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(EventDetailsActivity.this).create();
                                alertDialog.setTitle("Event Joining");
                                alertDialog.setMessage(message);
                                alertDialog.setIcon(R.drawable.successnew);
                                alertDialog.setCancelable(false);
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        EventDetailsActivity.this.finish();

                                    }
                                });
                                alertDialog.show();
                            }
                        });
                    }
                }
            } else {
                // Uses the same network-failure check as the other tasks; the screen stays open
                // either way.
                if (r.toLowerCase().contains("failed to connect") ||
                        r.toLowerCase().contains("filenotfoundexception") ||
                        r.toLowerCase().contains("unknownhostexception")
                        ) {
                    showAlertDialog(EventDetailsActivity.this, " Error on EventJoining_Delete", "Unable to Connect Server, Please Try again", false);
                }  else
                    showAlertDialog(EventDetailsActivity.this," Error on EventJoining_Delete",r,false);

            }
        }
    }

}
