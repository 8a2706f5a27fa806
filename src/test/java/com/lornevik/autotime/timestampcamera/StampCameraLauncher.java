/*
 * Drives the app's start under Robolectric with native graphics and renders the resulting screen
 * to a file. The host's setup runs first, then the splash is created, the main looper is advanced
 * past its delay, and the activity it started is rebuilt from the captured intent, idled again and
 * drawn into a bitmap.
 */
package com.lornevik.autotime.timestampcamera;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lornevik.autotime.timestampcamera.stamp.photostamp.activities.StampCamera_SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start under Robolectric: the host's part, the splash, its 2 s, then the camera screen
 * it opens, saved as a PNG whose path is printed. Run it with: mvn -q test -Dtest=StampCameraLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StampCameraLauncher {

    @Test
    public void start() throws Exception {
        StampCameraHost.setUp();
        StampCamera_SplashActivity splash = Robolectric.buildActivity(StampCamera_SplashActivity.class).setup().get();
        // Three seconds of looper time covers the splash's two-second delay, so its posted start
        // of the next screen has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The intent names only the component, so the class is loaded by name to build the
        // activity.
        Class<?> screen = Class.forName(next.getComponent().getClassName());
        View root = Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), next).setup().get()
                .getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The decor view's size comes from the layout pass during setup; a zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(png);
    }
}
