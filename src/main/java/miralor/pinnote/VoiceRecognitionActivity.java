package miralor.pinnote;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;


/**
 * The class contains a code used to manage the activity responsible for speech recognition
 */
public class VoiceRecognitionActivity extends AppCompatActivity {
    /**
     * String containing the title of voice note
     */
    String voiceTitle = "";
    /**
     * String containing the content of the voice note
     */
    String voiceNote = "";
    /**
     * Current time is used as the unique identifier of the note
     */
    long currentTime = System.currentTimeMillis();
    /**
     * Instance of the note limit declaration. It is used to determine if the user purchased the premium version of the application and based on this decide if the note can be saved.
     */
    int ITEM_LIMIT = 2;
    /**
     * Boolean that defines if the user is editing an existing note (EDIT_MODE = true) or creating a new one (EDIT_MODE = false)
     */
    boolean EDIT_MODE = false;
    /**
     * Variables from the shared preferences
     */
    SharedPreferences sharedPreferences;
    /**
     * Read once in onCreate, so changes in settings apply only after the activity is recreated.
     */
    boolean voiceInputAutoStart;
    /**
     * Values that determine the configuration of the text to speech function for a read-aloud feature
     */
    int pitch;
    /**
     * pitch and speed hold seek bar progress, where the default 50 means normal rate.
     */
    int speed;
    /**
     * Boolean that specifies if the pin notification should be created
     */
    boolean autoPin;
    /**
     * Variables required for the function of the menu to select the language
     */
    ArrayList<Locale> localeArrayList;
    Set<Locale> languagesSet;
    /**
     * The device default is used until the text to speech init callback replaces it with the
     * stored selection.
     */
    Locale language = Locale.getDefault();
    /**
     * Countdown timer that is started on resume if automatic start of the voice recognition is selected in the settings activity
     */
    CountDownTimer countDownTimer;
    /**
     * Variable that is responsible for the function options menu
     * It is used to display different information depending on the feature selected.
     * It can display voice recognition commands or text to speech settings or a language select option.
     */
    PopupWindow popupWindow;
    /**
     * Float action button with dynamic background color that represents voice recognition status
     */
    FloatingActionButton floatingActionButton;
    /**
     * Speech recognizer used to enable voice recognition
     */
    SpeechRecognizer speechRecognizer;
    /**
     * Variable that determines details of voice recognition behaviour
     */
    Intent recognizerIntent;
    /**
     * A variable that enables communication between application and database
     */
    DataBaseHelper dataBaseHelper;
    /**
     * Text to speech engine responsible for reading aloud the speech features
     */
    TextToSpeech textToSpeech;

