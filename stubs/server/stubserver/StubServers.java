// Stand-in servers for the placeholder hosts the code names (stubs/hosts maps them to this
// machine). Each area's handler is routed here by port and path; tests and the start command
// call start() once.
package stubserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServers {
    private static final Map<Integer, HttpServer> servers = new LinkedHashMap<>();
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
        route(80, "/", new H5BoxServer());
        route(16070, "/themes", ThemeStoreServer::page);
        route(16070, "/theme-files/", ThemeStoreServer::file);
        route(16030, "/", new RedirectServer());
    }

    static void route(int port, String path, HttpHandler handler) throws IOException {
        HttpServer server = servers.get(port);
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            servers.put(port, server);
        }
        server.createContext(path, handler);
    }
}
