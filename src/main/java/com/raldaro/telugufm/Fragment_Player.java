/*
 * Player screen for the station saved in the FMRADIO preferences. onCreateView reads the station's
 * name, URL, image and position, starts MusicService and wires its controls; play/pause, rewind,
 * forward and favourite-added are posted as EventBus events instead of calling the service
 * directly. It also runs the sleep timer: a saved option index in MY_SHARED_PREF is mapped to a
 * duration in milliseconds, and sleeptime() starts or cancels a CountDownTimer whose finish stops
 * the service and calls finish on MainActivity.fa. A receiver registered in onResume runs that
 * mapping again whenever SLEEP_TIME_CHANGED is broadcast. The favourite button looks up
 * PHONE_CONTACTS by station name and inserts a row if none matches.
 */
package com.raldaro.telugufm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.raldaro.telugufm.Favourites.SqlHandler;
import com.raldaro.telugufm.Utils.CustomScrollView;
import com.raldaro.telugufm.Utils.RoundedImageView;
import com.raldaro.telugufm.service.ForwardNotification_Bus;
import com.raldaro.telugufm.service.MusicService;
import com.raldaro.telugufm.service.RewindNotification_Bus;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class Fragment_Player extends Fragment {

    public static final String MY_PREFS_NAME = "FMRADIO";
    private static final String TAG = MainActivity.class.getSimpleName();
    public static final String SLEEP_TIME_CHANGED = "com.tamilradio.tamilfm.SLEEP_TIME_CHANGED";
    /**
     * These static widget fields are replaced by every onCreateView, so they always point at the
     * views of the most recently created player screen.
     */
    public static TextView StationName;
    private String NewStationName;
    public static ImageButton ButtonTestPlayPause;
    public static ImageButton Buttonrewind;
    public static ImageButton Buttonforward;
    private ImageButton ButtonFavorite;
    private ImageButton ButtonVolume;
    public static ImageView logo;
    public static TextView BufferingText;
    public static TextView TextAnimation;
    public static TextView Offline;
    private TextView Reporttext;
    private TextView Sleeptext;

    public static ProgressBar BufferBar;
    private AudioManager mAudioManager;
    private SeekBar mVolumeSeekBar;

    SqlHandler sqlHandler;
    /**
     * Key of the chosen sleep option index inside the MY_SHARED_PREF file, which is separate from
     * FMRADIO.
     */
    final String KEY_SAVED_RADIO_BUTTON_INDEX = "SAVED_RADIO_BUTTON_INDEX";

    private String NewStationURL;
    private String NewStationImage;
    /**
     * Read from preferences with 0 as the default and sent as text with the rewind and forward
     * events.
     */
    private int NewPosition;
    private Sleeptimeupdate sleeptimeupdate;
    /**
     * Decimal milliseconds; 86400000 (24 hours) means off, and sleeptime() starts a countdown only
     * for smaller values.
     */
    private String sleepingtime = "86400000";
    CoordinatorLayout coordinatorLayout;
    /**
     * At most one countdown is kept here; sleeptime() cancels any old one before it starts a new
     * one.
     */
    CountDownTimer waitTimer;

    CustomScrollView myScrollView;

    public Fragment_Player() {
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        // For example, It's FM becomes It''s FM; null is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_player, container, false);

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template")
                .build();
        mAdView.loadAd(adRequest);

        mVolumeSeekBar = (SeekBar) rootView.findViewById(R.id.mainA_RL_SB_volume);

        ButtonVolume = (ImageButton) rootView.findViewById(R.id.ButtonVolume);

        BufferBar = (ProgressBar) rootView.findViewById(R.id.Buffer);
        BufferingText = (TextView) rootView.findViewById(R.id.BufferingText);
        TextAnimation = (TextView) rootView.findViewById(R.id.TextAnimation);
        Offline = (TextView) rootView.findViewById(R.id.Offline);
        Reporttext = (TextView) rootView.findViewById(R.id.Reporttext);
        logo = (ImageView) rootView.findViewById(R.id.logo);
        Sleeptext = (TextView) rootView.findViewById(R.id.Sleeptext);
        ButtonFavorite = (ImageButton) rootView.findViewById(R.id.ButtonFavorite);

        StationName = (TextView) rootView.findViewById(R.id.StationName);
        ButtonTestPlayPause = (ImageButton) rootView.findViewById(R.id.ButtonTestPlayPause);
        Buttonrewind = (ImageButton) rootView.findViewById(R.id.Buttonrewind);
        Buttonforward = (ImageButton) rootView.findViewById(R.id.Buttonforward);

        ButtonTestPlayPause.setEnabled(true);

        // The values are written by FavouritesFragment when a station is tapped; if a key was
        // never set, the string is null.
        SharedPreferences prefs = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        NewStationName = prefs.getString("NewStationName", null);
        NewStationURL = prefs.getString("NewStationURL", null);
        NewStationImage = prefs.getString("NewStationImage", null);
        NewPosition = prefs.getInt("position", 0);

        myScrollView = (CustomScrollView)rootView.findViewById(R.id.myScroll);
        myScrollView.setEnableScrolling(true);

        // Picasso loads the image in the background and rounds it with the RoundedImageView
        // transform before putting it into logo.
        Picasso.with(getActivity()).load(NewStationImage).transform(new RoundedImageView())
                .into(logo);
        StationName.setText(NewStationName);

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Lobster-Regular.ttf");
        StationName.setTypeface(typeface);

        // Calling startService on a service that is already running only delivers another start
        // request to it; it does not create a second instance.
        getActivity().startService(new Intent(getActivity(), MusicService.class));
        sleeptimeupdate = new Sleeptimeupdate();

        // Only the even indexes 0 to 10 are recognised, for example 4 gives 30 × 60 × 1000 =
        // 1800000 ms. Any other index leaves both the label and sleepingtime unchanged.
        int pref = getActivity().getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE)
                .getInt(KEY_SAVED_RADIO_BUTTON_INDEX, 0);
        if (pref == 0) {
            Sleeptext.setText("Sleep: OFF");
            sleepingtime = "86400000";
        } else if (pref == 2) {
            Sleeptext.setText("Sleep: 15 M");
            sleepingtime = "900000";
        } else if (pref == 4) {
            Sleeptext.setText("Sleep: 30 M");
            sleepingtime = "1800000";
        } else if (pref == 6) {
            Sleeptext.setText("Sleep: 45 M");
            sleepingtime = "2700000";
        } else if (pref == 8) {
            Sleeptext.setText("Sleep: 1 H");
            sleepingtime = "3600000";
        } else if (pref == 10) {
            Sleeptext.setText("Sleep: 2 H");
            sleepingtime = "7200000";
        }
        // Must run after sleepingtime is set above, because it reads that value to decide whether
        // to start a countdown.
        sleeptime();
        // A TextView's marquee scrolls only while the view is selected.
        TextAnimation.setSelected(true);
        TextAnimation.setVisibility(View.INVISIBLE);
        mVolumeSeekBar.setVisibility(View.INVISIBLE);

        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The bar's range equals the music stream's maximum, so a progress value is used directly
        // as the volume index.
        mVolumeSeekBar.setMax(maxVolume);
        mVolumeSeekBar.setProgress(currentVolume);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Moves the text from one screen width to the right across to one width to the left, over
        // 10 seconds, with even speed and no end.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                metrics.widthPixels, -1 * metrics.widthPixels,
                0, 0);
        translateAnimation.setDuration(10000);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setRepeatCount(Animation.INFINITE);
        TextAnimation.startAnimation(translateAnimation);

        ButtonTestPlayPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EventBus.getDefault().post(new PlayPause_Bus(Activity.RESULT_OK, "done!!"));

            }
        });

        Buttonrewind.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The saved position travels as text, for example position 3 is sent as "3".
                EventBus.getDefault().post(new RewindNotification_Bus(Activity.RESULT_OK, String.valueOf(NewPosition)));
            }
        });
        Buttonforward.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EventBus.getDefault().post(new ForwardNotification_Bus(Activity.RESULT_OK, String.valueOf(NewPosition)));

            }
        });

        mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mAudioManager != null) {
                    // Flags 0 changes the volume without showing the system volume panel.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            progress,
                            0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ButtonVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolling of the custom scroll view is turned off while the volume bar is shown
                // and turned on again when it is hidden.
                if (mVolumeSeekBar.getVisibility() == View.VISIBLE) {
                    mVolumeSeekBar.setVisibility(View.INVISIBLE);
                    myScrollView.setEnableScrolling(true);
                } else {
                    mVolumeSeekBar.setVisibility(View.VISIBLE);
                    myScrollView.setEnableScrolling(false);
                }
            }
        });

        Reporttext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Email = new Intent(Intent.ACTION_SENDTO);
                // Each part is passed through Uri.encode, so spaces, line breaks or & in the
                // station name or URL cannot break the mailto subject or body.
                Email.setData(Uri.parse("mailto:" + Uri.encode("report@radio-feed.example") +
                        "?subject=" +
                        Uri.encode("Image Report") + "&body=" +
                        Uri.encode(NewStationName + "\r\n" + NewStationURL + "\r\n")));
                startActivity(Intent.createChooser(Email, "Send mail..."));
            }
        });

        Sleeptext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                SleepDialog sleepDialog = new SleepDialog();
                sleepDialog.show(fm, "Sample Fragment");
            }
        });

        ButtonFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler runs only after onCreateView has returned, by which time sqlHandler
                // has been assigned further down.
                String selectquery = "SELECT * FROM PHONE_CONTACTS WHERE name ='" + escapeSql(NewStationName) + "'";
                Cursor cursor = sqlHandler.selectQuery(selectquery);
                // Favourites are matched by station name, so a name already in the table is not
                // inserted again.
                if (cursor.getCount() > 0) {
                    Snackbar.make(coordinatorLayout, getResources().getString(R.string.already_favr),
                            Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(coordinatorLayout, getResources().getString(R.string.add_favr),
                            Snackbar.LENGTH_LONG).show();
                    // The icon switches to the filled drawable right away, without a new query.
                    ButtonFavorite.setImageResource(R.drawable.favorite2);
                    String query = "INSERT INTO PHONE_CONTACTS(name,url,image) values ('" + escapeSql(NewStationName) + "','" + escapeSql(NewStationURL) + "','" + escapeSql(NewStationImage) + "')";
                    sqlHandler.executeQuery(query);
                    // A FavouritesFragment that is currently resumed reloads its grid when it
                    // receives this event.
                    EventBus.getDefault().post(new Favorites_Bus(Activity.RESULT_OK, "done!!"));
                }
                cursor.close();
            }
        });

        sqlHandler = new SqlHandler(getActivity());

        // Sets the starting icon from the same lookup by name that the favourite button uses.
        String selectquery = "SELECT * FROM PHONE_CONTACTS WHERE name ='" + escapeSql(NewStationName) + "'";
        Cursor cursor = sqlHandler.selectQuery(selectquery);
        if (cursor.getCount() > 0) {
            ButtonFavorite.setImageResource(R.drawable.favorite2);
        } else {
            ButtonFavorite.setImageResource(R.drawable.favorite);
        }
        cursor.close();
        return rootView;
    }

    /**
     * Chooses between starting a countdown and turning the timer off; for example "900000" starts
     * a 15-minute countdown, while "86400000" cancels any timer and shows OFF in white.
     */
    public void sleeptime() {
        if (Integer.valueOf(sleepingtime) < 86400000) {
            // The old timer is cancelled first so that two countdowns never run at once, and
            // neither can fire onFinish on its own.
            if (waitTimer != null) {
                waitTimer.cancel();
                waitTimer = null;
            }

            reverseTimer(Integer.valueOf(sleepingtime), Sleeptext);
        } else {
            if (waitTimer != null) {
                waitTimer.cancel();
                waitTimer = null;
            }
            Sleeptext.setText("Sleep: OFF");
            Sleeptext.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        }
    }

    /**
     * Counts down from millis, ticking once a second. For example, 900000 starts at about 15 min,
     * 0 sec.
     */
    public void reverseTimer(int millis, final TextView tv) {
        // Shown in red while a countdown is running; sleeptime() sets it back to white when the
        // timer is turned off.
        tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        waitTimer = new CountDownTimer(millis, 1000) {
            public void onTick(long millisUntilFinished) {
                // For example, 125000 ms gives 2 minutes, and 125 − 120 = 5 seconds, so the text
                // reads "2 min, 5 sec".
                tv.setText(String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                ));
            }

            public void onFinish() {
                // When the countdown ends, playback is stopped and MainActivity.fa is finished
                // before the label is set to done!.
                getActivity().stopService(new Intent(getActivity(), MusicService.class));
                MainActivity.fa.finish();
                tv.setText("done!");
            }

        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SLEEP_TIME_CHANGED);
        // Registered on the application context, so onDestroy must unregister it through that same
        // context.
        getActivity().getApplicationContext().registerReceiver(sleeptimeupdate, intentFilter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next player screen starts its own countdown.
        if (waitTimer != null) {
            waitTimer.cancel();
        }
        try {
            // unregisterReceiver throws if the receiver is not currently registered; the empty
            // catch absorbs that.
            getActivity().getApplicationContext().unregisterReceiver(sleeptimeupdate);
        } catch (Exception e) {
        }
    }

    /**
     * Repeats the option-to-duration mapping from onCreateView when the sleep setting changes,
     * then restarts the countdown from the full chosen length.
     */
    private class Sleeptimeupdate extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only SLEEP_TIME_CHANGED is added to the filter, so this check matches every intent
            // that can reach this receiver.
            if (intent.getAction().equals(SLEEP_TIME_CHANGED)) {

                int pref = getActivity().getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE)
                        .getInt(KEY_SAVED_RADIO_BUTTON_INDEX, 0);
                if (pref == 0) {
                    Sleeptext.setText("Sleep: OFF");
                    sleepingtime = "86400000";
                } else if (pref == 2) {
                    Sleeptext.setText("Sleep: 15 M");
                    sleepingtime = "900000";
                } else if (pref == 4) {
                    Sleeptext.setText("Sleep: 30 M");
                    sleepingtime = "1800000";
                } else if (pref == 6) {
                    Sleeptext.setText("Sleep: 45 M");
                    sleepingtime = "2700000";
                } else if (pref == 8) {
                    Sleeptext.setText("Sleep: 1 H");
                    sleepingtime = "3600000";
                } else if (pref == 10) {
                    Sleeptext.setText("Sleep: 2 H");
                    sleepingtime = "7200000";
                }
                // Restarts the countdown from the full new duration; sleeptime() cancels the
                // running timer first.
                sleeptime();

            }
        }
    }
}
