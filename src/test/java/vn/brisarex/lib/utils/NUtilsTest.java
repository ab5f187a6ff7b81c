/*
 * Checks several helpers: a one-shot delayed call and its cancel, a profiler that times named
 * steps, number formatting and parsing with defaults, and removal of Vietnamese marks.
 */
package vn.brisarex.lib.utils;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.junit.Test;

public class NUtilsTest {

    /**
     * The param given here is the value run receives, so each call records that value.
     */
    private static NFunction<String, String> recorder(final List<String> calls, String param) {
        return new NFunction<String, String>(param) {
            public void run(String value) {
                calls.add(value);
            }
        };
    }

    @Test
    public void setTimeoutRunsOnceAfterTheDelay() throws Exception {
        List<String> calls = new ArrayList<>();
        // The delayed call starts when constructed and runs once after 200 ms, so it has run by
        // the 500 ms sleep.
        NSetTimeout timeout = new NSetTimeout(recorder(calls, "p"), 200);
        assertTrue(calls.isEmpty());
        Thread.sleep(500);
        assertEquals(List.of("p"), calls);
        // Cancel returns true once the call has already run, and false when it stops one still
        // pending, which then never adds "q".
        assertTrue(timeout.cancel());

        NSetTimeout cancelled = new NSetTimeout(recorder(calls, "q"), 200);
        assertFalse(cancelled.cancel());
        Thread.sleep(400);
        assertEquals(List.of("p"), calls);
    }

    @Test
    public void profilerTimesNamedSteps() throws Exception {
        NProfiler profiler = new NProfiler("test", Logger.getLogger("test"));
        // Each value is pinned: -1 for a step never started, still -1 after an endLog with no
        // startLog, -2 after startLog until endLog, and 0 for end until then.
        assertEquals(-1, profiler.getExcution("step"));
        profiler.endLog("step");
        assertEquals(-1, profiler.getExcution("step"));
        profiler.startLog("step");
        assertEquals(-2, profiler.getExcution("step"));
        assertEquals(0, profiler.getData("step").end);
        Thread.sleep(20);
        profiler.endLog("step");
        // The step's timing is still readable after clear, and equals end minus start.
        profiler.clear();
        long elapsed = profiler.getExcution("step");
        assertTrue(elapsed >= 20);
        NProfiler.ProfilerData data = profiler.getData("step");
        assertEquals(elapsed, data.end - data.start);
        assertNull(profiler.getData("other"));
    }

    @Test
    public void readsAndShowsNumbers() {
        // Thousands are grouped with commas, for example 1234567 becomes "1,234,567".
        assertEquals("0", NNumberUtils.normalize(0));
        assertEquals("999", NNumberUtils.normalize(999));
        assertEquals("1,000", NNumberUtils.normalize(1000));
        assertEquals("1,234,567", NNumberUtils.normalize(1234567));
        // Null or text that does not parse gives the default; getLong reads values past the int
        // range.
        assertEquals(5, NNumberUtils.getInt((Integer) null, 5));
        assertEquals(42, NNumberUtils.getInt("42", 5));
        assertEquals(5, NNumberUtils.getInt("x", 5));
        assertEquals(7L, NNumberUtils.getLong((String) null, 7));
        assertEquals(9000000000L, NNumberUtils.getLong("9000000000", 7));
    }

    @Test
    public void stripsVietnameseMarks() {
        // removeSign lowercases, strips marks, turns each run of other characters into one
        // separator and trims both ends, while normalize keeps marks and case and drops only the
        // punctuation.
        assertEquals("tieng-viet-co-dau", NSignUtils.removeSign("  Tiếng Việt -- có dấu! ", '-'));
        assertEquals("Đường phố 12", NSignUtils.normalize("Đường, phố... 12?"));
        assertTrue(NSignUtils.hasSign("phố"));
        assertFalse(NSignUtils.hasSign("pho"));
    }
}
