/*
 * Exercises the voice note screen under Robolectric, using a text-to-speech shadow whose offered
 * languages are read from a static field that is reset to French and German before every test.
 * voiceScreen opens the screen from the notes screen's button, starts it with the intent that was
 * sent and reports the engine ready. hear then feeds one recognition result to the latest speech
 * recognizer. The tests cover heard text being shown, pinned as a notification and saved as a
 * "Voice" row. They also cover the spoken commands, the help popup's settings and read-aloud, the
 * release of engine and recognizer on destroy, the save limit that leads to the purchase screen,
 * and voice edits made from a note card.
 */
package miralor.pinnote;

import static miralor.pinnote.TestNotes.column;
import static miralor.pinnote.TestNotes.context;
import static miralor.pinnote.TestNotes.idle;
import static miralor.pinnote.TestNotes.insert;
import static miralor.pinnote.TestNotes.notesScreen;
import static miralor.pinnote.TestNotes.notifications;
import static miralor.pinnote.TestNotes.press;
import static miralor.pinnote.TestNotes.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The Config line installs EngineLanguages in place of the stock TextToSpeech shadow for every
 * test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceRecognitionActivityTest.EngineLanguages.class)
public class VoiceRecognitionActivityTest {

    /** The text-to-speech engine's part: the languages it offers. */
    @Implements(TextToSpeech.class)
    public static class EngineLanguages extends ShadowTextToSpeech {
        /**
         * The field is static so the test and the shadow created for the activity's engine share
         * it.
         */
        static Set<Locale> offered;

        @Implementation
        protected Set<Locale> getAvailableLanguages() {
            // This returns the current set, so reassigning offered changes what the screen sees
            // the next time it asks.
            return offered;
        }
    }

    @Before
    public void engineOffersFrenchAndGerman() {
        // LinkedHashSet keeps insertion order, French then German, which the language test relies
        // on when it picks position 2 and expects German.
        EngineLanguages.offered = new LinkedHashSet<>(Arrays.asList(Locale.FRENCH, Locale.GERMAN));
    }

