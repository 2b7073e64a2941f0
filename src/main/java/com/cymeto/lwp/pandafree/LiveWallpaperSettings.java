package com.cymeto.lwp.pandafree;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows R.xml.prefs on the engine's SharedPreferences, so that the engine's listener sees each
 * change the user makes.
 */
public class LiveWallpaperSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName(LiveWallpaperService.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.prefs);
	}
}
