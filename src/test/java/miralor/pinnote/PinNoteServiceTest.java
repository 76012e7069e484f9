/*
 * Checks the notification built for a note: title, text, sub text, icon, colour, visibility,
 * ongoing flag and actions. It also checks the coloured RemoteViews layouts of a custom note, and
 * how settings remove actions and the tap. The helper runService runs a started service and
 * returns the notification it posted, while pin does the same for a given id.
 */
package miralor.pinnote;

import static miralor.pinnote.TestNotes.card;
import static miralor.pinnote.TestNotes.context;
import static miralor.pinnote.TestNotes.insert;
import static miralor.pinnote.TestNotes.notesScreen;
import static miralor.pinnote.TestNotes.pin;
import static miralor.pinnote.TestNotes.runService;
import static miralor.pinnote.TestNotes.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinNoteServiceTest {

    private static final String ID = "1700000000000";

    /**
     * Joins the action titles with ';'. A custom note may carry no actions array, hence the null
     * check.
     */
    private String actions(Notification notification) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; notification.actions != null && i < notification.actions.length; i++) {
            titles.append(notification.actions[i].title).append(';');
        }
        return titles.toString();
    }

    @Test
    public void pinTogglePostsTheNoteAsANotificationAndUncheckingCancelsIt() {
        insert(ID, "Groceries", "milk", "false", "0");
        NotesActivity notes = notesScreen();
        ToggleButton pin = card(notes, 0).findViewById(R.id.pin_button);

        pin.performClick();
        // Clicking the toggle only starts the service; running it yields the posted notification.
        Notification notification = runService(shadowOf(notes).getNextStartedService());
        assertEquals("Groceries", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("milk", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("sub", notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        // These are the defaults that a freshly inserted plain row is posted with.
        assertEquals(R.drawable.ic_icon_star_24, notification.getSmallIcon().getResId());
        assertEquals(Color.parseColor("#ff1985a1"), notification.color);
        assertEquals(NotificationCompat.VISIBILITY_PUBLIC, notification.visibility);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The receiver test picks actions by these positions.
        assertEquals("Edit;Add line;Close;", actions(notification));
        // Edit opens PinNote with this note's id.
        assertEquals(PinNote.class.getName(), shadowOf(notification.actions[0].actionIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(ID, shadowOf(notification.actions[0].actionIntent).getSavedIntent().getStringExtra("PIN_NOTE_ID"));

        // A second click unpins the note, which cancels its notification.
        pin.performClick();
        assertNull(shown(ID));
    }

    @Test
    public void aCustomNoteUsesTheColouredLayouts() {
        // A fourth argument of true makes the note custom.
        insert(ID, "Groceries", "milk", "true", "0");
        Notification notification = pin(ID);

        // Applying the RemoteViews inflates real views, so the text and its colour can be read.
        View collapsed = notification.contentView.apply(context(), null);
        TextView title = collapsed.findViewById(R.id.widget_notification_text);
        assertEquals("Groceries", title.getText().toString());
        assertEquals(Color.parseColor("#ffa0b0c0"), title.getCurrentTextColor());
        TextView text = notification.bigContentView.apply(context(), null).findViewById(R.id.widget_expanded_notification_text);
        assertEquals("milk", text.getText().toString());
        // A custom note carries no actions.
        assertEquals(0, notification.actions == null ? 0 : notification.actions.length);
    }

    @Test
    public void settingsDropTheAddLineAndCloseActionsAndTheTapThatOpensTheApp() {
        insert(ID, "Groceries", "milk", "false", "0");
        Notification notification = pin(ID);
        // By default, tapping the notification opens the notes screen.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotesActivity.class.getName(), tap.getComponent().getClassName());

        // These three settings switch off Add line, Close and the tap.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putBoolean("add_line", false).putBoolean("remove_action", false).putBoolean("notification_click", false).apply();
        // Pinning again rebuilds the notification under the new settings.
        notification = pin(ID);
        assertEquals("Edit;", actions(notification));
        assertNull(notification.contentIntent);
    }
}
