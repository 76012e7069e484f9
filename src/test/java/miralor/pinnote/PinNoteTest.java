/*
 * Tests the PinNote editor: editing an existing note from its card and saving it, the character
 * and line counters against limits from settings, and importing a text file. The editor is opened
 * either from the card's edit button or directly with a PIN_NOTE_ID extra, and in both cases it
 * loads that row.
 */
package miralor.pinnote;

import static miralor.pinnote.TestNotes.card;
import static miralor.pinnote.TestNotes.column;
import static miralor.pinnote.TestNotes.context;
import static miralor.pinnote.TestNotes.idle;
import static miralor.pinnote.TestNotes.insert;
import static miralor.pinnote.TestNotes.notesScreen;
import static miralor.pinnote.TestNotes.press;
import static miralor.pinnote.TestNotes.runService;
import static miralor.pinnote.TestNotes.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PinNoteTest {

    private static final String ID = "1700000000000";

    @Test
    public void editFromTheCardLoadsTheRowSavesItAndRepostsItsShownNotification() {
        // The note is custom, so the editor shows the custom text colour.
        insert(ID, "Groceries", "milk", "true", "0");
        NotesActivity notes = notesScreen();
        card(notes, 0).findViewById(R.id.pin_button).performClick();
        // Runs the service so the note's notification is actually posted before the edit.
        runService(shadowOf(notes).getNextStartedService());
        press(notes, 0, R.id.note_item_edit);

        PinNote editor = startNext(notes, PinNote.class);
        EditText text = editor.findViewById(R.id.pin_text);
        assertEquals("milk", text.getText().toString());
        // This is the same #ffa0b0c0 text colour that the custom notification uses.
        assertEquals(Color.parseColor("#ffa0b0c0"), text.getCurrentTextColor());
        text.setText("milk\neggs");
        editor.findViewById(R.id.save_button).performClick();

        // Only the text column changes; the title stays.
        assertEquals("milk\neggs", column(ID, 3));
        assertEquals("Groceries", column(ID, 2));
        Intent repost = shadowOf(editor).getNextStartedService();
        // Save restarts PinNoteService with the note id so the shown notification gets the new
        // text.
        assertEquals(PinNoteService.class.getName(), repost.getComponent().getClassName());
        assertEquals(ID, repost.getStringExtra("PIN_NOTE_ID"));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void countersCountCharactersAndLinesAndWarnAboveTheLimitsFromSettings() {
        // The limits are stored as strings: 5 characters and 2 lines.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("limit_characters", "5").putString("limit_lines", "2").apply();
        // Built with no extra, so the editor opens empty.
        PinNote editor = Robolectric.buildActivity(PinNote.class).setup().get();
        EditText text = editor.findViewById(R.id.pin_text);
        TextView chars = editor.findViewById(R.id.pin_char_num);
        TextView lines = editor.findViewById(R.id.pin_line_num);
        int normal = editor.getResources().getColor(R.color.iconColor);
        int warning = editor.getResources().getColor(R.color.red);

        text.setText("abcde\n");
        assertEquals("Characters: 6", chars.getText().toString());
        // Six characters, counting the line break, is above 5, so the count turns red.
        assertEquals(warning, chars.getCurrentTextColor());
        // a trailing line break starts a line of its own
        assertEquals("Lines: 2", lines.getText().toString());
        // Two lines equals the limit and is not above it, so the colour stays normal.
        assertEquals(normal, lines.getCurrentTextColor());

        text.setText("a\n\nb");
        // Two breaks give three lines, which is above 2.
        assertEquals("Lines: 3", lines.getText().toString());
        assertEquals(warning, lines.getCurrentTextColor());

        text.setText("");
        assertEquals("Characters: 0", chars.getText().toString());
        assertEquals(normal, chars.getCurrentTextColor());
        // An empty text still counts as one line.
        assertEquals("Lines: 1", lines.getText().toString());
    }

    @Test
    public void importAppendsTheFileAfterABlankLine() {
        insert(ID, "Groceries", "milk", "false", "0");
        PinNote editor = Robolectric.buildActivity(PinNote.class, new Intent().putExtra("PIN_NOTE_ID", ID)).setup().get();

        // Import first shows a snackbar; idling lets it appear, and its action opens the picker.
        editor.findViewById(R.id.import_button).performClick();
        idle();
        editor.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        assertEquals("text/plain", request.intent.getType());

        Uri uri = Uri.parse("content://documents/eggs.txt");
        // A provider's stream may report only part of the file as available.
        shadowOf(editor.getContentResolver()).registerInputStream(uri, new SequenceInputStream(
                new ByteArrayInputStream("eg".getBytes(StandardCharsets.UTF_8)), new ByteArrayInputStream("gs".getBytes(StandardCharsets.UTF_8))));
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));

        // The file's text follows the old text after one blank line, and both halves of the stream
        // are read.
        assertEquals("milk\n\neggs", ((EditText) editor.findViewById(R.id.pin_text)).getText().toString());
    }
}
