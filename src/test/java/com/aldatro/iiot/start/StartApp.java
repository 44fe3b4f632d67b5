/*
 * Starts the app as the launcher would and saves a picture of its first screen. It finds the
 * launch activity from the package's launch intent, builds it with Robolectric, then measures,
 * lays out and draws the window's root view into a screen-sized bitmap. The bitmap is written as a
 * PNG and the path is printed.
 */
package com.aldatro.iiot.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command, not a test: launches the app the way the device's launcher does and saves its
 * first screen as target/start.png.
 * mvn -B -o -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // GraphicsMode NATIVE on the class gives real drawing; without it the saved bitmap would
        // not show the rendered screen.
        Application app = RuntimeEnvironment.getApplication();
        // every device has an Android id
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");

        // The launch intent names the activity declared for the launcher, so the start screen
        // isn't hard-coded here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the named class isn't an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the launch intent lets the activity see the same intent a real launch would give
        // it.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View screen = activity.getWindow().getDecorView();
        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        // Measuring with EXACTLY at the display size makes the root view fill the whole screen,
        // whatever its own layout params ask for.
        screen.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, display.widthPixels, display.heightPixels);
        // ARGB_8888 keeps 8 bits per channel, including alpha, so the PNG shows the colours as
        // drawn.
        Bitmap bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));

        // The relative path resolves against the working directory; opening it fails if the target
        // folder is missing there.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen: " + launcher.getSimpleName() + " -> " + png.getAbsolutePath());
    }
}