    /**
     * Implementation of the activity responsible for the help pop up window where the list of accessible commands for voice recognition can be found
     */
    private void helpPopUp() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        View customView = layoutInflater.inflate(R.layout.voice_note_help_pop_up, null);
        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        ImageView closePopUp = customView.findViewById(R.id.vr_pop_up_close_button);
        closePopUp.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                popupWindow.dismiss();
            }
        });

        TextView pitchSeekBarProgressText = customView.findViewById(R.id.pitchText);
        pitchSeekBarProgressText.setText(String.valueOf(pitch));
        SeekBar pitchSeekBar = customView.findViewById(R.id.pitch_seekBar);
        pitchSeekBar.setProgress(pitch);
        pitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                pitch = progress;
                // Each progress step is written at once with apply, so the value survives even if
                // the popup is never closed.
                sharedPreferences.edit().putInt("pitch",pitch).apply();
                pitchSeekBarProgressText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar){
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar){
            }
        });
        TextView speedSeekBarProgressText = customView.findViewById(R.id.speedText);
        speedSeekBarProgressText.setText(String.valueOf(speed));
        SeekBar speedSeekBar = customView.findViewById(R.id.speed_seekBar);
        speedSeekBar.setProgress(speed);
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                speed = progress;
                sharedPreferences.edit().putInt("speed",speed).apply();
                speedSeekBarProgressText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar){
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar){
            }
        });
        CheckBox checkBox = customView.findViewById(R.id.vr_pin_note_auto);
        checkBox.setChecked(autoPin);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                autoPin = isChecked;
                sharedPreferences.edit().putBoolean("auto_pin",autoPin).apply();
            }
        });
        Spinner spinner = customView.findViewById(R.id.vr_language_spinner);
        //language
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && localeArrayList != null) {
            ArrayList<String > stringArrayList = new ArrayList<>();
            // localeArrayList is filled only by the text to speech init callback, when init
            // succeeds on M and above; until then the spinner is hidden. Spinner positions map one
            // to one onto this list, which is why the listener can index it with position.
            for (int index = 0; index < localeArrayList.size(); index++){
                stringArrayList.add(localeArrayList.get(index).getDisplayName());
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,stringArrayList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    language = localeArrayList.get(position);
                    // The locale itself is stored, as its tag, and onInit looks it up in a freshly
                    // built list. Position 0, the device default, is stored as "".
                    PreferenceManager.getDefaultSharedPreferences(VoiceRecognitionActivity.this).edit().putString("language", position == 0 ? "" : language.toLanguageTag()).apply();
                    //Language changed
                    textToSpeech.setLanguage(language);
                    // This changes the intent used by the next startListening. A session already
                    // running keeps its language.
                    recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language.toString());
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Setting the selection after the listener is attached makes it fire, which reapplies
            // the current language to speech output and to the recognizer intent.
            spinner.setSelection(localeArrayList.indexOf(language));
        } else {
            spinner.setVisibility(View.GONE);
        }
        popupWindow.showAtLocation((View) findViewById(R.id.vr_main_layout), Gravity.CENTER, 0,0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu, this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.voice_note_menu, menu);
        return true;
    }
    /**
     * Method that allows for the navigation between the activity
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.vn_save_menu:
                if (EDIT_MODE){
                    // In edit mode currentTime holds the note id parsed from PIN_NOTE_ID, so the
                    // lookup and the update address the same row.
                    Cursor data = dataBaseHelper.getFromId(String.valueOf(currentTime));
                    data.moveToLast();
                    // Column 13 holds the widget id. New notes are inserted with "0" there, and 0
                    // means the note is not shown on any widget.
                    String widgetId = data.getString(13);//get appWidgetId row element form DataBase

                    // Every column is copied back from the stored row except the content, which is
                    // replaced by voiceNote. In edit mode the title in the database is kept as it
                    // was.
                    dataBaseHelper.updateData(String.valueOf(currentTime)
                            ,data.getString(2)
                            ,voiceNote
                            ,data.getString(4)
                            ,data.getString(5)
                            ,data.getString(6)
                            ,data.getString(7)
                            ,data.getString(8)
                            ,data.getString(9)
                            ,data.getString(10)
                            ,data.getString(11)
                            ,data.getString(12)
                            ,data.getString(13));

                    data.close();
                    if (Integer.parseInt(widgetId)!=0){
                        //update widget
                        AppWidgetManager appWidgetManager =  AppWidgetManager.getInstance(this);
                        appWidgetManager.notifyAppWidgetViewDataChanged(Integer.parseInt(widgetId), R.id.note_widget_listview);
                    }
                    finish();
                } else {

                    Cursor data = dataBaseHelper.getAllData();
                    int noteCount = data.getCount();
                    data.close();

                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                    boolean plus = sharedPreferences.getBoolean("plus",false);

                    if (plus)ITEM_LIMIT=Integer.MAX_VALUE;
                    // Without "plus" the limit is 2, so once two notes exist the save button opens
                    // PurchaseActivity and the activity stays open without saving. With "plus" the
                    // field is raised to Integer.MAX_VALUE for the rest of the activity's life.
                    if (noteCount>=ITEM_LIMIT){
                        Intent intent = new Intent(VoiceRecognitionActivity.this, PurchaseActivity.class );
                        startActivity(intent);
                    }else{
                        String uId = String.valueOf(currentTime);
                        String voice = getString(R.string.voice);
                        // The id is the creation time in milliseconds as a string. The last
                        // argument "0" is the widget id that the edit branch later reads from
                        // column 13.
                        dataBaseHelper.insertData(uId,voiceTitle, voiceNote,"#ff008148",voice,"Voice","Public","false","false","#ffD4C5C7", "#ff424B54","16","0");

                        finish();
                    }
                }
                break;

        }
        return true;
    }
    /**
     * Main code block of the activity
     * It starts with configuration elements such as requeset permission to enable the voice recognition or getting the values from the shared preferences.
     * This is followed by a definition of variables with UI objects and the code block responsible for deploying the help option on the screen.
     * Block of code responsible for initialisation of text to speech function and applying of the pitch and speed parameter is next.
     * Right after are code blocks responsible for creating the recognizer intent, the speech recognizer instance and enabling listener on microphone floating button
     * In the end there are implementations of the listener or voice input and countdown timer used to start the voice recognition automatically upon resume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_recognition);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null){
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The result of this request is not awaited. Recognition started before the user grants
        // access ends in onError.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(VoiceRecognitionActivity.this);
        voiceInputAutoStart = sharedPreferences.getBoolean("voice_input_auto_start",false);
        pitch = sharedPreferences.getInt("pitch",50);
        speed = sharedPreferences.getInt("speed",50);
        autoPin = sharedPreferences.getBoolean("auto_pin",true);

        ImageView displayCommandList = findViewById(R.id.vr_help_button);
        displayCommandList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built only when none is showing, so repeated taps do not stack
                // windows.
                if (popupWindow == null || !popupWindow.isShowing()) {
                    helpPopUp();
                }
            }
        });

        TextView voiceTitleTextView = findViewById(R.id.voice_title_text);
        TextView voiceNoteTextView = findViewById(R.id.voice_note_text);
        /**Microphone button*/
        floatingActionButton = findViewById(R.id.voice_recognition_fab);


        /**
         * Intent creation
         */
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language.toString());

        /**
         * Text to speech initialisation and language selection
         */

        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status == TextToSpeech.SUCCESS){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        languagesSet = textToSpeech.getAvailableLanguages();
                        localeArrayList = new ArrayList<>();
                        // The device default locale is always at index 0. It is used when the
                        // stored "language" is "" or no longer offered by the engine.
                        localeArrayList.add(Locale.getDefault());
                        localeArrayList.addAll(languagesSet);
                        int selection = localeArrayList.indexOf(Locale.forLanguageTag(PreferenceManager.getDefaultSharedPreferences(VoiceRecognitionActivity.this).getString("language","")));
                        language = localeArrayList.get(Math.max(selection, 0));
                    } else {
                        language = Locale.getDefault();
                    }
                    int langAvailable = textToSpeech.setLanguage(language);
                    // Only the spoken language falls back to English. The recognizer intent below
                    // still receives the selected language.
                    if (langAvailable == TextToSpeech.LANG_MISSING_DATA || langAvailable == TextToSpeech.LANG_NOT_SUPPORTED ){
                        textToSpeech.setLanguage(Locale.ENGLISH);
                    }

                    recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language.toString());
                }
            }
        });

            ImageView textToSpeechImageButton = findViewById(R.id.text_to_speech_button);
            textToSpeechImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Progress is divided by 50 so the default 50 gives a normal pitch of 1.0, 100
                    // gives 2.0 and 25 gives 0.5. Progress below 5 would drop under 0.1, so it is
                    // raised to 0.1 (e.g. 2/50 = 0.04 becomes 0.1).
                    float pitch = VoiceRecognitionActivity.this.pitch/50f;
                    if(pitch < 0.1) pitch = 0.1f;
                    textToSpeech.setPitch(pitch);

                    // Same scale as pitch: progress 50 gives a speech rate of 1.0, 100 doubles it,
                    // and anything below 5 is held at 0.1.
                    float speed = VoiceRecognitionActivity.this.speed/50f;
                    if(speed < 0.1) speed = 0.1f;
                    textToSpeech.setSpeechRate(speed);

                    textToSpeech.speak(voiceNote, TextToSpeech.QUEUE_FLUSH, null, null);
                }
            });


        /**
         * CreateDB
         */
         dataBaseHelper = new DataBaseHelper(VoiceRecognitionActivity.this);

        /**
         * get the edit noteID if is in editModel
         */
        String INTENT_ACTION = getIntent().getAction();
        if (INTENT_ACTION != null){
            if(INTENT_ACTION.equals("EDIT")){
                EDIT_MODE = true;
            }
        }

        /**
         * if is edit modelm & fix graficSets
         */
        if(EDIT_MODE){
            // Edit mode requires the PIN_NOTE_ID extra to hold a number. The same value becomes
            // the row id, the notification id and the request code.
            currentTime=Long.parseLong(getIntent().getStringExtra("PIN_NOTE_ID"));
            Cursor data = dataBaseHelper.getFromId(String.valueOf(currentTime));
            data.moveToLast();
            voiceTitle = data.getString(2);
            voiceNote = data.getString(3);
            voiceTitleTextView.setText(voiceTitle);
            voiceNoteTextView.setText(voiceNote);
            data.close();
        }else{
            Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
            Date currentLocalTime = new Date(currentTime);
            currentLocalTime.setTime(System.currentTimeMillis());
            cal.setTime(currentLocalTime);

            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH) + 1;
            int year = cal.get(Calendar.YEAR);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            // Calendar.MONTH counts from 0, hence the +1 above. Fields are not zero-padded, so day
            // 5, month 3, 9:07 gives "5.3.<year>.  9:7".
            voiceTitle = day + "." + month + "." + year + ".  " + hour + ":" + minute;
            voiceTitleTextView.setText(voiceTitle);
            voiceNoteTextView.setText(voiceNote);
        }


        //speechRecognizer
        floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.iconColor)));

        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(VoiceRecognitionActivity.this);
        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            // Kept across results for this recognizer, so text spoken right after "warning" is
            // joined to the emoji line with a space instead of a newline.
            String previousLine = "";
            @Override
            public void onReadyForSpeech(Bundle params) {
                // Red marks an active listening session. End of speech and errors both restore the
                // icon color.
                floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red)));
            }

            @Override
            public void onBeginningOfSpeech() {

            }

            @Override
            public void onRmsChanged(float rmsdB) {

            }

            @Override
            public void onBufferReceived(byte[] buffer) {

            }

            @Override
            public void onEndOfSpeech() {
                floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.iconColor)));
            }

            @Override
            public void onError(int error) {
                // Errors only reset the button, so a failure such as missing microphone permission
                // leaves the note unchanged.
                floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.iconColor)));
            }

            @Override
            public void onResults(Bundle results) {
                ArrayList<String> output = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if ((output != null)) {
                    // Only the best match is used, and a command runs only when the whole
                    // utterance equals the word exactly. Anything else is appended as text.
                    switch (output.get(0)) {
                        case "break":
                            // The next normal result adds its own newline, so "break" leaves an
                            // empty line. For example, "a", "break", "b" gives "a\n\nb".
                            voiceNote = voiceNote + "\n";
                            break;
                        case "clear":
                            voiceNote = "";
                            break;
                        case "play":
                            textToSpeech.speak(voiceNote, TextToSpeech.QUEUE_FLUSH, null, null);
                            break;
                        case "warning":
                            //Adding warning emoji;
                            voiceNote = voiceNote + "\n\u26A0\uFE0F";
                            break;
                        default:
                            // The first line of an empty note gets no leading newline.
                            if (voiceNote.equals("")) {
                                voiceNote = voiceNote + output.get(0);
                            } else if (previousLine.equals("warning")) {
                                voiceNote = voiceNote + " " + output.get(0);
                            } else {
                                voiceNote = voiceNote + "\n" + output.get(0);
                            }
                            break;
                    }
                    // This is set for commands too, so only the result right after "warning" is
                    // joined with a space.
                    previousLine = output.get(0);
                    voiceNoteTextView.setText(voiceNote);
                    if (autoPin){
                        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            String name = getString(R.string.channel_name);
                            int importance = NotificationManager.IMPORTANCE_HIGH;
                            // The channel must exist before notify on O and above, and its id
                            // "PIN" must match the one given to the builder. Its sound is cleared
                            // so pinned updates stay silent.
                            NotificationChannel mChannel = new NotificationChannel("PIN", name, importance);
                            mChannel.setDescription(getString(R.string.channel_description));
                            mChannel.setSound(null, null);
                            notificationManager.createNotificationChannel(mChannel);
                        }
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(VoiceRecognitionActivity.this,"PIN")
                                .setSubText(getString(R.string.voice))
                                .setGroup("Voice")
                                .setContentTitle(voiceTitle)
                                .setContentText(voiceNote)
                                .setSmallIcon(R.drawable.ic_icon_voice)
                                .setColor(Color.parseColor("#ff008148"))
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(voiceNote))
                                .setOnlyAlertOnce(true)
                                .setSound(null)
                                .setOngoing(true)
                                .setAutoCancel(false);
                        int pendingFlags;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            // From S on, a PendingIntent must state its mutability.
                            // FLAG_UPDATE_CURRENT refreshes the extras of an existing intent with
                            // the same request code.
                            pendingFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
                        } else {
                            pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
                        }
                        Intent removeIntent = new Intent(VoiceRecognitionActivity.this, PinNoteReceiver.class);
                        removeIntent.setAction("REMOVE_VOICE_NOTE");
                        removeIntent.putExtra("PIN_NOTE_ID", String.valueOf(currentTime));
                        // The request code and the notification id are both the lower 32 bits of
                        // currentTime. Each new result therefore replaces the same notification
                        // for this note instead of adding one, and the receiver gets the full id
                        // through the extra.
                        PendingIntent removePendingIntent = PendingIntent.getBroadcast(VoiceRecognitionActivity.this, (int) currentTime, removeIntent, pendingFlags);
                        notificationBuilder.addAction(R.drawable.ic_close_24px,getString(R.string.close),removePendingIntent);
                        // notificationID allows you to update the notification later on.
                        notificationManager.notify((int) currentTime, notificationBuilder.build());
                    }

                }
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
                ArrayList<String> output = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if ((output != null)) {
                    String partialLine = output.get(0);
                    // Partial text is shown in the title view only. voiceTitle is not changed, so
                    // the notification and the saved note keep the real title.
                    voiceTitleTextView.setText(partialLine);
                }
            }

            @Override
            public void onEvent(int eventType, Bundle params) {

            }


        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any session in progress is ended before a new one starts, so a tap while
                // listening restarts recognition.
                speechRecognizer.stopListening();
                speechRecognizer.startListening(recognizerIntent);

            }
        });
    //voiceInputAutoStart
        countDownTimer = new CountDownTimer(1000,500) {
            public void onTick (long millisUntilFinished){
            }
            public void onFinish(){
                speechRecognizer.startListening(recognizerIntent);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (voiceInputAutoStart) {
            // The timer restarts on every resume, so recognition starts again after each return to
            // the activity.
            countDownTimer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from calling startListening after the activity is
        // gone.
        countDownTimer.cancel();
        speechRecognizer.cancel();
        speechRecognizer.destroy();
        textToSpeech.shutdown();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
