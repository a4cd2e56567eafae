/*
 * Lets a member register a P Number profile or, when the activity is started with any intent
 * extras, edit an existing one. onCreate binds the form and picks the mode, and in edit mode
 * onResume then starts GetPartyDataForEdit, which fetches the record by PartyID and fills the
 * fields. The save button hides the keyboard, vibrates and runs ValidateFields. Only when
 * validation passes does it start SavePNumberData, which serializes the form with Gson and posts
 * it to /Login/SavePNoSignUp. Both tasks share one progress dialog and report through
 * showAlertDialog, and an empty "Error" string in the server reply counts as success.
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
import com.vicmikhailau.maskededittext.MaskedEditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPNoActivity extends AppCompatActivity
{
    AppCompatButton btn_save;
    EditText etpno,etname,etalcatel,etnumberoffamilymember,etemail,etaddress,etdesignation,etdepartment,etalcatel2;
    MaskedEditText etmobile,etcnic;
    Vibrator vibe;
    private ProgressDialog dialog;
    /**
     * Becomes true once any intent extras are present. It chooses the update wording, locks etpno,
     * sends PartyID with the save and triggers the reload in onResume.
     */
    boolean EditMode=false;
    /**
     * Key of the record being edited, read from the "PartyID" extra. It stays "" for a new
     * registration, so the save then sends an empty PartyId.
     */
    String PartyID="";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pno);
        try
        {
            etpno=findViewById(R.id.etpno);
            // Any extras at all switch to edit mode, not only a "PartyID" one. If that key is
            // absent, getString yields null.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                PartyID=extras.getString("PartyID");
                EditMode=true;
                // In edit mode the P Number shown here is the value the reload fills in and the
                // save sends back as PNumber, so the user cannot alter it.
                etpno.setFocusable(false);
                etpno.setEnabled(false);
                etpno.setCursorVisible(false);
                etpno.setKeyListener(null);
            }
            // One dialog is shared by both tasks. It is made non-cancelable below so the user
            // waits for each request to finish.
            dialog=new ProgressDialog(this);
            etname=findViewById(R.id.etname);
            etmobile=findViewById(R.id.etmobile);
            etalcatel=findViewById(R.id.etalcatel);
            etnumberoffamilymember=findViewById(R.id.etnumberoffamilymember);
            etemail=findViewById(R.id.etemail);
            etaddress=findViewById(R.id.etaddress);
            etcnic=findViewById(R.id.etcnic);
            etdesignation=findViewById(R.id.etdesignation);
            etdepartment=findViewById(R.id.etdepartment);
            etalcatel2=findViewById(R.id.etalcatel2);
            vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            dialog.setMessage("please wait...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            btn_save=findViewById(R.id.btn_save);
            btn_save.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        HideKeyboard(view);
                        vibe.vibrate(60);
                        // Nothing is sent when a check fails, and the failing field shows its
                        // setError text instead.
                        if(ValidateFields()==true)
                        {
                            // A new task instance is created on each click because an AsyncTask
                            // can be executed only once.
                            new SavePNumberData().execute();
                        }
                    }
                    catch (Exception ex)
                    {
                        showAlertDialog(NewPNoActivity.this, "Error on Save ",ex.getMessage(), false);
                    }
                }
            });
        }
        catch (Exception ex)
        {
            showAlertDialog(this, "Error on Create ",ex.getMessage(), false);
        }

    }


    /**
     * Returns false if any rule fails. Except for P Number, each "required" check only fires while
     * valid is still true, so after the first missing field later empty fields are not flagged.
     * Mobile must unmask to at least 11 characters, so 10 digits gives "Invalid Mobile No".
     * Alcatel needs at least 4 characters, so "123" fails. Email must also pass
     * General.isValidEmail.
     */
    private boolean ValidateFields()
    {
        boolean valid=true;

        // P Number is checked first, and only this failure also moves focus to the field.
        if (TextUtils.isEmpty(etpno.getText()))
        {
            etpno.requestFocus();
            etpno.setError("P Number is Required!");
            valid= false;
        }
        if(TextUtils.isEmpty(etname.getText()) && valid==true)
        {
            etname.setError("Name is Required!");
            valid= false;
        }
        // The masked fields are measured on getUnMaskedText, so the length limits apply to the
        // typed value without the mask.
        if(TextUtils.isEmpty(etmobile.getUnMaskedText()) && valid==true)
        {
            etmobile.setError("Mobile No is Required!");
            valid= false;
        }
        else if(etmobile.getUnMaskedText().length()<11)
        {
            etmobile.setError("Invalid Mobile No");
            valid= false;
        }
        if(TextUtils.isEmpty(etalcatel.getText()) && valid==true)
        {
            etalcatel.setError("Alcatel No is Required!");
            valid= false;
        }
        else if(etalcatel.length()<4)
        {
            etalcatel.setError("Invalid Alcatel No");
            valid= false;
        }

        if(TextUtils.isEmpty(etnumberoffamilymember.getText()) && valid==true)
        {
            etnumberoffamilymember.setError("Number of Family Members is Required!");
            valid= false;
        }

        if(TextUtils.isEmpty(etemail.getText()) && valid==true)
        {
            etemail.setError("Email is Required!");
            valid= false;
        }
        else
        {
            if (!General.isValidEmail(etemail.getText().toString().trim()))
            {
                etemail.setError("Enter Valid Email");
                valid= false;
            }
        }
        if(TextUtils.isEmpty(etaddress.getText()) && valid==true)
        {
            etaddress.setError("Address is Required!");
            valid= false;
        }

        // CNIC is optional: an empty value passes, 12 unmasked characters fail, and 13 or more
        // pass.
        if (!etcnic.getUnMaskedText().isEmpty() && valid==true)
        {
            if(etcnic.getUnMaskedText().length()<13)
            {
                valid= false;
                etcnic.setError("Invalid CNIC");
            }
        }


        return valid;
    }

    /**
     * Closes the soft keyboard attached to the window of the clicked view before the dialog
     * appears.
     */
    private void HideKeyboard(View v)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }

    /**
     * Runs the save off the UI thread. onPreExecute shows the dialog, doInBackground builds and
     * posts the model, and onPostExecute picks an alert from isSuccess and result. The string
     * passed between the steps is the exception text, or "" when nothing threw.
     */
    public class SavePNumberData extends AsyncTask<String, String, String>
    {
        String ErrorMessage="";
        /**
         * isSuccess only means that the request and the reply parsing worked. result then holds
         * the server's "Error" text, which decides success or caution.
         */
        Boolean isSuccess=false;
        String result="";
        public SavePNumberData()
        {
            ErrorMessage="";
        }
        public void onPreExecute()
        {
            dialog.show();
        }

        public String doInBackground(String... params)
        {
            try
            {
                ErrorMessage="";
                PNoModel model=new PNoModel();
                // The server and database names come from the connection selected in General and
                // travel inside the JSON body with the form data.
                ConnectionModel connectionModel =General.connectionModels.get(General.SelectedConnection);
                model.DBName=connectionModel.getDefaultDB();
                model.ServerName=connectionModel.getServerName();
                model.SerialNo= General.SerialNo;
                model.PNumber=etpno.getText().toString().trim();
                model.Name=etname.getText().toString().trim();
                // Mobile and CNIC are sent unmasked, and every field is trimmed.
                model.Mobile=etmobile.getUnMaskedText().trim();
                model.Alcatel=etalcatel.getText().toString().trim();
                model.NumberofFamilyMember=etnumberoffamilymember.getText().toString().trim();
                model.Email=etemail.getText().toString().trim();
                model.Address=etaddress.getText().toString().trim();
                model.CNIC=etcnic.getUnMaskedText().trim();
                model.Designation=etdesignation.getText().toString().trim();
                model.Department=etdepartment.getText().toString().trim();
                model.Alcatel2=etalcatel2.getText().toString().trim();
                // An empty PartyId marks a new registration, while in edit mode the id from the
                // intent targets the existing record.
                if(EditMode==true)
                {
                    model.PartyId=PartyID;
                }
                else
                {
                    model.PartyId="";
                }

                // Gson uses PNoModel's field names as the JSON keys, so renaming a field changes
                // the request the server receives.
                String json = new Gson().toJson(model);
                JSONObject jsonObject = new Service().ExecuteAnyQuery(json, "/Login/SavePNoSignUp");
                // A reply without an "Error" key throws here, and the exception text is reported
                // through ErrorMessage.
                result =jsonObject.getString("Error");
                isSuccess=true;
            }
            catch (Exception ex)
            {
                isSuccess=false;
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }

        public void onPostExecute(String r)
        {
            if(isSuccess)
            {
                // An empty "Error" means the save succeeded. Any other text is shown as a caution,
                // and the form stays open for correction.
                if(result.equals(""))
                {
                    dialog.dismiss();
                    runOnUiThread(new Runnable() {
                        public void run()
                        {
                            AlertDialog alertDialog = new AlertDialog.Builder(NewPNoActivity.this).create();
                            if(EditMode==true)
                            {
                                alertDialog.setTitle("Dear Member!");
                                alertDialog.setMessage("Data Update Successfully.");
                            }
                            else
                            {
                                alertDialog.setTitle("Data Save Successfully");
                                alertDialog.setMessage("Dear Member, Please visit POC accounts office for getting your password, to use this application.");
                            }

                            alertDialog.setIcon(R.drawable.successnew);
                            // The success dialog can only be closed with OK, which also finishes
                            // the activity.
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
                else
                {
                    dialog.dismiss();
                    showAlertDialog(NewPNoActivity.this, "Caution",result, false);
                }
            }
            else
            {
                dialog.dismiss();
                // r is ex.toString(), so it contains the exception class name. For example,
                // "java.net.UnknownHostException: ..." lowercases to a match and shows the generic
                // connection message instead of the raw text.
                if(r.toLowerCase().contains("failed to connect") || r.toLowerCase().contains("filenotfoundexception") || r.toLowerCase().contains("unknownhostexception") )
                {
                    showAlertDialog(NewPNoActivity.this, " Error on Save","Unable to Connect Server, Please Try again", false);
                }
                else
                {
                    showAlertDialog(NewPNoActivity.this, " Error on Save",r, false);

                }
            }
        }
    }

    /**
     * Request body for the save. Fields default to "" so that unset values go out as empty
     * strings, since Gson leaves null fields out.
     */
    public class PNoModel
    {
        public String DBName="",ServerName="",PNumber="",Name="",Mobile="",Alcatel="",NumberofFamilyMember="",Email="",Address="",CNIC="",Designation="",SerialNo="",Alcatel2="",Department="",PartyId="";
    }

    /**
     * Loads the record named by PartyID from /Login/GetPartyDataForEdit and copies the first row
     * of "dt" into the form. It is started from onResume, so it runs on every return to the screen
     * and overwrites any unsaved edits.
     */
    public class GetPartyDataForEdit extends AsyncTask<String, String, String>
    {
        String ErrorMessage="";
        Boolean isSuccess=false;
        String result="";
        JSONArray dt;
        public GetPartyDataForEdit()
        {
            ErrorMessage="";
            dialog.show();
        }
        public void onPreExecute()
        {
            dialog.show();
        }

        public String doInBackground(String... params)
        {
            try
            {
                ErrorMessage="";
                PartyDataForEditModel model=new PartyDataForEditModel();
                ConnectionModel connectionModel =General.connectionModels.get(General.SelectedConnection);
                model.DBName=connectionModel.getDefaultDB();
                model.ServerName=connectionModel.getServerName();
                model.PartyId=PartyID;
                String json = new Gson().toJson(model);
                JSONObject jsonObject = new Service().ExecuteAnyQuery(json, "/Login/GetPartyDataForEdit");
                result =jsonObject.getString("Error");
                // A reply without a "dt" array throws here and is reported like any other failed
                // request.
                dt =jsonObject.getJSONArray("dt");
                isSuccess=true;

            }
            catch (Exception ex)
            {
                isSuccess=false;
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }

        public void onPostExecute(String r)
        {
            if(isSuccess)
            {
                if(result.equals(""))
                {
                    dialog.dismiss();
                    try
                    {
                        // An empty "dt" throws here. The form keeps its current contents and the
                        // error is shown.
                        JSONObject jsonObject = dt.getJSONObject(0);
                        etpno.setText(jsonObject.getString("PartyCode"));
                        etname.setText(jsonObject.getString("PartyName"));
                        etmobile.setText(jsonObject.getString("Mobile"));

                        // org.json's getString turns a JSON null into the text "null". For
                        // Alcatel, Email, Address and ContactDesignation, that text is replaced
                        // with an empty field.
                        if(jsonObject.getString("Alcatel").equals("null"))
                        {
                            etalcatel.setText("");
                        }
                        else
                        {
                            etalcatel.setText(jsonObject.getString("Alcatel"));
                        }

                        etnumberoffamilymember.setText(jsonObject.getString("NumberofFamilyMember"));
                        
                        if(jsonObject.getString("Email").equals("null"))
                        {
                            etemail.setText("");
                        }
                        else
                        {
                            etemail.setText(jsonObject.getString("Email"));
                        }

                        if(jsonObject.getString("Address").equals("null"))
                        {
                            etaddress.setText("");
                        }
                        else
                        {
                            etaddress.setText(jsonObject.getString("Address"));
                        }
                        
                        etcnic.setText(jsonObject.getString("CNIC"));

                        if(jsonObject.getString("ContactDesignation").equals("null"))
                        {
                            etdesignation.setText("");
                        }
                        else
                        {
                            etdesignation.setText(jsonObject.getString("ContactDesignation"));
                        }

                        etdepartment.setText(jsonObject.getString("Department"));
                        etalcatel2.setText(jsonObject.getString("Alcatel2"));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        showAlertDialog(NewPNoActivity.this, "Error", e.getMessage(), false);
                    }
                }
                else
                {
                    dialog.dismiss();
                    showAlertDialog(NewPNoActivity.this, "Caution",result, false);
                }
            }
            else
            {
                dialog.dismiss();
                // Uses the same exception-text matching as SavePNumberData to tell connection
                // failures from other errors.
                if(r.toLowerCase().contains("failed to connect") || r.toLowerCase().contains("filenotfoundexception") || r.toLowerCase().contains("unknownhostexception") )
                {
                    showAlertDialog(NewPNoActivity.this, " Error on Save","Unable to Connect Server, Please Try again", false);
                }
                else
                {
                    showAlertDialog(NewPNoActivity.this, " Error on Save",r, false);

                }
            }
        }
    }

    /**
     * Request body for the reload: the connection details plus the PartyId to fetch.
     */
    public class PartyDataForEditModel
    {
        public String DBName="",ServerName="",PartyId="";
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Only edit mode reloads, so a new registration keeps whatever the user has typed.
        if(EditMode==true)
        {
            new GetPartyDataForEdit().execute();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
    /**
     * Posts to the UI thread, so it can be called from any thread. status only picks the
     * icon, and OK just closes the dialog.
     */
    private void showAlertDialog(final Context context, final String title,final String message,final Boolean status)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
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
