package miralor.pinnote;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.preference.PreferenceManager;

//used to create notification from saved note in database
public class PinNoteService extends Service {

    DataBaseHelper databaseHelper; //connection to database
    NotificationCompat.Builder notificationBuilder; //builder for notification from class NotificationCompat
    NotificationManager notificationManager; //manager for notification from class NotificationManager

    /**
     * This service is only started, never bound; binding throws.
     */
    @Override
    public IBinder onBind(Intent intent) {
        //TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    //creting notification channel
    //needs to create channel before creating notification
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance lets the note pop up as a heads-up, while the null channel sound
            // below keeps it silent.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("PIN", getString(R.string.channel_name), importance);
            channel.setDescription(getString(R.string.channel_description));
            // From API 26 the channel's sound is what plays, so the builder's setSound(null) alone
            // would not silence it.
            channel.setSound(null, null);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    //notification action Add Line
    //opens input to type in input notification
    private NotificationCompat.Action createNotificationReply(String ID) {
        // The typed text is delivered in the broadcast's RemoteInput results under this key, so
        // whatever reads it must use the same key.
        String KEY_TEXT_REPLY = "ReplyKey";
        RemoteInput remoteInput = new RemoteInput.Builder(KEY_TEXT_REPLY).setLabel(getResources().getString(R.string.pin_text_hint)).build();

        //type of pendingIntent based on SDK API > 31
        int typePendingIntent;
        // From API 31 every PendingIntent must declare its mutability; this one must be mutable so
        // the system can add the reply text to it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            typePendingIntent = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        }else{
            typePendingIntent = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        
        //broadcast for Add Line to PinNoteReceiver
        //request code based on note id so every note keeps its own pending intent
        Intent intent = new Intent(this, PinNoteReceiver.class);
        intent.setAction("ADD_LINE");
        intent.putExtra("PIN_NOTE_ID", ID);
        // ID must be a decimal number string or parseLong throws. The cast keeps only the low 32
        // bits, so ids 1 and 4294967297 would share a request code. The "ADD_LINE" action keeps
        // this PendingIntent apart from the REMOVE one with the same code.
        PendingIntent replyPendingIntent = PendingIntent.getBroadcast(this, (int) Long.parseLong(ID), intent, typePendingIntent);

        return new NotificationCompat.Action.Builder(R.drawable.ic_code_24px, getResources().getString(R.string.add_line), replyPendingIntent)
                .addRemoteInput(remoteInput)
                .setAllowGeneratedReplies(true)
                .build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
    }

    //gets ID name of icon drawable and return real int ID of icon drawable
    private int getIconID(String name){
        // Names must match the stored strings exactly, case included. Any other name falls back to
        // the pin icon, and a null name throws in the switch.
        int icon;

        //finding resource ID for different icons based on icon name
        switch (name){
            case "Pin":
                icon = R.drawable.ic_icon_pin_small;
                break;
            case "Star":
                icon = R.drawable.ic_icon_star_24;
                break;
            case "Warning":
                icon = R.drawable.ic_icon_warning_24;
                break;
            case "Favorites":
                icon = R.drawable.ic_icon_favorite_24;
                break;
            case "Tasks":
                icon = R.drawable.ic_icon_task_alt_24;
                break;
            case "Voice":
                icon = R.drawable.ic_icon_voice;
                break;
            case "Explore":
                icon = R.drawable.ic_icons_explore_24;
                break;
            case "Note":
                icon = R.drawable.ic_icon_notes_24;
                break;
            case "Shopping":
                icon = R.drawable.ic_icon_shopping_cart_24;
                break;
            case "Light Bulb":
                icon = R.drawable.ic_icon_lightbulb_24;
                break;
            case "Sun":
                icon = R.drawable.ic_icon_sunny_24;
                break;
            case "Question Mark":
                icon = R.drawable.ic_icon_question_mark_24;
                break;
            default:
                icon = R.drawable.ic_icon_pin_small;
                break;
        }

        return icon;
    }

    //transforms notification visibility string saved in database to int
    public int getVisibility(String visibility){
        // Unknown values fall back to private; a null string throws in the switch.
        int result;
        switch (visibility){
            case "Private":
                result = NotificationCompat.VISIBILITY_PRIVATE;
                break;
            case "Public":
                result = NotificationCompat.VISIBILITY_PUBLIC;
                break;
            case "Secret":
                result = NotificationCompat.VISIBILITY_SECRET;
                break;
            default:
                result = NotificationCompat.VISIBILITY_PRIVATE;
                break;
        }
        return result;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //basic info needed for notification data
        String id = intent.getStringExtra("PIN_NOTE_ID");
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        databaseHelper = new DataBaseHelper(this);

        //getting data from database based on id
        Cursor data = databaseHelper.getFromId(id);
        // Uses the last matching row. An empty cursor makes the getString calls below throw, so
        // the id must exist. Indexes 2 to 13 follow the table's column order.
        data.moveToLast();
        String title = data.getString(2);
        String content = data.getString(3);
        String color = data.getString(4);
        String subText = data.getString(5);
        String icon = data.getString(6);
        String visibility = data.getString(7);
        // Only the text "true", in any case, gives true; null or anything else gives false.
        boolean removeAction = Boolean.parseBoolean(data.getString(8));
        boolean customLayout = Boolean.parseBoolean(data.getString(9));
        String backgroundColor = data.getString(10);
        String textColor = data.getString(11);
        String textSize = data.getString(12);

        //close cursor
        data.close();

        //create channel
        createNotificationChannel();

        //creating pending intent based on SDK API > 31
        int typePendingIntent;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            // These intents need nothing filled in by the system, so they are immutable on API
            // 31+.
            typePendingIntent = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }else{
            typePendingIntent = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        //intent for PinNote class to edit note
        Intent pinNoteIntent = new Intent(this, PinNote.class);
        pinNoteIntent.putExtra("PIN_NOTE_ID", id);
        // CLEAR_TASK only works together with NEW_TASK; it finishes whatever is in the app's task,
        // so the editor opens on its own.
        pinNoteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Same request code as the open-app intent below, but the target class differs, so they
        // stay separate PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras when a note is
        // shown again.
        PendingIntent pinNotePendingIntent = PendingIntent.getActivity(this, (int) Long.parseLong(id), pinNoteIntent, typePendingIntent);

        //builder for notification
        createNotificationChannel();
        // "PIN" has to match the channel id created in createNotificationChannel.
        notificationBuilder = new NotificationCompat.Builder(this, "PIN")
                .setSmallIcon(getIconID(icon))
                .setColor(Color.parseColor(color))
                .setVisibility(getVisibility(visibility))
                .setOnlyAlertOnce(true)
                .setSound(null)
                .setOngoing(removeAction)
                .setAutoCancel(false);

        //checks if user in settings selected that opens full app when clicked on notification
        //needs to be here before edit in notificationBuilder
        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notification_click", true)){
            Intent notificationOpenApp = new Intent(this, NotesActivity.class);
            PendingIntent notificationOpenIntent = PendingIntent.getActivity(this, (int) Long.parseLong(id), notificationOpenApp, typePendingIntent);
            notificationBuilder.setContentIntent(notificationOpenIntent);
        }

        //checks what type of notification should be used
        if(customLayout){
            //COLLAPSED
            RemoteViews notificationsCollapsed = new RemoteViews(this.getPackageName(), R.layout.widget_totification_collapsed);
            // The method is called by name on the layout's view, so it must stay a method
            // RemoteViews can invoke.
            notificationsCollapsed.setInt(R.id.widget_notification_background, "setBackgroundColor", Color.parseColor(backgroundColor));
            notificationsCollapsed.setTextViewText(R.id.widget_notification_text, title);
            // textSize must parse as a float or this throws; "14" gives 14sp text.
            notificationsCollapsed.setTextViewTextSize(R.id.widget_notification_text, TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(textSize));
            notificationsCollapsed.setTextColor(R.id.widget_notification_text, Color.parseColor(textColor));

            //EXPANDED
            //text info
            RemoteViews notificationsExpanded = new RemoteViews(this.getPackageName(), R.layout.widget_totification_expanded);
            notificationsExpanded.setInt(R.id.widget_expanded_notification_background, "setBackgroundColor", Color.parseColor(backgroundColor));
            notificationsExpanded.setTextViewText(R.id.widget_expanded_notification_text, content);
            notificationsExpanded.setTextViewTextSize(R.id.widget_expanded_notification_text, TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(textSize));
            notificationsExpanded.setTextColor(R.id.widget_expanded_notification_text, Color.parseColor(textColor));

            //adding info to notification
            notificationBuilder.setCustomContentView(notificationsCollapsed)
                    .setCustomBigContentView(notificationsExpanded)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSubText(subText);
        }else {
            //adding info to notification with edit action for PinNote class
            notificationBuilder.setContentTitle(title)
                    .setContentText(content)
                    .setSubText(subText)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .addAction(R.drawable.ic_code_24px, getString(R.string.edit), pinNotePendingIntent);
            //double checks if preference for ADD Line action is set if yes then sets it
            boolean showAddLine = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("add_line", true);
            // Inline reply from a notification needs API 24, so older devices get no Add Line
            // action.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && showAddLine) {
                notificationBuilder.addAction(createNotificationReply(id));
            }
            //double checks if preference for REMOVE action is set if yes then sets it
            if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("remove_action", true)) {
                Intent removeIntent = new Intent(this, PinNoteReceiver.class);
                removeIntent.setAction("REMOVE");
                removeIntent.putExtra("PIN_NOTE_ID", id);
                // Shares its request code with the ADD_LINE broadcast; the different action keeps
                // them as two PendingIntents.
                PendingIntent removePendingIntent = PendingIntent.getBroadcast(this, (int) Long.parseLong(id), removeIntent, typePendingIntent);

                notificationBuilder.addAction(R.drawable.ic_close_24px, getString(R.string.close), removePendingIntent);
            }
        }

        //creating notifications
        //notification id based on note id
        notificationManager.notify((int) Long.parseLong(id), notificationBuilder.build());

        //stoping service
        stopSelf();

        return super.onStartCommand(intent, flags, startId);
    }
}
