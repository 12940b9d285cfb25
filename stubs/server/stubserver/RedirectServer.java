// Stand-in for the link service behind redirect.example:16030 and link.example:16030: GET /<id>
// answers 302 to the address that stubs/links.properties (read anew for each request) gives for
// that id, 404 for an id it does not hold.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

final class RedirectServer implements HttpHandler {

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Properties links = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/links.properties"),
                StandardCharsets.UTF_8)) {
            links.load(in);
        }
        String target = links.getProperty(ex.getRequestURI().getPath().substring(1));
        if (target != null) {
            ex.getResponseHeaders().set("Location", target);
        }
        ex.sendResponseHeaders(target == null ? 404 : 302, -1);
        ex.close();
    }
}
