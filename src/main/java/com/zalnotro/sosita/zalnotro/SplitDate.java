/*
 * Splits text on a literal "/" and maps the first three parts to day, month and year; fewer parts
 * or non-numeric text throws, extra parts are ignored.
 */
package com.zalnotro.sosita.zalnotro;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class SplitDate {

    public static Map<String, Integer> date(String originalDate) {
        final String[] date = originalDate.split(Pattern.quote("/"));
        return new HashMap<String, Integer>() {{
            put("day", Integer.valueOf(date[0]));
            put("month", Integer.valueOf(date[1]));
            put("year", Integer.valueOf(date[2]));
        }};
    }

}
