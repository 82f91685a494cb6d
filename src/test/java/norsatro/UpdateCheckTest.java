/*
 * Checks both of Common's update checks against a local HTTP server started from cloud_server.py.
 * The server serves the current_version file written into a temp folder.
 */
package norsatro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import norsatro.frames.SwingTestSupport;

/** The start's update checks, pointed by licence_server at the stand-in, learn the current version it holds and its link. */
class UpdateCheckTest {

    @TempDir
    Path data;

    @Test
    void newerVersionOnTheUpdateServerIsSeen() throws Exception {
        // The first line is the version and the second the download link, which
        // checkForNewVersions reads into lastVersion and cachedString.
        Files.writeString(data.resolve("current_version"), "9.9.9\nhttp://127.0.0.1/descarcare\n");
        int port = SwingTestSupport.freePort();
        Process server = SwingTestSupport.standIn("stubs/cloud-server/cloud_server.py", port, data.toString());
        // The earlier licence_server value is put back in finally, or removed if there was none,
        // so other tests see the usual address.
        String before = Common.properties.getProperty("licence_server");
        try {
            Common.properties.setProperty("licence_server", "http://127.0.0.1:" + port + "/");
            Common.checkForNewVersions(null);
            assertEquals("9.9.9", Common.lastVersion.getVersion());
            assertEquals("http://127.0.0.1/descarcare", Common.cachedString);
            // the network client's check: Main browses the link it keeps
            Common.cachedString = "";
            Common.checkLastClientVersion();
            assertEquals("http://127.0.0.1/descarcare", Common.cachedString);
        } finally {
            if (before == null) {
                Common.properties.remove("licence_server");
            } else {
                Common.properties.setProperty("licence_server", before);
            }
            server.destroy();
        }
    }
}
