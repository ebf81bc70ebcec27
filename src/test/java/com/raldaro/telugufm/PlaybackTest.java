/*
 * Drives the running player from every control it has: the play button, the notification's
 * buttons, the volume button, the report link and the phone's call state. Each test launches with
 * the default Tone FM station and waits for it to play before acting. Results are read from the
 * `play` preference, on-screen text, the foreground notification and the service reference. The
 * `play` flag reads "yes" while playing and "no" once paused. The call test uses that flag to tell
 * a user's pause from a pause caused by a call.
 */
package com.raldaro.telugufm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;

public class PlaybackTest extends AppTest {

    @Test
    public void aStationBuffersThenPlaysWithTheOngoingNotification() throws Exception {
        host.launch();
        // This is read straight after launch, before `playing()` is called, so it sees the state
        // ahead of playback.
        assertEquals("Buffering Wait...", text(R.id.BufferingText));

        assertTrue(playing("Tone FM"));
        assertEquals("yes", prefs().getString("play", null));
        Notification notification = shadowOf(host.service.get()).getLastForegroundNotification();
        // `FLAG_ONGOING_EVENT` marks a notification the user cannot swipe away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Applying the `RemoteViews` inflates the notification's layout into a real view, so its
        // text can be read.
        View shade = notification.contentView.apply(host.app, new FrameLayout(host.app));
        assertEquals("Tone FM", ((TextView) shade.findViewById(R.id.notname)).getText().toString());
    }

    @Test
    public void aStationThatDoesNotAnswerIsShownOffline() throws Exception {
        // Written before launch, so the first station the app opens is one whose stream never
        // plays.
        prefs().edit().putString("NewStationName", "Gone FM")
                .putString("NewStationURL", "http://www.radio-feed.example/telugufm/streams/gone.mp3").apply();
        host.launch();

        // This waits 20 seconds, far longer than the 2-second checks elsewhere, because the
        // offline label can only appear once the stream attempt has failed.
        assertTrue(host.until(() -> "This Station OFFLINE".equals(text(R.id.Offline)), 20_000));
    }

    @Test
    public void thePlayButtonPausesAndResumes() throws Exception {
        host.launch();
        assertTrue(playing("Tone FM"));

        click(R.id.ButtonTestPlayPause);
        assertTrue(host.until(() -> "Paused".equals(text(R.id.TextAnimation)), 2_000));
        // A pause stores "no" and a resume stores "yes".
        assertEquals("no", prefs().getString("play", null));

        click(R.id.ButtonTestPlayPause);
        assertTrue(playing("Tone FM"));
        assertEquals("yes", prefs().getString("play", null));
    }

    @Test
    public void theNotificationButtonsControlThePlayerAndCloseTheApp() throws Exception {
        MainActivity activity = host.launch();
        assertTrue(playing("Tone FM"));

        // Only the stored flag shows this pause. The button's label is not checked.
        host.tapNotification(R.id.btnPlay);
        assertTrue(host.until(() -> "no".equals(prefs().getString("play", null)), 2_000));
        // Forward from station 0, Tone FM, reaches station 1, Silent Live. Rewind then returns to
        // station 0.
        host.tapNotification(R.id.Buttonforward);
        assertTrue(playing("Silent Live"));
        host.tapNotification(R.id.Buttonrewind);
        assertTrue(playing("Tone FM"));

        host.tapNotification(R.id.btnclose);
        // Lets 100 ms run, so the close can take effect before the service and activity are
        // checked.
        host.run(100);
        assertNull(host.service);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theVolumeButtonShowsTheBarThatSetsTheMusicVolume() throws Exception {
        host.launch();
        SeekBar bar = (SeekBar) host.main().findViewById(R.id.mainA_RL_SB_volume);

        click(R.id.ButtonVolume);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // A progress of 3 must set music volume index 3, so the bar maps one to one onto the
        // stream's volume steps.
        bar.setProgress(3);
        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        click(R.id.ButtonVolume);
        // A second tap hides the bar with `INVISIBLE` rather than `GONE`, so it keeps its place in
        // the layout.
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void reportOpensAnEmailWithTheStation() throws Exception {
        host.launch();
        host.main().findViewById(R.id.Reporttext).performClick();

        // The app starts a chooser, and the `mailto` intent travels inside it as `EXTRA_INTENT`.
        Intent chooser = shadowOf(host.app).getNextStartedActivity();
        Uri mail = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        assertEquals("mailto", mail.getScheme());
        // The URI is percent-encoded, so it is decoded before searching for the name and URL
        // joined by CRLF.
        assertTrue(Uri.decode(mail.toString()).contains(
                "Tone FM\r\nhttp://www.radio-feed.example/telugufm/streams/tone.wav"));
    }

    @Test
    public void aCallPausesTheStreamAndItsEndResumesItUnlessTheUserHadPaused() throws Exception {
        host.launch();
        assertTrue(playing("Tone FM"));
        TelephonyManager phone = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);

        // Ringing must clear the `play` flag, just as a user pause does.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(host.until(() -> "no".equals(prefs().getString("play", null)), 2_000));

        // Going idle after a call-made pause resumes the same station and sets the flag back to
        // "yes".
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(playing("Tone FM"));
        assertEquals("yes", prefs().getString("play", null));

        // An outgoing call starts off-hook, with no ringing.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(host.until(() -> "no".equals(prefs().getString("play", null)), 2_000));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(playing("Tone FM"));

        // Here the user pauses first, so the call that follows must not lead to a resume.
        click(R.id.ButtonTestPlayPause);
        assertTrue(host.until(() -> "no".equals(prefs().getString("play", null)), 2_000));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Gives a resume 2 seconds in which it could wrongly happen before checking that the flag
        // is still "no".
        host.run(2000);
        assertEquals("no", prefs().getString("play", null));
    }
}
