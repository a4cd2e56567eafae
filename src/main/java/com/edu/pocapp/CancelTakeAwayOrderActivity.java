/*
 * Fetches the logged-in party's current take-away order from the server and shows its products.
 * The user can filter the list by text, recalculate the extra charges, save the edited order or
 * cancel the whole order. onResume starts LoadProductsData, which fills the product lists and
 * General.CurrentSelectedProducts and totals the lines. It then starts TakeAwayOtherCharges, which
 * fetches service, shopping bag and packing charges and adds them to the total. The update button
 * either runs that calculation with ClickUpdate set, so a save through SaveOrder and SaveKOT
 * follows it, or saves at once; the cancel button runs CancelCompleteOrder. All tasks share one
 * progress dialog, the jsonArrayForSale payload and the static state in General.
 */
package com.edu.pocapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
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

/**
 * Holds the views, the loaded product lists and the three charge amounts that the background tasks
 * read and write. Every task is an inner class, so it reaches these fields and the shared progress
 * dialog directly.
 */
public class CancelTakeAwayOrderActivity extends AppCompatActivity implements View.OnClickListener {

    TextView tvmaintitle, tv_totalprice, tv_servicecharges, tv_shapercharges, tv_packingcharges;
    Button btn_update_order, btn_cancel_order;
    RecyclerView rvmain;
    /**
     * The list handed to the adapter; filter clears and refills this same object in place so the
     * adapter keeps seeing it, while CurrentProducts keeps the full unfiltered order.
     */
    private ArrayList<Product> tmpList;
    public ArrayList<Product> CurrentProducts;
    ProductRecyclerViewAdapter PAdapter;
    EditText searchBox;
    /**
     * Product payload rebuilt by MakeArrayofProducts; SaveKOT and TakeAwayOtherCharges read it on
     * their background threads, so it has to be rebuilt before each of those tasks starts.
     */
    JSONArray jsonArrayForSale;
    int TotalPrice = 0;
    /**
     * The amounts from the last charge calculation; every path that starts a recalculation zeroes
     * them first, and SaveKOT sends them as strings.
     */
    double ServiceCharges = 0.00;
    double ShaperCharges = 0.00;
    double PackingCharges = 0.00;
    /**
     * Tells TakeAwayOtherCharges whether to go on and save once it has applied the charges.
     */
    boolean ClickUpdate = false;
    /**
     * One progress dialog shared by all four tasks; it cannot be cancelled by the user, so each
     * task's onPostExecute dismisses it on every branch, or the screen would stay blocked.
     */
    private ProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_take_away_order);
        // Any exception while binding views and listeners is caught and shown in an error dialog
        // rather than ending the activity.
        try {
            tvmaintitle = findViewById(R.id.tvmaintitle);
            rvmain = findViewById(R.id.rvmain);
            // Created before any listener is attached, because the tasks those listeners start
            // call show and dismiss on it.
            dialog = new ProgressDialog(CancelTakeAwayOrderActivity.this);
            dialog.setMessage("please wait...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            tv_totalprice = findViewById(R.id.tv_totalprice);
            searchBox = findViewById(R.id.searchBox);
            tvmaintitle.setText("Cancel Take Away Order");
            btn_update_order = findViewById(R.id.btn_update_order);
            btn_cancel_order = findViewById(R.id.btn_cancel_order);

            tv_servicecharges = findViewById(R.id.tv_servicecharges);
            tv_shapercharges = findViewById(R.id.tv_shapercharges);
            tv_packingcharges = findViewById(R.id.tv_packingcharges);

            // The service charge label works as a button. It recalculates only while its text is
            // exactly "Click to Calculate", and with ClickUpdate false the result is shown but not
            // saved. After a successful calculation the label reads "Service Charges: ...", so
            // further clicks do nothing until its text equals that phrase again.
            tv_servicecharges.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tv_servicecharges.getText().toString().equals("Click to Calculate")) {
                        ClickUpdate = false;
                        ServiceCharges = 0.00;
                        ShaperCharges = 0.00;
                        PackingCharges = 0.00;

                        // The payload is rebuilt before the task because the task reads it off the
                        // UI thread; with no products no request is made and the charges stay at
                        // zero.
                        MakeArrayofProducts();
                        if (General.CurrentSelectedProducts.size() > 0) {
                            new CancelTakeAwayOrderActivity.TakeAwayOtherCharges().execute();
                        }
                    }
                }
            });

            btn_cancel_order.setOnClickListener(CancelTakeAwayOrderActivity.this);
            btn_update_order.setOnClickListener(CancelTakeAwayOrderActivity.this);
            // use a linear layout manager
            LinearLayoutManager LayoutManager
                    = new LinearLayoutManager(CancelTakeAwayOrderActivity.this, LinearLayoutManager.VERTICAL, false);
            rvmain.setLayoutManager(LayoutManager);

            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit re-runs filter with the whole current text; before the products
                    // have loaded, filter returns at once.
                    filter(s.toString());
                }
            });

        } catch (Exception ex) {
            showAlertDialog(CancelTakeAwayOrderActivity.this, "Error on Create ", ex.getMessage(), false);
        }

    }

    /**
     * Replaces the payload with a new array holding getJSONObject of each product in
     * General.CurrentSelectedProducts, in list order; an empty selection yields an empty array.
     */
    private void MakeArrayofProducts() {
        jsonArrayForSale = new JSONArray();
        if (General.CurrentSelectedProducts.size() > 0) {
            for (int i = 0; i < General.CurrentSelectedProducts.size(); i++) {
                Product obj = General.CurrentSelectedProducts.get(i);
                jsonArrayForSale.put(obj.getJSONObject());
            }
        }
    }

    /**
     * Shows the dialog before checking, so the empty branch must dismiss it; that branch shows a
     * caution and makes no request. Otherwise SaveKOT dismisses it later. Called from the update
     * button and, after the charges are applied, from TakeAwayOtherCharges.
     */
    private void SaveOrder() {
        try {
            dialog.show();
            if (General.CurrentSelectedProducts.size() > 0) {
                MakeArrayofProducts();
                new CancelTakeAwayOrderActivity.SaveKOT().execute();
            } else {
                dialog.dismiss();
                showAlertDialog(CancelTakeAwayOrderActivity.this, "Caution", "Please Add Products First", false);
            }
        } catch (Exception ex) {
            dialog.dismiss();
            showAlertDialog(CancelTakeAwayOrderActivity.this, "Error on Save ", ex.getMessage(), false);
        }


    }

    /**
     * Posts the edited order to /Product/SaveKOT with TakeAwayCancel set to "1". doInBackground
     * returns ErrorMessage, which is empty unless an exception was caught, and keeps the server's
     * "Error" text in the field result. So in onPostExecute the parameter is the exception text
     * and this.result is the server's message.
     */
    public class SaveKOT extends AsyncTask<String, String, String> {

        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";

        public SaveKOT() {
            ErrorMessage = "";
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... strings) {

            try {
                ErrorMessage = "";
                KOTSaveModel saveModel = new KOTSaveModel();
                // The selected connection supplies the database and server names; login entry 0
                // supplies LoginId and EmployeeCode, and an empty login list throws into the catch
                // below.
                ConnectionModel SelectedConnection = General.connectionModels.get(General.SelectedConnection);
                saveModel.DBName = SelectedConnection.getDefaultDB();
                saveModel.ServerName = SelectedConnection.getServerName();

                saveModel.ServingAreaID = General.SelectedServingAreaID;
                saveModel.ServingUnitID = General.SelectedServingUnitID;
                saveModel.LoginId = General.arrayListLogin.get(0).getLoginId();
                saveModel.EmployeeCode = General.arrayListLogin.get(0).getEmployeeCode();
                saveModel.ProductDetail = jsonArrayForSale.toString();

                saveModel.PartyID = General.SelectedCustomerPartyID;
                saveModel.NoOfPersons = General.SelectedNOP;
                saveModel.DineIn = General.DineIn;
                // Charges go out as String.valueOf of the doubles, e.g. 15.7 becomes "15.7".
                // TotalAmount is General.TotalPrice as last computed, which includes the charges
                // once a calculation has run.
                saveModel.ServiceCharges = String.valueOf(ServiceCharges);
                saveModel.ShaperCharges = String.valueOf(ShaperCharges);
                saveModel.PackingCharges = String.valueOf(PackingCharges);
                saveModel.TotalAmount = String.valueOf(General.TotalPrice);
                saveModel.TakeAwayCancel = "1";
                Gson gson = new Gson();
                String json = gson.toJson(saveModel);
                Service apiService = new Service();
                String apiName = "/Product/SaveKOT";
                JSONObject jobj = apiService.ExecuteAnyQuery(json, apiName);
                // getString throws when "Error" is absent, so such a reply counts as a failure
                // even though the request itself went through.
                result = jobj.getString("Error");
                isSuccess = true;
            } catch (Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String result) {
            // Three outcomes: an empty server Error shows a success dialog whose OK finishes the
            // activity; a non-empty one is shown as a caution; a caught exception is reported as
            // below.
            if (isSuccess) {
                if (this.result.equals("")) {
                    dialog.dismiss();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            AlertDialog alertDialog = new AlertDialog.Builder(CancelTakeAwayOrderActivity.this).create();
                            alertDialog.setTitle("Take Away Order");
                            alertDialog.setMessage("Update Successfully");
                            alertDialog.setIcon(R.drawable.successnew);
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });

                            alertDialog.show();
                        }
                    });

                } else {
                    dialog.dismiss();
                    showAlertDialog(CancelTakeAwayOrderActivity.this, "Caution", this.result, false);
                }
            } else {
                dialog.dismiss();
                // The exception text is lower-cased and checked for three fragments. Any match
                // shows a generic retry message; anything else shows the exception text itself.
                if (result.toLowerCase().contains("failed to connect") || result.toLowerCase().contains("filenotfoundexception") || result.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(CancelTakeAwayOrderActivity.this, " Error on Save", "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(CancelTakeAwayOrderActivity.this, " Error on Save", result, false);
                }
            }
        }
    }

    /**
     * Posts the current products and General.TotalPrice to /Product/TakeAwayOtherChargesCalculate
     * and reads back three charge amounts. It shows the shared dialog as soon as it is
     * constructed. On success it rebuilds the total and labels, then saves if ClickUpdate is set.
     */
    public class TakeAwayOtherCharges extends AsyncTask<String, String, String> {

        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";
        String cServiceCharges = "";
        String cShaperCharges = "";
        String cPackingCharges = "";


        public TakeAwayOtherCharges() {
            ErrorMessage = "";
            dialog.show();
        }

        @Override
        public void onPreExecute() {
            dialog.show();
        }

        @Override
        public String doInBackground(String... strings) {

            try {
                ErrorMessage = "";
                TakeAwayOtherChargesModel TakeAwayOtherChargesModelObj = new TakeAwayOtherChargesModel();
                ConnectionModel SelectedConnection = General.connectionModels.get(General.SelectedConnection);
                TakeAwayOtherChargesModelObj.DBName = SelectedConnection.getDefaultDB();
                TakeAwayOtherChargesModelObj.ServerName = SelectedConnection.getServerName();
                // Reads the payload built just before this task was created, so callers must run
                // MakeArrayofProducts first.
                TakeAwayOtherChargesModelObj.ProductDetail = jsonArrayForSale.toString();
                TakeAwayOtherChargesModelObj.TotalAmount = String.valueOf(General.TotalPrice);

                Gson gson = new Gson();
                String json = gson.toJson(TakeAwayOtherChargesModelObj);
                Service apiService = new Service();
                String apiName = "/Product/TakeAwayOtherChargesCalculate";
                JSONObject jobj = apiService.ExecuteAnyQuery(json, apiName);
                result = jobj.getString("Error");
                // All three amount keys must be present; a missing one throws, and the whole call
                // is treated as failed even if "Error" was empty.
                cServiceCharges = jobj.getString("ServiceChargesAmount");
                cShaperCharges = jobj.getString("ShaperChargesAmount");
                cPackingCharges = jobj.getString("PackingChargesAmount");
                isSuccess = true;
            } catch (Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String result) {
            if (isSuccess) {
                if (this.result.equals("")) {
                    dialog.dismiss();
                    // When the service charge string is empty nothing is applied. The charges stay
                    // zero, the labels and total are left as they were, and no save follows even
                    // with ClickUpdate set.
                    if (!cServiceCharges.equals("")) {
                        ServiceCharges = Double.valueOf(cServiceCharges);
                        ShaperCharges = Double.valueOf(cShaperCharges);
                        PackingCharges = Double.valueOf(cPackingCharges);
                        General.TotalPrice = 0;
                        // The total is rebuilt from the lines, not added to the old total, so
                        // repeated calculations do not stack charges. For example, 1.5 × 99 =
                        // 148.5 rounds to 149, and with 2 × 40 = 80 the lines give 229. Charges of
                        // 10.4, 0 and 5.3 sum to 15.7 and round to 16, so the total is 245.
                        for (int i = 0; i < General.CurrentSelectedProducts.size(); i++) {
                            Product obj = General.CurrentSelectedProducts.get(i);
                            // Math.round on a double returns a long; String.valueOf plus
                            // Integer.parseInt narrow it to int and throw NumberFormatException if
                            // one line exceeds the int range.
                            General.TotalPrice += Integer.parseInt(String.valueOf(Math.round(obj.GetQty() * obj.GetUnitPrice())));
                        }
                        General.TotalPrice = (int) (General.TotalPrice + Math.round(ServiceCharges + ShaperCharges + PackingCharges));
                        tv_servicecharges.setText("Service Charges: " + String.valueOf(ServiceCharges));
                        tv_shapercharges.setText("Shopping Bag Charges: " + String.valueOf(ShaperCharges));
                        tv_packingcharges.setText("Packing Charges: " + String.valueOf(PackingCharges));
                        tv_totalprice.setText("Total: " + String.valueOf(General.TotalPrice));

                        // Only the update button sets ClickUpdate to true. The service charge
                        // label click sets it to false, so that path recalculates and never saves.
                        // It is reset here, so a later reload does not save again.
                        if (ClickUpdate) {
                            ClickUpdate = false;
                            SaveOrder();
                        }
                    }

                } else {
                    dialog.dismiss();
                    showAlertDialog(CancelTakeAwayOrderActivity.this, "Caution", this.result, false);
                }
            } else {
                dialog.dismiss();
                if (result.toLowerCase().contains("failed to connect") || result.toLowerCase().contains("filenotfoundexception") || result.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(CancelTakeAwayOrderActivity.this, " Error on Save", "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(CancelTakeAwayOrderActivity.this, " Error on Save", result, false);
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_cancel_order: {
                    // Cancels the party's whole order on the server, whatever edits were made on
                    // screen; no product data is sent.
                    new CancelTakeAwayOrderActivity.CancelCompleteOrder().execute();
                }
                break;
                case R.id.btn_update_order: {
                    // If the charges have not been calculated yet, they are calculated first with
                    // ClickUpdate true, so the save runs after they arrive. If every product has
                    // been removed, update turns into a full cancel. When the label shows anything
                    // else, the stored charges and total are saved as they are.
                    if (tv_servicecharges.getText().toString().equals("Click to Calculate")) {

                        ClickUpdate = true;
                        ServiceCharges = 0.00;
                        ShaperCharges = 0.00;
                        PackingCharges = 0.00;

                        MakeArrayofProducts();
                        if (General.CurrentSelectedProducts.size() > 0) {
                            new CancelTakeAwayOrderActivity.TakeAwayOtherCharges().execute();
                        } else {
                            new CancelTakeAwayOrderActivity.CancelCompleteOrder().execute();
                        }
                    } else {
                        SaveOrder();
                    }
                }
                break;
            }
        } catch (Exception ex) {
            showAlertDialog(CancelTakeAwayOrderActivity.this, "Error on Click ", ex.getMessage(), false);
        }
    }

    /**
     * Sends only the database, server and the login's party id to /Product/CancelCompleteOrder.
     * The dialog is dismissed first, so every outcome below leaves the screen unblocked.
     */
    public class CancelCompleteOrder extends AsyncTask<String, String, String> {

        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";

        public CancelCompleteOrder() {
            ErrorMessage = "";
        }

        @Override
        public void onPreExecute() {
            dialog.show();
            // Reset so that a task object is never seen as successful before doInBackground has
            // finished cleanly.
            isSuccess = false;
        }

        @Override
        public String doInBackground(String... strings) {

            try {
                ErrorMessage = "";
                Service apiService = new Service();
                ConnectionModel SelectedConnection = General.connectionModels.get(General.SelectedConnection);
                TakeAwayModel TakeAwayModelObj = new TakeAwayModel();
                TakeAwayModelObj.DBName = SelectedConnection.getDefaultDB();
                TakeAwayModelObj.ServerName = SelectedConnection.getServerName();
                TakeAwayModelObj.PartyID = General.arrayListLogin.get(0).getPartyId();
                Gson gson = new Gson();
                String json = gson.toJson(TakeAwayModelObj);
                String apiName = "/Product/CancelCompleteOrder";
                JSONObject jobj = apiService.ExecuteAnyQuery(json, apiName);
                result = jobj.getString("Error");
                isSuccess = true;
            } catch (Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String result) {
            dialog.dismiss();
            if (isSuccess) {
                if (this.result.equals("")) {
                    try {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(CancelTakeAwayOrderActivity.this).create();
                                alertDialog.setTitle("Take Away Order");
                                alertDialog.setMessage("Order Cancelled Successfully");
                                alertDialog.setIcon(R.drawable.successnew);
                                alertDialog.setCancelable(false);
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });

                                alertDialog.show();
                            }
                        });

                    } catch (Exception ex) {
                        showAlertDialog(CancelTakeAwayOrderActivity.this, "Error", ex.getMessage(), false);
                    }
                } else {
                    showAlertDialog(CancelTakeAwayOrderActivity.this, "Caution", this.result, false);
                }
            } else {
                if (result.toLowerCase().contains("failed to connect") || result.toLowerCase().contains("filenotfoundexception") || result.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(CancelTakeAwayOrderActivity.this, "Error", "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(CancelTakeAwayOrderActivity.this, "Error", result, false);
                }
            }
        }
    }


    /**
     * Reloads on every resume, including a return from another screen. Unsaved on-screen edits are
     * then replaced by the server's copy of the order.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new CancelTakeAwayOrderActivity.LoadProductsData().execute();
    }

    /**
     * Fetches the party's current take-away order from /Product/SelectPartyCurrentTakeAwayOrder as
     * the JSON array "dt". It rebuilds the lists and total from it, then chains into the charge
     * calculation.
     */
    public class LoadProductsData extends AsyncTask<String, String, String> {

        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";
        JSONArray dt;

        public LoadProductsData() {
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
                Service apiService = new Service();
                ConnectionModel SelectedConnection = General.connectionModels.get(General.SelectedConnection);
                TakeAwayModel TakeAwayModelObj = new TakeAwayModel();
                TakeAwayModelObj.DBName = SelectedConnection.getDefaultDB();
                TakeAwayModelObj.ServerName = SelectedConnection.getServerName();
                TakeAwayModelObj.PartyID = General.arrayListLogin.get(0).getPartyId();
                Gson gson = new Gson();
                String json = gson.toJson(TakeAwayModelObj);
                String apiName = "/Product/SelectPartyCurrentTakeAwayOrder";
                JSONObject jobj = apiService.ExecuteAnyQuery(json, apiName);
                result = jobj.getString("Error");
                dt = jobj.getJSONArray("dt");
                isSuccess = true;
            } catch (Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String result) {
            dialog.dismiss();
            if (isSuccess) {
                if (this.result.equals("")) {
                    try {
                        // Both lists are replaced rather than cleared, so
                        // General.CurrentSelectedProducts, which other code shares, now holds
                        // exactly the server's rows.
                        CurrentProducts = new ArrayList<>();
                        General.CurrentSelectedProducts = new ArrayList<>();
                        General.AllProducts = false;
                        for (int i = 0; i < dt.length(); i++) {
                            JSONObject jobj = dt.getJSONObject(i);
                            // Every field is read as a string and parsed; a missing key or a
                            // malformed number throws into the catch below. That leaves the lists
                            // partly filled and shows an "Error" dialog.
                            Product CurrentProduct = new Product(Integer.valueOf(jobj.getString("ProductID")), jobj.getString("ProductCode"),
                                    jobj.getString("ProductName"), Integer.valueOf(jobj.getString("CategoryID")), jobj.getString("ProductName"),
                                    1, Double.valueOf(jobj.getString("UnitPrice")), Double.valueOf(jobj.getString("Qty")), false, "", Boolean.valueOf(jobj.getString("HalfQtyAllowed")));
                            CurrentProducts.add(CurrentProduct);
                            General.CurrentSelectedProducts.add(CurrentProduct);
                        }
                        // The adapter gets tmpList, a separate list from CurrentProducts, so
                        // filtering can shrink what is shown without losing rows; it also receives
                        // the total label.
                        tmpList = new ArrayList<>();
                        tmpList.addAll(CurrentProducts);
                        PAdapter = new ProductRecyclerViewAdapter(tmpList, tv_totalprice);
                        rvmain.setAdapter(PAdapter);
                        // Same rounding as in TakeAwayOtherCharges: each line's qty × price is
                        // rounded before summing. Charges are zeroed here and added only when the
                        // chained calculation succeeds.
                        General.TotalPrice = 0;
                        for (int i = 0; i < General.CurrentSelectedProducts.size(); i++) {
                            Product obj = General.CurrentSelectedProducts.get(i);
                            General.TotalPrice += Integer.parseInt(String.valueOf(Math.round(obj.GetQty() * obj.GetUnitPrice())));
                        }

                        ServiceCharges = 0.00;
                        ShaperCharges = 0.00;
                        PackingCharges = 0.00;

                        MakeArrayofProducts();
                        // A non-empty order requests the charges, which updates the labels and
                        // total. An empty one hides both buttons, since there is nothing to update
                        // or cancel.
                        if (dt.length() > 0) {
                            new CancelTakeAwayOrderActivity.TakeAwayOtherCharges().execute();
                        } else {
                            btn_cancel_order.setVisibility(View.GONE);
                            btn_update_order.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        showAlertDialog(CancelTakeAwayOrderActivity.this, "Error", ex.getMessage(), false);
                    }
                } else {
                    showAlertDialog(CancelTakeAwayOrderActivity.this, "Caution", this.result, false);
                }
            } else {
                if (result.toLowerCase().contains("failed to connect") || result.toLowerCase().contains("filenotfoundexception") || result.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(CancelTakeAwayOrderActivity.this, "Error", "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(CancelTakeAwayOrderActivity.this, "Error", result, false);
                }
            }
        }
    }

    /**
     * Keeps the products whose "code. name" text contains the query, ignoring case. For example,
     * code "12" with name "Masala Tea" gives "12. masala tea", which matches "2. m" and "tea".
     * Empty text restores the full list, and tmpList is changed in place before the adapter is
     * notified.
     */
    private synchronized void filter(String text) {
        if (PAdapter == null) return; // the products have not loaded

        if (text.isEmpty()) {
            tmpList.clear();
            tmpList.addAll(CurrentProducts);
            PAdapter.notifyDataSetChanged();
            return;
        }

        ArrayList<Product> filteredProducts = new ArrayList<>();
        for (Product sp : CurrentProducts) {
            String searchText = sp.GetProductCode() + ". " + sp.GetProductName();
            if (searchText.toLowerCase().contains(text.toLowerCase()))
                filteredProducts.add(sp);
        }

        tmpList.clear();
        tmpList.addAll(filteredProducts);
        PAdapter.notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }

    /**
     * Posts the dialog through runOnUiThread, so it can be called from any thread. status picks
     * the success or fail icon, and every call here passes false. The OK handler is empty, so the
     * button only closes the dialog.
     */
    private void showAlertDialog(Context context, String title, String message, Boolean status) {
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
}
