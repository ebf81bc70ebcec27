/*
 * Launches MainActivity through Host, then advances the app clock until one of these happens: the
 * player shows a playing or offline text, the player screen is absent, or 20 seconds pass. After
 * that it runs one more second. It then prints the entry name and text of each listed view that is
 * shown and not empty, draws the whole window into a bitmap and writes it as a PNG.
 */
package com.raldaro.telugufm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (see README): starts the app under Robolectric against the feed stand-in, lets
 * the default station play, prints what the player shows and writes target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        MainActivity activity = host.launch();
        // StationName is absent when the tabs were never built, so in that case the wait ends at
        // once.
        host.until(() -> activity.findViewById(R.id.StationName) == null
                || Fragment_Player.TextAnimation.getText().length() > 0
                || Fragment_Player.Offline.getText().length() > 0, 20_000);
        host.run(1000);

        for (int id : new int[] {R.id.message, R.id.StationName, R.id.BufferingText, R.id.TextAnimation,
                R.id.Offline, R.id.Sleeptext}) {
            TextView view = (TextView) activity.findViewById(id);
            if (view != null && view.isShown() && view.getText().length() > 0) {
                System.out.println(activity.getResources().getResourceEntryName(id) + ": " + view.getText());
            }
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (OutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/app-start.png");
        host.close();
    }
}
