// Stand-in for the app's HTTP backend, which can't be had here: a small server on this machine that
// answers each request from a data folder, serves the folder's files, stores the pictures the app
// uploads as to its image store (Qiniu's form upload) and logs what the app sent.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.cryptonode.jncryptor.Cryptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.regex.Pattern;

/**
 * Every request is answered in the envelope that HttpRequestBaseTask reads: for a path P the value
 * is the text of the data folder's file P.json, as {"status":"SUCCESS","value":...}; with no such
 * file, {"status":"FAILED","value":"no data for P"}. Where P's task reads its value through
 * BusinessUtil.decodeKeyForObject, the file P.encode.json holds the JSON that method gives back and
 * the value is sent in the form the method takes. A path that names a file of the folder as it is
 * (a cover, an avatar, chapter audio) gets that file. In the JSON files ${BASE} stands for this
 * server's own base URL, so the data's URLs point back here. Each request (method, path, query and
 * body, a Cryptor-encoded body decoded) is appended to the log file.
 *
 * It also stands in for the image store: a multipart POST with the fields token, key and file (the
 * form upload of Qiniu's client) stores the file under the data folder as KEY, answers {"key":KEY}
 * with the X-Reqid header the client expects, and /KEY then serves the picture back. The token is
 * not checked here, but the client takes only the form AK:SIGN:POLICY, POLICY being URL-safe Base64
 * of JSON with a scope and a non-zero deadline. The token reply has its fields beside value, so its
 * data file is the whole reply, named as the path itself (BestNovel/getQNUploadImageTokenV1.php).
 * The app finds this part through ytaonovel.upload_url (default: ytaonovel.url_base).
 *
 * Start: java backend.BackendStandIn PORT DATA_FOLDER [LOG_FILE], then point the app at it with the
 * system property ytaonovel.url_base=http://localhost:PORT
 */
public class BackendStandIn {
    private final HttpServer mServer;
    private final File mDataDir;
    private final File mLogFile;
    private final String mBase;

    public BackendStandIn(int port, File dataDir, File logFile) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mDataDir = dataDir;
        mLogFile = logFile;
        mBase = "http://localhost:" + mServer.getAddress().getPort();
        mServer.createContext("/", this::handle);
    }

    public String getBase() {
        return mBase;
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] bytes = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(exchange.getRequestMethod()) && type != null && type.startsWith("multipart/form-data")) {
            upload(exchange, path, type, bytes);
            return;
        }
        String body = new String(bytes, StandardCharsets.UTF_8);
        log(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body);
        // data for a request with one parameter's value, P@name=value, stands before P's
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            for (String kind : new String[] {"", ".json", ".encode.json"}) {
                path = new File(mDataDir, path + "@" + pair + kind).isFile() ? path + "@" + pair : path;
            }
        }
        File file = new File(mDataDir, path);
        File json = new File(mDataDir, path + ".json");
        File encode = new File(mDataDir, path + ".encode.json");
        byte[] answer;
        if (file.isFile() && file.getCanonicalPath().startsWith(mDataDir.getCanonicalPath())) {
            answer = Files.readAllBytes(file.toPath());
            if (path.contains(".php")) { // a whole reply: ${BASE} as in the .json files
                answer = new String(answer, StandardCharsets.UTF_8).replace("${BASE}", mBase).getBytes(StandardCharsets.UTF_8);
            }
        } else if (json.isFile() && json.getCanonicalPath().startsWith(mDataDir.getCanonicalPath())) {
            String value = new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8).replace("${BASE}", mBase);
            answer = ("{\"status\":\"SUCCESS\",\"value\":" + value.trim() + "}").getBytes(StandardCharsets.UTF_8);
        } else if (encode.isFile() && encode.getCanonicalPath().startsWith(mDataDir.getCanonicalPath())) {
            // A task that reads its value through BusinessUtil.decodeKeyForObject: the file holds the
            // JSON that method gives back, sent in the form the method takes: BusinessUtil.encodeKey
            // leaves a Base64 text shorter than its key (10) as it is and scrambles one of 10 or more.
            String value = new String(Files.readAllBytes(encode.toPath()), StandardCharsets.UTF_8).replace("${BASE}", mBase).trim();
            String coded = Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
            if (coded.length() >= 10) {
                coded = new StringBuilder(coded).reverse().toString();
                coded = coded.substring(10) + coded.substring(0, 10);
            }
            answer = ("{\"status\":\"SUCCESS\",\"value\":\"" + coded + "\"}").getBytes(StandardCharsets.UTF_8);
        } else {
            answer = ("{\"status\":\"FAILED\",\"value\":\"no data for " + path.replace("\"", "") + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private void upload(HttpExchange exchange, String path, String type, byte[] body) throws IOException {
        // ISO-8859-1 maps each byte to one char, so the file's bytes come through the split intact.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String key = null;
        byte[] file = null;
        for (String part : text.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int start = part.indexOf("\r\n\r\n");
            if (start < 0) {
                continue;
            }
            String head = part.substring(0, start);
            String value = part.substring(start + 4, part.length() - 2);
            if (head.contains("name=\"key\"")) {
                key = value;
            } else if (head.contains("name=\"file\"")) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        log("POST", path, null, "upload " + key);
        File target = new File(mDataDir, key == null ? "" : key);
        String answer;
        int status;
        if (key == null || file == null || !target.getCanonicalPath().startsWith(mDataDir.getCanonicalPath() + File.separator)) {
            status = 400;
            answer = "{\"error\":\"no file or key\"}";
        } else {
            target.getParentFile().mkdirs();
            Files.write(target.toPath(), file);
            status = 200;
            answer = "{\"key\":\"" + key.replace("\"", "") + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("X-Reqid", Long.toString(System.nanoTime()));
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized void log(String method, String path, String query, String body) throws IOException {
        String decoded = body;
        if (!body.isEmpty()) {
            try {
                decoded = Cryptor.decode(body);
            } catch (Exception e) {
                // a body the app did not encode is logged as it came
            }
        }
        try (PrintWriter out = new PrintWriter(new FileWriter(mLogFile, true))) {
            out.println(method + " " + path + (query == null ? "" : "?" + query) + (decoded.isEmpty() ? "" : " " + decoded));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        File log = new File(args.length > 2 ? args[2] : "target/backend-requests.log");
        BackendStandIn server = new BackendStandIn(Integer.parseInt(args[0]), new File(args[1]), log);
        server.start();
        System.out.println("backend stand-in on " + server.getBase() + ", data " + args[1] + ", log " + log);
    }
}
