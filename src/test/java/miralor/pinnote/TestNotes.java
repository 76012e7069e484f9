package miralor.pinnote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Stored rows and screens that the tests start from, made the way the app makes them.
 */
final class TestNotes {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void insert(String id, String title, String text, String custom, String widgetId) {
        new DataBaseHelper(context()).insertData(id, title, text, "#ff1985a1", "sub", "Star", "Public", "true", custom, "#ff102030", "#ffa0b0c0", "20", widgetId);
    }

    /** A column of the last row with this id, or null when there is none. */
    static String column(String id, int column) {
        Cursor cursor = new DataBaseHelper(context()).getFromId(id);
        String value = cursor.moveToLast() ? cursor.getString(column) : null;
        cursor.close();
        return value;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static NotesActivity notesScreen() {
        return Robolectric.buildActivity(NotesActivity.class).setup().get();
    }

    /** The card at this position of the main screen's list, laid out as the screen shows it. */
    static View card(NotesActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.notes_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position);
    }

    /** Expands the card at this position and presses one of its buttons. */
    static void press(NotesActivity activity, int position, int button) {
        View card = card(activity, position);
        card.findViewById(R.id.item_expand_toggle).performClick();
        card.findViewById(button).performClick();
    }

    static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The notification shown for this note, or null when there is none. */
    static Notification shown(String id) {
        return notifications().getNotification((int) Long.parseLong(id));
    }

    /** Runs the notification service with the intent it was started with; returns what it posted. */
    static Notification runService(Intent intent) {
        Robolectric.buildService(PinNoteService.class, intent).create().startCommand(0, 1);
        return shown(intent.getStringExtra("PIN_NOTE_ID"));
    }

    static Notification pin(String id) {
        return runService(new Intent(context(), PinNoteService.class).putExtra("PIN_NOTE_ID", id));
    }

    /** Starts the activity that the given one asked for, with the intent it sent. */
    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
