/*
 * Shows either the current cart or a previously placed order as a four-column table (item,
 * quantity, rate, rounded amount) with a total, and lets the user confirm saving it. The
 * "Previous" extra read in onCreate picks the mode each time onResume runs: "0" builds rows from
 * the shared product list in General, and any other value fetches the order from the server
 * through SelectPreviousOrder. Each network step is an AsyncTask that posts a Gson-serialized
 * model through Service.ExecuteAnyQuery and treats an empty "Error" string in the reply as
 * success. The take-away charge task and the save task both read the JSON arrays and the three
 * charge fields held on the activity, so the arrays must be built before either task starts.
 */
package com.edu.pocapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewOrderActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * View references plus drawing state shared by the table-building helpers; these fields are
     * filled in onCreate and rebuilt on each onResume.
     */
    TextView tvmaintitle, tv_totalprice;
    Vibrator vibe;
    private ProgressDialog dialog;
    String Previous;
    TableLayout tablelayoutmain;
    Button btn_save_order;
    /**
     * Stay 0.0 unless a take-away charge request succeeds, and are sent with the saved order as
     * strings.
     */
    double ServiceCharges = 0.0, ShaperCharges = 0.0, PackingCharges = 0.0;
    float CellTextSize = 14;
    Boolean LastRow = false;
    TextView tv_servicecharges, tv_shapercharges, tv_packingcharges;
    int width = 0;
    /**
     * tableRow is the row being filled right now; SetCellText appends to whatever it points at, so
     * callers assign a fresh TableRow before adding each row's cells.
     */
    TableRow tableRow, tableRow1;
    TextView textView;
    /**
     * Created in MakeTableHeader and reused for every row and cell, so the header must be built
     * before any SetCellText call.
     */
    TableLayout.LayoutParams tableLayoutParams;
    TableRow.LayoutParams tableRowParams;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_order);
        try {
            // Gives the detail array a value before any builder runs, so serializing it never
            // meets null.
            jsonArrayForPDetail = new JSONArray();
            vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            tvmaintitle = findViewById(R.id.tvmaintitle);
            tv_totalprice = findViewById(R.id.tv_totalprice);
            // One progress dialog is shared by all three tasks; the user cannot cancel it, so each
            // task must dismiss it on every exit path.
            dialog = new ProgressDialog(this);
            dialog.setMessage("please wait...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // Previous is read once here and then decides the mode in both onResume and the save
            // confirmation; a missing extras bundle throws here and is reported by the catch
            // below.
            Bundle extras = getIntent().getExtras();
            Previous = extras.getString("Previous");
            tablelayoutmain = findViewById(R.id.tablelayoutmain);
            btn_save_order = findViewById(R.id.btn_save_order);
            btn_save_order.setOnClickListener(this);
            tv_servicecharges = findViewById(R.id.tv_servicecharges);
            tv_shapercharges = findViewById(R.id.tv_shapercharges);
            tv_packingcharges = findViewById(R.id.tv_packingcharges);
        } catch (Exception ex) {
            showAlertDialog(this, "Error on Create ", ex.getMessage(), false);
        }

    }

    /**
     * Posts the alert to the UI thread so it can be raised from any thread; status picks the
     * success or fail icon, and the OK button only closes the alert.
     */
    private void showAlertDialog(final Context context, final String title, final String message, final Boolean status) {
        runOnUiThread(new Runnable() {

            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                alertDialog.setIcon((status) ? R.drawable.successnew : R.drawable.fail);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs each time the screen comes back to the front, so the table is rebuilt from
        // scratch here (MakeTableHeader clears it) rather than appended to.
        if (Previous.equals("0")) {
            tvmaintitle.setText("Current Order");
            btn_save_order.setText("Save Order");
            Boolean highlight = false;
            MakeTableHeader();
            // TotalPrice is shared global state; it is reset before summing so that a total left
            // over from an earlier pass, including any take-away charges, is not counted twice.
            General.TotalPrice = 0;
            for (int i = 0; i < General.CurrentSelectedProducts.size(); i++) {
                tableRow = new TableRow(this);
                Product product = General.CurrentSelectedProducts.get(i);
                SetCellText(product.GetProductCode() + "." + product.GetProductName(), "left", highlight);
                SetCellText(String.valueOf(product.GetQty()), "left", highlight);
                SetCellText(String.valueOf(product.GetUnitPrice()), "right", highlight);
                // The amount cell rounds quantity times unit price to a whole number, e.g. 3 ×
                // 12.5 = 37.5 becomes 38; this cell always uses the highlighted border.
                SetCellText(String.valueOf(Math.round(product.GetQty() * product.GetUnitPrice())), "right", true);
                tableRow.setClickable(true);
                tableRow.setBackground(ContextCompat.getDrawable(this, R.drawable.border_left_bottom_right));
                tablelayoutmain.addView(tableRow, tableLayoutParams);
                // Adds the same rounded amount shown in the row to the total, so the label always
                // matches the column sum; e.g. rows of 25 and 38 give a total of 63.
                General.TotalPrice = General.TotalPrice + Integer.parseInt(String.valueOf(Math.round(product.GetQty() * product.GetUnitPrice())));

            }

            // Take-away orders show three extra charge lines. The total label shows the items
            // until the server returns the charges.
            if (General.TakeAway) {
                tv_servicecharges.setVisibility(View.VISIBLE);
                tv_shapercharges.setVisibility(View.VISIBLE);
                tv_packingcharges.setVisibility(View.VISIBLE);
                ServiceCharges = 0.0;
                ShaperCharges = 0.0;
                PackingCharges = 0.0;
                // Fills jsonArrayForSale, which TakeAwayOtherCharges reads in its background step,
                // so this call has to come before the task is started.
                MakeArrayofProducts();
                tv_totalprice.setText("Total: " + String.valueOf(General.TotalPrice));
                new TakeAwayOtherCharges().execute();
            } else {
                tv_totalprice.setText("Total: " + String.valueOf(General.TotalPrice));
            }
            // The save button is hidden when the total is zero, for example when the cart is empty
            // or every rounded amount comes to 0.
            if (General.TotalPrice != 0) {
                btn_save_order.setVisibility(View.VISIBLE);
            } else {
                btn_save_order.setVisibility(View.GONE);
            }
        } else {
            // In previous-order mode the button is always shown and leads to billing; the rows and
            // the total come from SelectPreviousOrder, and General.TotalPrice is left alone.
            tvmaintitle.setText("Previous Order");
            btn_save_order.setText("Save Bill");
            btn_save_order.setVisibility(View.VISIBLE);
            new ReviewOrderActivity.SelectPreviousOrder().execute();
        }
    }


    @Override
    public void onClick(View v) {
        try {
            // Only the save button is wired to this listener; it gives a 60 ms vibration, hides
            // the keyboard, then asks for confirmation.
            if (v.getId() == R.id.btn_save_order) {
                vibe.vibrate(60);
                HideKeyboard(v);
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes and No share one listener, but only the positive button does
                        // anything; No just closes the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if(Previous.equals("0")) {
                                SaveOrder();
                            }else {
                                // Closes this screen before opening SaveBill, so pressing back
                                // from SaveBill does not return here.
                                finish();
                                Intent intent = new Intent(ReviewOrderActivity.this, SaveBill.class);
                                startActivity(intent);
                            }
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you sure to Save?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
            }

        } catch (Exception ex) {
            showAlertDialog(this, "Error on Click ", ex.getMessage(), false);
        }
    }

    /**
     * Shows the progress dialog first; on a non-empty cart SaveKOT dismisses it in onPostExecute,
     * while the empty-cart and exception paths dismiss it here.
     */
    private void SaveOrder() {
        try {
            dialog.show();
            if (General.CurrentSelectedProducts.size() > 0) {
                // The sale array is rebuilt here even if the take-away path already built it, so
                // the payload matches the product list at the moment of saving.
                MakeArrayofProducts();
                MakeArrayofPDetails();
                new SaveKOT().execute();
            } else {
                dialog.dismiss();
                showAlertDialog(this, "Caution", "Please Add Products First", false);
            }
        } catch (Exception ex) {
            dialog.dismiss();
            showAlertDialog(this, "Error on Save ", ex.getMessage(), false);
        }
    }

    /**
     * Serialized rows sent to the server: sale rows come from General.CurrentSelectedProducts, and
     * detail rows come from General.Startpdetail.
     */
    JSONArray jsonArrayForSale, jsonArrayForPDetail;

    /**
     * Replaces the array on each call instead of appending to it, so repeated calls do not
     * duplicate rows; an empty list gives an empty array, not null.
     */
    private void MakeArrayofProducts() {
        jsonArrayForSale = new JSONArray();
        if (General.CurrentSelectedProducts.size() > 0) {
            for (int i = 0; i < General.CurrentSelectedProducts.size(); i++) {
                jsonArrayForSale.put(General.CurrentSelectedProducts.get(i).getJSONObject());
            }
        }
    }

    /**
     * Built the same way as the sale array, starting from a new empty array on every call.
     */
    private void MakeArrayofPDetails() {
        jsonArrayForPDetail = new JSONArray();
        if (General.Startpdetail.size() > 0) {
            for (int i = 0; i < General.Startpdetail.size(); i++) {
                jsonArrayForPDetail.put(General.Startpdetail.get(i).getJSONObject());
            }
        }
    }

    /**
     * The default handling runs first, then the next screen is picked by dine mode: DineInn with
     * DineIn "1" opens categories; DineIn "3" opens TakeAway with category id "0" and an empty
     * name; otherwise categories open unless the title set in onResume shows the previous-order
     * mode, in which case nothing new opens.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (General.DineInn && General.DineIn.equals("1")) {
            finish();
            startActivity(new Intent(this, CategoryActivity.class));
        } else if (General.DineIn.equals("3")) {
            Intent intent = new Intent(this, TakeAway.class);
            intent.putExtra("CategoryID", "0");
            intent.putExtra("CategoryName", "");
            startActivity(intent);
        } else if(!(tvmaintitle.getText().equals("Previous Order"))){
            startActivity(new Intent(this, CategoryActivity.class));
        }
    }

    /**
     * Hides the soft keyboard using the window token of the clicked view.
     */
    private void HideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * Clears every row, including the old header, then recreates the shared layout params with
     * 1-pixel margins and weight 1, so the four columns share the width equally.
     */
    private void MakeTableHeader() {
        tablelayoutmain.removeAllViewsInLayout();

        tableLayoutParams = new TableLayout.LayoutParams();
        tableRowParams = new TableRow.LayoutParams();
        tableRowParams.setMargins(1, 1, 1, 1);
        tableRowParams.weight = 1;
        // The header cells go into tableRow here; row builders later replace it with a new row for
        // each line.
        tableRow = new TableRow(this);
        tableRow1 = new TableRow(this);

        String[] HeaderText = {"Item", "Qty", "Rate", "Amount"};
        for (int j = 0; j < HeaderText.length; j++) {
            textView = new TextView(this);
            textView.setPadding(4, 4, 4, 4);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setTypeface(null, Typeface.BOLD);
            textView.setText(HeaderText[j]);
            tableRow.addView(textView, tableRowParams);
        }
        tableRow.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryLight, null));
        tablelayoutmain.addView(tableRow, tableLayoutParams);
        CellTextSize = 14;
        LastRow = false;
    }

    /**
     * Appends one cell to the current tableRow. Alignment is matched without regard to case, and
     * any other value keeps the default gravity. The text size comes from a dimension resource
     * applied in pixels.
     */
    private void SetCellText(String TextCell, String TextAlign, Boolean Highlight) {
        textView = new TextView(this);
        textView.setPadding(30, 10, 30, 10);
        if (TextAlign.equalsIgnoreCase("center")) {
            textView.setGravity(Gravity.CENTER);
        } else if (TextAlign.equalsIgnoreCase("left")) {
            textView.setGravity(Gravity.LEFT);
        } else if (TextAlign.equalsIgnoreCase("right")) {
            textView.setGravity(Gravity.RIGHT);
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lbl_text_size));
        textView.setTextColor(Color.BLACK);
        // Highlight picks one border drawable and plain cells get the other, which sets the amount
        // column apart.
        if (Highlight) {
            textView.setBackground(ContextCompat.getDrawable(this,
                    R.drawable.border_left_bottom_right));
        } else {
            textView.setBackground(ContextCompat.getDrawable(this,
                    R.drawable.customborder));
        }
        textView.setText(TextCell);
        // A tap on a cell is forwarded to the row's performClick, so a row-level click listener
        // fires wherever the row is tapped; the cast holds because every cell is added to a
        // TableRow.
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TableRow tr = (TableRow) v.getParent();
                tr.performClick();
            }
        });
        tableRow.addView(textView, tableRowParams);
    }

    /**
     * Loads the lines of the selected order for the chosen serving area and unit, then draws them
     * and shows a total that stays local to this screen.
     */
    public class SelectPreviousOrder extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";
        JSONArray dtOrder;

        public SelectPreviousOrder() {
            ErrorMessage = "";
        }

        @Override
        public void onPreExecute() {
            dialog.show();
            isSuccess = false;
        }

        @Override
        public String doInBackground(String... param) {
            try {
                ErrorMessage = "";
                Service objServices = new Service();
                // The connection picked by the General.SelectedConnection index supplies the
                // database and server names sent with the request.
                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);
                PreviousOrderModel APreviousOrderModel = new PreviousOrderModel();
                APreviousOrderModel.DBName = connectionModel.getDefaultDB();
                APreviousOrderModel.ServerName = connectionModel.getServerName();
                APreviousOrderModel.ServingAreaID = General.SelectedServingAreaID;
                APreviousOrderModel.ServingUnitID = General.SelectedServingUnitID;
                APreviousOrderModel.OrderID = General.SelectedOrderID;
                Gson gson = new Gson();
                String json = gson.toJson(APreviousOrderModel);
                JSONObject response = objServices.ExecuteAnyQuery(json, "/Product/GetPreviousOrder");
                // A missing "Error" or "dtOrder" key makes the JSON call throw; the catch then
                // turns the exception text into the error message.
                result = response.getString("Error");
                dtOrder = response.getJSONArray("dtOrder");
                isSuccess = true;
            } catch (Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            // The returned string arrives in onPostExecute as r; it is empty on success.
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String r) {
            dialog.dismiss();
            if (isSuccess) {
                // Rows are drawn only when the request completed and the server's error text is
                // empty; a non-empty text is shown as a caution.
                if (result.equals("")) {
                    try {
                        int total = 0;
                        Boolean highlight = false;
                        MakeTableHeader();
                        for (int i = 0; i < dtOrder.length(); i++) {
                            JSONObject obj = dtOrder.getJSONObject(i);
                            tableRow = new TableRow(ReviewOrderActivity.this);
                            SetCellText(obj.getString("ProductCode") + "." + obj.getString("ProductName"), "left", highlight);
                            SetCellText(obj.getString("Quantity"), "left", highlight);
                            SetCellText(obj.getString("ProductRate"), "left", highlight);

                            // Quantity and rate come as strings and are parsed as doubles, then
                            // rounded as in the current-order table, e.g. "2" × "7.75" = 15.5
                            // gives 16; every column here is left-aligned.
                            SetCellText(String.valueOf(Math.round(Double.parseDouble(obj.getString("Quantity")) * Double.parseDouble(obj.getString("ProductRate")))), "left", true);
                            // The sum is kept in a local variable and only shown in the label;
                            // General.TotalPrice is not changed in this mode.
                            total += Integer.parseInt(String.valueOf(Math.round(Double.parseDouble(obj.getString("Quantity")) * Double.parseDouble(obj.getString("ProductRate")))));

                            tableRow.setClickable(true);
                            tableRow.setBackground(ContextCompat.getDrawable(ReviewOrderActivity.this, R.drawable.border_left_bottom_right));
                            tablelayoutmain.addView(tableRow, tableLayoutParams);
                        }
                        tv_totalprice.setText("Total: " + String.valueOf(total));
                    } catch (Exception ex) {
                        showAlertDialog(ReviewOrderActivity.this, "Error", ex.getMessage(), false);
                    }

                } else {
                    showAlertDialog(ReviewOrderActivity.this, "Caution", result, false);
                }
            } else {
                // Connection failures are spotted by lowercase substrings of the exception text,
                // e.g. an UnknownHostException shows a generic retry message, while any other
                // error text is shown as it is.
                if (r.toLowerCase().contains("failed to connect") || r.toLowerCase().contains("filenotfoundexception") || r.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(ReviewOrderActivity.this, "Error", "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(ReviewOrderActivity.this, "Error", r, false);
                }
            }

        }


    }

    /**
     * Sends the whole order to the save endpoint: location, login, customer, number of persons,
     * dine mode, the three charges, the total and both detail arrays.
     */
    public class SaveKOT extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";
        String Awaiting = "";

        public SaveKOT() {
            ErrorMessage = "";
        }

        @Override
        public void onPreExecute() {
            dialog.show();
        }

        @Override
        public String doInBackground(String... param) {
            try {
                ErrorMessage = "";
                KOTSaveModel AKOTSaveModel = new KOTSaveModel();
                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);
                AKOTSaveModel.DBName = connectionModel.getDefaultDB();
                AKOTSaveModel.ServerName = connectionModel.getServerName();
                AKOTSaveModel.ServingAreaID = General.SelectedServingAreaID;
                AKOTSaveModel.ServingUnitID = General.SelectedServingUnitID;
                // Login id and employee code come from the first entry in General.arrayListLogin;
                // an empty list throws, and the catch reports it.
                AKOTSaveModel.LoginId = General.arrayListLogin.get(0).getLoginId();
                AKOTSaveModel.EmployeeCode = General.arrayListLogin.get(0).getEmployeeCode();
                AKOTSaveModel.ProductDetail = jsonArrayForSale.toString();
                AKOTSaveModel.PartyID = General.SelectedCustomerPartyID;
                AKOTSaveModel.NoOfPersons = General.SelectedNOP;
                AKOTSaveModel.DineIn = General.DineIn;
                // Charges are sent through String.valueOf on a double, e.g. "0.0" when no
                // take-away charges were fetched.
                AKOTSaveModel.ServiceCharges = String.valueOf(ServiceCharges);
                AKOTSaveModel.ShaperCharges = String.valueOf(ShaperCharges);
                AKOTSaveModel.PackingCharges = String.valueOf(PackingCharges);
                // For take-away this total already includes the rounded charges once
                // TakeAwayOtherCharges has succeeded.
                AKOTSaveModel.TotalAmount = String.valueOf(General.TotalPrice);
                AKOTSaveModel.TakeAwayCancel = "0";
                AKOTSaveModel.PNoDetail = jsonArrayForPDetail.toString();

                // With the revision flag set, the existing order id is sent so the server revises
                // that order; otherwise "0" marks a new order.
                if (General.RevisedKOT) {
                    AKOTSaveModel.RevisedKOT = "1";
                    AKOTSaveModel.OrderID = General.SelectedOrderID;
                } else {
                    AKOTSaveModel.RevisedKOT = "0";
                    AKOTSaveModel.OrderID = "0";
                }
                Gson gson = new Gson();
                String json = gson.toJson(AKOTSaveModel);
                Service objServices = new Service();
                JSONObject response = objServices.ExecuteAnyQuery(json, "/Product/SaveKOT");
                result = response.getString("Error");
                // Awaiting is read as text; only "false" gives the saved message, and any other
                // value gives the awaiting-list message.
                Awaiting = response.getString("Awaiting");
                isSuccess = true;
            } catch (Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String r) {
            if (isSuccess) {
                if (result.equals("")) {
                    // The revision flag is cleared only after a save the server accepted, so a
                    // failed save still counts as a revision on the next try.
                    General.RevisedKOT = false;
                    dialog.dismiss();
                    String saveMessage = (Awaiting.equals("false") ? "Your Order Save Successfully" : "Your Order is in Awaiting List");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            AlertDialog alertDialog = new AlertDialog.Builder(ReviewOrderActivity.this).create();
                            alertDialog.setTitle("Order");
                            alertDialog.setMessage(saveMessage);
                            alertDialog.setIcon(R.drawable.successnew);
                            // The result alert cannot be dismissed by a tap outside it; pressing
                            // OK closes this screen and, for dine-in, opens FinalizeOrder.
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    if (General.DineInn) {
                                        Intent intent = new Intent(ReviewOrderActivity.this, FinalizeOrder.class);
                                        startActivity(intent);
                                    }
                                }
                            });

                            alertDialog.show();
                        }
                    });
                } else {
                    // A server-reported error is shown the same non-cancelable way, and OK leaves
                    // the screen just as after a success.
                    dialog.dismiss();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            AlertDialog alertDialog = new AlertDialog.Builder(ReviewOrderActivity.this).create();
                            alertDialog.setTitle("Caution");
                            alertDialog.setMessage(result);
                            alertDialog.setIcon(R.drawable.fail);
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    if (General.DineInn) {
                                        Intent intent = new Intent(ReviewOrderActivity.this, FinalizeOrder.class);
                                        startActivity(intent);
                                    }
                                }
                            });

                            alertDialog.show();
                        }
                    });
                }
            } else {
                // Request failures use the same substring matching as SelectPreviousOrder to tell
                // connection errors from other errors.
                dialog.dismiss();
                if (r.toLowerCase().contains("failed to connect") || r.toLowerCase().contains("filenotfoundexception") || r.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(ReviewOrderActivity.this, " Error on Save", "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(ReviewOrderActivity.this, " Error on Save", r, false);
                }
            }
        }
    }

    /**
     * Asks the server for the service, shopping bag and packing charges based on the current
     * products and their item total, then adds them to the total.
     */
    public class TakeAwayOtherCharges extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";
        String cServiceCharges = "", cShaperCharges = "", cPackingCharges = "";

        public TakeAwayOtherCharges() {
            ErrorMessage = "";
        }

        @Override
        public void onPreExecute() {
            dialog.show();
        }

        @Override
        public String doInBackground(String... param) {
            try {
                ErrorMessage = "";
                TakeAwayOtherChargesModel ATakeAwayOtherChargesModel = new TakeAwayOtherChargesModel();
                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);
                ATakeAwayOtherChargesModel.DBName = connectionModel.getDefaultDB();
                ATakeAwayOtherChargesModel.ServerName = connectionModel.getServerName();
                ATakeAwayOtherChargesModel.ProductDetail = jsonArrayForSale.toString();
                // The total sent counts items only, because onResume resets General.TotalPrice and
                // sums the items before starting this task.
                ATakeAwayOtherChargesModel.TotalAmount = String.valueOf(General.TotalPrice);
                Gson gson = new Gson();
                String json = gson.toJson(ATakeAwayOtherChargesModel);
                Service objServices = new Service();
                JSONObject response = objServices.ExecuteAnyQuery(json, "/Product/TakeAwayOtherChargesCalculate");
                // All four keys must be present in the reply, or the JSON call throws and the
                // failure path reports it.
                result = response.getString("Error");
                cServiceCharges = response.getString("ServiceChargesAmount");
                cShaperCharges = response.getString("ShaperChargesAmount");
                cPackingCharges = response.getString("PackingChargesAmount");
                isSuccess = true;
            } catch (Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String r) {
            if (isSuccess) {
                if (result.equals("")) {
                    dialog.dismiss();
                    // An empty service-charge value means no charges apply; the fields then keep
                    // the 0.0 set in onResume and the labels are not updated.
                    if(!cServiceCharges.equals("")) {
                        ServiceCharges = Double.valueOf(cServiceCharges);
                        ShaperCharges = Double.valueOf(cShaperCharges);
                        PackingCharges = Double.valueOf(cPackingCharges);
                        // The three charges are summed and rounded once before being added, e.g.
                        // 10.5 + 5.0 + 4.25 = 19.75 gives 20, so a total of 63 becomes 83.
                        General.TotalPrice = (int) (General.TotalPrice + Math.round(ServiceCharges + ShaperCharges + PackingCharges));
                        tv_servicecharges.setText("Service Charges: " + String.valueOf(ServiceCharges));
                        tv_shapercharges.setText("Shopping Bag Charges: " + String.valueOf(ShaperCharges));
                        tv_packingcharges.setText("Packing Charges: " + String.valueOf(PackingCharges));
                        tv_totalprice.setText("Total: " + String.valueOf(General.TotalPrice));
                    }
                } else {
                    dialog.dismiss();
                    showAlertDialog(ReviewOrderActivity.this, "Caution", result, false);
                }
            } else {
                dialog.dismiss();
                // Connection failures are matched the same way as in the other tasks.
                if (r.toLowerCase().contains("failed to connect") || r.toLowerCase().contains("filenotfoundexception") || r.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(ReviewOrderActivity.this, " Error on Save", "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(ReviewOrderActivity.this, " Error on Save", r, false);
                }
            }
        }
    }
}
