package com.edu.pocapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.Socket;
import java.util.function.BooleanSupplier;

/** Steps the tests share: the stand-in server's address, the launcher, waiting for the server's replies. */
public final class ClubTestSupport {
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
            splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        LoginActivity login = next(splash, LoginActivity.class);
        waitUntil(() -> General.connectionModels.size() > 0);
        return login;
    }

    /** Signs in with the login screen's own fields and button. */
    public static void signIn(LoginActivity login, String user, String password) {
        int userField = General.LoginType.equals("Loginbased") ? R.id.input_name : R.id.input_pno;
        ((TextView) login.findViewById(userField)).setText(user);
        ((TextView) login.findViewById(R.id.input_password)).setText(password);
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
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits for the server's reply to lead {@code from} to start an activity, then starts it. */
    public static <T extends Activity> T nextWhenStarted(Activity from, Class<T> expected) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, expected);
    }

    /** Waits for an alert dialog with the given message to show and returns it. */
    public static AlertDialog waitForAlert(String message) {
        waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Runs the main looper until the condition holds: the app's server calls finish on background threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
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

    private static void waitForServer(String server) {
        long end = System.currentTimeMillis() + 60000;
        String port = server.substring(server.lastIndexOf(':') + 1);
        while (true) {
            try (Socket socket = new Socket("127.0.0.1", Integer.parseInt(port))) {
                return;
            } catch (Exception e) {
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
