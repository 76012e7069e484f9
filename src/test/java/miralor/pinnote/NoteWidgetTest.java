/*
 * Exercises the home-screen widget under Robolectric: placing it through the configure screen,
 * drawing its list from the remote views service, editing its note after a tap, the purchase gate
 * at the item limit, and what removing a widget does to its row. Widgets are created in
 * Robolectric's shadow AppWidgetManager. A row is tied to a widget through column 13, which
 * getFromWidgetId looks up.
 */
package miralor.pinnote;

import static miralor.pinnote.TestNotes.column;
import static miralor.pinnote.TestNotes.context;
import static miralor.pinnote.TestNotes.idle;
import static miralor.pinnote.TestNotes.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.RemoteViewsService;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NoteWidgetTest {

    private final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context());

    /** The launcher places a widget and opens its configure screen with the new widget's id. */
    private ActivityController<NoteWidgetConfigureActivity> placeWidget(int widgetId) {
        // Uses the same action and id extra that the launcher sends, so the screen sees a real
        // placement request.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(context(), NoteWidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return Robolectric.buildActivity(NoteWidgetConfigureActivity.class, configure).setup();
    }

    /** The text the widget's list shows, from the factory the launcher's host asks the service for. */
    private String widgetText(int widgetId) {
        Intent adapter = new Intent(context(), NoteWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The service is built only to hand out the factory that the widget host would bind to.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(NoteWidgetService.class, adapter).create().get().onGetViewFactory(adapter);
        // A host calls onCreate and then onDataSetChanged before asking for rows, so the data is
        // loaded before getViewAt runs.
        factory.onCreate();
        factory.onDataSetChanged();
        // Only the first list item is read; applying its RemoteViews inflates the views so the
        // shown text can be checked.
        return ((TextView) factory.getViewAt(0).apply(context(), null).findViewById(R.id.note_text)).getText().toString();
    }

    private String widgetNoteId(int widgetId) {
        // Looks the row up by widget id; moveToLast takes the last match, and column 1 holds the
        // note id.
        Cursor row = new DataBaseHelper(context()).getFromWidgetId(String.valueOf(widgetId));
        row.moveToLast();
        String id = row.getString(1);
        row.close();
        return id;
    }

    @Test
    public void addStoresTheRowDrawsTheWidgetAndATapEditsItsText() {
        // createWidget hands out a fresh id that no row refers to yet.
        int widgetId = shadowOf(appWidgetManager).createWidget(NoteWidget.class, R.layout.note_widget);
        ActivityController<NoteWidgetConfigureActivity> configure = placeWidget(widgetId);
        ((SeekBar) configure.get().findViewById(R.id.configure_bg_color_R)).setProgress(16);
        configure.get().findViewById(R.id.add_button).performClick();
        // Drains the looper so that the widget update triggered by Add is drawn before its view is
        // read.
        idle();

        assertEquals(Activity.RESULT_OK, shadowOf(configure.get()).getResultCode());
        String noteId = widgetNoteId(widgetId);
        // A progress of 16 is 0x10, the red byte right after the ff alpha in the stored
        // background.
        assertEquals("#ff10e2a3", column(noteId, 10));
        ColorDrawable background = (ColorDrawable) shadowOf(appWidgetManager).getViewFor(widgetId).findViewById(R.id.note_widget_imageview).getBackground();
        // The drawn widget uses the same colour that was stored.
        assertEquals(0xff10e2a3, background.getColor());

        // This is the broadcast that a tap on the widget's item sends, carrying the note id.
        Intent tap = new Intent(context(), NoteWidget.class).setAction("ITEM_CLICK").putExtra("PIN_NOTE_ID", noteId);
        context().sendBroadcast(tap);
        idle();
        // The tap starts an activity; its intent is reused to build the PinNote editor.
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PinNote editor = Robolectric.buildActivity(PinNote.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.pin_text)).setText("water the plants");
        editor.findViewById(R.id.save_button).performClick();

        // After Save the factory's reload returns the new text, so the widget shows the edit.
        assertEquals("water the plants", widgetText(widgetId));
    }

    @Test
    public void atTheItemLimitThePurchaseScreenOpensAndPlacingIsCancelled() {
        insert("1700000000000", "Groceries", "milk", "false", "0");
        insert("1700000000001", "Work", "call Ann", "false", "0");
        // Two rows meet the limit of 2 at placement, so the screen opens the purchase screen and
        // cancels instead of adding a row.
        NoteWidgetConfigureActivity configure = placeWidget(5).get();

        assertEquals(PurchaseActivity.class.getName(), shadowOf(configure).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(configure).getResultCode());
    }

    @Test
    public void aWidgetWithNoRowDrawsEmptyAndIsRemovedWithoutHarm() {
        insert("1700000000000", "Widget", "milk", "true", "5");
        // Widget 7 has no row, so its list shows empty text.
        assertEquals("", widgetText(7));

        context().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(context(), NoteWidget.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        idle();
        // Removing widget 7 leaves the other widget's row linked to 5.
        assertEquals("5", column("1700000000000", 13));
    }

    @Test
    public void removingTheWidgetDeletesItsNoteOrDetachesItAsSettingsSay() {
        insert("1700000000000", "Widget", "milk", "true", "5");
        insert("1700000000001", "Kept", "eggs", "true", "6");
        Intent removed = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(context(), NoteWidget.class);

        context().sendBroadcast(new Intent(removed).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5));
        idle();
        // With the delete setting at its default, removing widget 5 deletes its note, and column 1
        // reads null.
        assertNull(column("1700000000000", 1));

        // With delete_note_widget off, removal keeps the note and only unlinks it: column 13 drops
        // to the 0 that plain notes carry.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("delete_note_widget", false).apply();
        context().sendBroadcast(new Intent(removed).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 6));
        idle();
        assertEquals("eggs", column("1700000000001", 3));
        assertEquals("0", column("1700000000001", 13));
    }
}
