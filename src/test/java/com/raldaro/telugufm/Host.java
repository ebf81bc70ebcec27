/*
 * Each step sleeps briefly in real time, advances the main looper by 50 ms of app time, and then
 * plays the system's part in a fixed order. It starts queued activities, destroys the service on
 * stop requests, creates the service or passes it start requests, and destroys finishing
 * activities. run and until are built from such steps.
 */
package com.raldaro.telugufm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldaro.telugufm.service.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import feedserver.FeedServer;

/**
 * Plays Android's part for the tests and the start command: it starts the feed stand-in and points
 * the JVM's http at it, registers an MP3 decoder with the device, runs the main looper while the
 * player's and the network's threads work, and carries out the services and activities that the
 * app starts and stops.
 */
public class Host {

    public final FeedServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null while MusicService is not running; step creates and destroys it.
     */
    public ServiceController<MusicService> service;
    /**
     * Controllers of activities not yet destroyed, oldest first.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    public Host() throws IOException {
        server = FeedServer.start();
        // OkHttp and URLConnection send plain http through this proxy, so the local FeedServer
        // answers every http feed address.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Frames come when the clock reaches them, so the player's endless animations don't run
        // the clock ahead.
        ShadowChoreographer.setPaused(true);
        // Declares an audio/mpeg decoder at 48 kHz mono, so looking up an MP3 decoder finds one.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("host.mp3.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat("audio/mpeg", 48000, 1)).build())
                .build());
        ShadowMediaCodec.addDecoder("host.mp3.decoder", new ShadowMediaCodec.CodecConfig(8192, 8192,
                (in, out) -> {
                    // Each input buffer is consumed whole and answered with 2304 zero bytes of
                    // output.
                    in.position(in.limit());
                    out.put(new byte[2304]);
                }));
    }

    /** Starts the app as its launcher does; waits until the player's service runs or it shows an error. */
    public MainActivity launch() throws Exception {
        start(new Intent(app, MainActivity.class));
        // Allows ten seconds of app time but does not check the result, so a caller sees a failed
        // start only by the app's state.
        until(() -> service != null || ((TextView) main()
                .findViewById(R.id.message)).getText().toString().equals(app.getString(R.string.feed_error)), 10_000);
        return main();
    }

    /** The newest MainActivity, the one the user sees. */
    public MainActivity main() {
        // Each MainActivity sets fa in onCreate, so after a station switch this is the restarted
        // instance.
        return (MainActivity) MainActivity.fa;
    }

    /** Runs for the given time on the app's clock. */
    public void run(long millis) throws InterruptedException {
        // Steps are 50 ms each: run(1000) makes 20 steps, and a time shorter than a step still
        // makes one.
        for (long t = 0; t < millis; t += 50) {
            step();
        }
    }

    /** Runs until the condition holds, for at most the given time on the app's clock. */
    public boolean until(Callable<Boolean> condition, long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            // The condition is checked before each step and once more when time runs out, so
            // until(c, 20_000) tests it up to 401 times.
            if (condition.call()) {
                return true;
            }
            step();
        }
        return condition.call();
    }

    /** Clicks a view of the service's ongoing notification, as the user does in the shade. */
    public void tapNotification(int viewId) throws InterruptedException {
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The inflated RemoteViews send the same pending intents on click as the notification in
        // the shade.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        view.findViewById(viewId).performClick();
        step();
    }

    /** Ends what is running, since EventBus and the app's statics outlive a test. */
    public void close() {
        if (service != null) {
            service.destroy();
        }
        for (ActivityController<? extends Activity> controller : activities) {
            // Activities still listed are ended even when they are not finishing, which also
            // removes their EventBus registrations.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private void step() throws InterruptedException {
        // The real sleep gives OkHttp and the player's threads time to work between looper steps.
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ShadowApplication system = shadowOf(app);
        // A new screen is drawn before the restarted service's stream gets ready, as on a device.
        Intent intent;
        // Only intents that name a component are started. The loop stops at the first one without
        // a component and leaves it queued.
        while ((intent = system.peekNextStartedActivity()) != null && intent.getComponent() != null) {
            start(system.getNextStartedActivity());
        }
        // The app always stops MusicService before it starts it again.
        while (system.getNextStoppedService() != null) {
            // Every queued stop is drained, but the single controller is destroyed only once.
            if (service != null) {
                service.destroy();
                service = null;
            }
        }
        while ((intent = system.getNextStartedService()) != null) {
            if (service == null) {
                // A controller is created only when no service runs. Later start intents reach the
                // same instance as new start commands.
                service = Robolectric.buildService(MusicService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            // The list is copied above, so finished controllers can be removed during the loop.
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                activities.remove(controller);
            }
        }
    }

    private void start(Intent intent) {
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activities.add(Robolectric.buildActivity(type, intent).setup());
            // Idles for one frame delay so the new activity draws its first frame while frames are
            // paused.
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
