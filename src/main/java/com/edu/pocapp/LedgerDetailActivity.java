/*
 * Shows the details of one bill. onCreate binds the views and fills the bill header from the
 * intent extras. Each onResume starts GetBillDetail, which fetches the line items and charges in
 * the background. On the UI thread it then writes the charge labels and rebuilds the item table:
 * MakeTableHeader first, then one row per item through SetCellText. The table builders share the
 * tableRow, textView, layout-params and width fields, so they must run in that order on the UI
 * thread.
 */
package com.edu.pocapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

public class LedgerDetailActivity extends AppCompatActivity  {
    /**
     * textView is scratch space for the cell that MakeTableHeader or SetCellText is building at
     * that moment.
     */
    TextView tvmaintitle,tv_servicecharges,tv_packingcharges,tv_shapercharges,tv_totalprice,textView,tvdescription;
    LinearLayout ll3;
    String BillMakingID,BillType,BillNo,BillTime,NetBill;
    TextView tvbillno,tvbilltype,tvbilldate,tvamount;
    Vibrator vibe;
    TableLayout tablelayoutmain;
    /**
     * tableRow is the row being filled; SetCellText appends to whatever row it points at, so the
     * caller must assign a new row before adding cells.
     */
    TableRow tableRow,tableRow1;
    TableLayout.LayoutParams tableLayoutParams;
    TableRow.LayoutParams tableRowParams;
    int CurrentRowNo = 0;
    float CellTextSize = 14;
    Boolean LastRow = false;
    /**
     * width acts as a flag for SetCellText: a positive value makes the next cell wrap at the fixed
     * product-description width, and zero leaves the cell sized to its content.
     */
    int width=0;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ledger_detail);

        try {
            dialog = new ProgressDialog(this);
            dialog.setMessage("please wait...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            vibe = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
            tvmaintitle=findViewById(R.id.tvmaintitle);
            ll3=findViewById(R.id.ll3);
            tvdescription=findViewById(R.id.tvdescription);
            tvbillno=findViewById(R.id.tvbillno);
            tvbilldate=findViewById(R.id.tvbilldate);
            tvbilltype=findViewById(R.id.tvinvoicetype);
            tvamount=findViewById(R.id.tvamount);
            tablelayoutmain = findViewById(R.id.tablelayoutmain);
            tv_servicecharges=findViewById(R.id.tv_servicecharges);
            tv_shapercharges=findViewById(R.id.tv_shapercharges);
            tv_packingcharges=findViewById(R.id.tv_packingcharges);
            tv_totalprice=findViewById(R.id.tv_totalprice);
            // The header labels come from the launching intent; without extras the labels stay as
            // the layout sets them and BillMakingID stays null in the request.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                BillMakingID = bundle.getString("BillMakingID");
                BillNo=bundle.getString("BillNo");
                BillTime=bundle.getString("BillTime");
                BillType=bundle.getString("BillType");
                NetBill=bundle.getString("NetBill");
                tvbillno.setText("Bill No:"+BillNo);
                tvbilldate.setText("Bill Date:"+BillTime);
                tvbilltype.setText("Bill Type:"+BillType);
                tvamount.setText("Net Bill:"+NetBill);
                // BillType must be present when extras exist, because equals is called on it; a
                // missing one throws, and the exception is reported in a dialog below. DineInn
                // shows only service charges, TakeAway shows all three charge lines, and any other
                // type leaves them as the layout sets them.
                if (BillType.equals("DineInn")) {
                    tv_servicecharges.setVisibility(View.VISIBLE);
                } else if (BillType.equals("TakeAway")) {
                    tv_servicecharges.setVisibility(View.VISIBLE);
                    tv_shapercharges.setVisibility(View.VISIBLE);
                    tv_packingcharges.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            showAlertDialog(this, "Error on Create ", e.getMessage(), false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume reloads the bill each time the screen comes back to the foreground;
        // MakeTableHeader clears the old rows, so the rows are not added twice.
        GetDetailData();
    }

    private void GetDetailData() {
        new GetBillDetail().execute();
    }

    /**
     * Removes every existing row, then adds one bold header row of four equal-weight columns. Data
     * rows reuse the tableRowParams and tableLayoutParams created here, so this must run before
     * any SetCellText call.
     */
    private void MakeTableHeader() {
        tablelayoutmain.removeAllViewsInLayout();
        tableLayoutParams = new TableLayout.LayoutParams();
        tableRowParams = new TableRow.LayoutParams();
        tableRowParams.setMargins(1, 1, 1, 1);
        tableRowParams.weight = 1;
        tableRow = new TableRow(this);
        tableRow1 = new TableRow(this);
        Object[] myList = {"Product", "Qty", "Rate","Amount"};
        for (int count = 0; count < 4; count++) {
            textView = new TextView(this);
            textView.setPadding(4, 4, 4, 4);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setTypeface(null, Typeface.BOLD);
            textView.setText((CharSequence) myList[count]);
            tableRow.addView(textView, tableRowParams);
        }
        tableRow.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.colorPrimaryLight,null));
        tablelayoutmain.addView(tableRow, tableLayoutParams);
        CellTextSize = 14;
        LastRow = false;
    }

    /**
     * Builds one left-aligned cell at the label text size and adds it to the current tableRow.
     * When width is above zero, the cell becomes multi-line with a fixed width, so long product
     * names wrap instead of widening the column.
     */
    private void SetCellText(String CellText,Boolean isBold, boolean isTotal, boolean isLastCell) {
        textView = new TextView(this);
        textView.setPadding(30, 10, 30, 10);
        textView.setGravity(Gravity.LEFT);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lbl_text_size));
        textView.setTextColor(Color.BLACK);
        textView.setText(CellText);
        if (width > 0) {
            textView.setElegantTextHeight(true);
            textView.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            textView.setSingleLine(false);
            textView.setWidth((int) getResources().getDimension(R.dimen.productdescription_width));
        }
        tableRow.addView(textView, tableRowParams);
    }

    /**
     * doInBackground stores the response in fields and onPostExecute reads them on the UI thread.
     * isSuccess tells a thrown exception apart from an error the server reports.
     */
    public class GetBillDetail extends AsyncTask<String, String, String> {
        Boolean isSuccess = false;
        JSONArray dtOrder;
        /**
         * result holds the server's Error value; an empty string means the request succeeded.
         */
        String ErrorMessage = "", result = "",ServiceCharges = "",PackingCharges="",ShaperCharges="",Description;
        @Override
        public void onPreExecute() {
            // The progress dialog cannot be cancelled, so the user waits until onPostExecute
            // dismisses it.
            dialog.show();
            isSuccess = false;
        }

        public GetBillDetail() {
            ErrorMessage = "";

        }

        @Override
        public String doInBackground(String... strings) {
            try {
                ErrorMessage = "";
                Service service = new Service();
                // The connection selected in General supplies the database and server names sent
                // with the bill ID.
                ConnectionModel connectionModel =  General.connectionModels.get(General.SelectedConnection);
                BillDetailModel billDetailModel = new BillDetailModel();
                billDetailModel.DBName = connectionModel.getDefaultDB();
                billDetailModel.ServerName = connectionModel.getServerName();
                billDetailModel.BillMakingID=BillMakingID;
                Gson gson = new Gson();
                // Gson uses the model's field names as JSON keys, e.g.
                // {"BillMakingID":…,"DBName":…,"ServerName":…}.
                JSONObject response = service.ExecuteAnyQuery(gson.toJson(billDetailModel), "/Product/GetBillDetail");
                // A missing key makes getString or getJSONArray throw; the catch then leaves
                // isSuccess false and returns the exception text.
                result = response.getString("Error");
                dtOrder = response.getJSONArray("dt");
                ServiceCharges = response.getString("ServiceCharges");
                PackingCharges = response.getString("PackingCharges");
                ShaperCharges = response.getString("ShaperCharges");
                Description = response.getString("Description");
                isSuccess = true;

            } catch (Exception e) {
                isSuccess = false;
                ErrorMessage = e.toString();
            }
            // Returns an empty string on success or the exception text on failure; onPostExecute
            // receives it as s.
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String s) {
            dialog.dismiss();
            if (isSuccess) {

                // A non-empty Error from the server is shown as a caution, and the charges and
                // table are left untouched.
                if (result.equals("")) {
                    try {
                        tv_packingcharges.setText("Packing Charges: "+ PackingCharges);
                        tv_servicecharges.setText("Service Charges: "+ServiceCharges);
                        tv_shapercharges.setText("Shopping Bag Charges: "+ShaperCharges);
                        tv_totalprice.setText("Total: "+NetBill);
                        // The description panel is shown only when there is text; otherwise ll3
                        // keeps the visibility the layout gives it.
                        if(!Description.equals("")){
                            tvdescription.setText(Description);
                            ll3.setVisibility(View.VISIBLE);
                        }

                        MakeTableHeader();
                        // Adds one row per element of dt, with the Product, Quantity, ProductRate
                        // and NetAmount columns in the header's order.
                        for (int i = 0; i < dtOrder.length(); i++) {
                            JSONObject objJObject = dtOrder.getJSONObject(i);
                            tableRow = new TableRow(LedgerDetailActivity.this);
                            // Setting width to 300 before the product cell and back to 0 after it
                            // makes only the first column wrap.
                            width=300;
                            SetCellText(objJObject.getString("Product"), false, false, false);
                            width=0;
                            SetCellText(objJObject.getString("Quantity"), false, false, false);
                            SetCellText(objJObject.getString("ProductRate"), false, false, false);
                            SetCellText(objJObject.getString("NetAmount"), true, false, true);
                            tableRow.setClickable(true);
                            tableRow.setBackground(ContextCompat.getDrawable(LedgerDetailActivity.this, R.drawable.border_left_bottom_right));
                            tablelayoutmain.addView(tableRow, tableLayoutParams);
                        }
                    } catch (Exception ex) {
                        showAlertDialog(LedgerDetailActivity.this, "Error", ex.getMessage(), false);
                    }
                } else {
                    showAlertDialog(LedgerDetailActivity.this, "Caution", result, false);
                }
            } else {
                // Connection failures are recognised from the exception text. Text containing
                // failed to connect, FileNotFoundException or UnknownHostException gets a retry
                // message; any other text is shown as it is.
                if (s.toLowerCase().contains("failed to connect") || s.toLowerCase().contains("filenotfoundexception") || s.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(LedgerDetailActivity.this, "Error", "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(LedgerDetailActivity.this, "Error", s, false);
                }

            }
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. success picks the success or
     * fail icon, and the OK button only closes the dialog.
     */
    private void showAlertDialog(final Context context, final String title, final String Message, final Boolean success) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle(title);
                alertDialog.setMessage(Message);
                alertDialog.setIcon((success) ? R.drawable.successnew : R.drawable.fail);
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
     * Request body for the bill-detail call; Gson serializes these three fields by name.
     */
    public class BillDetailModel {
        String BillMakingID;
        String DBName;
        String ServerName;
    }
}
