/*
 * Lets the user choose the background colour, text colour and text size of a newly placed note
 * widget, with a live preview. On launch it reads the widget id and at once inserts a row keyed by
 * the current time in milliseconds and linked to that widget. The Add button rewrites that row
 * with the chosen values, asks NoteWidget to redraw and reports success to the widget host. The
 * seek bars only change fields of this activity, and the two format methods turn those fields into
 * the colour strings that are previewed and stored. Without the plus preference, a launch that
 * finds the row limit already reached goes to the purchase screen instead.
 */
package miralor.pinnote;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

public class NoteWidgetConfigureActivity extends Activity{
    /**
     * Milliseconds since the epoch, as text, used as the note's notification id;
     * NoteWidget.onDeleted later casts it to an int to cancel the notification.
     */
    String currentTime=String.valueOf(System.currentTimeMillis());
    // Same id as the row inserted in onCreate, so the later update finds it
    String pinNoteID = currentTime;
    /**
     * Defaults for the new note: an empty note marked custom, with colours as #AARRGGBB strings
     * and a text size that the preview and the service apply in sp.
     */
    String title = "",note = "", color="#ffCF5C36", subtext="Widget", icon="Note", visibility="Private", ongoing="false", custom="true", bgColor="#ffF0E2A3", textColor = "#ff28262C", textSize = "16";
    /**
     * A launch without extras keeps the invalid id and is finished by the check at the end of
     * onCreate.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Channel values from 0 to 255 that formatBackgroundColor combines; they match the default
     * bgColor of #ffF0E2A3.
     */
    int backgroundColorA = 255, backgroundColorR = 240 , backgroundColorG = 226, backgroundColorB = 163;
    /**
     * Text colour channels only; alpha is always ff, so it has no field.
     */
    int textColorR = 40, textColorG = 38, textColorB = 44;
    DataBaseHelper dataBaseHelper;
    Button addButton;
    ImageView exampleImageView;
    TextView exampleTextView;

    /**
     * Row count at which a new widget is refused; it is raised to Integer.MAX_VALUE when the plus
     * preference is set.
     */
    int ITEM_LIMIT = 2;


