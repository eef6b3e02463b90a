// Stand-in for the app's servers: its REST API, the red-packet server and the Qiniu upload store.
package cc.elnoria.stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.List;

/*
 * The stand-in server. None of the servers the app talks to can be had, so this one HTTP server
 * on 127.0.0.1 stands in for all of them, at the address of the manifest's cc.elnoria.app.HOST
 * (filled from Maven's app.host, http://127.0.0.1:${app.port}):
 *   - the REST API (ApiService, LoginApiImpl, SocialApiImpl, StoryApiImpl) under API ("/v_2/",
 *     ApiPaths.baseUrl); every answer is the envelope {code, data, message}, code 0 = success;
 *   - the red-packet server (the Volley requests of com.ralnebex.redpacketsdk) under RED_PACKET
 *     ("/redpacket/", where api.ApiUrls points, built from HOST); success code "0000";
 *   - the Qiniu upload store at the root: the form upload POST / (file, key, token) answers
 *     {key, hash}, and GET /KEY serves the file back;
 *   - the helpers of other stand-ins under STUB ("/stub/"), e.g. GET /stub/poi for AMap's
 *     PoiSearch;
 *   - the notifications WebSocket of VipService (Notifications), on its own port app.ws.port.
 * State lives in memory (Store): seeded from stubs/server/data/seed.json, and what a job creates
 * is stored there, so later reads show it. Each start has a fresh store.
 *
 * Adding routes: each area is one class implementing Routes (AccountRoutes, UploadRoutes,
 * PoiRoutes ...), added to AREAS below. In register(Router router) it takes its scope, e.g.
 *     Router api = router.under(StubServer.API, 0);
 *     api.get("repair_category", req -> req.store().list("repair_categories"));   // seed key
 *     api.post("repair", req -> { JSONObject user = req.requireUser(); ... });
 *     api.collection("advice", "advices", "advice_id");  // list/create/read/update/delete
 * and answers from the request (req.param, req.query, req.body(), req.value, req.requireUser())
 * and the store; it throws new ApiError(code, message) to refuse. Crud holds the generic list,
 * paging and update steps for routes that need only a part. Seed data: add a top-level key to
 * seed.json holding an array of records; req.store().list(key) reads it.
 *
 * Tests: StubServer server = StubServer.start(); ... server.lastCaptcha(phone); server.store();
 * ... server.stop(). The port is the system property app.port (surefire passes it; 18080).
 */
public final class StubServer {
    /** Path prefixes: the REST API, the red-packet server, other stand-ins' helpers. */
    public static final String API = "/v_2/", RED_PACKET = "/redpacket/", STUB = "/stub/";

    /** Every area's routes. */
    static final List<Routes> AREAS = List.of(
            new AccountRoutes(),
            new UploadRoutes(),
            new ServiceRoutes(),
            new PersonRoutes(),
            new CommunityRoutes(),
            new ChatRoutes(),
            new PoiRoutes(),
            new VipRoutes(),
            new FeedRoutes(),
            new TopicRoutes(),
            new NoticeRoutes(),
            new MainRoutes(),
            new GroupRoutes(),
            new SearchRoutes(),
            new RedPacketRoutes());

    private final HttpServer http;
    private final Store store;

    private StubServer(int port) throws IOException {
        store = new Store("http://127.0.0.1:" + port);
        store.notifications = new Notifications(Integer.getInteger("app.ws.port", 28080));
        Router router = new Router();
        for (Routes area : AREAS) area.register(router);
        for (Routes area : AREAS) area.start(store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> router.handle(exchange, store));
        http.start();
    }

    /** Starts on the port of the system property app.port (default 18080). */
    public static StubServer start() {
        return start(Integer.getInteger("app.port", 18080));
    }

    /** Starts a server with a fresh store; stop it before starting another on the same port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException("stub server could not listen on " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        store.notifications.stop();
    }

    /** The state: collections, users, tokens, captchas, uploads. */
    public Store store() {
        return store;
    }

    /** The SMS code last sent to a phone and not yet used, or null (as the user reads it). */
    public String lastCaptcha(String phone) {
        return store.captcha(phone);
    }

    /** The base address, e.g. http://127.0.0.1:18080. */
    public String host() {
        return store.host();
    }
}
