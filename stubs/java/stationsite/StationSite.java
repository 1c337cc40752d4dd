// Stand-in for the station's web site, which serves every feed, image and stream the app reads
// and cannot be reached here. An HTTPS server on port 443 of the loopback address that
// stubs/hosts gives station.test (127.0.0.1) serves the files of stubs/site by
// path (a directory by its index.xml) with the key of target/station.p12 (made by keytool at
// build time). The app's host name reaches it through -Djdk.net.hosts.file=stubs/hosts, and
// clients trust it through javax.net.ssl.trustStore. Paths are taken from the working directory,
// the project root.
package stationsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StationSite {

    /** Set once the server runs, for the whole JVM: Robolectric may load this class more than once. */
    private static final String STARTED = "stationsite.started";
    private static final Path ROOT = Paths.get("stubs/site").toAbsolutePath().normalize();

    private StationSite() {
    }

    /** Starts the site unless it already runs in this JVM. */
    public static synchronized void start() {
        if (Boolean.getBoolean(STARTED)) {
            return;
        }
        try {
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("target/station.p12")) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keyManagers.getKeyManagers(), null, null);

            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("station.test"), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("The station site could not start", e);
        }
        System.setProperty(STARTED, "true");
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            Path file = ROOT.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (Files.isDirectory(file)) {
                file = file.resolve("index.xml");
            }
            if (!file.startsWith(ROOT) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String name) {
        switch (name.substring(name.lastIndexOf('.') + 1)) {
            case "xml":
                return "application/xml; charset=utf-8";
            case "json":
                return "application/json; charset=utf-8";
            case "html":
                return "text/html; charset=utf-8";
            case "png":
                return "image/png";
            case "jpg":
                return "image/jpeg";
            case "mp3":
                return "audio/mpeg";
            case "mp4":
                return "video/mp4";
            default:
                return "application/octet-stream";
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("Station site: https://station.test/ on 127.0.0.1:443, serving " + ROOT);
    }
}
