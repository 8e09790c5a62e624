/*
 * Runs the four-phase sequence that GO starts, with every phase two seconds long, moving the main
 * looper on one virtual second per tick. Robolectric only records the service start, so go()
 * builds BackgroundAudioService from that intent itself. The tests then check the countdowns on
 * the main screen and the volume of MainActivity.mediaPlayer. They also check STOP, the refused
 * back press and the service's wake lock.
 */
package eu.telmevik.belltimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BellSequenceTest {

    /**
     * Each key sets one phase to 2 s; every other setting keeps its default.
     */
    private static final String SHORT = "waiting_duration=2\nbell_start_duration=2\nbell_main_duration=2\nbell_finish_duration=2\n";

    /** Presses GO and does the system's part: starts the service that the activity asked for. */
    private static ServiceController<BackgroundAudioService> go(MainActivity activity) {
        activity.findViewById(R.id.button_go).performClick();
        Intent started = shadowOf(activity).getNextStartedService();
        // Creates the service, then delivers one start command with flags 0 and start id 1.
        return Robolectric.buildService(BackgroundAudioService.class, started).create().startCommand(0, 1);
    }

    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static float volume() {
        // MediaPlayer has no volume getter, so the shadow reports the last left-channel volume
        // that was set.
        return shadowOf(MainActivity.mediaPlayer).getLeftVolume();
    }

    @Test
    public void goRunsTheFourPhasesAndReturnsToGo() throws Exception {
        MainActivity activity = AppTest.startMain(SHORT).get();
        go(activity);
        assertEquals("STOP", AppTest.text(activity, R.id.txt_go));
        // During a run a set button opens nothing and the warnings checkbox is disabled.
        activity.findViewById(R.id.rl_button_main_set).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.findViewById(R.id.check_warning).isEnabled());

        // Each phase shows 00:01 one tick in and 00:00 at its end. When waiting ends, playback is
        // on at volume 0, and it is louder one tick later.
        tick();
        assertEquals("00:01", AppTest.text(activity, R.id.txt_time_waiting));
        tick();
        assertEquals("00:00", AppTest.text(activity, R.id.txt_time_waiting));
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals(0.0f, volume(), 0.0001f);
        tick();
        assertEquals("00:01", AppTest.text(activity, R.id.txt_time_start));
        assertTrue(volume() > 0.0f);
        tick();
        assertEquals("00:00", AppTest.text(activity, R.id.txt_time_start));
        tick();
        assertEquals("00:01", AppTest.text(activity, R.id.txt_time_main));
        tick();
        tick();
        assertEquals("00:01", AppTest.text(activity, R.id.txt_time_finish));
        assertEquals("STOP", AppTest.text(activity, R.id.txt_go));
        // The eighth tick ends the run: GO again, playback stopped, every phase back at 00:02,
        // checkbox enabled.
        tick();

        assertEquals("GO", AppTest.text(activity, R.id.txt_go));
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        for (int id : new int[] {R.id.txt_time_waiting, R.id.txt_time_start, R.id.txt_time_main, R.id.txt_time_finish}) {
            assertEquals("00:02", AppTest.text(activity, id));
        }
        assertTrue(activity.findViewById(R.id.check_warning).isEnabled());
    }

    @Test
    public void stopEndsTheRunAndBackIsRefusedDuringIt() throws Exception {
        ActivityController<MainActivity> controller = AppTest.startMain(SHORT);
        MainActivity activity = controller.get();
        ServiceController<BackgroundAudioService> service = go(activity);
        tick();

        // While a run is on, back is refused with a toast.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("First press STOP button.", ShadowToast.getTextOfLatestToast());

        // STOP brings GO back and asks for the service to stop.
        activity.findViewById(R.id.button_go).performClick();
        assertEquals("GO", AppTest.text(activity, R.id.txt_go));
        assertEquals(BackgroundAudioService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        // The system destroys the stopped service; its tick still queued ends the run instead of counting on.
        service.destroy();
        tick();
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals("00:02", AppTest.text(activity, R.id.txt_time_waiting));
        // With no run left, back finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theWakeLockIsHeldOnlyWhileARunIsScheduled() throws Exception {
        MainActivity activity = AppTest.startMain(SHORT).get();
        ServiceController<BackgroundAudioService> service = go(activity);
        // Starting the run takes the newest wake lock.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // A second start command while the run goes on, then STOP.
        service.startCommand(0, 2);
        activity.findViewById(R.id.button_go).performClick();
        service.destroy();
        // Despite two start commands, one STOP and the service's destruction release the lock.
        assertFalse(lock.isHeld());

        // A sticky restart after the process died finds no bells and schedules nothing.
        Base.bellWaiting = null;
        // Built with no intent, as the system restarts a sticky service.
        Robolectric.buildService(BackgroundAudioService.class).create().startCommand(0, 1);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void phasesOfZeroSecondsAreSkippedAtOnce() throws Exception {
        // Only the main bell lasts a second, at 90 % from start to end.
        MainActivity activity = AppTest.startMain("waiting_duration=0\nbell_start_duration=0\nbell_main_duration=1\n"
                + "bell_finish_duration=0\nbell_main_start_volume_proc=90\nbell_main_end_volume_proc=90\n").get();
        go(activity);
        // The main bell plays at once, at 90 % mapped to half the player's volume.
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals(0.5f, volume(), 0.0001f);
        // One tick ends the run, since the finish phase is zero as well.
        tick();
        assertEquals("GO", AppTest.text(activity, R.id.txt_go));
    }
}
