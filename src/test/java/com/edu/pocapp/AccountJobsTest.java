/*
 * Runs the app's account flows end to end under Robolectric against a local HTTP server at
 * ClubTestSupport.SERVER. Each test starts with launch, which writes the login type and server
 * address into the default preferences and walks from the launcher to LoginActivity. Server
 * replies come back on background threads, so every step that depends on one goes through
 * waitUntil, nextWhenStarted or waitForAlert rather than asserting at once. Several tests change
 * accounts on that server, such as passwords and profiles, so what they expect rests on the
 * server's data.
 */
package com.edu.pocapp;

import static com.edu.pocapp.ClubTestSupport.layOut;
import static com.edu.pocapp.ClubTestSupport.press;
import static com.edu.pocapp.ClubTestSupport.text;
import static com.edu.pocapp.ClubTestSupport.SERVER;
import static com.edu.pocapp.ClubTestSupport.launch;
import static com.edu.pocapp.ClubTestSupport.loginToDashboard;
import static com.edu.pocapp.ClubTestSupport.next;
import static com.edu.pocapp.ClubTestSupport.nextWhenStarted;
import static com.edu.pocapp.ClubTestSupport.signIn;
import static com.edu.pocapp.ClubTestSupport.waitForAlert;
import static com.edu.pocapp.ClubTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Account jobs against the stand-in server; the accounts are the seed of sql/10-login.sql. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Test
    public void memberSignsInByPNoToTheDashboard() {
        LoginActivity login = launch("Pnobased");
        // Pnobased login hides the user-name field, and signIn then fills input_pno, which it
        // chooses from General.LoginType.
        assertEquals(View.GONE, login.findViewById(R.id.input_layout_name).getVisibility());
        signIn(login, "1001", "1234");
        Dashboard dashboard = nextWhenStarted(login, Dashboard.class);
        assertEquals("Ali Raza", text(dashboard, R.id.tvmaintitle));
        // A member gets nine tiles in this fixed order; tileIcons compares background resource
        // ids, so any reordering fails here.
        assertEquals(List.of(R.drawable.takeawayicon, R.drawable.canceltakeawayn, R.drawable.cafeteriaa, R.drawable.bakeryico,
                R.drawable.eventscolorful, R.drawable.newsi, R.drawable.reportsicon, R.drawable.feedbackicon,
                R.drawable.preordericon), tileIcons(dashboard));
        assertTrue(menu(dashboard).findItem(R.id.action_updateprofile).isVisible());
    }

    @Test
    public void employeeSignsInByUserNameToTheDashboard() {
        LoginActivity login = launch("Loginbased");
        // User-name login hides both the P No field and the sign-up button.
        assertEquals(View.GONE, login.findViewById(R.id.input_layout_pno).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.btn_newpno).getVisibility());
        signIn(login, "waiter", "1234");
        Dashboard dashboard = nextWhenStarted(login, Dashboard.class);
        assertEquals("Kamran Ali", text(dashboard, R.id.tvmaintitle));
        // An employee account gets only three tiles, and its menu offers a password change but no
        // profile update.
        assertEquals(List.of(R.drawable.dine_in, R.drawable.bowlingball, R.drawable.cocktail), tileIcons(dashboard));
        Menu menu = menu(dashboard);
        assertFalse(menu.findItem(R.id.action_updateprofile).isVisible());
        assertTrue(menu.findItem(R.id.action_changepassword).isVisible());
    }

    @Test
    public void signInChecksTheFieldsAndShowsTheServersAnswer() {
        LoginActivity login = launch("Pnobased");
        // An empty P No is reported on its TextInputLayout before anything is sent, and an empty
        // password on its own layout.
        signIn(login, "", "1234");
        assertEquals(login.getString(R.string.err_msg_name), error(login, R.id.input_layout_pno));
        signIn(login, "1001", "");
        assertEquals(login.getString(R.string.err_msg_password), error(login, R.id.input_layout_password));
        // Only a wrong password reaches the server, and its refusal arrives later as an alert,
        // hence waitForAlert.
        signIn(login, "1001", "4321");
        waitForAlert("Invalid P No or Password");
    }

    @Test
    public void settingsChangeTheServerAddressAndTheLoginType() {
        LoginActivity login = launch("Pnobased");
        // The drawer's settings item first asks for a password in an alert whose view is a single
        // EditText; OK with the expected text opens SettingsPref.
        drawer(login, R.id.login_settings);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("bismillah");
        press(ask);
        SettingsPref settings = next(login, SettingsPref.class);
        String address = SERVER.replace("http://127.0.0.1", "localhost");
        ((EditTextPreference) settings.findPreference("pref_ServerAddress")).setText(address);
        ((ListPreference) settings.findPreference("pref_LoginType")).setValue("Loginbased");
        settings.finish();
        // Finishing SettingsPref does not resume LoginActivity here, so the test delivers the
        // result and resumes it by hand; clearing connectionModels first lets the wait see the
        // reload that resume starts.
        shadowOf(login).receiveResult(settings.getIntent(), SettingsPref.RESULT_CANCELED, null);
        General.connectionModels.clear();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(login);
        assertEquals("http://" + address, General.CurrentServer);
        assertEquals(View.VISIBLE, login.findViewById(R.id.input_layout_name).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.input_layout_pno).getVisibility());
        // The rewritten address reaches the same server, which answers with two connections, and
        // user-name login then works.
        waitUntil(() -> General.connectionModels.size() == 2);
        signIn(login, "waiter", "1234");
        assertEquals("Kamran Ali", text(nextWhenStarted(login, Dashboard.class), R.id.tvmaintitle));
    }

    @Test
    public void refreshReloadsTheDatabasesAndTheChosenOneIsUsed() {
        LoginActivity login = launch("Pnobased");
        // Emptying the list first makes the wait below prove that the refresh button fetched it
        // again.
        General.connectionModels.clear();
        login.findViewById(R.id.btn_referesh).performClick();
        waitUntil(() -> General.connectionModels.size() == 2);
        Spinner databases = login.findViewById(R.id.sp_database);
        assertEquals(View.VISIBLE, databases.getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.tvDatabase).getVisibility());
        // Entry 1 is the training database; choosing it before signing in makes the session use
        // its default database, read back through General.SelectedConnection.
        assertEquals("POC Club (Training)", databases.getAdapter().getItem(1));
        databases.setSelection(1);
        signIn(login, "1001", "1234");
        nextWhenStarted(login, Dashboard.class);
        assertEquals("POCClubTraining", General.connectionModels.get(General.SelectedConnection).getDefaultDB());
    }

    @Test
    public void forgotPasswordSendsThePNoAndShowsTheAnswer() {
        LoginActivity login = launch("Pnobased");
        login.findViewById(R.id.btn_forgotpassword).performClick();
        // The forgot-password alert's view is the EditText itself; OK while it is empty sets an
        // error on it instead of sending.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        EditText pno = (EditText) shadowOf(ask).getView();
        press(ask);
        assertEquals("Enter your P No.", String.valueOf(pno.getError()));
        pno.setText("1005");
        press(ask);
        // After the server's answer, the password 1234 is refused for this account.
        waitForAlert("A new password has been sent to your email bushra.anwar@example.com");
        signIn(login, "1005", "1234");
        waitForAlert("Invalid P No or Password");
    }

    @Test
    public void signUpChecksTheFormAndStoresTheMember() {
        LoginActivity login = launch("Pnobased");
        login.findViewById(R.id.btn_newpno).performClick();
        NewPNoActivity form = next(login, NewPNoActivity.class);
        // Saving an empty form stops at the P No check first.
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("P Number is Required!", fieldError(form, R.id.etpno));
        type(form, R.id.etpno, "1201");
        type(form, R.id.etname, "Zainab Ali");
        type(form, R.id.etmobile, "0312345678");
        type(form, R.id.etalcatel, "4420");
        type(form, R.id.etnumberoffamilymember, "3");
        type(form, R.id.etemail, "zainab.ali@example.com");
        type(form, R.id.etaddress, "House 9, Street 4");
        // Checks run one at a time in field order, so the CNIC error only shows once the mobile is
        // valid.
        type(form, R.id.etcnic, "35202123");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("Invalid Mobile No", fieldError(form, R.id.etmobile));
        // Ten digits failed; eleven pass, and the field shows them grouped with a dash,
        // 03123456789 as 0312-3456789.
        type(form, R.id.etmobile, "03123456789");
        assertEquals("0312-3456789", text(form, R.id.etmobile));
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("Invalid CNIC", fieldError(form, R.id.etcnic));
        // Eight CNIC digits were refused; thirteen are accepted.
        type(form, R.id.etcnic, "3520298765431");
        form.findViewById(R.id.btn_save).performClick();
        // Confirming the notice closes the form; the new P No cannot sign in yet and gets a
        // matching message.
        press(waitForAlert("Dear Member, Please visit POC accounts office for getting your password, to use this application."));
        assertTrue(form.isFinishing());
        signIn(login, "1201", "1234");
        waitForAlert("Please visit POC accounts office for getting your password");
    }

    @Test
    public void incompleteProfileMustBeUpdatedAfterLogin() {
        LoginActivity login = launch("Pnobased");
        signIn(login, "1002", "1234");
        // This account's profile is incomplete, so login opens NewPNoActivity instead of the
        // Dashboard, and the form then loads the stored details from the server, hence the wait
        // for the name.
        NewPNoActivity form = nextWhenStarted(login, NewPNoActivity.class);
        waitUntil(() -> "Sara Khan".equals(text(form, R.id.etname)));
        // The P No cannot be edited for an existing member.
        assertFalse(form.findViewById(R.id.etpno).isEnabled());
        assertEquals("0311-1234567", text(form, R.id.etmobile));
        type(form, R.id.etemail, "sara.khan@example.com");
        type(form, R.id.etaddress, "House 2, Street 5");
        form.findViewById(R.id.btn_save).performClick();
        press(waitForAlert("Data Update Successfully."));
        assertTrue(form.isFinishing());
        signIn(login, "1002", "1234");
        // Once email and address are saved, the same login reaches the Dashboard.
        nextWhenStarted(login, Dashboard.class);
    }

    @Test
    public void profileIsUpdatedFromTheDashboardMenu() {
        Dashboard dashboard = loginToDashboard("Pnobased", "1001", "1234");
        shadowOf(dashboard).clickMenuItem(R.id.action_updateprofile);
        NewPNoActivity form = next(dashboard, NewPNoActivity.class);
        waitUntil(() -> "Ali Raza".equals(text(form, R.id.etname)));
        // The stored CNIC comes back grouped 5-7-1 with dashes.
        assertEquals("35202-1234567-1", text(form, R.id.etcnic));
        type(form, R.id.etdesignation, "Senior Engineer");
        form.findViewById(R.id.btn_save).performClick();
        press(waitForAlert("Data Update Successfully."));
        // Reopening the form and waiting for the new designation shows that the update reached the
        // server.
        shadowOf(dashboard).clickMenuItem(R.id.action_updateprofile);
        NewPNoActivity again = next(dashboard, NewPNoActivity.class);
        waitUntil(() -> "Senior Engineer".equals(text(again, R.id.etdesignation)));
    }

    @Test
    public void passwordResetByTheServerIsChangedAfterLogin() {
        LoginActivity login = launch("Pnobased");
        signIn(login, "1003", "1234");
        // An account the server flagged for a reset goes to ChangePassword after login; after the
        // change a fresh launch signs in with the new password.
        ChangePassword change = nextWhenStarted(login, ChangePassword.class);
        changePassword(change, "1234", "4321", "4321");
        press(waitForAlert("Password Changed Successfully"));
        assertTrue(change.isFinishing());
        LoginActivity again = launch("Pnobased");
        signIn(again, "1003", "4321");
        nextWhenStarted(again, Dashboard.class);
    }

    @Test
    public void passwordIsChangedFromTheDashboardMenu() {
        Dashboard dashboard = loginToDashboard("Pnobased", "1006", "1234");
        shadowOf(dashboard).clickMenuItem(R.id.action_changepassword);
        ChangePassword change = next(dashboard, ChangePassword.class);
        changePassword(change, "1234", "5678", "5678");
        press(waitForAlert("Password Changed Successfully"));
        LoginActivity login = launch("Pnobased");
        signIn(login, "1006", "5678");
        nextWhenStarted(login, Dashboard.class);
    }

    @Test
    public void changePasswordChecksTheNewPasswordsAndTheOldOne() {
        Dashboard dashboard = loginToDashboard("Loginbased", "waiter", "1234");
        shadowOf(dashboard).clickMenuItem(R.id.action_changepassword);
        ChangePassword change = next(dashboard, ChangePassword.class);
        changePassword(change, "1234", "5678", "8765");
        // Mismatched new passwords are reported on the confirm field at once, with no alert.
        assertEquals("Confirm New Password does not match with New Password", fieldError(change, R.id.etconfirmnewpassword));
        changePassword(change, "4321", "5678", "5678");
        // A wrong old password passes the form and is refused by the server as an alert.
        waitForAlert("Old password is not correct");
    }

    @Test
    public void newServerVersionIsDownloadedAndInstalled() {
        LoginActivity login = launch("Pnobased");
        // Setting a version name after launch, unlike the server's, makes login start downloading
        // the update instead of moving on, shown on the sign-in button's text.
        General.MyVersion = "0.9";
        signIn(login, "1001", "1234");
        waitUntil(() -> "New Version is Downloading...".equals(text(login, R.id.btn_signup)));
        // lastDownload is LoginActivity's private DownloadManager id, read by reflection to find
        // the queued request.
        long id = ReflectionHelpers.getField(login, "lastDownload");
        DownloadManager.Request request = shadowOf((DownloadManager) login.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        assertEquals(SERVER + "/POC.apk", shadowOf(request).getUri().toString());
        // as on a device, the public Download folder lies in external storage (Robolectric keeps them apart)
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // Once the completion broadcast arrives, the activity asks for install permission and,
        // after the press, starts an install intent for the file through its content provider.
        login.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        press(waitForAlert("Allow Permission to install POC Ap"));
        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("content://com.edu.pocapp.provider/downloads/POCV1.0.apk", install.getData().toString());
    }

    @Test
    public void exitFromTheLoginDrawerAndFromTheDashboardMenu() {
        LoginActivity login = launch("Pnobased");
        // Exit asks for confirmation from both the login drawer and the Dashboard menu, and
        // confirming finishes that activity.
        drawer(login, R.id.action_exit);
        press(waitForAlert("Are you sure you want to exit?"));
        assertTrue(login.isFinishing());
        Dashboard dashboard = loginToDashboard("Pnobased", "1001", "1234");
        shadowOf(dashboard).clickMenuItem(R.id.action_exit);
        press(waitForAlert("Are you sure you want to exit?"));
        assertTrue(dashboard.isFinishing());
    }

    /**
     * Runs a drawer item's action directly, without opening the drawer.
     */
    private static void drawer(LoginActivity login, int item) {
        ((NavigationView) login.findViewById(R.id.nv_login)).getMenu().performIdentifierAction(item, 0);
    }

    /**
     * Fills all three fields and saves, so each call runs the form's checks and, if they pass, the
     * server call.
     */
    private static void changePassword(ChangePassword change, String old, String password, String confirm) {
        type(change, R.id.etoldpassword, old);
        type(change, R.id.etnewpassword, password);
        type(change, R.id.etconfirmnewpassword, confirm);
        change.findViewById(R.id.btn_save).performClick();
    }

    private static Menu menu(Dashboard dashboard) {
        // Idling the main looper lets the activity build its options menu before the shadow
        // returns it; without it the menu may not exist yet.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(dashboard).getOptionsMenu();
    }

    /** The icon of each Dashboard tile, in order. */
    private static List<Integer> tileIcons(Dashboard dashboard) {
        RecyclerView rv = dashboard.findViewById(R.id.rvmain);
        // Only laid-out rows are children, so the tall layout from layOut is what lets every tile
        // count.
        layOut(rv);
        List<Integer> icons = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // getCreatedFromResId gives the drawable resource the background was loaded from, so
            // the comparison is by R.drawable id.
            icons.add(shadowOf(rv.getChildAt(i).findViewById(R.id.btnimage).getBackground()).getCreatedFromResId());
        }
        return icons;
    }

    private static void type(android.app.Activity activity, int field, String value) {
        ((TextView) activity.findViewById(field)).setText(value);
    }

    /**
     * String.valueOf turns a missing error into the text null, so assertions can compare without a
     * null check.
     */
    private static String fieldError(android.app.Activity activity, int field) {
        return String.valueOf(((TextView) activity.findViewById(field)).getError());
    }

    /**
     * Reads the error from the TextInputLayout around the field, which is where LoginActivity sets
     * it.
     */
    private static String error(LoginActivity login, int layout) {
        return String.valueOf(((TextInputLayout) login.findViewById(layout)).getError());
    }
}
