/*
 * Drives the bell settings screen under Robolectric. Each test starts the main screen on a chosen
 * lic.ini through AppTest and opens the settings screen from a set button's recorded intent. It
 * then touches, types and clicks, checking the shown texts, the bells held in Base and what is
 * written back to lic.ini. A hold is a touch-down, an advance of the main looper's virtual clock
 * and a touch-up, so repeat delays are measured in virtual time, not real time.
 */
package eu.telmevik.belltimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BellActivityTest {

    /**
     * Runs every main-looper message that falls due within the span, so posted repeats and timer
     * ticks happen without real waiting.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * One event with only the action set, at position 0,0. What it does is left to the view's own
     * touch handling.
     */
    private static void touch(BellActivity activity, int id, int action) {
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /**
     * The first step comes on the down event itself, so a hold of 0 ms gives exactly one step.
     */
    private static void press(BellActivity activity, int id, int holdMillis) {
        touch(activity, id, MotionEvent.ACTION_DOWN);
        idle(holdMillis);
        touch(activity, id, MotionEvent.ACTION_UP);
    }

    /**
     * Setting the text stands for typing; the assertions after each call expect the screen to
     * react to it at once.
     */
    private static void type(BellActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Open file handles on a lic.ini, counted from the process's descriptor table. */
    private static int openIniFiles() {
        // Works only where /proc exists: each entry in /proc/self/fd is a symlink to what that
        // descriptor has open.
        int open = 0;
        for (File descriptor : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(descriptor.toPath()).toString().endsWith("lic.ini")) {
                    open++;
                }
            } catch (IOException e) {
                // closed while the table was read
            }
        }
        return open;
    }

    @Test
    public void aSetButtonOpensThePhaseScreen() throws Exception {
        // An empty lic.ini leaves every setting at its default.
        MainActivity main = AppTest.startMain("").get();
        main.findViewById(R.id.rl_button_main_set).performClick();
        // Under Robolectric the click only records the intent, so the test fetches it and builds
        // the screen from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BellActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("main", intent.getStringExtra("bell"));

        BellActivity bell = Robolectric.buildActivity(BellActivity.class, intent).setup().get();
        assertEquals("Set Main Bell", AppTest.text(bell, R.id.txt_title_set));
        // The sound block is shown for a bell and hidden for the waiting phase.
        assertEquals(View.VISIBLE, bell.findViewById(R.id.rl_only_bell).getVisibility());
        bell.findViewById(R.id.rl_set_back).performClick();
        assertTrue(bell.isFinishing());

        BellActivity waiting = AppTest.openBell(main, R.id.rl_button_wait_set).get();
        assertEquals("Set Waiting Time", AppTest.text(waiting, R.id.txt_title_set));
        assertEquals(View.GONE, waiting.findViewById(R.id.rl_only_bell).getVisibility());

        // Built with no intent, the screen has no bell to edit, and the test expects it to finish
        // at once.
        assertTrue(Robolectric.buildActivity(BellActivity.class).setup().get().isFinishing());
    }

    @Test
    public void plusMinusAndTypedTextSetTheDuration() throws Exception {
        ActivityController<MainActivity> main = AppTest.startMain("");
        BellActivity bell = AppTest.openBell(main.get(), R.id.rl_button_main_set).get();

        // The down event steps once: the default 00:30 becomes 01:30, in both the field and the
        // time label.
        touch(bell, R.id.rl_minutes_plus, MotionEvent.ACTION_DOWN);
        assertEquals("01:30", AppTest.text(bell, R.id.edit_duration));
        assertEquals("01:30", AppTest.text(bell, R.id.txt_time));
        // The repeat starts after a delay: still one step at 190 ms, a second one by 230 ms.
        idle(190);
        assertEquals("01:30", AppTest.text(bell, R.id.edit_duration));
        idle(40);
        assertEquals("02:30", AppTest.text(bell, R.id.edit_duration));
        touch(bell, R.id.rl_minutes_plus, MotionEvent.ACTION_UP);
        // After the release no steps follow, and 2 * 60 + 30 = 150 seconds are saved.
        idle(1000);
        assertEquals("02:30", AppTest.text(bell, R.id.edit_duration));
        assertTrue(AppTest.ini().contains("bell_main_duration=150"));

        // Two-second holds run into the limits: seconds stop at 59 and minutes at 0.
        press(bell, R.id.rl_seconds_plus, 2000);
        assertEquals("02:59", AppTest.text(bell, R.id.txt_time));
        press(bell, R.id.rl_minutes_minus, 2000);
        assertEquals("00:59", AppTest.text(bell, R.id.txt_time));
        assertTrue(AppTest.ini().contains("bell_main_duration=59"));
        // A hold that the system cancels stops like a release, and typing works afterwards.
        touch(bell, R.id.rl_seconds_minus, MotionEvent.ACTION_DOWN);
        touch(bell, R.id.rl_seconds_minus, MotionEvent.ACTION_CANCEL);
        idle(1000);
        assertEquals("00:58", AppTest.text(bell, R.id.txt_time));

        // Typed seconds clamp as well: 12:75 becomes 12:59.
        type(bell, R.id.edit_duration, "12:75");
        assertEquals("12:59", AppTest.text(bell, R.id.txt_time));
        // 779 is 12 * 60 + 59. With waiting and start at their 30 s defaults, the main bell spans
        // 60 to 839 s, that is 01:00 to 13:59.
        assertEquals(779, Base.bellMain.getDurationSec());
        assertTrue(AppTest.ini().contains("bell_main_duration=779"));
        // The main screen's timeline: the main bell runs from 01:00 to 13:59.
        assertTrue(AppTest.drawnTexts(main.get().findViewById(R.id.img_main)).containsAll(java.util.Arrays.asList("01:00", "13:59")));

        // Started again on that lic.ini, the typed duration is still there.
        BellActivity again = AppTest.openBell(AppTest.startMain(AppTest.ini()).get(), R.id.rl_button_main_set).get();
        // startMain clears Base's cached settings, so this value can only come from the lic.ini
        // read again.
        assertEquals("12:59", AppTest.text(again, R.id.edit_duration));
    }

    @Test
    public void aRadioButtonSetsTheSound() throws Exception {
        ActivityController<MainActivity> main = AppTest.startMain("");
        BellActivity bell = AppTest.openBell(main.get(), R.id.rl_button_main_set).get();
        // The main screen is paused now and resumed after the change, to check that coming back
        // refreshes its title.
        main.pause();
        // The main bell's default sound is bell2.
        assertTrue(((RadioButton) bell.findViewById(R.id.rb_bell2)).isChecked());

        bell.findViewById(R.id.rb_bell4).performClick();
        int[] buttons = {R.id.rb_bell1, R.id.rb_bell2, R.id.rb_bell3, R.id.rb_bell4};
        // Exactly one button stays checked, the fourth.
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 3, ((RadioButton) bell.findViewById(buttons[i])).isChecked());
        }
        assertTrue(AppTest.ini().contains("bell_main_bell=bell4"));
        main.resume();
        assertEquals("Main (bell4)", AppTest.text(main.get(), R.id.txt_title_main));
    }

    @Test
    public void volumesStepAndTypedValuesAreClampedAndSaved() throws Exception {
        MainActivity main = AppTest.startMain("").get();
        BellActivity bell = AppTest.openBell(main, R.id.rl_button_main_set).get();

        // From a default of 70 at both ends, one step each gives 69 and 71.
        press(bell, R.id.rl_volume_start_minus, 0);
        assertEquals("69", AppTest.text(bell, R.id.et_volume_start));
        press(bell, R.id.rl_volume_end_plus, 0);
        assertEquals("71", AppTest.text(bell, R.id.et_volume_end));
        assertTrue(AppTest.ini().contains("bell_main_start_volume_proc=69"));
        assertTrue(AppTest.ini().contains("bell_main_end_volume_proc=71"));
        // Each step of a hold saves lic.ini and closes the file again.
        press(bell, R.id.rl_volume_start_minus, 1000);
        assertEquals(0, openIniFiles());

        // Typed volumes clamp: 120 becomes 100 and text that is not a number counts as 0.
        type(bell, R.id.et_volume_start, "120");
        assertEquals(100, Base.bellMain.getVolumeStartProc());
        type(bell, R.id.et_volume_end, "abc");
        assertEquals(0, Base.bellMain.getVolumeEndProc());
        assertTrue(AppTest.ini().contains("bell_main_start_volume_proc=100"));
        assertTrue(AppTest.ini().contains("bell_main_end_volume_proc=0"));
    }

    @Test
    public void testPlaysTheRampAndStops() throws Exception {
        // Two seconds, with the volume rising from 20 % to 80 %.
        MainActivity main = AppTest.startMain("bell_main_duration=2\nbell_main_start_volume_proc=20\nbell_main_end_volume_proc=80\n").get();
        ActivityController<BellActivity> controller = AppTest.openBell(main, R.id.rl_button_main_set);
        BellActivity bell = controller.get();
        View test = bell.findViewById(R.id.rl_test_start);

        // The test plays in a loop and locks the duration and sound controls while it runs.
        test.performClick();
        assertEquals("Stop", AppTest.text(bell, R.id.txt_test));
        assertTrue(BellActivity.mediaPlayer.isPlaying());
        assertTrue(BellActivity.mediaPlayer.isLooping());
        assertFalse(bell.findViewById(R.id.rl_minutes_plus).isEnabled());
        assertFalse(bell.findViewById(R.id.rb_bell1).isEnabled());
        assertEquals("20.0%", AppTest.text(bell, R.id.txt_volume));
        idle(1000);
        assertEquals("00:01", AppTest.text(bell, R.id.txt_time));
        // One second into two: 20 + (80 - 20) * 1 / 2 = 50 %.
        assertEquals("50.0%", AppTest.text(bell, R.id.txt_volume));
        idle(1000);
        // After the full duration the playback stops, the button reads Test again and the controls
        // are unlocked.
        assertFalse(BellActivity.mediaPlayer.isPlaying());
        assertEquals("Test", AppTest.text(bell, R.id.txt_test));
        assertEquals("00:02", AppTest.text(bell, R.id.txt_time));
        assertTrue(bell.findViewById(R.id.rl_minutes_plus).isEnabled());

        // The first click starts the test and the second stops it.
        test.performClick();
        test.performClick();
        assertFalse(BellActivity.mediaPlayer.isPlaying());
        assertEquals("Test", AppTest.text(bell, R.id.txt_test));

        test.performClick();
        // Started again within the second, the test counts down once per second.
        idle(1000);
        assertEquals("00:01", AppTest.text(bell, R.id.txt_time));
        // Leaving the screen stops the playback, and after the return the button reads Test.
        controller.pause();
        assertFalse(BellActivity.mediaPlayer.isPlaying());
        controller.resume();
        assertEquals("Test", AppTest.text(bell, R.id.txt_test));
    }
}
