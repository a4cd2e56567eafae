/*
 * Lets a user rate a visit to a location: it loads the location list from the server, takes a
 * visit date and time, seven star ratings and a comment, and posts them back. Each time the screen
 * resumes, GetServingArea fetches locations and wires a search dialog to the location label, and
 * picking one sets ServingAreaID. Each rating bar mirrors its value into a TextView, and
 * SaveFeedback reads those TextViews, the date label and ServingAreaID to build its request. Both
 * tasks share one progress dialog, shown before each request and dismissed after it.
 */
package com.edu.pocapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity {
    TextView tvlocation;
    TextView tvvisitdate;
    TextView tvfoodqualityrating;
    TextView tvservicequalityrating;
    TextView tvcleanlinessrating;
    TextView tvorderaccuaracyrating;
    TextView tvspeedofservicerating;
    TextView tvvaluerating;
    TextView tvoverallexperiencerating;
    MaterialRatingBar mrbfoodquality;
    MaterialRatingBar mrbservicequality;
    MaterialRatingBar mrbcleanliness;
    MaterialRatingBar mrborderaccuaracy;
    MaterialRatingBar mrbspeedofservice;
    MaterialRatingBar mrbvalue;
    MaterialRatingBar mrboverallexperience;
    EditText etcomments;
    Button btnsave;
    Vibrator vibe;
    /**
     * Rebuilt from scratch on every successful location load, so a reload replaces the entries
     * rather than appending to them.
     */
    ArrayList<ListModelForSingleSelect> arraylistOfServingArea = new ArrayList<>();
    /**
     * Created only after a successful load, at the same moment the location label gets its click
     * listener.
     */
    SpinnerDialog singleSelectDailogServingArea;
    /**
     * Reset to the present moment each time the picker opens, then changed by the chosen date and
     * time.
     */
    Calendar date;
    String ServingAreaTitle = "";
    /**
     * Empty until a location is picked from the search dialog; ValidateFields blocks saving while
     * it is empty.
     */
    String ServingAreaID = "";
    /**
     * One progress dialog shared by both network tasks; it cannot be closed by the back key or by
     * outside taps.
     */
    private ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        try {
            dialog = new ProgressDialog(this);
            dialog.setMessage("please wait...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            tvlocation = findViewById(R.id.tvlocation);
            tvvisitdate = findViewById(R.id.tvvisitdate);
            mrbfoodquality = findViewById(R.id.mrbfoodquality);
            mrbservicequality = findViewById(R.id.mrbservicequality);
            mrbcleanliness = findViewById(R.id.mrbcleanliness);
            mrborderaccuaracy = findViewById(R.id.mrborderaccuaracy);
            mrbspeedofservice = findViewById(R.id.mrbspeedofservice);
            mrbvalue = findViewById(R.id.mrbvalue);
            mrboverallexperience = findViewById(R.id.mrboverallexperience);
            etcomments = findViewById(R.id.etcomments);
            btnsave = findViewById(R.id.btnsave);


            tvfoodqualityrating = findViewById(R.id.tvfoodqualityrating);
            tvservicequalityrating = findViewById(R.id.tvservicequalityrating);
            tvcleanlinessrating = findViewById(R.id.tvcleanlinessrating);
            tvorderaccuaracyrating = findViewById(R.id.tvorderaccuaracyrating);
            tvspeedofservicerating = findViewById(R.id.tvspeedofservicerating);
            tvvaluerating = findViewById(R.id.tvvaluerating);
            tvoverallexperiencerating = findViewById(R.id.tvoverallexperiencerating);


            // The rating TextViews are what SaveFeedback sends, so each listener keeps one in step
            // with its bar; String.valueOf on a float gives text such as 3.5 or 4.0.
            mrbfoodquality.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                    tvfoodqualityrating.setText(String.valueOf(rating));
                }
            });

            mrbservicequality.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                    tvservicequalityrating.setText(String.valueOf(rating));
                }
            });

            mrbcleanliness.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                    tvcleanlinessrating.setText(String.valueOf(rating));
                }
            });
            mrborderaccuaracy.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                    tvorderaccuaracyrating.setText(String.valueOf(rating));
                }
            });
            mrbspeedofservice.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                    tvspeedofservicerating.setText(String.valueOf(rating));
                }
            });
            mrbvalue.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                    tvvaluerating.setText(String.valueOf(rating));
                }
            });
            mrboverallexperience.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                    tvoverallexperiencerating.setText(String.valueOf(rating));
                }
            });


            // Tapping the date label opens the date picker, which then opens the time picker.
            tvvisitdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showDateTimePicker();
                }
            });
            // Hides the keyboard and vibrates for 60 ms before validating, then asks for
            // confirmation before anything is sent.
            btnsave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HideKeyboard(view);
                    vibe.vibrate(60);
                    if (ValidateFields()) {
                        // One listener serves both buttons; only the positive button starts the
                        // save, so No just closes the dialog.
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    new SaveFeedback().execute();
                                }
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
                        builder.setMessage("Are you sure to Save?").setPositiveButton("Yes",
                                dialogClickListener).setNegativeButton("No", dialogClickListener).show();
                    }
                }
            });
        } catch (Exception ex) {
            // Any exception during view lookup or listener setup is reported in an alert with its
            // message.
            showAlertDialog(FeedbackActivity.this, "Error on Create ", ex.getMessage(), false);
        }
    }


    /**
     * Checks the location first and the visit date only if that passed, so one tap reports at most
     * one problem: an alert for the location, or an error mark on the date label.
     */
    private boolean ValidateFields() {
        boolean proceed = true;
        if (TextUtils.isEmpty(ServingAreaID)) {
            showAlertDialog(FeedbackActivity.this, "Caution", "Please Select Location you visited", false);
            proceed = false;
        }
        if (TextUtils.isEmpty(tvvisitdate.getText()) && proceed) {
            tvvisitdate.setError("Visit Date is Required!");
            proceed = false;
        }
        return proceed;
    }

    private void HideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the tapped view's window token to close the soft keyboard open in that window.
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AsyncTask has to be started from the UI thread; doing this on every resume reloads the
        // location list each time the screen comes back to the front.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new GetServingArea().execute();
            }
        });
    }

    /**
     * Wraps dialog creation in runOnUiThread so callers on any thread can use it; status picks the
     * success or fail icon, and the OK button only closes the dialog.
     */
    private void showAlertDialog(final Context context, final String title, final String message, final Boolean status) {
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void showDateTimePicker() {
        try {
            // currentDate only seeds both pickers with today's date and the present time.
            final Calendar currentDate = Calendar.getInstance();
            date = Calendar.getInstance();
            new DatePickerDialog(FeedbackActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {

                    // The picker's month is zero-based, as Calendar expects; the hour and minute
                    // still hold the present time until the time picker sets them.
                    date.set(year, monthOfYear, dayOfMonth);
                    // The false argument shows a 12-hour clock; if this picker is dismissed
                    // without a time, the label is not updated.
                    new TimePickerDialog(FeedbackActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            date.set(Calendar.MINUTE, minute);
                            updateLabelVisitDate();
                        }
                    }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
                }
            }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                    currentDate.get(Calendar.DAY_OF_MONTH)).show();
        } catch (Exception ex) {
            showAlertDialog(FeedbackActivity.this, "Error on showDateTimePicker ", ex.getMessage(), false);
        }
    }

    private void updateLabelVisitDate() {
        // The label uses a 24-hour clock, so 2:30 PM in the picker becomes 14:30; this text is
        // what ValidateFields checks and SaveFeedback sends as VisitDate.
        String myFormat = "dd-MMM-yyyy HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvvisitdate.setText(sdf.format(date.getTime()));
    }

    /**
     * Fetches the locations for the current connection and, on success, fills the location search
     * dialog.
     */
    public class GetServingArea extends AsyncTask<String, String, String> {
        Boolean isSuccess = false;
        String ErrorMessage = "";
        String result = "";
        JSONArray dataTable;

        public GetServingArea() {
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
                Service s = new Service();
                ServingAreaModel model = new ServingAreaModel();
                // Connection details come from the entry at General.SelectedConnection; a null
                // list or a bad index throws and ends in the failure path.
                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);
                model.DBName = connectionModel.getDefaultDB();
                model.ServerName = connectionModel.getServerName();
                String data = new Gson().toJson(model);
                JSONObject jsonObj = s.ExecuteAnyQuery(data, "/Product/GetServingArea");
                // Error carries a server-side message and dt the rows; if either key is missing
                // the getter throws, so isSuccess stays false.
                result = jsonObj.getString("Error");
                dataTable = jsonObj.getJSONArray("dt");
                isSuccess = true;
            } catch (Exception ex) {
                isSuccess = false;
                // toString keeps the exception class name in front of the message, which is what
                // lets onPostExecute match names such as UnknownHostException.
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String msg) {
            // The progress dialog is closed first, whatever the outcome.
            dialog.dismiss();
            if (isSuccess) {
                // An empty Error string means the server accepted the request; anything else is
                // shown to the user as a caution.
                if (result.equals("")) {
                    if (dataTable != null) {
                        try {
                            arraylistOfServingArea = new ArrayList<ListModelForSingleSelect>();
                            for (int j = 0; j < dataTable.length(); j++) {
                                JSONObject json_data = dataTable.getJSONObject(j);
                                ListModelForSingleSelect ServingArea = new ListModelForSingleSelect();
                                // Each row must have ServingAreaID and ServingAreaTitle; a row
                                // lacking either throws, and the catch below shows an alert before
                                // the dialog is built.
                                ServingArea.ID = json_data.getString("ServingAreaID");
                                ServingArea.Name = json_data.getString("ServingAreaTitle");
                                arraylistOfServingArea.add(ServingArea);
                            }
                            singleSelectDailogServingArea = new SpinnerDialog(FeedbackActivity.this, arraylistOfServingArea, "Location Search");
                            // Picking an entry stores its ID and title and shows the title in the
                            // location label.
                            singleSelectDailogServingArea.bindOnSpinerListener(new OnSpinerItemClick() {
                                @Override
                                public void onClick(ListModelForSingleSelect data) {
                                    ServingAreaID = data.ID;
                                    ServingAreaTitle = data.Name;
                                    tvlocation.setText(data.Name);
                                }
                            });
                            // The listener that opens the search is attached here, after the list
                            // exists.
                            tvlocation.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    singleSelectDailogServingArea.showSpinerDialog();
                                }
                            });

                        } catch (Exception ex) {
                            showAlertDialog(FeedbackActivity.this, "Error", ex.getMessage(), false);
                        }
                    }
                } else {
                    showAlertDialog(FeedbackActivity.this, "Caution", result, false);
                }
            } else {
                // Lower-casing lets the three substrings match exception names and messages in any
                // case; a match shows a generic connection message, otherwise the raw text is
                // shown.
                if (msg.toLowerCase().contains("failed to connect") || msg.toLowerCase().contains("filenotfoundexception") || msg.toLowerCase().contains("unknownhostexception"))
                    showAlertDialog(FeedbackActivity.this, " Error on GetServingArea", "Unable to Connect Server, Please Try again", false);
                else
                    showAlertDialog(FeedbackActivity.this, " Error on GetServingArea", msg, false);
            }
        }
    }

    /**
     * Serialized by Gson into the request body, so the field names become the JSON keys the
     * endpoint receives.
     */
    public class ServingAreaModel {
        public String DBName = "";
        public String ServerName = "";
    }

    /**
     * Sends the completed feedback to the server and closes the screen once the server answers.
     */
    public class SaveFeedback extends AsyncTask<String, String, String> {
        Boolean isSuccess = false;
        String ErrorMessage = "";
        String result = "";

        public SaveFeedback() {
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
                Service s = new Service();
                FeedbackModel model = new FeedbackModel();
                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);
                model.DBName = connectionModel.getDefaultDB();
                model.ServerName = connectionModel.getServerName();
                model.ServingAreaID = ServingAreaID;
                model.VisitDate = tvvisitdate.getText().toString();
                // Ratings are read from the labels, not the bars, so each one goes as text such as
                // 4.0.
                model.FoodQuality = tvfoodqualityrating.getText().toString();
                model.ServiceQuality = tvservicequalityrating.getText().toString();
                model.Cleanliness = tvcleanlinessrating.getText().toString();
                model.OrderAccuracy = tvorderaccuaracyrating.getText().toString();
                model.SpeedofService = tvspeedofservicerating.getText().toString();
                model.Value = tvvaluerating.getText().toString();
                model.OverAllExperience = tvoverallexperiencerating.getText().toString();
                // An empty comment box is sent as an empty string.
                if (!TextUtils.isEmpty(etcomments.getText()))
                    model.Comments = etcomments.getText().toString();
                else
                    model.Comments = "";
                // PartyID comes from the first login entry; an empty or null list throws and takes
                // the failure path.
                model.PartyID = General.arrayListLogin.get(0).PartyId;
                String data = new Gson().toJson(model);
                JSONObject jsonObj = s.ExecuteAnyQuery(data, "/Product/SaveFeedback");
                result = jsonObj.getString("Error");
                isSuccess = true;
            } catch (Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String msg) {
            if (isSuccess) {
                if (result.equals("")) {
                    // On success the snackbar shows while the progress dialog stays up; two
                    // seconds later both the dialog and the screen close.
                    Snackbar.make(findViewById(android.R.id.content), "Feedback Save Successfully", Snackbar.LENGTH_LONG).setActionTextColor(Color.WHITE).show();
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            finish();
                        }
                    }, 2000);
                } else {
                    // A server-side error shows a caution that only OK can close, and OK also
                    // closes the screen.
                    dialog.dismiss();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            AlertDialog alertDialog = new AlertDialog.Builder(FeedbackActivity.this).create();
                            alertDialog.setTitle("Caution");
                            alertDialog.setMessage(result);
                            alertDialog.setIcon(R.drawable.fail);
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
            } else {
                // Exceptions from the request leave the screen open so the user can try again;
                // connection failures get a generic message, as in GetServingArea.
                dialog.dismiss();
                if (msg.toLowerCase().contains("failed to connect") || msg.toLowerCase().contains("filenotfoundexception") || msg.toLowerCase().contains("unknownhostexception"))
                    showAlertDialog(FeedbackActivity.this, " Error on GetServingArea", "Unable to Connect Server, Please Try again", false);
                else
                    showAlertDialog(FeedbackActivity.this, " Error on GetServingArea", msg, false);
            }
        }
    }

    /**
     * Gson turns these fields into the JSON keys of the save request; every value is a string,
     * including the ratings and the date text.
     */
    public class FeedbackModel {
        public String DBName = "";
        public String ServerName = "";
        public String ServingAreaID = "";
        public String VisitDate = "";
        public String FoodQuality = "";
        public String ServiceQuality = "";
        public String Cleanliness = "";
        public String OrderAccuracy = "";
        public String SpeedofService = "";
        public String Value = "";
        public String OverAllExperience = "";
        public String Comments = "";
        public String PartyID = "";
    }

}
