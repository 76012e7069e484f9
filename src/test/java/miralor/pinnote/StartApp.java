/*
 * Launches the app's launcher activity under Robolectric and prints its visible view tree to
 * standard output. start asks the package manager for the launch intent of the app's own package,
 * loads the named class as an Activity subclass and builds it through setup. It then measures and
 * lays out the decor view at 1080 by 1920 pixels so sizes and children are settled before print
 * walks the tree. print writes one line per visible view, indented two spaces per level.
 */
package miralor.pinnote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, as the README says: Robolectric launches the launcher activity that
 * the app's manifest names, on the app's own database, and this prints what its screen shows. Not
 * part of the test run (run it with -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the manifest names a class that is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("Screen of " + launcher.getName() + ":");
        print(activity, root, "  ");
    }

    private void print(Activity activity, View view, String indent) {
        // Returning here also skips every child of an invisible or gone view.
        if (view.getVisibility() != View.VISIBLE) return;
        String line = view.getClass().getSimpleName();
        // Views without an id show only their class name, and getResourceEntryName gives the id's
        // plain name.
        if (view.getId() != View.NO_ID) line += " #" + activity.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) line += " \"" + ((TextView) view).getText() + "\"";
        if (view.getContentDescription() != null) line += " (" + view.getContentDescription() + ")";
        // A list line ends with the adapter's count, for example "with 3 notes".
        if (view instanceof RecyclerView) line += " with " + ((RecyclerView) view).getAdapter().getItemCount() + " notes";
        System.out.println(indent + line);
        if (view instanceof ViewGroup) {
            // Each child is printed with two more spaces, so nesting depth shows as indentation.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(activity, ((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
