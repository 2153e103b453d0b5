/*
 * Static helpers used across the screens. The only shared state is waitingDialog, which
 * showWaitingDialog sets and closeDialog dismisses and clears, so one dialog at a time is tracked.
 */
package com.galvenix.dealalerts.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.regex.Pattern;

/** Helpers shared by the screens: colours, texts, the one waiting dialog, toasts and input. */
public class Global
{
    private static ProgressDialog waitingDialog;

    /**
     * Largest unit first, with a month counted as 30 days and a year as 365, so getTimeAgo picks
     * the first unit that fits at least once.
     */
    private static final long[] UNIT_SECONDS = {365L * 24 * 3600, 30L * 24 * 3600, 24 * 3600, 3600, 60};
    private static final String[] UNIT_NAMES = {"year", "month", "day", "hour", "minute"};

    public static int getColor(Context context, int colorId)
    {
        return ContextCompat.getColor(context, colorId);
    }

    /** "BUY now" becomes "Buy Now". */
    public static String toTitleCase(String text)
    {
        StringBuilder builder = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray())
        {
            builder.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            // Only whitespace starts a new word, so "e-MAIL" becomes "E-mail".
            wordStart = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    /** Unix seconds to "just now", "5 minutes ago", "1 day ago" ... */
    public static String getTimeAgo(long time)
    {
        // The input is in seconds, so the current time is divided down to match. For example,
        // 90,000 seconds ago gives 0 years and 0 months, then 1 day, so the result is "1 day ago".
        // A future time makes every count negative and falls through to "just now", as does
        // anything under 60 seconds.
        long seconds = System.currentTimeMillis() / 1000 - time;
        for (int i = 0; i < UNIT_SECONDS.length; i++)
        {
            long count = seconds / UNIT_SECONDS[i];
            if (count > 0)
                return count + " " + UNIT_NAMES[i] + (count > 1 ? "s" : "") + " ago";
        }
        return "just now";
    }

    public static void showWaitingDialog(Context context)
    {
        waitingDialog = new ProgressDialog(context);
        waitingDialog.setMessage("Please wait...");
        waitingDialog.setCancelable(false);
        waitingDialog.show();
    }

    public static boolean isWaitingDialogVisible()
    {
        return waitingDialog != null && waitingDialog.isShowing();
    }

    public static void closeDialog()
    {
        if (isWaitingDialogVisible())
            waitingDialog.dismiss();
        // Cleared even if the dialog was already gone, so isWaitingDialogVisible reports false
        // afterwards.
        waitingDialog = null;
    }

    public static void showToast(String message, Context context)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hideKeyboard(Activity activity)
    {
        View view = activity.getCurrentFocus();
        if (view != null)
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isTextValid(String text, String regex)
    {
        // matches needs the whole text to fit the pattern, not just a part of it.
        return Pattern.compile(regex).matcher(text).matches();
    }
}
