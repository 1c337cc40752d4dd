package com.telsavio.jawharafm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.telsavio.jawharafm.activity.MainActivity1;
import com.telsavio.jawharafm.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import stationsite.StationSite;

/**
 * The start (not a test: surefire runs it only when named, `mvn -B test -Dtest=Start`). It does the
 * host's part, as Android would on a phone: brings up the station-site stand-in, initializes WorkManager
 * as its content provider does, launches the launcher activity, runs its looper until Home shows, then
 * prints the toolbar title and the texts on screen and writes a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws Exception {
        StationSite.start();
        WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
        MainActivity1 activity = Robolectric.buildActivity(MainActivity1.class).setup().get();
        for (int i = 0; i < 100 && !homeShown(activity); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("Home did not show", homeShown(activity));

        System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static boolean homeShown(MainActivity1 activity) {
        Fragment body = activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
        return body instanceof HomeFragment && body.isResumed();
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
