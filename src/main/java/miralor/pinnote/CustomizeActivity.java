package miralor.pinnote;

import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Edits the display settings of one note, named by the PIN_NOTE_ID extra. Values are held in
 * fields while editing and written back only when the close button is pressed.
 */
public class CustomizeActivity extends AppCompatActivity {

    // declare persistent variables
    DataBaseHelper dataBaseHelper;

    // declare variables
    private String pinNoteID = "0";
    private String pinTitle = "";
    private String pinText = "";
    String pinSubtext = "";
    /**
     * The default string and the three components below must agree: 0xED = 237, 0xAE = 174, 0x49 =
     * 73.
     */
    String pinColor = "#FFEDAE49";
    int red = 237;
    int green = 174;
    int blue = 73;
    String pinIcon = "Note";
    String pinVisibility = "Private";
    boolean pinOngoing = true;
    boolean pinCustom = false;
    /**
     * These four defaults match backgroundHexColor: ff = 255, f8 = 248, f8 = 248, 98 = 152.
     */
    int backgroundColorA = 255;
    int backgroundColorR = 248;
    int backgroundColorG = 248;
    int backgroundColorB = 152;
    String backgroundHexColor = "#fff8f898";
    /**
     * These three defaults match textHexColor: 0x10 = 16 for each component.
     */
    int textColorR = 16;
    int textColorG = 16;
    int textColorB = 16;
    String textHexColor = "#ff101010";
    int pinTextSize = 16;
    /**
     * Zero means the note is not bound to a widget.
     */
    int appWidgetID = 0;

    // declare image views
    ImageView iconImageView;
    ImageView iconImageView2;
    ImageView exampleImageView;
    TextView exampleTextView;

    // declare switches
    CheckBox customNoteSwitch;

    // determine what to do when home as up option is selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // check if the selected option is home as up
        if (item.getItemId() == android.R.id.home) {
            // close the activity
            finish();
        }

        // Even after finish() the item is still passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    // run every time the activity is created
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // set the layout of the activity
        setContentView(R.layout.activity_customize);

        // display home as up option in the action bar
        ActionBar actionBar = getSupportActionBar();
        // The action bar is null when the theme provides none.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // get the intent of the activity
        Intent intent = getIntent();
        // get the information of the intent
        String PIN_NOTE_ID = intent.getStringExtra("PIN_NOTE_ID");
        // Without the extra the id stays "0" and the note is looked up under that id.
        if (PIN_NOTE_ID != null) pinNoteID = PIN_NOTE_ID;

        // get image views
        iconImageView = findViewById(R.id.pin_icon_imageview);
        iconImageView2 = findViewById(R.id.pin_icon_imageview2);
        exampleImageView = findViewById(R.id.background_example_image);
        exampleTextView = findViewById(R.id.note_example_text);

        // set text sizes
        exampleTextView.setTextSize(pinTextSize);

        // get switches
        customNoteSwitch = findViewById(R.id.custom_note_switch);

        // create the database helper
        dataBaseHelper = new DataBaseHelper(this);

        // get the row of the selected note
        Cursor cursor = dataBaseHelper.getFromId(pinNoteID);
        // go to the last row of the cursor
        cursor.moveToLast();
        // check if there was found a note with a matching id
        if (cursor.getCount() > 0) {
            // get the values from the database and store them
            pinTitle = cursor.getString(2);
            // Column indices are positional, from 2 to 13, and must stay in step with the table
            // layout and with the argument order of updateData below.
            pinText = cursor.getString(3);
            pinColor = cursor.getString(4);
            pinSubtext = cursor.getString(5);
            pinIcon = cursor.getString(6);
            pinVisibility = cursor.getString(7);
            // parseBoolean gives true only for "true" in any case; any other text or null gives
            // false.
            pinOngoing = Boolean.parseBoolean(cursor.getString(8));
            pinCustom = Boolean.parseBoolean(cursor.getString(9));
            backgroundHexColor = cursor.getString(10);
            textHexColor = cursor.getString(11);
            // A stored size or widget id that is not a decimal integer throws
            // NumberFormatException here.
            pinTextSize =Integer.parseInt(cursor.getString(12));
            appWidgetID =Integer.parseInt(cursor.getString(13));
            // close the cursor
            cursor.close();

            // save ARGB values as independent colors
            red = Integer.valueOf(pinColor.substring(3, 5), 16);
            // Colors are stored as "#AARRGGBB" and red was read from characters 3 and 4 just
            // above; for "#FFEDAE49" this gives 0xED = 237, 0xAE = 174 and 0x49 = 73. A shorter
            // string throws StringIndexOutOfBoundsException and non-hex digits throw
            // NumberFormatException.
            green = Integer.valueOf(pinColor.substring(5, 7), 16);
            blue = Integer.valueOf(pinColor.substring(7, 9), 16);
            // Only the background keeps its stored alpha from characters 1 and 2; pin and text
            // colors skip it and are always rewritten with alpha ff.
            backgroundColorA = Integer.valueOf(backgroundHexColor.substring(1, 3), 16);
            backgroundColorR = Integer.valueOf(backgroundHexColor.substring(3, 5), 16);
            backgroundColorG = Integer.valueOf(backgroundHexColor.substring(5, 7), 16);
            backgroundColorB = Integer.valueOf(backgroundHexColor.substring(7, 9), 16);
            textColorR = Integer.valueOf(textHexColor.substring(3, 5), 16);
            textColorG = Integer.valueOf(textHexColor.substring(5, 7), 16);
            textColorB = Integer.valueOf(textHexColor.substring(7, 9), 16);

            // notes shown in a widget cannot switch the custom note option
            if (appWidgetID != 0){
                // The switch is disabled before its state is set, so it still shows the stored
                // value but cannot be toggled.
                customNoteSwitch.setEnabled(false);
            }

        } else {
            cursor.close();
        }

