/*
 * Lazily builds one shared Jersey client and a WebResource for the "cloud_url" flag from Config,
 * caching both in static fields. Once the resource exists, later calls return it and ignore their
 * argument. On the first call, a non-null certificate stream is loaded as a JKS trust store, and
 * HTTPS runs through an SSL context built on it. If any step of that setup fails, an error message
 * is shown and the plain client created first is used. Nothing here is synchronized.
 */
package norsatro.db;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.client.urlconnection.HTTPSProperties;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import norsatro.Config;
import norsatro.Messages;

public class RESTfulConnection {
	private static Client restClient = null;
	private static WebResource resource = null;

	public static WebResource getResource(final InputStream certStore){
		if (resource == null) {
			if(restClient == null) {
				restClient = Client.create();
				// Without a certificate stream, the client keeps the JVM's default trust settings.
				if(certStore != null) {
					SSLContext ctx = null;
					try {
						//Construct SSLContext
						ctx = SSLContext.getInstance("SSL");
						KeyStore trustStore = KeyStore.getInstance("JKS");
						// The password given here must match the one the JKS stream was saved
						// with, or load fails and falls into the catch blocks below.
						trustStore.load(certStore, "KEYSTORE_PASSWORD".toCharArray());

						TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
						tmf.init(trustStore);

						// Only trust managers are set: no client key managers, and a null random
						// source selects the default one.
						ctx.init(null, tmf.getTrustManagers(), null);

						ClientConfig c = new DefaultClientConfig();
						// Under this Jersey property key, HTTPSProperties with a null hostname
						// verifier keeps the default verifier and applies the custom SSL context.
						c.getProperties().put("com.sun.jersey.client.impl.urlconnection.httpsProperties", new HTTPSProperties(null, ctx));

						// This replaces the plain client, but only after every step above has
						// succeeded.
						restClient = Client.create(c);
					} catch (NoSuchAlgorithmException e1) {
						e1.printStackTrace();
						Messages.showError(null, "Eroare initializare comunicare securizata", "Atentie");
					} catch (KeyStoreException e) {
						e.printStackTrace();
						Messages.showError(null, "Eroare initializare comunicare securizata", "Atentie");
					} catch (CertificateException e) {
						e.printStackTrace();
						Messages.showError(null, "Eroare initializare comunicare securizata", "Atentie");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Messages.showError(null, "Eroare initializare comunicare securizata", "Atentie");
					} catch (IOException e) {
						e.printStackTrace();
						Messages.showError(null, "Eroare initializare comunicare securizata", "Atentie");
					} catch (KeyManagementException e) {
						e.printStackTrace();
						Messages.showError(null, "Eroare initializare comunicare securizata", "Atentie");
					} 
				} 
			}

			// The URL is read once, because the resource is cached after this line.
			resource = restClient.resource(new Config().getFlagValue("cloud_url"));
		} 
		return resource;
	}
}
