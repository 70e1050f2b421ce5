/*
 * Launches the app through SplashScreen with a launcher intent, then follows each screen it opens.
 * For every screen it prints the class and title and saves a drawing of the window as a numbered
 * PNG. The loop stops when no new screen appears within ten seconds.
 */
package org.lanvobex.kasirpintar;

import static org.lanvobex.kasirpintar.AppHarness.app;
import static org.lanvobex.kasirpintar.AppHarness.backend;
import static org.lanvobex.kasirpintar.AppHarness.start;
import static org.lanvobex.kasirpintar.AppHarness.waitForNext;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the app as Android would, on the stand-in backend, follows every
 * screen the app opens, prints each one's class and title and saves a picture of it to target/screens/.
 * Run with: mvn -B test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void run() throws IOException {
        System.out.println("Stand-in backend: " + backend().url());
        File dir = new File("target/screens");
        dir.mkdirs();
        // MAIN with the LAUNCHER category is the intent a home screen sends, so SplashScreen
        // starts as it would from a tap.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), SplashScreen.class);
        Activity screen = start(SplashScreen.class, launcher);
        for (int n = 1; screen != null; n++) {
            System.out.println("Screen " + n + ": " + screen.getClass().getName() + " \"" + screen.getTitle() + "\"");
            // n numbers the files in the order the screens appeared, for example
            // "1-SplashScreen.png".
            save(screen, new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png"));
            try {
                screen = waitForNext(10000);
            } catch (AssertionError waitedLongEnough) {
                screen = null;
            }
        }
        System.out.println("The app waits for its user; pictures are in " + dir.getAbsolutePath());
    }

    private static void save(Activity screen, File file) throws IOException {
        View root = screen.getWindow().getDecorView();
        // createBitmap rejects a width or height of zero, so the decor view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
