/*
 * Points the app at a university server, builds the manifest's launcher activity, then reports
 * what its window shows. A stub server is started only when kelbil.vyz.url is unset, and the
 * property is written before the activity is built so the app sees the stub's address. The main
 * looper is pumped in short rounds so replies from background threads reach the screen. The decor
 * view is then walked for texts and drawn into a bitmap. The test stops the server only if it
 * started it.
 */
package ralravex.kelbil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.UniversityServer;

/**
 * Starts the app in its host: the manifest's launcher activity under Robolectric, against the server
 * replacement (started here from stubs/server/sample-data.json unless -Dkelbil.vyz.url is given).
 * Prints the texts on screen and saves target/launch-app.png. Not a test: run with -Dtest=LaunchApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        UniversityServer server = null;
        if (System.getProperty("kelbil.vyz.url") == null) {
            // Port 0 lets the stub bind any free port; port() reads back the one it got, so the
            // URL is built after start.
            server = UniversityServer.start("stubs/server/sample-data.json", 0);
            System.setProperty("kelbil.vyz.url", "http://127.0.0.1:" + server.port() + "/api/vyz");
        }
        System.out.println("kelbil.vyz.url = " + System.getProperty("kelbil.vyz.url"));
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent names the launcher class; asSubclass throws ClassCastException if that
        // class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        // idle() only runs tasks already queued, so the sleep gives other threads time to post
        // results: 40 rounds of 25 ms is about one second of waiting.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        System.out.println("Screen " + cls.getName() + ":");
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, so the view has to be measured first,
        // which setup().visible() did.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch-app.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/launch-app.png");
        // Only a server started in this method is stopped; a URL given from outside is left alone.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Depth-first walk; a view that is not VISIBLE is skipped with its whole subtree, because the
     * check comes before the recursion.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView is printed and not descended into; EditText and Button are TextViews, so
        // their labels and hints show up too.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  [" + text.getText() + "]" + (text.getHint() == null ? "" : " hint: " + text.getHint())
                    + (text.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
