/*
 * Shows the wallpaper settings by placing a PreferenceFragment, loaded from the prefs XML, in
 * place of the activity's content view.
 */
package org.ixsaro.android.conwaysgameoflife;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

public class WallpaperPreferenceActivity extends PreferenceActivity {

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.prefs);
            // The preference keyed exit acts as a button that closes the host activity; returning
            // true marks the click as handled.
            findPreference("exit").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    getActivity().finish();
                    return true;
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager mgr = getFragmentManager();
        FragmentTransaction tr = mgr.beginTransaction();
        Fragment f = new SettingsFragment();
        // replace rather than add, so a second onCreate, such as after a configuration change,
        // swaps in a new fragment instead of stacking another one on top.
        tr.replace(android.R.id.content, f);
        tr.commit();
    }
}
