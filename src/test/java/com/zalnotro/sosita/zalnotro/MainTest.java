/*
 * Robolectric tests drive the date-entry screen Main through its views. Each test gets a fresh,
 * resumed activity from startMain, types into or clicks views by id, and then checks field text,
 * the drawable behind each date group, the dialog that opens or the intent that starts. Dialogs
 * and posted work appear only after the main looper is idled, so openDateDialog and the
 * dialog-button steps idle it before reading results. Started intents are read with
 * getNextStartedActivity, which hands out each intent once.
 */
package com.zalnotro.sosita.zalnotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private Main main;

    @Before
    public void startMain() {
        // setup() takes the activity through create, start, resume and visible, so views exist and
        // start-up work has run before each test.
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((EditText) main.findViewById(id)).getText().toString();
    }

    private int background(int id) {
        // Returns the resource id that the group's background drawable was inflated from, so tests
        // compare it with R.drawable.edit or R.drawable.edit_empty instead of reading pixels.
        return shadowOf(((LinearLayout) main.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    private AlertDialog openDateDialog(int button) {
        main.findViewById(button).performClick();
        // The click only posts the dialog; idling runs it, so getLatestDialog returns this dialog
        // and not null or an older one.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void opensWithTodaysDateWithoutLeadingZeros() {
        Calendar now = Calendar.getInstance();
        // Comparing with String.valueOf of each Calendar field checks that there is no zero
        // padding: on the 5th the field must read "5", not "05". Calendar months are zero-based,
        // hence the +1.
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), text(R.id.todayDay));
        assertEquals(String.valueOf(now.get(Calendar.MONTH) + 1), text(R.id.todayMonth));
        assertEquals(String.valueOf(now.get(Calendar.YEAR)), text(R.id.todayYear));
    }

    @Test
    public void twoCharactersMoveFocusToTheNextField() {
        EditText day = main.findViewById(R.id.birthdayDay);
        day.requestFocus();
        day.setText("1");
        // Focus moves on key-up, not on setText, so a key event follows each change. With one
        // character typed, focus stays in the day field.
        day.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1));
        assertTrue(day.isFocused());

        day.setText("12");
        day.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2));
        assertTrue(main.findViewById(R.id.birthdayMonth).isFocused());
    }

    @Test
    public void dateDialogOpensOnTheTypedDateAndOkWritesItAndClearsTheMarker() {
        type(R.id.birthdayDay, "15");
        type(R.id.birthdayMonth, "6");
        type(R.id.birthdayYear, "");
        main.findViewById(R.id.calculate).performClick();
        // Clicking calculate with the year empty marks the birthday group; the OK press later in
        // this test must set it back to edit.
        assertEquals(R.drawable.edit_empty, background(R.id.linearLayoutBirthday));
        type(R.id.birthdayYear, "1985");

        AlertDialog dialog = openDateDialog(R.id.dateBirthday);
        DatePicker picker = dialog.findViewById(R.id.datePicker);
        assertEquals(1985, picker.getYear());
        // DatePicker months are zero-based, so the typed month 6 shows as 5.
        assertEquals(5, picker.getMonth());
        assertEquals(15, picker.getDayOfMonth());
        // The picker's maximum date must be no later than now, so a future birth date can't be
        // chosen.
        assertTrue(picker.getMaxDate() <= System.currentTimeMillis());

        // updateDate(2000, 1, 9) is 9 February 2000. The fields must read "2" for the month,
        // because the zero-based 1 is shifted up by one, and "9" for the day, with no padding.
        picker.updateDate(2000, 1, 9);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("9", text(R.id.birthdayDay));
        assertEquals("2", text(R.id.birthdayMonth));
        assertEquals("2000", text(R.id.birthdayYear));
        assertEquals(R.drawable.edit, background(R.id.linearLayoutBirthday));
    }

    @Test
    public void dateDialogCancelLeavesTheFields() {
        // An eleven-digit year is above Integer.MAX_VALUE, and the dialog must still open. The
        // field's own text is captured first, so the check is that cancel changes nothing,
        // whatever the field kept of the input.
        type(R.id.todayYear, "99999999999");
        String year = text(R.id.todayYear);
        AlertDialog dialog = openDateDialog(R.id.dateToday);
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2001, 0, 1);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(year, text(R.id.todayYear));
        // Cancel must write no date into any group, including the birthday group that was never
        // touched.
        assertEquals("", text(R.id.birthdayDay));
    }

    @Test
    public void calculateOpensResultWithBothDates() {
        type(R.id.birthdayDay, "15");
        type(R.id.birthdayMonth, "6");
        type(R.id.birthdayYear, "1985");
        type(R.id.todayDay, "17");
        type(R.id.todayMonth, "12");
        type(R.id.todayYear, "2026");
        main.findViewById(R.id.calculate).performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Result.class.getName(), intent.getComponent().getClassName());
        // Each extra is day/month/year joined as typed, with no padding: month 6 stays "6".
        assertEquals("15/6/1985", intent.getStringExtra("dateBirthday"));
        assertEquals("17/12/2026", intent.getStringExtra("dateToday"));
    }

    @Test
    public void anEmptyFieldMarksOnlyItsGroupAndOpensNothing() {
        // A fresh activity has today's date filled in and the birthday empty, so only the birthday
        // group is marked.
        main.findViewById(R.id.calculate).performClick();
        assertEquals(R.drawable.edit_empty, background(R.id.linearLayoutBirthday));
        assertEquals(R.drawable.edit, background(R.id.linearLayoutToday));

        type(R.id.birthdayDay, "15");
        type(R.id.birthdayMonth, "6");
        type(R.id.birthdayYear, "1985");
        type(R.id.todayMonth, "");
        main.findViewById(R.id.calculate).performClick();
        assertEquals(R.drawable.edit_empty, background(R.id.linearLayoutToday));
        // getNextStartedActivity hands out each started intent once, so null here means neither
        // click started Result.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void consentFormIsShownOnStart() {
        // ConsentForm.show logs one "show" line under this tag, so a count of one means the form
        // was shown exactly once during setup.
        assertEquals(1, ShadowLog.getLogsForTag("ConsentForm").size());
    }

    @Test
    public void menuOpensTheMarketPages() {
        shadowOf(main).clickMenuItem(R.id.rate_app);
        assertEquals("market://details?id=com.zalnotro.sosita.zalnotro",
                shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main).clickMenuItem(R.id.more_app);
        assertEquals("market://search?pub=ExampleDeveloper",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void menuFallsBackToTheWebWhenNoAppTakesMarket() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, filter);
        shadowOf(main.getApplication()).checkActivities(true);

        shadowOf(main).clickMenuItem(R.id.rate_app);
        assertEquals("http://play.google.com/store/apps/details?id=com.zalnotro.sosita.zalnotro",
                shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main).clickMenuItem(R.id.more_app);
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

}
