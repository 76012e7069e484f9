/*
 * Draws each home-screen widget from the note row linked to its widget id, and sends taps on it to
 * the PinNote screen. onUpdate reads that row, points the widget's list at NoteWidgetService, and
 * sets the background and the click handlers. onReceive handles two custom actions: the
 * UPDATE_WIDGET broadcast from the configure screen re-runs onUpdate for all of this provider's
 * widgets, and ITEM_CLICK handles taps from the list. onDeleted either removes the linked note or
 * detaches it from the widget, depending on a preference, and then cancels the note's
 * notification.
 */
package miralor.pinnote;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.preference.PreferenceManager;

/**
 * Implementation of App Widget functionality.
 */
public class NoteWidget extends AppWidgetProvider {
    DataBaseHelper dataBaseHelper;


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        dataBaseHelper = new DataBaseHelper(context);


        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            Cursor res = dataBaseHelper.getFromWidgetId(String.valueOf(appWidgetId));
            // With no ORDER BY, "last" is just the last row the cursor yields; a widget that has
            // no row is left as it was.
            res.moveToLast();
            if (res.getCount() > 0) {
                // Column 1 is the notification id and column 10 the background colour, a string in
                // the #AARRGGBB form written by the configure screen.
                String noteId = res.getString(1);
                String bgColor = res.getString(10);

                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.note_widget);

                // Set up the intent that starts the service
                // that will provide the views for this collection
                Intent intent = new Intent(context, NoteWidgetService.class);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // When intents are compared, the extras are ignored, so we need to embed the extras
                // into the data so that the extras will not be ignored.
                intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                views.setRemoteAdapter(R.id.note_widget_listview, intent);

                int addFlags = 0;
                // From Android 12 a PendingIntent must state its mutability; the list template has
                // to be mutable so each item's fill-in intent can add its note id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    addFlags = PendingIntent.FLAG_MUTABLE;
                }

                // Start the itemClick intent
                Intent itemClickIntent = new Intent(context, NoteWidget.class);
                itemClickIntent.setAction("ITEM_CLICK");
                // The template broadcasts back to this provider, and each item's fill-in intent
                // supplies the PIN_NOTE_ID that onReceive forwards.
                PendingIntent itemClickPendingIntent = PendingIntent.getBroadcast(context,0,itemClickIntent, addFlags);
                views.setPendingIntentTemplate(R.id.note_widget_listview, itemClickPendingIntent);

                // Start the mainNote intent
                Intent mainActivityIntent = new Intent(context,PinNote.class);
                mainActivityIntent.putExtra("PIN_NOTE_ID",noteId);
                // Using the widget id as the request code keeps one PendingIntent per widget.
                // Extras do not count when PendingIntents are matched, so a shared code would
                // reuse one widget's note id for all of them.
                PendingIntent mainPendingIntent = PendingIntent.getActivity(context, appWidgetId, mainActivityIntent, addFlags);
                views.setOnClickPendingIntent(R.id.note_widget_layout, mainPendingIntent);

                views.setInt(R.id.note_widget_imageview, "setBackgroundColor", Color.parseColor(bgColor));

                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
            res.close();
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
            // Defaults to true, so unless the setting is changed, removing a widget also removes
            // its note.
            boolean deleteNote = SP.getBoolean("delete_note_widget", true);

            dataBaseHelper = new DataBaseHelper(context);
            Cursor res = dataBaseHelper.getFromWidgetId(String.valueOf(appWidgetId));
            // A widget whose row is gone (note deleted, setup cancelled) has nothing to delete.
            if (!res.moveToLast()) {
                res.close();
                continue;
            }
            String noteId = res.getString(1);

            if (deleteNote) {
                dataBaseHelper.deleteData(res.getString(1));
            } else {
                // Keeps every field but writes widget id "0", so the row no longer matches this or
                // any live widget and remains as a plain note.
                dataBaseHelper.updateData(
                        res.getString(1),
                        res.getString(2),
                        res.getString(3),
                        res.getString(4),
                        res.getString(5),
                        res.getString(6),
                        res.getString(7),
                        res.getString(8),
                        res.getString(9),
                        res.getString(10),
                        res.getString(11),
                        res.getString(12),
                        "0");
            }

            NotificationManager NM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The note id is parsed as a long and cast to int, which keeps its low 32 bits; for
            // example, "4294967297" gives notification 1. The notification is cancelled in both
            // branches.
            NM.cancel((int) Long.parseLong(noteId));

            res.close();
        }
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class still dispatches the standard widget broadcasts to onUpdate and onDeleted
        // before the custom actions below are checked.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (action != null && action.equals("UPDATE_WIDGET")) {
            updateWidget(context);
        }
        if (action != null && action.equals("ITEM_CLICK")) {
            Intent mainActivityIntent = new Intent(context,PinNote.class);
            mainActivityIntent.setPackage(context.getPackageName());
            // Needed because the activity is started from a receiver context, which has no task of
            // its own.
            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainActivityIntent.putExtra("PIN_NOTE_ID",intent.getStringExtra("PIN_NOTE_ID"));

            context.startActivity(mainActivityIntent);
        }
    }

    public void updateWidget(final Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, this.getClass()));
        // Calls onUpdate directly with every id of this provider, since a custom broadcast does
        // not trigger it.
        this.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
