package norsatro.cloud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.MediaType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.filter.HTTPBasicAuthFilter;

import norsatro.cloud.servicebeans.AuthUserComplete;
import norsatro.cloud.servicebeans.CoreClient;
import norsatro.cloud.servicebeans.CoreCurrency;
import norsatro.cloud.servicebeans.CoreLanguage;

/** One entity pushed by a station of a company through the stand-in cloud service and pulled by another station. */
class CloudServerStubTest {

    @TempDir
    File data;
    private Process server;

    @AfterEach
    void stop() throws InterruptedException {
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }

    private WebResource start() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File script = new File(System.getProperty("basedir", "../.."), "stubs/cloud-server/cloud_server.py");
        server = new ProcessBuilder("python3", script.getPath(), String.valueOf(port), data.getPath()).inheritIO().start();
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        return Client.create().resource("http://127.0.0.1:" + port + "/service/api/");
    }

    private String stationKey(WebResource w, String cif) {
        return w.path("sbo.entity.synchronize").path("/backup").path(cif).path("-").queryParam("cType", "desktop")
                .type(MediaType.APPLICATION_XML).accept(MediaType.APPLICATION_XML).get(ClientResponse.class).getEntity(BackupResponse.class).getK();
    }

    private List<Object> pull(WebResource w, String cif, String key, String ids) {
        ClientResponse cr = w.path("sbo.entity.synchronize").path("/backup").path(cif).path(key).path(ids).path("-").path("-")
                .queryParam("sc", "0").queryParam("cVer", "1.0").queryParam("cType", "desktop")
                .type(MediaType.APPLICATION_XML).accept(MediaType.APPLICATION_XML).get(ClientResponse.class);
        assertEquals(200, cr.getStatus());
        return new ArrayList<Object>(cr.getEntity(BackupResponse.class).getResponseEntities().getEntities());
    }

    @Test
    void entityPushedByOneStationIsPulledByAnother() throws Exception {
        WebResource w = start();
        String cif = "RO1234";
        HTTPBasicAuthFilter app = new HTTPBasicAuthFilter("app", "app");
        w.addFilter(app);
        ClientResponse cr = w.path("sbo.entity.corecompany").path("/backup").path("createFromDesktop").queryParam("companyName", "Test SRL")
                .queryParam("companyCif", cif).queryParam("username", "ana@test.ro").queryParam("pass", URLEncoder.encode("p&ss", "UTF-8"))
                .queryParam("phone", "0700").queryParam("ver", "1.0").queryParam("cType", "desktop").queryParam("mf", "0")
                .type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).post(ClientResponse.class);
        assertEquals(200, cr.getStatus());
        AuthUserComplete account = cr.getEntity(AuthUserComplete.class);
        w.removeFilter(app);
        w.addFilter(new HTTPCustomDigestAuthFilter("ana@test.ro", account.getUkey()));
        String stationA = stationKey(w, cif);
        String stationB = stationKey(w, cif);

        CoreClient client = new CoreClient();
        client.setName("Client & Fiu SRL");
        client.setCif("RO99");
        CoreCurrency currency = new CoreCurrency();
        currency.setSymbol("EUR");
        client.setCurrencyId(currency);
        client.setLanguageId(new CoreLanguage());
        client.setCompanyCif(cif);
        client.setClientKey(stationA);
        client.setClientDbId(7);
        cr = w.path("sbo.entity.coreclient").path("/backup").type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .post(ClientResponse.class, NorsaTroJSONJAXBConverter.toJson(client));
        assertEquals(200, cr.getStatus());
        int serverId = cr.getEntity(BackupResponse.class).getId();
        assertTrue(serverId > 0);

        assertTrue(pull(w, cif, stationA, "1").isEmpty(), "a station is not handed back its own changes");
        List<Object> got = pull(w, cif, stationB, "1");
        assertEquals(1, got.size());
        CoreClient received = (CoreClient) got.get(0);
        assertEquals("Client & Fiu SRL", received.getName());
        assertEquals("EUR", received.getCurrencyId().getSymbol());
        assertEquals("i", received.getTableOperation());
        assertEquals(serverId, received.getServiceDbId());
        String ack = received.getTableClientsServiceId() + "~12";
        assertTrue(pull(w, cif, stationB, ack).isEmpty(), "an acknowledged change is not sent again");
    }
}
