/*
 * The start under Robolectric, the Android host here: the real MyApplication and AppActivity start, the game makes
 * its first calls through JniService as the native side would, and what the game received is printed.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alranix.service.JniService;
import com.norlanex.ludosaga.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        JniService.initSdk("GPay");
        JniService.applicationDidFinishLaunching();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        JniService.queryInventory();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.pause().stop();
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Channel " + JniService.queryChannelId() + ", version " + JniService.getVersionName() + ", network " + JniService.GetNetwork());
        System.out.println("The game received:");
        for (String call : ShadowPushJniService.received) {
            System.out.println("  " + call);
        }
    }
}
