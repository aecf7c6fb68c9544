/*
 * Stand-in for the video-urls server (https://video-urls.example/), which can't be had here.
 * GET /?videoId=ID answers a JSON array of that song's download options, one for each file in
 * stubs/videourls/media/ID/ named <type>-<format>.<ext>: size is the file's length and url is where
 * this server serves the file (/media/ID/<file>). An id with no files is answered 404.
 * Start it alone from the project root: java stubs/videourls/VideoUrlsServer.java [port]
 */
package videourls;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.StringJoiner;

public class VideoUrlsServer {
    static final Path MEDIA = Path.of("stubs/videourls/media").toAbsolutePath();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", VideoUrlsServer::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), query = exchange.getRequestURI().getQuery();
        byte[] body = null;
        if (path.startsWith("/media/")) {
            Path file = MEDIA.resolve(path.substring(7)).normalize();
            if (file.startsWith(MEDIA) && Files.isRegularFile(file)) body = Files.readAllBytes(file);
        } else if (query != null && query.matches("videoId=[\\w-]+")) {
            String id = query.substring(8);
            File[] files = MEDIA.resolve(id).toFile().listFiles();
            if (files != null && files.length > 0) {
                Arrays.sort(files);
                StringJoiner options = new StringJoiner(",", "[", "]");
                for (File f : files) {
                    String name = f.getName();
                    int dash = name.indexOf('-'), dot = name.lastIndexOf('.');
                    options.add(String.format("{\"type\":\"%s\",\"format\":\"%s\",\"ext\":\"%s\",\"size\":\"%d\","
                                    + "\"url\":\"http://%s/media/%s/%s\"}", name.substring(0, dash),
                            name.substring(dash + 1, dot), name.substring(dot + 1), f.length(),
                            exchange.getRequestHeaders().getFirst("Host"), id, name));
                }
                body = options.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("video-urls stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
