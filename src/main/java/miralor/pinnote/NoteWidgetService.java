/*
 * Supplies the contents of each note widget's list: one row showing the linked note's text in that
 * note's text colour and size. NoteWidget binds the list to this service with the widget id as an
 * extra. Each factory keeps that id, reloads the note text in onDataSetChanged and builds the row
 * in getViewAt. It also attaches the note id, so a tap reaches NoteWidget's ITEM_CLICK handler.
 */
package miralor.pinnote;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

public class NoteWidgetService extends RemoteViewsService {
    /**
     * Shared by all factories of this service; each factory's onCreate replaces it with a new
     * helper.
     */
    DataBaseHelper dataBaseHelper;
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new NoteWidgetFactory(getApplicationContext(), intent);
    }

    public class NoteWidgetFactory implements RemoteViewsFactory {

        NoteWidgetFactory(Context context, Intent intent) {
            this.context = context;
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        /**
         * Starts as one empty entry, so the list has exactly one item even before data loads, and
         * onDataSetChanged keeps that size.
         */
        private String[] noteList = {""};
        private final Context context;
        private final int appWidgetId;

        @Override
        public void onCreate() {
            dataBaseHelper = new DataBaseHelper(getApplicationContext());
        }
        @Override
        public void onDataSetChanged() {
            Cursor res = dataBaseHelper.getFromWidgetId(String.valueOf(appWidgetId));
            res.moveToLast();

            if (res.getCount() > 0) {
                // Column 3 holds the note text.
                noteList = new String[]{res.getString(3)};
            }
            else {
                noteList = new String[]{""};
            }

            res.close();
        }
        @Override
        public void onDestroy() {
            // In onDestroy() you should tear down anything that was setup for your data source,
            // eg. cursors, connections, etc.
        }
        @Override
        public int getCount() {
            return noteList.length;
        }
        @Override
        public RemoteViews getViewAt(int position) {
            String textColor;
            String textSize;
            String noteId;


            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.note_widget_text);
            remoteViews.setTextViewText(R.id.note_text, noteList[position]);

            // Colour, size and note id are read again here rather than kept from onDataSetChanged,
            // so they reflect the row as it is when the view is built.
            Cursor res = dataBaseHelper.getFromWidgetId(String.valueOf(appWidgetId));
            // With no row the single empty entry is shown unstyled.
            if (!res.moveToLast()) {
                res.close();
                return remoteViews;
            }
            noteId = res.getString(1);
            textColor = res.getString(11);
            textSize = res.getString(12);
            res.close();

            // Column 11 must be a colour string such as #ff28262c and column 12 a number such as
            // 16, in the form the configure screen writes them.
            remoteViews.setTextColor(R.id.note_text, Color.parseColor(textColor));
            remoteViews.setTextViewTextSize(R.id.note_text, TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(textSize));


            Intent fillInIntent = new Intent();
            fillInIntent.putExtra("PIN_NOTE_ID",noteId);
            // Merged into the ITEM_CLICK template that NoteWidget sets on the list, adding the
            // note id that onReceive forwards to PinNote.
            remoteViews.setOnClickFillInIntent(R.id.note_text, fillInIntent);

            return remoteViews;
        }
        @Override
        public RemoteViews getLoadingView() {
            // You can create a custom loading view (for instance when getViewAt() is slow.)
            // If you return null here, you will get the default loading view.
            return null;
        }
        @Override
        public int getViewTypeCount() {
            return 1;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            // Ids equal positions, and the list holds a single fixed item.
            return true;
        }
    }
}