    private void insertData() {
        dataBaseHelper.insertData(currentTime,title,note,color,subtext,icon,visibility,ongoing,custom,bgColor,textColor,textSize,String.valueOf(mAppWidgetId));
    }
    private void updateData() {
        dataBaseHelper.updateData(
                pinNoteID,
                title,
                note,
                color,
                subtext,
                icon,
                visibility,
                ongoing,
                custom,
                bgColor,
                textColor,
                textSize,
                String.valueOf(mAppWidgetId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this);
        boolean plus = SP.getBoolean("plus", false);
        if(plus) ITEM_LIMIT = Integer.MAX_VALUE;

        // Set first, so that leaving by Back or any finish before Add tells the host the setup was
        // cancelled and the widget is not placed.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.note_widget_configure);
        addButton = findViewById(R.id.add_button);
        exampleImageView = findViewById(R.id.configure_background_example_image);

        exampleTextView = findViewById(R.id.configure_note_example_text);

        dataBaseHelper = new DataBaseHelper(this);

        SeekBar backgroundAlphaSeek = findViewById(R.id.configure_note_background_A);
        backgroundAlphaSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                backgroundColorA = i;
                // Each slider only stores its channel and rebuilds the preview; nothing is written
                // to the database until Add is tapped.
                formatBackgroundColor();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The listener is registered before setProgress, so the initial value goes through the
        // same callback whenever it differs from the bar's current progress.
        backgroundAlphaSeek.setProgress(backgroundColorA);

        SeekBar backgroundRedSeek = findViewById(R.id.configure_bg_color_R);
        backgroundRedSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                backgroundColorR = i;
                formatBackgroundColor();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        backgroundRedSeek.setProgress(backgroundColorR);

        SeekBar backgroundGreenSeek = findViewById(R.id.configure_bg_color_G);
        backgroundGreenSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                backgroundColorG = i;
                formatBackgroundColor();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        backgroundGreenSeek.setProgress(backgroundColorG);

        SeekBar backgroundBlueSeek = findViewById(R.id.configure_bg_color_B);
        backgroundBlueSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                backgroundColorB = i;
                formatBackgroundColor();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        backgroundBlueSeek.setProgress(backgroundColorB);

        SeekBar textRedSeek = findViewById(R.id.configure_note_text_R);
        textRedSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                textColorR = i;
                formatTextColor();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        textRedSeek.setProgress(textColorR);

        SeekBar textGreenSeek = findViewById(R.id.configure_note_text_G);
        textGreenSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                textColorG = i;
                formatTextColor();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        textGreenSeek.setProgress(textColorG);

        SeekBar textBlueSeek = findViewById(R.id.configure_note_text_B);
        textBlueSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                textColorB = i;
                formatTextColor();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        textBlueSeek.setProgress(textColorB);

        TextView noteTextSizeText = findViewById(R.id.configure_note_text_size_text);
        noteTextSizeText.setText(textSize);
        SeekBar  textSizeSeek = findViewById(R.id.configure_note_text_size_seek);
        textSizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                textSize = String.valueOf(i);
                noteTextSizeText.setText(String.valueOf(i));
                // Only the preview changes here; textSize is kept as a string so it can go
                // straight into the row.
                exampleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, i);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        textSizeSeek.setProgress(Integer.parseInt(textSize));


        // Called explicitly because setProgress does not fire the listener when the bar already
        // holds that value, which would leave the preview without its colours.
        formatBackgroundColor();
        formatTextColor();

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rewrites the row inserted in onCreate, matched by pinNoteID, with the chosen
                // colours and size.
                updateData();
                Intent intent = new Intent(NoteWidgetConfigureActivity.this, NoteWidget.class);
                intent.setAction("UPDATE_WIDGET");
                // NoteWidget handles UPDATE_WIDGET by redrawing every one of its widgets,
                // including this new one.
                sendBroadcast(intent);
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                // Returning the widget id with RESULT_OK tells the host to keep the widget.
                setResult(RESULT_OK, resultValue);
                finish();
            }
        });


        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Read before insertData runs, so the new row is linked to this widget.
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            Cursor res = dataBaseHelper.getAllData();

            // Counts every stored row, not only widget notes. With the default limit of 2, a
            // launch while two rows exist goes to the purchase screen. The row is still inserted
            // on that path, and the activity finishes with RESULT_CANCELED.
            if (res.getCount() >= ITEM_LIMIT) {
                insertData();
                startActivity(new Intent(NoteWidgetConfigureActivity.this, PurchaseActivity.class));
                finish();
            }
            else {
                insertData();
            }

            res.close();
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void formatBackgroundColor() {
        // OR-ing with 0x100 gives every channel three hex digits, and substring(1) drops the
        // leading 1, so each channel becomes two zero-padded digits; for example, 10 becomes
        // 0x10a, then "0a". This holds for values from 0 to 255. The defaults 255, 240, 226 and
        // 163 give "#fff0e2a3".
        bgColor="#"
                +Integer.toHexString(backgroundColorA | 0x100).substring(1)
                +Integer.toHexString(backgroundColorR | 0x100).substring(1)
                +Integer.toHexString(backgroundColorG | 0x100).substring(1)
                +Integer.toHexString(backgroundColorB | 0x100).substring(1);
        exampleImageView.setBackgroundColor(Color.parseColor(bgColor));
    }
    private void formatTextColor() {
        // Uses the same padding with a fixed ff alpha; the defaults 40, 38 and 44 give
        // "#ff28262c", which NoteWidgetService parses again when it draws the text.
        textColor="#"
                +"ff"
                +Integer.toHexString(textColorR | 0x100).substring(1)
                +Integer.toHexString(textColorG | 0x100).substring(1)
                +Integer.toHexString(textColorB | 0x100).substring(1);
        exampleTextView.setTextColor(Color.parseColor(textColor));
    }
}
