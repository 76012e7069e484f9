package miralor.pinnote;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.settings, new SettingsFragment())
                .commit();
        ActionBar actionBar = getSupportActionBar();
        //actionbar options back arrow
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Also validates the two limit fields through onPreferenceChange.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
            //characters limit
            EditTextPreference characters_limit = findPreference("limit_characters");
            if (characters_limit != null) {
                characters_limit.setOnPreferenceChangeListener(this);
                //showing keyboard for type in number only
                characters_limit.setOnBindEditTextListener(
                        new EditTextPreference.OnBindEditTextListener() {
                            @Override
                            public void onBindEditText(@NonNull EditText editText) {
                                // Digits only: the check below counts characters, so a minus
                                // sign would let a negative limit through.
                                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }
                        });
            }
            //lines limit
            EditTextPreference lines_limit = findPreference("limit_lines");
            if (lines_limit != null) {
                lines_limit.setOnPreferenceChangeListener(this);
                //showing keyboard for type in number only
                lines_limit.setOnBindEditTextListener(
                        new EditTextPreference.OnBindEditTextListener() {
                            @Override
                            public void onBindEditText(@NonNull EditText editText) {
                                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }
                        });
            }
            //if phone old SDK then disabling position to select where will be Add Line action option located
            ListPreference add_line_position = findPreference("add_line_position");
            if (add_line_position != null) {
                // Matches the service, which adds the Add Line action only on API 24+.
                add_line_position.setEnabled(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
            }
            //enabled delete_note_widget preference only if user bought pin note plus
            //otherwise forcing that option to be on
            CheckBoxPreference deleteNoteWidget = findPreference("delete_note_widget");
            // deleteNoteWidget is used without a null check, so the key must exist in
            // root_preferences; it is only made visible here for plus users.
            if(PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("plus",false)){
                deleteNoteWidget.setVisible(true);
            }else{
                // Non-plus users always keep this option on, the same value PurchaseActivity
                // writes.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("delete_note_widget", true).apply();
            }
        }

        //listener for EditTextPreference to check length of typed text
        @Override
        public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
            switch (preference.getKey()){
                case "limit_characters":
                    // Counts characters, not value: "999" passes, while "1000" and "" are rejected.
                    // A rejected entry keeps the stored value.
                    if(newValue.toString().length() >= 1 && newValue.toString().length() <= 3){
                        return true;
                    }else{
                        Toast.makeText(getContext(), getString(R.string.limit_error), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                case "limit_lines":
                    if(newValue.toString().length() >= 1 && newValue.toString().length() <= 3){
                        return true;
                    }else{
                        Toast.makeText(getContext(), getString(R.string.limit_error), Toast.LENGTH_SHORT).show();
                        return false;
                    }
            }
            // Only the two limit keys are registered with this listener; any other key is refused.
            return false;
        }
    }

    //closes SettingsActivity on clicking on back arrow in ActionBar
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //sets SettingsActivity theme based on selected option in settings
        applyThemeMode(this);
    }

    /**
     * Applies the stored theme_mode. An unrecognised value leaves the night mode as it was.
     */
    static void applyThemeMode(Context context) {
        switch (PreferenceManager.getDefaultSharedPreferences(context).getString("theme_mode", "System")){
            case "System":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
            case "Light":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case "Dark":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
        }
    }
}
