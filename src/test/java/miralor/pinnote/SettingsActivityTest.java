/*
 * Exercises the settings screen under Robolectric by finding its PreferenceFragmentCompat through
 * the fragment manager and clicking preferences as a user would. The enter helper opens a limit's
 * edit dialog, types into its text field and presses OK, idling the main looper around the click
 * so the dialog appears and the result is handled. One test reaches settings from the notes
 * screen's menu and checks which limit values are stored and which raise the limit_error toast.
 * The other checks that the delete-with-widget option stays hidden until the "plus" flag is set.
 */
package miralor.pinnote;

import static miralor.pinnote.TestNotes.context;
import static miralor.pinnote.TestNotes.idle;
import static miralor.pinnote.TestNotes.notesScreen;
import static miralor.pinnote.TestNotes.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * These are the same default preferences the screens read, so tests seed and check them
     * directly.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context());

    private static PreferenceFragmentCompat settingsOf(SettingsActivity settings) {
        // The fragment is looked up by its container id, R.id.settings.
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    /** Types a value into a limit's dialog and presses OK. */
    private static void enter(PreferenceFragmentCompat fragment, String key, String value) {
        // Clearing toasts first makes getTextOfLatestToast reflect only this entry, so null
        // afterwards means the value was accepted quietly.
        ShadowToast.reset();
        fragment.findPreference(key).performClick();
        // Idling lets the dialog opened by the click appear before getLatestDialog reads it.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(value);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again runs work posted after OK before the test reads preferences or toasts.
        idle();
    }

    @Test
    public void menuOpensSettingsWhereALimitTakesOneToThreeCharacters() {
        NotesActivity notes = notesScreen();
        shadowOf(notes).clickMenuItem(R.id.settings_menu);
        PreferenceFragmentCompat fragment = settingsOf(startNext(notes, SettingsActivity.class));

        // "120" has three characters, so it is stored as typed and raises no toast.
        enter(fragment, "limit_characters", "120");
        assertEquals("120", preferences.getString("limit_characters", null));
        assertNull(ShadowToast.getTextOfLatestToast());

        // "1000" has four characters, so it is refused with the error toast and the stored "120"
        // is kept.
        enter(fragment, "limit_characters", "1000");
        assertEquals(context().getString(R.string.limit_error), ShadowToast.getTextOfLatestToast());
        assertEquals("120", preferences.getString("limit_characters", null));

        // An empty entry is refused too, and limit_lines keeps showing "9".
        enter(fragment, "limit_lines", "");
        assertEquals(context().getString(R.string.limit_error), ShadowToast.getTextOfLatestToast());
        assertEquals("9", ((EditTextPreference) fragment.findPreference("limit_lines")).getText());
    }

    @Test
    public void deleteNoteWithWidgetIsShownOnlyWithPlus() {
        // Writing false first means the later true can only come from the screen itself when
        // "plus" is unset.
        preferences.edit().putBoolean("delete_note_widget", false).apply();
        PreferenceFragmentCompat fragment = settingsOf(Robolectric.buildActivity(SettingsActivity.class).setup().get());
        assertFalse(fragment.findPreference("delete_note_widget").isVisible());
        assertTrue(preferences.getBoolean("delete_note_widget", false));

        // A new activity is built so the screen reads the flag again when it is created.
        preferences.edit().putBoolean("plus", true).apply();
        fragment = settingsOf(Robolectric.buildActivity(SettingsActivity.class).setup().get());
        assertTrue(fragment.findPreference("delete_note_widget").isVisible());
    }
}
