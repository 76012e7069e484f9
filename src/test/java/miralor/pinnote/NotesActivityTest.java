/*
 * Checks the main notes screen against rows seeded into the database: the cards and their pin
 * toggles, the new-note button and its item limit, export to a picked document, long-press delete,
 * and share. The cards appear in the order the rows were inserted. TestNotes helpers open the
 * screen, press card buttons, follow the next started activity and report whether a note's
 * notification is shown.
 */
package miralor.pinnote;

import static miralor.pinnote.TestNotes.card;
import static miralor.pinnote.TestNotes.column;
import static miralor.pinnote.TestNotes.context;
import static miralor.pinnote.TestNotes.idle;
import static miralor.pinnote.TestNotes.insert;
import static miralor.pinnote.TestNotes.notesScreen;
import static miralor.pinnote.TestNotes.pin;
import static miralor.pinnote.TestNotes.press;
import static miralor.pinnote.TestNotes.shown;
import static miralor.pinnote.TestNotes.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class NotesActivityTest {

    private static final String FIRST = "1700000000000";
    private static final String SECOND = "1700000000001";

    /**
     * Reads a TextView's text from inside one card view.
     */
    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEveryStoredNoteWithItsPinnedStateAndExpandsACard() {
        insert(FIRST, "Groceries", "milk\nbread", "false", "0");
        insert(SECOND, "Work", "call Ann", "false", "0");
        // Only the second note is pinned, so the two cards' toggles must differ.
        pin(SECOND);

        NotesActivity notes = notesScreen();
        View first = card(notes, 0);
        assertEquals(2, ((RecyclerView) notes.findViewById(R.id.notes_list)).getAdapter().getItemCount());
        assertEquals("Groceries", text(first, R.id.note_item_title));
        assertEquals("Work", text(card(notes, 1), R.id.note_item_title));
        assertFalse(((ToggleButton) first.findViewById(R.id.pin_button)).isChecked());
        assertTrue(((ToggleButton) card(notes, 1).findViewById(R.id.pin_button)).isChecked());

        // A collapsed card hides its edit button; expanding shows it and lifts the text's line cap
        // to Integer.MAX_VALUE.
        assertEquals(View.GONE, first.findViewById(R.id.note_item_edit).getVisibility());
        first.findViewById(R.id.item_expand_toggle).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.note_item_edit).getVisibility());
        assertEquals(Integer.MAX_VALUE, ((TextView) first.findViewById(R.id.note_item_text)).getMaxLines());

        // Scrolling hands the pinned card's holder to the unpinned note; the pinned note stays pinned.
        RecyclerView list = notes.findViewById(R.id.notes_list);
        list.getAdapter().bindViewHolder(list.getChildViewHolder(card(notes, 1)), 0);
        assertNotNull(shown(SECOND));
    }

    @Test
    public void newNoteButtonOpensTheEditorWhoseSaveStoresTheNoteUntilTheItemLimit() {
        // The table is empty: a count of 0 is below the limit of 2, so the button opens the
        // editor.
        NotesActivity notes = notesScreen();
        notes.findViewById(R.id.new_note_button).performClick();
        PinNote editor = startNext(notes, PinNote.class);
        ((EditText) editor.findViewById(R.id.pin_title)).setText("Groceries");
        ((EditText) editor.findViewById(R.id.pin_text)).setText("milk");
        editor.findViewById(R.id.save_button).performClick();

        // Save stores exactly one row, with the title in column 2 and the text in column 3.
        Cursor rows = new DataBaseHelper(context()).getAllData();
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("Groceries", rows.getString(2));
        assertEquals("milk", rows.getString(3));
        rows.close();

        insert(SECOND, "Work", "call Ann", "false", "0");
        // With two rows, a count of 2 is not below ITEM_LIMIT 2 and plus is unset, so the purchase
        // screen opens instead.
        notes.findViewById(R.id.new_note_button).performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(notes).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exportWritesTheNoteTextIntoThePickedDocument() {
        insert(FIRST, "Groceries", "milk\nbread", "false", "0");
        NotesActivity notes = notesScreen();
        // The card's Save button sends an EXPORT broadcast; idling delivers it to the screen's
        // receiver, which asks for a document.
        press(notes, 0, R.id.note_item_save);
        idle();

        ShadowActivity.IntentForResult request = shadowOf(notes).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.getAction());
        assertEquals("text/plain", request.intent.getType());
        // The suggested file name is the title plus .txt.
        assertEquals("Groceries.txt", request.intent.getStringExtra(Intent.EXTRA_TITLE));

        Uri uri = Uri.parse("content://documents/Groceries.txt");
        ByteArrayOutputStream document = new ByteArrayOutputStream();
        // The shadow resolver returns this stream when openOutputStream is called for the uri.
        shadowOf(notes.getContentResolver()).registerOutputStream(uri, document);
        // Replays the result for the request that was made, so onActivityResult looks up the
        // stored id and writes that row's column 3 text as UTF-8.
        shadowOf(notes).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals("milk\nbread", document.toString(StandardCharsets.UTF_8));
    }

    @Test
    public void longPressDeletesRowCardAndNotificationButRefusesAWidgetsNote() {
        insert(FIRST, "Groceries", "milk", "false", "0");
        insert(SECOND, "Work", "call Ann", "false", "0");
        insert("1700000000002", "Widget", "on the home screen", "true", "7");
        pin(FIRST);
        NotesActivity notes = notesScreen();

        card(notes, 0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog deletes the note; idling lets the list reload before it is
        // checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The row, its notification and its card are gone, leaving two cards with Work moved up to
        // position 0.
        assertNull(column(FIRST, 1));
        assertNull(shown(FIRST));
        assertEquals(2, ((RecyclerView) notes.findViewById(R.id.notes_list)).getAdapter().getItemCount());
        assertEquals("Work", text(card(notes, 0), R.id.note_item_title));

        // Position 1 now holds the widget's note, whose long press only shows a toast and keeps
        // the row.
        card(notes, 1).performLongClick();
        assertEquals(notes.getString(R.string.remove_widget_toast), ShadowToast.getTextOfLatestToast());
        assertEquals("Widget", column("1700000000002", 2));
    }

    @Test
    public void shareSendsTitleAsSubjectAndTextWithSubtext() {
        insert(FIRST, "Groceries", "milk", "false", "0");
        NotesActivity notes = notesScreen();
        press(notes, 0, R.id.note_item_share);

        // Share goes through a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(notes).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Groceries", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the text, a blank line, then the same sub text the notification shows.
        assertEquals("milk\n\nsub", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
