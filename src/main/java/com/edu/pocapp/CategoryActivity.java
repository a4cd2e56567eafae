/*
 * Shows product categories in a two-column grid, lets the user narrow them with a search box, and
 * sends them to the take-away product screen, for one category or for all products, or on to order
 * review. A background task posts a Gson-serialised request to the service and fills two lists:
 * Categories keeps every row, while tmpList holds the rows the adapter shows. The order total, the
 * selected products and the mode flags live in static fields of General, shared with other
 * screens. onResume recomputes the total from them, and a second task can reload an existing
 * take-away order into them.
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

import org.json.JSONObject;

public class CategoryActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Full category list from the last successful load; filter always reads from here, so
     * searching never narrows it.
     */
    ArrayList<Item> Categories = new ArrayList<>();
    private ProgressDialog dialog;
    DashboardRVAdapter PAdapter;
    /**
     * Rows the adapter currently shows; it stays null until categories load, and item clicks index
     * into it, so a tapped position always refers to the filtered list.
     */
    private ArrayList<Item> tmpList;
    RecyclerView rvmain;
   EditText searchBox;
    Button btn_save_order,btn_showallproducts;
    TextView tv_totalprice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        try {
            dialog = new ProgressDialog(this);
            dialog .setMessage("please wait...");
            dialog .setCancelable(false);
            dialog .setCanceledOnTouchOutside(false);
            searchBox = findViewById(R.id.searchBox);
            rvmain= findViewById(R.id.rvmain);
            tv_totalprice= findViewById(R.id.tv_totalprice);
            btn_showallproducts= findViewById(R.id.btn_showallproducts);
            btn_save_order= findViewById(R.id.btn_save_order);
            btn_showallproducts.setOnClickListener(this);
            btn_save_order.setOnClickListener(this);
            // In bakery mode the save button is hidden but keeps its space; onResume runs after
            // onCreate and sets the button's visibility again, and onClick ignores the button in
            // this mode.
            if (General.Bakery)
                btn_save_order.setVisibility(View.INVISIBLE);
            rvmain.setLayoutManager(new GridLayoutManager(this,2));
            // Loading runs asynchronously, so the lists and adapter can still be null when the
            // user starts typing; filter checks for that.
            new CategoryActivity.SaleOrderLoadCategoriesData().execute();

            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Filtering runs after every edit, including deleting back to an empty box,
                    // which restores the full list.
                    filter(s.toString());
                }
            });
            // Keeps the soft keyboard hidden when the screen first appears.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception ex) {
            // Any failure while wiring the views, for example a missing view that makes
            // setOnClickListener throw, is shown in a dialog instead of crashing the activity.
            showAlertDialog(CategoryActivity.this, "Error on Create ", ex.getMessage(), false);
        }


    }

    /**
     * Matching is a case-insensitive substring test on the item name: with Bread, Whole bread and
     * Cakes, typing "BRE" leaves the first two. tmpList is cleared and refilled in place, not
     * replaced, and then the adapter is told that everything changed.
     */
    private synchronized void filter(String text) {
        // Categories have not been loaded yet
        if (tmpList == null || PAdapter == null)
            return;
        if (text.isEmpty()){
            tmpList.clear();
            tmpList.addAll(Categories);
            PAdapter.notifyDataSetChanged();
            return;
        }else {
            ArrayList<Item> filteredCategories = new ArrayList<>();
            for (Item c : Categories) {
                if (c.GetItemName().toLowerCase().contains(text.toLowerCase()))
                    filteredCategories.add(c);
            }
            tmpList.clear();
            tmpList.addAll(filteredCategories);
            PAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_showallproducts:
                    // The flag tells the take-away screen to list every product and goes with
                    // CategoryID "0" and an empty name; a category tap clears the flag and passes
                    // a real id.
                    General.AllProducts=true;
                    // finish only schedules this activity to close, so the lines after it still
                    // run and start the next screen.
                    finish();
                    Intent intent = new Intent(this, TakeAway.class);
                    intent.putExtra("CategoryID","0");
                    intent.putExtra("CategoryName","");
                    startActivity(intent);
                    break;
                case R.id.btn_save_order:
                    // TotalPrice is the rounded sum set in onResume or after a take-away reload;
                    // zero means nothing is selected, so the user is warned and stays here.
                    if (General.TotalPrice==0) {
                        showAlertDialog(CategoryActivity.this, "Caution", "Please Select at least 1 item", false);
                        return;
                    }
                    if (General.Bakery)
                        return;
                    finish();
                    Intent reviewOrder = new Intent(this, ReviewOrderActivity.class);
                    reviewOrder.putExtra("Previous","0");
                    startActivity(reviewOrder);
                    break;
            }
        }
        catch (Exception e) {
            showAlertDialog(CategoryActivity.this, "Error on Click ", e.getMessage(), false);
        }

    }
    /**
     * Posts the dialog to the UI thread, so any thread can call this; status picks the success or
     * failure icon, and OK only closes the dialog.
     */
    private void showAlertDialog(Context context,final String title, final String message, final Boolean status) {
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
    /**
     * Fetches categories for the selected connection and dine-in mode and passes the outcome to
     * onPostExecute through fields. isSuccess is true only when the request finished and both
     * Error and dt were read. result holds the server's Error text, and the return value is the
     * exception text, or empty on success.
     */
    public class SaleOrderLoadCategoriesData extends AsyncTask<String, String, String> {
        String ErrorMessage="";
        String result = ""; Boolean isSuccess = false;
        org.json.JSONArray dtCategory;
        public SaleOrderLoadCategoriesData() {
            ErrorMessage = "";
        }
        @Override
        public void onPreExecute() {
            dialog.show();
            isSuccess = false;
        }
        @Override
        public String doInBackground(String... params) {
            try {
                // Any exception from here down, including a missing Error or dt key in the
                // response, leaves isSuccess false and ErrorMessage set to the exception's
                // toString.
                ErrorMessage = "";
                Service service = new Service();
                ConnectionModel ConnectionObject = General.connectionModels.get(General.SelectedConnection);

                CategoryModel CModel = new CategoryModel();
                CModel.DBName = ConnectionObject.getDefaultDB();
                CModel.ServerName = ConnectionObject.getServerName();
                // The dine-in mode is sent along with the database and server names; Gson uses the
                // field names as JSON keys.
                CModel.DineIn=General.DineIn;
                Gson gson = new Gson();
                String json = gson.toJson(CModel);
                JSONObject response = service.ExecuteAnyQuery(json,"/Product/GetCategories");
                result = response.getString("Error");
                dtCategory = response.getJSONArray("dt");
                isSuccess = true;
            }
            catch (Exception Ex) {
                isSuccess = false; ErrorMessage = Ex.toString();
            }
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String s) {
            dialog.dismiss();
            if(isSuccess)
            {
                // An empty Error string means the server accepted the request; any other text is
                // shown to the user as a caution.
                if(  result.equals("") ) {
                    try {
                        // The list is rebuilt from scratch on each successful load, so a repeated
                        // load adds no duplicates.
                        Categories = new ArrayList<>();
                        for ( int i = 0; i < dtCategory.length(); i++){
                            final JSONObject jsonobject = dtCategory.getJSONObject(i);
                            // CategoryID arrives as text and is parsed to an integer; a
                            // non-numeric value throws, the catch below shows its message, and no
                            // adapter is set for this load.
                            Item item = new Item(Integer.valueOf(jsonobject.getString("CategoryID")),jsonobject.getString("ProductCategoryShortName"),"");
                            Categories.add(item);
                        }
                        tmpList = new ArrayList<>();
                        tmpList.addAll(Categories);
                        // Tapping a tile opens the take-away screen for that category; the
                        // position is looked up in tmpList, so after filtering it still names the
                        // tile that was tapped.
                        PAdapter = new DashboardRVAdapter(tmpList, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                General.AllProducts=false;
                                finish();
                                Intent intent = new Intent(CategoryActivity.this, TakeAway.class);
                                intent.putExtra("CategoryID",tmpList.get(position).GetItemID());
                                intent.putExtra("CategoryName",tmpList.get(position).GetItemName());
                                startActivity(intent);
                            }
                        });
                        rvmain.setAdapter(PAdapter);
                    } catch (Exception e) {
                        showAlertDialog(CategoryActivity.this, "Error", e.getMessage(), false);
                    }
                }
                else {showAlertDialog(CategoryActivity.this, "Caution", result, false);}
            }
            else
            {  if ( s.toLowerCase().contains("failed to connect") ||
                    s.toLowerCase().contains("filenotfoundexception") || s.toLowerCase().contains("unknownhostexception")  ) {
                // The exception text is lowercased and checked for common connection failures, so
                // "java.net.UnknownHostException: ..." becomes a generic unable-to-connect
                // message; any other text is shown as it is.
                showAlertDialog(CategoryActivity.this, "Error", "Unable to Connect Server, Please Try again", false);
            }
            else {showAlertDialog(CategoryActivity.this, "Error", s, false);}
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The total is rebuilt on every resume from the shared selected-products list, so changes
        // made on other screens show here. Each line is rounded before it is added: qty 1.5 at 3.0
        // gives 4.5, rounded to 5, and qty 2 at 150.0 adds 300, for a total of 305.
        // Integer.parseInt throws if a rounded line exceeds the int range.
        General.TotalPrice=0;
        for (int i = 0; i < General.CurrentSelectedProducts.size(); i++) {
            Product prod = General.CurrentSelectedProducts.get(i);
            General.TotalPrice =General.TotalPrice+ Integer.parseInt(String.valueOf(Math.round(prod.GetQty()*prod.GetUnitPrice())));
        }
        tv_totalprice.setText("Total: "+String.valueOf(General.TotalPrice));
        // Dine-in mode "4" never shows the save button; in every other mode it appears only once
        // the total is non-zero.
        if (General.DineIn.equals("4")) {
            btn_save_order.setVisibility(View.GONE);
        }
        else {
            if (General.TotalPrice != 0) {
                btn_save_order.setVisibility(View.VISIBLE);
            } else {
                btn_save_order.setVisibility(View.GONE);
            }
        }
        // Only when all three flags are set is the party's open take-away order fetched, and it
        // replaces the current selection.
        if (General.TakeAway && General.TakeAwayExist && General.FromDashbaord) {
            new CategoryActivity.LoadProductsData().execute();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onBackPressed() {
        // super performs the default back handling first; after that, dine-in mode "1" opens the
        // finalize screen.
        super.onBackPressed();
        if ( !General.DineIn.equals("1")) {
            finish();
        } else {
            Intent intent = new Intent(this, FinalizeOrder.class);
            startActivity(intent);
        }
    }
    /**
     * Loads the logged-in party's current take-away order and makes it the shared selection, using
     * the same isSuccess, result and error-text contract as the category task.
     */
    public class LoadProductsData extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        String result = ""; Boolean isSuccess = false;
        org.json.JSONArray dt;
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
                Service service = new Service();
                ConnectionModel ConnectionObject = General.connectionModels.get(General.SelectedConnection);
                TakeAwayModel TModel = new TakeAwayModel();
                TModel.DBName = ConnectionObject.getDefaultDB();
                TModel.ServerName = ConnectionObject.getServerName();
                // Uses the party id of the first login entry; an empty login list throws here, and
                // that is reported as an error.
                TModel.PartyID=General.arrayListLogin.get(0).getPartyId();
                Gson gson = new Gson();
                String json = gson.toJson(TModel);
                JSONObject response = service.ExecuteAnyQuery(json,"/Product/SelectPartyCurrentTakeAwayOrder");
                result = response.getString("Error");
                dt = response.getJSONArray("dt");
                isSuccess = true;
            }
            catch (Exception Ex) {
                isSuccess = false; ErrorMessage = Ex.toString();
            }
            return ErrorMessage;

        }
        @Override
        public void onPostExecute(String s) {
            dialog.dismiss();
            if(isSuccess)
            {
                if(  result.equals("") ) {
                    try {
                        // The selection is replaced, not merged, and AllProducts is cleared.
                        General.CurrentSelectedProducts=new ArrayList<>();
                        General.AllProducts=false;
                        for ( int i = 0; i < dt.length(); i++) {
                            final JSONObject jsonobject = dt.getJSONObject(i);
                            // Every field arrives as text: ids and numbers are parsed, ProductName
                            // fills two arguments, and HalfQtyAllowed is true only for "true" in
                            // any letter case, as Boolean.valueOf does.
                            Product prod =new Product(Integer.valueOf(jsonobject.getString("ProductID")),jsonobject.getString("ProductCode"),jsonobject.getString("ProductName"),
                                    Integer.valueOf(jsonobject.getString("CategoryID")),jsonobject.getString("ProductName")  ,
                                    1,Double.valueOf(jsonobject.getString("UnitPrice")),Double.valueOf(jsonobject.getString("Qty")),
                                    false,"",Boolean.valueOf(jsonobject.getString("HalfQtyAllowed")));
                            General.CurrentSelectedProducts.add(prod);
                        }
                        // Uses the same per-line rounding as onResume, and is needed because
                        // onResume computed its total before this task started.
                        General.TotalPrice=0;
                        for (int i = 0; i < General.CurrentSelectedProducts.size(); i++) {
                            Product prod = General.CurrentSelectedProducts.get(i);
                            General.TotalPrice =General.TotalPrice+ Integer.parseInt(String.valueOf(Math.round(prod.GetQty()*prod.GetUnitPrice())));
                        }
                        // A zero total leaves the label and button as onResume set them.
                        if (General.TotalPrice!=0) {
                            tv_totalprice.setText("Total: "+String.valueOf(General.TotalPrice));
                            btn_save_order.setVisibility(View.VISIBLE);
                        }
                    }
                    catch (Exception e)
                    { showAlertDialog(CategoryActivity.this, "Error", e.getMessage(), false);}
                }
                else {showAlertDialog(CategoryActivity.this, "Caution", result, false);}
            }
            else
            {  if ( s.toLowerCase().contains("failed to connect") ||
                    s.toLowerCase().contains("filenotfoundexception") || s.toLowerCase().contains("unknownhostexception")  ) {
                showAlertDialog(CategoryActivity.this, "Error", "Unable to Connect Server, Please Try again", false);
            }
            else {showAlertDialog(CategoryActivity.this, "Error", s, false);}
            }
        }
    }

}
