/*
 * Fires a pinned note's notification actions the way the system would, replying to Add line and
 * pressing Close. Each step sends the action's PendingIntent and idles so the receiver runs. For
 * Add line, the service that the receiver starts is then run to get the reposted notification.
 */
package miralor.pinnote;

import static miralor.pinnote.TestNotes.card;
import static miralor.pinnote.TestNotes.column;
import static miralor.pinnote.TestNotes.context;
import static miralor.pinnote.TestNotes.idle;
import static miralor.pinnote.TestNotes.insert;
import static miralor.pinnote.TestNotes.notesScreen;
import static miralor.pinnote.TestNotes.pin;
import static miralor.pinnote.TestNotes.runService;
import static miralor.pinnote.TestNotes.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.RemoteInput;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ToggleButton;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinNoteReceiverTest {

    private static final String ID = "1700000000000";

    /** Types a reply into the notification's Add line action, as the system hands it on. */
    private Notification addLine(String reply) throws Exception {
        // Index 1 is Add line, following the Edit, Add line, Close order that the service test
        // checks.
        Notification.Action action = pin(ID).actions[1];
        Bundle results = new Bundle();
        // The reply must sit under the RemoteInput's own result key for the receiver to find it.
        results.putCharSequence(action.getRemoteInputs()[0].getResultKey(), reply);
        Intent fillIn = new Intent();
        RemoteInput.addResultsToIntent(action.getRemoteInputs(), fillIn, results);
        // Sending with the fill-in intent merges the reply extras into the action's intent.
        action.actionIntent.send(context(), 0, fillIn);
        idle();
        return runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void addLineAppendsTheReplyAndRepostsTheNotification() throws Exception {
        insert(ID, "Groceries", "milk", "false", "0");
        Notification notification = addLine("eggs");
        // By default the reply goes on a new line below the old text.
        assertEquals("milk\neggs", column(ID, 3));
        assertEquals("milk\neggs", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void addLineGoesOnTopWhenSetAndIsTheWholeTextOfAnEmptyNote() throws Exception {
        insert(ID, "Groceries", "", "false", "0");
        addLine("milk");
        // An empty note takes the reply alone, with no leading line break.
        assertEquals("milk", column(ID, 3));
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("add_line_position", "Top").apply();
        addLine("eggs");
        // With add_line_position set to Top, the reply goes above the existing text.
        assertEquals("eggs\nmilk", column(ID, 3));
    }

    @Test
    public void closeCancelsTheNotificationAndTheMainScreenShowsTheNoteUnpinned() throws Exception {
        insert(ID, "Groceries", "milk", "false", "0");
        Notification notification = pin(ID);
        NotesActivity notes = notesScreen();
        assertTrue(((ToggleButton) card(notes, 0).findViewById(R.id.pin_button)).isChecked());

        // Index 2 is Close.
        notification.actions[2].actionIntent.send();
        idle();

        assertNull(shown(ID));
        // The screen's NOTIFICATION_CLOSED receiver reloads the list, so the same card now shows
        // unpinned.
        assertFalse(((ToggleButton) card(notes, 0).findViewById(R.id.pin_button)).isChecked());
    }
}
