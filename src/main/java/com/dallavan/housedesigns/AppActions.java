/*
 * Groups the screen helpers the activities share: opening a link, sharing the app, a dialog asking
 * the user to rate the app, and a centred custom toast. It keeps the Context passed in at
 * construction, and openUrl, showRateDialog and showToast cast it to Activity, so callers pass an
 * Activity. Only the latest toast is kept, so a new message cancels one still on screen.
 */
package com.dallavan.housedesigns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavan.homedesigns.R;

public class AppActions {

    /**
     * The toast last shown, kept so the next showToast can cancel it.
     */
    Toast toast;
    Context context;

    public AppActions(Context context) {
        this.context = context;
    }

    // open url
    public void openUrl(String url) {
        // After starting the viewer the calling activity is finished, so going back from the
        // browser does not return to it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        context.startActivity(browserIntent);
        ((Activity) context).finish();
    }

    /*---------------------------------
     * share app
     ---------------------------------*/
    public void shareApp() {
        // The store link is appended to the shared text so the person receiving it can install the
        // app.
        String shareBody = "Very good application, It's good home design ideas for you. \n" + AppConstants.appStoreUrl;
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, AppConstants.appName);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        // The chooser makes the system ask which app to share with each time, titled with the app
        // name.
        context.startActivity(Intent.createChooser(sharingIntent, AppConstants.appName));
    }

    /*---------------------------------
     * Rate this Application
     ---------------------------------*/
    @SuppressLint("InlinedApi")
    public void showRateDialog() {
        // ask whether to close the app or rate it
        AlertDialog.Builder rateDialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        rateDialog.setTitle(AppConstants.appName);
        rateDialog.setIcon(R.drawable.titleicon);
        String rateMessage = "Please rate 5 stars if you love this app.\n" +
                " \n" +
                "1. Click [Yes] in this dialog\n" +
                " 2. Scroll down and click 5 stars \n" +
                " 3.Leave us review \n\n" +
                " Thanks you for support!";
        rateDialog.setMessage(rateMessage);
        // Both buttons finish the activity: No just closes it, while Yes opens the store page
        // first.
        rateDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //closeApp
                ((Activity) context).finish();
                dialog.dismiss();
            }
        });
        rateDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(AppConstants.appStoreUrl));
                context.startActivity(browserIntent);
                //closeApp
                ((Activity) context).finish();
                dialog.dismiss();
            }
        });
        rateDialog.create().show();
    }

    /*---------------------------------
     * Show Toast
     ---------------------------------*/
    @SuppressLint("InflateParams")
    public void showToast(String message) {
        // Any exception, such as a context that is not an Activity, is swallowed, so a failed
        // toast shows nothing and never reaches the caller.
        try {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // Inflated with no parent because the toast, not a view group, holds the layout.
            View layout = inflater.inflate(R.layout.toat, null);
            TextView txtToast = layout.findViewById(R.id.txtToast);
            // A toast still on screen is cancelled so messages do not queue up behind it.
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = new Toast(context);
            // Set generated view into toast.
            toast.setView(layout);
            txtToast.setText(message);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception ignored) {

        }
    }
}
