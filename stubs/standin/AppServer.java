/*
 * Stands in for the app's server (the cyvotia_host of config.json), which can't be had: it serves
 * the files of a www folder (config, feeds, images, pages), answers the live-config request with
 * www/config.json, and accepts the session GET and the message form's multipart POST, printing and
 * keeping every request it received so tests can read them.
 *
 * Paths: CONFIG_PATH (?build=<build pk>), SESSION_PATH (?udid=&app=&build=&k=), MESSAGE_PATH
 * (multipart POST), anything else a file under the www folder.
 * Start: java standin.AppServer [port=8284] [folder=stubs/standin/www]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {
    /** CachedConfigSource: host + config.url.root (its default) + build pk. */
    public static final String CONFIG_PATH = "/app_manager/edit_app/mashup/get_app_config/";
    /** SessionUploader: host + session.url.root (its default). */
    public static final String SESSION_PATH = "/analytics/log_application_download";
    /** The Contact section's URL in config.json. */
    public static final String MESSAGE_PATH = "/message";

    /** One part of a multipart body. */
    public static final class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return fileName == null ? name + "=" + text() : name + "(" + fileName + ", " + data.length + " bytes)";
        }
    }

    /** One request as received. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final byte[] body;
        public final List<Part> parts;

        Request(String method, String path, String query, byte[] body, List<Part> parts) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.parts = parts;
        }

        /** A query parameter's decoded value, or null. */
        public String param(String key) throws IOException {
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (URLDecoder.decode(kv[0], "UTF-8").equals(key)) {
                    return kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                }
            }
            return null;
        }

        /** The first part of that name, or null. */
        public Part part(String name) {
            for (Part p : parts) {
                if (p.name.equals(name)) {
                    return p;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " body=" + body.length + " bytes"
                    + (parts.isEmpty() ? "" : " parts=" + parts);
        }
    }

    private final HttpServer server;
    private final File www;
    private final List<Request> received = new CopyOnWriteArrayList<Request>();
    private volatile int status = 200;

    public AppServer(int port, File www) throws IOException {
        this.www = www;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public AppServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public List<Request> getReceived() {
        return received;
    }

    public void clearReceived() {
        received.clear();
    }

    /** The status every following request is answered with (200 is the normal answer). */
    public void setStatus(int status) {
        this.status = status;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            List<Part> parts = type != null && type.startsWith("multipart/")
                    ? parseMultipart(body, type) : Collections.<Part>emptyList();
            Request request = new Request(exchange.getRequestMethod(), path,
                    exchange.getRequestURI().getRawQuery(), body, parts);
            received.add(request);
            System.out.println("[standin] " + request);

            int code = status;
            byte[] answer = new byte[0];
            String contentType = "text/plain; charset=utf-8";
            if (code == 200) {
                if (SESSION_PATH.equals(path) || MESSAGE_PATH.equals(path)) {
                    answer = "OK".getBytes(StandardCharsets.UTF_8);
                } else {
                    File file = CONFIG_PATH.equals(path) ? new File(www, "config.json") : new File(www, path);
                    if (file.isFile() && file.getCanonicalPath().startsWith(www.getCanonicalPath())) {
                        answer = readAll(new FileInputStream(file));
                        contentType = contentType(file.getName());
                    } else {
                        code = 404;
                    }
                }
            }
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
            if (answer.length > 0) {
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        } finally {
            exchange.close();
        }
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".xml")) return "application/xml; charset=utf-8";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".css")) return "text/css; charset=utf-8";
        if (n.endsWith(".js")) return "application/javascript; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        return "application/octet-stream";
    }

    private static final Pattern NAME = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^Content-Type:\\s*(.+)$");

    /** Splits a multipart body at its boundary: each part is headers, a blank line, then data. */
    static List<Part> parseMultipart(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<Part>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) {
            return parts;
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2; // past the delimiter and its CRLF (or the closing "--")
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, blankLine, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
            Matcher name = NAME.matcher(head);
            Matcher fileName = FILE_NAME.matcher(head);
            Matcher type = PART_TYPE.matcher(head);
            parts.add(new Part(name.find() ? name.group(1) : "",
                    fileName.find() ? fileName.group(1) : null,
                    type.find() ? type.group(1).trim() : null,
                    Arrays.copyOfRange(body, headEnd + blankLine.length, next - 2))); // data ends before CRLF--boundary
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] sought, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - sought.length; i++) {
            for (int j = 0; j < sought.length; j++) {
                if (data[i + j] != sought[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8284;
        File www = new File(args.length > 1 ? args[1] : "stubs/standin/www");
        new AppServer(port, www).start();
        System.out.println("[standin] serving " + www.getAbsolutePath() + " on http://127.0.0.1:" + port);
    }
}
