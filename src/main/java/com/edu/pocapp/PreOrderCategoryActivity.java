/*
 * Shows a two-column grid of pre-order product categories fetched from a server, lets the user
 * narrow it by name, and moves on to the product list, the final checkout screen or back to the
 * pre-order screen. onCreate wires the views and starts LoadCategoriesData, whose onPostExecute
 * fills Categories, copies it into tmpList and binds an adapter to tmpList. filter later rewrites
 * tmpList in place from Categories. onResume recomputes the shared General.TotalPrice from
 * General.CurrentSelectedProducts, and that total gates the checkout button both in visibility and
 * in onClick.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreOrderCategoryActivity  extends AppCompatActivity implements View.OnClickListener {

    RecyclerView rvmain;
    EditText searchBox;
    /**
     * Full, unfiltered category list from the last load; filter always reads from here.
     */
    ArrayList<Item> Categories = new ArrayList<Item>();
    /**
     * The list the adapter displays and the click listener indexes; it stays null until a load
     * succeeds.
     */
    private ArrayList<Item> tmpList;
    DashboardRVAdapter PAdapter;
    private ProgressDialog dialog;

    Vibrator vibe;

    TextView tv_totalprice;
    Button btn_showallproducts,btn_save_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_order_category);

        try {
            vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

            dialog = new ProgressDialog(PreOrderCategoryActivity.this);
            dialog.setMessage("please wait...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            tv_totalprice = findViewById(R.id.tv_totalprice);

            searchBox = findViewById(R.id.searchBox);
            rvmain = findViewById(R.id.rvmain);

            btn_showallproducts = findViewById(R.id.btn_showallproducts);
            btn_save_order = findViewById(R.id.btn_save_order);

            btn_showallproducts.setOnClickListener(this);
            btn_save_order.setOnClickListener(this);

            // execute runs onPreExecute on this thread, so the progress dialog appears at once;
            // the adapter is attached later in onPostExecute on the UI thread.
            new LoadCategoriesData().execute();

            rvmain.setLayoutManager(new GridLayoutManager(this, 2));

            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs on every edit; typing before the categories arrive does nothing because
                    // filter returns early.
                    filter(s.toString());
                }

            });


            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        } catch (Exception ex) {

            // Setup failures are reported in an alert and the activity stays open.
            showAlertDialog(PreOrderCategoryActivity.this, "Error on Create ", ex.getMessage(), false);
        }

    }

    /**
     * Matching is a case-insensitive substring test, so "dr" keeps "Drinks" and "Cold Drinks".
     * tmpList is cleared and refilled rather than replaced, because the adapter and the click
     * listener hold that same list object.
     */
    private synchronized void filter(String text) {

        // Categories not loaded yet
        if (tmpList == null || PAdapter == null) {
            return;
        }

        if(text.isEmpty()){
            tmpList.clear();
            tmpList.addAll(Categories);
            PAdapter.notifyDataSetChanged();
            return;
        }

        ArrayList<Item> temp = new ArrayList();
        for (Item d : Categories) {
            if (d.GetItemName().toLowerCase().contains(text.toLowerCase()))
            {
                temp.add(d);
            }
        }

        //update recyclerview
        tmpList.clear();
        tmpList.addAll(temp);
        PAdapter.notifyDataSetChanged();
    }


    /**
     * Posts to the UI thread so it can be called from any thread; status picks the success or fail
     * icon, and OK only closes the dialog.
     */
    private void showAlertDialog(Context context, String Title, String Message, Boolean status) {

        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle(Title);
                // Setting Dialog Message
                alertDialog.setMessage(Message);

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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Fetches categories off the UI thread; the fields carry the outcome from doInBackground to
     * onPostExecute.
     */
    public class LoadCategoriesData extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        Boolean isSuccess = false;
        JSONArray dtCategory;
        String result = "";

        public LoadCategoriesData() {
            ErrorMessage = "";
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            isSuccess = false;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                ErrorMessage = "";

                Service service = new Service();
                // General.SelectedConnection indexes General.connectionModels; its database and
                // server names form the request body.
                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);

                BasicModel basicModel = new BasicModel();
                basicModel.DBName = connectionModel.getDefaultDB();
                basicModel.ServerName = connectionModel.getServerName();

                JSONObject jObject = service.ExecuteAnyQuery(new Gson().toJson(basicModel), "/Product/GetPreOrderCategories");
                // The server reports its own errors in "Error"; onPostExecute treats an empty
                // string as success.
                result = jObject.getString("Error");

                dtCategory = jObject.getJSONArray("dt");

                // Only means the call and parsing did not throw; a server-side error still sits in
                // result.
                isSuccess = true;
            } catch (Exception e) {
                isSuccess = false;
                ErrorMessage = e.toString();
            }


            // Becomes the ErrorMessage argument of onPostExecute.
            return ErrorMessage;
        }

        @Override
        protected void onPostExecute(String ErrorMessage) {
            // Dismissed first so the dialog closes whatever the outcome.
            dialog.dismiss();
            if (isSuccess) {
                if (result.equals("")) {
                    try {

                        // A fresh list on each load; a non-numeric ProductCategoryID makes
                        // Integer.valueOf throw, which the catch below reports.
                        Categories = new ArrayList<Item>();
                        JSONObject json_data;
                        for (int i = 0; i < dtCategory.length(); i++) {
                            json_data = dtCategory.getJSONObject(i);

                            Item item = new Item(Integer.valueOf(json_data.getString("ProductCategoryID")), json_data.getString("ProductCategoryTitle"), "");
                            Categories.add(item);
                        }

                        tmpList = new ArrayList<>();
                        tmpList.addAll(Categories);

                        // position refers to tmpList, so after filtering the tapped row maps to
                        // the filtered entry, not to Categories.
                        PAdapter = new DashboardRVAdapter(tmpList, new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // False marks that a single category was chosen, as opposed to the
                                // show-all button.
                                General.AllProducts = false;

                                // Finishing before starting the next screen keeps this activity
                                // off the back stack.
                                finish();
                                Intent activityChangeIntent = new Intent(PreOrderCategoryActivity.this, PreOrderProductsActivity.class);
                                activityChangeIntent.putExtra("CategoryID",tmpList.get(position).GetItemID());
                                activityChangeIntent.putExtra("CategoryName",tmpList.get(position).GetItemName());
                                startActivity(activityChangeIntent);

                            }
                        });
                        rvmain.setAdapter(PAdapter);
                    } catch (Exception ex) {
                        showAlertDialog(PreOrderCategoryActivity.this, "Error", ex.getMessage(), false);
                    }
                } else {
                    showAlertDialog(PreOrderCategoryActivity.this, "Caution", result, false);
                }
            } else {
                // Connection problems are recognised by substrings of the lowercased exception
                // text; for example, an UnknownHostException's toString contains
                // "unknownhostexception" and gets the friendly message.
                if(ErrorMessage.toLowerCase().contains("failed to connect") || ErrorMessage.toLowerCase().contains("filenotfoundexception") || ErrorMessage.toLowerCase().contains("unknownhostexception")){
                    showAlertDialog(PreOrderCategoryActivity.this, "Error", "Unable to Connect Server, Please Try again", false);
                }
                else {
                    showAlertDialog(PreOrderCategoryActivity.this, "Error", ErrorMessage, false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        try
        {
            switch(v.getId()){
                case R.id.btn_showallproducts:

                    // Show-all passes CategoryID "0" and an empty name, together with the
                    // AllProducts flag set to true.
                    General.AllProducts = true;
                    finish();
                    Intent activityChangeIntent = new Intent(PreOrderCategoryActivity.this, PreOrderProductsActivity.class);
                    activityChangeIntent.putExtra("CategoryID","0");
                    activityChangeIntent.putExtra("CategoryName","");
                    startActivity(activityChangeIntent);
                    break;
                case R.id.btn_save_order:

                    // TotalPrice comes from onResume; a total of 0 blocks checkout with a caution.
                    if(General.TotalPrice==0)
                    {
                        showAlertDialog(PreOrderCategoryActivity.this,"Caution","Please Select at least 1 item",false);
                        return;
                    }

                    finish();
                    Intent finalCheckOutIntent = new Intent(PreOrderCategoryActivity.this, PreOrderFinalActivity.class);
                    startActivity(finalCheckOutIntent);
                    break;


            }
        }
        catch (Exception ex) {
            showAlertDialog(PreOrderCategoryActivity.this, "Error on Click ", ex.getMessage(), false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume so returning from another screen reflects its changes to the
        // selected products.
        General.TotalPrice = 0;
        for (int i = 0; i < General.CurrentSelectedProducts.size(); i++) {
            Product myp = General.CurrentSelectedProducts.get(i);

            // Each line is rounded on its own before summing, so two lines of 0.5 give 1 + 1 = 2,
            // not 1; qty 2 at 12.75 gives 25.5, which rounds to 26.
            General.TotalPrice = General.TotalPrice + Integer.parseInt(String.valueOf(Math.round(myp.GetQty() * myp.GetUnitPrice())));
        }

        tv_totalprice.setText("Total: " + String.valueOf(General.TotalPrice));

        // When DineIn is "4" the save button is hidden whatever the total; otherwise it shows only
        // when the total is non-zero.
        if (General.DineIn.equals("4")){
            btn_save_order.setVisibility(View.GONE);
        }
        else{
            if(General.TotalPrice==0){
                btn_save_order.setVisibility(View.GONE);
            }
            else{
                btn_save_order.setVisibility(View.VISIBLE);
            }
        }



    }

    @Override
    public void onBackPressed() {
        // After the default back handling, PreOrderActivity is started explicitly, so back goes
        // there rather than to whatever lies below on the stack.
        super.onBackPressed();

        finish();
        Intent activityChangeIntent = new Intent(PreOrderCategoryActivity.this, PreOrderActivity.class);
        startActivity(activityChangeIntent);


    }
}
