// Stand-in for the H5 box page (com.dt.h5toolbox.KWebvActivity.BASE_PATH, https://webapp.example).
// GET / answers a page that asks the app's bridge (NativeInterface) who it is and which apps it has,
// and lists the toolbox catalog (IboxServer.CATALOG) for download through the bridge, leaving out
// the apps named in ?installed=a,b; it also holds the functions the app calls back
// (sendStartMessage, sendFinishMessage, setDownloadProgress).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

final class H5BoxServer implements HttpHandler {

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (!"/".equals(ex.getRequestURI().getPath())) {
            IboxServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String q = ex.getRequestURI().getQuery();
        List<String> installed = Arrays.asList(q != null && q.startsWith("installed=") ? q.substring(10).split(",") : new String[0]);
        StringBuilder list = new StringBuilder();
        int id = 0;
        for (String[] app : IboxServer.CATALOG) {
            if (!installed.contains(app[0])) {
                list.append(String.format("<li id='%1$s'><a href='#' onclick=\"NativeInterface.download('https://update.example:30001/file/%1$s-%3$s.apk','%3$s','%1$s',%4$d,0,'%2$s','%5$s/icon/%1$s.png')\">%2$s</a> <span class='p'></span></li>%n",
                        app[0], app[1], app[2], ++id, IboxServer.BASE));
            }
        }
        String html = "<html><head><meta charset='utf-8'><title>H5 box</title><script>\n"
                + "function status(pkg, text) { var li = document.getElementById(pkg); if (li) li.querySelector('.p').textContent = text; }\n"
                + "function sendStartMessage(pkg) { status(pkg, '0%'); }\n"
                + "function sendFinishMessage(pkg) { status(pkg, 'done'); }\n"
                + "function setDownloadProgress(p, id, type) { document.querySelectorAll('.p')[id - 1].textContent = p + '%'; }\n"
                + "window.onload = function () {\n"
                + "  var info = JSON.parse(NativeInterface.uploadInfo());\n"
                + "  document.getElementById('me').textContent = info.app_package + ' ' + info.app_version;\n"
                + "  location.search || location.replace('/?installed=' + JSON.parse(NativeInterface.getAppList() || '[]').join(','));\n"
                + "};\n</script></head><body><p id='me'></p><ul>\n" + list + "</ul></body></html>";
        IboxServer.send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
