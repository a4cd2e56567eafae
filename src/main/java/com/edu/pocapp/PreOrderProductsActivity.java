/*
 * Lists the products of one category fetched from a server, lets the user narrow the list with a
 * search box, and moves on to the final pre-order screen once at least one product is selected.
 * onCreate wires the views and starts LoadProductsData. Its background step posts the selected
 * connection's server, database and category ID. Its UI step turns the returned rows into
 * CurrentProducts, restores quantities already held in General.CurrentSelectedProducts and builds
 * the adapter. tmpList is the list handed to that adapter, and filter refills it from
 * CurrentProducts on every search edit. The total shown is summed from
 * General.CurrentSelectedProducts, not from the visible list.
 */
package com.edu.pocapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreOrderProductsActivity extends AppCompatActivity implements View.OnClickListener {
    Button btn_cancel_order,btn_save_order;
    /**
     * Full product list from the last successful load; stays null until onPostExecute parses the
     * rows, and filter always reads from it.
     */
    public ArrayList<Product> CurrentProducts;
    /**
     * Filtered subset actually displayed; it is the list passed to the adapter, so filter clears
     * and refills it rather than reassigning it.
     */
    private ArrayList<Product> tmpList ;
    TextView tvmaintitle,tv_totalprice;
    ProductRecyclerViewAdapter PAdapter;
    EditText searchBox;
    /**
     * Category read from the intent extras and sent to the server as a string in the product
     * request.
     */
    int CategoryID;
    Vibrator vibe;
    /**
     * Non-cancelable progress dialog shown by LoadProductsData.onPreExecute and dismissed at the
     * start of onPostExecute.
     */
    private ProgressDialog dialog;
    RecyclerView rvmain;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_order_products);
        // All setup runs inside one try, so an intent without extras (IntentBundle null) or
        // without a CategoryName ends in the error alert instead of a crash.
        try {
            vibe = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
            dialog = new ProgressDialog(this);
            dialog.setMessage("please wait...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            tvmaintitle = this.findViewById(R.id.tvmaintitle);
            rvmain = this.findViewById(R.id.rvmain);
            tv_totalprice = this.findViewById(R.id.tv_totalprice);
            searchBox = this.findViewById(R.id.searchBox);
            btn_cancel_order = this.findViewById(R.id.btn_cancel_order);
            btn_cancel_order.setOnClickListener(this);
            btn_save_order = this.findViewById(R.id.btn_save_order);
            btn_save_order.setOnClickListener(this);

            Bundle IntentBundle = getIntent().getExtras();
            CategoryID = IntentBundle.getInt("CategoryID");
            String CategoryName = IntentBundle.getString("CategoryName");


            // An empty category name gets the generic title "All Products" instead of the name.
            if (CategoryName.equals("")) {
                tvmaintitle.setText("All Products");
            } else {
                tvmaintitle.setText(CategoryName);
            }

            LinearLayoutManager LLM=new LinearLayoutManager(PreOrderProductsActivity.this, LinearLayoutManager.VERTICAL,false);
            rvmain.setLayoutManager(LLM);

            // Loading is asynchronous, so PAdapter and tmpList are still null when the text
            // watcher is attached below; filter's null guard covers edits made before the load
            // finishes.
            new LoadProductsData().execute();

            searchBox.addTextChangedListener(new TextWatcher()
            {

                @Override
                public void afterTextChanged(Editable s)
                {
                    // Re-filters after every edit, including deletions that leave the box empty.
                    filter(s.toString());

                }


                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
                {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
                {
                }
            });
            // Keeps the soft keyboard closed when the screen opens even though the search box can
            // take focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            searchBox.setInputType(InputType.TYPE_CLASS_TEXT);
        } catch (Exception ex) {
            showAlertDialog(PreOrderProductsActivity.this, "Error on Create ", ex.getMessage(), false);

        }

    }

    /**
     * Rebuilds tmpList from CurrentProducts for the given query and tells the adapter to redraw.
     * It is synchronized on the activity; both callers here run on the UI thread.
     */
    private synchronized void filter(String text)
    {
        // Products not loaded yet (or loading failed): nothing to filter
        if(tmpList == null || PAdapter == null)
        {
            return;
        }
        // An empty query restores every loaded product.
        if(text.isEmpty())
        {
            tmpList.clear();
            tmpList.addAll(CurrentProducts);
            PAdapter.notifyDataSetChanged();
            return;
        }
        ArrayList<Product> tempList = new ArrayList<>();
        for(Product model : CurrentProducts)
        {
            // Matches case-insensitively against "code. name", so code "12" and name "Tea" give
            // "12. tea", which matches "2. t" as well as "tea".
            if((model.GetProductCode()+". "+model.GetProductName()).toLowerCase().contains(text.toLowerCase())){
                tempList.add(model);
            }
        }
        // Refilled in place so the adapter's list object stays the same one it was built with.
        tmpList.clear();
        tmpList.addAll(tempList);
        PAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a one-button alert; wrapping it in runOnUiThread lets it be called from any thread.
     * The OK handler does nothing beyond the dialog's default dismissal.
     */
    private void showAlertDialog(Context context, String title, String message, Boolean status) {
        PreOrderProductsActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                // status picks the success or failure icon; every call in this activity passes
                // false.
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_cancel_order:
                    onBackPressed();
                    break;
                case R.id.btn_save_order:
                    // Saving needs at least one product in the shared selection list; otherwise
                    // only a snackbar is shown and the screen stays open.
                    if(General.CurrentSelectedProducts.size()==0){
                        Snackbar.make(findViewById(android.R.id.content), "Please select at least 1 product", Snackbar.LENGTH_LONG)
                                .setActionTextColor(Color.RED).show();
                    }
                    else {
                        // FromDashbaord is set to false on both ways out of this screen, here and
                        // in onBackPressed.
                        General.FromDashbaord=false;
                        // Finishing before starting PreOrderFinalActivity keeps this screen off
                        // the back stack.
                        PreOrderProductsActivity.this.finish();
                        Intent intent = new Intent(PreOrderProductsActivity.this, PreOrderFinalActivity.class);
                        startActivity(intent);
                    }
                    break;

            }
        } catch (Exception ex) {
            showAlertDialog(PreOrderProductsActivity.this, "Error on Click ", ex.getMessage(), false);
        }
    }

    /**
     * Fetches the category's products off the UI thread and builds the list on it. The fields
     * carry the outcome from doInBackground to onPostExecute.
     */
    public class LoadProductsData extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";
        JSONArray dtProducts;

        @Override
        public void onPreExecute() {
            dialog.show();
            // Cleared before each run so a failure leaves isSuccess false.
            isSuccess = false;
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                JSONObject response;
                ErrorMessage = "";
                Service service = new Service();
                // The server and database come from the connection entry chosen by
                // General.SelectedConnection.
                final ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);
                final ProductModel productModel = new ProductModel();
                productModel.DBName = connectionModel.getDefaultDB();
                productModel.ServerName = connectionModel.getServerName();
                productModel.CategoryID = String.valueOf(CategoryID);
                // Sends the ProductModel as JSON to the GetPreOrderProducts endpoint; the reply
                // must hold an "Error" string and a "dt" array.
                response = service.ExecuteAnyQuery(new Gson().toJson(productModel), "/Product/GetPreOrderProducts");
                // A non-empty "Error" value means the server reported a problem; onPostExecute
                // shows it as a Caution alert instead of building the list.
                result = response.getString("Error");
                dtProducts = response.getJSONArray("dt");
                // Reached only when both reply fields were read; any exception above skips it and
                // records its text.
                isSuccess = true;

            } catch (final Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            // Returns an empty string on success and the exception text otherwise; onPostExecute
            // receives it as s.
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String s) {
            // Dismissed before any alert can appear, so the two dialogs never overlap.
            dialog.dismiss();
            if (isSuccess) {
                if (result.equals("")) {
                    try {
                        CurrentProducts = new ArrayList<>();
                        String tmpCategory="";
                        for (int i = 0; i < dtProducts.length(); i++) {
                            JSONObject obj = dtProducts.getJSONObject(i);
                            // Every field arrives as a string and is parsed here. A non-numeric
                            // ID, type or price throws and ends in the Error alert below.
                            // Boolean.valueOf gives true only for "true" in any letter case.
                            // Quantity starts at 0 with an empty description.
                            Product current = new Product(Integer.valueOf(obj.getString("ProductID")),
                                    obj.getString("ProductCode"),
                                    obj.getString("ProductName"),
                                    Integer.valueOf(obj.getString("CategoryID")),
                                    obj.getString("ProductCategoryShortName"),
                                    Integer.valueOf(obj.getString("ProductType")),
                                    Double.valueOf(obj.getString("UnitPrice")),
                                    0, false, "", Boolean.valueOf(obj.getString("HalfQtyAllowed")));
                            // First product of each category is flagged to start a new category group
                            if(!tmpCategory.equals(current.GetProductCategoryShortName())){
                                // The flag follows a change from the previous row, so the server's
                                // order matters: short names A, A, B, A flag rows 0, 2 and 3.
                                current.setProductMode(true);
                                tmpCategory=current.GetProductCategoryShortName();
                            }
                            // Copies quantity and description from an earlier selection when both
                            // category and product ID match, so returning to this screen shows
                            // what was already chosen.
                            for (int j = 0; j < General.CurrentSelectedProducts.size(); j++) {
                               Product selected = General.CurrentSelectedProducts.get(j);
                                if (current.GetCategoryID()==selected.GetCategoryID() && current.GetProductID() == selected.GetProductID()) {
                                    current.setQty(selected.GetQty());
                                    current.setDescription(selected.GetDescription());
                                    break;
                                }
                            }
                            CurrentProducts.add(current);
                        }
                        // A fresh copy, so later filtering never removes items from
                        // CurrentProducts.
                        tmpList=new ArrayList<>();
                        tmpList.addAll(CurrentProducts);
                        PAdapter = new ProductRecyclerViewAdapter(tmpList,tv_totalprice);
                        rvmain.setAdapter(PAdapter);
                        // Recomputed from the shared selection list, not from the displayed rows.
                        General.TotalPrice = 0;
                        int prc = 0;
                        for (int i = 0; i < General.CurrentSelectedProducts.size(); i++) {
                            Product selected = General.CurrentSelectedProducts.get(i);
                            // Each line is rounded on its own before summing: quantity 1.5 at 3.5
                            // gives 5.25, which adds 5. A rounded line beyond int range fails
                            // parseInt and lands in the catch.
                            prc = Integer.parseInt(String.valueOf(Math.round(selected.GetQty() * selected.GetUnitPrice())));
                            General.TotalPrice += prc;
                        }
                        tv_totalprice.setText("Total: " + String.valueOf(General.TotalPrice));
                    } catch (Exception ex) {
                        showAlertDialog(PreOrderProductsActivity.this, "Error", ex.getMessage(), false);
                    }
                } else {
                    showAlertDialog(PreOrderProductsActivity.this, "Caution", result, false);
                }
            } else {
                // s is the exception's toString, which starts with the class name;
                // "java.net.UnknownHostException: ..." lowercased contains "unknownhostexception"
                // and gets the generic connection message.
                if (s.toLowerCase().contains("failed to connect") || s.toLowerCase().contains("filenotfoundexception") || s.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(PreOrderProductsActivity.this, "Error", "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(PreOrderProductsActivity.this, "Error", s, false);
                }
            }
        }
    }

    /**
     * Request body for the product query; Gson writes these three fields as JSON.
     */
    public class ProductModel {
        String DBName, ServerName, CategoryID;
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first, then the category screen is started; the cancel
        // button also comes through here.
        super.onBackPressed();
        General.FromDashbaord=false;
        Intent intent = new Intent(PreOrderProductsActivity.this, PreOrderCategoryActivity.class);
        startActivity(intent);
    }
}
