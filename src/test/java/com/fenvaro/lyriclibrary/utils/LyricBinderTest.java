/*
 * Checks LyricBinder.parse on LRC text. A line with two time tags appears once per tag ([00:10.25]
 * becomes 10250 ms and [00:30.5] becomes 30500 ms), lines are sorted by time and [ar:] is dropped.
 * [offset:+500] takes 500 ms off each line.
 */
package com.fenvaro.lyriclibrary.utils;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import unnamed.LyricLine;

public class LyricBinderTest {
    @Test
    public void lineWithSeveralTagsIsRepeatedAndSorted() {
        List<LyricLine> lines = LyricBinder.parse("[ar:X]\n[00:30.5][00:10.25]Chorus\n[00:20]Verse\n");
        assertEquals(3, lines.size());
        assertEquals(10250L, lines.get(0).time);
        assertEquals("Verse", lines.get(1).text);
        assertEquals(30500L, lines.get(2).time);
    }

    @Test
    public void offsetShiftsLinesEarlier() {
        List<LyricLine> lines = LyricBinder.parse("[offset:+500]\n[00:01.000]One\n[00:00.200]Zero\n");
        // 200 − 500 would be negative; the expected 0 shows times stop at zero, while 1000 − 500
        // gives 500.
        assertEquals(0L, lines.get(0).time);
        assertEquals(500L, lines.get(1).time);
    }
}
