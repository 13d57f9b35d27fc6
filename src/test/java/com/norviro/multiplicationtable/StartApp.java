/*
 * Runs the app in Robolectric from its launcher activity and prints a text picture of each screen,
 * then applies the steps from the steps system property one at a time. activity is the screen in
 * front, and underneath holds the screens opened before it, most recent on top. After each step,
 * start idles the main looper and looks at the next started intent. An intent that names a class
 * is opened over the current screen; otherwise the current screen is printed again and, if it is
 * finishing, the one beneath it is popped and printed. show prints through print, and find locates
 * the view a text step taps.
 */
package com.norviro.multiplicationtable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start: Robolectric plays the device. It opens the launcher activity as a device would and
 * prints what the screen shows, then carries out the steps of -Dsteps, comma-separated:
 * a shown text (taps that button or view), heba (taps the image), LIST:N (taps row N, from 0, of
 * the list with id LIST: lv, lvb or lvR), back, wait:S (lets S seconds pass).
 * Run: mvn -B test -Dtest=StartApp [-Dsteps=English,lv:2,lvb:3,lvR:3,=,back]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * This is the screen the steps act on; open replaces it, and so does popping underneath.
     */
    Activity activity;
    /**
     * open pushes onto this stack and a finishing front screen pops from it; a screen that
     * finishes while it starts another stays here.
     */
    final Deque<Activity> underneath = new ArrayDeque<>();

    @Test
    public void start() {
        // The host has no audio decoder: each clip is said to last half a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        android.app.Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // With no steps property, only the launch screen is printed.
        String steps = System.getProperty("steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            System.out.println("> " + step);
            // Any step with exactly one colon, other than a wait, is read as a list id and a row;
            // any other step is matched against shown text or id names.
            String[] parts = step.split(":");
            if (step.equals("back")) {
                activity.onBackPressed();
            } else if (parts[0].equals("wait")) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(parts[1])));
            } else if (parts.length == 2) {
                ListView list = activity.findViewById(activity.getResources()
                        .getIdentifier(parts[0], "id", activity.getPackageName()));
                int row = Integer.parseInt(parts[1]);
                // Unlike the tests, this passes a freshly inflated row as the clicked view.
                list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            } else {
                find(activity.getWindow().getDecorView(), step).performClick();
            }
            // Runs what the step posted, including any startActivity, before checking for a new
            // screen.
            shadowOf(Looper.getMainLooper()).idle();
            // Reading the started intent consumes it, so each intent is handled once.
            Intent next = shadowOf(app).getNextStartedActivity();
            // Only an intent that names a component can be built; an implicit one, such as the
            // image's browse intent, is printed instead.
            if (next != null && next.getComponent() != null) {
                open(next);
            } else {
                if (next != null) {
                    System.out.println("started: " + next);
                }
                show();
                // A finishing screen is first printed marked finished, then the screen underneath
                // comes back to the front.
                if (activity.isFinishing() && !underneath.isEmpty()) {
                    activity = underneath.pop();
                    show();
                }
            }
        }
    }

    private void open(Intent intent) {
        Class<? extends Activity> screen;
        try {
            // Loads the class the intent names and requires it to be an Activity; asSubclass
            // throws ClassCastException otherwise.
            screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The first open, called from start, has nothing to push.
        if (activity != null) {
            underneath.push(activity);
        }
        activity = Robolectric.buildActivity(screen, intent).setup().get();
        show();
    }

    private void show() {
        // The header line gives the simple class name, the title, and whether the screen is
        // finishing or has moved its task back.
        System.out.println("== " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\""
                + (activity.isFinishing() ? " (finished)" : "")
                + (shadowOf(activity).isTaskMovedToBack() ? " (task moved to background)" : ""));
        print(activity.findViewById(android.R.id.content), "");
        if (activity instanceof Table_Details) {
            // For the quiz, this also prints the clip's raw resource name and player state, or
            // none once mp has been cleared.
            MediaPlayer mp = ((Table_Details) activity).mp;
            System.out.println("sound: " + (mp == null ? "none" : activity.getResources()
                    .getResourceEntryName(shadowOf(mp).getSourceResId()) + " " + shadowOf(mp).getState()));
        }
    }

    /**
     * Prints one line per view, indenting two spaces for each level of nesting.
     */
    private void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : activity.getResources().getResourceEntryName(view.getId());
        String rtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? " right-to-left" : "";
        // ListView is checked before ViewGroup, so its rows print on one line from the adapter
        // instead of walking its children.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            StringBuilder rows = new StringBuilder();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                rows.append(" ").append(((TextView) list.getAdapter().getView(i, null, list)
                        .findViewById(R.id.txTitle)).getText());
            }
            System.out.println(indent + "list " + id + rtl + ":" + rows);
        } else if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView) {
            System.out.println(indent + "image " + id);
        } else if (view instanceof ViewGroup) {
            if (!rtl.isEmpty()) {
                System.out.println(indent + id + rtl);
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * Searches depth-first in child order and returns the first view whose id entry name or text
     * equals the step, or null if none matches.
     */
    private View find(View view, String text) {
        // A view with no id is compared against null, which never equals the step.
        if (text.equals(view.getId() == View.NO_ID ? null : activity.getResources().getResourceEntryName(view.getId()))
                || view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
