/*
 * Checks Base's parsing and formatting helpers on input that is out of range or unreadable.
 */
package eu.telmevik.belltimer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BaseTest {

    @Test
    public void typedTimesAndVolumesAreParsedAndClamped() {
        // Minutes above 59 clamp to 59, and a bare 90 counts as seconds clamped to 59.
        assertEquals(59 * 60 + 5, Base.secondsFromString("75:5"));
        assertEquals(59, Base.secondsFromString("90"));
        assertEquals(30, Base.secondsFromString("x:30"));
        assertEquals(0, Base.secondsFromString("abc"));
        // Formatting does not clamp: 6000 seconds gives 100 minutes.
        assertEquals("100:00", Base.timeFromSeconds(6000));
        assertEquals(0, Base.procFromString("-5"));
        // An unknown bell type gives the b02 sound.
        assertEquals(R.raw.b02, Base.getIDBellByType("bell9"));
        assertEquals(R.raw.b04, Base.getIDBellByType("bell4"));
    }
}
