package com.zalnotro.sosita.zalnotro;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Parses the two "day/month/year" strings from Main. It computes the elapsed time in several units
 * and the next birthday, then animates each number.
 */
public class Result extends AppCompatActivity {

    TextView textViewAge, textViewYears, textViewMonths, textViewWeeks;
    TextView textViewDays, textViewHours, textViewMinutes, textViewSeconds;
    TextView textViewNextBirthdayDate, textViewNextBirthdayDay,
                textViewNextBirthdayMonthsLeft, textViewNextBirthdayWeeksLeft, textViewNextBirthdayDaysLeft;
    long totalSeconds;
    int totalMinutes, totalHours;
    int totalDays,totalWeeks, totalMonths, totalYears;
    int nextBirthdayDay, nextBirthdayMonth, nextBirthdayYear;
    int nextBirthdayMonthsLeft, nextBirthdayWeeksLeft, nextBirthdayDaysLeft;

    // Counter used to show the interstitial every third result
    int timesShow = 1;

    AdView adView2;

    CircleAge circleAge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        circleAge = findViewById(R.id.circleAge);

        textViewAge = findViewById(R.id.textViewAge);
        textViewYears = findViewById(R.id.textViewYears);
        textViewMonths = findViewById(R.id.textViewMonths);
        textViewWeeks = findViewById(R.id.textViewWeeks);

        textViewDays = findViewById(R.id.textViewDays);
        textViewHours = findViewById(R.id.textViewHours);
        textViewMinutes = findViewById(R.id.textViewMinutes);
        textViewSeconds = findViewById(R.id.textViewSeconds);

        textViewNextBirthdayDate = findViewById(R.id.textViewNextBirthdayDate);
        textViewNextBirthdayDay = findViewById(R.id.textViewNextBirthdayDay);
        textViewNextBirthdayMonthsLeft = findViewById(R.id.textViewNextBirthdayMonthsLeft);
        textViewNextBirthdayWeeksLeft = findViewById(R.id.textViewNextBirthdayWeeksLeft);
        textViewNextBirthdayDaysLeft = findViewById(R.id.textViewNextBirthdayDaysLeft);

        adView2 = findViewById(R.id.adView2);

