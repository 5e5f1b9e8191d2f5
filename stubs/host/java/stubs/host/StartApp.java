/*
 * The start command: runs the app from its launcher activity (SplashActivity) in Robolectric, its
 * host here, against the stand-in server, and prints what the screen shows after every step.
 * Commands are read from standard input, one per line:
 *   tap <id or text>      type <field id> <text>      back      sync      screen      quit
 */
package stubs.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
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
        System.out.println("Stand-in server: " + host.server.url());
        driver.launch();
        System.out.print(driver.screen());

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        System.out.print("> ");
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "tap":
                        // An id taps that view; a text taps the row that holds it, as a finger does.
                        String target = line.trim().substring(4).trim();
                        if (driver.find(target) != null) {
                            driver.tap(target);
                        } else {
                            driver.tapRow(target);
                        }
                        break;
                    case "type":
                        driver.type(words[1], words.length > 2 ? words[2] : "");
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
            System.out.print(driver.screen());
            System.out.print("> ");
        }
        host.stop();
    }
}