    private static void hear(String words) {
        Bundle results = new Bundle();
        // The bundle carries a single candidate under RESULTS_RECOGNITION, the form a recognizer
        // uses to report its results.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    }

    private static VoiceRecognitionActivity voiceScreen() {
        NotesActivity notes = notesScreen();
        notes.findViewById(R.id.voice_note_button).performClick();
        VoiceRecognitionActivity voice = startNext(notes, VoiceRecognitionActivity.class);
        // The engine's init listener is called by hand with SUCCESS so the screen treats the
        // engine as ready; the help test shows the screen behaves differently before this call.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return voice;
    }

    @Test
    public void spokenTextIsPinnedWhileSpeakingAndSavedAsAVoiceNote() throws Exception {
        VoiceRecognitionActivity voice = voiceScreen();
        voice.findViewById(R.id.voice_recognition_fab).performClick();
        hear("buy milk");
        assertEquals("buy milk", ((TextView) voice.findViewById(R.id.voice_note_text)).getText().toString());

        // With the default settings the heard words are pinned at once, and index 0 is the only
        // notification expected.
        Notification pinned = notifications().getAllNotifications().get(0);
        assertEquals("buy milk", pinned.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the first action's PendingIntent and idling removes the pin, so the count drops
        // to 0.
        pinned.actions[0].actionIntent.send();
        idle();
        assertEquals(0, notifications().getAllNotifications().size());

        shadowOf(voice).clickMenuItem(R.id.vn_save_menu);
        Cursor rows = new DataBaseHelper(context()).getAllData();
        rows.moveToFirst();
        // Column 3 holds the note text, as in the edit test, and column 6 records the value
        // "Voice".
        assertEquals("buy milk", rows.getString(3));
        assertEquals("Voice", rows.getString(6));
        rows.close();
    }

    @Test
    public void voiceCommandsBreakWarnClearAndPlay() {
        VoiceRecognitionActivity voice = voiceScreen();
        TextView note = voice.findViewById(R.id.voice_note_text);
        hear("a");
        hear("break");
        hear("b");
        // "break" adds a blank line, so "a" and "b" end up separated by two newlines.
        assertEquals("a\n\nb", note.getText().toString());
        hear("warning");
        hear("c");
        // "warning" starts a new line that begins with the warning marker and a space, and the
        // next words follow it.
        assertEquals("a\n\nb\n\u26A0\uFE0F c", note.getText().toString());
        hear("play");
        // "play" reads the whole note aloud instead of adding the word to it.
        assertEquals("a\n\nb\n\u26A0\uFE0F c", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        hear("clear");
        // "clear" empties the note completely.
        assertEquals("", note.getText().toString());
    }

    @Test
    public void helpPopupSetsPitchSpeedAutoPinAndLanguageAndReadAloudUsesThem() {
        VoiceRecognitionActivity voice = voiceScreen();
        voice.findViewById(R.id.vr_help_button).performClick();
        // The help opens as a popup window, found through the application shadow.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((SeekBar) popup.findViewById(R.id.pitch_seekBar)).setProgress(100);
        ((SeekBar) popup.findViewById(R.id.speed_seekBar)).setProgress(25);
        ((CheckBox) popup.findViewById(R.id.vr_pin_note_auto)).performClick();
        Spinner languages = popup.findViewById(R.id.vr_language_spinner);
        // There are three entries for two offered languages, and position 2, the last one, is
        // German.
        assertEquals(3, languages.getCount());
        languages.setSelection(2);
        // Idling lets the spinner's selection reach its listener before anything is checked.
        idle();

        assertEquals(100, PreferenceManager.getDefaultSharedPreferences(context()).getInt("pitch", 0));
        assertEquals(25, PreferenceManager.getDefaultSharedPreferences(context()).getInt("speed", 0));
        // The fallback is true, so false proves the click unchecked a box that was on.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).getBoolean("auto_pin", true));
        assertEquals("de", PreferenceManager.getDefaultSharedPreferences(context()).getString("language", ""));
        // Choosing a language also switches the engine right away, not only the stored setting.
        assertEquals(Locale.GERMAN, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage());

        hear("buy milk");
        // With auto pin off, heard text posts no notification, unlike in the first test.
        assertEquals(0, notifications().getAllNotifications().size());
        voice.findViewById(R.id.text_to_speech_button).performClick();
        assertEquals("buy milk", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // The chosen language is kept when the engine later offers fewer languages.
        EngineLanguages.offered = Collections.singleton(Locale.GERMAN);
        // This second screen opens while the engine offers German alone, yet the stored "de" still
        // reaches the recognizer intent as EXTRA_LANGUAGE.
        voiceScreen().findViewById(R.id.voice_recognition_fab).performClick();
        assertEquals("de", shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }

    @Test
    public void helpOpensBeforeTheEngineIsReadyAndLeavingReleasesEngineAndRecognizer() {
        // onInit is never called here, so the engine has not reported ready.
        ActivityController<VoiceRecognitionActivity> voice = Robolectric.buildActivity(VoiceRecognitionActivity.class).setup();
        voice.get().findViewById(R.id.vr_help_button).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The language choice stays hidden until the engine is ready.
        assertEquals(View.GONE, popup.findViewById(R.id.vr_language_spinner).getVisibility());

        // destroy drives the activity through its teardown, after which both the engine and the
        // recognizer must report released.
        voice.destroy();
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
        assertTrue(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed());
    }

    @Test
    public void saveAtTheItemLimitOpensThePurchaseScreenInstead() {
        // With these two rows stored, the next save hits the item limit.
        insert("1700000000000", "Groceries", "milk", "false", "0");
        insert("1700000000001", "Work", "call Ann", "false", "0");
        VoiceRecognitionActivity voice = voiceScreen();
        hear("buy milk");
        shadowOf(voice).clickMenuItem(R.id.vn_save_menu);

        assertEquals(PurchaseActivity.class.getName(), shadowOf(voice).getNextStartedActivity().getComponent().getClassName());
        // The row count is still 2 and the screen stays open, so nothing was written.
        assertEquals(2, new DataBaseHelper(context()).getAllData().getCount());
        assertFalse(voice.isFinishing());
    }

    @Test
    public void voiceEditFromTheCardReplacesTheNoteText() {
        insert("1700000000000", "Groceries", "milk", "false", "0");
        NotesActivity notes = notesScreen();
        // press expands card 0 and taps its voice edit button, which queues an intent with the
        // EDIT action.
        press(notes, 0, R.id.note_item_voice_edit);
        Intent edit = shadowOf(notes).getNextStartedActivity();
        assertEquals("EDIT", edit.getAction());
        // The screen is built with that intent so it works on the existing note.
        VoiceRecognitionActivity voice = Robolectric.buildActivity(VoiceRecognitionActivity.class, edit).setup().get();

        hear("eggs");
        shadowOf(voice).clickMenuItem(R.id.vn_save_menu);
        // The heard words are appended on a new line after "milk", the title is unchanged, and no
        // row is created under the next id.
        assertEquals("milk\neggs", column("1700000000000", 3));
        assertEquals("Groceries", column("1700000000000", 2));
        assertNull(column("1700000000001", 3));
    }
}
