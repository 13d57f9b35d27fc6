/*
 * Walks the app's screens the way a user reaches them. launch builds the language screen from the
 * launcher intent, tableList taps a language button there, and quiz taps a row of the table list.
 * After the first screen, each one is built by next from the intent the previous screen actually
 * started, so it carries whatever extras the app set; next also checks that the intent names the
 * expected class. QuizTest reuses quiz and rows. The tests check titles, list rows in both digit
 * sets, layout direction, the image's browse intent and what back does.
 */
package com.norviro.multiplicationtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The language screen, the table list and opening a quiz, as the manifest joins them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Builds Change_Language with the launcher intent the manifest declares; setup() creates,
     * starts and resumes it.
     */
    static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Change_Language.class, launcher).setup().get();
    }

    /** Builds the activity that the app started last, from the intent it started it with. */
    static <T extends Activity> T next(Class<T> screen) {
        // Takes and removes the oldest started intent not yet read; if nothing was started it is
        // null and the next line throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Gets each row from the adapter with no recycled view, so the rows are read without laying
     * out the list; joins their txTitle texts with spaces, and an empty adapter gives an empty
     * string.
     */
    static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.txTitle)).getText()).append(' ');
        }
        return rows.toString().trim();
    }

    static Table_Name tableList(int button) {
        launch().findViewById(button).performClick();
        return next(Table_Name.class);
    }

    /**
     * row counts from 0, so row 2 opens table 3.
     */
    static Table_Details quiz(int button, int row) {
        ListView list = tableList(button).findViewById(R.id.lv);
        // Clicks with a null view, so the list's click handler gets only the position and id.
        list.performItemClick(null, row, row);
        return next(Table_Details.class);
    }

    @Test
    public void launcherOpensLanguageScreen() {
        Activity screen = launch();
        assertEquals("عربي", ((Button) screen.findViewById(R.id.btnAR)).getText().toString());
        assertEquals("English", ((Button) screen.findViewById(R.id.btnEn)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.heba).getVisibility());
    }

    @Test
    public void englishOpensTableList() {
        Table_Name list = tableList(R.id.btnEn);
        assertEquals("Multiplication Table", ((TextView) list.findViewById(R.id.txtActivityTitle)).getText().toString());
        assertEquals("1 2 3 4 5 6 7 8 9 10 11 12", rows(list.findViewById(R.id.lv)));
    }

    @Test
    public void arabicOpensTableListInArabicDigits() {
        Table_Name list = tableList(R.id.btnAR);
        assertEquals("جدول الضرب", ((TextView) list.findViewById(R.id.txtActivityTitle)).getText().toString());
        assertEquals("١ ٢ ٣ ٤ ٥ ٦ ٧ ٨ ٩ ١٠ ١١ ١٢", rows(list.findViewById(R.id.lv)));
    }

    @Test
    public void imageOpensPublisherPage() {
        // The image starts a browsable VIEW intent with no component, which next could not build,
        // so the test reads the intent directly.
        launch().findViewById(R.id.heba).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(Uri.parse("https://publisher-page.example"), view.getData());
    }

    @Test
    public void backOnLanguageScreenMovesTaskBack() {
        Activity screen = launch();
        // Back here moves the task to the background and leaves the activity running instead of
        // finishing it.
        screen.onBackPressed();
        assertTrue(shadowOf(screen).isTaskMovedToBack());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void rowOpensQuizForThatTable() {
        Table_Details quiz = quiz(R.id.btnEn, 2);
        assertEquals("Table : (3)", ((TextView) quiz.findViewById(R.id.txmoq)).getText().toString());
        assertEquals("1 2 3 4 5 6 7 8 9 10 11 12", rows(quiz.findViewById(R.id.lvb)));
        assertEquals("3 6 9 12 15 18 21 24 27 30 33 36", rows(quiz.findViewById(R.id.lvR)));
    }

    @Test
    public void arabicQuizIsMirroredWithArabicDigits() {
        Table_Details quiz = quiz(R.id.btnAR, 2);
        assertEquals("جدول :(٣)", ((TextView) quiz.findViewById(R.id.txmoq)).getText().toString());
        assertEquals("٣ ٦ ٩ ١٢ ١٥ ١٨ ٢١ ٢٤ ٢٧ ٣٠ ٣٣ ٣٦", rows(quiz.findViewById(R.id.lvR)));
        // Both the row holding the lists and the row of buttons are laid out right to left.
        assertEquals(View.LAYOUT_DIRECTION_RTL, quiz.findViewById(R.id.lylvs).getLayoutDirection());
        assertEquals(View.LAYOUT_DIRECTION_RTL, quiz.findViewById(R.id.lybtns).getLayoutDirection());
    }

    @Test
    public void backOnTableListOpensLanguageScreen() {
        tableList(R.id.btnEn).onBackPressed();
        // Back on the table list starts the language screen anew; next fails unless that is the
        // class started.
        next(Change_Language.class);
    }
}
