/*
 * Helpers that drive the app the way a user would under Robolectric and keep in step with its
 * background server calls. launch prepares preferences, permission and device id, starts the
 * manifest's launcher and expects it to open LoginActivity; next and nextWhenStarted follow each
 * started intent by building that activity. Every wait rests on waitUntil, which drains the main
 * looper and sleeps briefly until a condition holds or 20 seconds pass. The list helpers lay a
 * RecyclerView out first, because rows exist only after layout.
 */
package com.edu.pocapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Steps the tests share: the stand-in server's address, the launcher, waiting for the server's replies. */
public final class ClubTestSupport {
    /**
     * The port comes from the stub.port system property, 18082 by default, so the server and the
     * tests must agree on it.
     */
    public static final String SERVER = "http://127.0.0.1:" + System.getProperty("stub.port", "18082");

    private ClubTestSupport() {
    }

    /** Points the app at the stand-in server through its own setting, with the given login type, and starts the launcher. */
    public static LoginActivity launch(String loginType) {
        return launch(loginType, SERVER);
    }

    /** As {@link #launch(String)}, with the app pointed at the stand-in server at {@code server}. */
    public static LoginActivity launch(String loginType, String server) {
        Application app = RuntimeEnvironment.getApplication();
        // Blocks until something accepts connections on the port, failing after 60 seconds.
        waitForServer(server);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_ServerAddress", server).putString("pref_LoginType", loginType).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // a device always has an ANDROID_ID, which the login sends as its serial number; Robolectric has none
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9b1e7d4c60");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher in the manifest", launcher);
        Activity splash;
        try {
            // setup runs the launcher through create, start and resume; the launcher then asks for
            // LoginActivity, which next builds.
            splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        LoginActivity login = next(splash, LoginActivity.class);
        // LoginActivity loads its connection list from the server on launch; waiting for at least
        // one entry means a database exists to sign in to.
        waitUntil(() -> General.connectionModels.size() > 0);
        return login;
    }

    /** Signs in with the login screen's own fields and button. */
    public static void signIn(LoginActivity login, String user, String password) {
        // The field follows General.LoginType as the app set it from the preference, not the login
        // type given to launch.
        int userField = General.LoginType.equals("Loginbased") ? R.id.input_name : R.id.input_pno;
        ((TextView) login.findViewById(userField)).setText(user);
        ((TextView) login.findViewById(R.id.input_password)).setText(password);
        // The reply comes later, so callers follow with nextWhenStarted or waitForAlert.
        login.findViewById(R.id.btn_signup).performClick();
    }

    /** Signs in and follows the app to the Dashboard. */
    public static Dashboard loginToDashboard(String loginType, String user, String password) {
        return loginToDashboard(loginType, user, password, SERVER);
    }

    public static Dashboard loginToDashboard(String loginType, String user, String password, String server) {
        LoginActivity login = launch(loginType, server);
        signIn(login, user, password);
        return nextWhenStarted(login, Dashboard.class);
    }

    /** Starts the activity that {@code from} asked for, after checking that it is the expected one. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so each started activity can be followed
        // only once.
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent gives the new activity that intent's extras.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits for the server's reply to lead {@code from} to start an activity, then starts it. */
    public static <T extends Activity> T nextWhenStarted(Activity from, Class<T> expected) {
        // peek leaves the intent in place for next to consume.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, expected);
    }

    /** Waits for an alert dialog with the given message to show and returns it. */
    public static AlertDialog waitForAlert(String message) {
        waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Only the latest alert is checked, so an older dialog with the same message stops
            // counting once a newer one shows.
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for an alert dialog with the given title to show, among all that show. */
    public static void waitForAlertTitled(String title) {
        waitForAlertTitled(null, title);
    }

    /** Waits for an alert dialog with the given title to show on {@code screen}, or on any screen when it is null. */
    public static void waitForAlertTitled(Activity screen, String title) {
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Unlike waitForAlert, this scans every shown dialog, so a later dialog does not
                // hide an earlier one with the title.
                if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))
                        && (screen == null || shownOn(d, screen))) {
                    return true;
                }
            }
            return false;
        });
    }

    private static boolean shownOn(Dialog dialog, Activity screen) {
        Context context = dialog.getContext();
        // A dialog's context may wrap the activity, for example in a themed context, so base
        // contexts are unwrapped until the screen or a non-wrapper is reached.
        while (context != screen && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == screen;
    }

    /** Whether a progress dialog still shows. */
    public static boolean progressShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** An address on this machine where no server answers. */
    public static String noServer() {
        // Port 0 lets the system pick a free port; closing the socket at once leaves nothing
        // listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds: the app's server calls finish on background threads. */
    public static void waitUntil(BooleanSupplier condition) {
        // The limit is wall time and includes the 50 ms sleeps that give background threads time
        // to finish.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first runs what the background threads posted, so the condition sees their
            // effect.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Presses the dialog's positive button; the dialog runs its listener from the main looper. */
    public static void press(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the click's handling on the main looper, so the listener and the dismissal
        // are done on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the SpinnerDialog behind {@code label}, picks the entry {@code name} and checks that the label shows it. */
    public static void pick(Activity activity, int label, String name) {
        activity.findViewById(label).performClick();
        // The dialog just opened is the latest one, and its list holds the names SpinnerDialog
        // shows.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                // position and id are both i; SpinnerDialog looks up the item through its shown
                // list, which matches the adapter index when no search text is set.
                list.performItemClick(null, i, i);
                assertEquals(name, text(activity, label));
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lays the list out, since Robolectric gives it no size, so that its rows exist. */
    public static void layOut(RecyclerView rv) {
        // An exact 1080 by 20000 size lets the RecyclerView lay out as many rows as fit in 20000
        // pixels, so long lists become children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
    }

    /** Waits for the list to hold {@code pos}, lays it out and returns that row's view. */
    public static View item(RecyclerView rv, int pos) {
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > pos);
        layOut(rv);
        // findViewHolderForAdapterPosition relies on the layout just done and returns null for a
        // row outside the laid-out area.
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The row of the list that shows {@code shown} in one of its texts. */
    public static View rowWith(RecyclerView rv, String shown) {
        layOut(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Only laid-out children are searched, and the first match wins.
            if (shows(rv.getChildAt(i), shown)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError(shown + " not listed");
    }

    public static void clickRow(RecyclerView rv, String shown) {
        rowWith(rv, shown).performClick();
    }

    /** The text of view {@code field} in each row of the list. */
    public static List<String> rowTexts(RecyclerView rv, int field) {
        layOut(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Every row must hold a TextView with id field.
            out.add(((TextView) rv.getChildAt(i).findViewById(field)).getText().toString());
        }
        return out;
    }

    /** Whether {@code view} or a view inside it is a TextView showing {@code text}. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            // A TextView decides alone with an exact match, not a substring; only ViewGroups are
            // searched further.
            return text.equals(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void waitForServer(String server) {
        long end = System.currentTimeMillis() + 60000;
        String port = server.substring(server.lastIndexOf(':') + 1);
        while (true) {
            // Any connection that opens shows a listener, and it is closed at once.
            try (Socket socket = new Socket("127.0.0.1", Integer.parseInt(port))) {
                return;
            } catch (Exception e) {
                // A failed connection retries every 200 ms until the 60-second limit.
                if (System.currentTimeMillis() > end) {
                    fail("the stand-in server is not listening on " + server);
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    throw new AssertionError(ie);
                }
            }
        }
    }
}
