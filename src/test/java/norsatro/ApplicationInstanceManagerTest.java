/*
 * Checks that ApplicationInstanceManager lets one instance register per folder and tells the
 * registered one when another tries.
 */
package norsatro;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ApplicationInstanceManagerTest {

    @Test
    void aDouaPornireAnuntaPrimaInstanta() throws Exception {
        final CountDownLatch anuntat = new CountDownLatch(1);
        ApplicationInstanceManager.setApplicationInstanceListener(new ApplicationInstanceManager.ApplicationInstanceListener() {
            public void newInstanceCreated() {
                anuntat.countDown();
            }
        });
        // The first registration succeeds; a second one in the same folder fails and must fire the
        // listener within 5 seconds, seen through the latch.
        assertTrue(ApplicationInstanceManager.registerInstance());
        assertFalse(ApplicationInstanceManager.registerInstance());
        assertTrue(anuntat.await(5, TimeUnit.SECONDS));
        // a second install (the network client) in another folder starts on its own
        assertTrue(ApplicationInstanceManager.registerInstance(new File("client-retea")));
        assertFalse(ApplicationInstanceManager.registerInstance(new File("client-retea")));
    }
}
