/*
 * Stand-in, on this machine, for the servers the app talks to (url_update and url_images in
 * res/values/strings.xml point here):
 *   GET /goiptv.php?ks=KEY    the version listed as version.KEY in the data file, else NotFound
 *   GET /link_playstore.php   the data file's playstore link
 *   GET /any/other/path       that file of FOLDER (playlists, channel icons, nopic.png), else 404
 * Run: java stubs/server/StubServer.java PORT FOLDER DATA_FILE
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class StubServer {
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path folder = Paths.get(args[1]);
        Properties data = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(args[2]), StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/goiptv.php")) {
                String key = null;
                String query = exchange.getRequestURI().getQuery();
                for (String param : query == null ? new String[0] : query.split("&")) {
                    if (param.startsWith("ks=")) {
                        key = param.substring(3);
                    }
                }
                send(exchange, 200, data.getProperty("version." + key, "NotFound").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/link_playstore.php")) {
                send(exchange, 200, data.getProperty("playstore").getBytes(StandardCharsets.UTF_8));
            } else {
                Path file = folder.resolve(path.substring(1));
                if (Files.isRegularFile(file)) {
                    send(exchange, 200, Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "NotFound".getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
        System.out.println("StubServer on http://localhost:" + port + "/ serving " + folder.toAbsolutePath());
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
