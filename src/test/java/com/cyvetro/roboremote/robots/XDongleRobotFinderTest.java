/*
 * Robolectric tests for XDongleRobotFinder, which treats a plugged headset as its dongle. After a
 * plug, the finder lists six robots, one of each robot class; after an unplug, it lists none. Each
 * test swaps a new finder into the instance holder and plugs or unplugs by broadcasting
 * ACTION_HEADSET_PLUG and idling the main looper. It then reads robot lists either directly or
 * through an update listener that queues each list for awaitFound. Robots listed while plugged
 * still answer connect after an unplug, but with an error message in place of success.
 */
package com.cyvetro.roboremote.robots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class XDongleRobotFinderTest {
    private XDongleRobotFinder finder;
    /**
     * Unbounded queue fed by the update listener; each entry is a copy of the list the finder
     * passed.
     */
    private final BlockingQueue<List<IRobot>> found = new LinkedBlockingQueue<List<IRobot>>();

    @Before
    public void setUp() throws Exception {
        // The finder registers its receiver on the first application it meets and lives as long
        // as the process; Robolectric makes a new application per test, so each test gets its own.
        Constructor<XDongleRobotFinder> constructor = XDongleRobotFinder.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        finder = constructor.newInstance();
        // With the holder set, getInstance returns this test's finder.
        XDongleRobotFinder.XDongleRobotFinderInstanceHolder.instance = finder;
    }

    private void plug(int state) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        // Delivers the broadcast now, so the finder's receiver has run before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Listeners are told on a background thread; skips stale answers until one of this size. */
    private List<IRobot> awaitFound(int size) throws InterruptedException {
        while (true) {
            // Waits up to 5 s per list; a null means nothing came in time, and the test fails.
            List<IRobot> robots = found.poll(5, TimeUnit.SECONDS);
            assertNotNull("no robot list of size " + size, robots);
            // For example, the empty list from the first unplug is skipped while waiting for six.
            if (robots.size() == size) {
                return robots;
            }
        }
    }

    private List<IRobot> findNow() {
        List<IRobot> robots = new ArrayList<IRobot>();
        // The list is read as soon as findAllRobots returns.
        finder.findAllRobots(robots::addAll);
        return robots;
    }

    private List<String> connectResults(List<IRobot> robots) {
        // One entry per robot, in the order the connect listeners answer.
        final List<String> results = new ArrayList<String>();
        for (IRobot robot : robots) {
            robot.connect(new IRobot.ConnectListener() {
                @Override
                public void onConnect() { results.add("connected"); }

                @Override
                public void onError(String message) { results.add(message); }
            });
        }
        return results;
    }

    @Test
    public void headsetPlugReportsTheSixRobotsAndUnplugNone() throws Exception {
        XDongleRobotFinder.getInstance().startScan();
        // Added after startScan and before the plugs, so each plug change triggers a fresh
        // findAllRobots.
        finder.addUpdateRobotsListener(() -> finder.findAllRobots(robots -> found.add(new ArrayList<IRobot>(robots))));
        // Unplug first, then plug, so the six robots come from a plug made in this test.
        plug(0);
        plug(1);

        List<IRobot> robots = awaitFound(6);
        HashSet<Class<?>> classes = new HashSet<Class<?>>();
        for (IRobot robot : robots) {
            classes.add(robot.getClass());
        }
        assertEquals(new HashSet<Class<?>>(Arrays.<Class<?>>asList(XRobosapien.class, XRoboraptor.class,
                XRoboRover.class, XRoboQuad.class, XTriBot.class, XRoboMe.class)), classes);
        assertEquals(Arrays.asList("connected", "connected", "connected", "connected", "connected",
                "connected"), connectResults(robots));

        plug(0);
        // After the unplug, an empty list must eventually arrive.
        awaitFound(0);
    }

    @Test
    public void withoutDongleNothingIsFoundAndConnectReportsAnError() {
        plug(1);
        List<IRobot> robots = findNow();
        // The robots were taken while plugged; after this unplug each one reports Dongle not
        // connected.
        plug(0);

        assertEquals(0, findNow().size());
        assertEquals(Arrays.asList("Dongle not connected", "Dongle not connected", "Dongle not connected",
                "Dongle not connected", "Dongle not connected", "Dongle not connected"), connectResults(robots));
    }
}
