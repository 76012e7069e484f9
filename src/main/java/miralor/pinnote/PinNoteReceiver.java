/*
 * Handles notification actions for a note whose id arrives in "PIN_NOTE_ID". "ADD_LINE" takes the
 * inline reply under "ReplyKey", joins it to the stored body at the bottom or top according to the
 * "add_line_position" preference, writes the row back with all other columns unchanged, and starts
 * PinNoteService with the id. "REMOVE" cancels the notification and broadcasts
 * "NOTIFICATION_CLOSED"; "REMOVE_VOICE_NOTE" only cancels it.
 */
package miralor.pinnote;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import androidx.core.app.RemoteInput;
import androidx.preference.PreferenceManager;

public class PinNoteReceiver extends BroadcastReceiver {

    TextToSpeech textToSpeech;

    @Override
    public void onReceive(Context context, Intent intent) {

        String addLine, currentText, accentColor, subTextString, noteType, noteVisibility, colorBg, isPrivateFlag, titleText, colorText, textSize, coloredFlag, widgetID;
        String action = intent.getAction();
        String noteID = intent.getStringExtra("PIN_NOTE_ID");

        // An intent without an action is ignored.
        if (action != null) {
            if (action.equals("ADD_LINE")) {
                Bundle results = RemoteInput.getResultsFromIntent(intent);
                addLine = results.getCharSequence("ReplyKey").toString();

                DataBaseHelper databaseHelper = new DataBaseHelper(context);

                // As in PinNote, the last row for the id supplies every column that is written
                // back.
                Cursor cursor = databaseHelper.getFromId(noteID);
                cursor.moveToLast();
                titleText = cursor.getString(2);
                currentText = cursor.getString(3);

                accentColor = cursor.getString(4);
                subTextString = cursor.getString(5);
                noteType = cursor.getString(6);
                noteVisibility = cursor.getString(7);
                isPrivateFlag = cursor.getString(8);
                coloredFlag = cursor.getString(9);
                colorBg = cursor.getString(10);
                colorText = cursor.getString(11);
                textSize = cursor.getString(12);
                widgetID = cursor.getString(13);

                cursor.close();

                // With an empty body the reply becomes the whole body with no newline added.
                if (!currentText.equals("")) {

                    String stringPos = PreferenceManager.getDefaultSharedPreferences(context).getString("add_line_position", "Bottom");

                    // Any value other than "Bottom" puts the reply on top: with body "a" and reply
                    // "b", Bottom gives "a\nb" and otherwise "b\na".
                    if (stringPos.equals("Bottom")) {
                        addLine = currentText + "\n" + addLine;
                    } else {
                        addLine = addLine + "\n" + currentText;
                    }
                }

                databaseHelper.updateData(noteID, titleText, addLine, accentColor, subTextString, noteType, noteVisibility, isPrivateFlag, coloredFlag, colorBg, colorText, textSize, widgetID);

                Intent intentService = new Intent(context, PinNoteService.class);
                intentService.putExtra("PIN_NOTE_ID", noteID);
                context.startService(intentService);
            }

            if (action.equals("REMOVE")) {

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The id is truncated to int the same way PinNote.checkNotification does, so both
                // refer to the same notification.
                notificationManager.cancel((int) Long.parseLong(noteID));
                Intent intentToMainActivity = new Intent("NOTIFICATION_CLOSED");
                context.sendBroadcast(intentToMainActivity);
            }

            if (action.equals("REMOVE_VOICE_NOTE")) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel((int) Long.parseLong(noteID));
            }
        }
    }
}