        try {
            Bundle obj = getIntent().getExtras();
            String dateBirthday = obj.getString("dateBirthday");
            String dateToday = obj.getString("dateToday");

            Map<String, Integer> birthday = SplitDate.date(dateBirthday);
            Map<String, Integer> today = SplitDate.date(dateToday);

            int monthBirthday = birthday.get("month");
            int dayBirthday = birthday.get("day");

            int yearToday = today.get("year");
            int monthToday = today.get("month");
            int dayToday = today.get("day");

            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            Date dBirthday, dToday;
            Long lBirthday, lToday;
            // Both dates parse to midnight in the default time zone, so a daylight-saving change
            // makes a span an hour short or long; days and weeks round it to whole days. A lenient
            // "dd/MM/yyyy" also accepts unpadded values such as "7/9".
            dBirthday = dateFormat.parse(dateBirthday);
            dToday = dateFormat.parse(dateToday);
            lBirthday = dBirthday.getTime();
            lToday = dToday.getTime();
            //milisenconds in one week
            float aweek = 1000 * 60 * 60 * 24 * 7;
            float amonth = aweek * 4.348f;
            //now
            totalSeconds  = (long) Math.abs(Math.ceil((lToday - lBirthday) / (1000)));
            totalMinutes  = (int) Math.abs(Math.ceil((lToday - lBirthday) / (1000 * 60)));
            totalHours    = (int) Math.abs(Math.ceil((lToday - lBirthday) / (1000 * 60 * 60)));
            totalDays     = (int) Math.abs(Math.round((lToday - lBirthday) / (1000.0 * 60 * 60 * 24)));
            totalWeeks    = totalDays / 7;
            // Months are rounded to the nearest unit. Years are floored on 12 * amonth, about
            // 365.2 days.
            totalMonths   = Math.abs(Math.round((lToday - lBirthday) / amonth ));
            totalYears    = (int) Math.abs(Math.floor((lToday - lBirthday) / (amonth * 12)));

            nextBirthdayDay = dayBirthday;
            nextBirthdayMonth = monthBirthday;
            // The birthday counts as this year only if its month and day are still ahead. On the
            // birthday itself the next one is a year later.
            if (nextBirthdayMonth > monthToday) {
                nextBirthdayYear = yearToday; //not +1
            } else if (nextBirthdayMonth == monthToday && nextBirthdayDay > dayToday) {
                nextBirthdayYear = yearToday; //not +1
            } else {
                nextBirthdayYear = yearToday + 1; //+1
            }
            // The date is rebuilt with the target year and reparsed. Lenient parsing turns 29/2 in
            // a non-leap year into 1 March.
            dateBirthday = String.valueOf(nextBirthdayDay) +"/"+ String.valueOf(nextBirthdayMonth) +"/"+ String.valueOf(nextBirthdayYear);
            Date dNextBirthday = dateFormat.parse(dateBirthday);
            Long lNextBirthday = dNextBirthday.getTime();

            nextBirthdayDaysLeft    = (int) Math.abs(Math.round((lNextBirthday - lToday) / (1000.0 * 60 * 60 * 24)));
            nextBirthdayWeeksLeft   = nextBirthdayDaysLeft / 7;
            nextBirthdayMonthsLeft  = Math.abs(Math.round((lNextBirthday - lToday) / amonth ));

            dateBirthday = String.format("%d/%d/%d", nextBirthdayDay, nextBirthdayMonth, nextBirthdayYear);
            // Parsed again to get the day, the English month name and weekday names, so that 29/2
            // in a non-leap year reads 1 March.
            dNextBirthday = new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(dateBirthday);
            String month = new SimpleDateFormat("MMMM", Locale.US).format(dNextBirthday);
            String day = new SimpleDateFormat("EEEE", Locale.US).format(dNextBirthday);

            // Only the age drives the ring. setProgress treats the years as a percentage, so 50
            // years gives a 180 degree arc.
            setDynamication(textViewAge, totalYears, true);
            setDynamication(textViewYears, totalYears, false);
            setDynamication(textViewMonths, totalMonths, false);
            setDynamication(textViewWeeks, totalWeeks, false);
            setDynamication(textViewDays, totalDays, false);
            setDynamication(textViewHours, totalHours, false);
            setDynamication(textViewMinutes, totalMinutes, false);
            setDynamication(textViewSeconds, totalSeconds, false);
            textViewNextBirthdayDate.setText(new SimpleDateFormat("d", Locale.US).format(dNextBirthday) +" "+ month +" "+ String.valueOf(nextBirthdayYear));
            textViewNextBirthdayDay.setText(day);
            setDynamication(textViewNextBirthdayMonthsLeft, nextBirthdayMonthsLeft, false);
            setDynamication(textViewNextBirthdayWeeksLeft, nextBirthdayWeeksLeft, false);
            setDynamication(textViewNextBirthdayDaysLeft, nextBirthdayDaysLeft, false);

            // This must run before the check below. Stored counts cycle 1, 2, 3, 1, so the
            // interstitial loads on every third result.
            setSaveSettings();

            viewAdBanner();
            if (timesShow >= 3) {
                viewAdInterstitial();
            }

        } catch (Exception ex){
            // Any failure lands here, whether missing extras or unparsable text. The views keep
            // their layout text, and no ads are requested and no count is saved.
            Toast.makeText(this, "Error: Restart the application!", Toast.LENGTH_SHORT).show();
        }

    }

    // Save times show app
    public void setSaveSettings() {

        // The count persists across launches under the "timesshow" key. 1 is assumed when it has
        // never been stored.
        SharedPreferences sharedPreferences = getSharedPreferences("CYRAExampleDeveloper", MODE_PRIVATE);
        timesShow = sharedPreferences.getInt("timesshow", 1);

        if (timesShow >= 3) {
            timesShow = 1;
        } else {
            timesShow++;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("timesshow", timesShow);
        editor.apply();

    }

    // View ad banner
    private void viewAdBanner() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView2.loadAd(adRequest);

            adView2.setAdListener(new AdListener() {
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
        } catch (Exception ex) {
        }
    }

    // View Ad Interstitial
    private void viewAdInterstitial () {
        try {
            final InterstitialAd mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

            AdRequest adRequest = new AdRequest.Builder().build();

            mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded(){
                    // Shown as soon as it loads, whenever that happens.
                    mInterstitialAd.show();
                }
            });
            mInterstitialAd.loadAd(adRequest);
        } catch (Exception ex) {
        }
    }

    /**
     * Counts the text from 0 to num over two seconds. When circle is true, each value is also
     * passed to CircleAge.setProgress.
     */
    private void setDynamication(final TextView view, long num, final boolean circle) {
        // Counts in long, since the seconds of a long life pass the int range
        ValueAnimator animator = ValueAnimator.ofObject(new TypeEvaluator<Long>() {
            @Override
            public Long evaluate(float fraction, Long startValue, Long endValue) {
                return startValue + (long) (fraction * (double) (endValue - startValue));
            }
        }, 0L, num);
        animator.setDuration(2000);

        animator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (circle) {
                    circleAge.setProgress(((Long) animation.getAnimatedValue()).intValue());
                }
                view.setText(String.valueOf(animation.getAnimatedValue()));
            }
        } );
        animator.setRepeatCount( 0 );
        animator.start();
    }

}
