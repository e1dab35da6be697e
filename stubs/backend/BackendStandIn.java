// Stand-in for the app's HTTP backend, which can't be had here: a small server on this machine that
// answers each request from a data folder, serves the folder's files and logs what the app sent.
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

/**
 * Every request is answered in the envelope that HttpRequestBaseTask reads: for a path P the value
 * is the text of the data folder's file P.json, as {"status":"SUCCESS","value":...}; with no such
 * file, {"status":"FAILED","value":"no data for P"}. A path that names a file of the folder as it is
 * (a cover, an avatar, chapter audio) gets that file. In the JSON files ${BASE} stands for this
 * server's own base URL, so the data's URLs point back here. Each request (method, path, query and
 * body, a Cryptor-encoded body decoded) is appended to the log file.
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
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        log(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body);
        File file = new File(mDataDir, path);
        File json = new File(mDataDir, path + ".json");
        byte[] answer;
        if (file.isFile() && file.getCanonicalPath().startsWith(mDataDir.getCanonicalPath())) {
            answer = Files.readAllBytes(file.toPath());
        } else if (json.isFile() && json.getCanonicalPath().startsWith(mDataDir.getCanonicalPath())) {
            String value = new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8).replace("${BASE}", mBase);
            answer = ("{\"status\":\"SUCCESS\",\"value\":" + value.trim() + "}").getBytes(StandardCharsets.UTF_8);
        } else {
            answer = ("{\"status\":\"FAILED\",\"value\":\"no data for " + path.replace("\"", "") + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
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
