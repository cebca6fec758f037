/*
 * Base of the community screen tests that start MainMidlet at the hub (ScreenProbe.startAtHub): back to the hub
 * after each test; after the class, nothing escaped a thread and the MIDlet is stopped.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static unnamed.ScreenProbe.h;

import org.junit.After;
import org.junit.AfterClass;

abstract class HubTest {
    @After
    public void back() {
        ScreenProbe.backToHub();
    }

    @AfterClass
    public static void tearDown() {
        assertTrue("uncaught: " + h.uncaught, h.uncaught.isEmpty());
        h.stop();
    }
}
