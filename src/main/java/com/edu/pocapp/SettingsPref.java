/*
 * Screen that shows and edits the preferences in the settings XML, including pref_ServerAddress
 * and pref_LoginType.
 */
package com.edu.pocapp;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SettingsPref extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
