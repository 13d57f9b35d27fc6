/*
 * Drives the table-3 quiz by tapping rows of its two lists and the equals button, then checks the
 * score, the two shown sides, the countdown and the sound player. Each test gets a fresh quiz from
 * ScreensTest.quiz, which walks from the launcher through the English table list. The pick and
 * passSeconds helpers run the main looper, so posted work and countdown ticks happen before an
 * assertion. Rows count from 0: row n of lvb shows n+1 and row n of lvR shows 3·(n+1), so lvb 3 is
 * 4 and lvR 3 is 12. By the assertions, the score reads points/rounds, where a round is one
 * 11-second countdown.
 */
package com.norviro.multiplicationtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.time.Duration;

/** The quiz for table 3, opened from the table list as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    Table_Details quiz;

    /**
     * Runs before the quiz is built, so every MediaPlayer the quiz creates reports a 500 ms clip
     * with no preparation delay; finishedClipIsReleased relies on the clip ending within one
     * second.
     */
    @Before
    public void openTableThree() {
        // The host has no audio decoder: it is told that each clip lasts half a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Row 2 of the table list is table 3, as rowOpensQuizForThatTable shows.
        quiz = ScreensTest.quiz(R.id.btnEn, 2);
    }

    /**
     * Taps a row without passing a row view, then idles the main looper so the score, sound and
     * countdown set off by the click are in place when the test looks.
     */
    void pick(int list, int row) {
        ((ListView) quiz.findViewById(list)).performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void equal() {
        // Unlike pick, this leaves the looper alone; the tests read the shown values right after
        // the click.
        quiz.findViewById(R.id.btnequal).performClick();
    }

    String shown(int view) {
        return ((TextView) quiz.findViewById(view)).getText().toString();
    }

    void passSeconds(int seconds) {
        // Advances the main looper clock, which fires the countdown ticks and the clip completion
        // that fall within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Fails unless quiz.mp has been started, then returns the raw resource it plays.
     */
    int playing() {
        assertEquals(State.STARTED, shadowOf(quiz.mp).getState());
        return shadowOf(quiz.mp).getSourceResId();
    }

    @Test
    public void matchScoresInEitherOrder() {
        // 4 then 12: 4 × 3 = 12, which is the first point of round one.
        pick(R.id.lvb, 3);
        pick(R.id.lvR, 3);
        assertEquals("1/1", shown(R.id.txtScore));
        assertEquals(R.raw.success, playing());
        // This time the result side is picked first, 15 then 5, which gives a second point in the
        // same round.
        pick(R.id.lvR, 4);
        pick(R.id.lvb, 4);
        assertEquals("2/1", shown(R.id.txtScore));
    }

    @Test
    public void missCostsPointNeverBelowZeroAndClearsSidePicked() {
        pick(R.id.lvb, 3);
        // 4 against 3 is a miss: the score stays at 0, the study clip plays, and only the side
        // picked second (the result) is cleared.
        pick(R.id.lvR, 0);
        assertEquals("0/1", shown(R.id.txtScore));
        assertEquals(R.raw.study, playing());
        assertEquals("...", shown(R.id.btnresult));
        assertEquals("4", shown(R.id.btnnumby));
        // With the result cleared, this pick only replaces 4 by 1, and nothing is judged yet.
        pick(R.id.lvb, 0);
        assertEquals("0/1", shown(R.id.txtScore));
        // 1 × 3 = 3, so this pick scores.
        pick(R.id.lvR, 0);
        assertEquals("1/1", shown(R.id.txtScore));
        // Result 3 first, then 4: the miss takes the point back and clears the operand, which is
        // the side picked second.
        pick(R.id.lvR, 0);
        pick(R.id.lvb, 3);
        assertEquals("0/1", shown(R.id.txtScore));
        assertEquals("...", shown(R.id.btnnumby));
        assertEquals("3", shown(R.id.btnresult));
        // Equals fills the cleared operand from the result: 3 / 3 = 1.
        equal();
        assertEquals("1", shown(R.id.btnnumby));
        // A later pick replaces the shown result.
        pick(R.id.lvR, 5);
        assertEquals("18", shown(R.id.btnresult));
    }

    @Test
    public void arabicMatchScores() {
        quiz = ScreensTest.quiz(R.id.btnAR, 2);
        pick(R.id.lvR, 3);
        pick(R.id.lvb, 3);
        assertEquals("1/1", shown(R.id.txtScore));
    }

    @Test
    public void roundEndsAfterElevenSecondsAndNextPickStartsAnother() {
        // The first pick starts the 11-second countdown; when it runs out, both sides are cleared.
        pick(R.id.lvb, 3);
        assertEquals("11", shown(R.id.txtTime));
        passSeconds(11);
        assertEquals("00", shown(R.id.txtTime));
        assertEquals("...", shown(R.id.btnnumby));
        assertEquals("...", shown(R.id.btnresult));
        // Equals is tapped with both sides empty; the next pick then shows 15 and starts round two
        // at 11.
        equal();
        pick(R.id.lvR, 4);
        assertEquals("11", shown(R.id.txtTime));
        assertEquals("15", shown(R.id.btnresult));
        passSeconds(11);
        equal();
        // Round three: 5 × 3 = 15 is the only point over the three rounds.
        pick(R.id.lvb, 4);
        assertEquals("5", shown(R.id.btnnumby));
        pick(R.id.lvR, 4);
        assertEquals("1/3", shown(R.id.txtScore));
    }

    @Test
    public void equalRevealsMissingSideForAPoint() {
        // Equals after only an operand reveals 4 × 3 = 12 and gives no point; picking that 12 then
        // scores.
        pick(R.id.lvb, 3);
        equal();
        assertEquals("12", shown(R.id.btnresult));
        assertEquals("0/1", shown(R.id.txtScore));
        pick(R.id.lvR, 3);
        assertEquals("1/1", shown(R.id.txtScore));
        // Equals after only a result reveals 15 / 3 = 5, drops the score from 1 to 0 and plays the
        // study clip.
        pick(R.id.lvR, 4);
        equal();
        assertEquals("5", shown(R.id.btnnumby));
        assertEquals("0/1", shown(R.id.txtScore));
        assertEquals(R.raw.study, playing());
        // 4 does not fit the shown 15, and equals reveals 5 again.
        pick(R.id.lvb, 3);
        equal();
        assertEquals("5", shown(R.id.btnnumby));
    }

    @Test
    public void backLeavesQuizReleasesPlayerAndCancelsCountdown() {
        pick(R.id.lvb, 3);
        pick(R.id.lvR, 3);
        // The player is kept in a local so its state can still be read after back.
        MediaPlayer player = quiz.mp;
        quiz.onBackPressed();
        assertTrue(quiz.isFinishing());
        assertEquals(State.END, shadowOf(player).getState());
        // The display still reads 11 after the countdown's full length, so no tick ran after back.
        passSeconds(11);
        assertEquals("11", shown(R.id.txtTime));
    }

    @Test
    public void finishedClipIsReleased() {
        pick(R.id.lvb, 3);
        pick(R.id.lvR, 3);
        MediaPlayer player = quiz.mp;
        // The clip reports 500 ms, so after one second it has completed: quiz.mp is cleared and
        // the player is released.
        passSeconds(1);
        assertNull(quiz.mp);
        assertEquals(State.END, shadowOf(player).getState());
    }

    @Test
    public void focusLossPausesResumesAndStops() {
        pick(R.id.lvb, 3);
        pick(R.id.lvR, 3);
        AudioManager audio = (AudioManager) quiz.getSystemService(Context.AUDIO_SERVICE);
        // Takes the listener the quiz passed with its last focus request and calls it directly, as
        // the system would.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(State.PAUSED, shadowOf(quiz.mp).getState());
        // Regaining focus restarts the paused clip; playing() asserts STARTED.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        playing();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(State.STOPPED, shadowOf(quiz.mp).getState());
    }
}
