package norsatro.xmlrpc;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.util.UUID;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.client.util.ClientFactory;

import norsatro.Config;

/**
 * The network client's connection to the server: host and port from the "server" and "port"
 * settings, credentials from "client_user" / "client_pass".
 */
public class Client {

    private static ClientFactory factory = null;

    /** This client process's station id on the server, one per running copy of the program. */
    static final String STATIE = UUID.randomUUID().toString().replace("-", "");

    public static synchronized ClientFactory getFactory() throws MalformedURLException {
        if (factory == null) {
            Config c = new Config();
            XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
            config.setServerURL(new URL("http://" + c.getFlagValue("server").trim() + ":" + c.getFlagValue("port").trim() + "/xmlrpc"));
            config.setBasicUserName(c.getFlagValue("client_user"));
            config.setBasicPassword(c.getFlagValue("client_pass"));
            config.setEnabledForExtensions(true);
            config.setEnabledForExceptions(true);
            XmlRpcClient client = new XmlRpcClient();
            client.setConfig(config);
            // The calls carry this client's station id (Server keeps each station's transaction and lock apart).
            factory = new ClientFactory(client) {
                @Override
                public Object newInstance(ClassLoader pClassLoader, Class pClass) {
                    return newInstance(pClassLoader, pClass, pClass.getName() + ":" + STATIE);
                }
            };
        }
        return factory;
    }

    /** After the connection settings change. */
    public static synchronized void resetFactory() {
        factory = null;
    }

    /** Copies a file missing here (a logo, stamp or background) from the server; errors are printed. */
    public static void fetch(File f) {
        try {
            Handlers hs = (Handlers) getFactory().newInstance(Handlers.class);
            byte[] data = hs.getFile(f.getPath().replace(File.separatorChar, '/'));
            if (data != null) {
                f.getAbsoluteFile().getParentFile().mkdirs();
                Files.write(f.toPath(), data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
