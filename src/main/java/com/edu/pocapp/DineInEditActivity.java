/*
 * Lets a user edit an existing dine-in order. onResume runs SelectPreviousOrder, which fetches the
 * order's lines from /Product/GetPreviousOrder and builds two parallel Product lists: a snapshot
 * as loaded, and a working copy shown in the RecyclerView. The search box narrows the displayed
 * rows without changing the working copy. Pressing update compares the two lists index by index
 * and keeps only the changed lines with their signed quantity difference. After confirmation,
 * SaveKOT posts those lines to /Product/SaveKOT. Connection details, the selected order, the
 * serving area and the running total live in static fields of General.
 */
package com.edu.pocapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DineInEditActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView rvmain;

    Button btn_update_order;
    private ProgressDialog dialog;
    TextView tvmaintitle;
    /**
     * Local copy of the order total, set from General.TotalPrice after each load; SaveKOT sends
     * General.TotalPrice, not this field.
     */
    int TotalPrice = 0;
    Vibrator vibe;
    EditText searchBox;
    ProductRecyclerViewAdapter PAdapter;
    TextView tv_totalprice;
    /**
     * The list handed to PAdapter's constructor; filter clears and refills it in place and then
     * notifies the adapter, so the rows shown are always drawn from the same Product objects held
     * in CurrentProducts.
     */
    private ArrayList<Product> tmpList;
    /**
     * Working copy of the order lines, holding the same objects as
     * General.CurrentSelectedProducts; onClick compares it with oldProducts at each index.
     */
    public ArrayList<Product> CurrentProducts;
    /**
     * Snapshot of the lines as loaded, parsed from the same JSON rows as CurrentProducts but as
     * separate Product objects, so a change to a working-copy object does not alter it.
     */
    public ArrayList<Product> oldProducts;
    /**
     * Rebuilt on every update press, then read by SaveKOT.doInBackground on its worker thread.
     */
    JSONArray jsonArrayForSale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dine_in_edit);

        // Products are not loaded here; onResume starts SelectPreviousOrder, and until it sets
        // PAdapter, filter returns early.
        try {
            vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            tvmaintitle = findViewById(R.id.tvmaintitle);
            rvmain = findViewById(R.id.rvmain);
            dialog = new ProgressDialog(this);
            dialog.setMessage("please wait...");
            tv_totalprice = findViewById(R.id.tv_totalprice);
            searchBox = findViewById(R.id.searchBox);
            tvmaintitle.setText("Edit Dine In Order");

            btn_update_order = findViewById(R.id.btn_update_order);
            btn_update_order.setOnClickListener(this);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            rvmain.setLayoutManager(mLayoutManager);

            searchBox.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every edit of the search text, including clearing it, which
                    // restores the full list.
                    filter(s.toString());
                }
            });


        } catch (Exception e) {
            // A failure while wiring the views is shown in an alert instead of ending the screen.
            showAlertDialog(DineInEditActivity.this, "Error on Create ", e.getMessage(), false);
        }


    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Posts the dialog to the UI thread, so callers on any thread can use it. status picks the
     * success or failure icon, and OK does nothing beyond the dialog's default dismissal.
     */
    private void showAlertDialog(Context context, String title, String message, Boolean status) {

        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                alertDialog.setIcon((status) ? R.drawable.successnew : R.drawable.fail);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.show();
            }
        });
    }


    @Override
    public void onClick(View view) {
        try {

            if (view.getId() == R.id.btn_update_order) {
                // 60 ms of haptic feedback on the press.
                vibe.vibrate(60);
                JSONObject arrVal = new JSONObject();
                jsonArrayForSale = new JSONArray();

                // Only products whose quantity changed are sent, with the quantity difference
                for (int a = 0; a < oldProducts.size(); a++) {
                    Product oldProduct = oldProducts.get(a);
                    // Relies on SelectPreviousOrder filling both lists together from the same
                    // rows, so index a is the same order line in each.
                    Product currentProduct = CurrentProducts.get(a);
                    double Qty = 0;
                    Boolean isHaveQty = false;
                    // Qty is the signed change: old 2, current 5 gives 3; old 4, current 1 gives
                    // -3. Unchanged lines leave isHaveQty false and are skipped.
                    if (oldProduct.GetQty() < currentProduct.GetQty()) {
                        isHaveQty = true;
                        Qty = currentProduct.GetQty() - oldProduct.GetQty();
                    } else if (oldProduct.GetQty() > currentProduct.GetQty()) {
                        isHaveQty = true;
                        Qty = currentProduct.GetQty() - oldProduct.GetQty();
                    }

                    if (isHaveQty) {


                        JSONObject jsonObject = new JSONObject();
                        // ID, code, category, type and price come from the snapshot; only the
                        // description comes from the working copy.
                        jsonObject.put("ProductID", oldProduct.GetProductID());
                        jsonObject.put("ProductCode", oldProduct.GetProductCode());
                        jsonObject.put("CategoryID", oldProduct.GetCategoryID());
                        jsonObject.put("ProductType", oldProduct.GetProductType());
                        jsonObject.put("UnitPrice", oldProduct.GetUnitPrice());
                        jsonObject.put("Qty", Qty);
                        jsonObject.put("Description", currentProduct.GetDescription());

                        jsonArrayForSale.put(jsonObject);
                    }
                }


                // The server is contacted only if at least one line changed and the user taps Yes;
                // No just closes the dialog.
                if (jsonArrayForSale.length() > 0) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    new SaveKOT().execute();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Are you sure to Update?")
                            .setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener)
                            .show();
                } else {
                    // With no changes the screen closes and opens FinalizeOrder without a request.
                    finish();

                    Intent intent = new Intent(DineInEditActivity.this, FinalizeOrder.class);
                    startActivity(intent);
                }


            }
        } catch (Exception e) {
            showAlertDialog(DineInEditActivity.this, "Error on Click ", e.getMessage(), false);
        }
    }

    /**
     * Empty text shows every line. Otherwise it keeps the lines whose "code. name" contains the
     * text, ignoring case: code 12 named Tea gives "12. Tea", matched by "tea" or "12. t".
     */
    private synchronized void filter(String text) {
        if (PAdapter == null) return; // the products have not loaded

        // Matches are collected first, so tmpList is cleared and refilled in one step before the
        // single notify.
        ArrayList<Product> temp = new ArrayList<Product>();

        if (text.isEmpty()) {
            tmpList.clear();
            tmpList.addAll(CurrentProducts);
            PAdapter.notifyDataSetChanged();

        } else {

            for (Product product : CurrentProducts) {
                String Menu = product.GetProductCode() + ". " + product.GetProductName();
                if (Menu.toLowerCase().contains(text.toLowerCase())) {

                    temp.add(product);
                }
            }
            tmpList.clear();
            tmpList.addAll(temp);
            PAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the changed lines as a revised order. doInBackground only records the outcome in
     * fields, and onPostExecute reads them on the UI thread to pick the success, server error or
     * exception message.
     */
    public class SaveKOT extends AsyncTask<String, String, String> {

        /**
         * isSuccess means the request returned and parsed, not that the server accepted it; result
         * holds the server's Error text, which is empty on acceptance.
         */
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
        public String doInBackground(String... strings) {
            try {
                ErrorMessage = "";

                KOTSaveModel kotSaveModel = new KOTSaveModel();
                // Reads the chosen connection and the first login from General; an unset selection
                // or empty login list throws and is reported through ErrorMessage.
                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);
                kotSaveModel.DBName = connectionModel.getDefaultDB();
                kotSaveModel.ServerName = connectionModel.getServerName();
                kotSaveModel.ServingAreaID = General.SelectedServingAreaID;
                kotSaveModel.ServingUnitID = General.SelectedServingUnitID;
                kotSaveModel.LoginId = General.arrayListLogin.get(0).getLoginId();
                kotSaveModel.EmployeeCode = General.arrayListLogin.get(0).getEmployeeCode();
                kotSaveModel.ProductDetail = jsonArrayForSale.toString();
                kotSaveModel.PartyID = General.SelectedCustomerPartyID;
                kotSaveModel.NoOfPersons = General.SelectedNOP;
                kotSaveModel.DineIn = General.DineIn;
                // Extra charges go out as zero, and TotalAmount is the total computed at load
                // time. RevisedKOT is "1", sent with the OrderID being edited.
                kotSaveModel.ServiceCharges = String.valueOf(0);
                kotSaveModel.ShaperCharges = String.valueOf(0);
                kotSaveModel.PackingCharges = String.valueOf(0);
                kotSaveModel.TotalAmount = String.valueOf(General.TotalPrice);
                kotSaveModel.TakeAwayCancel = "0";
                kotSaveModel.RevisedKOT = "1";
                kotSaveModel.OrderID = General.SelectedOrderID;


                Gson gson = new Gson();
                String json = gson.toJson(kotSaveModel);
                Service service = new Service();
                JSONObject jsonObject = service.ExecuteAnyQuery(json, "/Product/SaveKOT");
                // A missing Error or Awaiting key makes getString throw, so the catch reports it
                // as a failure.
                this.result = jsonObject.getString("Error");
                Awaiting = jsonObject.getString("Awaiting");

                isSuccess = true;

            } catch (Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            // Empty on success; onPostExecute receives this as s.
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String s) {
            if (isSuccess) {
                // Empty Error text means the server accepted the update.
                if (result.equals("")) {
                    dialog.dismiss();

                    String Savemessage = "";
                    // Any Awaiting value other than "false" leaves the message empty, so the
                    // dialog shows only its title and icon.
                    if (Awaiting.equals("false")) {
                        Savemessage = ("Your Order Update Successfully");
                    }
                    final String finalSavemessage = Savemessage;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            AlertDialog alertDialog = new AlertDialog.Builder(DineInEditActivity.this).create();
                            alertDialog.setTitle("Order");
                            alertDialog.setMessage(finalSavemessage);
                            alertDialog.setIcon(R.drawable.successnew);
                            // The dialog cannot be dismissed without OK, and OK is what closes the
                            // screen.
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    finish();

                                    // General.DineInn decides whether FinalizeOrder opens;
                                    // otherwise the screen only closes.
                                    if (General.DineInn) {

                                        finish();

                                        Intent intent = new Intent(DineInEditActivity.this, FinalizeOrder.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                            alertDialog.show();


                        }
                    });

                } else {
                    dialog.dismiss();

                    showAlertDialog(DineInEditActivity.this, "Caution", result, false);
                }

            } else {
                dialog.dismiss();
                // Exception text for connection failures (failed to connect,
                // FileNotFoundException, UnknownHostException) is swapped for a generic retry
                // message; any other text is shown as is.
                if (s.toLowerCase().contains("failed to connect") || s.toLowerCase().contains("filenotfoundexception") || s.toLowerCase().contains("unknownhostexception")) {

                    showAlertDialog(DineInEditActivity.this, " Error on Save", "Unable to Connect Server, Please Try again", false);
                } else {

                    showAlertDialog(DineInEditActivity.this, " Error on Save", s, false);
                }
            }
        }
    }

    /**
     * Loads the lines of General.SelectedOrderID for the selected serving area and unit. On the UI
     * thread it then rebuilds both lists, the adapter and the total, replacing anything edited on
     * screen before.
     */
    public class SelectPreviousOrder extends AsyncTask<String, String, String> {
        JSONArray dtOrder;
        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";

        public SelectPreviousOrder() {
            ErrorMessage = "";
        }

        @Override
        public void onPreExecute() {
            dialog.show();
            isSuccess = false;
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                ErrorMessage = "";
                Service service = new Service();


                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);

                PreviousOrderModel previousOrderModel = new PreviousOrderModel();
                previousOrderModel.DBName = connectionModel.getDefaultDB();
                previousOrderModel.ServerName = connectionModel.getServerName();
                previousOrderModel.ServingAreaID = General.SelectedServingAreaID;
                previousOrderModel.ServingUnitID = General.SelectedServingUnitID;
                previousOrderModel.OrderID = General.SelectedOrderID;

                JSONObject jsonObj = service.ExecuteAnyQuery(new Gson().toJson(previousOrderModel), "/Product/GetPreviousOrder");

                result = jsonObj.getString("Error");
                // A missing dtOrder array throws here and falls into the same error reporting as a
                // failed request.
                dtOrder = jsonObj.getJSONArray("dtOrder");


                isSuccess = true;

            } catch (Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String s) {
            // Dismissed before branching, so the progress dialog closes on every outcome.
            dialog.dismiss();
            if (isSuccess) {


                if (result.equals("")) {
                    try {

                        // Shared lists and flags in General are reset along with the local lists
                        // before refilling.
                        TotalPrice = 0;
                        CurrentProducts = new ArrayList<Product>();
                        General.CurrentSelectedProducts = new ArrayList<Product>();
                        General.AllProducts = false;

                        oldProducts = new ArrayList<Product>();


                        for (int index = 0; index < dtOrder.length(); index++) {

                            JSONObject jsonObject = dtOrder.getJSONObject(index);
                            // The same row is read twice so that the snapshot and the working copy
                            // are separate Product objects with equal values.
                            JSONObject oldJsonObject = dtOrder.getJSONObject(index);

                            // Numeric fields arrive as strings and are parsed here. A value that
                            // fails to parse throws, is caught below and shown in an alert, and
                            // leaves the lists partly filled.
                            Product objProd = new Product(Integer.valueOf(jsonObject.getString("ProductID")), jsonObject.getString("ProductCode"), jsonObject.getString("ProductName"), Integer.valueOf(jsonObject.getString("CategoryID")), jsonObject.getString("ProductName"), 1, Double.valueOf(jsonObject.getString("UnitPrice")), Double.valueOf(jsonObject.getString("Quantity")), false, "", Boolean.valueOf(jsonObject.getString("HalfQtyAllowed")));
                            Product oldobjProd = new Product(Integer.valueOf(oldJsonObject.getString("ProductID")), oldJsonObject.getString("ProductCode"), oldJsonObject.getString("ProductName"), Integer.valueOf(oldJsonObject.getString("CategoryID")), oldJsonObject.getString("ProductName"), 1, Double.valueOf(oldJsonObject.getString("UnitPrice")), Double.valueOf(oldJsonObject.getString("Quantity")), false, "", Boolean.valueOf(oldJsonObject.getString("HalfQtyAllowed")));
                            oldProducts.add(oldobjProd);
                            CurrentProducts.add(objProd);
                            // Adds the same object as CurrentProducts, not a copy.
                            General.CurrentSelectedProducts.add(objProd);
                        }

                        tmpList = new ArrayList<>();
                        tmpList.addAll(CurrentProducts);
                        // A new adapter is set on each load, and once PAdapter is non-null, filter
                        // starts working.
                        PAdapter = new ProductRecyclerViewAdapter(tmpList, tv_totalprice);
                        rvmain.setAdapter(PAdapter);

                        General.TotalPrice = 0;
                        for (int i = 0; i < General.CurrentSelectedProducts.size(); i++) {
                            Product product = General.CurrentSelectedProducts.get(i);
                            // Each line is rounded before summing: qty 1.5 at 25.0 gives 37.5,
                            // which rounds to 38. The long from Math.round passes through its
                            // string form into an int.
                            General.TotalPrice += Integer.parseInt(String.valueOf(Math.round(product.GetQty() * product.GetUnitPrice())));
                        }

                        TotalPrice = General.TotalPrice;
                        tv_totalprice.setText("Total: " + String.valueOf(TotalPrice));
                    } catch (Exception ex) {
                        showAlertDialog(DineInEditActivity.this, "Error", ex.getMessage(), false);
                    }
                } else {
                    showAlertDialog(DineInEditActivity.this, "Caution", result, false);
                }

            } else {
                if (s.toLowerCase().contains("failed to connect") || s.toLowerCase().contains("filenotfoundexception") || s.toLowerCase().contains("unknownhostexception")) {

                    showAlertDialog(DineInEditActivity.this, "Error", "Unable to Connect Server, Please Try again", false);

                } else {

                    showAlertDialog(DineInEditActivity.this, "Error", s, false);

                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to this screen reloads the order from the server.
        new SelectPreviousOrder().execute();
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen and opens FinalizeOrder in place of the default back behaviour.
        finish();

        Intent intent = new Intent(DineInEditActivity.this, FinalizeOrder.class);
        startActivity(intent);
    }
}
