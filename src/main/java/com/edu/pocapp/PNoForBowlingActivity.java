/*
 * Looks up a P Number on the server and, when asked to proceed, opens the ordering screen for that
 * member. The search icon and the proceed button both start GetPName and differ only in the
 * Proceed flag they set first, which onPostExecute reads after the reply. A found member is stored
 * in General's SelectedPNo, SelectedCustomerPartyID and SelectedCustomerPartyTitle for later
 * screens, and the name is shown in tvpname. When General.DineIn is "5" the user goes to
 * CategoryActivity; otherwise the user goes to TakeAway with CategoryID "0" and an empty
 * CategoryName.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

public class PNoForBowlingActivity extends AppCompatActivity
{
    private ProgressDialog dialog;
    EditText etpno;
    TextView tvpname;
    Button btn_proceed;
    ImageView ivsearch;
    /**
     * Set by the clicked control before GetPName starts. true means navigate on a match, and false
     * means only show the name.
     */
    boolean Proceed=false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pno_for_bowling);

        try
        {
            dialog=new ProgressDialog(this);
            dialog.setMessage("please wait...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            etpno=findViewById(R.id.etpno);
            tvpname=findViewById(R.id.tvpname);
            btn_proceed=findViewById(R.id.btn_proceed);
            ivsearch=findViewById(R.id.ivsearch);
            // The label follows the same DineIn "5" test that onPostExecute uses to choose
            // CategoryActivity.
            if(General.DineIn.equals("5"))
            {
                btn_proceed.setText("Proceed To Bar");
            }
            ivsearch.setOnClickListener(view -> {
                    // Empty input is rejected locally. The proceed button has no such check and
                    // leaves the outcome to the server reply.
                    if(!etpno.getText().toString().trim().equals(""))
                    {
                        Proceed=false;
                        HideKeyboard(view);
                        new GetPName().execute();
                    }
                    else
                    {
                        showAlertDialog(PNoForBowlingActivity.this, "Required ", "Please Enter Valid P Number", false);
                    }
            });


            btn_proceed.setOnClickListener(view -> {
                    Proceed=true;
                    HideKeyboard(view);
                    new GetPName().execute();
            });

        }
        catch (Exception ex)
        {
            showAlertDialog(PNoForBowlingActivity.this, "Error on Create ", ex.getMessage(), false);
        }
    }

    private void HideKeyboard(View v)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }

    /**
     * Builds a one-button alert on the UI thread. The Boolean chooses between the success and fail
     * icons, and OK only closes the dialog.
     */
    private void showAlertDialog(final Context context, final String title, final String message, final Boolean status)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Sends the typed P Number with the selected connection to /Product/GetPName and reads the
     * "Error" text and the "dt" rows. doInBackground returns the exception text, or "" when the
     * request and parsing succeeded.
     */
    public class GetPName extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";
        JSONArray dt;

        public GetPName() {
            ErrorMessage = "";
        }

        public void onPreExecute() {
            dialog.show();
            isSuccess = false;
        }

        public String doInBackground(String... params) {
            try {
                ErrorMessage = "";
                Service service = new Service();
                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);
                PNameModel model = new PNameModel();
                model.DBName = connectionModel.getDefaultDB();
                model.ServerName = connectionModel.getServerName();
                // The number is sent as typed, without trimming.
                model.Pno = etpno.getText().toString();
                String json = new Gson().toJson(model);
                JSONObject jsonObject = service.ExecuteAnyQuery(json, "/Product/GetPName");
                result = jsonObject.getString("Error");
                dt = jsonObject.getJSONArray("dt");
                isSuccess = true;
            } catch (Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }

        public void onPostExecute(String r) {
            // Dismissed first, so every outcome below, including navigation, starts with the
            // dialog closed.
            dialog.dismiss();

            if (isSuccess) {
                if (result.equals("")) {
                    boolean PNoApply=false;
                    try {
                        // PNoApply records whether any row arrived. Each row overwrites the
                        // globals and the label, so with several rows the last one is kept.
                        for (int i = 0; i < dt.length(); i++)
                        {
                            PNoApply=true;
                            JSONObject jsonObject = dt.getJSONObject(i);
                            General.SelectedPNo =etpno.getText().toString();
                            General.SelectedCustomerPartyID = jsonObject.getString("PartyId");
                            General.SelectedCustomerPartyTitle = jsonObject.getString("PartyName");
                            tvpname.setText(General.SelectedCustomerPartyTitle);
                        }
                        // Navigation needs both the proceed button and at least one row. A search
                        // click only shows the name.
                        if(Proceed)
                        {
                            if(PNoApply)
                            {
                                if(General.DineIn.equals("5"))
                                {
                                    Intent intent= new Intent(PNoForBowlingActivity.this, CategoryActivity.class);
                                    startActivity(intent);
                                }
                                else
                                {
                                    Intent intent= new Intent(PNoForBowlingActivity.this, TakeAway.class);
                                    intent.putExtra("CategoryID", "0");
                                    intent.putExtra("CategoryName", "");
                                    startActivity(intent);
                                }
                            }
                        }
                        // With no rows, the selection from an earlier lookup is cleared, as on the
                        // other failures.
                        if(PNoApply==false)
                        {
                            General.SelectedCustomerPartyID = "";
                            tvpname.setText("");
                            showAlertDialog(PNoForBowlingActivity.this, "Required ", "Please Enter Valid P Number", false);
                        }
                    }
                    catch (Exception ex)
                    {
                        // A row missing the "PartyId" or "PartyName" key lands here, which clears
                        // the stored party id and the name label.
                        General.SelectedCustomerPartyID = "";
                        tvpname.setText("");
                        showAlertDialog(PNoForBowlingActivity.this, "Error", ex.getMessage(), false);
                    }
                } else {
                    // A non-empty "Error" from the server clears the stored party id and the name
                    // label, then shows that text.
                    General.SelectedCustomerPartyID = "";
                    tvpname.setText("");
                    showAlertDialog(PNoForBowlingActivity.this, "Caution", result, false);
                }
            } else {
                tvpname.setText("");
                // Exception text naming a connect failure, FileNotFoundException or
                // UnknownHostException becomes a generic retry message, and anything else is shown
                // as it is.
                if (r.toLowerCase().contains("failed to connect") || r.toLowerCase().contains("filenotfoundexception") || r.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(PNoForBowlingActivity.this, "Error", "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(PNoForBowlingActivity.this, "Error", r, false);

                }
            }
        }
    }

    /**
     * Gson serializes these package-private fields under their own names, and an unset (null)
     * field is left out of the JSON.
     */
    public class PNameModel
    {
        String DBName, ServerName, Pno;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
