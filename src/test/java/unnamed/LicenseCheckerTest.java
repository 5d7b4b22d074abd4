/*
 * Tests that LicenseChecker returns 5 with no stored licence, and still does after login and
 * fetchLicense are refused by a local server that answers every request with code 403. The Phone
 * harness and the server are shared by all tests in the class.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import harness.Phone;
import licence.LicenseServer;

public class LicenseCheckerTest {
    private static LicenseServer server;

    @BeforeClass
    public static void startPhoneAndServer() throws Exception {
        Phone.start(null, null);
        // Port 0 lets the system pick a free port, which url() reports.
        server = new LicenseServer(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void refusesWithoutStoredLicence() {
        assertEquals(5, new LicenseChecker().check());
    }

    @Test
    public void staysRefusedAfterAskingTheServer() {
        LicenseChecker checker = new LicenseChecker();
        assertEquals(403, checker.login(server.url() + "?user=phone"));
        assertEquals("no licence for this client", checker.errorMessage);
        assertEquals(403, checker.fetchLicense(server.url()));
        // Uses at least two because the request counter is shared across tests.
        assertTrue(server.requests >= 2);
        assertEquals(5, checker.check());
        // A fresh checker also gives 5, so the refusals stored no licence.
        assertEquals(5, new LicenseChecker().check());
    }
}
