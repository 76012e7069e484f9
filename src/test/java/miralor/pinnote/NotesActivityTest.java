package miralor.pinnote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class NotesActivityTest {

    private void insertNote(String id, String title, String text) {
        new DataBaseHelper(RuntimeEnvironment.getApplication()).insertData(id, title, text, "#ff1985A1", "sub", "Pin", "Private", "true", "false", "#ffDCDCDD", "#ff46494C", "16", "0");
    }

    private RecyclerView shownList(NotesActivity activity) {
        RecyclerView list = activity.findViewById(R.id.notes_list);
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void listsEveryStoredNoteWithItsTitle() {
        insertNote("1700000000000", "Groceries", "milk\nbread");
        insertNote("1700000000001", "Work", "call Ann");

        NotesActivity activity = Robolectric.buildActivity(NotesActivity.class).setup().get();
        RecyclerView list = shownList(activity);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Groceries", ((TextView) list.getChildAt(0).findViewById(R.id.note_item_title)).getText().toString());
        assertEquals("Work", ((TextView) list.getChildAt(1).findViewById(R.id.note_item_title)).getText().toString());
    }
}
