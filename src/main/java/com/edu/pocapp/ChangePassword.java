/*
 * Lets the signed-in user change their password: three fields are checked locally, then a
 * background task sends the old and new passwords to the service. The first entry of
 * General.arrayListLogin decides the route. An empty party name means a login account, sent with
 * its login id to ChangePasswordForLogin; otherwise the party id goes to ChangePassword. The same
 * check picks the greeting on success, and the success dialog's OK button finishes the activity.
 * The task shows the shared progress dialog before the request and dismisses it on each outcome.
 */
package com.edu.pocapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.gson.Gson;

import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity {
    Vibrator vibe;
    private ProgressDialog dialog;
    AppCompatButton btn_save;
    EditText etoldpassword,etnewpassword,etconfirmnewpassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        try {
            etoldpassword= findViewById(R.id.etoldpassword);
            vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            dialog = new ProgressDialog(this);
            dialog.setMessage("please wait...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            etnewpassword= findViewById(R.id.etnewpassword);
            etconfirmnewpassword= findViewById(R.id.etconfirmnewpassword);
            btn_save= findViewById(R.id.btn_save);
            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HideKeyboard(v);
                    // Gives a 60 millisecond vibration on each tap, before validation decides
                    // whether anything is sent.
                    vibe.vibrate(60);
                    if (ValidateFields())
                        new ChangePasswordData().execute();
                }
            });
        } catch (Exception ex) {
            showAlertDialog(ChangePassword.this, "Error on Create ", ex.getMessage(), false);
        }
    }
    private void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }
    /**
     * Checks stop at the first failure, because each later test also needs Validate to still be
     * true, so only one field shows an error at a time; only the old-password field is given
     * focus. Example: with the old password filled and the other two empty, only the new-password
     * field is marked.
     */
    private boolean ValidateFields() {
        boolean Validate=true;
        if (TextUtils.isEmpty(etoldpassword.getText())){
            etoldpassword.requestFocus();
            etoldpassword.setError("old Password is Required!");
            Validate=false;
            }
        if  (TextUtils.isEmpty(etnewpassword.getText()) && Validate) {
            etnewpassword.setError("New Password is Required!");
            Validate=false;
        }
        if  (TextUtils.isEmpty(etconfirmnewpassword.getText()) && Validate) {
            etconfirmnewpassword.setError("Confirm New Password is Required!");
            Validate=false;
        }
        // The match test uses the raw text while the request later sends trimmed values, so "abc "
        // against "abc" fails here.
        if (Validate)
            if (!etnewpassword.getText().toString().equals(etconfirmnewpassword.getText().toString()))
            {
                etconfirmnewpassword.setError("Confirm New Password does not match with New Password");
                Validate=false;
            }
        return Validate;
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Shows a one-button alert on the UI thread; status selects the success or failure icon.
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
     * Sends the change-password request. isSuccess is true only when the call returned and its
     * Error field was read; result carries that Error text, and the return value is the exception
     * text or empty.
     */
    public class ChangePasswordData extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        String result = "";
        Boolean isSuccess = false;
        public ChangePasswordData() {
            ErrorMessage = "";
        }
        @Override
        public void onPreExecute() {
            dialog.show();
            }
        @Override
        public String doInBackground(String... params) {
            try {
                ErrorMessage = "";
                ConnectionModel CModel = General.connectionModels.get(General.SelectedConnection);
                JSONObject response ;
                // An empty party name on the first login entry marks a login account; both
                // branches send the database, server and both passwords, and differ only in the id
                // field and the endpoint.
                if ( General.arrayListLogin.get(0).getPartyName().equals("") ) {
                    ChangePasswordForLoginModel CPModel = new ChangePasswordForLoginModel();
                    CPModel.DBName = CModel.getDefaultDB();
                    CPModel.ServerName = CModel.getServerName();
                    CPModel.LoginId=General.arrayListLogin.get(0).getLoginId();
                    // Both passwords are trimmed before sending, so leading and trailing spaces
                    // never reach the server.
                    CPModel.OldPassword=etoldpassword.getText().toString().trim();
                    CPModel.NewPassword=etnewpassword.getText().toString().trim();
                    Gson gson = new Gson();
                    String json = gson.toJson(CPModel);
                    response = new Service().ExecuteAnyQuery(json, "/Login/ChangePasswordForLogin");
                }
                else {
                    ChangePasswordModel CPModel = new ChangePasswordModel();
                    CPModel.DBName = CModel.getDefaultDB();
                    CPModel.ServerName = CModel.getServerName();
                    CPModel.PartyId=General.arrayListLogin.get(0).getPartyId();
                    CPModel.OldPassword=etoldpassword.getText().toString().trim();
                    CPModel.NewPassword=etnewpassword.getText().toString().trim();
                    Gson gson = new Gson();
                    String json = gson.toJson(CPModel);
                    response = new Service().ExecuteAnyQuery(json, "/Login/ChangePassword");
                }
                result = response.getString("Error");
                isSuccess = true;
            } catch (Exception Ex) {
                isSuccess = false;
                ErrorMessage = Ex.toString();
            }
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String s) {
            if (isSuccess) {
                // An empty Error string means the change was accepted.
                if (result.equals(""))
                {
                        dialog.dismiss();
                        // onPostExecute already runs on the UI thread, so runOnUiThread runs this
                        // at once.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(ChangePassword.this).create();
                                if ( General.arrayListLogin.get(0).getPartyName().equals("") )
                                    alertDialog.setTitle("Dear User");
                                else alertDialog.setTitle("Dear Member");
                                alertDialog.setMessage("Password Changed Successfully");
                                alertDialog.setIcon(R.drawable.successnew);
                                // The dialog cannot be dismissed with back or by tapping outside,
                                // so OK, which finishes the activity, is the only way out.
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
                }
                else {
                    dialog.dismiss();
                    showAlertDialog(ChangePassword.this, "Caution", result, false);
                }
            }
            else {
                dialog.dismiss();
                // Lowercased exception text naming a connection failure, such as an
                // UnknownHostException, is replaced with a generic message; other errors are shown
                // as they are.
                if ( s.toLowerCase().contains("failed to connect") ||
                        s.toLowerCase().contains("filenotfoundexception") || s.toLowerCase().contains("unknownhostexception") ) {
                    showAlertDialog(ChangePassword.this, " Error on Save" , "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(ChangePassword.this, " Error on Save" , s, false);
                }
            }
        }
    }

    /**
     * Gson request body for party accounts, keyed by PartyId.
     */
    public class ChangePasswordModel
    {   public String DBName = "";
        public String ServerName = "";
        public String PartyId = "";
        public String OldPassword = "";
        public String NewPassword = "";
    }
    /**
     * Gson request body for login accounts, keyed by LoginId; its other fields match
     * ChangePasswordModel.
     */
    public class ChangePasswordForLoginModel
    {   public String DBName = "";
        public String ServerName = "";
        public String LoginId = "";
        public String OldPassword = "";
        public String NewPassword = "";
    }
}
