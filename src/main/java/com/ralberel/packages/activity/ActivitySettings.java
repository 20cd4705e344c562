package com.ralberel.packages.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.ralberel.packages.R;

/**
 * The app's settings, kept in the default shared preferences.
 */
public class ActivitySettings extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
