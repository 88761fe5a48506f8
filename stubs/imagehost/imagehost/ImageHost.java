/*
 * Stand-in for the app's image host, which can't be had here: a small HTTP server on 127.0.0.1
 * (a free port) that serves the design pictures in stubs/imagehost/images by file name and
 * answers 404 for any other name. The start command and the tests point the app at it.
 */
package imagehost;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ImageHost {
    private static final Path IMAGES = Paths.get("stubs", "imagehost", "images").toAbsolutePath();
    private final HttpServer server;

    private ImageHost(HttpServer server) {
        this.server = server;
    }

    public static ImageHost start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Path file = IMAGES.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (file.getParent().equals(IMAGES) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        return new ImageHost(server);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
