/*
 * Checks the main screen against lic.ini: the phase times and titles it shows, and the
 * volume-mismatch warning with its tap correction on the timeline image. It also covers the
 * warnings checkbox and older settings keys that still turn into durations and volume ramps.
 */
package eu.telmevik.belltimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensOnTheMainScreenWithTheSettingsFromLicIni() throws Exception {
        MainActivity activity = AppTest.startMain("bell_main_duration=300\nbell_main_bell=bell3\n").get();

        // Only the main bell is set; the other three phases show 30 s.
        assertEquals("00:30", AppTest.text(activity, R.id.txt_time_waiting));
        assertEquals("00:30", AppTest.text(activity, R.id.txt_time_start));
        assertEquals("05:00", AppTest.text(activity, R.id.txt_time_main));
        assertEquals("00:30", AppTest.text(activity, R.id.txt_time_finish));
        assertEquals("Main (bell3)", AppTest.text(activity, R.id.txt_title_main));
        // Every set button must have a click listener.
        for (int id : new int[] {R.id.rl_button_wait_set, R.id.rl_button_start_set, R.id.rl_button_main_set, R.id.rl_button_finish_set}) {
            assertTrue(activity.findViewById(id).hasOnClickListeners());
        }
    }

    @Test
    public void mismatchedVolumesWarnAndATapOnTheMarkerTakesTheNeighboursVolume() throws Exception {
        MainActivity activity = AppTest.startMain("").get();
        // The defaults give no warning.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_warning).getVisibility());

        // The start bell ends at 40 % but the main bell starts at 70 %, so the warning shows.
        activity = AppTest.startMain("bell_start_end_volume_proc=40\nbell_main_start_volume_proc=70\n").get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_warning).getVisibility());
        ImageViewBell imgMain = activity.findViewById(R.id.img_main);
        // The image is drawn before the tap, because the tap's coordinates come from Base's
        // xStart, xEnd, yTop and pixPerMM, which the test expects to be set by then.
        AppTest.draw(imgMain);
        // The marker stands at the start bell's end volume, 40 %, on the top line.
        float x = Base.xStart + (Base.xEnd - Base.xStart) * 40 / 100;
        float y = Base.yTop + Base.pixPerMM / 2;
        imgMain.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));

        // The tap copies 40 into the main bell's start, saves it and clears the warning flag.
        assertEquals(40, Base.bellMain.getVolumeStartProc());
        assertTrue(AppTest.ini().contains("bell_main_start_volume_proc=40"));
        assertFalse(Base.isWarnings);
    }

    @Test
    public void theWarningsCheckboxShowsAndHidesTheCorrections() throws Exception {
        MainActivity activity = AppTest.startMain("bell_main_start_volume_proc=50\n").get();
        CheckBox check = activity.findViewById(R.id.check_warning);
        View imgMain = activity.findViewById(R.id.img_main);
        assertTrue(check.isChecked());
        int circlesWithMarker = AppTest.draw(imgMain).getCirclePaintHistoryCount();

        // Unchecking saves show_warning=n, hides the correction hint and draws one circle fewer:
        // the marker.
        check.setChecked(false);
        assertTrue(AppTest.ini().contains("show_warning=n"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_tap_corr).getVisibility());
        assertEquals(circlesWithMarker - 1, AppTest.draw(imgMain).getCirclePaintHistoryCount());

        check.setChecked(true);
        assertTrue(AppTest.ini().contains("show_warning=y"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_tap_corr).getVisibility());

        // During a run the checkbox is disabled, and changing it in code leaves show_warning=y in
        // lic.ini.
        activity.findViewById(R.id.button_go).performClick();
        assertFalse(check.isEnabled());
        check.setChecked(false);
        assertTrue(AppTest.ini().contains("show_warning=y"));
    }

    @Test
    public void olderSettingsKeysGiveDurationsAndVolumeRamps() throws Exception {
        AppTest.startMain("bell_main_minutes=2\nbell_main_seconds=15\nmin_volume=10\nmax_volume=60\nwaiting_volume=max\n"
                + "bell_start_volume=maxmin\nbell_main_volume=min\nbell_finish_volume=max\n");
        // Minutes and seconds combine to 2 * 60 + 15 = 135 and are saved under the newer key.
        assertEquals(135, Base.bellMain.getDurationSec());
        assertTrue(AppTest.ini().contains("bell_main_duration=135"));
        // maxmin falls from max_volume to min_volume, min and max hold one level, and waiting
        // stays at 0 even with max.
        int[][] ramps = {{0, 0}, {60, 10}, {10, 10}, {60, 60}};
        Bell[] bells = {Base.bellWaiting, Base.bellStart, Base.bellMain, Base.bellFinish};
        for (int i = 0; i < 4; i++) {
            assertEquals(ramps[i][0], bells[i].getVolumeStartProc());
            assertEquals(ramps[i][1], bells[i].getVolumeEndProc());
        }

        // rising goes from min_volume up to max_volume.
        AppTest.startMain("min_volume=10\nmax_volume=60\nbell_start_volume=rising\n");
        assertEquals(10, Base.bellStart.getVolumeStartProc());
        assertEquals(60, Base.bellStart.getVolumeEndProc());
    }
}
