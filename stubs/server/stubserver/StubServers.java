// Stand-in servers for the placeholder hosts the code names (stubs/hosts maps them to this
// machine). Each area's handler is routed here by port and path; tests and the start command
// call start() once. The ports of the https addresses serve TLS with the key in
// stubs/server/stubservers.p12, which the test JVM also takes as its trust store.
package stubserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServers {
    private static final Map<Integer, HttpServer> servers = new LinkedHashMap<>();
    private static final List<Integer> TLS_PORTS = Arrays.asList(30001, 443);
    private static boolean started;

    /** Starts every stand-in server; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        started = true;
        route(30001, "/config", UpdateServer::config);
        route(30001, "/file/", UpdateServer::file);
        route(16090, "/", new WeatherServer());
        route(16095, "/", new CarrierSignInServer());
        route(18080, "/", new SplashServer());
        route(16040, "/", new IboxServer());
        route(443, "/", new H5BoxServer());
        route(16070, "/themes", ThemeStoreServer::page);
        route(16070, "/theme-files/", ThemeStoreServer::file);
        route(16030, "/", new RedirectServer());
    }

    static void route(int port, String path, HttpHandler handler) throws IOException {
        HttpServer server = servers.get(port);
        if (server == null) {
            InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
            server = TLS_PORTS.contains(port) ? https(address) : HttpServer.create(address, 0);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            servers.put(port, server);
        }
        server.createContext(path, handler);
    }

    private static HttpServer https(InetSocketAddress address) throws IOException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(address, 0);
            server.setHttpsConfigurator(new HttpsConfigurator(context));
            return server;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
