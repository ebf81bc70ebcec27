/*
 * Turns taps on the playback notification into app actions. Each PendingIntent built by
 * MusicService.setListeners starts this activity with a "DO" extra naming the tapped view. Taps on
 * the image or the station text open MainActivity. Play, close, rewind and forward become EventBus
 * events or a service stop for MusicService. Apart from "reboot", every action finishes the
 * activity straight away, and it never sets a layout.
 */
package com.raldaro.telugufm.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.raldaro.telugufm.MainActivity;

import org.greenrobot.eventbus.EventBus;

public class HelperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        SharedPreferences prefs = getSharedPreferences(MusicService.MY_PREFS_NAME, Context.MODE_PRIVATE);
        // This is the station index MusicService stores. Only the rewind and forward branches use
        // it, passing it as text, although MusicService's handlers read "position" from
        // preferences again themselves.
        int position = prefs.getInt("position", 0); //0 is the default value.


        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The value comes from the matching PendingIntent in MusicService.setListeners and equals
        // the tapped view's id name, for example "btnPlay" or "Buttonforward".
        String act = (String) extras.get("DO");
        if (act.equals("notimage")) {
            Intent i = new Intent(this, MainActivity.class);
            // SINGLE_TOP reuses MainActivity if it is already on top of its task instead of
            // stacking another copy.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        } else if (act.equals("notname")) {
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        } else if (act.equals("notsubname")) {
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);

        } else if (act.equals("btnPlay")) {

            // MusicService.onNotificationPlayPause receives this, toggles playback and redraws the
            // notification with the matching button icon.
            EventBus.getDefault().post(new NotificationPlayer_Bus(Activity.RESULT_OK, "done!!"));

        } else if (act.equals("btnclose")) {
            // Stopping the service makes its onDestroy release the player and cancel the
            // notification. Exit_Bus is posted afterwards for any subscribers.
            stopService(new Intent(this, MusicService.class));
            EventBus.getDefault().post(new Exit_Bus(Activity.RESULT_OK, "done!!"));


        } else if (act.equals("Buttonrewind")) {
            // MusicService.onRewind moves to the previous station by stopping and restarting
            // itself with the new station saved in preferences.
            EventBus.getDefault().post(new RewindNotification_Bus(Activity.RESULT_OK, String.valueOf(position)));
        } else if (act.equals("Buttonforward")) {
            EventBus.getDefault().post(new ForwardNotification_Bus(Activity.RESULT_OK, String.valueOf(position)));
        }

        // Every action except "reboot" finishes at once, so a notification tap leaves no screen
        // behind.
        if (!act.equals("reboot")) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
