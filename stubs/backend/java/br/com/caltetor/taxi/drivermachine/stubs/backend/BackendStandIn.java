/*
 * Runs an HTTP and WebSocket server on a loopback port with okhttp's MockWebServer and answers the
 * app's calls from in-memory JSON state, which is loaded from a seed and changed by what the calls
 * send. Each non-WebSocket request goes through dispatch, which records it and applies any status
 * queued by answerNext. It then answers 401 to a non-empty X-Session-Token it never issued on api/
 * paths, and otherwise runs the handler registered for the path while holding the instance's lock,
 * turning a RuntimeException into a 500. Upgrades on ws/<token> are recorded, and their position
 * and status messages reuse the HTTP handlers, with replies sent back on the socket. start must
 * run before the address methods, which read the server's port.
 */
package br.com.caltetor.taxi.drivermachine.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the taxi company's dispatch server, which is not available here (plus the ViaCEP look-up and the
 * Google Maps web services the app calls: Places autocomplete, Geocoding and Directions).
 * <p>
 * A plain HTTP + WebSocket server on a free loopback port (okhttp's MockWebServer) that answers the endpoints
 * the app's services call, in the JSON their *Obj classes parse:
 * <ul>
 * <li>{@code <url()>api/<endpoint>}: the REST API (the app's base URL, e.g. the manual environment entry
 * {@code <ipPort()>} that EnvironmentUtil turns into http://&lt;ip:port&gt;/api/);</li>
 * <li>{@code <url()>self-service/...}: the session-token (shadow login) flow, for drivers that have an
 * "identity" in the seed;</li>
 * <li>{@code <url()>ws/<apiToken>}: the WebSocket (the configuracao reply carries it as websocket_server_url);</li>
 * <li>{@code <url()>ws/<cep>/json}: the ViaCEP look-up; {@code <url()>ambientes}: the environments list.</li>
 * <li>{@code <url()>maps/api/place/autocomplete/json}, {@code maps/api/geocode/json}: Google Places and Geocoding,
 * answered from the seed's addresses (enderecos); {@code maps/api/directions/json}: Google Directions, a straight
 * line through the asked points; {@code <url()>icones/<name>.svg}: the icons of the terms' topics.</li>
 * </ul>
 * Answers come from the seed file (backend-seed.json: a central and its configuration, drivers, vehicles...) and
 * from what the app sent, kept in memory. An API call carrying an X-Session-Token the stand-in did not issue (or
 * has expired, see {@link #expireSessions()}) is answered 401, as the real server does.
 * <p>
 * Call {@link #start()} before anything else. Every request is recorded ({@link #received(String)}), and tests can
 * push state (ride offers, a 401 for the next call, a ride taken by another driver, messages...).
 */
public class BackendStandIn {

    private static final String API = "api/";
    private static final Pattern DISPOSITION_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern DISPOSITION_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private interface Handler {
        Object handle(RecordedCall call);
    }

    private MockWebServer server = new MockWebServer();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final List<RecordedCall> calls = new CopyOnWriteArrayList<>();
    private final List<String> wsReceived = new CopyOnWriteArrayList<>();
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    private final Map<String, List<Integer>> forcedCodes = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger(1000);
    private final AtomicInteger rideSequence = new AtomicInteger(70000);

    // State (seed + what the app sent)
    private final JsonObject central;
    private final JsonObject configuracao;
    private final List<JsonObject> drivers = new CopyOnWriteArrayList<>();
    private final Map<String, Ride> rides = new LinkedHashMap<>();
    private final Map<String, String> taxiStatus = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> lastPosition = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();   // session token -> identity
    private final Set<String> loginFlows = ConcurrentHashMap.newKeySet();
    private final Map<String, JsonObject> conversations = new LinkedHashMap<>();
    private final Map<String, byte[]> photos = new ConcurrentHashMap<>();
    private final Map<String, String> pendingNotice = new ConcurrentHashMap<>();
    private final Map<String, String> pendingForceLogout = new ConcurrentHashMap<>();
    private final JsonArray ceps;
    private final JsonArray enderecos;

    /** A ride as the server keeps it: its details (DetalhesCorridaJson shape) and its server-side state. */
    private static final class Ride {
        final String id;
        final String tipo; // disponivel, pendente, programada
        final JsonObject detalhes;
        final JsonObject lista;
        String status;
        String taxistaId;
        String ofertadaPara;
        final Set<String> rejeitadaPor = new HashSet<>();
        final Set<String> vistaPor = new HashSet<>();
        final Set<String> exibidaPara = new HashSet<>();
        final JsonArray trajeto = new JsonArray();
        /** What the driver registered that the details do not carry (distance, finishing data...). */
        final JsonObject registrado = new JsonObject();

        Ride(String id, String tipo, JsonObject detalhes, JsonObject lista) {
            this.id = id;
            this.tipo = tipo;
            this.detalhes = detalhes;
            this.lista = lista == null ? new JsonObject() : lista;
            this.status = "programada".equals(tipo) ? "S" : "pendente".equals(tipo) ? "D" : "G";
        }
    }

    public BackendStandIn() {
        this(BackendStandIn.class.getResourceAsStream("/backend-seed.json"));
    }

    public BackendStandIn(InputStream seed) {
        if (seed == null) {
            throw new IllegalStateException("backend-seed.json not found");
        }
        JsonObject root;
        try (Reader reader = new InputStreamReader(seed, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        central = root.getAsJsonObject("central");
        configuracao = central.getAsJsonObject("configuracao");
        for (JsonElement d : root.getAsJsonArray("taxistas")) {
            drivers.add(d.getAsJsonObject());
        }
        if (root.has("corridas")) {
            for (JsonElement r : root.getAsJsonArray("corridas")) {
                JsonObject o = r.getAsJsonObject();
                addRide(str(o, "tipo", "disponivel"), o.getAsJsonObject("detalhes"), o.getAsJsonObject("lista"), null);
            }
        }
        if (root.has("conversas")) {
            for (JsonElement c : root.getAsJsonArray("conversas")) {
                conversations.put(str(c.getAsJsonObject(), "id", null), c.getAsJsonObject());
            }
        }
        ceps = root.has("ceps") ? root.getAsJsonArray("ceps") : new JsonArray();
        enderecos = root.has("enderecos") ? root.getAsJsonArray("enderecos") : new JsonArray();
        registerHandlers();
    }

    /* ------------------------------------------------------------------ lifecycle / addresses */

    public BackendStandIn start() throws IOException {
        // a port given to MockWebServer is bound with SO_REUSEADDR: answerAgain() can bind it again while old connections linger
        int port;
        try (java.net.ServerSocket livre = new java.net.ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = livre.getLocalPort();
        }
        return start(port);
    }

    private BackendStandIn start(int port) throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return BackendStandIn.this.dispatch(request);
            }
        });
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        server.start(InetAddress.getByName("127.0.0.1"), port);
        return this;
    }

    public void stop() throws IOException {
        for (WebSocket ws : sockets.values()) {
            ws.close(1000, "stand-in stopped");
        }
        server.shutdown();
    }

    /** "http://127.0.0.1:&lt;port&gt;/" */
    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** The API base the app's services use: url() + "api/". */
    public String apiUrl() {
        return url() + API;
    }

    /** "127.0.0.1:&lt;port&gt;", what the manual environment entry takes. */
    public String ipPort() {
        return "127.0.0.1:" + server.getPort();
    }

    /**
     * The WebSocket server URL given to the app in the configuracao reply (websocket_server_url). It has the http
     * scheme: CoreCommWS reads it with HttpUrl.parse, which takes no ws:// URL, and okhttp upgrades http to a WebSocket.
     */
    public String wsUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** Address of the environments list (what R.string.url_ambientes would have to hold). */
    public String ambientesUrl() {
        return url() + "ambientes";
    }

    /** The content of the environment QR code the login screen reads: "&lt;app key&gt;|&lt;ip:port&gt;". */
    public String qrCode() {
        return appKey() + "|" + ipPort();
    }

    /** The central's app key (the App-Key the app should send; the manual environment entry asks for it). */
    public String appKey() {
        return str(central, "app_key", "");
    }

    /* ------------------------------------------------------------------ what was received */

    /** Every call received for an endpoint ("taxista/login", "self-service/login", "ws/CEP/json"...), oldest first. */
    public List<RecordedCall> received(String endpoint) {
        List<RecordedCall> out = new ArrayList<>();
        for (RecordedCall c : calls) {
            if (c.endpoint.equals(endpoint)) {
                out.add(c);
            }
        }
        return out;
    }

    public List<RecordedCall> received() {
        return new ArrayList<>(calls);
    }

    public RecordedCall lastReceived(String endpoint) {
        List<RecordedCall> l = received(endpoint);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    /** Messages received on the WebSocket (raw JSON text). */
    public List<String> wsReceived() {
        return new ArrayList<>(wsReceived);
    }

    public List<JsonObject> wsReceived(String wscRoute) {
        List<JsonObject> out = new ArrayList<>();
        for (String m : wsReceived) {
            JsonObject o = JsonParser.parseString(m).getAsJsonObject();
            if (wscRoute.equals(str(o, "wsc_route", null))) {
                out.add(o);
            }
        }
        return out;
    }

    public boolean wsConnected(String apiToken) {
        return sockets.containsKey(apiToken);
    }

    /* ------------------------------------------------------------------ state pushes for tests */

    /** The next call(s) to the endpoint answer with this HTTP status (e.g. 401) instead of being handled. */
    public void answerNext(String endpoint, int httpStatus) {
        forcedCodes.computeIfAbsent(endpoint, k -> new CopyOnWriteArrayList<>()).add(httpStatus);
    }

    /** The server stops answering, as when the phone can't reach it: connections to its port are refused until {@link #answerAgain()}. */
    public void stopAnswering() throws IOException {
        server.shutdown();
    }

    /** The server answers again at the same address, with the state it had. */
    public void answerAgain() throws IOException {
        int port = server.getPort();
        server = new MockWebServer();
        start(port);
    }

    /** Makes every session token issued so far invalid: calls that send one are answered 401. */
    public void expireSessions() {
        sessions.clear();
    }

    /**
     * Offers a ride to drivers (or to one driver, if taxistaId is given) and returns its id. detalhes: the
     * DetalhesCorridaJson shape (an "id" is given if missing).
     */
    public synchronized String addAvailableRide(JsonObject detalhes, String taxistaId) {
        return addRide("disponivel", detalhes, null, taxistaId).id;
    }

    public synchronized String addPendingRide(JsonObject detalhes) {
        return addRide("pendente", detalhes, null, null).id;
    }

    /** lista: the list-only fields (data, hora, antecedencia...) of CorridaProgramadaJson. */
    public synchronized String addScheduledRide(JsonObject detalhes, JsonObject lista) {
        return addRide("programada", detalhes, lista, null).id;
    }

    /** A ride this driver already finished (e.g. paid by voucher, waiting for the passenger's authorization). */
    public synchronized String addFinishedRide(JsonObject detalhes, String taxistaId) {
        Ride r = addRide("disponivel", detalhes, null, taxistaId);
        r.taxistaId = taxistaId;
        setRideStatus(r, "F");
        return r.id;
    }

    /** Another driver took the ride: the app's accept gets the "defeat" answer, the ride leaves the lists. */
    public synchronized void rideTakenByOther(String rideId) {
        Ride r = rides.get(rideId);
        r.taxistaId = "0";
        setRideStatus(r, "A");
    }

    /** The passenger cancels the ride. */
    public synchronized void cancelByPassenger(String rideId, String motivo) {
        Ride r = rides.get(rideId);
        r.detalhes.addProperty("cancelada_pelo_cliente", true);
        r.detalhes.addProperty("responsavel_cancelamento", "C");
        r.detalhes.addProperty("cancelamento", motivo);
        setRideStatus(r, "C");
    }

    public synchronized JsonObject ride(String rideId) {
        Ride r = rides.get(rideId);
        if (r == null) {
            return null;
        }
        JsonObject o = r.detalhes.deepCopy();
        for (Map.Entry<String, JsonElement> e : r.registrado.entrySet()) {
            o.add(e.getKey(), e.getValue().deepCopy());
        }
        o.addProperty("server_status", r.status);
        if (r.taxistaId != null) {
            o.addProperty("server_taxista_id", r.taxistaId);
        }
        return o;
    }

    /** The driver as the server keeps it (login, senha, status_taxista, veiculos...); changes to it take effect. */
    public JsonObject driver(String loginOrId) {
        for (JsonObject d : drivers) {
            if (loginOrId.equals(str(d, "id", null))) {
                return d;
            }
        }
        return driverByLogin(loginOrId);
    }

    public void setDriverStatus(String taxistaId, String statusTaxista) {
        driver(taxistaId).addProperty("status_taxista", statusTaxista);
    }

    /** Taxi status last set by the app (taxi/status or the WebSocket): "L", "O", "T". */
    public String taxiStatus(String taxistaId) {
        return taxiStatus.get(taxistaId);
    }

    public JsonObject lastPosition(String taxistaId) {
        return lastPosition.get(taxistaId);
    }

    /** Changes a configuration value of the central (the configuracao reply). */
    public void setConfig(String field, JsonElement value) {
        configuracao.add(field, value);
    }

    /** Changes a field of the central's sign-up data (the configuracao/obterDadosCadastro reply). */
    public synchronized void setDadosCadastro(String field, JsonElement value) {
        if (!central.has("dados_cadastro")) {
            central.add("dados_cadastro", new JsonObject());
        }
        central.getAsJsonObject("dados_cadastro").add(field, value);
    }

    /** Publishes new terms of use (ObterTermoAtualJson shape): drivers that accepted older ones get aceite_pendente. */
    public synchronized void setTermos(JsonObject termos) {
        central.add("termos", termos);
    }

    /** The next position answer carries this notice (avt). */
    public void setNotice(String taxistaId, String text) {
        pendingNotice.put(taxistaId, text);
    }

    /** The next status answer (HTTP or WebSocket) tells the app to log out. */
    public void forceLogout(String taxistaId, String message) {
        pendingForceLogout.put(taxistaId, message);
    }

    /** A message from the central to the driver in a conversation (created if new). */
    public synchronized void sendMessageToDriver(String taxistaId, String conversaId, String assunto, String texto) {
        JsonObject c = conversations.get(conversaId);
        if (c == null) {
            c = newConversation(conversaId, taxistaId, "P", assunto, null);
        }
        addMessage(c, texto, false, str(central, "nome_bandeira", "Central"));
    }

    /** Sends a ping on the driver's WebSocket (the app answers with an ack). */
    public boolean wsPing(String apiToken, String msgId) {
        return wsSend(apiToken, "callback", "ping", idContent(msgId));
    }

    /** Tells the driver's WebSocket that a ride is available (the app acks and fetches the list). */
    public boolean wsAvailableRide(String apiToken, String msgId) {
        return wsSend(apiToken, "callback", "available_ride", idContent(msgId));
    }

    /* ------------------------------------------------------------------ dispatch */

    private MockResponse dispatch(RecordedRequest request) {
        List<String> segments = request.getRequestUrl().pathSegments();
        String path = String.join("/", segments);
        if (segments.size() == 2 && "ws".equals(segments.get(0)) && "websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
            return webSocket(segments.get(1), request);
        }
        String endpoint = path.startsWith(API) ? path.substring(API.length()) : path;
        RecordedCall call = record(endpoint, request);
        calls.add(call);
        MockResponse response = answer(call, path.startsWith(API));
        call.status = response.getStatus().isEmpty() ? 200 : Integer.parseInt(response.getStatus().split(" ")[1]);
        return response;
    }

    private MockResponse answer(RecordedCall call, boolean api) {
        List<Integer> forced = forcedCodes.get(call.endpoint);
        if (forced != null && !forced.isEmpty()) {
            int code = forced.remove(0);
            return json(code, fail("HTTP " + code));
        }
        String token = call.header("X-Session-Token");
        if (api && token != null && !token.isEmpty() && !sessions.containsKey(token)) {
            return json(401, fail("Sess\u00e3o expirada."));
        }
        Handler h = handlers.get(call.endpoint);
        if (h == null && call.endpoint.startsWith("ws/") && call.endpoint.endsWith("/json")) {
            h = this::viaCep;
        }
        if (h == null && call.endpoint.startsWith("icones/")) {
            h = this::icone;
        }
        if (h == null) {
            return json(200, fail("Servi\u00e7o n\u00e3o dispon\u00edvel: " + call.endpoint));
        }
        Object result;
        try {
            synchronized (this) {
                result = h.handle(call);
            }
        } catch (RuntimeException e) {
            // what a server does on an internal error; the trace tells the test what the stand-in could not handle
            e.printStackTrace();
            return json(500, fail("Erro interno: " + e));
        }
        if (result instanceof MockResponse) {
            return (MockResponse) result;
        }
        return json(200, (JsonElement) result);
    }

    private static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    private RecordedCall record(String endpoint, RecordedRequest request) {
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        JsonObject json = null;
        // CoreCommJ (the only client without App-Sec) URL-encodes its values before the query encoding
        boolean doubleEncoded = request.getHeader("App-Sec") == null && request.getHeader("App-Key") != null;
        for (String name : request.getRequestUrl().queryParameterNames()) {
            String value = request.getRequestUrl().queryParameter(name);
            if (doubleEncoded && value != null) {
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            }
            params.put(name, value);
        }
        Buffer body = request.getBody();
        String contentType = request.getHeader("Content-Type");
        MediaType mediaType = contentType == null ? null : MediaType.parse(contentType);
        if (mediaType != null && "multipart".equals(mediaType.type())) {
            try (MultipartReader reader = new MultipartReader(body, mediaType.parameter("boundary"))) {
                MultipartReader.Part part;
                while ((part = reader.nextPart()) != null) {
                    String disposition = part.headers().get("Content-Disposition");
                    Matcher n = DISPOSITION_NAME.matcher(disposition == null ? "" : disposition);
                    if (!n.find()) {
                        continue;
                    }
                    if (DISPOSITION_FILE.matcher(disposition).find()) {
                        files.put(n.group(1), part.body().readByteArray());
                    } else {
                        params.put(n.group(1), part.body().readUtf8());
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        } else if (body.size() > 0) {
            String text = body.readUtf8();
            if (mediaType != null && "json".equals(mediaType.subtype())) {
                json = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    JsonElement v = e.getValue();
                    params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? null : v.toString());
                }
            } else {
                for (String pair : text.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
        }
        return new RecordedCall(endpoint, request.getMethod(), params, files, json, request.getHeaders());
    }

    /* ------------------------------------------------------------------ WebSocket */

    private MockResponse webSocket(String apiToken, RecordedRequest request) {
        calls.add(new RecordedCall("ws", request.getMethod(), Map.of("api_token", apiToken), Map.of(), null, request.getHeaders()));
        final JsonObject driver = driverByApiToken(apiToken);
        if (driver == null) {
            return json(401, fail("Token inv\u00e1lido."));
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                sockets.put(apiToken, webSocket);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                wsReceived.add(text);
                JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
                String route = str(msg, "wsc_route", "");
                Map<String, String> p = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> e : msg.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        p.put(e.getKey(), e.getValue().getAsString());
                    }
                }
                synchronized (BackendStandIn.this) {
                    if ("position".equals(route)) {
                        JsonObject content = (JsonObject) doMotorista(BackendStandIn.this::posicao).handle(new RecordedCall("taxi/posicao", "WS", p, Map.of(), msg, null));
                        wsSend(apiToken, "route", "position", content);
                    } else if ("status".equals(route)) {
                        JsonObject content = (JsonObject) doMotorista(BackendStandIn.this::status).handle(new RecordedCall("taxi/status", "WS", p, Map.of(), msg, null));
                        wsSend(apiToken, "route", "status", content);
                    }
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                sockets.remove(apiToken, webSocket);
                webSocket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                sockets.remove(apiToken, webSocket);
            }
        });
    }

    private boolean wsSend(String apiToken, String type, String name, JsonElement content) {
        WebSocket ws = sockets.get(apiToken);
        if (ws == null) {
            return false;
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("type", type);
        msg.addProperty("name", name);
        msg.add("content", content);
        return ws.send(msg.toString());
    }

    private static JsonObject idContent(String id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    }

    /* ------------------------------------------------------------------ reply helpers */

    private static JsonObject ok(JsonElement response) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        if (response != null) {
            o.add("response", response);
        }
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        JsonArray erros = new JsonArray();
        erros.add(message);
        o.add("erros", erros);
        return o;
    }

    private static JsonObject invalid(String field, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        JsonObject v = new JsonObject();
        v.addProperty("field", field);
        v.addProperty("message", message);
        JsonArray a = new JsonArray();
        a.add(v);
        o.add("validationErrors", a);
        return o;
    }

    private static String str(JsonObject o, String field, String def) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? def : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String nextId() {
        return String.valueOf(sequence.incrementAndGet());
    }

    /** A driver signs in with their login, e-mail or CPF. */
    private static boolean matchesLogin(JsonObject d, String login) {
        String cpf = str(d, "cpf", "").replaceAll("\\D", "");
        return login != null && (login.equalsIgnoreCase(str(d, "login", null)) || login.equalsIgnoreCase(str(d, "email", null))
                || !cpf.isEmpty() && login.replaceAll("\\D", "").equals(cpf));
    }

    private JsonObject driverByLogin(String login) {
        for (JsonObject d : drivers) {
            if (matchesLogin(d, login)) {
                return d;
            }
        }
        return null;
    }

    private JsonObject driverByApiToken(String token) {
        for (JsonObject d : drivers) {
            if (token.equals(str(d, "api_token", null))) {
                return d;
            }
        }
        return null;
    }

    /** The driver a call is about: taxista_id (or the given id parameter), else the one its session token belongs to. */
    private JsonObject driverOf(RecordedCall c, String idParam) {
        String id = c.param(idParam);
        if (empty(id)) {
            id = c.param("taxista_id");
        }
        if (!empty(id)) {
            for (JsonObject d : drivers) {
                if (id.equals(str(d, "id", null))) {
                    return d;
                }
            }
        }
        String token = c.headers == null ? null : c.header("X-Session-Token");
        String identity = token == null ? null : sessions.get(token);
        for (JsonObject d : drivers) {
            if (identity != null && identity.equals(str(d, "identity", null))) {
                return d;
            }
        }
        return null;
    }

    private JsonObject driverOf(RecordedCall c) {
        return driverOf(c, "taxista_id");
    }

    /** A handler for the calling driver: an unknown driver is refused. */
    private Handler doMotorista(java.util.function.BiFunction<RecordedCall, JsonObject, JsonElement> h) {
        return c -> {
            JsonObject d = driverOf(c);
            return d == null ? fail("Taxista n\u00e3o encontrado.") : h.apply(c, d);
        };
    }

    private JsonObject currentVehicle(JsonObject d) {
        JsonArray vs = d.getAsJsonArray("veiculos");
        if (vs == null || vs.size() == 0) {
            return null;
        }
        for (JsonElement v : vs) {
            if (v.getAsJsonObject().has("em_uso") && v.getAsJsonObject().get("em_uso").getAsBoolean()) {
                return v.getAsJsonObject();
            }
        }
        return vs.get(0).getAsJsonObject();
    }

    private JsonElement copyOr(JsonObject o, String field, JsonElement def) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null ? def : e.deepCopy();
    }

    /* ------------------------------------------------------------------ handlers */

    private void registerHandlers() {
        // start and sign-in
        handlers.put("configuracao", this::configuracao);
        handlers.put("ambientes", this::ambientes);
        handlers.put("marcaAplicativo/notificarRecebimentoPush", c -> ok(null));
        handlers.put("marcaAplicativo/registrarErro", c -> ok(null));
        handlers.put("taxista/login", this::login);
        handlers.put("self-service/login/api", this::loginFlow);
        handlers.put("self-service/login", this::shadowLogin);
        handlers.put("self-service/logout/api", this::shadowLogout);
        handlers.put("taxista/esqueci", this::esqueci);
        handlers.put("taxista/trocaSenha", this::trocaSenha);
        handlers.put("taxista/logout", this::logout);
        handlers.put("termos/obterTermos", this::obterTermos);
        handlers.put("termos/aceitarTermos", this::aceitarTermos);
        handlers.put("taxista/preferenciasSolicitacao", doMotorista(this::preferencias));
        handlers.put("taxista/salvarFiltros", doMotorista(this::salvarFiltros));
        handlers.put("taxista/consultarVeiculos", c -> veiculos(driverOf(c)));
        handlers.put("taxista/alterarVeiculoAtual", this::alterarVeiculoAtual);
        // main screen and rides
        handlers.put("taxi/status", doMotorista(this::status));
        handlers.put("taxi/posicao", doMotorista(this::posicao));
        handlers.put("solicitacao20/listaDisponiveis", doMotorista(this::listaDisponiveis));
        handlers.put("solicitacao20/listaPendentes", doMotorista(this::listaPendentes));
        handlers.put("solicitacao20/listaProgramadas", doMotorista(this::listaProgramadas));
        handlers.put("solicitacao20/vista", c -> rideMark(c, "id", "vista"));
        handlers.put("solicitacao/registroExibicao", c -> rideMark(c, "solicitacao_id", "exibida"));
        handlers.put("solicitacao20/rejeitada", c -> rideMark(c, "id", "rejeitada"));
        handlers.put("solicitacao/aceitar", this::aceitar);
        handlers.put("solicitacao20/detalhes", this::detalhes);
        handlers.put("solicitacao30/status", this::statusCorrida);
        handlers.put("solicitacao/registroCorrida", this::registroCorrida);
        handlers.put("solicitacao/registroDistancia", this::registroDistancia);
        handlers.put("taxi/registrarProximidadeDestino", this::proximidadeDestino);
        handlers.put("solicitacao/cancelamento", this::cancelamento);
        handlers.put("solicitacao/trajeto", this::trajeto);
        handlers.put("solicitacao/enderecoDestino", this::enderecoDestino);
        handlers.put("solicitacao/finalizar", this::finalizar);
        handlers.put("solicitacao/autorizar", this::autorizar);
        handlers.put("motivoCancelamento/taxista", c -> ok(copyOr(central, "motivos_cancelamento", new JsonArray())));
        handlers.put("dinamica/areasProximasFatores", this::areasDinamicas);
        handlers.put("dinamica/verticesArea", c -> verticesArea(c, "areas_dinamicas", "tag"));
        handlers.put("mchfare/getVertexes", this::vertexesAutomaticas);
        handlers.put("taxista/obterGanhos", doMotorista(this::obterGanhos));
        // registration
        handlers.put("configuracao/obterDadosCadastro", c -> ok(copyOr(central, "dados_cadastro", new JsonObject())));
        handlers.put("taxista/validarCodigoIndicacao", this::validarCodigoIndicacao);
        handlers.put("taxista/salvarFoto", this::salvarFoto);
        handlers.put("taxista/cadastrar", this::cadastrar);
        handlers.put("taxista/pesquisa", this::pesquisaCadastro);
        // messages
        handlers.put("mensagem/listaConversas", doMotorista(this::listaConversas));
        handlers.put("mensagem/listaMensagens", c -> mensagens(c, true));
        handlers.put("mensagem/listaAnteriores", c -> mensagens(c, false));
        handlers.put("mensagem/enviaMensagem", this::enviaMensagem);
        handlers.put("mensagem/conversaSolicitacao", this::conversaSolicitacao);
        handlers.put("mensagem/listaMensagensPersonalizadas", c -> ok(copyOr(central, "mensagens_personalizadas", new JsonObject())));
        // Google Maps web services
        handlers.put("maps/api/place/autocomplete/json", this::autocomplete);
        handlers.put("maps/api/geocode/json", this::geocode);
        handlers.put("maps/api/directions/json", this::directions);
        registerMenuHandlers();
    }

    private JsonElement configuracao(RecordedCall c) {
        JsonObject resp = configuracao.deepCopy();
        if (empty(str(resp, "websocket_server_url", null))) {
            resp.addProperty("websocket_server_url", wsUrl());
        }
        // the Google Places and Geocoding addresses of the central (no trailing slash): left empty, the stand-in's own
        for (String f : new String[]{"autocomplete_api_url", "geocode_api_url"}) {
            if (empty(str(resp, f, null))) {
                resp.addProperty(f, "http://127.0.0.1:" + server.getPort());
            }
        }
        resp.addProperty("data_hoje", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        JsonObject d = driverOf(c);
        if (d != null) {
            resp.addProperty("aceite_pendente", termosPendentes(d));
            resp.addProperty("possui_cadastro_completo", !empty(str(d, "nome", null)) && !empty(str(d, "cpf", null))
                    && d.has("veiculos") && d.getAsJsonArray("veiculos").size() > 0);
        }
        JsonObject o = ok(resp);
        if (d != null) {
            o.addProperty("taxista_id", str(d, "id", null));
        }
        return o;
    }

    private JsonElement ambientes(RecordedCall c) {
        JsonObject env = new JsonObject();
        env.addProperty("nome", "Stand-in " + ipPort());
        env.addProperty("url", apiUrl());
        JsonObject bandeira = new JsonObject();
        bandeira.addProperty("nome", str(central, "nome_bandeira", ""));
        bandeira.addProperty("appkey", appKey());
        JsonArray bandeiras = new JsonArray();
        bandeiras.add(bandeira);
        env.add("bandeiras", bandeiras);
        JsonArray list = new JsonArray();
        list.add(env);
        return ok(list);
    }

    private Object login(RecordedCall c) {
        JsonObject d = driverByLogin(c.param("login"));
        if (d == null || !str(d, "senha", "").equals(c.param("senha"))) {
            return json(200, fail(str(central, "mensagem_login_invalido", "Login ou senha inv\u00e1lidos.")));
        }
        if ("R".equals(str(d, "status_taxista", "")) || "I".equals(str(d, "status_taxista", ""))) {
            return json(200, fail("Cadastro inativo. Entre em contato com a central."));
        }
        d.addProperty("logado", true);
        if (!empty(c.param("user_id"))) {
            d.addProperty("user_id", c.param("user_id"));
        }
        JsonObject r = new JsonObject();
        for (String f : new String[]{"id", "status_taxista", "api_token", "data_cadastro", "nome", "desconto_maximo"}) {
            r.add(f, copyOr(d, f, JsonNull.INSTANCE));
        }
        r.addProperty("bandeira_id", str(central, "bandeira_id", null));
        r.addProperty("nome_bandeira", str(central, "nome_bandeira", null));
        r.add("filtros_solicitacao", copyOr(d, "filtros_solicitacao", copyOr(central, "filtros_solicitacao", new JsonArray())));
        r.add("filtros_pagamento", copyOr(d, "filtros_pagamento", copyOr(central, "filtros_pagamento", new JsonArray())));
        r.add("categorias", copyOr(d, "categorias", new JsonArray()));
        JsonObject v = currentVehicle(d);
        if (v != null) {
            r.add("placa", copyOr(v, "placa", JsonNull.INSTANCE));
            r.add("modelo", copyOr(v, "modelo", JsonNull.INSTANCE));
            r.add("ano_modelo", copyOr(v, "ano_modelo", JsonNull.INSTANCE));
        }
        if (d.has("foto_rosto_id")) {
            r.add("foto_rosto", fotoAnexo(str(d, "foto_rosto_id", null)));
        }
        JsonObject mensagens = new JsonObject();
        for (JsonObject conv : conversations.values()) {
            if (str(d, "id", "").equals(str(conv, "taxista_id", null)) && unread(conv) > 0) {
                mensagens.addProperty("conversa_nao_lida_id", str(conv, "id", null));
                mensagens.addProperty("ultimo_sequencial", str(conv, "ultimo_sequencial", "0"));
            }
        }
        r.add("dados_mensagem", mensagens);
        MockResponse resp = json(200, ok(r));
        if (!empty(str(d, "identity", null))) {
            resp.setHeader("Mch-Identity-Login", str(d, "identity", null));
        }
        return resp;
    }

    private JsonElement loginFlow(RecordedCall c) {
        String flow = UUID.randomUUID().toString();
        loginFlows.add(flow);
        JsonObject o = new JsonObject();
        o.addProperty("id", flow);
        return o;
    }

    private Object shadowLogin(RecordedCall c) {
        String flow = c.param("flow");
        JsonObject d = null;
        for (JsonObject x : drivers) {
            if (!empty(c.param("identifier")) && c.param("identifier").equals(str(x, "identity", null))) {
                d = x;
            }
        }
        if (flow == null || !loginFlows.remove(flow)) {
            return json(410, fail("Fluxo de login expirado."));
        }
        if (d == null || !str(d, "senha", "").equals(c.param("password"))) {
            return json(400, fail("Credenciais inv\u00e1lidas."));
        }
        String token = "st-" + UUID.randomUUID();
        sessions.put(token, str(d, "identity", null));
        JsonObject session = new JsonObject();
        session.addProperty("expires_at", Instant.now().plus(1, ChronoUnit.DAYS).toString());
        JsonObject o = new JsonObject();
        o.addProperty("session_token", token);
        o.add("session", session);
        return o;
    }

    private Object shadowLogout(RecordedCall c) {
        sessions.remove(String.valueOf(c.param("session_token")));
        return new MockResponse().setResponseCode(204);
    }

    private JsonElement esqueci(RecordedCall c) {
        JsonObject d = driverByLogin(c.param("login"));
        if (d == null) {
            return fail("Login n\u00e3o encontrado.");
        }
        // the central sends a new password to the driver's e-mail
        d.addProperty("senha", UUID.randomUUID().toString().substring(0, 8));
        JsonObject r = new JsonObject();
        r.addProperty("mensagem", "Uma nova senha foi enviada para " + str(d, "email", "o seu e-mail") + ".");
        return ok(r);
    }

    private JsonElement trocaSenha(RecordedCall c) {
        JsonObject d = driverByLogin(c.param("login"));
        if (d == null) {
            return fail("Login n\u00e3o encontrado.");
        }
        if (!str(d, "senha", "").equals(c.param("senha_atual"))) {
            return invalid("senha_atual", "Senha atual incorreta.");
        }
        if (empty(c.param("nova_senha")) || !c.param("nova_senha").equals(c.param("confirmacao"))) {
            return invalid("confirmacao", "A confirma\u00e7\u00e3o n\u00e3o confere com a nova senha.");
        }
        d.addProperty("senha", c.param("nova_senha"));
        return ok(null);
    }

    private JsonElement logout(RecordedCall c) {
        JsonObject d = driverOf(c, "id");
        if (d == null) {
            return fail("Taxista n\u00e3o encontrado.");
        }
        d.addProperty("logado", false);
        taxiStatus.remove(str(d, "id", ""));
        sessions.values().removeIf(identity -> identity.equals(str(d, "identity", null)));
        return ok(null);
    }

    private boolean termosPendentes(JsonObject d) {
        JsonObject termos = central.getAsJsonObject("termos");
        if (termos == null) {
            return false;
        }
        return !str(termos, "termos_uso_id", "").equals(str(d, "termos_uso_aceito_id", ""))
                || !str(termos, "politica_privacidade_id", "").equals(str(d, "politica_privacidade_aceita_id", ""));
    }

    private JsonElement obterTermos(RecordedCall c) {
        JsonObject termos = central.getAsJsonObject("termos");
        if (termos == null) {
            return fail("Termos de uso n\u00e3o cadastrados.");
        }
        JsonObject t = termos.deepCopy();
        // a topic icon given as a path (icones/<name>.svg) is served here
        for (JsonElement topico : t.has("topicos") ? t.getAsJsonArray("topicos") : new JsonArray()) {
            String icone = str(topico.getAsJsonObject(), "icone_android", null);
            if (icone != null && !icone.startsWith("http")) {
                topico.getAsJsonObject().addProperty("icone_android", url() + icone);
            }
        }
        return ok(t);
    }

    private JsonElement aceitarTermos(RecordedCall c) {
        JsonObject d = driverOf(c);
        JsonObject termos = central.getAsJsonObject("termos");
        if (d == null || termos == null) {
            return fail("Taxista n\u00e3o encontrado.");
        }
        if (!str(termos, "termos_uso_id", "").equals(c.param("termos_uso_id"))
                || !str(termos, "politica_privacidade_id", "").equals(c.param("politica_privacidade_id"))) {
            return fail("Os termos foram atualizados. Leia a vers\u00e3o atual.");
        }
        d.addProperty("termos_uso_aceito_id", c.param("termos_uso_id"));
        d.addProperty("politica_privacidade_aceita_id", c.param("politica_privacidade_id"));
        return ok(null);
    }

    private JsonElement preferencias(RecordedCall c, JsonObject d) {
        JsonObject r = new JsonObject();
        r.add("desconto_maximo", copyOr(d, "desconto_maximo", JsonNull.INSTANCE));
        r.add("filtros_solicitacao", copyOr(d, "filtros_solicitacao", copyOr(central, "filtros_solicitacao", new JsonArray())));
        r.add("filtros_pagamento", copyOr(d, "filtros_pagamento", copyOr(central, "filtros_pagamento", new JsonArray())));
        return ok(r);
    }

    private JsonElement salvarFiltros(RecordedCall c, JsonObject d) {
        if (c.param("filtros_solicitacao") != null) {
            d.add("filtros_solicitacao", JsonParser.parseString(c.param("filtros_solicitacao")));
        }
        if (c.param("filtros_pagamento") != null) {
            d.add("filtros_pagamento", JsonParser.parseString(c.param("filtros_pagamento")));
        }
        if (c.param("desconto_maximo") != null) {
            d.addProperty("desconto_maximo", Integer.valueOf(c.param("desconto_maximo")));
        }
        JsonObject o = ok(null);
        o.addProperty("taxista_id", str(d, "id", null));
        o.add("filtros_solicitacao", copyOr(d, "filtros_solicitacao", copyOr(central, "filtros_solicitacao", new JsonArray())));
        o.add("filtros_pagamento", copyOr(d, "filtros_pagamento", copyOr(central, "filtros_pagamento", new JsonArray())));
        o.add("desconto_maximo", copyOr(d, "desconto_maximo", JsonNull.INSTANCE));
        return o;
    }

    private JsonElement veiculos(JsonObject d) {
        if (d == null) {
            return fail("Taxista n\u00e3o encontrado.");
        }
        JsonObject current = currentVehicle(d);
        JsonArray list = new JsonArray();
        if (d.has("veiculos")) {
            for (JsonElement e : d.getAsJsonArray("veiculos")) {
                JsonObject v = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                for (String f : new String[]{"id", "veiculo_tipo_id", "modelo", "placa", "cor"}) {
                    o.add(f, copyOr(v, f, JsonNull.INSTANCE));
                }
                o.addProperty("em_uso", v == current);
                list.add(o);
            }
        }
        JsonObject r = new JsonObject();
        r.add("veiculos", list);
        return ok(r);
    }

    private JsonElement alterarVeiculoAtual(RecordedCall c) {
        JsonObject d = driverOf(c, "id");
        if (d == null || !d.has("veiculos")) {
            return fail("Taxista n\u00e3o encontrado.");
        }
        boolean found = false;
        for (JsonElement e : d.getAsJsonArray("veiculos")) {
            found |= str(e.getAsJsonObject(), "id", "").equals(c.param("veiculo_id"));
        }
        if (!found) {
            return fail("Ve\u00edculo n\u00e3o encontrado.");
        }
        for (JsonElement e : d.getAsJsonArray("veiculos")) {
            e.getAsJsonObject().addProperty("em_uso", str(e.getAsJsonObject(), "id", "").equals(c.param("veiculo_id")));
        }
        return veiculos(d);
    }

    /* ---- taxi status and position */

    private JsonElement status(RecordedCall c, JsonObject d) {
        String id = str(d, "id", "");
        if (!empty(c.param("status"))) {
            taxiStatus.put(id, c.param("status"));
        }
        JsonObject o = ok(null);
        o.addProperty("taxista_id", id);
        o.addProperty("status", taxiStatus.getOrDefault(id, "O"));
        String logoutMsg = pendingForceLogout.remove(id);
        o.addProperty("force_logout", logoutMsg != null);
        if (logoutMsg != null) {
            o.addProperty("message", logoutMsg);
        }
        return o;
    }

    private JsonElement posicao(RecordedCall c, JsonObject d) {
        String id = str(d, "id", "");
        JsonObject pos = new JsonObject();
        for (Map.Entry<String, String> e : c.params.entrySet()) {
            pos.addProperty(e.getKey(), e.getValue());
        }
        lastPosition.put(id, pos);
        Ride ride = empty(c.param("solicitacao_id")) ? null : rides.get(c.param("solicitacao_id"));
        if (ride != null && id.equals(ride.taxistaId) && c.param("lat") != null && c.param("lng") != null) {
            JsonArray p = new JsonArray();
            p.add(Double.valueOf(c.param("lat")));
            p.add(Double.valueOf(c.param("lng")));
            ride.trajeto.add(p);
        }
        JsonObject r = new JsonObject();
        JsonObject intervals = central.getAsJsonObject("intervalos_posicao");
        r.addProperty("tc", str(intervals, "com_corrida", "10"));
        r.addProperty("tn", str(intervals, "sem_corrida", "30"));
        String area = areaOf(c.param("lat"), c.param("lng"));
        if (area != null) {
            r.addProperty("area_id", area);
        }
        String notice = pendingNotice.remove(id);
        if (notice != null) {
            r.addProperty("avt", notice);
        }
        return ok(r);
    }

    /** The id of the central's area (central.areas: area_id, nome, vertices [[lat,lng]...]) containing the point. */
    private String areaOf(String lat, String lng) {
        JsonArray areas = central.getAsJsonArray("areas");
        if (areas == null || empty(lat) || empty(lng)) {
            return null;
        }
        double y = Double.parseDouble(lat), x = Double.parseDouble(lng);
        for (JsonElement a : areas) {
            JsonArray v = a.getAsJsonObject().getAsJsonArray("vertices");
            boolean inside = false;
            for (int i = 0, j = v.size() - 1; i < v.size(); j = i++) {
                double yi = v.get(i).getAsJsonArray().get(0).getAsDouble(), xi = v.get(i).getAsJsonArray().get(1).getAsDouble();
                double yj = v.get(j).getAsJsonArray().get(0).getAsDouble(), xj = v.get(j).getAsJsonArray().get(1).getAsDouble();
                if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                    inside = !inside;
                }
            }
            if (inside) {
                return str(a.getAsJsonObject(), "area_id", null);
            }
        }
        return null;
    }

    /* ---- rides */

    private Ride addRide(String tipo, JsonObject detalhes, JsonObject lista, String ofertadaPara) {
        String id = str(detalhes, "id", null);
        if (empty(id)) {
            id = String.valueOf(rideSequence.incrementAndGet());
            detalhes.addProperty("id", id);
        }
        Ride r = new Ride(id, tipo, detalhes, lista);
        r.ofertadaPara = ofertadaPara;
        if (!detalhes.has("data_hora_solicitacao")) {
            detalhes.addProperty("data_hora_solicitacao", now());
        }
        setRideStatus(r, r.status);
        rides.put(id, r);
        return r;
    }

    private static final String[][] STATUS_NAMES = {
            {"D", "Pendente"}, {"G", "Aguardando aceite"}, {"A", "Aceito"}, {"E", "Em andamento"},
            {"F", "Finalizado"}, {"N", "N\u00e3o atendido"}, {"C", "Cancelado"}, {"S", "Em espera"}};

    private static JsonObject statusObj(String status) {
        JsonObject s = new JsonObject();
        s.addProperty("status", status);
        for (String[] n : STATUS_NAMES) {
            if (n[0].equals(status)) {
                s.addProperty("nome", n[1]);
            }
        }
        return s;
    }

    private void setRideStatus(Ride r, String status) {
        r.status = status;
        r.detalhes.add("statusSolicitacao", statusObj(status));
    }

    private boolean offeredTo(Ride r, String taxistaId, String tipo) {
        return r.tipo.equals(tipo) && r.taxistaId == null && !r.rejeitadaPor.contains(taxistaId)
                && (r.ofertadaPara == null || r.ofertadaPara.equals(taxistaId))
                && ("G".equals(r.status) || "D".equals(r.status) || "S".equals(r.status));
    }

    private static final String[] LIST_FIELDS = {"id", "endereco_partida", "complemento_partida", "bairro_partida",
            "referencia_partida", "lat_partida", "lng_partida", "observacao", "tipo_pagamento", "perc_desconto",
            "nome_cidade_partida", "apelido_endereco_partida", "tipo_operacao", "nome_categoria", "endereco_desejado",
            "bairro_desejado", "retorno", "valor_ganho", "estimativa_km"};

    private JsonObject listEntry(Ride r, JsonObject driver) {
        JsonObject o = new JsonObject();
        for (String f : LIST_FIELDS) {
            if (r.detalhes.has(f) && !r.detalhes.get(f).isJsonNull()) {
                o.add(f, r.detalhes.get(f).deepCopy());
            }
        }
        JsonArray paradas = r.detalhes.getAsJsonArray("solicitacao_paradas");
        o.addProperty("qtd_paradas_rota", paradas == null ? 0 : paradas.size());
        o.addProperty("qtd_paradas", String.valueOf(paradas == null ? 0 : paradas.size()));
        JsonObject pos = lastPosition.get(str(driver, "id", ""));
        if ("pendente".equals(r.tipo)) {
            o.add("data_hora_solicitacao", r.detalhes.get("data_hora_solicitacao"));
        }
        if (!"disponivel".equals(r.tipo)) {
            // pending and scheduled rides always name the company that asked for them (nome null when none)
            o.add("empresa", r.detalhes.has("empresa") ? r.detalhes.get("empresa").deepCopy() : new JsonObject());
        }
        if ("disponivel".equals(r.tipo)) {
            // the offer event, with the driver's leg of it (distance to the pick-up point)
            JsonObject taxistaEvento = new JsonObject();
            taxistaEvento.addProperty("id", "te-" + r.id + "-" + str(driver, "id", ""));
            taxistaEvento.addProperty("taxista_id", str(driver, "id", ""));
            if (pos != null && pos.has("lat") && r.detalhes.has("lat_partida")) {
                taxistaEvento.addProperty("lat", pos.get("lat").getAsString());
                taxistaEvento.addProperty("lng", pos.get("lng").getAsString());
                taxistaEvento.addProperty("distancia_km", String.valueOf(distanceKm(pos.get("lat").getAsDouble(), pos.get("lng").getAsDouble(),
                        r.detalhes.get("lat_partida").getAsDouble(), r.detalhes.get("lng_partida").getAsDouble())));
            }
            JsonArray taxistaEventos = new JsonArray();
            taxistaEventos.add(taxistaEvento);
            JsonObject evento = new JsonObject();
            evento.addProperty("id", "ev-" + r.id);
            evento.addProperty("tipo_evento_solicitacao", "O");
            evento.add("data_hora", r.detalhes.get("data_hora_solicitacao"));
            evento.add("taxistaEventoSolicitacaos", taxistaEventos);
            JsonArray eventos = new JsonArray();
            eventos.add(evento);
            o.add("eventoSolicitacaos", eventos);
        }
        if ("pendente".equals(r.tipo) && pos != null && r.detalhes.has("lat_partida") && pos.has("lat")) {
            o.addProperty("distancia_km", distanceKm(pos.get("lat").getAsDouble(), pos.get("lng").getAsDouble(),
                    r.detalhes.get("lat_partida").getAsDouble(), r.detalhes.get("lng_partida").getAsDouble()));
        }
        for (Map.Entry<String, JsonElement> e : r.lista.entrySet()) {
            o.add(e.getKey(), e.getValue().deepCopy());
        }
        return o;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        return Math.round(distanceM(lat1, lng1, lat2, lng2) / 10) / 100.0;
    }

    /** Great-circle distance in metres. */
    private static double distanceM(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JsonArray entries(JsonObject d, String tipo) {
        JsonArray a = new JsonArray();
        for (Ride r : rides.values()) {
            if (offeredTo(r, str(d, "id", ""), tipo)) {
                a.add(listEntry(r, d));
            }
        }
        return a;
    }

    private JsonArray ids(JsonArray entries) {
        JsonArray a = new JsonArray();
        for (JsonElement e : entries) {
            String id = e.getAsJsonObject().get("id").getAsString();
            if (id.matches("\\d+")) {
                a.add(Integer.parseInt(id));
            }
        }
        return a;
    }

    private JsonElement listaDisponiveis(RecordedCall c, JsonObject d) {
        JsonObject r = new JsonObject();
        // newest offer first (FloatingAceiteManager shows the first one)
        JsonArray ofertas = entries(d, "disponivel"), disponiveis = new JsonArray();
        for (int i = ofertas.size() - 1; i >= 0; i--) {
            disponiveis.add(ofertas.get(i));
        }
        r.add("disponiveis", disponiveis);
        JsonArray pendentes = entries(d, "pendente");
        r.add("pendentes_ids", ids(pendentes));
        r.addProperty("hash_pendentes", Integer.toHexString(ids(pendentes).toString().hashCode()));
        JsonArray programadas = entries(d, "programada");
        r.addProperty("programadas", String.valueOf(programadas.size()));
        r.addProperty("hash_programadas", Integer.toHexString(ids(programadas).toString().hashCode()));
        return ok(r);
    }

    private JsonElement listaPendentes(RecordedCall c, JsonObject d) {
        JsonObject r = new JsonObject();
        r.add("pendentes", entries(d, "pendente"));
        r.addProperty("programadas", String.valueOf(entries(d, "programada").size()));
        r.add("disponiveis_ids", ids(entries(d, "disponivel")));
        return ok(r);
    }

    private JsonElement listaProgramadas(RecordedCall c, JsonObject d) {
        JsonObject r = new JsonObject();
        r.add("programadas", entries(d, "programada"));
        r.add("disponiveis_ids", ids(entries(d, "disponivel")));
        r.add("pendentes_ids", ids(entries(d, "pendente")));
        return ok(r);
    }

    private JsonElement rideMark(RecordedCall c, String idParam, String mark) {
        JsonObject d = driverOf(c);
        Ride r = rides.get(String.valueOf(c.param(idParam)));
        if (d == null || r == null) {
            return fail("Solicita\u00e7\u00e3o n\u00e3o encontrada.");
        }
        String id = str(d, "id", "");
        (mark.equals("vista") ? r.vistaPor : mark.equals("exibida") ? r.exibidaPara : r.rejeitadaPor).add(id);
        return ok(null);
    }

    private JsonElement aceitar(RecordedCall c) {
        JsonObject d = driverOf(c);
        Ride r = rides.get(String.valueOf(c.param("id")));
        if (d == null || r == null) {
            return fail("Solicita\u00e7\u00e3o n\u00e3o encontrada.");
        }
        String id = str(d, "id", "");
        JsonObject resp = new JsonObject();
        if (r.taxistaId != null && !r.taxistaId.equals(id) || "C".equals(r.status) || "F".equals(r.status)) {
            resp.addProperty("status_aceite", "D");
            resp.addProperty("message", "C".equals(r.status) ? "A solicita\u00e7\u00e3o foi cancelada." : "A corrida j\u00e1 foi aceita por outro motorista.");
            return ok(resp);
        }
        r.taxistaId = id;
        setRideStatus(r, "A");
        JsonObject v = currentVehicle(d);
        if (v != null) {
            r.detalhes.add("placa", copyOr(v, "placa", JsonNull.INSTANCE));
            r.detalhes.add("modelo", copyOr(v, "modelo", JsonNull.INSTANCE));
        }
        r.detalhes.addProperty("checksum", Integer.toHexString(r.detalhes.toString().hashCode()));
        resp.addProperty("status_aceite", "V");
        resp.addProperty("message", "Corrida aceita.");
        resp.add("dados_solicitacao", r.detalhes.deepCopy());
        resp.addProperty("tempo_espera", Integer.valueOf(str(configuracao, "tempo_espera", "0")));
        return ok(resp);
    }

    /** A ride the driver may see: offered to them, or theirs. */
    private Ride rideOf(RecordedCall c, String idParam) {
        JsonObject d = driverOf(c);
        Ride r = rides.get(String.valueOf(c.param(idParam)));
        if (d == null || r == null) {
            return null;
        }
        String id = str(d, "id", "");
        return id.equals(r.taxistaId) || offeredTo(r, id, r.tipo) ? r : null;
    }

    private JsonElement detalhes(RecordedCall c) {
        Ride r = rideOf(c, "id");
        return r == null ? fail("Solicita\u00e7\u00e3o n\u00e3o encontrada.") : ok(r.detalhes.deepCopy());
    }

    private static final String[] STATUS_FIELDS = {"id", "aviso_taxista", "estimativa_km_passageiro",
            "estimativa_segundos_passageiro", "registroCorrida", "cancelamento", "motivoCancelamento",
            "responsavel_cancelamento", "cancelada_pelo_cliente", "estimativa_km", "checksum"};

    private JsonElement statusCorrida(RecordedCall c) {
        JsonArray list = new JsonArray();
        for (String id : String.valueOf(c.param("id")).split(",")) {
            Ride r = rides.get(id.trim());
            JsonObject d = driverOf(c);
            if (r == null || d == null || !str(d, "id", "").equals(r.taxistaId)) {
                continue;
            }
            JsonObject s = new JsonObject();
            for (String f : STATUS_FIELDS) {
                if (r.detalhes.has(f)) {
                    s.add(f, r.detalhes.get(f).deepCopy());
                }
            }
            s.addProperty("statusSolicitacao_status", r.status);
            list.add(s);
        }
        JsonObject resp = new JsonObject();
        resp.add("solicitacoes", list);
        resp.addProperty("tempoPolling", 10); // seconds (the configuracao's tempo_polling is in ms)
        return ok(resp);
    }

    private static final String[][] REGISTROS = {
            {"A", "Arredores do local"}, {"C", "Chegada ao local"}, {"E", "Passageiro embarcou"},
            {"P", "Passageiro embarcou"}, {"R", "Parada confirmada"}, {"F", "Finaliza\u00e7\u00e3o sinalizada"},
            {"S", "Sa\u00edda do passageiro"}, {"O", "Partida prolongada"}};

    private JsonElement registroCorrida(RecordedCall c) {
        Ride r = rideOf(c, "id");
        String registro = c.param("registro");
        if (r == null || !"A".equals(r.status) && !"E".equals(r.status)) {
            return fail("Solicita\u00e7\u00e3o n\u00e3o encontrada.");
        }
        JsonObject reg = new JsonObject();
        reg.addProperty("registro", registro);
        for (String[] n : REGISTROS) {
            if (n[0].equals(registro)) {
                reg.addProperty("nome", n[1]);
            }
        }
        r.detalhes.add("registroCorrida", reg);
        if ("A".equals(registro)) {
            r.detalhes.addProperty("passou_arredores_local", true);
        } else if ("E".equals(registro) || "P".equals(registro)) {
            setRideStatus(r, "E");
        } else if (("R".equals(registro) || "S".equals(registro)) && !empty(c.param("solicitacao_parada_id"))) {
            JsonArray paradas = r.detalhes.getAsJsonArray("solicitacao_paradas");
            for (JsonElement p : paradas == null ? new JsonArray() : paradas) {
                if (c.param("solicitacao_parada_id").equals(str(p.getAsJsonObject(), "id", null))) {
                    p.getAsJsonObject().addProperty("status", "S");
                }
            }
        }
        JsonObject resp = new JsonObject();
        resp.add("status_solicitacao", r.detalhes.get("statusSolicitacao").deepCopy());
        resp.add("solicitacao_paradas", copyOr(r.detalhes, "solicitacao_paradas", new JsonArray()));
        return ok(resp);
    }

    private JsonElement registroDistancia(RecordedCall c) {
        Ride r = rideOf(c, "id");
        if (r == null) {
            return fail("Solicita\u00e7\u00e3o n\u00e3o encontrada.");
        }
        r.registrado.addProperty("distancia", c.param("distancia"));
        return ok(null);
    }

    private JsonElement proximidadeDestino(RecordedCall c) {
        Ride r = rideOf(c, "solicitacao_id");
        if (r == null) {
            return fail("Solicita\u00e7\u00e3o n\u00e3o encontrada.");
        }
        r.registrado.addProperty("proximo_destino", Boolean.parseBoolean(c.param("proximo")));
        JsonObject o = ok(null);
        o.addProperty("time", now());
        return o;
    }

    private JsonElement cancelamento(RecordedCall c) {
        Ride r = rideOf(c, "id");
        if (r == null || "F".equals(r.status) || "C".equals(r.status)) {
            return fail("Solicita\u00e7\u00e3o n\u00e3o encontrada.");
        }
        r.detalhes.addProperty("responsavel_cancelamento", "T");
        r.detalhes.addProperty("cancelada_pelo_cliente", false);
        String motivoId = c.param("motivo_cancelamento_id");
        JsonArray motivos = central.getAsJsonArray("motivos_cancelamento");
        for (JsonElement m : motivos == null ? new JsonArray() : motivos) {
            if (str(m.getAsJsonObject(), "id", "").equals(motivoId)) {
                r.detalhes.add("motivoCancelamento", m.deepCopy());
                r.detalhes.addProperty("cancelamento", str(m.getAsJsonObject(), "motivo", null));
            }
        }
        setRideStatus(r, "C");
        return ok(null);
    }

    private JsonElement trajeto(RecordedCall c) {
        Ride r = rideOf(c, "id");
        return r == null ? fail("Solicita\u00e7\u00e3o n\u00e3o encontrada.") : ok(r.trajeto.deepCopy());
    }

    private JsonElement enderecoDestino(RecordedCall c) {
        JsonObject s = c.param("solicitacao") == null ? null : JsonParser.parseString(c.param("solicitacao")).getAsJsonObject();
        Ride r = s == null ? null : rides.get(str(s, "id", ""));
        if (r == null) {
            return fail("Solicita\u00e7\u00e3o n\u00e3o encontrada.");
        }
        for (String f : new String[]{"endereco_destino", "bairro_destino"}) {
            if (s.has(f)) {
                r.detalhes.add(f, s.get(f));
            }
        }
        if (s.has("lat_destino") && s.has("lng_destino")) {
            r.detalhes.addProperty("lat_desejado", s.get("lat_destino").getAsDouble());
            r.detalhes.addProperty("lng_desejado", s.get("lng_destino").getAsDouble());
        }
        return ok(null);
    }

    private JsonElement finalizar(RecordedCall c) {
        JsonObject s = c.param("solicitacao") == null ? null : JsonParser.parseString(c.param("solicitacao")).getAsJsonObject();
        Ride r = s == null ? null : rides.get(str(s, "id", ""));
        if (r == null || !str(s, "taxista_id", "").equals(r.taxistaId)) {
            return fail("Solicita\u00e7\u00e3o n\u00e3o encontrada.");
        }
        if ("C".equals(r.status)) {
            return fail("A solicita\u00e7\u00e3o foi cancelada.");
        }
        for (String f : new String[]{"valor_corrida", "endereco_destino", "bairro_destino"}) {
            if (s.has(f)) {
                r.detalhes.add(f, s.get(f));
            }
        }
        for (String f : new String[]{"observacao_taxista", "avaliacao_cliente", "bloquear_cliente"}) {
            if (s.has(f)) {
                r.registrado.add(f, s.get(f));
            }
        }
        if (!empty(str(s, "numero_autorizacao", null))) {
            r.registrado.add("numero_autorizacao", s.get("numero_autorizacao"));
        }
        setRideStatus(r, "F");
        JsonObject resp = new JsonObject();
        resp.addProperty("status_pagamento", str(central, "status_pagamento_finalizacao", "A"));
        return ok(resp);
    }

    private JsonElement autorizar(RecordedCall c) {
        JsonObject s = c.param("solicitacao") == null ? null : JsonParser.parseString(c.param("solicitacao")).getAsJsonObject();
        Ride r = s == null ? null : rides.get(str(s, "id", ""));
        if (r == null) {
            return fail("Solicita\u00e7\u00e3o n\u00e3o encontrada.");
        }
        r.registrado.add("numero_autorizacao", copyOr(s, "numero_autorizacao", JsonNull.INSTANCE));
        r.registrado.add("valor_autorizado", copyOr(s, "valor_corrida", JsonNull.INSTANCE));
        return ok(null);
    }

    /* ---- dynamic areas */

    private JsonElement areasDinamicas(RecordedCall c) {
        JsonObject resp = new JsonObject();
        JsonArray ativas = new JsonArray();
        JsonArray areas = central.getAsJsonArray("areas_dinamicas");
        for (JsonElement a : areas == null ? new JsonArray() : areas) {
            JsonObject o = new JsonObject();
            o.add("tag", a.getAsJsonObject().get("tag"));
            o.add("fator", a.getAsJsonObject().get("fator"));
            ativas.add(o);
        }
        resp.add("areas_ativas", ativas);
        resp.add("areas_automaticas_ativas", copyOr(central, "areas_automaticas_ativas", new JsonArray()));
        resp.addProperty("tpa", Integer.valueOf(str(central, "tempo_polling_areas", "60")));
        return ok(resp);
    }

    /** The vertices of the central's area (in its list lista) whose campo is the one asked for. */
    private JsonElement verticesArea(RecordedCall c, String lista, String campo) {
        JsonArray areas = central.getAsJsonArray(lista);
        for (JsonElement a : areas == null ? new JsonArray() : areas) {
            if (str(a.getAsJsonObject(), campo, "").equals(c.param(campo))) {
                JsonObject o = new JsonObject();
                o.add(campo, a.getAsJsonObject().get(campo));
                o.add("vertices", a.getAsJsonObject().get("vertices").deepCopy());
                return ok(o);
            }
        }
        return fail("\u00c1rea n\u00e3o encontrada.");
    }

    private JsonElement vertexesAutomaticas(RecordedCall c) {
        JsonObject known = central.getAsJsonObject("celulas_dinamicas");
        JsonObject vertexes = new JsonObject();
        for (String cell : String.valueOf(c.param("celulas")).split(",")) {
            if (known != null && known.has(cell.trim())) {
                vertexes.add(cell.trim(), known.get(cell.trim()).deepCopy());
            }
        }
        JsonObject o = new JsonObject();
        o.add("vertexes", vertexes);
        return ok(o);
    }

    private JsonElement obterGanhos(RecordedCall c, JsonObject d) {
        JsonObject o = new JsonObject();
        o.addProperty("saldo_ganhos", saldoGanhos(d));
        return ok(o);
    }

    /** The driver's seed balance plus the earnings (valor_ganho) of the rides they finished here. */
    private double saldoGanhos(JsonObject d) {
        double total = Double.parseDouble(str(d, "saldo_ganhos", "0"));
        for (Ride r : rides.values()) {
            if ("F".equals(r.status) && str(d, "id", "").equals(r.taxistaId)) {
                total += Double.parseDouble(str(r.detalhes, "valor_ganho", str(r.detalhes, "valor_corrida", "0")));
            }
        }
        return Math.round(total * 100) / 100.0;
    }

    /* ---- registration */

    private JsonElement validarCodigoIndicacao(RecordedCall c) {
        String code = String.valueOf(c.param("codigo_indicacao"));
        for (JsonObject d : drivers) {
            if (code.equalsIgnoreCase(str(d, "codigo_indicacao", null))) {
                JsonObject o = ok(null);
                o.addProperty("codigo_indicacao", code);
                return o;
            }
        }
        return fail("C\u00f3digo de indica\u00e7\u00e3o inv\u00e1lido.");
    }

    private JsonObject fotoAnexo(String fotoId) {
        JsonObject f = new JsonObject();
        f.addProperty("id", fotoId);
        f.addProperty("url", apiUrl() + "foto?id=" + fotoId);
        return f;
    }

    private JsonElement salvarFoto(RecordedCall c) {
        byte[] foto = c.files.get("foto");
        if (foto == null || foto.length == 0) {
            return invalid("foto", "Envie a foto.");
        }
        String fotoId = nextId();
        photos.put(fotoId, foto);
        JsonObject d = driverOf(c);
        if (d != null && ("1".equals(c.param("tipo_foto")) || "foto_rosto".equals(c.param("tipo_foto")))) { // FotoTypeEnum.FOTO_ROSTO; the sign-up's CadTaxiObj tipo
            d.addProperty("foto_rosto_id", fotoId);
        }
        if (d != null) {
            JsonObject docs = d.has("foto_documentos") ? d.getAsJsonObject("foto_documentos") : new JsonObject();
            docs.add(String.valueOf(c.param("tipo_foto")), fotoAnexo(fotoId));
            d.add("foto_documentos", docs);
        }
        JsonObject o = ok(fotoAnexo(fotoId));
        o.addProperty("tipo_foto", c.param("tipo_foto"));
        return o;
    }

    private Object foto(RecordedCall c) {
        byte[] foto = photos.get(String.valueOf(c.param("id")));
        if (foto == null) {
            return json(404, fail("Foto n\u00e3o encontrada."));
        }
        return new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new Buffer().write(foto));
    }

    private JsonObject vehicleFromApp(JsonObject v) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "placa", "passageiros", "modelo", "cor", "ano_modelo", "veiculo_tipo_id",
                "numero_crlv", "veiculo_proprio", "cidade_emplacamento", "adaptado_cadeirante", "porta_malas_grande"}) {
            if (v.has(f) && !v.get(f).isJsonNull()) {
                o.add(f, v.get(f).deepCopy());
            }
        }
        if (!o.has("id")) {
            o.addProperty("id", Integer.parseInt(nextId()));
        }
        return o;
    }

    private JsonElement cadastrar(RecordedCall c) {
        if (c.param("taxista") == null) {
            return invalid("taxista", "Dados do cadastro n\u00e3o enviados.");
        }
        JsonObject t = JsonParser.parseString(c.param("taxista")).getAsJsonObject();
        JsonObject d = empty(str(t, "id", null)) ? null : driver(str(t, "id", null));
        if (d == null) {
            for (JsonObject x : drivers) {
                if (matchesLogin(x, str(t, "cpf", null)) || matchesLogin(x, str(t, "email", null))) {
                    return invalid("cpf", "J\u00e1 existe um cadastro com este CPF ou e-mail.");
                }
            }
            d = new JsonObject();
            d.addProperty("id", nextId());
            d.addProperty("login", str(t, "email", str(t, "cpf", null)));
            // the central sends the password of a new account by e-mail
            d.addProperty("senha", UUID.randomUUID().toString().substring(0, 8));
            d.addProperty("status_taxista", "G");
            d.addProperty("api_token", "tk-" + UUID.randomUUID());
            d.addProperty("data_cadastro", now());
            drivers.add(d);
        }
        for (Map.Entry<String, JsonElement> e : t.entrySet()) {
            if (!e.getKey().equals("veiculo") && !e.getKey().equals("id") && !e.getValue().isJsonNull()) {
                d.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        if (t.has("veiculo") && t.get("veiculo").isJsonObject()) {
            JsonArray vs = new JsonArray();
            JsonObject v = vehicleFromApp(t.getAsJsonObject("veiculo"));
            v.addProperty("em_uso", true);
            vs.add(v);
            d.add("veiculos", vs);
        }
        if (t.has("foto_rosto_id") && !t.get("foto_rosto_id").isJsonNull()) {
            d.addProperty("foto_rosto_id", t.get("foto_rosto_id").getAsString());
        }
        if (!empty(c.param("termos_uso_id"))) {
            d.addProperty("termos_uso_aceito_id", c.param("termos_uso_id"));
            d.addProperty("politica_privacidade_aceita_id", c.param("politica_privacidade_id"));
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", str(d, "id", null));
        for (String f : new String[]{"exigir_dados_bancarios", "exigir_numero_crlv", "exigir_cidade_emplacamento", "exigir_veiculo_proprio"}) {
            r.add(f, copyOr(configuracao, f, new JsonPrimitive(false)));
        }
        return ok(r);
    }

    private static final String[] CADASTRO_FIELDS = {"nome", "telefone", "sexo", "email", "data_nascimento", "cpf", "cnpj",
            "endereco", "numero_endereco", "complemento", "bairro", "cep", "referencia_endereco", "cidade", "chave_pix",
            "vinculo", "numero_cnh", "data_vencimento_cnh", "dados_bancarios", "foto_documentos"};

    private JsonElement pesquisaCadastro(RecordedCall c) {
        JsonObject d = driverOf(c, "id");
        if (d == null) {
            return fail("Taxista n\u00e3o encontrado.");
        }
        JsonObject r = new JsonObject();
        for (String f : CADASTRO_FIELDS) {
            if (d.has(f)) {
                r.add(f, d.get(f).deepCopy());
            }
        }
        JsonObject v = currentVehicle(d);
        if (v != null) {
            for (String f : new String[]{"modelo", "placa", "ano_modelo", "cor", "veiculo_tipo_id", "numero_crlv", "veiculo_proprio"}) {
                if (v.has(f)) {
                    r.add(f, v.get(f).deepCopy());
                }
            }
        }
        if (d.has("foto_rosto_id")) {
            r.add("foto_rosto", fotoAnexo(str(d, "foto_rosto_id", null)));
        }
        // the bank data always, empty fields where the driver has none (CadTaxiObj reads it unguarded)
        JsonObject banco = d.has("dados_bancarios") ? d.getAsJsonObject("dados_bancarios").deepCopy() : new JsonObject();
        for (String f : new String[]{"nome_completo", "numero_banco", "numero_agencia", "dv_agencia", "numero_conta", "dv_conta",
                "renda_mensal", "ocupacao_profissional"}) {
            if (!banco.has(f)) {
                banco.addProperty(f, "");
            }
        }
        r.add("dados_bancarios", banco);
        return ok(r);
    }

    private JsonElement viaCep(RecordedCall c) {
        String cep = c.endpoint.split("/")[1];
        for (JsonElement e : ceps) {
            if (str(e.getAsJsonObject(), "cep", "").replaceAll("\\D", "").equals(cep)) {
                return e.deepCopy();
            }
        }
        // A CEP that is not in the seed gets {"erro": true} with status 200, whatever its form,
        // whereas ViaCEP answers a malformed CEP (not eight digits) with HTTP 400.
        JsonObject o = new JsonObject();
        o.addProperty("erro", true);
        return o;
    }

    /* ---- Google Maps web services: enderecos of the seed (place_id, logradouro, numero, bairro, cidade, uf, estado, cep, lat, lng) */

    private static String principal(JsonObject e) {
        return str(e, "logradouro", "") + ", " + str(e, "numero", "");
    }

    private static String secundario(JsonObject e) {
        return str(e, "bairro", "") + ", " + str(e, "cidade", "") + " - " + str(e, "uf", "") + ", Brasil";
    }

    private static String descricao(JsonObject e) {
        return principal(e) + " - " + secundario(e);
    }

    /** A Google web service's answer: status OK with the list, or ZERO_RESULTS. */
    private static JsonObject googleResposta(String campo, JsonArray lista) {
        JsonObject o = new JsonObject();
        // Only OK or ZERO_RESULTS come back here: the API key and the other request parameters are
        // never checked, so none of Google's error statuses, such as REQUEST_DENIED or
        // INVALID_REQUEST, is ever returned.
        o.addProperty("status", lista.size() == 0 ? "ZERO_RESULTS" : "OK");
        o.add(campo, lista);
        return o;
    }

    private static String semAcento(String s) {
        return java.text.Normalizer.normalize(s, java.text.Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(java.util.Locale.ROOT);
    }

    /** The seed addresses whose description holds every word of the text. */
    private List<JsonObject> enderecosCom(String texto) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : empty(texto) ? new JsonArray() : enderecos) {
            String endereco = semAcento(descricao(e.getAsJsonObject()));
            boolean todas = true;
            for (String palavra : semAcento(texto).split("[\\s,-]+")) {
                todas &= endereco.contains(palavra);
            }
            if (todas) {
                l.add(e.getAsJsonObject());
            }
        }
        return l;
    }

    /** Places autocomplete: the addresses matching the input, as PlacesAutocompleteRequest parses them. */
    private JsonElement autocomplete(RecordedCall c) {
        JsonArray predictions = new JsonArray();
        // Unlike Places autocomplete, which searches Google's own places and ranks them, this
        // keeps only the seed addresses whose description, with accents and case removed, contains
        // every word of the input, in seed order. A blank input gives no predictions, and
        // predictions carry no terms or matched_substrings.
        for (JsonObject e : enderecosCom(c.param("input"))) {
            JsonObject formatacao = new JsonObject();
            formatacao.addProperty("main_text", principal(e));
            formatacao.addProperty("secondary_text", secundario(e));
            JsonArray tipos = new JsonArray();
            tipos.add("street_address");
            JsonObject p = new JsonObject();
            p.addProperty("description", descricao(e));
            p.add("place_id", e.get("place_id"));
            p.add("types", tipos);
            p.add("structured_formatting", formatacao);
            predictions.add(p);
        }
        return googleResposta("predictions", predictions);
    }

    private static final String[][] COMPONENTES = {{"numero", "numero", "street_number"}, {"logradouro", "logradouro", "route"},
            {"bairro", "bairro", "sublocality"}, {"cidade", "cidade", "administrative_area_level_2"},
            {"estado", "uf", "administrative_area_level_1"}, {"cep", "cep", "postal_code"}};

    /** Geocoding: the address by its place_id, else by the words of address; latlng: the address nearest the point. */
    private JsonElement geocode(RecordedCall c) {
        List<JsonObject> achados = new ArrayList<>();
        if (!empty(c.param("latlng"))) {
            // A reverse lookup returns just the one seed address nearest the point, however far
            // away it is, whereas Google returns several results for a point. With no seed
            // addresses, the answer is ZERO_RESULTS.
            String[] ponto = c.param("latlng").split(",");
            double lat = Double.parseDouble(ponto[0]), lng = Double.parseDouble(ponto[1]);
            JsonObject maisPerto = null;
            for (JsonElement e : enderecos) {
                JsonObject o = e.getAsJsonObject();
                if (maisPerto == null || distanceM(lat, lng, o.get("lat").getAsDouble(), o.get("lng").getAsDouble())
                        < distanceM(lat, lng, maisPerto.get("lat").getAsDouble(), maisPerto.get("lng").getAsDouble())) {
                    maisPerto = o;
                }
            }
            if (maisPerto != null) {
                achados.add(maisPerto);
            }
        } else if (!empty(c.param("place_id"))) {
            for (JsonElement e : enderecos) {
                if (c.param("place_id").equals(str(e.getAsJsonObject(), "place_id", null))) {
                    achados.add(e.getAsJsonObject());
                }
            }
        } else {
            // With none of latlng, place_id or address given, nothing matches and the answer is
            // ZERO_RESULTS, whereas the Geocoding API rejects such a request as INVALID_REQUEST.
            achados = enderecosCom(c.param("address"));
        }
        JsonArray results = new JsonArray();
        for (JsonObject e : achados) {
            JsonArray componentes = new JsonArray();
            for (String[] comp : COMPONENTES) {
                JsonArray tipos = new JsonArray();
                tipos.add(comp[2]);
                JsonObject o = new JsonObject();
                o.add("long_name", e.get(comp[0]));
                o.add("short_name", e.get(comp[1]));
                o.add("types", tipos);
                componentes.add(o);
            }
            JsonObject location = new JsonObject();
            location.add("lat", e.get("lat"));
            location.add("lng", e.get("lng"));
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            JsonObject r = new JsonObject();
            r.addProperty("formatted_address", descricao(e));
            r.add("place_id", e.get("place_id"));
            r.add("address_components", componentes);
            r.add("geometry", geometry);
            results.add(r);
        }
        return googleResposta("results", results);
    }

    /** The speed of the routes the Directions stand-in draws, in m/s (30 km/h). */
    private static final double VELOCIDADE_ROTA = 30 / 3.6;

    /**
     * Directions: a straight-line route from origin through the waypoints to destination ("lat,lng" each), one leg
     * between each two points (its distance in metres, its duration at VELOCIDADE_ROTA), with the encoded polyline.
     */
    private JsonElement directions(RecordedCall c) {
        // The route is made of straight segments between the asked points at a fixed speed, not
        // the road route that Google Directions gives. Every point must be "lat,lng" text:
        // addresses or place_id: values, which Google accepts, fail to parse here, and the call is
        // answered 500.
        List<String> pontos = new ArrayList<>();
        pontos.add(c.param("origin"));
        if (!empty(c.param("waypoints"))) {
            // Waypoints carrying Google's optimize:true or via: prefixes are split as plain
            // coordinates, so they fail to parse; the stops always keep the order given.
            pontos.addAll(java.util.Arrays.asList(c.param("waypoints").split("\\|")));
        }
        pontos.add(c.param("destination"));
        JsonArray legs = new JsonArray();
        StringBuilder polyline = new StringBuilder();
        double[] anterior = null;
        for (int i = 0; i < pontos.size(); i++) {
            String[] p = pontos.get(i).split(",");
            double[] atual = {Double.parseDouble(p[0]), Double.parseDouble(p[1])};
            codificar(polyline, Math.round(atual[0] * 1e5) - (anterior == null ? 0 : Math.round(anterior[0] * 1e5)));
            codificar(polyline, Math.round(atual[1] * 1e5) - (anterior == null ? 0 : Math.round(anterior[1] * 1e5)));
            if (anterior != null) {
                long metros = Math.round(distanceM(anterior[0], anterior[1], atual[0], atual[1]));
                JsonObject distancia = new JsonObject();
                distancia.addProperty("value", metros);
                JsonObject duracao = new JsonObject();
                duracao.addProperty("value", Math.round(metros / VELOCIDADE_ROTA));
                // Each leg has only numeric distance and duration values and uses the raw
                // "lat,lng" strings as its addresses, whereas Google also gives text forms,
                // formatted addresses and the steps of each leg.
                JsonObject leg = new JsonObject();
                leg.add("distance", distancia);
                leg.add("duration", duracao);
                leg.addProperty("start_address", pontos.get(i - 1));
                leg.addProperty("end_address", pontos.get(i));
                legs.add(leg);
            }
            anterior = atual;
        }
        JsonObject overview = new JsonObject();
        // The encoded polyline only joins the asked points, while Google's traces the road
        // geometry.
        overview.addProperty("points", polyline.toString());
        JsonObject route = new JsonObject();
        route.add("legs", legs);
        route.add("overview_polyline", overview);
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.add("routes", routes);
        return o;
    }

    /** One value of an encoded polyline (Google's format: 5-bit chunks, +63). */
    private static void codificar(StringBuilder out, long valor) {
        long v = valor < 0 ? ~(valor << 1) : valor << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    /** A topic icon of the terms (icone_android): the same small SVG for every name. */
    private Object icone(RecordedCall c) {
        return new MockResponse().setHeader("Content-Type", "image/svg+xml").setBody("<svg xmlns=\"http://www.w3.org/2000/svg\" "
                + "width=\"24\" height=\"24\" viewBox=\"0 0 24 24\"><circle cx=\"12\" cy=\"12\" r=\"9\"/></svg>");
    }

    /* ---- messages */

    private JsonObject newConversation(String id, String taxistaId, String tipo, String assunto, String solicitacaoId) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id == null ? nextId() : id);
        c.addProperty("taxista_id", taxistaId);
        c.addProperty("tipo", tipo);
        c.addProperty("assunto", assunto);
        c.addProperty("solicitacao_id", solicitacaoId);
        c.addProperty("encerrada", false);
        c.addProperty("ultimo_sequencial", "0");
        c.addProperty("ultimo_lido", "0");
        c.add("mensagens", new JsonArray());
        conversations.put(str(c, "id", null), c);
        return c;
    }

    private JsonObject addMessage(JsonObject conv, String texto, boolean doTaxista, String autor) {
        int sq = Integer.parseInt(str(conv, "ultimo_sequencial", "0")) + 1;
        JsonObject m = new JsonObject();
        m.addProperty("dt", now());
        m.addProperty("tx", texto);
        m.addProperty("eu", doTaxista);
        m.addProperty("au", autor);
        // tipo de usuário (TipoMensagemEnum): 3 taxista, 5 gestor da bandeira (the central)
        m.addProperty("tu", doTaxista ? "3" : "5");
        m.addProperty("sq", String.valueOf(sq));
        conv.getAsJsonArray("mensagens").add(m);
        conv.addProperty("ultimo_sequencial", String.valueOf(sq));
        if (doTaxista) {
            conv.addProperty("ultimo_lido", String.valueOf(sq));
        }
        return m;
    }

    private static int unread(JsonObject conv) {
        return Integer.parseInt(str(conv, "ultimo_sequencial", "0")) - Integer.parseInt(str(conv, "ultimo_lido", "0"));
    }

    private static JsonObject conversationView(JsonObject conv) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "tipo", "assunto", "solicitacao_id", "encerrada", "ultimo_sequencial"}) {
            o.add(f, conv.has(f) ? conv.get(f).deepCopy() : JsonNull.INSTANCE);
        }
        o.addProperty("nao_lidas", String.valueOf(unread(conv)));
        return o;
    }

    private JsonElement listaConversas(RecordedCall c, JsonObject d) {
        JsonArray list = new JsonArray();
        for (JsonObject conv : conversations.values()) {
            if (str(d, "id", "").equals(str(conv, "taxista_id", null))) {
                list.add(conversationView(conv));
            }
        }
        return ok(list);
    }

    /** after: the messages after "ultima" (and marks them read); else the ones before "primeira". */
    private JsonElement mensagens(RecordedCall c, boolean after) {
        JsonObject conv = conversations.get(String.valueOf(c.param("conversa_id")));
        if (conv == null) {
            return fail("Conversa n\u00e3o encontrada.");
        }
        int ref = Integer.parseInt(c.params.getOrDefault(after ? "ultima" : "primeira", after ? "0" : String.valueOf(Integer.MAX_VALUE)));
        JsonArray list = new JsonArray();
        for (JsonElement m : conv.getAsJsonArray("mensagens")) {
            int sq = m.getAsJsonObject().get("sq").getAsInt();
            if (after ? sq > ref : sq < ref) {
                list.add(m.deepCopy());
            }
        }
        if (after) {
            conv.addProperty("ultimo_lido", str(conv, "ultimo_sequencial", "0"));
        }
        return ok(list);
    }

    private JsonElement enviaMensagem(RecordedCall c) {
        JsonObject d = driverOf(c);
        JsonObject conv = conversations.get(String.valueOf(c.param("conversa_id")));
        if (d == null || conv == null) {
            return fail("Conversa n\u00e3o encontrada.");
        }
        if (conv.get("encerrada").getAsBoolean()) {
            return fail("Esta conversa foi encerrada.");
        }
        if (empty(c.param("texto"))) {
            return invalid("texto", "Digite a mensagem.");
        }
        JsonArray list = new JsonArray();
        list.add(addMessage(conv, c.param("texto"), true, str(d, "nome", "")));
        return ok(list);
    }

    private JsonElement conversaSolicitacao(RecordedCall c) {
        JsonObject d = driverOf(c);
        Ride r = rideOf(c, "solicitacao_id");
        if (d == null || r == null) {
            return fail("Solicita\u00e7\u00e3o n\u00e3o encontrada.");
        }
        JsonObject conv = null;
        for (JsonObject x : conversations.values()) {
            if (r.id.equals(str(x, "solicitacao_id", null)) && str(d, "id", "").equals(str(x, "taxista_id", null))) {
                conv = x;
            }
        }
        if (conv == null) {
            conv = newConversation(null, str(d, "id", ""), "S", "Solicita\u00e7\u00e3o " + r.id, r.id);
        }
        conv.addProperty("encerrada", "F".equals(r.status) || "C".equals(r.status));
        JsonObject o = conversationView(conv);
        o.add("mensagens", conv.getAsJsonArray("mensagens").deepCopy());
        return ok(o);
    }

    /* ---- menu (filled in by registerMenuHandlers) */

    private void registerMenuHandlers() {
        handlers.put("taxista/listaFilas", this::listaFilas);
        handlers.put("taxista/filaPontoApoio", c -> fila(c, "PA", "ponto_apoio_id"));
        handlers.put("taxista/filaArea", c -> fila(c, "AREA", "area_id"));
        handlers.put("taxista/filaFilaTaxista", c -> fila(c, "FILA", "fila_fila_taxista_id"));
        handlers.put("taxista/registrarVencimentoCNH", this::registrarVencimentoCnh);
        handlers.put("taxista/obterDadosTaxista", this::dadosTaxista);
        handlers.put("taxista/estatisticas", doMotorista(this::estatisticas));
        handlers.put("taxista/resumoGanhos", doMotorista(this::resumoGanhos));
        handlers.put("taxista/obterSaldoGanhos", c -> saldo(c, true));
        handlers.put("taxista/obterSaldoCreditos", c -> saldo(c, false));
        handlers.put("taxista/obterExtratoCreditos", doMotorista(this::extratoCreditos));
        handlers.put("taxista/obterExtratoCreditosQuantidade", doMotorista(this::extratoCreditos));
        handlers.put("foto", this::foto);
        handlers.put("avaliacao/obterPendentes", doMotorista(this::avaliacoesPendentes));
        handlers.put("avaliacao/registrarAcao", doMotorista(this::registrarAcaoAvaliacao));
        handlers.put("nps/salvarResposta", doMotorista(this::salvarNps));
        handlers.put("solicitacao/historicoTaxista", doMotorista(this::historico));
        handlers.put("desafioTaxista/", doMotorista(this::desafios));
        handlers.put("desafioTaxista", doMotorista(this::desafios));
        handlers.put("desafioTaxista/participar", this::participarDesafio);
        handlers.put("desafioTaxista/progresso", this::progressoDesafio);
        handlers.put("taxista/panico", doMotorista(this::panico));
        handlers.put("solicitacao/pesquisaCliente", this::pesquisaCliente);
        handlers.put("solicitacao20/nova", this::novaCorrida);
        handlers.put("solicitacao/pendenteAutorizacao", doMotorista(this::pendenteAutorizacao));
        handlers.put("solicitacao/fichaTecnica", this::fichaTecnica);
        handlers.put("solicitacao/logCorrida", c -> ok(null));
        handlers.put("solicitacao/logSolicitacao", c -> ok(null));
        handlers.put("taxista/logCadastro", c -> ok(null));
        handlers.put("taxi/verticesArea", c -> verticesArea(c, "areas", "area_id"));
        handlers.put("solicitacao/enviarDadosPendentes", this::dadosPendentes);
        handlers.put("uf", c -> ok(copyOr(central, "ufs", new JsonArray())));
        handlers.put("cidade", this::cidades);
        handlers.put("solicitacao/ligarViaIntegracao", this::ligarViaIntegracao);
    }

    /** The central calls the passenger and the driver (rides whose details have ligacao_via_integracao). */
    private JsonElement ligarViaIntegracao(RecordedCall c) {
        Ride r = rideOf(c, "solicitacao_id");
        if (r == null || !r.detalhes.has("ligacao_via_integracao") || !r.detalhes.get("ligacao_via_integracao").getAsBoolean()) {
            return fail("Liga\u00e7\u00e3o indispon\u00edvel para esta solicita\u00e7\u00e3o.");
        }
        r.registrado.addProperty("ligacoes", Integer.parseInt(str(r.registrado, "ligacoes", "0")) + 1);
        return ok(null);
    }

    /** Finishing data the app kept while offline: each entry is applied as a solicitacao/finalizar. */
    private JsonElement dadosPendentes(RecordedCall c) {
        JsonArray dados = c.param("dadosSolicitacoes") == null ? new JsonArray() : JsonParser.parseString(c.param("dadosSolicitacoes")).getAsJsonArray();
        for (JsonElement e : dados) {
            Ride r = rides.get(str(e.getAsJsonObject(), "id", ""));
            if (r != null && str(e.getAsJsonObject(), "taxista_id", "").equals(r.taxistaId) && !"C".equals(r.status)) {
                r.detalhes.add("valor_corrida", copyOr(e.getAsJsonObject(), "valor_corrida", JsonNull.INSTANCE));
                setRideStatus(r, "F");
            }
        }
        return ok(null);
    }

    private JsonElement cidades(RecordedCall c) {
        JsonArray a = new JsonArray();
        for (JsonElement e : central.has("cidades") ? central.getAsJsonArray("cidades") : new JsonArray()) {
            if (empty(c.param("uf_id")) || c.param("uf_id").equals(str(e.getAsJsonObject(), "uf_id", null))) {
                a.add(e.deepCopy());
            }
        }
        return ok(a);
    }

    /** central.filas: {tipo: PA | AREA | FILA, id, nome, taxistas: [driver ids in queue order]}. */
    private JsonElement listaFilas(RecordedCall c) {
        JsonObject r = new JsonObject();
        String[][] kinds = {{"PA", "pontos"}, {"AREA", "areas"}, {"FILA", "filas"}};
        for (String[] k : kinds) {
            JsonArray a = new JsonArray();
            for (JsonElement e : central.has("filas") ? central.getAsJsonArray("filas") : new JsonArray()) {
                JsonObject f = e.getAsJsonObject();
                if (k[0].equals(str(f, "tipo", ""))) {
                    JsonObject o = new JsonObject();
                    o.add("id", f.get("id"));
                    o.add("nome", f.get("nome"));
                    o.addProperty("taxistas", String.valueOf(f.getAsJsonArray("taxistas").size()));
                    a.add(o);
                }
            }
            r.add(k[1], a);
        }
        return ok(r);
    }

    private JsonElement fila(RecordedCall c, String tipo, String idParam) {
        for (JsonElement e : central.has("filas") ? central.getAsJsonArray("filas") : new JsonArray()) {
            JsonObject f = e.getAsJsonObject();
            if (tipo.equals(str(f, "tipo", "")) && str(f, "id", "").equals(c.param(idParam))) {
                JsonArray a = new JsonArray();
                int pos = 1;
                for (JsonElement t : f.getAsJsonArray("taxistas")) {
                    JsonObject d = driver(t.getAsString());
                    JsonObject o = new JsonObject();
                    o.addProperty("nome", d == null ? t.getAsString() : str(d, "nome", ""));
                    o.addProperty("pos", String.valueOf(pos++));
                    a.add(o);
                }
                return ok(a);
            }
        }
        return fail("Fila n\u00e3o encontrada.");
    }

    /** N: not filled in, V: expired, P: expires within 30 days, D: valid. */
    private static String statusCnh(String vencimento) {
        if (empty(vencimento)) {
            return "N";
        }
        java.time.LocalDate data = java.time.LocalDate.parse(vencimento.substring(0, 10));
        java.time.LocalDate hoje = java.time.LocalDate.now();
        return data.isBefore(hoje) ? "V" : data.isBefore(hoje.plusDays(30)) ? "P" : "D";
    }

    private JsonElement registrarVencimentoCnh(RecordedCall c) {
        JsonObject d = driverOf(c, "id");
        if (d == null) {
            return fail("Taxista n\u00e3o encontrado.");
        }
        if (empty(c.param("data_vencimento_cnh"))) {
            return invalid("data_vencimento_cnh", "Informe a data de vencimento da CNH.");
        }
        d.addProperty("data_vencimento_cnh", c.param("data_vencimento_cnh"));
        JsonObject r = new JsonObject();
        r.addProperty("status_vencimento_cnh", statusCnh(c.param("data_vencimento_cnh")));
        return ok(r);
    }

    private JsonElement dadosTaxista(RecordedCall c) {
        JsonObject d = driverOf(c, "id");
        if (d == null) {
            return fail("Taxista n\u00e3o encontrado.");
        }
        JsonObject r = new JsonObject();
        r.addProperty("status_vencimento_cnh", statusCnh(str(d, "data_vencimento_cnh", null)));
        r.add("permitir_vencimento_cnh_taxista", copyOr(central.getAsJsonObject("dados_cadastro"), "permitir_vencimento_cnh_taxista", new JsonPrimitive(false)));
        r.add("data_vencimento_cnh", copyOr(d, "data_vencimento_cnh", JsonNull.INSTANCE));
        return ok(r);
    }

    private List<Ride> finishedRides(JsonObject d) {
        List<Ride> l = new ArrayList<>();
        for (Ride r : rides.values()) {
            if ("F".equals(r.status) && str(d, "id", "").equals(r.taxistaId)) {
                l.add(r);
            }
        }
        return l;
    }

    private JsonElement estatisticas(RecordedCall c, JsonObject d) {
        String hoje = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int corridasHoje = 0;
        for (Ride r : finishedRides(d)) {
            corridasHoje += str(r.detalhes, "data_hora_solicitacao", "").startsWith(hoje) ? 1 : 0;
        }
        JsonObject r = new JsonObject();
        r.add("media_avaliacoes", copyOr(d, "media_avaliacoes", new JsonPrimitive(5.0)));
        r.addProperty("saldo_ganhos", saldoGanhos(d));
        r.addProperty("saldo_creditos", Double.parseDouble(str(d, "saldo_creditos", "0")));
        r.addProperty("quantidade_corridas", Integer.parseInt(str(d, "quantidade_corridas", "0")) + finishedRides(d).size());
        r.addProperty("quantidade_corridas_hoje", corridasHoje);
        r.addProperty("nome_taxista", str(d, "nome", ""));
        if (d.has("foto_rosto_id")) {
            r.add("foto_rosto_url", fotoAnexo(str(d, "foto_rosto_id", null)).get("url"));
        }
        if (d.has("codigo_indicacao")) {
            JsonObject ind = new JsonObject();
            ind.add("codigo_indicacao", d.get("codigo_indicacao"));
            ind.addProperty("mensagem_compartilhamento", "Use meu c\u00f3digo " + str(d, "codigo_indicacao", "") + " no cadastro.");
            r.add("indicacao", ind);
        }
        return ok(r);
    }

    private JsonElement resumoGanhos(RecordedCall c, JsonObject d) {
        Map<String, Double> porDia = new java.util.TreeMap<>();
        // every day of the asked interval
        java.time.LocalDate[] faixa = faixaDe(c);
        String inicio = faixa == null ? null : faixa[0].toString();
        String fim = faixa == null ? null : faixa[1].toString();
        for (java.time.LocalDate dia = faixa == null ? null : faixa[0]; dia != null && !dia.isAfter(faixa[1]); dia = dia.plusDays(1)) {
            porDia.put(dia.toString(), 0.0);
        }
        double total = 0;
        int qtd = 0;
        for (Ride r : finishedRides(d)) {
            String dia = str(r.detalhes, "data_hora_solicitacao", "").substring(0, 10);
            if (inicio != null && dia.compareTo(inicio) < 0 || fim != null && dia.compareTo(fim) > 0) {
                continue;
            }
            double v = Double.parseDouble(str(r.detalhes, "valor_ganho", str(r.detalhes, "valor_corrida", "0")));
            porDia.merge(dia, v, Double::sum);
            total += v;
            qtd++;
        }
        JsonArray resumo = new JsonArray();
        for (Map.Entry<String, Double> e : porDia.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("data", e.getKey());
            o.addProperty("valor", e.getValue());
            resumo.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("saldo_ganhos_periodo", total);
        r.addProperty("quantidade_corridas", qtd);
        r.add("resumo", resumo);
        return ok(r);
    }

    /** Finished rides of the driver whose day falls in the call's data_inicial..data_final (when given). */
    private List<Ride> finishedRidesInPeriod(JsonObject d, RecordedCall c) {
        List<Ride> l = new ArrayList<>();
        for (Ride r : finishedRides(d)) {
            String dia = str(r.detalhes, "data_hora_solicitacao", "").substring(0, 10);
            if ((empty(c.param("data_inicial")) || dia.compareTo(c.param("data_inicial").substring(0, 10)) >= 0)
                    && (empty(c.param("data_final")) || dia.compareTo(c.param("data_final").substring(0, 10)) <= 0)) {
                l.add(r);
            }
        }
        return l;
    }

    private JsonElement saldo(RecordedCall c, boolean ganhos) {
        JsonObject d = driverOf(c);
        if (d == null) {
            return fail("Taxista n\u00e3o encontrado.");
        }
        double saldo = ganhos ? saldoGanhos(d) : Double.parseDouble(str(d, "saldo_creditos", "0"));
        double saldoPeriodo = saldo;
        if (ganhos && (!empty(c.param("data_inicial")) || !empty(c.param("data_final")))) {
            saldoPeriodo = 0;
            for (Ride ride : finishedRidesInPeriod(d, c)) {
                saldoPeriodo += Double.parseDouble(str(ride.detalhes, "valor_ganho", str(ride.detalhes, "valor_corrida", "0")));
            }
        }
        double saldoAnterior = 0;
        java.time.LocalDate[] faixa = ganhos ? null : faixaDe(c);
        if (faixa != null) {
            // the statement entries inside the asked interval; the balance before it is the current one less every entry from its first day on
            saldoPeriodo = 0;
            saldoAnterior = saldo;
            for (JsonElement e : extratoDoPeriodo(d, c)) {
                saldoPeriodo += e.getAsJsonObject().get("valor").getAsDouble();
            }
            for (JsonElement e : extrato(d)) {
                if (str(e.getAsJsonObject(), "data_hora", "").substring(0, 10).compareTo(faixa[0].toString()) >= 0) {
                    saldoAnterior -= e.getAsJsonObject().get("valor").getAsDouble();
                }
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("saldo", saldo);
        r.addProperty("saldo_periodo", Math.round(saldoPeriodo * 100) / 100.0);
        r.addProperty("saldo_anterior", Math.round(saldoAnterior * 100) / 100.0);
        r.addProperty("quantidade_lancamentos", ganhos ? finishedRidesInPeriod(d, c).size() : extrato(d).size());
        if (!ganhos && d.has("metodo_recarga_saque")) {
            // the driver's top-up/withdrawal methods (MetodosRecargaSaqueObj) and the token the Pix page takes
            for (String f : new String[]{"metodo_recarga_saque", "metodo_recarga", "metodo_saque"}) {
                r.add(f, copyOr(d, f, JsonNull.INSTANCE));
            }
            r.addProperty("jwt", "jwt-" + str(d, "id", "") + "-" + UUID.randomUUID());
        }
        r.add("periodo_inicio", c.params.containsKey("data_inicial") ? new JsonPrimitive(c.param("data_inicial")) : JsonNull.INSTANCE);
        r.add("periodo_fim", c.params.containsKey("data_final") ? new JsonPrimitive(c.param("data_final")) : JsonNull.INSTANCE);
        r.add("resumo", new JsonArray());
        return ok(r);
    }

    private JsonArray extrato(JsonObject d) {
        return d.has("extrato_creditos") ? d.getAsJsonArray("extrato_creditos") : new JsonArray();
    }

    /** posicao_partida counts from 1 (the screens ask for "items loaded + 1"); 0 or none is the start. */
    private static int primeiraPosicao(RecordedCall c) {
        return Math.max(0, Integer.parseInt(c.params.getOrDefault("posicao_partida", "0")) - 1);
    }

    /** The statement entries whose day falls in the call's interval (all without one). */
    private JsonArray extratoDoPeriodo(JsonObject d, RecordedCall c) {
        java.time.LocalDate[] faixa = faixaDe(c);
        JsonArray l = new JsonArray();
        for (JsonElement e : extrato(d)) {
            String dia = str(e.getAsJsonObject(), "data_hora", "").substring(0, 10);
            if (faixa == null || dia.compareTo(faixa[0].toString()) >= 0 && dia.compareTo(faixa[1].toString()) <= 0) {
                l.add(e);
            }
        }
        return l;
    }

    private JsonElement extratoCreditos(RecordedCall c, JsonObject d) {
        JsonArray all = extratoDoPeriodo(d, c);
        int from = primeiraPosicao(c);
        int qtd = Integer.parseInt(c.params.getOrDefault("qtd", String.valueOf(all.size())));
        JsonArray page = new JsonArray();
        for (int i = from; i < all.size() && i < from + qtd; i++) {
            page.add(all.get(i).deepCopy());
        }
        JsonObject r = new JsonObject();
        r.add("extrato", page);
        r.addProperty("saldo_creditos", Double.parseDouble(str(d, "saldo_creditos", "0")));
        return ok(r);
    }

    /** The asked interval: data_inicial..data_final, or without dates the period (PeriodoView.FiltroPeriodo), Monday-first weeks. */
    private static java.time.LocalDate[] faixaDe(RecordedCall c) {
        if (empty(c.param("data_inicial"))) {
            return faixaDoPeriodo(c.param("periodo"));
        }
        String fim = empty(c.param("data_final")) ? c.param("data_inicial") : c.param("data_final");
        return new java.time.LocalDate[]{java.time.LocalDate.parse(c.param("data_inicial").substring(0, 10)), java.time.LocalDate.parse(fim.substring(0, 10))};
    }

    private static java.time.LocalDate[] faixaDoPeriodo(String periodo) {
        java.time.LocalDate hoje = java.time.LocalDate.now();
        java.time.LocalDate segunda = hoje.minusDays(hoje.getDayOfWeek().getValue() - 1);
        switch (periodo == null ? "" : periodo) {
            case "H": return new java.time.LocalDate[]{hoje, hoje};
            case "S": return new java.time.LocalDate[]{segunda, segunda.plusDays(6)};
            case "A": return new java.time.LocalDate[]{segunda.minusDays(7), segunda.minusDays(1)};
            case "M": return new java.time.LocalDate[]{hoje.withDayOfMonth(1), hoje.withDayOfMonth(hoje.lengthOfMonth())};
            case "O": {
                java.time.LocalDate mes = hoje.minusMonths(1);
                return new java.time.LocalDate[]{mes.withDayOfMonth(1), mes.withDayOfMonth(mes.lengthOfMonth())};
            }
            default: return null;
        }
    }

    private JsonElement avaliacoesPendentes(RecordedCall c, JsonObject d) {
        JsonObject review = new JsonObject();
        review.addProperty("mostrar", d.has("app_review_pendente") && d.get("app_review_pendente").getAsBoolean());
        JsonObject r = new JsonObject();
        r.addProperty("nps_mostrar", d.has("nps_pendente") && d.get("nps_pendente").getAsBoolean());
        r.add("appReview", review);
        return ok(r);
    }

    private JsonElement registrarAcaoAvaliacao(RecordedCall c, JsonObject d) {
        d.addProperty("app_review_pendente", false);
        d.addProperty("app_review_acao", c.param("acao"));
        return ok(null);
    }

    private JsonElement salvarNps(RecordedCall c, JsonObject d) {
        d.addProperty("nps_pendente", false);
        d.addProperty("nps_nota", c.param("nota"));
        return ok(null);
    }

    private JsonElement historico(RecordedCall c, JsonObject d) {
        List<Ride> finished = finishedRidesInPeriod(d, c);
        java.util.Collections.reverse(finished);
        int from = primeiraPosicao(c);
        int qtd = Integer.parseInt(c.params.getOrDefault("qtd", "20"));
        JsonArray a = new JsonArray();
        for (int i = from; i < finished.size() && i < from + qtd; i++) {
            JsonObject det = finished.get(i).detalhes;
            JsonObject o = new JsonObject();
            for (String f : new String[]{"id", "data_hora_solicitacao", "valor_corrida", "estimativa_km", "endereco_partida",
                    "complemento_partida", "referencia_partida", "bairro_partida", "nome_cidade_partida", "cep_partida",
                    "lat_partida", "lng_partida", "apelido_endereco_partida", "endereco_destino", "bairro_destino", "tipo_operacao"}) {
                if (det.has(f) && det.get(f).isJsonPrimitive()) {
                    o.add(f, det.get(f).deepCopy());
                }
            }
            o.add("valor_ganho_motorista", copyOr(det, "valor_ganho", JsonNull.INSTANCE));
            o.add("categoria", copyOr(det, "nome_categoria", JsonNull.INSTANCE));
            o.add("lat_destino", copyOr(det, "lat_desejado", JsonNull.INSTANCE));
            o.add("lng_destino", copyOr(det, "lng_desejado", JsonNull.INSTANCE));
            JsonArray paradas = det.getAsJsonArray("solicitacao_paradas");
            o.addProperty("quantidade_paradas", paradas == null ? 0 : paradas.size());
            o.addProperty("com_retorno", det.has("retorno") && det.get("retorno").getAsBoolean() ? 1 : 0);
            a.add(o);
        }
        return ok(a);
    }

    /** central.desafios in DesafioObj shape; the driver's participation and the rides finished here count. */
    private JsonObject desafioView(JsonObject desafio, JsonObject d) {
        JsonObject o = desafio.deepCopy();
        String id = str(desafio, "id", "");
        JsonObject part = d.has("desafios") ? d.getAsJsonObject("desafios") : new JsonObject();
        if (part.has(id)) {
            o.addProperty("status", part.get(id).getAsString());
            o.addProperty("qtd_solicitacoes_realizadas", finishedRides(d).size());
        }
        return o;
    }

    private JsonElement desafios(RecordedCall c, JsonObject d) {
        JsonArray a = new JsonArray();
        for (JsonElement e : central.has("desafios") ? central.getAsJsonArray("desafios") : new JsonArray()) {
            a.add(desafioView(e.getAsJsonObject(), d));
        }
        JsonObject r = new JsonObject();
        r.add("desafios", a);
        return ok(r);
    }

    private JsonObject desafio(String id) {
        for (JsonElement e : central.has("desafios") ? central.getAsJsonArray("desafios") : new JsonArray()) {
            if (str(e.getAsJsonObject(), "id", "").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonElement participarDesafio(RecordedCall c) {
        JsonObject d = driverOf(c);
        JsonObject desafio = desafio(c.param("desafio_taxista_id"));
        if (d == null || desafio == null) {
            return fail("Desafio n\u00e3o encontrado.");
        }
        JsonObject part = d.has("desafios") ? d.getAsJsonObject("desafios") : new JsonObject();
        for (String outro : part.keySet()) { // one challenge at a time: the running one is paused
            if ("A".equals(part.get(outro).getAsString())) {
                part.addProperty(outro, "P");
            }
        }
        part.addProperty(str(desafio, "id", ""), "A");
        d.add("desafios", part);
        return ok(null);
    }

    private JsonElement progressoDesafio(RecordedCall c) {
        JsonObject d = driverOf(c);
        JsonObject desafio = desafio(c.param("id"));
        if (d == null || desafio == null) {
            return fail("Desafio n\u00e3o encontrado.");
        }
        JsonObject r = new JsonObject();
        r.add("desafio", desafioView(desafio, d));
        return ok(r);
    }

    private JsonElement panico(RecordedCall c, JsonObject d) {
        JsonObject alerta = new JsonObject();
        alerta.addProperty("lat", c.param("lat"));
        alerta.addProperty("lng", c.param("lng"));
        alerta.addProperty("data_hora", now());
        d.add("panico", alerta);
        return ok(null);
    }

    /** central.clientes: {id, nome, telefone}. */
    private JsonElement pesquisaCliente(RecordedCall c) {
        // the app sends the area code with the trunk prefix 0: (031) 98888-1234
        String tel = String.valueOf(c.param("telefone")).replaceAll("\\D", "").replaceFirst("^0+", "");
        for (JsonElement e : central.has("clientes") ? central.getAsJsonArray("clientes") : new JsonArray()) {
            if (str(e.getAsJsonObject(), "telefone", "").replaceAll("\\D", "").replaceFirst("^0+", "").equals(tel)) {
                JsonObject o = new JsonObject();
                o.add("id", e.getAsJsonObject().get("id"));
                o.add("nome", e.getAsJsonObject().get("nome"));
                return ok(o);
            }
        }
        return fail("Cliente n\u00e3o encontrado.");
    }

    /** A ride the driver opens themselves (street pick-up): offered to them alone. */
    private JsonElement novaCorrida(RecordedCall c) {
        JsonObject d = driverOf(c);
        if (d == null || c.param("solicitacao") == null) {
            return fail("Taxista n\u00e3o encontrado.");
        }
        JsonObject s = JsonParser.parseString(c.param("solicitacao")).getAsJsonObject();
        JsonObject det = new JsonObject();
        for (Map.Entry<String, JsonElement> e : s.entrySet()) {
            det.add(e.getKey(), e.getValue().deepCopy());
        }
        det.addProperty("solicitacao_macaneta", true);
        if (s.has("nome_passageiro")) {
            JsonObject cliente = new JsonObject();
            cliente.add("id", copyOr(s, "cliente_id", JsonNull.INSTANCE));
            cliente.add("nome_razao", s.get("nome_passageiro"));
            cliente.add("telefone", copyOr(s, "telefone_passageiro", JsonNull.INSTANCE));
            det.add("cliente", cliente);
        }
        // offered to this driver alone: the app accepts it as soon as it shows in the driver's available rides
        Ride r = addRide("disponivel", det, null, str(d, "id", ""));
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        return ok(o);
    }

    /** A ride of the driver, finished, paid by voucher or e-ticket, still without its authorization number. */
    /** The ride's technical sheet, the page the app shows in a web view. */
    private Object fichaTecnica(RecordedCall c) {
        Ride r = rides.get(String.valueOf(c.param("solicitacao_id")));
        if (r == null) {
            return json(404, fail("Solicita\u00e7\u00e3o n\u00e3o encontrada."));
        }
        String html = "<html><body><h1>Ficha t\u00e9cnica</h1><p>Solicita\u00e7\u00e3o " + r.id + "</p><p>"
                + str(r.detalhes, "endereco_partida", "") + "</p><p>" + str(r.detalhes, "nome_passageiro", "") + "</p></body></html>";
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html);
    }

    private JsonElement pendenteAutorizacao(RecordedCall c, JsonObject d) {
        for (Ride r : finishedRides(d)) {
            String tipo = str(r.detalhes, "tipo_pagamento", "");
            if (("V".equals(tipo) || "T".equals(tipo)) && !r.registrado.has("numero_autorizacao")) {
                JsonObject o = new JsonObject();
                o.addProperty("id", r.id);
                o.add("endereco_partida", copyOr(r.detalhes, "endereco_partida", JsonNull.INSTANCE));
                o.add("valor_corrida", copyOr(r.detalhes, "valor_corrida", JsonNull.INSTANCE));
                JsonObject cliente = new JsonObject();
                cliente.add("nome", copyOr(r.detalhes.getAsJsonObject("cliente"), "nome_razao", JsonNull.INSTANCE));
                o.add("cliente", cliente);
                JsonObject evento = new JsonObject();
                evento.add("data_hora", copyOr(r.detalhes, "data_hora_solicitacao", JsonNull.INSTANCE));
                JsonArray eventos = new JsonArray();
                eventos.add(evento);
                o.add("eventoSolicitacaos", eventos);
                return ok(o);
            }
        }
        return ok(null);
    }
}
