/*
 * Plays one internet radio station in a foreground service and keeps the notification and the
 * player screen in step with it. onCreate reads the current station from the "FMRADIO" preferences
 * and builds an ExoPlayer over OkHttp, using an HLS source when the URL contains "m3u8" and a
 * progressive source otherwise. It then starts playback. A player listener mirrors buffering,
 * playing and paused states onto Fragment_Player's static views, the "play" preference and the
 * notification. EventBus handlers toggle play and pause or switch stations. A switch saves the new
 * station to preferences, then stops and restarts this service so that a fresh onCreate loads it.
 * A phone-state listener pauses playback during calls, and onDestroy releases everything onCreate
 * set up.
 */
package com.raldaro.telugufm.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RemoteViews;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.squareup.picasso.Picasso;
import com.raldaro.telugufm.Fragment_Player;
import com.raldaro.telugufm.PlayPause_Bus;
import com.raldaro.telugufm.R;
import com.raldaro.telugufm.Utils.RoundedImageView;
import com.raldaro.telugufm.fmstations.FmRadio_Model;
import com.raldaro.telugufm.fmstations.Fragment_RadioStations;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicService extends Service {

    private static final String TAG = "MyService";
    /**
     * This preferences file is shared with HelperActivity and holds the current station (name,
     * URL, image), its list index "position" and the "play" state string.
     */
    public static final String MY_PREFS_NAME = "FMRADIO";

    /**
     * Parsed from NewStationURL in onCreate. It is the only stream this instance ever plays,
     * because a station change restarts the service.
     */
    private Uri streamUri;
    private NotificationManager mNotificationManager;
    private SimpleExoPlayer player;
    private LoopingMediaSource loopingSource;
    private boolean playerNeedsPrepare;
    /**
     * Loaded once in onCreate from preferences. The name also feeds the notification text and the
     * "Now Playing" label.
     */
    private String NewStationName, NewStationURL, NewStationImage;
    /**
     * Spins the player screen's logo while playing and is cancelled on pause.
     */
    RotateAnimation anim;
    OkHttpClient okHttpClient;
    PhoneStateListener phoneStateListener;
    /**
     * Set only when a call paused playback that was running, so a player the user had paused stays
     * paused after the call ends.
     */
    private boolean pausedForCall;
    /**
     * Index picked by the last rewind or forward, saved as "position" before the restart.
     */
    private int finalposition;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        SharedPreferences prefs = this.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        NewStationName = prefs.getString("NewStationName", null);
        NewStationURL = prefs.getString("NewStationURL", null);
        NewStationImage = prefs.getString("NewStationImage", null);
        Log.e("NewStationName", NewStationName);
        Log.e("NewStationURL", NewStationURL);

        // Registration makes the @Subscribe handlers below live. onDestroy unregisters it, so a
        // stopped instance gets no more events after a station change.
        EventBus.getDefault().register(this);

        // Rotates a full 360 degrees about the view's centre (0.5 of its own width and height),
        // linearly, forever, taking 4800 ms per turn.
        anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(4800);


        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // onCreate parses NewStationURL here and checks it with contains below, so it expects the
        // station fields to be in preferences before the service starts.
        streamUri = Uri.parse(NewStationURL);

        // HLS streams get longer connect and read timeouts
        if (NewStationURL.contains("m3u8")) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(25, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(25, TimeUnit.SECONDS)
                    .build();

        } else {
            // Other streams use 10 seconds for the connect, write and read timeouts.
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();

        }
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // DefaultDataSourceFactory sends network URIs through the OkHttp factory and handles local
        // schemes itself. The shared bandwidth meter lets adaptive track selection see measured
        // throughput.
        DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(this, bandwidthMeter,
                        new OkHttpDataSourceFactory(okHttpClient, Util.getUserAgent(this, "exoplayertamilexample"), bandwidthMeter));
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector(trackSelectionFactory)).build();


        // The same substring test as the timeout choice. Any URL with "m3u8" anywhere, for example
        // a query string ending "list.m3u8?id=1", gets the HLS source.
        if (NewStationURL.contains("m3u8")) {

            MediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(streamUri);
            player.prepare(mediaSource);
        } else {
            MediaSource audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(streamUri);
            player.prepare(audioSource);
        }

        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.v(TAG, "Listener-onLoadingChanged...");
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                Log.v(TAG, "Listener-onPlayerStateChanged...");

                // Only BUFFERING and READY update the UI. Idle and ended states fall through to
                // default and change nothing.
                switch (playbackState) {
                    case Player.STATE_BUFFERING:


                        if (Fragment_Player.ButtonTestPlayPause != null) {
                            Fragment_Player.ButtonTestPlayPause.setImageResource(R.drawable.pause);
                        }
                        if (Fragment_Player.BufferBar != null) {
                            Fragment_Player.BufferBar.setVisibility(View.VISIBLE);
                        }
                        if (Fragment_Player.BufferingText != null) {
                            Fragment_Player.BufferingText.setText("Buffering Wait...");
                        }
                        if (Fragment_Player.TextAnimation != null) {
                            Fragment_Player.TextAnimation.setText("");
                        }
                        // The "play" preference records the last state seen here: "buffer", "yes"
                        // or "no".
                        SharedPreferences.Editor editor1 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                        editor1.putString("play", "buffer");
                        editor1.apply();

                        break;
                    case Player.STATE_READY:
                        // READY fires both when playback starts and when playWhenReady turns false
                        // on a loaded stream, so this flag decides between the playing and paused
                        // presentation.
                        if (playWhenReady) {
                            //this is the main state of the player
                            playUpdateNotification();

                            if (Fragment_Player.ButtonTestPlayPause != null) {
                                Fragment_Player.ButtonTestPlayPause.setImageResource(R.drawable.pause);
                            }
                            if (Fragment_Player.BufferBar != null) {
                                Fragment_Player.BufferBar.setVisibility(View.INVISIBLE);

                            }
                            if (Fragment_Player.BufferingText != null) {
                                Fragment_Player.BufferingText.setText("");
                            }
                            if (Fragment_Player.TextAnimation != null) {
                                Fragment_Player.TextAnimation.setVisibility(View.VISIBLE);
                                Fragment_Player.TextAnimation.setText("Now Playing : " + NewStationName);
                            }
                            if (Fragment_Player.logo != null) {
                                Fragment_Player.logo.startAnimation(anim);
                            }
                            SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                            editor.putString("play", "yes");
                            editor.apply();

                        } else {
                            SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                            editor.putString("play", "no");
                            editor.apply();
                            // The paused notification also goes through startForeground, so the
                            // service stays in the foreground while paused.
                            pauseUpdateNotification();

                            if (Fragment_Player.ButtonTestPlayPause != null) {
                                Fragment_Player.ButtonTestPlayPause.setImageResource(R.drawable.play);
                            }
                            if (Fragment_Player.TextAnimation != null) {
                                Fragment_Player.TextAnimation.setVisibility(View.GONE);

                                Fragment_Player.TextAnimation.setText("Paused");
                            }

                            // cancel stops the logo's spin and reset returns the animation to its
                            // start, so the next play begins from 0 degrees.
                            anim.cancel();
                            anim.reset();
                        }

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {


                // An error only changes the views. The "play" preference and the notification keep
                // their last state.
                if (Fragment_Player.Offline != null) {
                    Fragment_Player.Offline.setText("This Station OFFLINE");
                }

                if (Fragment_Player.BufferBar != null) {
                    Fragment_Player.BufferBar.setVisibility(View.GONE);
                }
                if (Fragment_Player.BufferingText != null) {
                    Fragment_Player.BufferingText.setText("");
                    Fragment_Player.BufferingText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onSeekProcessed() {

            }

        });
        // Playback begins as soon as the source reaches READY. That first READY with playWhenReady
        // true posts the notification through startForeground.
        player.setPlayWhenReady(true);

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Ringing or a call in progress pauses playback; returning to idle resumes it only
                // if a call paused it.
                if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    //Incoming or outgoing call: Pause music
                    if (player != null) {
                        if (player.getPlayWhenReady()) {
                            player.setPlayWhenReady(false);
                            // Only a running player is paused here. With pausedForCall still
                            // false, the IDLE branch will not start a player the user had paused.
                            pausedForCall = true;
                        }
                    }
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    //Not in call: Play music
                    if (player != null && pausedForCall) {
                        pausedForCall = false;
                        // Resuming seeks to position 0 before playing, the same as the play paths
                        // in onNotificationPlayPause and onPlayPause.
                        player.seekTo(0);
                        player.setPlayWhenReady(true);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // The listener stays registered until onDestroy passes it again with LISTEN_NONE.
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

    }


    /**
     * Builds the notification for the playing state, with a pause icon on btnPlay. startForeground
     * uses a fixed ID, so each call replaces the same notification rather than adding one.
     */
    public void playUpdateNotification() {
        String notifyMsg = NewStationName;
        // The same ID is used in pauseUpdateNotification, in Picasso's notification update and in
        // onDestroy's cancel, so all of them address one notification.
        int NOTIFICATION_ID = 548853;

        long when = System.currentTimeMillis();
        // The builder only yields an empty Notification. The time, ticker, icon, custom layout and
        // flags are then set directly on its fields.
        Notification notification = new Notification.Builder(this).getNotification();
        notification.when = when;
        notification.tickerText = notifyMsg;
        notification.icon = R.drawable.ic_play_circle_outline_white_18dp;


        RemoteViews notificationLayout = new RemoteViews(getPackageName(), R.layout.notificationlayout);

        notificationLayout.setTextViewText(R.id.notname, NewStationName);

        notificationLayout.setInt(R.id.btnPlay, "setBackgroundResource", R.drawable.ic_note_pause);
        // Picasso loads the station image asynchronously into the notification with this ID, so
        // the image may appear after the text. onDestroy cancels the loads by their tag.
        Picasso.with(this)
                .load(NewStationImage)
                .transform(new RoundedImageView())
                .tag(this)
                .into(notificationLayout, R.id.notimage, NOTIFICATION_ID, notification);
        // The click intents have to be attached before the layout is set as contentView, so the
        // posted notification carries them.
        setListeners(notificationLayout);
        notification.contentView = notificationLayout;
        // An ongoing notification cannot be swiped away by the user. It leaves only when onDestroy
        // cancels it or the service stops being foreground.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        startForeground(NOTIFICATION_ID, notification);

    }

    /**
     * Mirrors playUpdateNotification except that btnPlay shows the play icon. It is called from
     * the listener's paused branch and from onNotificationPlayPause.
     */
    public void pauseUpdateNotification() {
        String notifyMsg = NewStationName;
        int NOTIFICATION_ID = 548853;

        long when = System.currentTimeMillis();
        Notification notification = new Notification.Builder(this).getNotification();
        notification.when = when;
        notification.tickerText = notifyMsg;
        notification.icon = R.drawable.ic_play_circle_outline_white_18dp;


        RemoteViews notificationLayout = new RemoteViews(getPackageName(), R.layout.notificationlayout);

        notificationLayout.setTextViewText(R.id.notname, NewStationName);

        notificationLayout.setInt(R.id.btnPlay, "setBackgroundResource", R.drawable.ic_note_play);
        Picasso.with(this)
                .load(NewStationImage)
                .transform(new RoundedImageView())
                .tag(this)
                .into(notificationLayout, R.id.notimage, NOTIFICATION_ID, notification);
        setListeners(notificationLayout);
        notification.contentView = notificationLayout;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        startForeground(NOTIFICATION_ID, notification);


    }


    /**
     * Every tappable view of the notification layout starts HelperActivity with a "DO" extra equal
     * to that view's id name, and HelperActivity dispatches on it.
     */
    public void setListeners(RemoteViews view) {

        Intent intent1 = new Intent(this, HelperActivity.class);
        intent1.putExtra("DO", "notimage");
        // Each PendingIntent gets its own request code, from 0 to 6. The intents differ only in
        // extras, which intent matching ignores, so a shared code would return one PendingIntent
        // carrying the first extras for every button.
        PendingIntent pendingSwitchIntent1 = PendingIntent.getActivity(this, 0, intent1, 0);
        view.setOnClickPendingIntent(R.id.notimage, pendingSwitchIntent1);


        Intent intent2 = new Intent(this, HelperActivity.class);
        intent2.putExtra("DO", "notname");
        PendingIntent pendingSwitchIntent2 = PendingIntent.getActivity(this, 1, intent2, 0);
        view.setOnClickPendingIntent(R.id.notname, pendingSwitchIntent2);

        Intent intent3 = new Intent(this, HelperActivity.class);
        intent3.putExtra("DO", "notsubname");
        PendingIntent pendingSwitchIntent3 = PendingIntent.getActivity(this, 2, intent3, 0);
        view.setOnClickPendingIntent(R.id.notsubname, pendingSwitchIntent3);

        Intent intent4 = new Intent(this, HelperActivity.class);
        intent4.putExtra("DO", "btnPlay");
        PendingIntent pendingSwitchIntent4 = PendingIntent.getActivity(this, 3, intent4, 0);
        view.setOnClickPendingIntent(R.id.btnPlay, pendingSwitchIntent4);

        Intent intent5 = new Intent(this, HelperActivity.class);
        intent5.putExtra("DO", "btnclose");
        PendingIntent pendingSwitchIntent5 = PendingIntent.getActivity(this, 4, intent5, 0);
        view.setOnClickPendingIntent(R.id.btnclose, pendingSwitchIntent5);

        Intent intent6 = new Intent(this, HelperActivity.class);
        intent6.putExtra("DO", "Buttonrewind");
        PendingIntent pendingSwitchIntent6 = PendingIntent.getActivity(this, 5, intent6, 0);
        view.setOnClickPendingIntent(R.id.Buttonrewind, pendingSwitchIntent6);

        Intent intent7 = new Intent(this, HelperActivity.class);
        intent7.putExtra("DO", "Buttonforward");
        PendingIntent pendingSwitchIntent7 = PendingIntent.getActivity(this, 6, intent7, 0);
        view.setOnClickPendingIntent(R.id.Buttonforward, pendingSwitchIntent7);


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationPlayPause(NotificationPlayer_Bus event) {
        // This toggles and redraws the notification at once. The player listener may redraw it
        // again when the READY state reports the change.
        if (player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
            pauseUpdateNotification();
        } else {
            player.seekTo(0);
            player.setPlayWhenReady(true);
            playUpdateNotification();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayPause(PlayPause_Bus event) {
        if (player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
        } else {
            player.seekTo(0);
            player.setPlayWhenReady(true);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewind(RewindNotification_Bus event) {

        SharedPreferences prefs = this.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        int position = prefs.getInt("position", 0); //0 is the default value.

        // The wrap uses the adapter's item count, while the station itself is read from latestlist
        // by index.
        int ListSize = Fragment_RadioStations.adapter.getItemCount();

        // Example: with 5 stations, position 3 gives 2. Position 0 gives -1, which wraps to 4.
        int positionNew = position - 1;

        // Wrap around to the last station when rewinding past the first
        if (positionNew != -1) {
            finalposition = positionNew;


        } else {
            finalposition = ListSize - 1;

        }

        FmRadio_Model fm = Fragment_RadioStations.latestlist.get(finalposition);

        String Newstationname = fm.getName();
        String NewstationURL = fm.getUrl();
        String NewstationImage = fm.getImage();


        // Stopping this instance runs its onDestroy, which releases the player, unregisters from
        // EventBus and cancels the notification. startService below creates a fresh instance whose
        // onCreate loads the station saved in between.
        Intent stopstation = new Intent(this, MusicService.class);
        stopService(stopstation);


        // apply updates the in-memory preferences at once, so the new instance's onCreate reads
        // these values even if the disk write has not finished.
        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.putString("NewStationName", Newstationname);
        editor.putString("NewStationURL", NewstationURL);
        editor.putString("NewStationImage", NewstationImage);
        editor.putInt("position", finalposition);
        editor.apply();

        // The player fragment's static views are null while it is not showing.
        if (Fragment_Player.StationName != null) {
            Fragment_Player.StationName.setText(Newstationname);
        }
        if (Fragment_Player.logo != null) {
            Picasso.with(this)
                    .load(NewstationImage)
                    .transform(new RoundedImageView())
                    .into(Fragment_Player.logo);
        }


        // The restart must come after the preference writes above, or onCreate would reload the
        // previous station.
        Intent startstation = new Intent(this, MusicService.class);
        startService(startstation);


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForward(ForwardNotification_Bus event) {

        SharedPreferences prefs = this.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        int position = prefs.getInt("position", 0); //0 is the default value.

        int ListSize = Fragment_RadioStations.adapter.getItemCount();

        // Example: with 5 stations, position 2 gives 3. Position 4 gives 5, which is not below 5
        // and wraps to 0.
        int positionNew = position + 1;

        // Wrap around to the first station after the last one
        if (positionNew < ListSize) {
            finalposition = positionNew;


        } else {
            finalposition = 0;


        }


        // Stops playback and restarts with this station, the same as onRewind from here on.
        FmRadio_Model fm = Fragment_RadioStations.latestlist.get(finalposition);

        String Newstationname = fm.getName();
        String NewstationURL = fm.getUrl();
        String NewstationImage = fm.getImage();

        Log.e("radiodev", Newstationname);

        // As in onRewind, this instance is torn down and startService below builds a new one from
        // the preferences written next.
        Intent stopstation = new Intent(this, MusicService.class);
        stopService(stopstation);

        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.putString("NewStationName", Newstationname);
        editor.putString("NewStationURL", NewstationURL);
        editor.putString("NewStationImage", NewstationImage);
        editor.putInt("position", finalposition);
        editor.apply();


        if (Fragment_Player.StationName != null) {
            Fragment_Player.StationName.setText(Newstationname);
        }
        // Updates the logo right away instead of waiting for the restarted service to reach READY.
        if (Fragment_Player.logo != null) {
            Picasso.with(this)
                    .load(NewstationImage)
                    .transform(new RoundedImageView())
                    .into(Fragment_Player.logo);
        }


        Intent startstation = new Intent(this, MusicService.class);
        startService(startstation);


    }


    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");

        // stop then release frees the player's decoders and network connections. Setting it to
        // null keeps the call listener from touching a released player.
        if (player != null) {
            //Stop and release the player
            player.stop();
            player.release();
            player = null;
        }
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if(mgr != null) {
            // LISTEN_NONE removes the call listener, so a destroyed instance cannot react to later
            // calls.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        EventBus.getDefault().unregister(this);

        // A station image still loading would otherwise post the notification again.
        Picasso.with(this).cancelTag(this);
        // The ID matches the one used with startForeground in both notification builders.
        mNotificationManager.cancel(548853);

    }


}
