/*
 * Runs the Start class through JUnit from a plain main method, so the app starts under Robolectric
 * and its view tree is printed, depth first.
 */
package tele.cine.tv;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app under Robolectric, its host here, as Android's launcher starts it, and prints
 * what the screen holds. Run by README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWebView.class)
public class Start {

    public static void main(String[] args) {
        // An exit status of 1 tells the shell that the run failed, for example because the
        // activity could not start.
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        MainActivity activity = App.start();
        System.out.println(activity.getTitle() + " started; the screen holds:");
        print(App.screen(activity), "  ");
        System.out.println("The web view loaded " + shadowOf(App.webView(activity)).getLastLoadedUrl());
    }

    /**
     * Prints one line per view with its class, its size in pixels and whether it holds focus, then
     * prints each child two spaces deeper. A leaf view prints a single line.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight()
                + (view.hasFocus() ? ", with the key focus" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
