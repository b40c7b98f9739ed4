package cn.lorvaria.daydefenseassist;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start under Robolectric (README): launches the launcher activity and prints what its
 * screen shows. Its name keeps it out of the plain test run.
 */
public class LaunchApp extends AppTestSupport {

    @Test
    public void launch() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("=== " + home.getClass().getSimpleName() + " ===\n" + screen(home));
    }
}
