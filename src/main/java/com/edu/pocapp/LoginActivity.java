/*
 * Runs the sign-in screen. On every resume it reads the login mode and server address from shared
 * preferences, then checks the network, probes the server and loads the list of database
 * connections into a spinner. Sign-in checks the name or P No and the password, probes the server
 * again and posts the credentials. The reply either routes to the dashboard, the change-password
 * screen or the profile check, or starts downloading a newer APK and then launches the installer
 * once the download finishes. All screens share state through General's static fields, chiefly
 * connectionModels, SelectedConnection, LoginType, CurrentServer, SerialNo and arrayListLogin, and
 * the background tasks pass results back to the UI thread through fields of this activity.
 */
package com.edu.pocapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    TextInputLayout inputLayoutName,inputLayoutPassword,input_layout_pno;
    EditText inputName,inputPassword,input_pno;
    Button btnSignUp,btn_newpno;
    private DrawerLayout dl;
    private NavigationView nv;
    /**
     * Request code for the settings screen, checked in onActivityResult. It has the same value as
     * REQUEST_PERMISSION_PHONE_STATE, but the two never clash because activity results and
     * permission results arrive through different callbacks.
     */
    public static final int REQUEST_SETTINGS = 1;
    SharedPreferences sharedPrefs;
    Spinner sp_database;
    ImageButton btn_referesh;
    TextView tvDatabase,tvVersion;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * One progress dialog shared by the server probe and by every AsyncTask below.
     * Check_Internet_And_Server_And_Start_Loading and each onPreExecute show it, and each
     * onPostExecute removes it; Remove_Progress_Bar checks isShowing, so extra dismiss calls do
     * nothing.
     */
    TransparentProgressDialog Progress_Bar;
    private final int REQUEST_PERMISSION_PHONE_STATE = 1;
    /**
     * isWebServerPresent is written by the probe thread in
     * Check_Internet_And_Server_And_Start_Loading and read in that thread's finally block.
     */
    Boolean isInternetPresent = false,isWebServerPresent = false;
    /**
     * Both are set by CheckLogin. OnlineVersion takes the first row's AppVersion when it differs
     * from General.MyVersion, and DownloadURL takes the APKURL of the last row read. startDownload
     * and onComplete each build the APK file name from OnlineVersion, so it must not change
     * between the two.
     */
    String OnlineVersion = "",DownloadURL = "";
    private DownloadManager mgr = null;
    /**
     * Holds the id returned by DownloadManager.enqueue; it stays at -1 until a download has been
     * queued.
     */
    private long lastDownload = -1L;
    /**
     * Set by CheckLogin when any returned row has Reset equal to "1", and cleared at the start of
     * each login attempt. CheckProfileUpdated reads it later to choose between the change-password
     * screen and the dashboard.
     */
    boolean ResetPassword = false;
    AppCompatButton btn_forgotpassword;
    /**
     * Trimmed P No from the forgot-password dialog, kept in a field because
     * CheckEmailForForgotpassword reads it on its worker thread.
     */
    String PNoForForgot = "";

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // The whole setup runs in one try block, so a failure at any step stops the rest of the
        // wiring and shows the message in an alert instead.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        try {
            tvVersion = findViewById(R.id.tvVersion);
            tvDatabase = findViewById(R.id.tvDatabase);
            tvVersion.setText(" Version:" + General.MyVersion);
            input_layout_pno = findViewById(R.id.input_layout_pno);
            inputLayoutName = findViewById(R.id.input_layout_name);
            inputLayoutPassword = findViewById(R.id.input_layout_password);
            inputName = findViewById(R.id.input_name);
            inputPassword = findViewById(R.id.input_password);
            btnSignUp = findViewById(R.id.btn_signup);
            btn_newpno = findViewById(R.id.btn_newpno);
            btn_forgotpassword = findViewById(R.id.btn_forgotpassword);
            // Only the name and password fields get live validation; the P No field is checked
            // only when sign-in is pressed.
            inputName.addTextChangedListener(new MyTextWatcher(inputName));
            inputPassword.addTextChangedListener(new MyTextWatcher(inputPassword));
            input_pno = findViewById(R.id.input_pno);
            Progress_Bar = new TransparentProgressDialog(this, R.drawable.redwaitps);
            dl = findViewById(R.id.dl_login);
            // syncState makes the toolbar's drawer icon match the drawer's current closed state.
            // Home taps reach the toggle through onOptionsItemSelected.
            drawerToggle = new ActionBarDrawerToggle(this, dl, R.string.Open, R.string.Close);
            dl.addDrawerListener(drawerToggle);
            drawerToggle.syncState();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            nv = findViewById(R.id.nv_login);
            // A null tint list keeps the menu icons in their own colours instead of the theme
            // tint.
            nv.setItemIconTintList(null);
            sp_database = findViewById(R.id.sp_database);
            // The database picker stays hidden until LoadDatabaseName receives more than one
            // connection.
            sp_database.setVisibility(View.GONE);
            tvDatabase.setVisibility(View.GONE);
            btn_referesh = findViewById(R.id.btn_referesh);
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // The download-complete receiver is registered here for the activity's lifetime and
            // unregistered in onDestroy; the two calls must stay paired.
            registerReceiver(onComplete, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            btn_referesh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoadDatabaseNames();
                }
            });
            // Clears any earlier connection list, so ValidateLoginDetails refuses to sign in until
            // LoadDatabaseName fills it again. Index 0 is the default selection.
            General.connectionModels = new ArrayList<ConnectionModel>();
            General.SelectedConnection = 0;

            nv.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.action_exit:
                            onBackPressed();
                            break;
                        // Opens the settings screen only after a password prompt. The result comes
                        // back through onActivityResult with REQUEST_SETTINGS.
                        case R.id.login_settings:
                            final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                            final EditText edittext = new EditText(getApplicationContext());
                            builder.setMessage("Please Enter Password");
                            builder.setTitle("Password");
                            edittext.setInputType (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            edittext.setTextColor(Color.BLACK);
                            builder.setView(edittext);
                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only an exact match with the fixed string opens the
                                    // settings; any other input shows a toast and the dialog
                                    // closes.
                                    if (edittext.getText().toString().equals("bismillah")) {
                                        Intent i = new Intent(LoginActivity.this, SettingsPref.class);
                                        startActivityForResult(i, REQUEST_SETTINGS);

                                    } else {
                                        Toast.makeText(getApplicationContext(), "Wrong password", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();
                            break;
                    }
                    return true;
                }
            });
            btn_newpno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LoginActivity.this, NewPNoActivity.class);
                    startActivity(intent);
                }
            });
            btnSignUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The storage permission request runs on every sign-in tap. If no device id
                    // has been captured yet, this tap only asks for the phone-state permission and
                    // does not sign in, so the user must tap again once General.SerialNo is set.
                    RequestStoragePermission();
                    if (General.SerialNo.equals("")) {
                        CheckPhoneStatePermission();
                    } else {
                        ValidateLoginDetails(false);
                    }

                }
            });
            inputPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The && binds before the ||, so this fires for a non-null Enter key event or
                    // for IME_ACTION_DONE, with or without an event.
                    if (event != null &&
                            (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        btnSignUp.performClick();
                        // Returning false lets the editor go on with its default handling after
                        // sign-in is triggered.
                        return false;
                    }
                    return false;
                }
            });
            btn_forgotpassword.setOnClickListener(v -> {
                final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                final EditText edittext = new EditText(LoginActivity.this);
                builder.setMessage("Enter Your P No");
                builder.setTitle("");
                builder.setView(edittext);
                builder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        if (edittext.getText().toString().trim().isEmpty()) {
                            edittext.setError(getString(R.string.err_msg_name));
                            requestFocus(edittext);
                            return;
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                // The positive button's listener is replaced after show() so that an empty entry
                // keeps the dialog open with an error, instead of the dialog closing by itself as
                // it does after a normal button click.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String txt = edittext.getText().toString();
                        if (txt.trim().isEmpty()) {
                            edittext.setError("Enter your P No.");
                            requestFocus(edittext);
                        } else {
                          PNoForForgot = txt.trim();
                            dialog.dismiss();
                            // The request uses whatever General.SelectedConnection holds at this
                            // moment: 0 after onCreate, or the spinner choice from the last
                            // sign-in attempt.
                            new CheckEmailForForgotpassword().execute();
                        }
                    }
                });
            });
            // Running this on creation means General.SerialNo is usually set before the first
            // sign-in tap, if the permission is already granted.
            CheckPhoneStatePermission();
        } catch (Exception ex) {
            showAlertDialog(LoginActivity.this, "Error on Create", ex.getMessage(), false);
        }
    }
    /**
     * On API 30 and above, opens the system all-files-access screen for this package when that
     * access is missing. Older versions ask for WRITE_EXTERNAL_STORAGE at runtime. Any exception
     * is swallowed, so sign-in continues either way.
     */
    private void RequestStoragePermission(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    Uri uri = Uri.fromParts("package", this.getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            } else {
                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 12);
            }
        }catch (Exception ex){

        }
    }

    /**
     * Validates only the identity field that the current LoginType shows, then the password, and
     * then makes sure connections have been loaded. The flag passes through to choose between
     * reloading the database names and signing in.
     */
    private void ValidateLoginDetails(boolean loaddatabase) {
       if(General.LoginType.equals("Loginbased")){
           if (!validateName()) {
               return;
           }
       }else{
           if (!validatePnumber()) {
               return;
           }
       }
        if (!validatePassword()) {
            return;
        }

        // An empty list means LoadDatabaseName has not succeeded yet, and CheckLogin would
        // otherwise fail on get(SelectedConnection).
        if(General.connectionModels.size() == 0){
            showAlertDialog(LoginActivity.this, "Login", "Unable to Connect Server, please click the refresh icon", false);
            return;
        }
        try {
            // An ArrayAdapter's item id is its position, so the selected id is the index into
            // General.connectionModels. The spinner's order must therefore stay in step with that
            // list, which LoadDatabaseName builds in the same loop.
            General.SelectedConnection = Integer.parseInt(String.valueOf(sp_database.getSelectedItemId()));
            Check_Internet_And_Server_And_Start_Loading(loaddatabase);
        } catch (Exception ex) {
            showAlertDialog(LoginActivity.this, "Error on Verify UserName Password ", ex.getMessage(), false);
        }
    }

    /**
     * First checks local connectivity on the UI thread, then probes the server on a plain thread
     * because the HTTP call may not run on the main thread. Only after the probe succeeds does it
     * start LoadDatabaseName (fordbname true) or CheckLogin (false) back on the UI thread.
     */
    private void Check_Internet_And_Server_And_Start_Loading(final boolean fordbname) {
        isInternetPresent = new InternetConnectionDetector(getApplicationContext()).isConnectingToInternet();
        if (isInternetPresent) {
            General.AllowAccess = true;
            // The progress bar is shown before the probe. On success, the task started below shows
            // it again in onPreExecute and removes it in onPostExecute.
            Show_Progress_Bar();
            Thread t = new Thread() {

                @Override
                public void run() {
                    try {
                        isWebServerPresent = isURLReachable(LoginActivity.this);
                    } finally {
                        // The check sits in finally, so the outcome is decided even if the probe
                        // throws. In that case isWebServerPresent keeps whatever value it held
                        // before.
                        if (isWebServerPresent) {
                            General.AllowAccess = true;
                            // The AsyncTasks are created and started on the UI thread, which their
                            // onPreExecute and onPostExecute callbacks need.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (fordbname) {
                                        new LoadDatabaseName().execute();
                                    } else {
                                        new CheckLogin().execute();
                                    }

                                }
                            });
                        } else {
                            // When the probe fails, isURLReachable has already queued the
                            // server-down alert, so only the progress bar needs clearing here.
                            Remove_Progress_Bar();
                        }
                    }
                }
            };
            t.start();
        } else {
            // No network: AllowAccess is cleared and neither task runs.
            General.AllowAccess = false;
            showAlertDialog(LoginActivity.this, getResources().getString(R.string.InternetConncetion), getResources().getString(R.string.InternetConncetionMsg), false);
        }
    }
    /**
     * Sends a GET to General.CurrentServer plus "/weatherforecast" with a 10 second connect
     * timeout. A 200 or 401 reply counts as reachable. Any other code, or any failure to build or
     * open the connection, clears General.AllowAccess, queues the server-down alert and returns
     * false. It also returns false without an alert when there is no active, connected network.
     */
    public boolean isURLReachable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        Boolean result = false;
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            try {
                String url = General.CurrentServer + "/weatherforecast";
                HttpURLConnection urlc = (HttpURLConnection) (new URL(url).openConnection());
                urlc.setConnectTimeout(10000);
                urlc.connect();
                try {
                    // A 401 still proves the server answered, so it counts as up, the same as a
                    // 200.
                    if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK || urlc.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        return true;
                    } else {
                        General.AllowAccess = false;
                        // showAlertDialog posts its work to the UI thread, which lets this
                        // worker-thread call show a dialog. Passing result, which is false here,
                        // selects the failure icon.
                        showAlertDialog(LoginActivity.this, getResources().getString(R.string.ServerDownHeading), getResources().getString(R.string.ServerDownTitle), result);
                        return false;
                    }
                } catch (Exception ex) {
                    return false;
                }

            } catch (MalformedURLException e1) {
                General.AllowAccess = false;
                showAlertDialog(LoginActivity.this, getResources().getString(R.string.ServerDownHeading), getResources().getString(R.string.ServerDownTitle), result);
                return false;
            } catch (IOException e) {
                General.AllowAccess = false;
                showAlertDialog(LoginActivity.this, getResources().getString(R.string.ServerDownHeading), getResources().getString(R.string.ServerDownTitle), result);
                return false;
            } catch (Exception ex) {
                General.AllowAccess = false;
                showAlertDialog(LoginActivity.this, getResources().getString(R.string.ServerDownHeading), getResources().getString(R.string.ServerDownTitle), result);
                return false;
            }
        }
        return false;
    }

    /**
     * Queues the APK download to the public Downloads folder as "POCV" + OnlineVersion + ".apk".
     * For example, OnlineVersion "1.5" gives POCV1.5.apk. Sign-in is disabled meanwhile.
     * downloadStart is set to true only after enqueue succeeds, and onComplete launches the
     * installer only when it is true.
     */
    public void startDownload() {
        downloadStart = false;
        btnSignUp.setEnabled(false);
        try {
            Uri uri = Uri.parse(DownloadURL);
            // Creates the Downloads folder if it is absent, so the request's destination exists.
            Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).mkdirs();
            // Mobile data is allowed but roaming is not, so a roaming device waits to download
            // until it leaves roaming.
            lastDownload =
                    mgr.enqueue(new DownloadManager.Request(uri)
                            .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                            .setAllowedOverRoaming(false).setTitle("POC")
                            .setDescription("App is downloading.")
                            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                                    "POCV" + OnlineVersion + ".apk"));
            findViewById(R.id.query).setEnabled(true);
            downloadStart = true;
            btnSignUp.setText("New Version is Downloading...");
        } catch (Exception ex) {
            showAlertDialog(LoginActivity.this, "Error on Start download", ex.getMessage(), false);
        }
    }  boolean downloadStart = false;
    /**
     * Runs for each download-complete broadcast. It rebuilds the same file path that startDownload
     * chose and opens the package installer. The downloaded id is not read here; the downloadStart
     * flag decides whether the installer is actually started.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            try {
                btnSignUp.setText("New Version Download Complete");
                Toast.makeText(getApplicationContext(), "New Version of POC App Downloading Complete", Toast.LENGTH_LONG).show();
                final File toInstall = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).getPath(), "POCV" + OnlineVersion + ".apk");
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    // set the image in the imageview
                    final ImageView input = new ImageView(LoginActivity.this);
                    input.setImageResource(R.drawable.permissionimage);
                    // The explanation dialog offers two ways forward: OK starts the installer at
                    // once, or the delayed runnable below starts it after 3 seconds if the dialog
                    // is still showing.
                    final AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this)
                            .setMessage("Allow Permission to install POC Ap")//specify message
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (downloadStart) {
                                        btnSignUp.setText("install New Version");
                                        // The authority string must match the provider declared
                                        // for this app, or getUriForFile throws and the catch
                                        // shows the error.
                                        Uri apkUri = FileProvider.getUriForFile(Objects.requireNonNull(getApplicationContext()), "com.edu.pocapp.provider", toInstall);
                                        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                                        intent.setData(apkUri);
                                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        startActivity(intent);
                                    }
                                }
                            })
                            .setView(input)
                            .create();
                    dialog.show();
                    // Auto-continues after 3000 ms. The isShowing check keeps the installer from
                    // being started twice when OK was already pressed. Only this path finishes the
                    // activity.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!dialog.isShowing()) return; // OK has already started the installer
                            dialog.dismiss();
                            if (downloadStart) {
                                btnSignUp.setText("install New Version");
                                Uri apkUri = FileProvider.getUriForFile(Objects.requireNonNull(getApplicationContext()), "com.edu.pocapp.provider", toInstall);
                                Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                                intent.setData(apkUri);
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }, 3000);
                } else {
                    btnSignUp.setText("install New Version");
                    // Below API 24, the installer receives a plain file URI with the APK MIME
                    // type. NEW_TASK starts it in its own task before this activity finishes.
                    Uri fileURI = Uri.fromFile(toInstall);
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(fileURI, "application/vnd.android.package-archive");
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(installIntent);
                    finish();
                }

            } catch (Exception ex) {
                showAlertDialog(LoginActivity.this, "Error onComplete download", ex.getMessage(), false);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Settings are reloaded whatever resultCode is, so values saved before the user backed out
        // still take effect.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SETTINGS:
                try {
                    Load_Settings();
                } catch (Exception ex) {
                    showAlertDialog(LoginActivity.this, "Error onActivityResult", ex.getMessage(), false);
                }
                break;

        }
    }


    /**
     * When the phone-state permission is missing, this only asks for it (with an explanation first
     * if the system advises one), and General.SerialNo is left unchanged. When it is granted,
     * SerialNo is filled: ANDROID_ID above API 26, the telephony device id on API 26 and below.
     * For example, API 26 takes the device-id branch and API 28 takes ANDROID_ID.
     */
    private void CheckPhoneStatePermission() {

        if (ContextCompat.checkSelfPermission(LoginActivity.this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this,
                    Manifest.permission.READ_PHONE_STATE)) {
                showExplanation("Permission Needed", "Please Allow Permission to use this App", Manifest.permission.READ_PHONE_STATE, REQUEST_PERMISSION_PHONE_STATE);
            } else {
                requestPermission(Manifest.permission.READ_PHONE_STATE, REQUEST_PERMISSION_PHONE_STATE);
            }
        } else {
            TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                General.SerialNo = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                General.SerialNo = telephonyManager.getDeviceId();
            }
        }
    }

    /**
     * Shows the explanation first; the permission request only happens when the user taps OK.
     */
    private void showExplanation(String title, String message, final String permission, final int permissionRequestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        requestPermission(permission, permissionRequestCode);
                    }
                });
        builder.create().show();
    }
    private void requestPermission(String permissionName, int permissionRequestCode) {
        ActivityCompat.requestPermissions(LoginActivity.this,
                new String[]{permissionName}, permissionRequestCode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle consume home-button taps so the drawer opens and closes; other
        // items go to the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds and shows the dialog inside runOnUiThread, so worker threads such as the server probe
     * can call it. status picks the success or failure icon; every caller in this activity passes
     * false.
     */
    private void showAlertDialog(Context context, String title, String message, Boolean status) {
        final Context fcontext = context;
        final String ftitle = title, fmessage = message;
        final Boolean fstatus = status;
        Runnable proc = new Runnable() {
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(fcontext).create();
                alertDialog.setTitle(ftitle);
                alertDialog.setMessage(fmessage);
                alertDialog.setIcon((fstatus) ? R.drawable.successnew : R.drawable.fail);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.show();
            }
        };

        this.runOnUiThread(proc);
    }

    /**
     * Keeps the screen on while the bar is up. The flag is not cleared in Remove_Progress_Bar, so
     * it stays set for the activity's lifetime.
     */
    private void Show_Progress_Bar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Progress_Bar.show();
    }

    private void Remove_Progress_Bar() {
        if (Progress_Bar.isShowing()) {
            Progress_Bar.dismiss();
        }
    }
    private boolean validateName() {
        if (inputName.getText().toString().trim().isEmpty()) {
            inputLayoutName.setError(getString(R.string.err_msg_name));
            requestFocus(inputName);
            return false;
        } else {
            inputLayoutName.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validatePnumber() {
        if (input_pno.getText().toString().trim().isEmpty()) {
            input_layout_pno.setError(getString(R.string.err_msg_name));
            requestFocus(input_pno);
            return false;
        } else {
            input_layout_pno.setErrorEnabled(false);
        }
        return true;
    }
    /**
     * The keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * An input made only of spaces fails, because the text is trimmed before the empty check. A
     * non-empty value clears the error area entirely rather than just its text.
     */
    private boolean validatePassword() {
        if (inputPassword.getText().toString().trim().isEmpty()) {
            inputLayoutPassword.setError(getString(R.string.err_msg_password));
            requestFocus(inputPassword);
            return false;
        } else {
            inputLayoutPassword.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Asks for confirmation before leaving; the drawer's exit item also comes through here. Only
     * Yes runs the default back behaviour, and the dialog cannot be cancelled by tapping outside
     * it.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        LoginActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * One watcher class serves both fields and picks the check by the watched view's id, so each
     * keystroke re-runs validateName or validatePassword and clears or sets the error at once.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.input_name:
                    validateName();
                    break;
                case R.id.input_password:
                    validatePassword();
                    break;
            }
        }
    }

    /**
     * Same path as sign-in but with fordbname true: connectivity check, server probe, then
     * LoadDatabaseName.
     */
    private void LoadDatabaseNames() {
        Check_Internet_And_Server_And_Start_Loading(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        // Every return to this screen rereads the login mode, refreshes the layout and reloads the
        // connection list, so changes made in settings take effect here.
        super.onResume();
        try {
            CheckLoginType();
            LoadDatabaseNames();
        } catch (Exception ex) {
            showAlertDialog(LoginActivity.this, "Error onResume", ex.getMessage(), false);
        }
    }
    /**
     * An empty stored login type is first saved as "Pnobased", so a new install starts in P No
     * mode. Any stored value other than "Loginbased" also shows the P No layout.
     */
    private void CheckLoginType(){
        if (sharedPrefs.getString("pref_LoginType","").equals("")){
            SharedPreferences.Editor prefEditor = sharedPrefs.edit();
            prefEditor.putString("pref_LoginType", "Pnobased");
            prefEditor.apply();
            General.LoginType = sharedPrefs.getString("pref_LoginType","");
            SetTitles();
        }else{
            General.LoginType = sharedPrefs.getString("pref_LoginType","");
        }
        SetTitles();

    }
    /**
     * Shows the user-name field, or the P No field with its new-P-No and forgot-password buttons,
     * to match General.LoginType. Then it either loads the saved server address into
     * General.CurrentServer or, when none is saved, stores the current default so the settings
     * screen starts with it.
     */
    private void SetTitles(){
        if(General.LoginType.equals("Loginbased")){
            inputLayoutName.setVisibility(View.VISIBLE);
            input_layout_pno.setVisibility(View.GONE);
            btn_newpno.setVisibility(View.GONE);
            btn_forgotpassword.setVisibility(View.GONE);
        }else{
            inputLayoutName.setVisibility(View.GONE);
            input_layout_pno.setVisibility(View.VISIBLE);
            btn_newpno.setVisibility(View.VISIBLE);
            btn_forgotpassword.setVisibility(View.VISIBLE);
        }
        if (!sharedPrefs.getString("pref_ServerAddress","").equals("")){
          Load_Settings();
        }else{
            SharedPreferences.Editor prefEditor = sharedPrefs.edit();
            prefEditor.putString("pref_ServerAddress", General.CurrentServer);
            prefEditor.apply();
        }
    }

    /**
     * Fetches the available connections from /Login/GetDbNames. It rebuilds
     * General.connectionModels and the spinner from the same rows in the same order, so spinner
     * positions match list indexes.
     */
    public class LoadDatabaseName extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";
        JSONArray dataTable;

        @Override
        public void onPreExecute() {
            Show_Progress_Bar();
            isSuccess = false;
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                ErrorMessage = "";
                Service service = new Service();
                // An empty "Error" string in the reply means success; any other text is shown to
                // the user as a caution.
                JSONObject myJson = service.ExecuteAnyQuery("", "/Login/GetDbNames");
                result = myJson.getString("Error");
                dataTable = myJson.getJSONArray("dt");
                isSuccess = true;
            } catch (Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            // The returned text is empty on success and holds the exception's toString on failure;
            // onPostExecute uses it only when isSuccess is false.
            return ErrorMessage;
        }

        @Override
        public void onPostExecute(String errormessage) {
            Remove_Progress_Bar();
            if (isSuccess) {
                if (result.equals("")) {
                    if (dataTable != null) {
                        try {
                            // The old list is replaced only after a successful reply. If a row
                            // lacks one of the keys, getString throws and the list is left partly
                            // filled.
                            General.connectionModels = new ArrayList<ConnectionModel>();
                            String[] dbnames = new String[dataTable.length()];
                            for (int i = 0; i < dataTable.length(); i++) {
                                JSONObject jsonObject = dataTable.getJSONObject(i);
                                General.connectionModels.add(new ConnectionModel(
                                        jsonObject.getString("ServerName"),
                                        jsonObject.getString("DefaultDB"),
                                        jsonObject.getString("Alias")));
                                dbnames[i] = jsonObject.getString("Alias");
                            }
                            ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_item, dbnames);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp_database.setAdapter(adapter);
                            // With exactly one connection, the picker stays hidden and its single
                            // entry stays selected. With zero rows, the picker shows empty and the
                            // list stays empty, so sign-in reports that it cannot reach the
                            // server.
                            if (dataTable.length() == 1) {
                                tvDatabase.setVisibility(View.GONE);
                                sp_database.setVisibility(View.GONE);
                            } else {
                                tvDatabase.setVisibility(View.VISIBLE);
                                sp_database.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception ex) {
                            showAlertDialog(LoginActivity.this, "Error", ex.getMessage(), false);
                        }
                    }
                } else {
                    showAlertDialog(LoginActivity.this, "Caution", result, false);
                }
            } else {
                // The exception text is matched, ignoring case, against connection-failure
                // markers. For example, a message containing "UnknownHostException" becomes the
                // generic try-again alert; anything else is shown as it is.
                if (errormessage.toLowerCase().contains("failed to connect") || errormessage.toLowerCase().contains("filenotfoundexception") || errormessage.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(LoginActivity.this, "Error", "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(LoginActivity.this, "Error", errormessage, false);
                }
            }
        }
    }
    /**
     * Gson serializes these public fields by name into the login request, so renaming a field
     * changes the JSON key the server receives.
     */
    public class LoginModel {
        public String LoginType = "",UserName = "", Password = "",DBName = "",ServerName  = "";
    }
    /**
     * Posts the credentials and the chosen connection to /Login/Login. It stores the returned rows
     * in General.arrayListLogin, then either starts the update download or routes the user onward.
     */
    public class CheckLogin extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";
        JSONArray dataTable;

        @Override
        public void onPreExecute() {
            Show_Progress_Bar();
            isSuccess = false;
        }
        @Override
        public String doInBackground(String... strings) {
            try {
                // Clearing the flag first means a reset found on an earlier attempt does not carry
                // over to this one.
                ResetPassword = false;
                ErrorMessage = "";
                Service service = new Service();
                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);
                LoginModel loginModel = new LoginModel();
                // LoginType is sent as "1" for user-name login and "0" for P No login, and
                // UserName carries whichever identity field is in use.
                if(General.LoginType.equals("Loginbased")){
                    loginModel.LoginType = "1";
                    loginModel.UserName = inputName.getText().toString().trim();
                }else{
                    loginModel.LoginType = "0";
                    loginModel.UserName = input_pno.getText().toString().trim();
                }
                loginModel.Password = inputPassword.getText().toString().trim();
                loginModel.DBName = connectionModel.getDefaultDB();
                loginModel.ServerName = connectionModel.getServerName();
                String jsonparam = new Gson().toJson(loginModel);
                JSONObject myJson = service.ExecuteAnyQuery(jsonparam, "/Login/Login");
                result = myJson.getString("Error");
                dataTable = myJson.getJSONArray("dataTable");
                isSuccess = true;
            } catch (Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }
        @Override
        public void onPostExecute(String errormessage) {
            Remove_Progress_Bar();
            if (isSuccess) {
                if (result.equals("")) {
                    if (dataTable != null) {
                        try {
                            General.arrayListLogin = new ArrayList<Login>();
                            boolean vLoginid = false,resetpassword = false;
                            // Every row is added, but the later checks use only row 0's AppVersion
                            // and PartyId. Reset and a valid LoginId count if any row has them.
                            // DownloadURL ends up holding the last row's value.
                            for (int i = 0; i < dataTable.length(); i++) {
                                JSONObject jsonObject = dataTable.getJSONObject(i);
                                General.arrayListLogin.add(new Login(jsonObject.getString("LoginId"),
                                        jsonObject.getString("EmployeeCode"),
                                        jsonObject.getString("AppVersion"),
                                        jsonObject.getString("EmployeeName"),
                                        jsonObject.getString("PartyId") ,
                                        jsonObject.getString("PartyName")));
                                if (jsonObject.getString("Reset").equals("1")){
                                    resetpassword = true;
                                }
                                // The string "null" is rejected as well as an empty string, so a
                                // JSON null read through getString does not count as a login.
                                if (!jsonObject.getString("LoginId").equals("") && !jsonObject.getString("LoginId").equals("null")) {
                                    vLoginid = true;
                                }
                                DownloadURL = jsonObject.getString("APKURL");
                            }
                            if (vLoginid) {
                                if(!General.arrayListLogin.get(0).AppVersion.equals("")){
                                    // Any difference counts as an update, not only a higher
                                    // number. For example, MyVersion "1.4" against AppVersion
                                    // "1.5" sets OnlineVersion to "1.5" and blocks login, then
                                    // shows an alert when no APKURL was sent, or starts the
                                    // download when one was.
                                    if (!General.MyVersion.equals(General.arrayListLogin.get(0).AppVersion)) {
                                        OnlineVersion = General.arrayListLogin.get(0).AppVersion;
                                        vLoginid = false;
                                        if(DownloadURL.equals("")){
                                            showAlertDialog(LoginActivity.this, "Caution", "Please update your App, you have an old version", false);
                                        }else {
                                            Snackbar.make(findViewById(android.R.id.content), "Update is available, New Version is Downloading...", Snackbar.LENGTH_LONG).setActionTextColor(Color.WHITE).show();
                                            startDownload();
                                        }
                                    }

                                }else{
                                    vLoginid = false;
                                    showAlertDialog(LoginActivity.this, "Caution", "App Version is Empty, Please Contact Support Team", false);
                                }

                            }
                            // A login reaches routing only when a LoginId was found and the app
                            // version matched.
                            if (vLoginid) {
                                if (resetpassword) {
                                    ResetPassword = true;
                                    // In P No mode, a PartyId other than "0" first goes through
                                    // CheckProfileUpdated, which later reads ResetPassword to
                                    // choose the screen. Otherwise the user goes straight to
                                    // ChangePassword when a reset is flagged, or to Dashboard when
                                    // not.
                                    if (!General.LoginType.equals("Loginbased")){
                                        if(!General.arrayListLogin.get(0).getPartyId().equals("0")){
                                            new CheckProfileUpdated().execute();
                                        }else{
                                            Intent intent = new Intent(LoginActivity.this, ChangePassword.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }else{
                                        Intent intent = new Intent(LoginActivity.this, ChangePassword.class);
                                        startActivity(intent);
                                        finish();
                                    }

                                } else {
                                    if (!General.LoginType.equals("Loginbased")) {
                                        if(!General.arrayListLogin.get(0).getPartyId().equals("0")){
                                            new CheckProfileUpdated().execute();
                                        }else{
                                            Intent intent = new Intent(LoginActivity.this, Dashboard.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    } else{
                                        Intent intent = new Intent(LoginActivity.this, Dashboard.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            showAlertDialog(LoginActivity.this, "Error", ex.getMessage(), false);
                        }
                    }
                } else {
                    showAlertDialog(LoginActivity.this, "Caution", result, false);
                }
            } else {
                if (errormessage.toLowerCase().contains("failed to connect") || errormessage.toLowerCase().contains("filenotfoundexception") || errormessage.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(LoginActivity.this, "Error", "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(LoginActivity.this, "Error", errormessage, false);
                }
            }
        }
    }
    /**
     * Request body for /Login/CheckProfileUpdated; the field names become the JSON keys.
     */
    public class ProfileUpdatedModel {
        public String DBName = "",ServerName  = "",PartyId="";
    }
    /**
     * Asks the server whether the first login row's party has a complete profile, then sends the
     * user to ChangePassword or Dashboard, following ResetPassword, or to profile editing.
     */
    public class CheckProfileUpdated extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";

        @Override
        public void onPreExecute() {
            Show_Progress_Bar();
            isSuccess = false;
        }
        @Override
        public String doInBackground(String... strings) {
            try {
                ErrorMessage = "";
                Service service = new Service();
                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);
                ProfileUpdatedModel profileUpdatedModel = new ProfileUpdatedModel();
                profileUpdatedModel.DBName = connectionModel.getDefaultDB();
                profileUpdatedModel.ServerName = connectionModel.getServerName();
                // Uses row 0 of General.arrayListLogin, which CheckLogin has just filled before
                // starting this task.
                profileUpdatedModel.PartyId = General.arrayListLogin.get(0).getPartyId();
                String jsonparam = new Gson().toJson(profileUpdatedModel);
                JSONObject myJson = service.ExecuteAnyQuery(jsonparam, "/Login/CheckProfileUpdated");
                result = myJson.getString("Error");
                isSuccess = true;
            } catch (Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }
        @Override
        public void onPostExecute(String errormessage) {
            Remove_Progress_Bar();
            if (isSuccess) {
                if (result.equals("")) {
                    // An empty Error means the profile is complete; ResetPassword, set by
                    // CheckLogin, decides the destination, and this activity then finishes.
                    if (ResetPassword){
                        Intent intent = new Intent(LoginActivity.this, ChangePassword.class);
                        startActivity(intent);
                        finish();
                    }else{
                        Intent intent = new Intent(LoginActivity.this, Dashboard.class);
                        startActivity(intent);
                        finish();
                    }

                } else {
                    // This exact server text sends the user to NewPNoActivity with the party id.
                    // The activity is not finished, so going back returns to the login screen.
                    if(result.equals("Please update your profile, first")){
                        Intent intent = new Intent(LoginActivity.this, NewPNoActivity.class);
                        intent.putExtra("PartyID",General.arrayListLogin.get(0).PartyId);
                        startActivity(intent);
                    }else{
                        showAlertDialog(LoginActivity.this, "Caution", result, false);
                    }

                }
            } else {
                if (errormessage.toLowerCase().contains("failed to connect") || errormessage.toLowerCase().contains("filenotfoundexception") || errormessage.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(LoginActivity.this, "Error", "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(LoginActivity.this, "Error", errormessage, false);
                }
            }
        }
    }
    /**
     * Request body for /Login/CheckEmail; the field names become the JSON keys.
     */
    public class ForgotModel {
        public String PNo = "",DBName = "",ServerName  = "";
    }
    /**
     * Sends the P No entered in the forgot-password dialog, with the current connection's database
     * and server, to /Login/CheckEmail. With an empty connection list, get throws and the failure
     * branch shows that message.
     */
    public class CheckEmailForForgotpassword extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";

        @Override
        public void onPreExecute() {
            Show_Progress_Bar();
            isSuccess = false;
        }
        @Override
        public String doInBackground(String... strings) {
            try {
                ErrorMessage = "";
                Service service = new Service();
                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);
                ForgotModel forgotModel = new ForgotModel();
                forgotModel.PNo = PNoForForgot;
                forgotModel.DBName = connectionModel.getDefaultDB();
                forgotModel.ServerName = connectionModel.getServerName();
                String jsonparam = new Gson().toJson(forgotModel);
                JSONObject myJson = service.ExecuteAnyQuery(jsonparam, "/Login/CheckEmail");
                result = myJson.getString("Error");
                isSuccess = true;
            } catch (Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }
        @Override
        public void onPostExecute(String errormessage) {
            Remove_Progress_Bar();
            if (isSuccess) {
                // Here the outcome is carried in Error: an empty value is shown as a failure, and
                // any text the server returns is shown as its message.
                if (result.equals("")) {
                    showAlertDialog(LoginActivity.this, "Error", "Error occured on Forgot password", false);
                } else {
                    showAlertDialog(LoginActivity.this, "Caution", result, false);
                }
            } else {
                if (errormessage.toLowerCase().contains("failed to connect") || errormessage.toLowerCase().contains("filenotfoundexception") || errormessage.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(LoginActivity.this, "Error", "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(LoginActivity.this, "Error", errormessage, false);
                }
            }
        }
    }

    /**
     * Copies the saved server address into General.CurrentServer and the saved login type into
     * General.LoginType, leaving each as it was when its preference is empty.
     */
    private void Load_Settings() {
        if (!sharedPrefs.getString("pref_ServerAddress","").equals("")){
            if(sharedPrefs.getString("pref_ServerAddress","").contains("http")) {
                General.CurrentServer = sharedPrefs.getString("pref_ServerAddress", "");
            }else{
                General.CurrentServer = "http://"+ sharedPrefs.getString("pref_ServerAddress", "");
            }
        }
        if (!sharedPrefs.getString("pref_LoginType","").equals("")){
            General.LoginType = sharedPrefs.getString("pref_LoginType","");
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the download receiver does not
        // outlive the activity.
        unregisterReceiver(onComplete);
    }
}
