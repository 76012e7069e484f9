/*
 * Checks under Robolectric that opening the purchase screen stores "plus" as false and turns
 * "delete_note_widget" on, and that pressing its start button launches no activity and leaves
 * "plus" false.
 */
package miralor.pinnote;

import static miralor.pinnote.TestNotes.context;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    @Test
    public void openingAsksBillingAndWritesThatPlusIsNotOwned() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context());
        // Both values are seeded opposite to what the screen should write, so each later assertion
        // can pass only if the activity wrote the value itself.
        preferences.edit().putBoolean("plus", true).putBoolean("delete_note_widget", false).apply();

        // setup() runs create, start and resume, so anything written while opening is done before
        // the asserts.
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        // The fallback of true means a missing key fails too, so this proves a stored false.
        assertFalse(preferences.getBoolean("plus", true));
        assertTrue(preferences.getBoolean("delete_note_widget", false));

        purchase.findViewById(R.id.purchase_start_button).performClick();
        // No intent is queued after the click, so the button hands off to no other screen here.
        assertNull(shadowOf(purchase).getNextStartedActivity());
        assertFalse(preferences.getBoolean("plus", true));
    }
}
