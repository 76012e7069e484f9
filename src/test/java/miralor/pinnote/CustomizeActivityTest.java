/*
 * Drives the customize screen for a pinned note opened from its card, and for a widget's note
 * opened directly by id. It then checks the table columns that Close writes and the follow-up
 * Close sends: a service start carrying the id of the pinned note, or an UPDATE_WIDGET broadcast
 * for the widget's note. The TestNotes helpers seed rows, pin them, open the notes screen, press
 * card buttons and read columns back.
 */
package miralor.pinnote;

import static miralor.pinnote.TestNotes.column;
import static miralor.pinnote.TestNotes.idle;
import static miralor.pinnote.TestNotes.insert;
import static miralor.pinnote.TestNotes.notesScreen;
import static miralor.pinnote.TestNotes.pin;
import static miralor.pinnote.TestNotes.press;
import static miralor.pinnote.TestNotes.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomizeActivityTest {

    private static final String ID = "1700000000000";

    @Test
    public void closeButtonSavesTheChoicesAndRepostsTheShownNotification() {
        // The fifth argument is what column 13 holds; plain notes here pass 0, while the widget
        // test below passes 7 and reads it back.
        insert(ID, "Groceries", "milk", "false", "0");
        // Pinning first gives the screen a shown notification, and the started service checked at
        // the end has to carry this note's id.
        pin(ID);
        NotesActivity notes = notesScreen();
        press(notes, 0, R.id.note_item_customize);
        CustomizeActivity customize = startNext(notes, CustomizeActivity.class);

        // The colour section stays hidden until the custom switch is ticked.
        assertEquals(View.GONE, customize.findViewById(R.id.custom_note_layout).getVisibility());
        ((Spinner) customize.findViewById(R.id.pin_icon_spinner)).setSelection(7);
        ((Spinner) customize.findViewById(R.id.pin_visibility_spinner)).setSelection(2);
        // Spinner selections reach their listeners through a posted callback, so the looper is
        // drained before the next change.
        idle();
        ((SeekBar) customize.findViewById(R.id.U_icon_color_R)).setProgress(255);
        // A fresh note is ongoing, so one click clears the flag and column 8 reads false.
        customize.findViewById(R.id.ongoing_checkbox).performClick();
        customize.findViewById(R.id.custom_note_switch).performClick();
        assertEquals(View.VISIBLE, customize.findViewById(R.id.custom_note_layout).getVisibility());
        ((SeekBar) customize.findViewById(R.id.note_background_A)).setProgress(128);
        ((SeekBar) customize.findViewById(R.id.note_text_R)).setProgress(0);
        ((SeekBar) customize.findViewById(R.id.note_text_size_seek)).setProgress(24);
        customize.findViewById(R.id.customize_close_button).performClick();

        // Spinner positions 7 and 2 come back as the names stored in columns 6 and 7.
        assertEquals("Warning", column(ID, 6));
        assertEquals("Secret", column(ID, 7));
        // A progress of 255 is 0xff, so the red byte changes from the 19 that the service test
        // sees on a fresh row (#ff1985a1) to ff.
        assertEquals("#ffff85a1", column(ID, 4));
        assertEquals("false", column(ID, 8));
        assertEquals("true", column(ID, 9));
        // An alpha of 128 is 0x80, the leading byte of the stored background.
        assertEquals("#80102030", column(ID, 10));
        // A red value of 0 turns the a0 of the custom text colour #ffa0b0c0 into 00.
        assertEquals("#ff00b0c0", column(ID, 11));
        assertEquals("24", column(ID, 12));
        Intent repost = shadowOf(customize).getNextStartedService();
        assertEquals(ID, repost.getStringExtra("PIN_NOTE_ID"));
        assertTrue(customize.isFinishing());
    }

    @Test
    public void aWidgetsNoteKeepsItsCustomSwitchAndCloseRedrawsTheWidget() {
        insert(ID, "Widget", "milk", "true", "7");
        CustomizeActivity customize = Robolectric.buildActivity(CustomizeActivity.class, new Intent().putExtra("PIN_NOTE_ID", ID)).setup().get();
        CheckBox custom = customize.findViewById(R.id.custom_note_switch);
        // A note bound to a widget must stay custom, so the switch shows checked and is locked.
        assertFalse(custom.isEnabled());
        assertTrue(custom.isChecked());

        customize.findViewById(R.id.customize_close_button).performClick();
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent update = broadcasts.get(broadcasts.size() - 1);
        assertEquals("UPDATE_WIDGET", update.getAction());
        assertEquals(NoteWidget.class.getName(), update.getComponent().getClassName());
        // Closing leaves the widget link in column 13 as it was.
        assertEquals("7", column(ID, 13));
    }
}
