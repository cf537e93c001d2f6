// Stand-in for the image server (a host that can't be had here): serves, from a data folder, the
// config (config.json), the categories (categories.json), each env's image list (images/<env>.json)
// and the image and video files (files/<name>), over HTTP on this machine.
package imageserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class ImageServer {
    private final HttpServer server;

    public ImageServer(File dataDir, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", exchange -> send(exchange, new File(dataDir, "config.json")));
        server.createContext("/categories", exchange -> send(exchange, new File(dataDir, "categories.json")));
        server.createContext("/images/", exchange -> send(exchange,
            new File(dataDir, "images/" + name(exchange, "/images/") + ".json")));
        server.createContext("/files/", exchange -> send(exchange, new File(dataDir, "files/" + name(exchange, "/files/"))));
    }

    private static String name(HttpExchange exchange, String prefix) {
        return new File(exchange.getRequestURI().getPath().substring(prefix.length())).getName();
    }

    private static void send(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            String type = file.getName().endsWith(".json") ? "application/json"
                : file.getName().endsWith(".mp4") ? "video/mp4" : "image/png";
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream body = exchange.getResponseBody()) {
                Files.copy(file.toPath(), body);
            }
        }
        exchange.close();
    }

    public ImageServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: the data folder and the port. */
    public static void main(String[] args) throws IOException {
        new ImageServer(new File(args[0]), Integer.parseInt(args[1])).start();
    }
}
