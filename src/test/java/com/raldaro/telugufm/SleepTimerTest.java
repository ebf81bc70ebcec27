/*
 * Tests the sleep timer chosen from its dialog. They check the countdown text, that stopping the
 * main looper's clock at 15 minutes ends both the service and the activity, and that "off" cancels
 * the countdown. The timer text is read after 100 ms of running, so the matches allow for seconds
 * already elapsed.
 */
package com.raldaro.telugufm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.RadioGroup;

import org.junit.Test;

import java.time.Duration;

public class SleepTimerTest extends AppTest {

    /**
     * Taps the sleep label to open the dialog, finds it by its fragment tag and clicks the radio
     * child at `choice`.
     */
    private void choose(int choice) throws InterruptedException {
        click(R.id.Sleeptext);
        DialogFragment dialog = (DialogFragment) host.main().getSupportFragmentManager().findFragmentByTag("Sample Fragment");
        ((RadioGroup) dialog.getView()).getChildAt(choice).performClick();
        host.run(100);
    }

    @Test
    public void fifteenMinutesCountsDownThenStopsTheStreamAndTheApp() throws Exception {
        MainActivity activity = host.launch();

        choose(1);
        assertEquals(2, host.app.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE)
                .getInt("SAVED_RADIO_BUTTON_INDEX", -1));
        // `5\d` accepts readings such as "14 min, 58 sec", a few seconds after the 15-minute
        // start.
        assertTrue(text(R.id.Sleeptext).matches("14 min, 5\\d sec"));

        // Advances the main looper's clock by 15 minutes, running every callback the countdown
        // posted in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        host.run(100);
        assertNull(host.service);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCountdownEndsOnceAfterAStationIsPickedFromTheList() throws Exception {
        host.launch();
        choose(1);
        // The station is picked after the timer starts, yet the one countdown must still close the
        // app once.
        pickStation(1);
        assertTrue(playing("Silent Live"));
        MainActivity activity = host.main();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        host.run(100);
        assertNull(host.service);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offShowsSleepOffAndCancelsTheCountdown() throws Exception {
        host.launch();
        choose(2);
        assertTrue(text(R.id.Sleeptext).matches("29 min, 5\\d sec"));

        choose(0);
        // Lets 2 seconds run, so a cancelled countdown has time to overwrite the label if it still
        // ticked.
        host.run(2000);
        assertEquals("Sleep: OFF", text(R.id.Sleeptext));
    }
}
