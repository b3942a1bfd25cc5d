/*
 * Stand-in for the admin server (https://<admin_server_host>/ICT-MS/..., update_android/...) and
 * the push server (https://<ip_address>:<port>/message) that command the panel devices and cannot
 * be had. It serves TLS on 127.0.0.1 only, answers each path the app calls from its own state and
 * from what the device sent, lets the person who runs it queue push commands and set what a
 * session or file request returns (POST /control/push, POST /control/set, GET /control/requests,
 * or the same through this class), and prints each request, one line each.
 *
 * By hand:  java stubs/server/standin/server/ServerStandIn.java --port 8443 \
 *               --keystore target/standin/server.p12 [--storepass standin] [--hold 80]
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ServerStandIn {

    /** Status codes set_status accepts: STARTING, RUNNING, SUPPORT, REMOTE, END. */
    private static final int PA_STATUS_FIRST = 3001;
    private static final int PA_STATUS_LAST = 3005;

    /** The only unique-id status the app stores the id on; any other status refuses the id. */
    public static final String UNIQUE_ID_ISSUED = "1000";
    /** Answered when the unique_id/id_key pair the device sent is not one this server issued. */
    public static final String UNIQUE_ID_UNKNOWN = "1001";

    private static final String[] OPERATOR_DEFAULTS = {
            "screen_sharing", "1",
            "message_screen_sharing", "The operator asks to see your screen.",
            "remote", "0",
            "message_remote", "The operator asks to operate your device.",
            "permissions", "3",
            "timeout", "30",
    };

    private final HttpsServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private long holdMillis = 80_000;
    private boolean stopped;

    // All state below is guarded by this.
    private final List<Request> requests = new ArrayList<>();
    private final List<Push> pushes = new ArrayList<>();
    private final Map<String, String> uniqueIds = new HashMap<>();           // unique_id -> id_key
    private final Map<String, Device> devicesByKey = new HashMap<>();        // device_key -> device
    private final Map<String, String> deviceKeys = new HashMap<>();          // mac + "#" + sn -> device_key
    private final Map<String, Object> newestPoll = new HashMap<>();          // device_key -> its newest poll
    private final Map<String, Map<String, String>> sessions = new HashMap<>();
    private final Map<String, String> settings = new HashMap<>();            // settings outside sessions

    /** Starts serving on 127.0.0.1:port (0 = a free port) with the PKCS12 key store given. */
    public ServerStandIn(int port, File keyStore, String storePassword) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, storePassword.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, storePassword.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "server-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        settings.put("uniqueid_status", UNIQUE_ID_ISSUED);
        server.start();
    }

    /**
     * Starts one for the tests on port 8443, the port the app's admin_server_host names, with the
     * key store the build makes (system properties standin.keystore and standin.storepass, set by
     * surefire).
     */
    public static ServerStandIn startForTests() throws Exception {
        return new ServerStandIn(8443,
                new File(System.getProperty("standin.keystore", "target/standin/server.p12")),
                System.getProperty("standin.storepass", "standin"));
    }

    public static void main(String[] args) throws Exception {
        int port = 8443;
        String keyStore = "target/standin/server.p12";
        String storePassword = "standin";
        long hold = -1;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[i + 1]); break;
                case "--keystore": keyStore = args[i + 1]; break;
                case "--storepass": storePassword = args[i + 1]; break;
                case "--hold": hold = Long.parseLong(args[i + 1]) * 1000; break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        ServerStandIn standIn = new ServerStandIn(port, new File(keyStore), storePassword);
        if (hold >= 0) {
            standIn.setHoldMillis(hold);
        }
        System.out.println("server stand-in: https://localhost:" + standIn.port() + "/ (127.0.0.1 only)");
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        synchronized (this) {
            stopped = true;
            notifyAll();
        }
        server.stop(0);
        executor.shutdownNow();
    }

    /** How long /message holds a poll that has no command for it before answering 204. */
    public synchronized void setHoldMillis(long holdMillis) {
        this.holdMillis = holdMillis;
    }

    /**
     * Queues a push command for a support number; macAddress null or empty means whichever device
     * polls with that support number. A sessionId opens that session here, so the session and file
     * requests for it are answered.
     */
    public synchronized void queuePush(int supportNumber, String command, String sessionId, String anyCode,
                                       String macAddress) {
        pushes.add(new Push(supportNumber, emptyToNull(macAddress), command, sessionId, anyCode));
        if (!sessionId.isEmpty()) {
            session(sessionId);
        }
        notifyAll();
    }

    public void queuePush(int supportNumber, String command, String sessionId, String anyCode) {
        queuePush(supportNumber, command, sessionId, anyCode, null);
    }

    /**
     * Sets what requests for a session return: the operator (screen_sharing, message_screen_sharing,
     * remote, message_remote, permissions, timeout), the relay (relay_ip_address, relay_port), a
     * file transfer (download_url or download_file, a local file served here, at download_rate bytes
     * a second when set; file_destination_path, overwrite_file, confirm_transfer,
     * confirmation_message_transfer) and a file handling
     * (filehandling_command, target_file_path, file_rename, file_list).
     */
    public synchronized void set(String sessionId, String key, String value) {
        session(sessionId).put(key, value);
    }

    /** Sets uniqueid_status, update_version or update_file (a local APK served as the update). */
    public synchronized void setGlobal(String key, String value) {
        settings.put(key, value);
    }

    /** Every request the device and the control path made, oldest first. */
    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** Waits for the first request to path (as in "ICT-MS/panelagent/set_status") after index from. */
    public synchronized Request await(String path, int from, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (int i = from; i < requests.size(); i++) {
                if (requests.get(i).path.equals(path)) {
                    return requests.get(i);
                }
            }
            long left = deadline - System.currentTimeMillis();
            if (left <= 0 || stopped) {
                return null;
            }
            wait(left);
        }
    }

    /** One request as the device sent it, with what this server answered. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        /** The HTTP status answered; 0 while a poll is still held. */
        public volatile int status;
        public volatile String reply = "";

        Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(method).append(' ').append('/').append(path);
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(' ').append(e.getKey()).append('=')
                        .append(e.getValue().replace("\r", "\\r").replace("\n", "\\n"));
            }
            return sb.append(" -> ").append(status).toString();
        }
    }

    private static final class Push {
        final int supportNumber;
        final String macAddress;
        final String command;
        final String sessionId;
        final String anyCode;

        Push(int supportNumber, String macAddress, String command, String sessionId, String anyCode) {
            this.supportNumber = supportNumber;
            this.macAddress = macAddress;
            this.command = command;
            this.sessionId = sessionId;
            this.anyCode = anyCode;
        }
    }

    private static final class Device {
        final String macAddress;
        final int supportNumber;

        Device(String macAddress, int supportNumber) {
            this.macAddress = macAddress;
            this.supportNumber = supportNumber;
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        /** The push command a /message reply carries, queued again if it cannot be delivered. */
        Push push;
        /** Bytes a second the body is sent at; 0 sends it at once. */
        int rate;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, Object json) {
            return new Reply(status, "application/json; charset=utf-8",
                    json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- dispatch ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equals(exchange.getRequestMethod())) {
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        // The headers that these requests carry their values in.
        String[] headers = path.equals("message")
                ? new String[] {"Authorization", "SupportNumber", "ReConnectSetStatus", "ServerUri"}
                : path.equals("ICT-MS/file_backward_transfer/set_file_backward_transfer_progress")
                ? new String[] {"FileBackward_transferEvent"}
                : new String[0];
        for (String h : headers) {
            params.put(h, nullToEmpty(exchange.getRequestHeaders().getFirst(h)));
        }
        Request request = new Request(exchange.getRequestMethod(), path, params);
        Reply reply;
        try {
            if (path.equals("message")) {
                reply = message(request);
                done(request, reply);
            } else {
                synchronized (this) {
                    reply = answer(request, hostOf(exchange));
                    done(request, reply);
                }
            }
        } catch (RuntimeException e) {
            reply = Reply.text(400, e.getMessage() + "\n");
            done(request, reply);
        } catch (IOException e) {
            reply = Reply.text(500, e + "\n");
            done(request, reply);
        }
        System.out.println("[server stand-in] " + request);
        try {
            send(exchange, reply);
        } catch (IOException e) {
            System.out.println("[server stand-in] reply to /" + path + " not delivered: " + e);
            if (reply.push != null) {
                synchronized (this) {
                    pushes.add(0, reply.push);
                    notifyAll();
                }
            }
        }
    }

    /** Keeps the request with its answer; a poll is kept from its arrival, so tests see it waiting. */
    private synchronized void done(Request request, Reply reply) {
        request.status = reply.status;
        if (!reply.type.startsWith("application/octet-stream")) {
            request.reply = new String(reply.body, StandardCharsets.UTF_8);
        }
        if (!requests.contains(request)) {
            requests.add(request);
        }
        notifyAll();
    }

    private Reply answer(Request r, String host) throws IOException {
        Map<String, String> p = r.params;
        switch (r.path) {
            case "ICT-MS/panelagent/get_uniqueid": return getUniqueId(p);
            case "ICT-MS/info/get_pushserver": return getPushServer(p, host);
            case "ICT-MS/panelagent/set_status": return setStatus(p);
            case "ICT-MS/panelagent/get_operator": return getOperator(p);
            case "ICT-MS/support/set_screen_scharing":
                return record(p, "support_session_id", "status_screen_sharing");
            case "ICT-MS/support/set_remote_assist": return record(p, "support_session_id", "point_availability");
            case "ICT-MS/support/set_remote_availability":
                return record(p, "support_session_id", "remote_availability");
            case "ICT-MS/info/get_relayserver": return getRelayServer(p);
            case "ICT-MS/support/end_request": return endRequest(p);
            case "ICT-MS/file_transfer/get_request": return getFileTransferRequest(p, host);
            case "ICT-MS/file_transfer/set_progress":
                return record(p, "file_transfer_session_id", "file_transfer_status");
            case "ICT-MS/file_handling/get_filehandling_request": return getFileHandlingRequest(p);
            case "ICT-MS/file_handling/set_filehandling_progress":
                return record(p, "file_handling_session_id", "file_handling_status");
            case "ICT-MS/file_backward_transfer/set_file_backward_transfer_progress":
                return record(p, "file_backward_transfer_session_id", "file_backward_transfer_status");
            case "ICT-MS/panelagent/SendGridMailSendRequest": return sendMail(p);
            case "update_android/catalog": return updateCatalog();
            case "control/push": return controlPush(p);
            case "control/set": return controlSet(p);
            case "control/requests": return controlRequests();
            default:
                if (r.path.startsWith("update_android/")) {
                    return updateFile(r.path.substring("update_android/".length()));
                }
                if (r.path.startsWith("download/")) {
                    return download(r.path.substring("download/".length()));
                }
                return Reply.text(404, "no such path\n");
        }
    }

    // ---- admin server ----

    private Reply getUniqueId(Map<String, String> p) {
        String uniqueId = p.getOrDefault("unique_id", "");
        String idKey = p.getOrDefault("id_key", "");
        String status = settings.get("uniqueid_status");
        if (status.equals(UNIQUE_ID_ISSUED)) {
            if (uniqueId.isEmpty()) {
                do {
                    uniqueId = hex(6);
                } while (uniqueIds.containsKey(uniqueId));
                idKey = hex(16);
                uniqueIds.put(uniqueId, idKey);
            } else if (!idKey.equals(uniqueIds.get(uniqueId))) {
                status = UNIQUE_ID_UNKNOWN;
            }
        }
        if (!status.equals(UNIQUE_ID_ISSUED)) {
            uniqueId = "";
            idKey = "";
        }
        return Reply.json(200, Json.obj("success", status.equals(UNIQUE_ID_ISSUED),
                "unique_id", Json.obj("uniqueId_status", status, "unique_id", uniqueId, "id_key", idKey)));
    }

    private Reply getPushServer(Map<String, String> p, String host) {
        String mac = required(p, "mac_address");
        int supportNumber = Integer.parseInt(required(p, "support_number"));
        String device = mac + "#" + supportNumber;
        String deviceKey = deviceKeys.get(device);
        if (deviceKey == null) {
            deviceKey = hex(16);
            deviceKeys.put(device, deviceKey);
            devicesByKey.put(deviceKey, new Device(mac, supportNumber));
        }
        return Reply.json(200, Json.obj("pushserver",
                Json.obj("ip_address", host, "port", port(), "device_key", deviceKey)));
    }

    private Reply setStatus(Map<String, String> p) {
        required(p, "mac_address");
        required(p, "pa_version");
        String[] numbers = required(p, "support_number").split(",");
        String[] codes = required(p, "pa_status").split(",");
        if (numbers.length != codes.length) {
            return Reply.text(400, "support_number and pa_status differ in length\n");
        }
        for (int i = 0; i < numbers.length; i++) {
            int code = Integer.parseInt(codes[i]);
            if (code < PA_STATUS_FIRST || code > PA_STATUS_LAST) {
                return Reply.text(400, "unknown pa_status " + code + "\n");
            }
            Integer.parseInt(numbers[i]);
        }
        return Reply.json(200, Json.obj());
    }

    private Reply getOperator(Map<String, String> p) {
        Map<String, String> s = sessions.get(required(p, "support_session_id"));
        if (s == null) {
            return Reply.text(404, "no such session\n");
        }
        return Reply.json(200, Json.obj(
                "confirmation", Json.obj("screen_sharing", s.get("screen_sharing"),
                        "message_screen_sharing", s.get("message_screen_sharing"),
                        "remote", s.get("remote"), "message_remote", s.get("message_remote")),
                "operator", Json.obj("permissions", Integer.parseInt(s.get("permissions")),
                        "timeout", Integer.parseInt(s.get("timeout")))));
    }

    /** Keeps what the device reported under its session; an unknown session is refused. */
    private Reply record(Map<String, String> p, String sessionParameter, String valueParameter) {
        Map<String, String> s = sessions.get(required(p, sessionParameter));
        required(p, valueParameter);
        if (s == null) {
            return Reply.text(404, "no such session\n");
        }
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().equals(sessionParameter)) {
                s.put("reported_" + e.getKey(), e.getValue());
            }
        }
        return Reply.json(200, Json.obj());
    }

    private Reply getRelayServer(Map<String, String> p) {
        Map<String, String> s = sessions.get(required(p, "remote_session_id"));
        String ip = s == null ? null : s.get("relay_ip_address");
        String port = s == null ? null : s.get("relay_port");
        if (s == null || ip == null || port == null || s.containsKey("ended")) {
            String why = s == null ? "no such session" : s.containsKey("ended") ? "session ended"
                    : "no relay server set for this session";
            return Reply.json(200, Json.obj("success", false, "resultCode", "1", "message", why,
                    "relayserver", Json.obj("ip_address", "")));
        }
        s.put("relay_mac_address", p.getOrDefault("mac_address", ""));
        return Reply.json(200, Json.obj("success", true, "resultCode", "0", "message", "",
                "relayserver", Json.obj("ip_address", ip, "port", Integer.parseInt(port))));
    }

    private Reply endRequest(Map<String, String> p) {
        Map<String, String> s = sessions.get(required(p, "remote_session_id"));
        if (s == null || s.containsKey("ended")) {
            return Reply.json(200, Json.obj("success", false, "resultCode", "1",
                    "message", s == null ? "no such session" : "session already ended"));
        }
        s.put("ended", p.getOrDefault("mac_address", ""));
        return Reply.json(200, Json.obj("success", true, "resultCode", "0", "message", ""));
    }

    private Reply getFileTransferRequest(Map<String, String> p, String host) throws IOException {
        String sessionId = required(p, "file_transfer_session_id");
        Map<String, String> s = sessions.get(sessionId);
        if (s == null) {
            return Reply.text(404, "no such session\n");
        }
        String url = s.get("download_url");
        if (url == null && s.get("download_file") != null) {
            url = "https://" + host + ":" + port() + "/download/" + encode(sessionId) + "/"
                    + encode(new File(s.get("download_file")).getName());
        }
        String destination = s.get("file_destination_path");
        if (url == null || destination == null) {
            return Reply.text(404, "no download set for this session\n");
        }
        return Reply.json(200, Json.obj("download_url", url, "file_destination_path", destination,
                "overwrite_file", s.getOrDefault("overwrite_file", "0"),
                "confirm_transfer", s.getOrDefault("confirm_transfer", "0"),
                "confirmation_message_transfer", s.getOrDefault("confirmation_message_transfer", "")));
    }

    private Reply getFileHandlingRequest(Map<String, String> p) {
        Map<String, String> s = sessions.get(required(p, "file_handling_session_id"));
        if (s == null || s.get("filehandling_command") == null) {
            return Reply.text(404, s == null ? "no such session\n" : "no file handling set for this session\n");
        }
        return Reply.json(200, Json.obj("filehandling_command", s.get("filehandling_command"),
                "target_file_path", s.getOrDefault("target_file_path", ""),
                "file_rename", s.getOrDefault("file_rename", ""),
                "file_list", s.getOrDefault("file_list", "")));
    }

    /** Nothing is mailed: the mail is kept in the request log; the app reads only the code. */
    private Reply sendMail(Map<String, String> p) {
        for (String name : new String[] {"subject", "attachment_file_name", "mail_address"}) {
            required(p, name);
        }
        return Reply.text(200, "");
    }

    private Reply updateCatalog() {
        String version = settings.get("update_version");
        String file = settings.get("update_file");
        if (version == null || file == null) {
            return Reply.text(404, "no update set\n");
        }
        return Reply.text(200, "version=" + version + "\nfile=" + new File(file).getName() + "\n");
    }

    private Reply updateFile(String versionAndName) throws IOException {
        String version = settings.get("update_version");
        String file = settings.get("update_file");
        if (version == null || file == null || !versionAndName.equals(version + "/" + new File(file).getName())) {
            return Reply.text(404, "no such update\n");
        }
        return new Reply(200, "application/octet-stream", Files.readAllBytes(new File(file).toPath()));
    }

    private Reply download(String sessionAndName) throws IOException {
        int slash = sessionAndName.indexOf('/');
        Map<String, String> s = slash < 0 ? null : sessions.get(sessionAndName.substring(0, slash));
        String file = s == null ? null : s.get("download_file");
        if (file == null || !sessionAndName.substring(slash + 1).equals(new File(file).getName())) {
            return Reply.text(404, "no such download\n");
        }
        Reply reply = new Reply(200, "application/octet-stream", Files.readAllBytes(new File(file).toPath()));
        reply.rate = Integer.parseInt(s.getOrDefault("download_rate", "0"));
        return reply;
    }

    // ---- push server ----

    private Reply message(Request r) throws IOException {
        String deviceKey = r.params.get("Authorization");
        Object poll = new Object();
        synchronized (this) {
            Device device = devicesByKey.get(deviceKey);
            if (device == null || !String.valueOf(device.supportNumber).equals(r.params.get("SupportNumber"))) {
                return Reply.text(401, "unknown device key for this support number\n");
            }
            requests.add(r);
            // Only the newest poll of a device key takes commands; an older one has been given up.
            newestPoll.put(deviceKey, poll);
            notifyAll();
            long deadline = System.currentTimeMillis() + holdMillis;
            while (!stopped && newestPoll.get(deviceKey) == poll) {
                Push push = takePush(device);
                if (push != null) {
                    Reply reply = Reply.json(200, Json.obj("data", Json.obj("command", push.command,
                            "sessionId", push.sessionId, "anyCode", push.anyCode)));
                    reply.push = push;
                    return reply;
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    break;
                }
            }
            if (newestPoll.get(deviceKey) == poll) {
                newestPoll.remove(deviceKey);
            }
        }
        return new Reply(204, "text/plain", new byte[0]);
    }

    private Push takePush(Device device) {
        for (Iterator<Push> it = pushes.iterator(); it.hasNext();) {
            Push push = it.next();
            if (push.supportNumber == device.supportNumber
                    && (push.macAddress == null || push.macAddress.equals(device.macAddress))) {
                it.remove();
                return push;
            }
        }
        return null;
    }

    // ---- control path ----

    private Reply controlPush(Map<String, String> p) {
        queuePush(Integer.parseInt(required(p, "support_number")), required(p, "command"),
                p.getOrDefault("sessionId", ""), p.getOrDefault("anyCode", ""), p.get("mac_address"));
        return Reply.json(200, Json.obj("queued", pushes.size()));
    }

    private Reply controlSet(Map<String, String> p) {
        String sessionId = p.get("session");
        Map<String, String> target = sessionId == null ? settings : session(sessionId);
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().equals("session")) {
                target.put(e.getKey(), e.getValue());
            }
        }
        Object[] kv = new Object[target.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> e : target.entrySet()) {
            kv[i++] = e.getKey();
            kv[i++] = e.getValue();
        }
        return Reply.json(200, Json.obj(kv));
    }

    private Reply controlRequests() {
        StringBuilder sb = new StringBuilder();
        for (Request r : requests) {
            sb.append(r).append('\n');
        }
        return Reply.text(200, sb.toString());
    }

    // ---- helpers ----

    private Map<String, String> session(String sessionId) {
        Map<String, String> s = sessions.get(sessionId);
        if (s == null) {
            s = new LinkedHashMap<>();
            for (int i = 0; i < OPERATOR_DEFAULTS.length; i += 2) {
                s.put(OPERATOR_DEFAULTS[i], OPERATOR_DEFAULTS[i + 1]);
            }
            sessions.put(sessionId, s);
        }
        return s;
    }

    private static String required(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing " + name);
        }
        return value;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** The host name the device reached this server by (its Host header less the port). */
    private static String hostOf(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            return "localhost";
        }
        int colon = host.lastIndexOf(':');
        return colon > host.lastIndexOf(']') ? host.substring(0, colon) : host;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            // A rate sends a tenth of it every 100 ms, as a slow link would.
            int chunk = reply.rate > 0 ? Math.max(1, reply.rate / 10) : Math.max(1, reply.body.length);
            for (int off = 0; off < reply.body.length; off += chunk) {
                out.write(reply.body, off, Math.min(chunk, reply.body.length - off));
                if (reply.rate > 0) {
                    out.flush();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
            }
        }
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}

/** A JSON object written by hand: strings quoted, numbers and booleans bare, Json values nested. */
final class Json {
    private final String text;

    private Json(String text) {
        this.text = text;
    }

    static Json obj(Object... keysAndValues) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (i > 0) {
                sb.append(',');
            }
            quote(sb, String.valueOf(keysAndValues[i]));
            sb.append(':');
            Object v = keysAndValues[i + 1];
            if (v instanceof Json || v instanceof Number || v instanceof Boolean) {
                sb.append(v);
            } else {
                quote(sb, String.valueOf(v));
            }
        }
        return new Json(sb.append('}').toString());
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }

    @Override
    public String toString() {
        return text;
    }
}
