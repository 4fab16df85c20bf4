/*
 * Static utilities used across screens: text trimming and tag building, wiring the keyboard Done
 * action to a button, HTML rendering, word-casing, a relative "time ago" label in Italian, runtime
 * permission checks and plain activity launches. The methods share no state and each can be called
 * on its own.
 */
package com.tcc.android.dimarzio.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.legacy.app.ActivityCompat;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Years;

public class CommonHelper {
    public static String GetText(EditText editText){
        // Trims leading and trailing whitespace; an empty field gives "".
        return editText.getText().toString().trim();
    }

    public static String TitleToTag(String title){
        // Lower-cases and swaps each space for a hyphen, e.g. "Serie A" becomes "serie-a".
        return title.toLowerCase().replace(" ", "-");
    }

    /**
     * Returning true consumes the Done action after clicking the button; any other action returns
     * false so the keyboard's default handling still runs.
     */
    public static void SetOnDone(EditText editText, Button button){
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    button.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    public static Spanned TextToHtml(String text){
        return Html.fromHtml(text);
    }

    public static void Crash(){
        Crash();
    }

    /**
     * Lower-cases the whole string, capitalizes the first letter of each piece and re-appends
     * regSplit after each; with regSplit " ", "HELLO world" gives "Hello World " and the final
     * trim removes the trailing space.
     */
    public static String ToPascalCase(String source, String regSplit){
        String toRet = "";
        String[] parts = source.toLowerCase().split(regSplit);
        for (String part : parts){
            toRet += part.substring(0, 1).toUpperCase() + part.substring(1, part.length()) + regSplit;
        }
        return toRet.trim();
    }

    /**
     * Measures from pubTime to now and returns the largest unit that applies, choosing singular or
     * plural Italian endings by count.
     */
    public static String GetEasyReadingTime(Date pubTime){
        DateTime start = new DateTime(pubTime.getTime());
        DateTime end = new DateTime(Calendar.getInstance().getTime());
        int diffDays = Days.daysBetween(start, end).getDays();
        String toRet = "";
        // Only two or more whole days switch to years, months or days; 30 hours gives diffDays 1
        // and falls to the hours branch, producing "30 ore".
        if(diffDays > 1){
            int diffYears = Years.yearsBetween(start, end).getYears();
            int diffMonths = Months.monthsBetween(start, end).getMonths();
            if (diffYears >= 1)
                toRet = diffYears + " ann" + ((diffYears != 1) ? "i" : "o");
            else if (diffMonths >= 1)
                toRet = diffMonths + " mes" + ((diffMonths != 1) ? "i" : "e");
            else
                toRet = diffDays + " giorn" + ((diffDays != 1) ? "i" : "o");
        }
        else {
            int diffHours = Hours.hoursBetween(start, end).getHours();
            if (diffHours >= 1)
                toRet = diffHours + " or" + ((diffHours == 1) ? "a" : "e");
            else {
                // Under a minute, including a pubTime in the future whose differences are
                // negative, yields "adesso".
                int diffMinutes = Minutes.minutesBetween(start, end).getMinutes();
                if (diffMinutes >= 1)
                    toRet = diffMinutes + " minut" + ((diffMinutes != 1) ? "i" : "o");
                else
                    toRet = "adesso";
            }
        }
        return toRet;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Below Android M, or with a null context or permission list, permissions are install-time
        // and the method reports true; an empty list also gives true.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                // Stops at the first permission not granted.
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void StartFreshActivity(Activity src, Class target){
        // Launches the target with a plain intent and no extra flags; the source activity stays on
        // the back stack.
        src.startActivity(new Intent(src, target));
    }

    public static void StartFreshActivity(Activity src, Intent target){
        src.startActivity(target);
    }
}
