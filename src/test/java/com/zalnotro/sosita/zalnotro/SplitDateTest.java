/*
 * Plain JUnit tests of SplitDate.date, which turns a day/month/year string into a map of three
 * integers keyed day, month and year.
 */
package com.zalnotro.sosita.zalnotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.Map;

public class SplitDateTest {

    @Test
    public void splitsDayMonthYear() {
        // The leading zero in "09" still parses to 9.
        assertEquals(Map.of("day", 7, "month", 9, "year", 2020), SplitDate.date("7/09/2020"));
    }

    @Test
    public void missingPartsAndNonDigitsThrow() {
        // "7/9" has no third part, so reading the year throws, while "x" fails integer parsing.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> SplitDate.date("7/9"));
        assertThrows(NumberFormatException.class, () -> SplitDate.date("7/x/2020"));
    }

}
