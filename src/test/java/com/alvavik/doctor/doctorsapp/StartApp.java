/*
 * Runs as a Robolectric JUnit test so the app has an Android runtime without a device. It resolves
 * the manifest's launcher activity and drives it through setup. It then renders the window to a
 * PNG and prints every visible text view, walking the view tree depth-first.
 */
package com.alvavik.doctor.doctorsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvavik.doctor.doctorsapp.webservices.Medi360Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.Backend;

/**
 * The start command (not one of the tests): starts the back end's stand-in, points the app at it,
 * launches the app as Android does (the manifest's MAIN/LAUNCHER activity, with its Application),
 * saves target/screen.png and prints the texts on the screen.
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // A new Backend is started for this run and stopped at the end.
        Backend backend = Backend.start(0);
        // Both URLs are set before launch, so service calls built from these statics during
        // startup go to the started back end.
        Medi360Constants.LIVE_BASE_URL = backend.baseUrl();
        Medi360Constants.new_url = backend.rootUrl();
        System.out.println("Back end stand-in at " + backend.baseUrl());

        // setPackage limits the query to this app's own launcher entries; get(0) takes the first
        // match.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // The class is loaded by the name from the manifest. setup() takes it through create,
        // start, resume and visible, so the views are laid out before drawing.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // Runs work posted to the main looper during startup, such as results from background
        // calls that have already arrived.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // The qualifiers give a 360 by 640 dp screen at xxhdpi (3×), which is 1080 by 1920 pixels.
        // NATIVE graphics mode makes draw render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // For PNG the quality value is ignored, since the format is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + " saved to target/screen.png");
        printTexts(root);
        backend.stop();
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible. An empty field with a
        // hint prints the class name, a colon and then the hint in square brackets.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println("  " + text.getClass().getSimpleName() + ": " + text.getText() + (text.getHint() != null && text.getText().length() == 0 ? "[" + text.getHint() + "]" : ""));
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so lines come out in the tree's draw order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
