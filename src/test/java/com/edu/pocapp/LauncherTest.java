/*
 * Launches the app in P No login mode and checks that the login screen shows the version label,
 * the P No input and an action bar.
 */
package com.edu.pocapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensTheLoginScreenWithTheAppsVersion() {
        LoginActivity login = ClubTestSupport.launch("Pnobased");
        // The version label begins with a space before "Version:".
        assertEquals(" Version:1.0", ((TextView) login.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.input_layout_pno).getVisibility());
        assertTrue(login.getSupportActionBar() != null);
    }
}
