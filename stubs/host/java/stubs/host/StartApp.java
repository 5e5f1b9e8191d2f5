/*
 * The start command: runs the app from its launcher activity (SplashActivity) in Robolectric, its
 * host here, against the stand-in server, and prints what the screen shows after every step.
 * Commands are read from standard input, one per line:
 *   tap <id or text>      type <field id> <text>      back      sync      screen      quit
 *   scroll <id or text>   (scrolls the lists down, then up, until it shows)
 *   drag <row text> <places>   (long-presses a list row and drags it this many places, up when negative)
 *   swipe <row text>      (swipes a list row away to the left)
 *   touch <id> <x> <y> ...   (touches a view at x, y in percent of its size; more points draw a stroke)
 *   press <description>   (an icon button, by what a screen reader says)
 *   menu <title>          (a toolbar action or overflow item)
 *   enter <field id>      (the keyboard's action key, e.g. search)
 *   wait <seconds>        (lets time pass)
 *   open <url>            (a link from another app, e.g. a deep link)
 */
package stubs.host;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        AppHost host = AppHost.start();
        AppDriver driver = new AppDriver(host);
        // The phone (a common 360 x 640 dp screen) has another app that takes shared pictures, and
        // a video and audio player.
        host.installApp(new Intent(Intent.ACTION_SEND).setType("image/*"), "com.example.notes.ShareActivity");
        host.installApp(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("https:"), "video/*"), "com.example.player.PlayerActivity");
        host.installApp(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("https:"), "audio/*"), "com.example.player.PlayerActivity");
        System.out.println("Stand-in server: " + host.server.url());
        driver.launch();
        System.out.print(driver.screen());

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        System.out.print("> ");
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 3);
            int sent = driver.sentOut().size();
            try {
                switch (words[0]) {
                    case "tap":
                        // An id taps that view (or the button it is in); a text taps the row that
                        // holds it, or a link in a web page, as a finger does.
                        String target = line.trim().substring(4).trim();
                        if (driver.find(target) != null) {
                            driver.tapRow(target, null);
                        } else {
                            driver.tapRow(target);
                        }
                        break;
                    case "type":
                        driver.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "scroll":
                        driver.scrollTo(line.trim().substring(7).trim());
                        break;
                    case "drag":
                        // The row with this text, dragged this many places (up when negative).
                        String row = line.trim().substring(5).trim();
                        driver.dragRow(row.substring(0, row.lastIndexOf(' ')).trim(),
                                Integer.parseInt(row.substring(row.lastIndexOf(' ') + 1)));
                        break;
                    case "swipe":
                        driver.swipeRow(line.trim().substring(6).trim());
                        break;
                    case "touch":
                        String[] at = line.trim().split("\\s+");
                        float[] points = new float[at.length - 2];
                        for (int i = 0; i < points.length; i++) {
                            points[i] = Float.parseFloat(at[i + 2]);
                        }
                        driver.touch(at[1], points);
                        break;
                    case "wait":
                        driver.pass(Long.parseLong(words[1]));
                        break;
                    case "open":
                        driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(words[1])));
                        break;
                    case "press":
                        driver.tapDescribed(line.trim().substring(6).trim());
                        break;
                    case "menu":
                        driver.menu(line.trim().substring(5).trim());
                        break;
                    case "enter":
                        driver.enter(words[1]);
                        break;
                    case "back":
                        driver.back();
                        break;
                    case "sync":
                        host.runSync(null);
                        driver.settle();
                        break;
                    case "quit":
                        host.stop();
                        return;
                    default:
                        break;
                }
            } catch (RuntimeException e) {
                System.out.println(e);
                e.printStackTrace(System.out);
            }
            // What the app sent to another app (a share, a mail, a link) would open that app.
            for (Intent intent : driver.sentOut().subList(sent, driver.sentOut().size())) {
                System.out.println("[sent to another app: " + describe(intent) + "]");
            }
            System.out.print(driver.screen());
            System.out.print("> ");
        }
        host.stop();
    }

    /** An intent's action, whole link, type, target and text extras (and a chooser's intent inside). */
    private static String describe(Intent intent) {
        StringBuilder sb = new StringBuilder(String.valueOf(intent.getAction()));
        sb.append(intent.getDataString() == null ? "" : " " + intent.getDataString())
                .append(intent.getType() == null ? "" : " " + intent.getType())
                .append(intent.getComponent() == null ? "" : " to " + intent.getComponent().flattenToShortString());
        for (String key : intent.getExtras() == null ? new java.util.TreeSet<String>() : new java.util.TreeSet<>(intent.getExtras().keySet())) {
            Object value = intent.getExtras().get(key);
            if (value instanceof CharSequence || value instanceof String[]) {
                sb.append(", ").append(key).append(": ")
                        .append(value instanceof String[] ? java.util.Arrays.toString((String[]) value) : value);
            } else if (value instanceof Intent) {
                sb.append(", ").append(key).append(": {").append(describe((Intent) value)).append('}');
            }
        }
        return sb.toString();
    }
}
