package norsatro.cloud;

import javax.ws.rs.core.HttpHeaders;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientRequest;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.filter.ClientFilter;

/**
 * Signs each request with the cloud account and the user key:
 * Authorization: CustomDigest username="user",password="ukey". A request that already carries an
 * Authorization header keeps it.
 */
public class HTTPCustomDigestAuthFilter extends ClientFilter {

    private final String authentication;

    public HTTPCustomDigestAuthFilter(String user, String ukey) {
        authentication = "CustomDigest username=\"" + user + "\",password=\"" + ukey + "\"";
    }

    @Override
    public ClientResponse handle(ClientRequest cr) throws ClientHandlerException {
        if (!cr.getHeaders().containsKey(HttpHeaders.AUTHORIZATION)) {
            cr.getHeaders().add(HttpHeaders.AUTHORIZATION, authentication);
        }
        return getNext().handle(cr);
    }
}
