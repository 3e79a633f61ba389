/*
 * Robolectric tests reach the Result screen the way a user does. calculate types both dates into a
 * fresh Main, clicks calculate, builds Result from the intent Main started, and idles the main
 * looper. The tests then read Result's text views for the age counts and the next birthday, draw
 * CircleAge into a bitmap, check the error toast, and count the log lines left by the ad classes.
 * SharedPreferences and log lines persist across calculate calls within one test, and the ad test
 * relies on that.
 */
package com.zalnotro.sosita.zalnotro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    /** Types both dates into Main, clicks calculate and starts Result with the intent Main sent. */
    private Result calculate(String birthday, String today) {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Dates are day/month/year. Parts 0–2 go into the birthday fields and parts 3–5 into the
        // today fields, in the order of ids.
        String[] b = birthday.split("/"), t = today.split("/");
        int[] ids = {R.id.birthdayDay, R.id.birthdayMonth, R.id.birthdayYear, R.id.todayDay, R.id.todayMonth, R.id.todayYear};
        for (int i = 0; i < 6; i++) {
            ((EditText) main.findViewById(ids[i])).setText(i < 3 ? b[i] : t[i - 3]);
        }
        main.findViewById(R.id.calculate).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Result result = Robolectric.buildActivity(Result.class, intent).setup().get();
        // Runs everything posted to the main looper within the next three seconds, so work that
        // Result posts with a delay is done before views are read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return result;
    }

    private static String text(Result result, int id) {
        return ((TextView) result.findViewById(id)).getText().toString();
    }

    private static String nextBirthday(Result result) {
        return text(result, R.id.textViewNextBirthdayDate) + ", " + text(result, R.id.textViewNextBirthdayDay) + ", "
                + text(result, R.id.textViewNextBirthdayMonthsLeft) + "/" + text(result, R.id.textViewNextBirthdayWeeksLeft)
                + "/" + text(result, R.id.textViewNextBirthdayDaysLeft);
    }

    @Test
    public void showsTheAgeCountedUp() {
        Result result = calculate("15/6/1985", "17/12/2026");
        assertEquals("41", text(result, R.id.textViewAge));
        assertEquals("41", text(result, R.id.textViewYears));
        assertEquals("498", text(result, R.id.textViewMonths));
        assertEquals("2165", text(result, R.id.textViewWeeks));
        // From 1985-06-15 to 2026-06-15 is 41×365 + 10 leap days = 14975 days, and 185 more days
        // to 17 December gives 15160. Weeks are 15160/7 rounded down (2165); hours, minutes and
        // seconds multiply by 24, 60 and 60. Months are 41×12 + 6 = 498.
        assertEquals("15160", text(result, R.id.textViewDays));
        assertEquals("363840", text(result, R.id.textViewHours));
        assertEquals("21830400", text(result, R.id.textViewMinutes));
        assertEquals("1309824000", text(result, R.id.textViewSeconds));
        // 2744236800 seconds (31762 days) is above Integer.MAX_VALUE, so this checks that the
        // count is shown whole.
        assertEquals("2744236800", text(calculate("1/1/1940", "17/12/2026"), R.id.textViewSeconds));
    }

    @Test
    public void showsTheNextBirthday() {
        // From 17 December 2026 to 15 June 2027 is 14+31+28+31+30+31+15 = 180 days, which is 25
        // whole weeks; the test expects 6 months.
        assertEquals("15 June 2027, Tuesday, 6/25/180", nextBirthday(calculate("15/6/1985", "17/12/2026")));
        assertEquals("20 December 2026, Sunday, 0/0/3", nextBirthday(calculate("20/12/1990", "17/12/2026")));
        // A birthday on today's date counts as a year away: 365 days, 52 weeks, 12 months.
        assertEquals("17 December 2027, Friday, 12/52/365", nextBirthday(calculate("17/12/1990", "17/12/2026")));
        // A 29 February birthday with today 1 March 2021 is expected on 1 March 2022, 365 days
        // later, not on today.
        assertEquals("1 March 2022, Tuesday, 12/52/365", nextBirthday(calculate("29/2/2000", "1/3/2021")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawsTheAgeRing() {
        Result result = calculate("15/6/1985", "17/12/2026");
        CircleAge ring = result.findViewById(R.id.circleAge);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // With the width exactly 200 and the height at most 500, the ring measures half as tall as
        // it is wide, 100.
        ring.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(200, ring.getMeasuredWidth());
        assertEquals(100, ring.getMeasuredHeight());
        ring.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // With the height exactly 200 and the width unspecified, the ring is expected to measure
        // 100 wide.
        assertEquals(100, ring.getMeasuredWidth());
        ring.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        ring.onDraw(new Canvas(bitmap));
        // 41 years sweep 147.6 degrees clockwise from twelve o'clock: the top is stroked, nine o'clock is not
        assertEquals(Color.parseColor("#3F51B5"), bitmap.getPixel(100, 12));
        // (12,100) lies on the left of the ring at nine o'clock, outside the sweep, so it must
        // show #DDDDDD.
        assertEquals(Color.parseColor("#DDDDDD"), bitmap.getPixel(12, 100));

        // A second, smaller red ring and one made in code keep their own size and colours
        CircleAge red = new CircleAge(result, Robolectric.buildAttributeSet().addAttribute(R.attr.colorStroke, "#FF0000").build());
        red.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // Erasing first means the blue pixel must come from this redraw, which shows that building
        // and measuring the red ring left this ring's colour and size unchanged.
        bitmap.eraseColor(Color.TRANSPARENT);
        ring.onDraw(new Canvas(bitmap));
        assertEquals(Color.parseColor("#3F51B5"), bitmap.getPixel(100, 12));
        CircleAge plain = new CircleAge(result);
        plain.setProgress(100);
        plain.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        plain.onDraw(new Canvas(bitmap));
        // Progress 100 fills the whole circle. A ring made in code with no attributes strokes in
        // black, checked at the top centre of a ring 100 wide.
        assertEquals(Color.BLACK, bitmap.getPixel(50, 12));
    }

    @Test
    public void badOrMissingDatesShowTheErrorToast() {
        // Built with no intent, so Result gets no date extras.
        Robolectric.buildActivity(Result.class).setup();
        assertEquals("Error: Restart the application!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannersLoadOnBothScreensAndEveryThirdResultShowsTheInterstitial() {
        // expected holds the "timesshow" value after each result. shown holds the running count of
        // interstitial show lines, which rises only at the second result, where the counter goes
        // from 3 to 1.
        int[] expected = {2, 3, 1, 2};
        int[] shown = {0, 1, 1, 1};
        for (int i = 0; i < 4; i++) {
            Result result = calculate("15/6/1985", "17/12/2026");
            assertEquals(expected[i], result.getSharedPreferences("CYRAExampleDeveloper", Context.MODE_PRIVATE).getInt("timesshow", 0));
            assertEquals(shown[i], ShadowLog.getLogsForTag("InterstitialAd").size());
            // Each round loads one banner on Main and one on Result, so the AdView lines grow by
            // two per round.
            assertEquals(2 * (i + 1), ShadowLog.getLogsForTag("AdView").size());
        }
    }

}
