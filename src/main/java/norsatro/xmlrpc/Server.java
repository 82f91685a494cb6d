/*
 * Runs the XML-RPC server that network clients call to reach this install's company databases.
 * start() builds the web server once and keeps it in webServer until stop(). Each request goes
 * through a handler mapping that strips the calling station's id from the method name and checks
 * the caller against the client_user and client_pass settings. The call then goes to a new
 * HandlersImpl bound to that station. HandlersImpl passes every call to DBAccess under a lock name
 * built from the station id, so the calls of one client share its transaction.
 */
package norsatro.xmlrpc;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.SQLException;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfig;
import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.server.RequestProcessorFactoryFactory;
import org.apache.xmlrpc.server.XmlRpcServerConfigImpl;
import org.apache.xmlrpc.webserver.WebServer;

import com.sun.rowset.CachedRowSetImpl;

import norsatro.Common;
import norsatro.Config;
import norsatro.Firma;
import norsatro.db.DBAccess;
import norsatro.db.DBConnection;

/**
 * The network server: an XML-RPC web server on the "port" property (default 8090) that runs the
 * clients' database calls. With "paranoid" on, only the addresses in "accept_ip" (comma or space
 * separated, * as a wildcard, e.g. 192.168.0.*) may connect.
 */
public class Server {

    /**
     * Non-null only between a successful start() and stop(); start's early return and isRunning
     * read it under the class lock.
     */
    private static WebServer webServer = null;

    /** A busy port gives a SocketException (BindException). */
    public static synchronized void start() throws Exception {
        if (webServer != null) {
            return;
        }
        // A port property that is not a number throws NumberFormatException here, before any
        // server exists.
        WebServer ws = new WebServer(Integer.parseInt(Common.properties.getProperty("port", "8090").trim()));

        PropertyHandlerMapping phm = new PropertyHandlerMapping() {
            // A client station's calls name it after the handler: "norsatro.xmlrpc.Handlers:<id>.getRows" (Client).
            @Override
            public XmlRpcHandler getHandler(String pHandlerName) throws XmlRpcException {
                // Drops the colon and the station id up to the next dot, e.g.
                // norsatro.xmlrpc.Handlers:ab12.getRows becomes norsatro.xmlrpc.Handlers.getRows,
                // which matches the handler registered below.
                return super.getHandler(pHandlerName.replaceFirst(":[^.]*", ""));
            }
        };
        // One handler per request, knowing which client station calls (the id its calls carry).
        phm.setRequestProcessorFactoryFactory(new RequestProcessorFactoryFactory.RequestSpecificProcessorFactoryFactory() {
            @Override
            protected Object getRequestProcessor(Class pClass, XmlRpcRequest pRequest) {
                String m = pRequest.getMethodName();
                // The id is taken between the first colon and the last dot:
                // norsatro.xmlrpc.Handlers:ab12.getRows gives the lock name retea:ab12, and a name
                // without a colon gives plain retea:.
                return new HandlersImpl("retea:" + (m.indexOf(':') < 0 ? "" : m.substring(m.indexOf(':') + 1, m.lastIndexOf('.'))));
            }
        });
        // beginTransaction, commitTr and rollbackTr return void, and the library's mapping accepts
        // void methods only with this flag on.
        phm.setVoidMethodEnabled(true);
        phm.setAuthenticationHandler(pRequest -> {
            XmlRpcHttpRequestConfig c = (XmlRpcHttpRequestConfig) pRequest.getConfig();
            Config config = new Config();
            // A request with no user or password is compared as an empty string, so it passes only
            // when the matching setting is empty as well.
            return config.getFlagValue("client_user").equals(c.getBasicUserName() == null ? "" : c.getBasicUserName())
                    && config.getFlagValue("client_pass").equals(c.getBasicPassword() == null ? "" : c.getBasicPassword());
        });
        phm.addHandler(Handlers.class.getName(), HandlersImpl.class);
        // Also registered under the short name, so calls named Handlers.<method> reach the same
        // implementation.
        phm.addHandler("Handlers", HandlersImpl.class);
        ws.getXmlRpcServer().setHandlerMapping(phm);

        XmlRpcServerConfigImpl config = (XmlRpcServerConfigImpl) ws.getXmlRpcServer().getConfig();
        config.setEnabledForExtensions(true);
        config.setEnabledForExceptions(true);

        if ("true".equals(Common.properties.getProperty("paranoid"))) {
            ws.setParanoid(true);
            // Addresses may be split by commas, semicolons or whitespace; a leading separator
            // yields an empty first item, which the check below skips.
            for (String ip : Common.properties.getProperty("accept_ip", "").split("[,;\\s]+")) {
                if (!ip.isEmpty()) {
                    ws.acceptClient(ip);
                }
            }
        }
        ws.start();
        // Stored only after ws.start() returns, so a start that fails on a busy port leaves
        // isRunning false and lets a later start() try again.
        webServer = ws;
    }

    public static synchronized void stop() {
        if (webServer != null) {
            webServer.shutdown();
            webServer = null;
        }
    }

    public static synchronized boolean isRunning() {
        return webServer != null;
    }

    /**
     * Runs the calls on the server's databases. Every call of one client station holds the
     * company lock under the same name, so the reads of a client join its own open transaction.
     */
    public static class HandlersImpl implements Handlers {

        /**
         * The lock name built in getRequestProcessor, e.g. retea:ab12, passed to every DBAccess
         * call of this request.
         */
        private final String statie;

        public HandlersImpl(String statie) {
            this.statie = statie;
        }

        public CachedRowSetImpl getRows(String query, String firma, String user) throws SQLException {
            return DBAccess.executeQuery(query, statie, firma);
        }

        public CachedRowSetImpl getRows(String query, Object[] params, String firma, String user) throws SQLException {
            return DBAccess.executePreparedQuery(query, params, statie, firma);
        }

        public int uidRow(String query, String firma) throws SQLException {
            return DBAccess.executeUpdate(query, statie, firma);
        }

        public int uidRow(String query, Object[] params, String firma) throws SQLException {
            return DBAccess.executePreparedUpdate(query, params, statie, firma);
        }

        public void beginTransaction(String firma) {
            DBAccess.beginTransactionFor(statie, firma);
        }

        public void commitTr(String firma) {
            DBAccess.commitTransactionFor(statie, firma);
        }

        public void rollbackTr(String firma) {
            DBAccess.rollbackTransactionFor(statie, firma);
        }

        public String getCurrentLock(String firma) {
            // The lock holder is looked up by company alone; the station's own name plays no part.
            return DBConnection.getLockHolder(firma);
        }

        public Object[] getFirme() {
            return Firma.getFirmeList().stream().map(Firma::getDenumire).toArray();
        }

        public Object[] getServerVersion() {
            return new Object[]{Common.fullVersion};
        }

        public byte[] getFile(String path) throws IOException {
            // Both paths are made canonical, so .. segments and links are resolved before the
            // check. A request for ../x resolves outside the working folder and gets null, as does
            // a folder or a missing file.
            File dir = new File(".").getCanonicalFile();
            File f = new File(dir, path).getCanonicalFile();
            if (!f.toPath().startsWith(dir.toPath()) || !f.isFile()) {
                return null;
            }
            return Files.readAllBytes(f.toPath());
        }
    }
}
