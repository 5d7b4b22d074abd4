/*
 * Stand-in for the licence server that unnamed.LicenseChecker asks with login/fetchLicense.
 * The real server can't be had: this plain local HTTP server answers every POST to /login
 * by refusing: HTTP 200 carrying the refusal code 403 in the X-H3G-PROD-RESPONSE-CODE header
 * (which the client reads in place of the status) and a <message>, and never a <key>.
 * Run alone: java stubs/licence/LicenseServer.java [port]; tests start it on a free port of this machine.
 */
package licence;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

public final class LicenseServer {
    private final HttpServer server;
    /** Number of requests answered so far. */
    public volatile int requests;

    public LicenseServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            while (in.read() != -1) {
                // the request's form data is read and ignored: every client is refused
            }
            byte[] body = "<response><message>no licence for this client</message></response>".getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/xml");
            exchange.getResponseHeaders().set("X-H3G-PROD-RESPONSE-CODE", "403");
            exchange.sendResponseHeaders(200, body.length);
            requests++;
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Base URL of this server, for LicenseChecker.login / fetchLicense. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        LicenseServer server = new LicenseServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("licence stand-in refusing every client at " + server.url());
    }
}
