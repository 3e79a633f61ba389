/*
 * Collects two dates, a birthday and a "today", each as separate day, month and year text fields,
 * and passes them to the Result activity as "d/m/y" strings. onCreate binds the views, starts the
 * consent request, fills the today fields from the current time through SplitDate, wires the
 * buttons and requests the banner. showDateDialog points the shared day, month, year and
 * linearLayout fields at one group before opening a date picker, and the picker's Ok handler
 * writes into whichever group those fields name. The calculate button starts Result only when all
 * six fields hold text; otherwise it marks each incomplete group with the edit_empty background,
 * which Ok from that group's picker resets to edit. The menu opens store pages, falling back to a
 * web page when no app handles the market scheme.
 */
package com.zalnotro.sosita.zalnotro;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public class Main extends AppCompatActivity {

    /**
     * Read only as text here: calculate checks emptiness and joins them, and turning them into
     * numbers happens in Result.
     */
    EditText birthdayDay, birthdayMonth, birthdayYear;
    EditText todayDay, todayMonth, todayYear;
    Button dateBirthday, dateToday;
    LinearLayout linearLayoutBirthday, linearLayoutToday;
    Button calculate;

    // Date
    DateFormat sdf;
    /**
     * Holds the current time when onCreate formats today's date; the picker's Ok handler later
     * sets it to the picked date.
     */
    Calendar calendar;

    // Fields currently edited by the date dialog
    EditText day, month, year;
    /**
     * Set together with day, month and year in showDateDialog, so all four name the same group
     * when the Ok handler runs.
     */
    LinearLayout linearLayout;

    AdView adView;

    /**
     * Kept as a field so the load listener can call show() on it once loading finishes.
     */
    private ConsentForm form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        birthdayDay = findViewById(R.id.birthdayDay);
        birthdayMonth = findViewById(R.id.birthdayMonth);
        birthdayYear = findViewById(R.id.birthdayYear);

        todayDay = findViewById(R.id.todayDay);
        todayMonth = findViewById(R.id.todayMonth);
        todayYear = findViewById(R.id.todayYear);

        dateBirthday = findViewById(R.id.dateBirthday);
        dateToday = findViewById(R.id.dateToday);
        calculate = findViewById(R.id.calculate);

        linearLayoutBirthday = findViewById(R.id.linearLayoutBirthday);
        linearLayoutToday = findViewById(R.id.linearLayoutToday);

        adView = findViewById(R.id.adView);

        // Consent work starts before the banner request at the end of onCreate, but both report
        // back through listeners, so this order does not mean consent is settled before an ad
        // loads.
        addGDPR();

        // Must follow the findViewById calls above, since the listeners are attached to those
        // fields.
        editWriteNext();

        // Current date
        sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        calendar = Calendar.getInstance();
        // If formatting or splitting throws, the today fields stay empty and calculate will flag
        // that group.
        try {
            Map<String, Integer> date = SplitDate.date(sdf.format(calendar.getTime()));
            todayDay.setText(String.valueOf(date.get("day")));
            todayMonth.setText(String.valueOf(date.get("month")));
            todayYear.setText(String.valueOf(date.get("year")));
        } catch (Exception e) {}

        dateBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // "birthday" is matched ignoring case; any other string selects the today group.
                showDateDialog("birthday");

            }
        });

        dateToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDateDialog("today");

            }
        });

        calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only emptiness is tested, so a field holding a single space counts as filled.
                if (!(birthdayDay.getText().toString().equals("")) && !(birthdayMonth.getText().toString().equals("")) &&
                        !(birthdayYear.getText().toString().equals("")) && !(todayDay.getText().toString().equals("")) &&
                        !(todayMonth.getText().toString().equals("")) && !(todayYear.getText().toString().equals(""))) {

                    Intent intent = new Intent(Main.this, Result.class);
                    Bundle objetoBundle = new Bundle();

                    // Values go out as typed, without padding: day 7 and month 9 give "7/9/"
                    // followed by the year, which Result parses with a lenient "dd/MM/yyyy".
                    String dateBirthday = birthdayDay.getText().toString() +"/"+
                                        birthdayMonth.getText().toString() +"/"+
                                        birthdayYear.getText().toString();
                    String dateToday = todayDay.getText().toString() +"/"+
                                        todayMonth.getText().toString() +"/"+
                                        todayYear.getText().toString();
                    
                    // These keys must match the ones Result reads from its extras.
                    objetoBundle.putString("dateBirthday", dateBirthday);
                    objetoBundle.putString("dateToday", dateToday);
                    intent.putExtras(objetoBundle);
                    startActivity(intent);
                }
                else {

                    // Set background field
                    if (birthdayDay.getText().toString().equals("") || birthdayMonth.getText().toString().equals("") || birthdayYear.getText().toString().equals("")) {
                        // Each group is checked on its own, so both can be flagged at once; typing
                        // into the fields does not clear this mark.
                        setBackground(linearLayoutBirthday, R.drawable.edit_empty);
                    }
                    if (todayDay.getText().toString().equals("") || todayMonth.getText().toString().equals("") || todayYear.getText().toString().equals("")) {
                        setBackground(linearLayoutToday, R.drawable.edit_empty);
                    }

                }

            }
        });

        // View Ad Banner
        viewAdBanner();

    }

    private void setBackground(LinearLayout view, int background) {
        view.setBackgroundResource(background);
    }

    /**
     * Repoints the shared day, month, year and linearLayout fields at the chosen group, prefills a
     * picker capped at the current time, and on Ok writes the picked date back into that group.
     */
    private void showDateDialog(String type) {

        if (type.equalsIgnoreCase("birthday")) {
            day = birthdayDay;
            month = birthdayMonth;
            year = birthdayYear;
            linearLayout = linearLayoutBirthday;
        } else {
            day = todayDay;
            month = todayMonth;
            year = todayYear;
            linearLayout = linearLayoutToday;
        }

        // Inflated without a parent because the AlertDialog supplies the container through
        // setView.
        View view = getLayoutInflater().inflate(R.layout.custom_date_picker, null);
        final DatePicker mDatePicker = view.findViewById(R.id.datePicker);

        // Disallow future dates
        mDatePicker.setMaxDate(Calendar.getInstance().getTime().getTime());

        // Show selected date
        try {
            // Prefills only when all three fields hold text; DatePicker months run 0 to 11, so a
            // month field of "9" becomes 8. Non-numeric text throws NumberFormatException and the
            // picker keeps its default date.
            if (!(this.day.getText().toString().equals("")) && !(this.month.getText().toString().equals("")) && !(this.year.getText().toString().equals(""))) {
                mDatePicker.updateDate(Integer.valueOf(this.year.getText().toString()),
                                        Integer.valueOf(this.month.getText().toString()) - 1,
                                        Integer.valueOf(this.day.getText().toString()) );
            }
        } catch (NullPointerException | NumberFormatException ex) {}

        // Build dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());

                day.setText(String.valueOf(mDatePicker.getDayOfMonth()));
                // Adds 1 to return to the 1 to 12 months the fields and SplitDate use; values are
                // written unpadded, so day 7 shows "7".
                month.setText(String.valueOf(mDatePicker.getMonth() + 1));
                year.setText(String.valueOf(mDatePicker.getYear()));

                // Clears an edit_empty mark left by a failed calculate on this group.
                setBackground(linearLayout, R.drawable.edit);

            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Create the AlertDialog object
        builder.create();

        builder.show();
    }

    // Write next edit
    private void editWriteNext() {

        // Each key release checks the field's length after the edit; at two or more characters
        // focus moves on and the release is consumed by returning true. The year fields have no
        // listener, so each chain ends there.
        birthdayDay.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Any release while the field holds two or more characters moves focus,
                    // including a delete that leaves exactly two.
                    if ( ((EditText) view).length() >= 2) {
                        birthdayMonth.requestFocus();
                        return true;
                    }
                }

                return false;
            }
        });

        birthdayMonth.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if ( ((EditText) view).length() >= 2) {
                        birthdayYear.requestFocus();
                        return true;
                    }
                }

                return false;
            }
        });

        todayDay.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if ( ((EditText) view).length() >= 2) {
                        todayMonth.requestFocus();
                        return true;
                    }
                }

                return false;
            }
        });

        todayMonth.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if ( ((EditText) view).length() >= 2) {
                        todayYear.requestFocus();
                        return true;
                    }
                }

                return false;
            }
        });

    }

    // View ad banner
    private void viewAdBanner() {
        // The listener is attached after loadAd and every callback is empty, so the banner's
        // outcome changes nothing in this activity.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }
        });
    }

    // Show GDPR
    public void addGDPR() {

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // Both update callbacks are empty, so the returned consent status is not stored or used
        // here.
        String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });

        // Stays null if the URL constructor throws, and is then passed to the builder as null.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://www.privacy-site.example/p/privacy-policy_9.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The builder offers both personalized and non-personalized options; onConsentFormLoaded
        // shows the form as soon as loading succeeds, and the closed callback ignores the user's
        // choice.
        form = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // Must come after build() has been assigned to form, because the load listener
        // dereferences form to show it.
        form.load();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the inflated menu be displayed.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens this app's own store page through the market scheme; NO_HISTORY keeps it off the
        // back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it in a separate task. The web
        // fallback is started without these flags.
        if (id == R.id.rate_app) {

            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }

            return true;
        } else if (id == R.id.more_app) {

            // Same pattern as rate_app, but searching the store by publisher instead of opening
            // one app's page.
            Uri uri = Uri.parse("market://search?pub=ExampleDeveloper");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
            }

            return true;
        }

        // Items other than the two above go to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
