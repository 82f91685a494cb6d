/*
 * browse picks the mail action for mailto URIs and the browse action for everything else, and open
 * uses the open action on a file. When Desktop or the needed action is unsupported, both fall back
 * to systemOpen. systemOpen runs open on macOS, runs xdg-open on other Unix-like systems and
 * throws IOException everywhere else.
 */
package norsatro.utils;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;

import norsatro.SBConstants;

/**
 * Opens web pages, mail links and files with the system's programs (java.awt.Desktop, or
 * xdg-open / open where Desktop cannot do it).
 */
public class SBDesktop {

    public static void browse(URI uri) throws IOException {
        // The scheme check ignores case; a URI with no scheme has a null scheme, which
        // equalsIgnoreCase treats as not equal, so it goes to browse.
        boolean mail = "mailto".equalsIgnoreCase(uri.getScheme());
        Desktop.Action action = mail ? Desktop.Action.MAIL : Desktop.Action.BROWSE;
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(action)) {
            if (mail) {
                Desktop.getDesktop().mail(uri);
            } else {
                Desktop.getDesktop().browse(uri);
            }
        } else {
            systemOpen(uri.toString());
        }
    }

    public static void open(String path) throws IOException {
        File file = new File(path);
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            Desktop.getDesktop().open(file);
        } else {
            systemOpen(file.getAbsolutePath());
        }
    }

    private static void systemOpen(String target) throws IOException {
        if (!SBConstants.isUnixLike) {
            throw new IOException("Deschiderea nu este suportata: " + target);
        }
        // start returns without waiting for the opener process to finish.
        new ProcessBuilder(SBConstants.isMacOs ? "open" : "xdg-open", target).start();
    }
}
