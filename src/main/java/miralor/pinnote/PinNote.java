/*
 * Edits one note row held by DataBaseHelper, keyed by a string id. Without a "PIN_NOTE_ID" extra
 * it first inserts a row keyed by the current time in milliseconds and edits that. Otherwise it
 * loads the last row for the id into the fields and, when the colored flag is true, restyles the
 * views from the stored colors. A text watcher and onResume both recount characters and lines
 * against limits from the default shared preferences and color the counters. Saving writes the
 * three edited texts back with the other columns unchanged, starts PinNoteService if a
 * notification with this id is showing, refreshes a linked widget, and finishes.
 */
package miralor.pinnote;

import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public class PinNote extends AppCompatActivity {

    DataBaseHelper databaseHelper;
    NotificationManager notificationManager;

    EditText pinTitleEditText, pinNoteEditText, pinSubtextEditText;

    FloatingActionButton saveButton;
    ImageView importButton, showEditTexts;
    TextView pinCharNumText, pinLineNumText;
    ConstraintLayout bottomBarLayout, mainLayout;

    /**
     * Both branches of onCreate replace these from resources or stored colors; iconCOLOR marks a
     * counter over its limit and textCOLOR one within it.
     */
    int iconCOLOR = Color.parseColor("#FFEDAE49");
    int textCOLOR = Color.parseColor("#ff101010");

    /**
     * Taken when the instance is created and used as the id of a new note, so ids are millisecond
     * timestamps that save and checkNotification parse as long.
     */
    String currentTime = String.valueOf(System.currentTimeMillis());

    String pinNoteID, pinTitleString, pinTextString, pinSubtextString;

    /**
     * These only hold until onCreate, which reads the limits from preferences; note that the
     * preference default for lines is "9", not 10.
     */
    int limitCharSP = 386;
    int limitLinesSP = 10;

    boolean freshNote = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_note);

        pinTitleEditText = findViewById(R.id.pin_title);
        pinNoteEditText = findViewById(R.id.pin_text);
        pinSubtextEditText = findViewById(R.id.pin_subtext);

        saveButton = findViewById(R.id.save_button);
        importButton = findViewById(R.id.import_button);
        showEditTexts = findViewById(R.id.show_title_and_subtext_button);
        pinCharNumText = findViewById(R.id.pin_char_num);
        pinLineNumText = findViewById(R.id.pin_line_num);
        bottomBarLayout = findViewById(R.id.bottom_bar_layout);
        mainLayout = findViewById(R.id.pin_note_main_layout);

        pinCharNumText.setText(getString(R.string.pin_char_num_text) + ": 0");
        pinLineNumText.setText(getString(R.string.pin_line_num_text) + ": 1");

        databaseHelper = new DataBaseHelper(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The limits are stored as strings, so a non-numeric value makes parseInt throw and the
        // activity fails to start.
        String stringCharLimit = PreferenceManager.getDefaultSharedPreferences(this).getString("limit_characters", "386");
        Objects.requireNonNull(stringCharLimit);
        limitCharSP = Integer.parseInt(stringCharLimit);
        String stringLineLimit = PreferenceManager.getDefaultSharedPreferences(this).getString("limit_lines", "9");
        Objects.requireNonNull(stringLineLimit);
        limitLinesSP = Integer.parseInt(stringLineLimit);

        pinNoteID = getIntent().getStringExtra("PIN_NOTE_ID");

        if (pinNoteID == null) { //it means we're creating a new pin
            pinTitleEditText.setVisibility(View.VISIBLE);
            pinTitleEditText.requestFocus();
            pinSubtextEditText.setVisibility(View.GONE);

            pinNoteID = currentTime;
            // The row is written before any editing so that the save handler's getFromId finds it;
            // colored is "false" and the widget id is "0", so a new note gets no custom styling
            // and no widget refresh.
            databaseHelper.insertData(pinNoteID, "", "", "#ff1985A1", "", "Pin", "Private", "true", "false", "#ffDCDCDD", "#ff46494C", "16", "0");
            freshNote = true;
            iconCOLOR = getResources().getColor(R.color.red);
            textCOLOR = getResources().getColor(R.color.iconColor);

        } else { //else we're opening an existing note
            // Of several rows sharing the id, the last one is read; the code assumes at least one
            // exists.
            Cursor cursor = databaseHelper.getFromId(pinNoteID);
            cursor.moveToLast();
            pinTitleString = cursor.getString(2);
            pinTextString = cursor.getString(3);

            String accentColor = cursor.getString(4);
            pinSubtextString = cursor.getString(5);
            String coloredFlag = cursor.getString(9);
            String colorBg = cursor.getString(10);
            String colorText = cursor.getString(11);
            String textSize = cursor.getString(12);
            String widgetID = cursor.getString(13);

            cursor.close();

            pinTitleEditText.setVisibility(View.VISIBLE);
            pinTitleEditText.setText(pinTitleString);
            pinNoteEditText.setText(pinTextString);
            pinNoteEditText.requestFocus();
            pinSubtextEditText.setVisibility(View.GONE);
            pinSubtextEditText.setText(pinSubtextString);

            iconCOLOR = getResources().getColor(R.color.red);
            textCOLOR = getResources().getColor(R.color.iconColor);

            // A note linked to a widget starts with both title and subtext hidden.
            if (!widgetID.equals("0")) {
               pinTitleEditText.setVisibility(View.GONE);
               pinSubtextEditText.setVisibility(View.GONE);
            }

            // The flag is stored as the text "true" or "false".
            if (Boolean.parseBoolean(coloredFlag)) {

                iconCOLOR = Color.parseColor(accentColor);
                textCOLOR = Color.parseColor(colorText);

                importButton.setBackgroundResource(R.drawable.pin_circle_colored);
                showEditTexts.setBackgroundResource(R.drawable.pin_circle_colored);
                bottomBarLayout.setBackgroundResource(R.drawable.background_bottom_bar_note_edit_colored);
                mainLayout.setBackgroundColor(Color.parseColor(colorBg));
                pinNoteEditText.setBackgroundColor(getResources().getColor(R.color.Transparent));
                pinNoteEditText.setTextColor(Color.parseColor(colorText));
                pinNoteEditText.setTextSize(Float.parseFloat(textSize));
                pinNoteEditText.setHintTextColor(Color.parseColor(accentColor));

                // background color with its alpha forced to fully opaque
                String opaqueBgColor = "#ff" + colorBg.substring(3);

                // With a stored background of "#80DCDCDD", substring(3) leaves "DCDCDD" and the
                // filter uses "#ffDCDCDD"; this relies on the eight-digit "#aarrggbb" form used by
                // the inserted defaults.
                saveButton.setColorFilter(Color.parseColor(opaqueBgColor));
                saveButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(colorText)));
                saveButton.setRippleColor(Color.parseColor(colorText));

                // mutate() keeps the tint from changing the shared drawable that other users of
                // this resource receive.
                Drawable d = AppCompatResources.getDrawable(PinNote.this, R.drawable.ic_text_fields_24);
                Drawable wrappedDrawable = DrawableCompat.wrap(d.mutate());
                DrawableCompat.setTint(wrappedDrawable, Color.parseColor(colorText));
                DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN);
                importButton.setImageDrawable(d);
                // The cast relies on the pin_circle_colored background set above being a
                // GradientDrawable; a 2-pixel stroke in the text color outlines the button.
                GradientDrawable draw = (GradientDrawable) importButton.getBackground();
                draw.setStroke(2, Color.parseColor(colorText));

                Drawable d2 = AppCompatResources.getDrawable(PinNote.this, R.drawable.ic_short_text_24);
                Drawable wrappedDrawable2 = DrawableCompat.wrap(d2.mutate());
                DrawableCompat.setTint(wrappedDrawable2, Color.parseColor(colorText));
                DrawableCompat.setTintMode(wrappedDrawable2, PorterDuff.Mode.SRC_IN);
                showEditTexts.setImageDrawable(d2);
                GradientDrawable draw2 = (GradientDrawable) showEditTexts.getBackground();
                draw2.setStroke(2, Color.parseColor(colorText));

                // The colored bottom-bar background must likewise be a GradientDrawable; its fill
                // is the opaque background color.
                GradientDrawable editDraw = (GradientDrawable) bottomBarLayout.getBackground();
                editDraw.setStroke(1, Color.parseColor(colorText));
                editDraw.setColor(Color.parseColor(opaqueBgColor));

                // A single drawable instance backs both the title and subtext fields, so they
                // share one stroke and fill.
                GradientDrawable editDrawTitle = (GradientDrawable) AppCompatResources.getDrawable(PinNote.this, R.drawable.background_top_bar_note_edit);
                editDrawTitle.setStroke(1, Color.parseColor(colorText));
                editDrawTitle.setColor(Color.parseColor(opaqueBgColor));

                pinTitleEditText.setTextColor(Color.parseColor(colorText));
                pinTitleEditText.setBackgroundDrawable(editDrawTitle);
                pinTitleEditText.setHintTextColor(Color.parseColor(accentColor));

                pinSubtextEditText.setTextColor(Color.parseColor(colorText));
                pinSubtextEditText.setBackgroundDrawable(editDrawTitle);
                pinSubtextEditText.setHintTextColor(Color.parseColor(accentColor));
            }
        }

            // The counts are recomputed from the whole text on each change rather than from the
            // changed range.
            pinNoteEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    String writtenText = pinNoteEditText.getText().toString();
                    // Counted in UTF-16 units, so a character outside the BMP counts as 2.
                    int charCount = writtenText.length();

                    pinCharNumText.setText(getString(R.string.pin_char_num_text) + ": " + charCount);

                    // Over the limit the counter takes iconCOLOR, the red resource or, for colored
                    // notes, the accent color.
                    if (charCount > limitCharSP) {
                        pinCharNumText.setTextColor(iconCOLOR);
                    }
                    if (charCount <= limitCharSP) {
                        pinCharNumText.setTextColor(textCOLOR);
                    }

                    writtenText = writtenText + "X"; //hack because of \n at the end of string
                    // split drops trailing empty strings, so the appended "X" makes a trailing
                    // newline count: "a\n" becomes "a\nX" and gives 2, while empty text gives 1,
                    // matching the initial ": 1".
                    int lineCount = writtenText.split("[\n|\r]").length;

                    pinLineNumText.setText(getString(R.string.pin_line_num_text) + ": " + lineCount);

                    if (lineCount > limitLinesSP) {
                        pinLineNumText.setTextColor(iconCOLOR);
                    }
                    if (lineCount <= limitLinesSP) {
                        pinLineNumText.setTextColor(textCOLOR);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        // Only title, text and subtext come from the fields; columns 4 to 13 are reread from the
        // row so updateData writes them back unchanged.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pinTitleString = pinTitleEditText.getText().toString();
                pinTextString = pinNoteEditText.getText().toString();
                pinSubtextString = pinSubtextEditText.getText().toString();

                String coloredFlag;
                String accentColor;
                String noteType;
                String noteVisibility;
                String isPrivateFlag;
                String colorBg;
                String colorText;
                String textSize;
                String widgetID;

                Cursor cursor = databaseHelper.getFromId(pinNoteID);
                cursor.moveToLast();

                accentColor = cursor.getString(4);
                noteType = cursor.getString(6);
                noteVisibility = cursor.getString(7);
                isPrivateFlag = cursor.getString(8);
                coloredFlag = cursor.getString(9);
                colorBg = cursor.getString(10);
                colorText = cursor.getString(11);
                textSize = cursor.getString(12);
                widgetID = cursor.getString(13);

                cursor.close();

                databaseHelper.updateData(pinNoteID, pinTitleString, pinTextString, accentColor, pinSubtextString, noteType, noteVisibility, isPrivateFlag, coloredFlag, colorBg, colorText, textSize, widgetID);

                // The service is started only when a notification with this id is active, so
                // saving does not pin a note whose notification is not showing.
                if(checkNotification(Long.parseLong(pinNoteID))){
                    Intent intent = new Intent(PinNote.this, PinNoteService.class);
                    intent.putExtra("PIN_NOTE_ID", pinNoteID);
                    startService(intent);
                }

                // A widget id of "0" means no widget, as in the defaults inserted for a new note.
                if (Integer.parseInt(widgetID) != 0) {
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(PinNote.this);
                    appWidgetManager.notifyAppWidgetViewDataChanged(Integer.parseInt(widgetID), R.id.note_widget_listview);
                }

                finish();
            }
        });

        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file picker opens only if the Snackbar action is tapped within its 2000 ms.
                Snackbar mySnackbar = Snackbar.make(findViewById(R.id.pin_note_main_layout), getString(R.string.import_text), 2000);
                mySnackbar.setAction(getString(R.string.just_import), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("text/plain");
                        // Request code 2 is the one onActivityResult handles.
                        startActivityForResult(intent, 2);
                    }
                });

                mySnackbar.show();
            }
        });

        // Each field toggles independently; from the usual start (title shown, subtext hidden) one
        // tap shows only the subtext and the next shows only the title, while a widget note with
        // both hidden shows both.
        showEditTexts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pinTitleEditText.getVisibility() == View.VISIBLE){
                    pinTitleEditText.setVisibility(View.GONE);
                } else {
                    pinTitleEditText.setVisibility(View.VISIBLE);
                    pinTitleEditText.requestFocus();
                }
                if(pinSubtextEditText.getVisibility() == View.VISIBLE){
                    pinSubtextEditText.setVisibility(View.GONE);
                } else {
                    pinSubtextEditText.setVisibility(View.VISIBLE);
                    pinSubtextEditText.requestFocus();
                }
                // Both end up hidden only when both were shown, and focus then returns to the
                // body.
                if(pinTitleEditText.getVisibility() == View.GONE && pinSubtextEditText.getVisibility() == View.GONE){
                    pinNoteEditText.requestFocus();
                }
            }
        });
    }

    /**
     * The limits are reread on every resume so that changes made in settings while the activity
     * was paused apply, and the counters are recolored against them.
     */
    @Override
    protected void onResume() {
        super.onResume();

        String stringCharLimit = PreferenceManager.getDefaultSharedPreferences(this).getString("limit_characters", "386");
        Objects.requireNonNull(stringCharLimit);
        limitCharSP = Integer.parseInt(stringCharLimit);
        String stringLineLimit = PreferenceManager.getDefaultSharedPreferences(this).getString("limit_lines", "9");
        Objects.requireNonNull(stringLineLimit);
        limitLinesSP = Integer.parseInt(stringLineLimit);

        SettingsActivity.applyThemeMode(this);

        String writtenText = pinNoteEditText.getText().toString();
        int charCount = writtenText.length();

        pinCharNumText.setText(getString(R.string.pin_char_num_text) + ": " + charCount);

        if (charCount > limitCharSP) {
            pinCharNumText.setTextColor(iconCOLOR);
        }
        if (charCount <= limitCharSP) {
            pinCharNumText.setTextColor(textCOLOR);
        }

        writtenText = writtenText + "X"; //hack because of \n at the end of string
        int lineCount = writtenText.split("[\n|\r]").length;

        pinLineNumText.setText(getString(R.string.pin_line_num_text) + ": " + lineCount);

        if (lineCount > limitLinesSP) {
            pinLineNumText.setTextColor(iconCOLOR);
        }
        if (lineCount <= limitLinesSP) {
            pinLineNumText.setTextColor(textCOLOR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {

        // Only the import request with a returned document is handled.
        if (requestCode == 2 && resultData != null) {
            pinTitleString = pinTitleEditText.getText().toString();
            pinTextString = pinNoteEditText.getText().toString();

            Uri uri = resultData.getData();
            try {
                InputStream inputStream = getContentResolver().openInputStream(uri);
                // available() and a single read may return only part of the file, so it is read
                // until the end.
                ByteArrayOutputStream fileBytes = new ByteArrayOutputStream();
                byte[] bytes = new byte[8192];
                for (int size; (size = inputStream.read(bytes)) != -1; ) {
                    fileBytes.write(bytes, 0, size);
                }

                // The bytes are decoded as UTF-8 whatever the file's real encoding.
                String textFromFile = new String(fileBytes.toByteArray(), StandardCharsets.UTF_8);

                // An empty body is replaced by the file text; otherwise a blank line separates
                // them, so "abc" plus a file holding "x" gives "abc\n\nx".
                if(pinTextString.equals("")){
                    pinTextString = textFromFile;
                } else {
                    pinTextString += "\n\n" + textFromFile;
                }
                // setText fires the text watcher, so the counters update for the imported text.
                pinNoteEditText.setText(pinTextString);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    /**
     * A millisecond timestamp exceeds the int range, so only its low 32 bits are compared with
     * notification ids, the same truncation PinNoteReceiver uses when cancelling; below API 23
     * active notifications cannot be queried and the result is false, so saving never starts the
     * service there.
     */
    private boolean checkNotification(long id) {

        boolean isActive = false;
        int notificationID = (int) id;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();

            for (StatusBarNotification notification : activeNotifications) {
                if (notification.getId() == notificationID) {
                    isActive = true;
                }
            }
        }
        return isActive;
    }
}