        // format the pin color for the default values when entering the activity
        formatPinColor(red, green, blue);

        // get the pin icon spinner
        Spinner iconSpinner = findViewById(R.id.pin_icon_spinner);
        // set the selected value based on the note's icon
        iconSpinner.setSelection(getIconSelection(pinIcon));
        // define what happens when an item from the spinner is selected
        iconSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Choosing an icon redraws the preview with the current red, green and blue values, so
            // the tint carries over to the new icon.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // set the pin's icon based on the selected item
                pinIcon = getIconName(position);
                // format the pin color
                formatPinColor(red, green, blue);
            }

            // unused method required by the listener interface
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // get the red seek bar
        SeekBar colorRedSeekBar = findViewById(R.id.U_icon_color_R);
        // set the initial progress
        colorRedSeekBar.setProgress(red);
        // define what happens when the progress of the seek bar is changed
        colorRedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // This listener is attached after setProgress, so the initial progress does not call
            // it; the preview was already drawn by the formatPinColor call above.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // set the amount of red based on the progress of the seek bar
                red = progress;
                // format the pin color based on the rgb colors
                formatPinColor(red, green, blue);
            }

            // unused methods required by the listener interface
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // get the green seek bar
        SeekBar colorGreenSeekBar = findViewById(R.id.U_icon_color_G);
        // set the initial progress
        colorGreenSeekBar.setProgress(green);
        // define what happens when the progress of the seek bar is changed
        colorGreenSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // set the amount of green based on the progress of the seek bar
                green = progress;
                // format the pin color based on the rgb colors
                formatPinColor(red, green, blue);
            }

            // unused methods required by the listener interface
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // get the blue seek bar
        SeekBar colorBlueSeekBar = findViewById(R.id.U_icon_color_B);
        // set the initial progress
        colorBlueSeekBar.setProgress(blue);
        // define what happens when the progress of the seek bar is changed
        colorBlueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // set the amount of blue based on the progress of the seek bar
                blue = progress;
                // format the pin color based on the rgb colors
                formatPinColor(red, green, blue);
            }

            // unused methods required by the listener interface
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // get the pin visibility spinner
        Spinner visibilitySpinner = findViewById(R.id.pin_visibility_spinner);
        // set the selected value based on the note's visibility
        visibilitySpinner.setSelection(getVisibilitySelection(pinVisibility));
        // define what happens when an item from the spinner is selected
        visibilitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // set the pin's visibility based on the selected item
                pinVisibility = getVisibilityName(position);
            }

            // unused method required by the listener interface
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // get the ongoing checkbox
        CheckBox ongoingCheckbox = findViewById(R.id.ongoing_checkbox);
        // set the checkbox value based on the note ongoing value
        ongoingCheckbox.setChecked(pinOngoing);
        // set the listener for the checkbox
        ongoingCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // update variable based on the checkbox state
                pinOngoing = isChecked;
            }
        });

        // Unlike the pin color bars, the listener is attached before setProgress, so the initial
        // progress updates backgroundHexColor and the preview when it changes the bar.
        SeekBar colorBGASeekBar = findViewById(R.id.note_background_A);
        // set the opacity of the background based on the progress of the seek bar
        colorBGASeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is taken directly as a 0..255 component; padding with 0x100 gives
                // exactly two hex digits only in that range, e.g. 15 | 0x100 = 0x10f becomes "0f".
                backgroundColorA = progress;
                formatBackgroundColor();
            }

            // unused methods required by the listener interface
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // set exampleImageView color to match the progress of the background A seek bar
        colorBGASeekBar.setProgress(backgroundColorA);

        // get the red seek bar
        SeekBar colorBGRSeekBar = findViewById(R.id.icon_color_R);
        // set the amount of red based on the progress of the seek bar
        colorBGRSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                backgroundColorR = progress;
                formatBackgroundColor();
            }

            // unused methods required by the listener interface
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // set exampleImageView color to match the progress of the background R seek bar
        colorBGRSeekBar.setProgress(backgroundColorR);

        // get the green seek bar
        SeekBar colorBGGSeekBar = findViewById(R.id.icon_color_G);
        // set the amount of green based on the progress of the seek bar
        colorBGGSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                backgroundColorG = progress;
                formatBackgroundColor();
            }

            // unused methods required by the listener interface
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // set exampleImageView color to match the progress of the background G seek bar
        colorBGGSeekBar.setProgress(backgroundColorG);

        // get the blue seek bar
        SeekBar colorBGBSeekBar = findViewById(R.id.icon_color_B);
        // set the amount of blue based on the progress of the seek bar
        colorBGBSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                backgroundColorB = progress;
                formatBackgroundColor();
            }

            // unused methods required by the listener interface
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // set exampleImageView color to match the progress of the background B seek bar
        colorBGBSeekBar.setProgress(backgroundColorB);

        // get the red text seek bar
        SeekBar colorTextRSeekBar = findViewById(R.id.note_text_R);
        // set the amount of red based on the progress of the seek bar
        colorTextRSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textColorR = progress;
                formatTextColor();
            }

            // unused methods required by the listener interface
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // set exampleTextView color to match the progress of the text R seek bar
        colorTextRSeekBar.setProgress(textColorR);

        // get the green text seek bar
        SeekBar colorTextGSeekBar = findViewById(R.id.note_text_G);
        // set the amount of green based on the progress of the seek bar
        colorTextGSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textColorG = progress;
                formatTextColor();
            }

            // unused methods required by the listener interface
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // set exampleTextView color to match the progress of the text G seek bar
        colorTextGSeekBar.setProgress(textColorG);

        // get the blue text seek bar
        SeekBar colorTextBSeekBar = findViewById(R.id.note_text_B);
        // set the amount of blue based on the progress of the seek bar
        colorTextBSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textColorB = progress;
                formatTextColor();
            }

            // unused methods required by the listener interface
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // set exampleTextView color to match the progress of the text B seek bar
        colorTextBSeekBar.setProgress(textColorB);

        //get the text size text
        final TextView noteTextSizeText = findViewById(R.id.note_text_size_text);
        // show the saved text size
        noteTextSizeText.setText(String.valueOf(pinTextSize));

        // get the text size seek bar
        SeekBar noteTextSizeSeekBar = findViewById(R.id.note_text_size_seek);
        // set the text size of the notes based on the progress of the seek bar
        noteTextSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The size is applied in sp, matching the unitless setTextSize call earlier, whose
                // default unit is also sp; a progress of 0 gives a size of 0.
                pinTextSize = progress;
                noteTextSizeText.setText(String.valueOf(pinTextSize));
                exampleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,progress);
            }

            // unused methods required by the listener interface
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // set exampleTextView text size to match saved text size
        noteTextSizeSeekBar.setProgress(pinTextSize);

        // set example view colors
        formatBackgroundColor();
        // setProgress calls the listener only when the value differs from the bar's current
        // progress, so a stored value equal to the bar's starting progress would never reach the
        // preview; drawing both previews here covers that case.
        formatTextColor();

        final LinearLayout customNoteLayout = findViewById(R.id.custom_note_layout);
        // setChecked below triggers the listener only when the state changes, so the starting
        // visibility has to be set here as well.
        if (pinCustom) {
            customNoteLayout.setVisibility(View.VISIBLE);
        } else {
            customNoteLayout.setVisibility(View.GONE);
        }
        // set the listener for the custom note switch
        customNoteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // update variable based on the switch state
                pinCustom = isChecked;
                // hide the custom note options if the switch is false
                if (pinCustom) {
                    customNoteLayout.setVisibility(View.VISIBLE);
                } else {
                    customNoteLayout.setVisibility(View.GONE);
                }
            }
        });
        // set the initial value for the switch
        customNoteSwitch.setChecked(pinCustom);

        // get the close button
        final ImageButton closeButton = findViewById(R.id.customize_close_button);
        // set the close button's on click listener
        closeButton.setOnClickListener(new View.OnClickListener() { // Define what happens on click
            // This is the only place changes are written to the database; leaving through the up
            // button or back finishes without saving. The id is parsed as a long and cast to int,
            // so it must be numeric, and ids beyond the int range wrap to the same value
            // checkNotification compares against.
            @Override
            public void onClick(View v) {
                // save note values
                dataBaseHelper.updateData(pinNoteID, pinTitle, pinText, pinColor,
                        pinSubtext, pinIcon, pinVisibility, String.valueOf(pinOngoing),
                        String.valueOf(pinCustom), backgroundHexColor, textHexColor, String.valueOf(pinTextSize),String.valueOf(appWidgetID));

                // refresh the pinned notification if it is currently shown
                if (checkNotification((int) Long.parseLong(pinNoteID))) {
                    Intent serviceIntent = new Intent(CustomizeActivity.this, PinNoteService.class);
                    // The service receives the id as a string under the same key this activity
                    // reads.
                    serviceIntent.putExtra("PIN_NOTE_ID", pinNoteID);
                    startService(serviceIntent);
                }
                // An appWidgetID of 0 means the note is not shown in a widget, so there is nothing
                // to refresh.
                if (appWidgetID != 0) {
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(CustomizeActivity.this);
                    // trigger a data refresh of the widget list
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetID, R.id.note_widget_listview);
                    //Now update the widget
                    Intent widgetIntent = new Intent(CustomizeActivity.this, NoteWidget.class);
                    // The broadcast is explicit to NoteWidget and carries only the action, no
                    // widget id or note id.
                    widgetIntent.setAction("UPDATE_WIDGET");
                    sendBroadcast(widgetIntent);
                }
                // close the activity
                finish();
            }
        });

    }

    // methods
    // method to determine which icon is based on the spinner selection
    private int getIconID(String pinIcon) { // Return icon ID from the specified pin icon name
        // Unknown names fall back to the pin drawable here, while getIconName and getIconSelection
        // fall back to "Note" and position 0.
        int iconID = R.drawable.ic_icon_pin_small;
        // check for selected icon and assign its value
        switch (pinIcon) {
            case "Note" -> iconID = R.drawable.ic_icon_notes_24;
            case "Pin" -> iconID = R.drawable.ic_icon_pin_small;
            case "Star" -> iconID = R.drawable.ic_icon_star_24;
            case "Favorites" -> iconID = R.drawable.ic_icon_favorite_24;
            case "Tasks" -> iconID = R.drawable.ic_icon_task_alt_24;
            case "Shopping" -> iconID = R.drawable.ic_icon_shopping_cart_24;
            case "Sun" -> iconID = R.drawable.ic_icon_sunny_24;
            case "Warning" -> iconID = R.drawable.ic_icon_warning_24;
            case "Light Bulb" -> iconID = R.drawable.ic_icon_lightbulb_24;
            case "Question Mark" -> iconID = R.drawable.ic_icon_question_mark_24;
            case "Explore" -> iconID = R.drawable.ic_icons_explore_24;
            case "Voice" -> iconID = R.drawable.ic_icon_voice;
        }
        return iconID;
    }

    // method to return the selected icon name
    private String getIconName(int icon) { // Return pin icon name from the specified position in the spinner
        // Positions must follow the order of the icon spinner's entries and of getIconSelection;
        // anything outside 0..11 gives "Note".
        String pinIcon = "Note";
        // check for selected icon and assign its value
        switch (icon) {
            case 0 -> pinIcon = "Note";
            case 1 -> pinIcon = "Pin";
            case 2 -> pinIcon = "Star";
            case 3 -> pinIcon = "Favorites";
            case 4 -> pinIcon = "Tasks";
            case 5 -> pinIcon = "Shopping";
            case 6 -> pinIcon = "Sun";
            case 7 -> pinIcon = "Warning";
            case 8 -> pinIcon = "Light Bulb";
            case 9 -> pinIcon = "Question Mark";
            case 10 -> pinIcon = "Explore";
            case 11 -> pinIcon = "Voice";
        }
        return pinIcon;
    }

    // method to return the selected visibility name
    public String getVisibilityName(int visibility) { // Return visibility name from the specified position in the spinner
        // Positions must follow the visibility spinner's entries; anything outside 0..2 gives
        // "Private".
        String pinVisibility = "Private";
        // check for selected visibility and assign its value
        switch (visibility) {
            case 0 -> pinVisibility = "Private";
            case 1 -> pinVisibility = "Public";
            case 2 -> pinVisibility = "Secret";
        }
        return pinVisibility;
    }

    // method to determine which icon is selected in the icon spinner
    private int getIconSelection(String pinIcon) { // Return position in the spinner based on the specified icon name
        // Unknown or empty names select position 0, the "Note" entry.
        int selection = 0;
        // check the value of pinIcon and assign the correct spinner selection accordingly
        switch (pinIcon) {
            case "Note" -> selection = 0;
            case "Pin" -> selection = 1;
            case "Star" -> selection = 2;
            case "Favorites" -> selection = 3;
            case "Tasks" -> selection = 4;
            case "Shopping" -> selection = 5;
            case "Sun" -> selection = 6;
            case "Warning" -> selection = 7;
            case "Light Bulb" -> selection = 8;
            case "Question Mark" -> selection = 9;
            case "Explore" -> selection = 10;
            case "Voice" -> selection = 11;
        }
        return selection;
    }

    // method to determine which option is selected in the visibility spinner
    public int getVisibilitySelection(String visibility) { // Return position in the spinner based on the specified visibility name
        // Unknown visibility names select position 0, "Private".
        int selection = 0;
        // check the value of visibility and assign the correct spinner selection accordingly
        switch (visibility) {
            case "Private" -> selection = 0;
            case "Public" -> selection = 1;
            case "Secret" -> selection = 2;
        }

        return selection;
    }

    // method to format the pin color based on RGB values
    private void formatPinColor(int red, int green, int blue) { // Create and set the pin color based on the specified red, green and blue components
        // save pin color in ARGB format
        pinColor = "#ff" + Integer.toHexString(red | 0x100).substring(1) +
                Integer.toHexString(green | 0x100).substring(1) + Integer.toHexString(blue | 0x100).substring(1);

        // get the selected icon drawable
        Drawable iconDrawable = AppCompatResources.getDrawable(CustomizeActivity.this, getIconID(pinIcon));

        // set the drawable color based on user selection
        Drawable vectorDrawable = DrawableCompat.wrap(iconDrawable.mutate());
        // The pin color string was built by padding each component with 0x100 and dropping the
        // leading digit, e.g. 237, 174, 73 give "#ffedae49". mutate() keeps the tint off the
        // drawable state shared with other users of the same resource.
        DrawableCompat.setTint(vectorDrawable, Color.parseColor(pinColor));
        // SRC_IN keeps the icon's shape from its own alpha and replaces every visible pixel with
        // the tint color.
        DrawableCompat.setTintMode(vectorDrawable, PorterDuff.Mode.SRC_IN);

        // set the pin color on the picker image
        iconImageView.setImageDrawable(vectorDrawable);
        iconImageView2.setImageDrawable(vectorDrawable);
    }

    // method to format the background color based on ARGB values
    private void formatBackgroundColor() { // Create and set the background color based on the alpha, red, green and blue components
        // save background color in ARGB format
        backgroundHexColor = "#" + Integer.toHexString(backgroundColorA | 0x100).substring(1) +
                Integer.toHexString(backgroundColorR | 0x100).substring(1) +
                Integer.toHexString(backgroundColorG | 0x100).substring(1) +
                Integer.toHexString(backgroundColorB | 0x100).substring(1);

        // set the background color on the example view to match the specified progress values
        exampleImageView.setBackgroundColor(Color.parseColor(backgroundHexColor));
    }

    // method to format the text color based on RGB values
    private void formatTextColor() { // Create and set the text color based on the red, green and blue components
        // save text color in ARGB format
        textHexColor = "#ff" + Integer.toHexString(textColorR | 0x100).substring(1) +
                Integer.toHexString(textColorG | 0x100).substring(1) + Integer.toHexString(textColorB | 0x100).substring(1);

        // set the text color on the example view to match the specified progress values
        exampleTextView.setTextColor(Color.parseColor(textHexColor));
    }

    // method to check whether the notification for the pin note is shown
    private boolean checkNotification(long pinNoteID) { // Check if the specified pin note is currently in the status bar
        // The cast keeps only the low 32 bits, so it has to match the int id the notification was
        // posted with.
        int id = (int) pinNoteID;
		boolean notification = false;
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // getActiveNotifications exists only from API 23, so on older devices this always returns
        // false and the note's notification is not refreshed from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarNotification[] activeNotifications =
                    mNotificationManager.getActiveNotifications();
            // The loop does not stop at the first match; any active notification with the same id
            // makes the result true.
            for (StatusBarNotification activeNotification : activeNotifications) {
                if (activeNotification.getId() == id) {
                    notification = true;
                }
            }
        }
        return notification;
    }
}
