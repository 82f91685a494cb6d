package norsatro;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

/**
 * Keeps one interactive instance running per install (working) folder: the first one listens on a
 * localhost port derived from the folder; a later start there finds the port taken, tells the
 * first one and gets false.
 */
public class ApplicationInstanceManager {

    public interface ApplicationInstanceListener {
        void newInstanceCreated();
    }

    private static final int SINGLE_INSTANCE_PORT = 44331;
    private static final String NEW_INSTANCE_MESSAGE = "$$NewInstance$$";

    private static ApplicationInstanceListener subListener;

    /** True when this is the first instance; false after notifying the one already running. */
    public static boolean registerInstance() {
        return registerInstance(new File("."));
    }

    static boolean registerInstance(File folder) {
        InetAddress local = InetAddress.getLoopbackAddress();
        final ServerSocket socket;
        int port = SINGLE_INSTANCE_PORT + Math.floorMod(folder.getAbsoluteFile().toPath().normalize().toString().hashCode(), 20000);
        try {
            socket = new ServerSocket(port, 10, local);
        } catch (BindException e) {
            try (Socket client = new Socket(local, port)) {
                OutputStream out = client.getOutputStream();
                out.write((NEW_INSTANCE_MESSAGE + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                return false;
            } catch (IOException ex) {
                // The port is held by some other program: no instance of ours is running.
                ex.printStackTrace();
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return true;
        }

        Thread listener = new Thread(new Runnable() {
            public void run() {
                while (!socket.isClosed()) {
                    try (Socket client = socket.accept();
                            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))) {
                        if (NEW_INSTANCE_MESSAGE.equals(in.readLine())) {
                            fireNewInstance();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "single-instance");
        listener.setDaemon(true);
        listener.start();
        return true;
    }

    public static void setApplicationInstanceListener(ApplicationInstanceListener listener) {
        subListener = listener;
    }

    /** The listener works on windows, so it runs on the event thread. */
    private static void fireNewInstance() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (subListener != null) {
                    subListener.newInstanceCreated();
                }
            }
        });
    }
}
