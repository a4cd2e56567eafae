/*
 * Shows one event's details and a per-person cost calculator. onCreate reads an event number and
 * name from the launching intent. GetEventDetails then fills fixed labels and an item table for
 * that number, building each cell through SetCellText. After that, onCreate attaches watchers to
 * four count boxes. Each watcher recomputes one subtotal field from a count and the charge shown
 * on screen, and ShowTotalAmount adds the four subtotals into the total label. The join button
 * reveals the entry panel, and any setup exception is reported through showAlertDialog.
 */
package com.edu.pocapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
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

/**
 * The activity is the click listener for both buttons, so onClick tells them apart by view id.
 */
public class Events extends AppCompatActivity implements View.OnClickListener {
    Vibrator vibe;
    TextView textView;
    TextView tvmaintitle, tveventdate, tvtime, tvparticipants, tvadultcharges, tvchildrencharges, tvguestcharges, tvdescription, tvtotalamount;
    Button btn_join_event, btnsave;
    RelativeLayout rljoin;
    EditText etmale, etfemale, etchild, etguest;
    TableLayout tablelayoutmain;
    TableLayout.LayoutParams tableLayoutParams;
    TableRow.LayoutParams tableRowParams;
    TableRow tableRow, tableRow1;
    /**
     * These are per-category subtotals shared by the watchers. Each watcher sets its own field,
     * and resets it to 0.00 when its box is blank. TotalAmount is only their sum, recomputed on
     * every change, so all four must stay non-null.
     */
    Double TotalAmount=0.00, MaleAmount=0.00, FemaleAmount=0.00, ChildAmount=0.00, GuestAmount=0.00;
    float CellTextSize = 14;
    Boolean LastRow = false;
    int width = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_events);

        // All setup sits in one try block, so an exception such as missing intent extras ends in
        // an error dialog instead of a crash. Listeners attached before the failure stay active.
        try {
            vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            tvmaintitle = findViewById(R.id.tvmaintitle);
            tveventdate = findViewById(R.id.tveventdate);
            tvtime = findViewById(R.id.tvtime);
            tvparticipants = findViewById(R.id.tvparticipants);

            btn_join_event = findViewById(R.id.btn_join_event);
            btnsave = findViewById(R.id.btnsave);
            btnsave.setOnClickListener(this);

            etmale = findViewById(R.id.etmale);
            etfemale = findViewById(R.id.etfemale);
            etchild = findViewById(R.id.etchild);
            etguest = findViewById(R.id.etguest);

            rljoin = findViewById(R.id.rljoin);

            btn_join_event.setOnClickListener(this);

            tvadultcharges = findViewById(R.id.tvadultcharges);
            tvchildrencharges = findViewById(R.id.tvchildrencharges);
            tvguestcharges = findViewById(R.id.tvguestcharges);
            tvdescription = findViewById(R.id.tvdescription);
            tvtotalamount = findViewById(R.id.tvtotalamount);

            Bundle extras = getIntent().getExtras();
            // getInt gives 0 when the key is absent, which selects the first event case in
            // GetEventDetails.
            int eventid = extras.getInt("EventID");
            String eventname = extras.getString("EventName");
            tvmaintitle.setText(eventname);
            tablelayoutmain = findViewById(R.id.tablelayoutmain);
            // The details are filled before the watchers are attached, so the charge labels
            // already hold their values when the first count is typed.
            GetEventDetails(eventid);

            etmale.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    if(etmale.getText().toString().trim().isEmpty()){
                        MaleAmount = 0.00;
                    }else {
                        // The charge is parsed from the label text that GetEventDetails wrote. For
                        // example, an adult charge of 510 and a count of 3 give 1530.0.
                        MaleAmount = Double.parseDouble(String.valueOf(tvadultcharges.getText())) * Double.parseDouble(String.valueOf(etmale.getText()));
                    }
                    ShowTotalAmount();
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });

            // This watcher follows the male box's pattern and is also priced at the adult charge,
            // so male and female counts share one rate.
            etfemale.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    if(etfemale.getText().toString().trim().isEmpty()){
                        FemaleAmount = 0.00;
                    }else {
                        FemaleAmount = Double.parseDouble(String.valueOf(tvadultcharges.getText())) * Double.parseDouble(String.valueOf(etfemale.getText()));
                    }
                    ShowTotalAmount();
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });

            // Children use the separate children's charge. For example, 2 at 325 give 650.0.
            etchild.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    if(etchild.getText().toString().trim().isEmpty()){
                        ChildAmount = 0.00;
                    }else {
                        ChildAmount = Double.parseDouble(String.valueOf(tvchildrencharges.getText())) * Double.parseDouble(String.valueOf(etchild.getText()));
                    }
                    ShowTotalAmount();
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });

            // Guests are priced from whatever text the guest charge label currently holds.
            etguest.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    if(etguest.getText().toString().trim().isEmpty()){
                        GuestAmount = 0.00;
                    }else {
                        GuestAmount = Double.parseDouble(String.valueOf(tvguestcharges.getText())) * Double.parseDouble(String.valueOf(etguest.getText()));
                    }
                    ShowTotalAmount();
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });
        } catch (Exception ex) {
            // Passing false selects the failure icon in the dialog.
            showAlertDialog(Events.this, "Error on Create ", ex.getMessage(), false);
        }
    }

    /**
     * Double.toString formats the sum, so 1530.0 plus 650.0 shows as 2180.0, with no currency sign
     * and no fixed decimals.
     */
    private void ShowTotalAmount(){
        TotalAmount = MaleAmount + FemaleAmount + ChildAmount + GuestAmount;
        tvtotalamount.setText(TotalAmount.toString());
    }

    /**
     * Rebuilds the item table and fills the detail labels for one event number. Clearing first
     * keeps repeated calls from stacking rows. Numbers 0 to 2 each set the date, time, participant
     * count, the two charges and the description. Only 0 also adds menu rows, and any other number
     * leaves the labels as the layout set them.
     */
    private void GetEventDetails(int EventID) {
        tablelayoutmain.removeAllViewsInLayout();
        Object ItemName;
        tableLayoutParams = new TableLayout.LayoutParams();
        tableRowParams = new TableRow.LayoutParams();
        int leftMargin = 1;
        int topMargin = 1;
        int rightMargin = 1;
        int bottomMargin = 1;
        // One shared params object gives every cell a 1-pixel margin on each side and a weight of
        // 1, so the cells in a row split its width evenly.
        tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        tableRowParams.weight = 1;
        tableRow = new TableRow(this);
        tableRow1 = new TableRow(this);
        ItemName="Items";

        // header cell
        textView = new TextView(this);
        textView.setPadding(20, 10, 20, 10);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        // getDimension already returns scaled pixels, so the size is applied in raw pixels to
        // avoid scaling it twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lbl_md_text_size));
        textView.setTypeface(null, Typeface.BOLD);
        textView.setText(ItemName.toString());
        tableRow.addView(textView, tableRowParams);
        tableRow.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryLight, null));
        // The header row is added first, so it stays on top of any item rows added below.
        tablelayoutmain.addView(tableRow, tableLayoutParams);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 5, 5, 5);

        switch (EventID) {
            case 0:
                tveventdate.setText("15-Oct-2022 (Saturday)");
                tvtime.setText("07:30 Pm (Club Lawn)");
                tvparticipants.setText("300");
                tvadultcharges.setText("510");
                tvchildrencharges.setText("325");
                tvdescription.setText("A lot of fun, and music along-with a scrumptious dinner is awaiting . Please register your name at the club reception through Alcatel #,5550 on first come first serve basis.\n" +
                        "It may be noted that booking will be closed once entries reached up-to defined limit including adults & children.\n" +
                        "For any query or further information, Please contact Mr. John Carter on ext. No. 1000/1001 or M. Peter Lane on Ext. No. 1002/1003.");

                // Each item row must be stored in tableRow before SetCellText runs, because
                // SetCellText appends to whatever row that field holds at call time.
                tableRow = new TableRow(this);
                ItemName="BBQ Wings";
                SetCellText(ItemName.toString(),"left",false,false);
                tableRow.setClickable(true);
                // The border drawable outlines each item row, while the header row gets a solid
                // colour instead.
                tableRow.setBackground(ContextCompat.getDrawable(this, R.drawable.border));
                tablelayoutmain.addView(tableRow, tableLayoutParams);

                tableRow = new TableRow(this);
                ItemName="Tikka Piece Leg";
                SetCellText(ItemName.toString(),"left",false,false);
                tableRow.setClickable(true);
                tableRow.setBackground(ContextCompat.getDrawable(this, R.drawable.border));
                tablelayoutmain.addView(tableRow, tableLayoutParams);

                tableRow = new TableRow(this);
                ItemName="Fish Tikkah";
                SetCellText(ItemName.toString(),"left",false,false);
                tableRow.setClickable(true);
                tableRow.setBackground(ContextCompat.getDrawable(this, R.drawable.border));
                tablelayoutmain.addView(tableRow, tableLayoutParams);

                tableRow = new TableRow(this);
                ItemName="Chicken Tikka Boti";
                SetCellText(ItemName.toString(),"left",false,false);
                tableRow.setClickable(true);
                tableRow.setBackground(ContextCompat.getDrawable(this, R.drawable.border));
                tablelayoutmain.addView(tableRow, tableLayoutParams);

                tableRow = new TableRow(this);
                ItemName="Chicken Raishmi Kabab";
                SetCellText(ItemName.toString(),"left",false,false);
                tableRow.setClickable(true);
                tableRow.setBackground(ContextCompat.getDrawable(this, R.drawable.border));
                tablelayoutmain.addView(tableRow, tableLayoutParams);

                tableRow = new TableRow(this);
                ItemName="Special Chicken Makhni";
                SetCellText(ItemName.toString(),"left",false,false);
                tableRow.setClickable(true);
                tableRow.setBackground(ContextCompat.getDrawable(this, R.drawable.border));
                tablelayoutmain.addView(tableRow, tableLayoutParams);
                break;
            // This event adds no item rows, so its table shows only the header.
            case 1:
                tveventdate.setText("20-Oct-2022 (Thursday)");
                tvtime.setText("06:30 Pm (Club First Floor)");
                tvparticipants.setText("400");
                tvadultcharges.setText("610");
                tvchildrencharges.setText("425");
                tvdescription.setText("A lot of fun, and music along-with a scrumptious dinner is awaiting . Please register your name at the club reception through Alcatel #,55501 on first come first serve basis.\n" +
                        "It may be noted that booking will be closed once entries reached up-to defined limit including adults & children.\n" +
                        "For any query or further information, Please contact Mr. John Carter on ext. No. 1000/1001 or M. Peter Lane on Ext. No. 1002/1003.");
                break;
            case 2:
                tveventdate.setText("31-Dec-2022 (Saturday)");
                tvtime.setText("11:00 Pm (Club Second Floor)");
                tvparticipants.setText("500");
                tvadultcharges.setText("410");
                tvchildrencharges.setText("225");
                tvdescription.setText("A lot of fun, and music along-with a scrumptious dinner is awaiting . Please register your name at the club reception through Alcatel #,555012 on first come first serve basis.\n" +
                        "It may be noted that booking will be closed once entries reached up-to defined limit including adults & children.\n" +
                        "For any query or further information, Please contact Mr. John Carter on ext. No. 1000/1001 or M. Peter Lane on Ext. No. 1002/1003.");
                break;

        }
    }

    /**
     * Appends one styled cell to the row currently held in the tableRow field. TextAlign is
     * matched against center, left or right, ignoring case, and any other value keeps the default
     * gravity. A hidden cell is set to GONE, so it takes no space in the row.
     */
    private void SetCellText(String CellText, String TextAlign, Boolean BGColor, boolean Hidden){
        textView = new TextView(this);
        textView.setPadding(20, 10, 20, 10);
        if (TextAlign.equalsIgnoreCase("center")) {
            textView.setGravity(Gravity.CENTER);
        } else if (TextAlign.equalsIgnoreCase("left")) {
            textView.setGravity(Gravity.LEFT);
        } else if (TextAlign.equalsIgnoreCase("right")) {
            textView.setGravity(Gravity.RIGHT);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lbl_text_size));
        textView.setTextColor(Color.BLACK);
        textView.setText(CellText);
        if(Hidden) {
            textView.setVisibility(View.GONE);
        }
        // A click on a cell is passed on to its row. The cast to TableRow holds because the cell
        // is only ever added to tableRow below.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // forward the click to the enclosing row
                TableRow OuterRow = (TableRow) v.getParent();
                OuterRow.performClick();
            }
        });
        tableRow.addView(textView, tableRowParams);

    }

    /**
     * Shows a one-button dialog through runOnUiThread, so it can be called from any thread. The
     * status value picks the success or failure icon, and OK just closes the dialog.
     */
    private void showAlertDialog(final Context context, final String title, final String message, final Boolean status) {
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

    /**
     * Only hands the change to the base class; the table and labels are not rebuilt here.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view id decides the action.
        int id = v.getId();
        switch (id) {
            case R.id.btn_join_event:
                // A 60 ms buzz gives tactile feedback on the tap.
                vibe.vibrate(60);
                // Hiding the join button and showing the entry panel leaves the count boxes
                // visible for the rest of this activity instance.
                btn_join_event.setVisibility(View.GONE);
                rljoin.setVisibility(View.VISIBLE);
                break;
            case R.id.btnsave:
                // Save gives the same 60 ms feedback buzz.
                vibe.vibrate(60);
                break;
            default:
                break;
        }
    }
}
