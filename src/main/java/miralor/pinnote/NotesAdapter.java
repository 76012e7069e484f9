/*
 * Shows each stored note as an expandable card in a RecyclerView and turns the card's controls
 * into actions on that note. onBindViewHolder reads one NotesDataHolder by position and formats
 * its creation time from the id. It asks checkNotification whether the note is currently pinned
 * and styles the pin button and icons to match, with getIconID mapping the stored icon name to a
 * drawable. Pinning starts PinNoteService with the note id, while unpinning and deleting cancel
 * the notification through the shared NotificationManager. Deleting also removes the database row
 * and the entry in the list this adapter was given, and the other buttons start the edit,
 * customize and voice activities, send an export broadcast or open a share chooser.
 */
package miralor.pinnote;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflating, resources, intents and dialogs; the delete path casts it to Activity
     * when one note remains, so it must be an Activity in that case.
     */
    Context mContext;
    /**
     * This is the caller's list object itself, so a deletion here removes the entry from the
     * caller's list as well.
     */
    ArrayList<NotesDataHolder> notesDataHolderArrayList;
    /**
     * Serves both to read active notifications for the pinned state and to cancel a note's
     * notification on unpin or delete.
     */
    NotificationManager notificationManager;

    public NotesAdapter(Context mContext, ArrayList<NotesDataHolder> notesDataHolderArrayList, NotificationManager notificationManager ) {
        this.mContext = mContext;
        this.notesDataHolderArrayList = notesDataHolderArrayList;
        this.notificationManager = notificationManager;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached, because RecyclerView
        // attaches item views itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.note_item, parent,false);
        return new NotesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The id doubles as the note's creation time in epoch milliseconds and, cast to int, as
        // its notification id.
        final String id = notesDataHolderArrayList.get(position).getId();
        final String title = notesDataHolderArrayList.get(position).getTitle();
        String note = notesDataHolderArrayList.get(position).getNote();
        String color = notesDataHolderArrayList.get(position).getColor();
        String subtext = notesDataHolderArrayList.get(position).getSubtext();
        String icon = notesDataHolderArrayList.get(position).getIcon();
        String visibility = notesDataHolderArrayList.get(position).getVisibility();
        String ongoing = notesDataHolderArrayList.get(position).getOngoing();
        String custom = notesDataHolderArrayList.get(position).getCustom();
        String bgColor = notesDataHolderArrayList.get(position).getBgColor();
        String textColor = notesDataHolderArrayList.get(position).getTextColor();
        String textSize = notesDataHolderArrayList.get(position).getTextSize();
        String appWidgetID = notesDataHolderArrayList.get(position).getAppWidgetID();

        ((NotesViewHolder)holder).titleText.setText(title);
        ((NotesViewHolder)holder).noteText.setText(note);
        ((NotesViewHolder)holder).noteText.setMaxLines(1);
        ((NotesViewHolder)holder).iconImageView.setBackgroundResource(getIconID(icon));
        ((NotesViewHolder)holder).subtextText.setText(subtext);
        // Uses the device's default time zone as well as its locale, so the shown time follows the
        // phone's settings.
        Calendar c = Calendar.getInstance(Locale.getDefault());
        Date date = new Date();
        // Throws NumberFormatException if the id is not decimal text for a long.
        date.setTime(Long.parseLong(id));
        c.setTime(date);
        // MONTH is zero-based, hence +1. HOUR is 12-hour (0–11), and minutes are not zero-padded.
        // For example, day 5, MONTH 2, HOUR 2, MINUTE 7, AM_PM PM gives "5.3.<year>. (2:7 PM)".
        String dateString = c.get(Calendar.DAY_OF_MONTH) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.YEAR) + ". (" + c.get(Calendar.HOUR) + ":" + c.get(Calendar.MINUTE)+ " " + ((c.get(Calendar.AM_PM) == Calendar.PM) ? "PM" : "AM") + ")";
        ((NotesViewHolder)holder).createdText.setText(dateString);
        // On API levels below 23 this is always false, so the pin button starts unchecked there.
        boolean isActive = checkNotification(id);
        // A recycled holder still carries the previous note's listener, which must not see this
        // change.
        ((NotesViewHolder)holder).pinButton.setOnCheckedChangeListener(null);
        ((NotesViewHolder)holder).pinButton.setChecked(isActive);
        // This color is used for outlines, unpinned icons and the voice and expand icons: the
        // note's own text color when customization is on, otherwise the iconColor resource read as
        // text, so both go through Color.parseColor.
        String textColorFinal;
        // parseBoolean is true only for "true" in any letter case; null or any other value picks
        // the default color.
        if(Boolean.parseBoolean(custom)){
            textColorFinal = textColor;
        } else {
            textColorFinal = mContext.getResources().getString(R.color.iconColor);
        }
        // The pin button's background must be a GradientDrawable or this cast throws
        // ClassCastException; the listener below captures this same object to restyle it.
        final GradientDrawable pinButtonBackground = (GradientDrawable) ((NotesViewHolder)holder).pinButton.getBackground();
        // Pinned look: button filled and outlined in the note color, icon tinted with the note's
        // background color.
        if(isActive){
            pinButtonBackground.setStroke(2, Color.parseColor(color));
            pinButtonBackground.setColor(Color.parseColor(color));
            Drawable drawable = AppCompatResources.getDrawable(mContext, getIconID(icon));
            // mutate gives this drawable its own state, so tinting it does not recolor the same
            // icon in other cards.
            Drawable wrappedDrawable = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTint(wrappedDrawable, Color.parseColor(bgColor));
            // SRC_IN keeps the icon's shape from its alpha and fills that shape with the tint
            // color.
            DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN);
            ((NotesViewHolder)holder).iconImageView.setImageDrawable(drawable);
        } else {
            // Unpinned look: 2-pixel outline in textColorFinal with a transparent fill, and the
            // icon tinted to match.
            pinButtonBackground.setStroke(2, Color.parseColor(textColorFinal));
            pinButtonBackground.setColor(Color.parseColor("#00000000"));
            Drawable drawable = AppCompatResources.getDrawable(mContext, getIconID(icon));
            Drawable wrappedDrawable = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTint(wrappedDrawable, Color.parseColor(textColorFinal));
            DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN);
            ((NotesViewHolder)holder).iconImageView.setImageDrawable(drawable);
        }
        ((NotesViewHolder)holder).pinButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the user's taps reach this listener, since it is attached after setChecked
                // has set the bound state.
                if(isChecked){
                    // Pinning is handed to PinNoteService by note id, and the button is restyled
                    // right away without waiting for the notification to appear.
                    Intent serviceIntent = new Intent(mContext, PinNoteService.class);
                    serviceIntent.putExtra("PIN_NOTE_ID", id);
                    mContext.startService(serviceIntent);
                    pinButtonBackground.setStroke(2, Color.parseColor(color));
                    pinButtonBackground.setColor(Color.parseColor(color));
                    Drawable drawable = AppCompatResources.getDrawable(mContext, getIconID(icon));
                    Drawable wrappedDrawable = DrawableCompat.wrap(drawable.mutate());
                    DrawableCompat.setTint(wrappedDrawable, Color.parseColor(bgColor));
                    DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN);
                    ((NotesViewHolder)holder).iconImageView.setImageDrawable(drawable);
                } else {
                    // Cancels using the same int cast of the id that checkNotification compares
                    // against.
                    notificationManager.cancel((int) Long.parseLong(id));
                    pinButtonBackground.setStroke(2, Color.parseColor(textColorFinal));
                    pinButtonBackground.setColor(Color.parseColor("#00000000"));
                    Drawable drawable = AppCompatResources.getDrawable(mContext, getIconID(icon));
                    Drawable wrappedDrawable = DrawableCompat.wrap(drawable.mutate());
                    DrawableCompat.setTint(wrappedDrawable, Color.parseColor(textColorFinal));
                    DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN);
                    ((NotesViewHolder)holder).iconImageView.setImageDrawable(drawable);
                }
            }
        });

        // A recycled card starts collapsed, like the views below.
        ((NotesViewHolder)holder).expandToggle.setChecked(false);
        ((NotesViewHolder)holder).noteEditButton.setVisibility(View.GONE);
        ((NotesViewHolder)holder).customizeButton.setVisibility(View.GONE);
        ((NotesViewHolder)holder).noteExportButton.setVisibility(View.GONE);
        ((NotesViewHolder)holder).shareButton.setVisibility(View.GONE);
        ((NotesViewHolder)holder).voiceEdit.setVisibility(View.GONE);
        ((NotesViewHolder)holder).noteEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PinNote.class);
                intent.setPackage(mContext.getPackageName());
                intent.putExtra("PIN_NOTE_ID", id);
                mContext.startActivity(intent);
            }
        });
        ((NotesViewHolder)holder).customizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CustomizeActivity.class);
                intent.setPackage(mContext.getPackageName());
                intent.putExtra("PIN_NOTE_ID", id);
                mContext.startActivity(intent);
            }
        });
        ((NotesViewHolder)holder).noteExportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Implicit broadcast carrying only an action: the export work happens in a
                // receiver for "EXPORT", which gets the id and title.
                Intent exportIntent = new Intent("EXPORT");
                exportIntent.putExtra("PIN_NOTE_ID", id);
                exportIntent.putExtra("TITLE", title);
                mContext.sendBroadcast(exportIntent);
            }
        });
        ((NotesViewHolder)holder).shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                // The shared text is the note body, a blank line, then the subtext, while the
                // title goes in the subject.
                String noteShare = note + "\n\n" + subtext;
                shareIntent.putExtra(Intent.EXTRA_TEXT, noteShare);
                mContext.startActivity(Intent.createChooser(shareIntent, "Share the app with"));
            }
        });
        // Voice and expand icons are tinted with textColorFinal, so they follow the custom text
        // color on customized cards.
        Drawable voiceDrawable = AppCompatResources.getDrawable(mContext, R.drawable.ic_keyboard_voice_24);
        Drawable wrappedVoiceDrawable = DrawableCompat.wrap(voiceDrawable.mutate());
        DrawableCompat.setTint(wrappedVoiceDrawable, Color.parseColor(textColorFinal));
        DrawableCompat.setTintMode(wrappedVoiceDrawable, PorterDuff.Mode.SRC_IN);
        ((NotesViewHolder)holder).voiceEdit.setImageDrawable(voiceDrawable);
        ((NotesViewHolder)holder).voiceEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, VoiceRecognitionActivity.class);
                intent.setAction("EDIT");
                intent.putExtra("PIN_NOTE_ID", id);
                intent.setPackage(mContext.getPackageName());
                mContext.startActivity(intent);
            }
        });
        // The expand icon starts as the "more" variant because the card was just collapsed above.
        Drawable buttonDrawable = AppCompatResources.getDrawable(mContext, R.drawable.ic_expand_widget_more_24);
        Drawable wrappedButtonDrawable = DrawableCompat.wrap(buttonDrawable.mutate());
        DrawableCompat.setTint(wrappedButtonDrawable, Color.parseColor(textColorFinal));
        DrawableCompat.setTintMode(wrappedButtonDrawable, PorterDuff.Mode.SRC_IN);
        ((NotesViewHolder)holder).expandToggle.setBackgroundDrawable(buttonDrawable);
        ((NotesViewHolder)holder).expandToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Expanded: the note text may use all its lines, the icon swaps to the "less"
                // variant and the five action views appear; collapsing reverses each step.
                if(isChecked){
                    ((NotesViewHolder)holder).noteText.setMaxLines(Integer.MAX_VALUE);
                    Drawable buttonDrawable = AppCompatResources.getDrawable(mContext, R.drawable.ic_expand_widget_less_24);
                    Drawable wrappedButtonDrawable = DrawableCompat.wrap(buttonDrawable.mutate());
                    DrawableCompat.setTint(wrappedButtonDrawable, Color.parseColor(textColorFinal));
                    DrawableCompat.setTintMode(wrappedButtonDrawable, PorterDuff.Mode.SRC_IN);
                    ((NotesViewHolder)holder).expandToggle.setBackgroundDrawable(buttonDrawable);
                    ((NotesViewHolder)holder).noteEditButton.setVisibility(View.VISIBLE);
                    ((NotesViewHolder)holder).customizeButton.setVisibility(View.VISIBLE);
                    ((NotesViewHolder)holder).noteExportButton.setVisibility(View.VISIBLE);
                    ((NotesViewHolder)holder).shareButton.setVisibility(View.VISIBLE);
                    ((NotesViewHolder)holder).voiceEdit.setVisibility(View.VISIBLE);
                } else {
                    ((NotesViewHolder)holder).noteText.setMaxLines(1);
                    Drawable buttonDrawable = AppCompatResources.getDrawable(mContext, R.drawable.ic_expand_widget_more_24);
                    Drawable wrappedButtonDrawable = DrawableCompat.wrap(buttonDrawable.mutate());
                    DrawableCompat.setTint(wrappedButtonDrawable, Color.parseColor(textColorFinal));
                    DrawableCompat.setTintMode(wrappedButtonDrawable, PorterDuff.Mode.SRC_IN);
                    ((NotesViewHolder)holder).expandToggle.setBackgroundDrawable(buttonDrawable);
                    ((NotesViewHolder)holder).noteEditButton.setVisibility(View.GONE);
                    ((NotesViewHolder)holder).customizeButton.setVisibility(View.GONE);
                    ((NotesViewHolder)holder).noteExportButton.setVisibility(View.GONE);
                    ((NotesViewHolder)holder).shareButton.setVisibility(View.GONE);
                    ((NotesViewHolder)holder).voiceEdit.setVisibility(View.GONE);
                }
            }
        });
        ((NotesViewHolder)holder).noteCard.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only notes whose appWidgetID is "0" can be deleted here; any other value shows
                // the remove-widget toast instead.
                if(appWidgetID.equals("0")){
                    // Created before the dialog so the Yes handler can use it.
                    final DataBaseHelper dataBaseHelper = new DataBaseHelper(mContext);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(mContext.getResources().getString(R.string.delete));
                    builder.setMessage(title);
                    // Not cancelable, so the dialog closes only through Yes or No.
                    builder.setCancelable(false);
                    builder.setPositiveButton(mContext.getResources().getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Removes the database row, then the list entry, then the
                                    // notification, using the position captured at this bind.
                                    dataBaseHelper.deleteData(id);
                                    notesDataHolderArrayList.remove(position);
                                    notificationManager.cancel((int) Long.parseLong(id));
                                    // Checked after the removal, so it is true when exactly one
                                    // note is left; for example, two notes minus one gives 1, and
                                    // the activity is recreated instead of animating the row away.
                                    if(getItemCount() == 1){
                                        ((Activity)mContext).recreate();
                                    } else {
                                        notifyItemRemoved(position);
                                        // Rebinds every row from the removed position on, so their
                                        // captured positions move down; for example, deleting row
                                        // 2 of 5 rebinds the rows now at 2 and 3.
                                        notifyItemRangeChanged(position, getItemCount());
                                        notificationManager.cancel((int) Long.parseLong(id));
                                    }
                                }
                            });
                    builder.setNegativeButton(mContext.getResources().getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                }
                            });
                    builder.show();
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.remove_widget_toast), Toast.LENGTH_SHORT).show();
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        // Applied only when custom parses as true: all text views and text buttons take the stored
        // text color, and the note body takes the stored size in sp. The card background replaces
        // the two hex digits after "#" with "ff", so a stored "#80123456" becomes "#ff123456";
        // this expects the #AARRGGBB form.
        if(Boolean.parseBoolean(custom)) {
            ((NotesViewHolder) holder).titleText.setTextColor(Color.parseColor(textColor));
            ((NotesViewHolder) holder).noteText.setTextColor(Color.parseColor(textColor));
            ((NotesViewHolder) holder).subtextText.setTextColor(Color.parseColor(textColor));
            ((NotesViewHolder) holder).createdText.setTextColor(Color.parseColor(textColor));
            ((NotesViewHolder) holder).noteEditButton.setTextColor(Color.parseColor(textColor));
            ((NotesViewHolder) holder).customizeButton.setTextColor(Color.parseColor(textColor));
            ((NotesViewHolder) holder).noteExportButton.setTextColor(Color.parseColor(textColor));
            ((NotesViewHolder) holder).shareButton.setTextColor(Color.parseColor(textColor));
            ((NotesViewHolder) holder).noteText.setTextSize(Float.parseFloat(textSize));
            // Card background uses the stored color with its alpha replaced by full opacity
            String bgColorFinal = "#ff" + bgColor.substring(3);
            ((NotesViewHolder) holder).noteCard.setCardBackgroundColor(Color.parseColor(bgColorFinal));
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so a removal by the delete dialog changes the count at
        // once.
        return notesDataHolderArrayList.size();
    }

    /**
     * Looks up each card view once per inflated item, so each bind only reassigns contents and
     * listeners.
     */
    public class NotesViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, noteText, subtextText, createdText;
        ToggleButton pinButton, expandToggle;
        ImageView iconImageView, voiceEdit;
        TextView noteEditButton, customizeButton, shareButton, noteExportButton;
        CardView noteCard;

        public NotesViewHolder(@NonNull View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.note_item_title);
            noteText = itemView.findViewById(R.id.note_item_text);
            subtextText = itemView.findViewById(R.id.item_subtext);
            pinButton = itemView.findViewById(R.id.pin_button);
            iconImageView = itemView.findViewById(R.id.pin_icon_item);
            noteEditButton = itemView.findViewById(R.id.note_item_edit);
            customizeButton = itemView.findViewById(R.id.note_item_customize);
            noteCard = itemView.findViewById(R.id.note_item_card);
            noteExportButton = itemView.findViewById(R.id.note_item_save);
            shareButton = itemView.findViewById(R.id.note_item_share);
            expandToggle = itemView.findViewById(R.id.item_expand_toggle);
            createdText = itemView.findViewById(R.id.note_item_date);
            voiceEdit = itemView.findViewById(R.id.note_item_voice_edit);
        }
    }
    /**
     * Scans the notifications this app currently shows for one whose id equals the note's int id;
     * returns false when none matches or when the API level is below 23, where
     * getActiveNotifications is unavailable.
     */
    private boolean checkNotification(String id){
        boolean isActive = false;
        // The cast keeps only the low 32 bits of the millisecond id, the same cast the cancel
        // calls use.
        int notificationID = (int) Long.parseLong(id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
            for(StatusBarNotification notification : activeNotifications) {
                if (notification.getId() == notificationID) {
                    isActive = true;
                }
            }
        }
        return isActive;
    }
    /**
     * Matches the stored icon name case-sensitively and falls back to the pin icon for unknown
     * names; a null name throws NullPointerException because a String switch dereferences it.
     */
    private int getIconID(String iconName){
        switch (iconName){
            case "Pin":
                return R.drawable.ic_icon_pin_small;
            case "Voice":
                return R.drawable.ic_icon_voice;
            case "Light Bulb":
                return R.drawable.ic_icon_lightbulb_24;
            case "Note":
                return R.drawable.ic_icon_notes_24;
            case "Tasks":
                return R.drawable.ic_icon_task_alt_24;
            case "Warning": return R.drawable.ic_icon_warning_24;
            case "Explore": return R.drawable.ic_icons_explore_24;
            case "Question Mark":
                return R.drawable.ic_icon_question_mark_24;
            case "Sun":
                return R.drawable.ic_icon_sunny_24;
            case "Star":
                return R.drawable.ic_icon_star_24;
            case "Shopping":
                return R.drawable.ic_icon_shopping_cart_24;
            case "Favorites":
                return R.drawable.ic_icon_favorite_24;
            default:
                return R.drawable.ic_icon_pin_small;
        }
    }
}
