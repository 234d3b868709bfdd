// Stand-in for the hotspot data server that the app reads (hotspot-data.example and
// firewatch.example, path /ws/phscr_lca/api/...), which can't be had here. JDK only: it answers the
// four endpoints from the data files beside it (hotspots.tsv, caphc.tsv), filtering by huyen and
// ngay. The app's URLs stay; runs reach it as the JVM's HTTP proxy (http.proxyHost/http.proxyPort),
// so the request line carries the whole URL, whose query must be percent-encoded.
// Standalone: java stubs/hotspot-server/java/hotspotserver/HotspotServer.java [port]
package hotspotserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HotspotServer implements AutoCloseable {
    private static final Path DATA = Paths.get("stubs", "hotspot-server");
    private static final String[] HOTSPOT_FIELDS = {"huyen", "xa", "tieukhu", "khoanh", "ngay", "gio", "longitude", "x", "latitude", "y", "vetinh"};
    private static final String[] CAPHC_FIELDS = {"huyen", "xa", "longitude", "latitude"};
    private static final Set<String> NUMBERS = new HashSet<>(Arrays.asList("longitude", "x", "latitude", "y"));

    private final List<String[]> hotspots;
    private final List<String[]> caphc;
    private final ServerSocket serverSocket;

    public HotspotServer(int port) throws IOException {
        hotspots = read("hotspots.tsv");
        caphc = read("caphc.tsv");
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::serve, "hotspot-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static void main(String[] args) throws Exception {
        HotspotServer server = new HotspotServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Hotspot server stand-in on 127.0.0.1:" + server.getPort()
                + " (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort() + ")");
        Thread.currentThread().join();
    }

    /** Points this JVM's HTTP requests at the server, as an HTTP proxy. */
    public void useAsHttpProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }

    /** Rows of one of the data files beside the server, split at tabs. */
    public static List<String[]> read(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(DATA.resolve(file), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread handler = new Thread(() -> handle(socket), "hotspot-server-request");
                handler.setDaemon(true);
                handler.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void handle(Socket socket) {
        try (Socket s = socket) {
            String[] requestLine = readHeaders(s.getInputStream()).split(" ", -1);
            // GET <url> HTTP/1.1; as on a real server, a URL with a raw space or non-ASCII character is refused
            String target = requestLine.length == 3 ? requestLine[1] : "";
            if (target.isEmpty() || !target.chars().allMatch(c -> c > ' ' && c < 127)) {
                respond(s.getOutputStream(), "400 Bad Request", "Bad request");
                return;
            }
            int query = target.indexOf('?');
            String path = query < 0 ? target : target.substring(0, query);
            Map<String, String> params = parseQuery(query < 0 ? "" : target.substring(query + 1));
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            String body = path.contains("/ws/phscr_lca/api/") ? answer(endpoint, params) : null;
            respond(s.getOutputStream(), body == null ? "404 Not Found" : "200 OK", body == null ? "Not found" : body);
        } catch (IOException ignored) {
            // the client went away
        }
    }

    /** Reads the request's head and returns its first line. */
    private static String readHeaders(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String requestLine = reader.readLine();
        // the answer does not depend on the headers: skip them up to the blank line
        String header = requestLine;
        while (header != null && !header.isEmpty()) {
            header = reader.readLine();
        }
        return requestLine == null ? "" : requestLine;
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8.name()));
            }
        }
        return params;
    }

    /** The endpoint's answer, or null where there is no such endpoint. */
    private String answer(String endpoint, Map<String, String> params) {
        String huyen = params.get("huyen");
        switch (endpoint) {
            case "hotspot":
                return toJson(filter(hotspots, huyen, null), HOTSPOT_FIELDS);
            case "caphc":
                return toJson(filter(caphc, huyen, null), CAPHC_FIELDS);
            case "hotspot_count":
                return String.valueOf(filter(hotspots, huyen, null).size());
            case "hotspot_newfire":
                String ngay = params.get("ngay");
                return ngay == null ? null : toJson(filter(hotspots, huyen, ngay), HOTSPOT_FIELDS);
            default:
                return null;
        }
    }

    /** Rows of district huyen (all when null) whose ngay, column 4, is on or after fromDate (all when null). */
    private static List<String[]> filter(List<String[]> rows, String huyen, String fromDate) {
        List<String[]> result = new ArrayList<>();
        for (String[] row : rows) {
            if ((huyen == null || row[0].equals(huyen)) && (fromDate == null || row[4].compareTo(fromDate) >= 0)) {
                result.add(row);
            }
        }
        return result;
    }

    private static String toJson(List<String[]> rows, String[] fields) {
        StringBuilder json = new StringBuilder("[");
        for (String[] row : rows) {
            json.append(json.length() > 1 ? ",{" : "{");
            for (int i = 0; i < fields.length; i++) {
                // the server sends ngay as a date-time, which the app cuts to its first 10 characters
                String value = fields[i].equals("ngay") ? row[i] + "T00:00:00" : row[i];
                json.append(i > 0 ? "," : "").append('"').append(fields[i]).append("\":")
                        .append(NUMBERS.contains(fields[i]) ? value : '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"');
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    private static void respond(OutputStream out, String status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String type = body.startsWith("[") ? "application/json" : "text/plain";
        String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + type
                + "; charset=utf-8\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }
}
