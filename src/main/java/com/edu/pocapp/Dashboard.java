/*
 * Shows the main menu grid after login and sends each tile to an order, event, report or feedback
 * screen. onCreate builds the tile list from General.LoginType and starts GetCloseMessage, which
 * fetches the bill types that are closed. The click listener checks those close flags, sets the
 * shared General order-mode fields and launches the next activity. The AsyncTask inner classes
 * each send a request through Service.ExecuteAnyQuery on a background thread and share the
 * activity's single ProgressDialog. Each one decides in onPostExecute whether to navigate or show
 * an alert, and onResume clears the per-order selection state in General whenever the screen comes
 * back into view.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dashboard extends AppCompatActivity {
    RecyclerView rvmain;
    private ProgressDialog dialog;
    TextView tvmaintitle;
    Vibrator vibe;
    /**
     * Set to true only by the "Take Away Order Cancel" tile and to false by the other order tiles.
     * CheckTakeAwayTimeAndOrderExist reads it in onPostExecute to choose between the cancel screen
     * and a new take-away order.
     */
    boolean cancel = false;
    /**
     * These four flags start false and are only ever set to true, by
     * GetCloseMessage.onPostExecute. Until that task finishes, every order mode is treated as
     * open.
     */
    boolean DineInnClose = false;
    boolean TakeAwayClose = false;
    boolean AuditoriumClose = false;
    boolean BakeryClose = false;

    /**
     * Text shown in the close alert for the matching mode. It stays empty unless a server row for
     * that bill type supplies a Message.
     */
    String DineInncloseMessage = "";
    String TakeAwaycloseMessage = "";
    String AuditoriumcloseMessage = "";
    String BakerycloseMessage = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        try {
            // Resets shared flags that later order screens read, so a fresh dashboard always
            // starts a non-revised order flow.
            General.RevisedKOT=false;
            General.FromDashbaord = true;
            // The dialog is neither cancelable nor dismissable by touch, so it blocks the grid
            // until a task's onPostExecute dismisses it.
            dialog = new ProgressDialog(Dashboard.this);
            dialog.setMessage("please wait...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            vibe = (Vibrator) Dashboard.this.getSystemService(Context.VIBRATOR_SERVICE);
            General.CurrentSelectedProducts = new ArrayList<Product>();
            tvmaintitle = findViewById(R.id.tvmaintitle);
            rvmain = findViewById(R.id.rvmain);
            // arrayListLogin must hold at least one entry; otherwise get(0) throws and the catch
            // below shows the error. An empty party name means an employee login, so the employee
            // name is used as the title.
            if (General.arrayListLogin.get(0).getPartyName().equals("")) {
                tvmaintitle.setText(General.arrayListLogin.get(0).EmployeeName);
            } else {
                tvmaintitle.setText(General.arrayListLogin.get(0).PartyName);
            }
            // Lays the tiles out in a two-column grid.
            rvmain.setLayoutManager(new GridLayoutManager(this, 2));

            // Runs asynchronously, so the close flags are filled in only after the server answers.
            // The progress dialog shown by the task keeps taps from arriving earlier.
            new GetCloseMessage().execute();
            final ArrayList<Item> items = new ArrayList<>();
            // Loginbased sessions get three tiles and every other login type gets nine. The click
            // handler matches tiles by exact name, so "Bakery " with its trailing space must match
            // the string checked below.
            if (General.LoginType.equals("Loginbased")) {
                items.add(new Item(0, "Dine In", ""));
                items.add(new Item(1, "Auditorium Bowling", ""));
                items.add(new Item(2, "Bar", ""));
            } else {
                items.add(new Item(0, "Take Away", ""));
                items.add(new Item(1, "Take Away Order Cancel", ""));
                items.add(new Item(2, "Auditorium", ""));
                items.add(new Item(3, "Bakery ", ""));
                items.add(new Item(4, "Events", ""));
                items.add(new Item(5, "News", "2"));
                items.add(new Item(6, "Reports", ""));
                items.add(new Item(7, "Feedback", ""));
                items.add(new Item(8, "Pre Order", ""));
            }
            // Dispatches on the tapped tile's name. Each order branch writes a General.DineIn code
            // plus mode booleans that later screens read: "1" Dine In, "0" Take Away, "2"
            // Auditorium, "3" Auditorium Bowling, "4" Bakery, "5" Bar.
            DashboardAdapter adapter = new DashboardAdapter(items, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Gives a 60 ms vibration as tap feedback. TakeAwayExist is cleared so that
                    // only a successful take-away check can set it true again.
                    vibe.vibrate(60);
                    General.TakeAwayExist = false;
                    if (items.get(position).GetItemName().equals("Dine In")) {
                        // If GetCloseMessage marked dine-in closed, the server's message is shown
                        // and no state changes.
                        if (DineInnClose) {
                            showAlertDialog(Dashboard.this, "Dine Inn Close", DineInncloseMessage, false);
                        } else {
                            General.DineInn = true;
                            General.TakeAway = false;
                            General.Gaming = false;
                            General.Bakery = false;
                            General.DineIn = "1";
                            Intent intent = new Intent(Dashboard.this, FinalizeOrder.class);
                            startActivity(intent);
                        }
                    } else if (items.get(position).GetItemName().equals("Take Away")) {
                        if (TakeAwayClose) {
                            showAlertDialog(Dashboard.this, "Take Away Close", TakeAwaycloseMessage, false);
                        } else {
                            cancel = false;
                            General.DineIn = "0";
                            General.DineInn = false;
                            General.TakeAway = true;
                            General.Gaming = false;
                            General.Bakery =false;
                            // Take Away does not open a screen directly; the task checks the
                            // party's existing orders and then decides where to go.
                            new CheckTakeAwayTimeAndOrderExist().execute();
                        }
                    } else if (items.get(position).GetItemName().equals("Take Away Order Cancel")) {
                        // Only DineIn and cancel are changed here; the mode booleans keep their
                        // previous values because the task opens the cancel screen rather than an
                        // order screen.
                        General.DineIn = "0";
                        cancel = true;
                        new CheckTakeAwayTimeAndOrderExist().execute();
                    } else if (items.get(position).GetItemName().equals("Events")) {
                        Intent intent = new Intent(Dashboard.this, UpcomingEventsActivity.class);
                        startActivity(intent);
                    } else if (items.get(position).GetItemName().equals("News")) {
                        Intent intent = new Intent(Dashboard.this, UpcomingEventsNewsActivity.class);
                        startActivity(intent);
                    } else if (items.get(position).GetItemName().equals("Exit")) {
                        Back();
                    } else if (items.get(position).GetItemName().equals("Change Password")) {
                        if (!General.LoginType.equals("Loginbased")) {
                            Intent intent = new Intent(Dashboard.this, ChangePassword.class);
                            startActivity(intent);
                        }
                    }  else if (items.get(position).GetItemName().equals("News")) {


                    } else if (items.get(position).GetItemName().equals("Auditorium")) {
                        // Auditorium honours its close flag and goes straight to the category list
                        // without a server time check.
                        if (AuditoriumClose) {
                            showAlertDialog(Dashboard.this, "Auditorium Close", AuditoriumcloseMessage, false);
                        } else {
                            cancel = false;
                            General.DineIn = "2";
                            General.DineInn = false;
                            General.TakeAway = false;
                            General.Gaming = true;
                            General.Bakery =false;
                            General.FromDashbaord = true;
                            Intent intent = new Intent(Dashboard.this, CategoryActivity.class);
                            startActivity(intent);
                        }
                    } else if (items.get(position).GetItemName().equals("Auditorium Bowling")) {
                        // Bowling has no close check and collects a number in
                        // PNoForBowlingActivity before ordering.
                        cancel = false;
                        General.DineIn = "3";
                        General.DineInn = false;
                        General.TakeAway = false;
                        General.Gaming = true;
                        General.Bakery =false;
                        General.FromDashbaord = true;
                        Intent intent = new Intent(Dashboard.this, PNoForBowlingActivity.class);
                        startActivity(intent);
                    } else if (items.get(position).GetItemName().equals("Update Profile")) {
                        Intent intent = new Intent(Dashboard.this, NewPNoActivity.class);
                        // The logged-in party's id is passed so the profile screen knows which
                        // party to edit.
                        intent.putExtra("PartyID", General.arrayListLogin.get(0).PartyId);
                        startActivity(intent);
                    } else if (items.get(position).GetItemName().equals("Reports")) {
                        Intent intent = new Intent(Dashboard.this, ReportsActivity.class);
                        startActivity(intent);
                    } else if (items.get(position).GetItemName().equals("Feedback")) {
                        Intent intent = new Intent(Dashboard.this, FeedbackActivity.class);
                        startActivity(intent);
                    } else if (items.get(position).GetItemName().equals("Bakery ")) {
                        if (BakeryClose) {
                            showAlertDialog(Dashboard.this, "Bakery Close", BakerycloseMessage, false);
                        } else {
                            // Bakery uses the same category screen as Auditorium; General.Bakery
                            // tells later screens which mode is active.
                            General.DineIn = "4";
                            General.DineInn = false;
                            General.TakeAway = false;
                            General.Gaming = false;
                            General.Bakery =true;
                            General.FromDashbaord = true;
                            Intent intent = new Intent(Dashboard.this, CategoryActivity.class);
                            startActivity(intent);
                        }
                    } else if (items.get(position).GetItemName().equals("Pre Order")) {
                        Intent intent = new Intent(Dashboard.this, PreOrderDashboardActivity.class);
                        startActivity(intent);
                    }  else if (items.get(position).GetItemName().equals("Bar")) {
                        cancel = false;
                        // Bar reuses the bowling number screen, with General.Bar set so later
                        // screens can tell the two apart.
                        General.DineIn = "5";
                        General.DineInn = false;
                        General.TakeAway = false;
                        General.Gaming = false;
                        General.Bakery =false;
                        General.FromDashbaord = true;
                        General.Bar =true;
                        Intent intent = new Intent(Dashboard.this, PNoForBowlingActivity.class);
                        startActivity(intent);
                    }
                }
            });
            rvmain.setAdapter(adapter);
            // Starts with empty pre-order values; onResume replaces them again each time the
            // screen returns.
            General.preOrderValues=new PreOrderValues();
        } catch (Exception ex) {
            // Any failure while building the screen, such as a missing login entry, appears as an
            // alert instead of crashing the activity.
            showAlertDialog(this, "Error on Create ", ex.getMessage(), false);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard_menu, menu);
        // The item is hidden by index, so reordering dashboard_menu changes which entry Loginbased
        // users lose.
        if (General.LoginType.equals("Loginbased")) {
            menu.getItem(1).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_updateprofile:
                // Non-Loginbased users only. The event still returns true so it counts as handled
                // either way.
                if (!General.LoginType.equals("Loginbased")) {
                    Intent intent = new Intent(Dashboard.this, NewPNoActivity.class);
                    intent.putExtra("PartyID", General.arrayListLogin.get(0).PartyId);
                    startActivity(intent);
                }
                return true;
            case R.id.action_changepassword:
                // Unlike the grid path, this menu entry opens ChangePassword without checking the
                // login type.
                Intent intent = new Intent(Dashboard.this, ChangePassword.class);
                startActivity(intent);
                return true;
            case R.id.action_exit:
                // Asks for confirmation before leaving.
                Back();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * The parameters are copied into final locals so the anonymous Runnable can capture them.
     * runOnUiThread builds the dialog on the UI thread and runs at once when the caller is already
     * on it. isValid is unboxed, so passing null would throw a NullPointerException; true selects
     * the success icon and false the fail icon.
     */
    private void showAlertDialog(Context context, String title, String message, Boolean isValid) {
        final Context contextc = context;
        final String titlec = title;
        final String messagec = message;
        final Boolean isValidc = isValid;
        runOnUiThread(new Runnable() {
            public void run() {

                AlertDialog alertDialog = new AlertDialog.Builder(contextc).create();
                alertDialog.setTitle(titlec);
                alertDialog.setMessage(messagec);
                if (isValidc) {
                    alertDialog.setIcon(R.drawable.successnew);
                } else {
                    alertDialog.setIcon(R.drawable.fail);
                }
                // The empty listener is enough because the AlertDialog closes itself when the
                // button is pressed.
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
     * Sends the connection's database and server names plus General.DineIn to
     * /Product/CheckAuditoriumTime, so callers must set DineIn first. An empty Error value permits
     * the visit: DineIn "3" opens PNoForBowlingActivity and any other code opens CategoryActivity.
     */
    public class CheckAuditoriumTime extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";
        JSONArray dt;

        public CheckAuditoriumTime() {
            ErrorMessage = "";
        }

        @Override
        public void onPreExecute() {
            dialog.show();
            // isSuccess is cleared before the background call so a stale value cannot take the
            // success path.
            isSuccess = false;
        }

        @Override
        public String doInBackground(String... params) {
            try {
                ErrorMessage = "";
                Service service = new Service();
                // The active server is chosen by General.SelectedConnection; a bad index throws
                // and lands in the failure path.
                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);
                CategoryModel categoryModel = new CategoryModel();
                categoryModel.DBName = connectionModel.getDefaultDB();
                categoryModel.ServerName = connectionModel.getServerName();
                categoryModel.DineIn = General.DineIn;
                JSONObject jsonObject = service.ExecuteAnyQuery(new Gson().toJson(categoryModel), "/Product/CheckAuditoriumTime");
                // getString and getJSONArray throw when a key is missing, which turns a malformed
                // reply into the error path instead of a half-filled result.
                result = jsonObject.getString("Error");
                dt = jsonObject.getJSONArray("dt");
                isSuccess = true;
            } catch (Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            // On success this is empty; on failure it holds the exception's toString text, which
            // onPostExecute inspects.
            return ErrorMessage;
        }


        @Override
        public void onPostExecute(String message) {
            // The shared dialog is dismissed before any navigation or alert.
            dialog.dismiss();
            if (isSuccess) {
                if (result.equals("")) {
                    try {
                        General.FromDashbaord = true;
                        if (General.DineIn.equals("3")) {
                            Intent intent = new Intent(Dashboard.this, PNoForBowlingActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Dashboard.this, CategoryActivity.class);
                            startActivity(intent);
                        }
                    } catch (Exception ex) {
                        showAlertDialog(Dashboard.this, "Error", ex.getMessage(), false);

                    }
                } else {
                    showAlertDialog(Dashboard.this, "Caution", result, false);
                }
            } else {
                // Because the message comes from toString, it includes the exception class name.
                // For example, "java.io.FileNotFoundException: ..." lowercases to contain
                // "filenotfoundexception", so the user sees the generic retry text instead of the
                // raw message.
                if (message.toLowerCase().contains("failed to connect") || message.toLowerCase().contains("filenotfoundexception") || message.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(Dashboard.this, "Error",
                            "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(Dashboard.this, "Error", message, false);
                }
            }

        }
    }

    /**
     * Sends the logged-in party's id with the connection's database and server names. It reads
     * back the Error text and TotalOrders, the count of the party's take-away orders, which
     * decides between new-order and cancel flows.
     */
    public class CheckTakeAwayTimeAndOrderExist extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";
        JSONArray dt;
        int TotalOrders = 0;

        public CheckTakeAwayTimeAndOrderExist() {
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
                ErrorMessage = "";
                Service service = new Service();
                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);
                TakeAwayModel takeAwayModel = new TakeAwayModel();
                takeAwayModel.DBName = connectionModel.getDefaultDB();
                takeAwayModel.ServerName = connectionModel.getServerName();
                takeAwayModel.PartyID = General.arrayListLogin.get(0).getPartyId();
                JSONObject jsonObject = service.ExecuteAnyQuery(new Gson().toJson(takeAwayModel), "/Product/CheckTakeAwayTimeAndOrderExist");
                result = jsonObject.getString("Error");
                dt = jsonObject.getJSONArray("dt");
                // TotalOrders arrives as a string. A non-numeric value makes parseInt throw
                // NumberFormatException, which is caught and shown as an error.
                TotalOrders = Integer.parseInt(jsonObject.getString("TotalOrders"));
                isSuccess = true;
            } catch (Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }


        @Override
        public void onPostExecute(String message) {
            dialog.dismiss();
            if (isSuccess) {
                // A reply containing this phrase counts as permission, so it is blanked and the
                // flow continues. Any other non-empty text is shown as a Caution and stops the
                // flow.
                if (result.contains("Take Away is allowed between")) {
                    result = "";
                }
                if (result.equals("")) {
                    try {
                        // In cancel mode, TotalOrders 0 gives the "not sent any order" alert and 1
                        // or more opens the cancel screen. In order mode, TakeAwayExist becomes
                        // true when TotalOrders is above 0 (e.g. 2 gives true, 0 gives false)
                        // before the category list opens.
                        if (cancel) {
                            if (TotalOrders > 0) {
                                Intent intent = new Intent(Dashboard.this, CancelTakeAwayOrderActivity.class);
                                startActivity(intent);
                            } else {
                                showAlertDialog(Dashboard.this, "Caution", "Your have not sent any Take Away order today.", false);
                            }
                        } else {
                            if (TotalOrders > 0) {
                                General.TakeAwayExist = true;
                            } else {
                                General.TakeAwayExist = false;
                            }
                            General.FromDashbaord = true;
                            Intent intent = new Intent(Dashboard.this, CategoryActivity.class);
                            startActivity(intent);
                        }
                    } catch (Exception ex) {
                        showAlertDialog(Dashboard.this, "Error", ex.getMessage(), false);
                    }
                } else {
                    showAlertDialog(Dashboard.this, "Caution", result, false);
                }
            } else {
                if (message.toLowerCase().contains("failed to connect") || message.toLowerCase().contains("filenotfoundexception") || message.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(Dashboard.this, "Error", "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(Dashboard.this, "Error", message, false);
                }
            }

        }
    }

    /**
     * Checks the take-away time window for the current General.DineIn code. When the reply is
     * empty or only contains the "allowed between" phrase, it chains into
     * CheckTakeAwayTimeAndOrderExist; that task shows the same dialog again right after this one
     * dismisses it.
     */
    public class CheckTakeAwayTime extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";
        JSONArray dt;

        public CheckTakeAwayTime() {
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
                ErrorMessage = "";
                Service service = new Service();
                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);
                CategoryModel categoryModel = new CategoryModel();
                categoryModel.DBName = connectionModel.getDefaultDB();
                categoryModel.ServerName = connectionModel.getServerName();
                categoryModel.DineIn = General.DineIn;
                JSONObject jsonObject = service.ExecuteAnyQuery(new Gson().toJson(categoryModel), "/Product/CheckTakeAwayTime");
                result = jsonObject.getString("Error");
                dt = jsonObject.getJSONArray("dt");
                isSuccess = true;
            } catch (Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }


        @Override
        public void onPostExecute(String message) {
            dialog.dismiss();
            if (isSuccess) {
                if (result.equals("") || result.contains("Take Away is allowed between")) {
                    try {
                        new CheckTakeAwayTimeAndOrderExist().execute();
                    } catch (Exception ex) {
                        showAlertDialog(Dashboard.this, "Error", ex.getMessage(), false);

                    }
                } else {
                    showAlertDialog(Dashboard.this, "Caution", result, false);
                }
            } else {
                if (message.toLowerCase().contains("failed to connect") || message.toLowerCase().contains("filenotfoundexception") || message.toLowerCase().contains("unknownhostexception")) {
                    showAlertDialog(Dashboard.this, "Error",
                            "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(Dashboard.this, "Error", message, false);
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        Back();
    }

    /**
     * The Yes button calls Dashboard.super.onBackPressed so the default back handling runs.
     * Calling this.onBackPressed would land in Back again and reopen the dialog. No just closes
     * the dialog and keeps the screen.
     */
    private void Back() {
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Dashboard.super.onBackPressed();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }


    /**
     * Fetches rows from /Product/GetCloseBillType and turns each row's BillType into one of the
     * four close flags and messages used by the tile click handler.
     */
    public class GetCloseMessage extends AsyncTask<String, String, String> {
        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";
        JSONArray dataTable;

        public GetCloseMessage() {
            ErrorMessage = "";
        }

        @Override
        public void onPreExecute() {
            // isSuccess is not reset here, but each execution uses a new instance whose field
            // starts false.
            dialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                ErrorMessage = "";
                Service service = new Service();
                BasicModel basicModel = new BasicModel();
                ConnectionModel connectionModel = General.connectionModels.get(General.SelectedConnection);
                basicModel.DBName = connectionModel.getDefaultDB();
                basicModel.ServerName = connectionModel.getServerName();
                JSONObject dataJsonObject = service.ExecuteAnyQuery(new Gson().toJson(basicModel), "/Product/GetCloseBillType");
                result = dataJsonObject.getString("Error");
                dataTable = dataJsonObject.getJSONArray("dt");
                isSuccess = true;
            } catch (Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }
            return ErrorMessage;
        }


        @Override
        public void onPostExecute(String message) {
            dialog.dismiss();
            if (isSuccess) {
                if (result.equals("")) {

                    try {
                        ArrayList<TempCategoryModel> tempCategoryModels = new ArrayList<>();
                        if (dataTable != null) {
                            for (int i = 0; i < dataTable.length(); i++) {
                                JSONObject tempjson = dataTable.getJSONObject(i);
                                // Matching is exact and case-sensitive; unknown bill types are
                                // ignored. For example, a row with BillType "TakeAway" sets
                                // TakeAwayClose and stores its Message, so a later Take Away tap
                                // shows that text. When two rows share a type, the later row's
                                // message wins.
                                if ((tempjson.getString("BillType")).equals("DineInn")) {
                                    DineInnClose = true;
                                    DineInncloseMessage = tempjson.getString("Message");
                                } else if ((tempjson.getString("BillType")).equals("TakeAway")) {
                                    TakeAwayClose = true;
                                    TakeAwaycloseMessage = tempjson.getString("Message");
                                } else if ((tempjson.getString("BillType")).equals("Auditorium")) {
                                    AuditoriumClose = true;
                                    AuditoriumcloseMessage = tempjson.getString("Message");
                                } else if ((tempjson.getString("BillType")).equals("Bakery")) {
                                    BakeryClose = true;
                                    BakerycloseMessage = tempjson.getString("Message");
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // If a row is missing a key, the loop stops with the flags from earlier
                        // rows already set and later rows unread.
                        showAlertDialog(Dashboard.this, "Error", ex.getMessage(), false);
                    }

                } else {
                    showAlertDialog(Dashboard.this, "Caution", result, false);
                }
            } else {
                if (message.toLowerCase().contains("failed to connect") || message.toLowerCase().contains("filenotfoundexception") || message.toLowerCase().contains("unknownhostexception")) {
                    // This task uses its own alert title so its failures can be told apart from
                    // the order checks.
                    showAlertDialog(Dashboard.this, " Error on GetCloseMessage",
                            "Unable to Connect Server, Please Try again", false);
                } else {
                    showAlertDialog(Dashboard.this, " Error on GetCloseMessage", message, false);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        General.preOrderValues =new PreOrderValues();
        General.TakeAwayExist = false;
        General.FromDashbaord = true;
        General.CurrentSelectedProducts = new ArrayList<Product>();
        General.SelectedServingUnitID = "";
        General.SelectedSalesmanID = "";
        General.SelectedServingAreaID = "";
        General.SelectedTable = "";
        General.SelectedServingAreaTitle = "";
        General.SelectedServingUnitTitle = "";
        General.SelectedOrderID = "";
        General.SelectedCustomerPartyID = "";
        General.SelectedCustomerPartyTitle = "";
        General.SelectedPNo = "";
        // Same test as the title choice in onCreate: a party login preselects itself as the
        // customer, while an employee login leaves the customer empty for later screens to fill.
        if (!General.arrayListLogin.get(0).getPartyName().equals("")) {
            General.SelectedCustomerPartyID = General.arrayListLogin.get(0).getPartyId();
        }
    }
}
