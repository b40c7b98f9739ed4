package cn.lorvaria.daydefenseassist;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import articleapi.ArticleApi;
import cn.lorvaria.daydefenseassist.data.NewsRaiders;

/**
 * Runs the app under Robolectric against the article API stand-in (stubs/articleapi), started
 * in-process unless the system property zhushouapi.host already points at one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    private static HttpServer api;

    @BeforeClass
    public static void startApi() throws IOException {
        if (System.getProperty("zhushouapi.host") == null) {
            api = ArticleApi.start(0, Path.of("stubs/articleapi/articles.tsv"));
            System.setProperty("zhushouapi.host", "http://127.0.0.1:" + api.getAddress().getPort());
        }
    }

    @AfterClass
    public static void stopApi() {
        if (api != null) {
            api.stop(0);
            api = null;
            System.clearProperty("zhushouapi.host");
        }
    }

    @After
    public void stopQueue() {
        MainApplication.queue.stop();
    }

    /** Runs the main looper until done holds, failing after 10 s. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity that from started next, once it has started one. */
    static Intent nextStarted(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the page that intent names, as far as resumed. */
    static ActivityController<? extends Activity> open(Intent intent) {
        try {
            Class<?> page = Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(page.asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the home menu's tile and opens the page it starts. */
    static ActivityController<? extends Activity> openTile(int tile) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(tile).performClick();
        return open(nextStarted(home));
    }

    /** Waits until view is shown, and gives it. */
    static <T extends View> T shown(View root, int id) {
        T view = root.findViewById(id);
        waitFor(view::isShown);
        return view;
    }

    /** The titles a list's grid holds. */
    static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            titles.add(((NewsRaiders) grid.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    /** The texts the screen shows, a line each. */
    static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
