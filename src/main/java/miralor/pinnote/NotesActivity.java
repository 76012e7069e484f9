package miralor.pinnote;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Main screen: lists every stored note and starts the editor, the voice note and the settings.
 */
public class NotesActivity extends AppCompatActivity {

    DataBaseHelper dataBaseHelper;
    NotificationManager notificationManager;
    RecyclerView notesRecyclerView;

    /**
     * Number of stored rows allowed before the purchase screen is shown, as in the voice and
     * widget paths. The "plus" preference lifts it.
     */
    int ITEM_LIMIT = 2;

    /**
     * Id of the note whose text goes into the document the user picks after an EXPORT broadcast.
     */
    String exportNoteID;

    // a note closed from its notification shows unpinned
    BroadcastReceiver notificationClosedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadNotes();
        }
    };

    // the card's Save button asks for a document named after the note's title
    BroadcastReceiver exportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            exportNoteID = intent.getStringExtra("PIN_NOTE_ID");
            Intent createIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            createIntent.addCategory(Intent.CATEGORY_OPENABLE);
            createIntent.setType("text/plain");
            createIntent.putExtra(Intent.EXTRA_TITLE, intent.getStringExtra("TITLE") + ".txt");
            // Request code 1 is the one onActivityResult checks for.
            startActivityForResult(createIntent, 1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);

        dataBaseHelper = new DataBaseHelper(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notesRecyclerView = findViewById(R.id.notes_list);
        notesRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        FloatingActionButton newNoteButton = findViewById(R.id.new_note_button);
        newNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cursor data = dataBaseHelper.getAllData();
                int count = data.getCount();
                data.close();

                if (PreferenceManager.getDefaultSharedPreferences(NotesActivity.this).getBoolean("plus", false)) {
                    ITEM_LIMIT = Integer.MAX_VALUE;
                }
                if (count >= ITEM_LIMIT) {
                    startActivity(new Intent(NotesActivity.this, PurchaseActivity.class));
                } else {
                    startActivity(new Intent(NotesActivity.this, PinNote.class));
                }
            }
        });

        FloatingActionButton voiceNoteButton = findViewById(R.id.voice_note_button);
        voiceNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NotesActivity.this, VoiceRecognitionActivity.class));
            }
        });
    }

    /**
     * Reloads the notes, so an edit shows on return, and applies the stored theme as PinNote does.
     */
    @Override
    protected void onResume() {
        super.onResume();

        SettingsActivity.applyThemeMode(this);

        registerReceiver(notificationClosedReceiver, new IntentFilter("NOTIFICATION_CLOSED"));
        registerReceiver(exportReceiver, new IntentFilter("EXPORT"));
        loadNotes();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(notificationClosedReceiver);
        unregisterReceiver(exportReceiver);
    }

    // builds one NotesDataHolder a row, columns 1 to 13 in the table's order
    private void loadNotes() {
        ArrayList<NotesDataHolder> notesDataHolderArrayList = new ArrayList<>();
        Cursor data = dataBaseHelper.getAllData();
        while (data.moveToNext()) {
            notesDataHolderArrayList.add(new NotesDataHolder(data.getString(1), data.getString(2), data.getString(3),
                    data.getString(4), data.getString(5), data.getString(6), data.getString(7), data.getString(8),
                    data.getString(9), data.getString(10), data.getString(11), data.getString(12), data.getString(13)));
        }
        data.close();
        notesRecyclerView.setAdapter(new NotesAdapter(this, notesDataHolderArrayList, notificationManager));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notes_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settings_menu) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // writes the exported note's text into the document the user picked
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (requestCode == 1 && resultData != null && resultData.getData() != null) {
            Cursor cursor = dataBaseHelper.getFromId(exportNoteID);
            cursor.moveToLast();
            String noteText = cursor.getString(3);
            cursor.close();
            try {
                OutputStream outputStream = getContentResolver().openOutputStream(resultData.getData());
                outputStream.write(noteText.getBytes(StandardCharsets.UTF_8));
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, resultData);
    }
}
