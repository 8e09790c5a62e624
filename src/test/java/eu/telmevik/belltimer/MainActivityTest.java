package eu.telmevik.belltimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensOnTheMainScreenWithTheSettingsFromLicIni() throws Exception {
        MainActivity activity = AppTest.startMain("bell_main_duration=300\nbell_main_bell=bell3\n").get();

        assertEquals("00:30", AppTest.text(activity, R.id.txt_time_waiting));
        assertEquals("00:30", AppTest.text(activity, R.id.txt_time_start));
        assertEquals("05:00", AppTest.text(activity, R.id.txt_time_main));
        assertEquals("00:30", AppTest.text(activity, R.id.txt_time_finish));
        assertEquals("Main (bell3)", AppTest.text(activity, R.id.txt_title_main));
        for (int id : new int[] {R.id.rl_button_wait_set, R.id.rl_button_start_set, R.id.rl_button_main_set, R.id.rl_button_finish_set}) {
            assertTrue(activity.findViewById(id).hasOnClickListeners());
        }
    }
}
