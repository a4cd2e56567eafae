/*
 * Lists the products of one category fetched from the server, lets the user filter them by code or
 * name, and shows a running total of the shared order in General.CurrentSelectedProducts. onCreate
 * wires the views and starts LoadProductsData. Its background step posts a ProductModel to
 * /Product/GetProducts through Service. Its UI step builds CurrentProducts, restores quantities
 * already chosen and installs the adapter over tmpList, which filter later rewrites in place.
 * Saving hands over to ReviewOrderActivity, and back returns to CategoryActivity unless
 * General.DineIn is "3".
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TakeAway extends AppCompatActivity implements View.OnClickListener {
    /**
     * Taken from the launching intent's extras and sent to the server as text to pick which
     * products to list.
     */
    int CategoryID;
    /**
     * Full list from the last load; filter always searches this list, never the subset on screen.
     */
    public ArrayList<Product> CurrentProducts;
    RecyclerView rvmain;
    TextView tvmaintitle;
    ProductRecyclerViewAdapter PAdapter;
    private ProgressDialog dialog;
    TextView tv_totalprice;
    Button btn_cancel_order,btn_save_order;
    EditText searchBox;
    /**
     * Backing list given to the adapter. It must stay the same instance, because filter clears and
     * refills it and then only notifies the adapter.
     */
    private ArrayList<Product> tmpList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_away);

        try {
            tvmaintitle = findViewById(R.id.tvmaintitle);
            rvmain = findViewById(R.id.rvmain);
            dialog = new ProgressDialog(this);
            dialog.setMessage("please wait...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            tv_totalprice = findViewById(R.id.tv_totalprice);
            searchBox = findViewById(R.id.searchBox);


            btn_cancel_order = findViewById(R.id.btn_cancel_order);
            btn_cancel_order.setOnClickListener(this);

            btn_save_order = findViewById(R.id.btn_save_order);
            btn_save_order.setOnClickListener(this);

            // With General.Bakery set, both buttons keep their space but are invisible, so this
            // screen offers no save or cancel button.
            if(General.Bakery)
            {
                btn_save_order.setVisibility(View.INVISIBLE);
                btn_cancel_order.setVisibility(View.INVISIBLE);
            }

            // If the intent has no extras or no CategoryName, a NullPointerException reaches the
            // catch below and the product load never starts. An empty name shows the title All
            // Products.
            Bundle extras = getIntent().getExtras();
            CategoryID = extras.getInt("CategoryID");
            String CatName = extras.getString("CategoryName");
            if (CatName.equals(""))
                tvmaintitle.setText("All Products");
            else tvmaintitle.setText(CatName);


            if (General.DineIn.equals("3")) {
                btn_cancel_order.setVisibility(View.GONE);
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            rvmain.setLayoutManager(layoutManager);

            // Started before the search listener is attached; until the task finishes PAdapter is
            // null and filter ignores typing.
            new LoadProductsData().execute();

            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    filter(s.toString());
                }
            });

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            // DineIn "1" gives the search box numeric input; any other value gives plain text
            // input.
            if (General.DineIn.equals("1"))
                searchBox.setInputType(InputType.TYPE_CLASS_NUMBER);
            else searchBox.setInputType(InputType.TYPE_CLASS_TEXT);


        }
        catch (Exception error)
        {
            showAlertDialog(TakeAway.this,"Error on Create ",error.getMessage(),false);
        }

    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_cancel_order:
                onBackPressed();
                break;

                case R.id.btn_save_order:
                // Saving needs at least one product in the shared selection; otherwise a snackbar
                // explains and the screen stays open.
                if (General.CurrentSelectedProducts.size() == 0) {
                    Snackbar mySnackbar = Snackbar.make(findViewById(android.R.id.content), "Please select at least 1 product", Snackbar.LENGTH_LONG);
                    mySnackbar.setActionTextColor(Color.RED);
                    mySnackbar.show();
                } else {
                    // This screen is finished before ReviewOrderActivity starts, so leaving the
                    // review does not come back here; Previous "0" is passed along to it.
                    General.FromDashbaord = false;
                    finish();
                    Intent rev = new Intent(TakeAway.this, ReviewOrderActivity.class);
                    rev.putExtra("Previous", "0");
                    startActivity(rev);
                }
                break;

            default:
                break;
        }
        }
        catch (Exception error)
        {
            showAlertDialog(TakeAway.this,"Error on Click ",error.getMessage(),false);
        }
    }

    /**
     * Matches text case-insensitively against "code. name". For code 12 and name Tea the key is
     * "12. tea", so the queries "12", "tea" or "2. t" all match. An empty query restores the full
     * list.
     */
    private synchronized void filter(String text) {
        if (PAdapter == null) return; // the products have not loaded

        if(text.isEmpty()){
            tmpList.clear();
            tmpList.addAll(CurrentProducts);
            PAdapter.notifyDataSetChanged();
            return;
        }

        List<Product> temp = new ArrayList();
        for(Product d: CurrentProducts){
            if((d.GetProductCode()+". "+d.GetProductName()).toLowerCase().contains(text.toLowerCase())) {
                temp.add(d);
            }
        }
        tmpList.clear();
        tmpList.addAll(temp);
        PAdapter.notifyDataSetChanged();
    }

    /**
     * Request body for GetProducts; Gson writes these fields under their own names, and all are
     * strings, CategoryID included.
     */
    public class ProductModel {
        String DBName;
        String ServerName;
        String CategoryID;
        String DineIn;
    }

    /**
     * Loads products off the UI thread; doInBackground only fills fields, and onPostExecute reads
     * them and touches views on the UI thread.
     */
    public class LoadProductsData extends AsyncTask<String, String, String> {

        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result="";
        JSONArray dtProducts;


        /**
         * The progress dialog cannot be cancelled, so the screen stays blocked until onPostExecute
         * dismisses it.
         */
        @Override
        public void onPreExecute() {
            dialog.show();
            isSuccess = false;
        }

        /**
         * Returns the exception text on failure and an empty string on success. The server's own
         * Error field goes to result instead, which keeps the two kinds of failure apart.
         * isSuccess is true only when the call and both JSON lookups succeed.
         */
        public String doInBackground(String... params) {
            try {
                ErrorMessage = "";
                Service se = new Service();
                // The connection is picked from General by index; an index out of range throws and
                // is reported through ErrorMessage like any other failure.
                ConnectionModel SelectedConnection = General.connectionModels.get(General.SelectedConnection);
                ProductModel request = new ProductModel();
                request.DBName = SelectedConnection.getDefaultDB();
                request.ServerName = SelectedConnection.getServerName();
                request.DineIn = General.DineIn;
                request.CategoryID = String.valueOf(CategoryID);
                {
                    JSONObject js = se.ExecuteAnyQuery(new Gson().toJson(request), "/Product/GetProducts");
                    result = js.getString("Error");
                    dtProducts = js.getJSONArray("dt");
                    isSuccess = true;
                }
            } catch (Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }

        /**
         * Holds the previous product's category short name and starts empty; a task instance runs
         * only once, so marking starts fresh with each load.
         */
        String lastcategory = "";
        public void onPostExecute(String r) {
            dialog.dismiss();
            if (isSuccess) {
                // A non-empty Error from the server is shown as a caution, and the list on screen
                // stays as it was.
                if (result.equals("")) {
                    try {
                        CurrentProducts = new ArrayList<>();
                        for (int i = 0; i < dtProducts.length(); i++) {
                            JSONObject jo = dtProducts.getJSONObject(i);
                            Product currentProduct = new Product(Integer.valueOf(jo.getString("ProductID")), jo.getString("ProductCode"), jo.getString("ProductName"), Integer.valueOf(jo.getString("CategoryID")), jo.getString("ProductCategoryShortName"), Integer.valueOf(jo.getString("ProductType")), Double.valueOf(jo.getString("UnitPrice")), 0.0, false, "", Boolean.valueOf(jo.getString("HalfQtyAllowed")));
                            // The first product of each run of equal short names gets
                            // setProductMode(true). For short names A, A, B, A, the first, third
                            // and fourth products are marked, because only a change from the
                            // product just before is detected.
                            if (!lastcategory.equals(currentProduct.GetProductCategoryShortName())) {
                                currentProduct.setProductMode(true);
                                lastcategory = currentProduct.GetProductCategoryShortName();
                            }
                            // A product already in the shared selection, matched by both category
                            // ID and product ID, keeps its quantity and description, so earlier
                            // choices show again.
                            for (int k = 0; k < General.CurrentSelectedProducts.size(); k++) {
                                Product curr = General.CurrentSelectedProducts.get(k);
                                if (currentProduct.GetCategoryID() == curr.GetCategoryID() && currentProduct.GetProductID() == curr.GetProductID()) {
                                    currentProduct.setQty(curr.GetQty());
                                    currentProduct.setDescription(curr.GetDescription());
                                    break;
                                }
                            }
                            CurrentProducts.add(currentProduct);
                        }
                        // tmpList starts as a copy of CurrentProducts, so filtering can replace
                        // its contents without losing the full list.
                        tmpList = new ArrayList<>();
                        tmpList.addAll(CurrentProducts);
                        PAdapter = new ProductRecyclerViewAdapter(tmpList, tv_totalprice);
                        rvmain.setAdapter(PAdapter);
                        // Each selected line adds qty times unit price rounded to a whole number;
                        // for example 1.5 × 25.0 = 37.5 adds 38. The total covers every selected
                        // product, not only this category's.
                        General.TotalPrice = 0;
                        for (int i = 0; i < General.CurrentSelectedProducts.size(); i++) {
                            Product curr = General.CurrentSelectedProducts.get(i);
                            General.TotalPrice += Integer.parseInt(String.valueOf(Math.round(curr.GetQty() * curr.GetUnitPrice())));
                        }
                        tv_totalprice.setText("Total: " + String.valueOf(General.TotalPrice));

                    } catch (Exception ex) {
                        showAlertDialog(TakeAway.this, "Error", ex.getMessage(), false);
                    }
                } else {
                    showAlertDialog(TakeAway.this, "Caution", result, false);
                }
            } else {
                // r holds ex.toString(), which begins with the exception class name. A failed
                // connect, an unknown host and FileNotFoundException, which HttpURLConnection
                // raises for a 404 reply, all get one connect message.
                String msg = r.toLowerCase();
                if (msg.contains("failed to connect") || msg.contains("filenotfoundexception") || msg.contains("unknownhostexception")) {
                    showAlertDialog(TakeAway.this, "Error", "Unable to Connect Server, Please Try again", false);
                } else
                    showAlertDialog(TakeAway.this, "Error", r, false);
            }
        }
    }

    /**
     * Posts to the UI thread so it works from any thread. status picks the success or fail icon,
     * and OK only closes the dialog.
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

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed from the shared list on every resume, so changes made on other screens show
        // here; this also runs before the first load finishes.
        General.TotalPrice = 0;
        for (int i = 0; i < General.CurrentSelectedProducts.size(); i++) {
            Product curr = General.CurrentSelectedProducts.get(i);
            General.TotalPrice += Integer.parseInt(String.valueOf(Math.round(curr.GetQty() * curr.GetUnitPrice())));
        }
        tv_totalprice.setText("Total: " + String.valueOf(General.TotalPrice));
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * super.onBackPressed already finishes this activity. For DineIn other than "3",
     * CategoryActivity is then started, and FromDashbaord is cleared in both cases.
     */
    @Override
    public void onBackPressed ()
    {
        super.onBackPressed();
        General.FromDashbaord = false;
        if (General.DineIn.equals("3"))
        {
            finish();
        }
        else {
            Intent i = new Intent (TakeAway.this,CategoryActivity.class);
            startActivity(i);
        }
    }
}
