/*
 * Stand-in for the vendor's servers, for tests and tries (not part of the app). One small HTTP
 * program that answers the calls the app makes, computing each answer from the data it holds
 * (stubs/server/data.json, then what the app uploads). It listens on system property
 * standin.address (default 127.0.0.1), plain HTTP on
 * system property standin.http.port (default 80) and HTTPS on standin.https.port (default 443,
 * JKS keystore at standin.keystore, password "changeit"; no HTTPS when standin.keystore is unset),
 * and routes by path on both ports: /LiveOrder.asmx/<Method>, /api/..., /psp-api/..., /items/...,
 * /admin/<action>. The app's host names reach it through the hosts file stubs/hosts.
 *
 * Tests: StandInServer.start() (idempotent), reset() before each test, stop() at the end.
 * By hand: java -cp <test class path> standin.StandInServer
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** One endpoint: a handler method. */
    interface Endpoint {
        Reply handle(Request request) throws Exception;
    }

    private static final Map<String, Endpoint> ROUTES = new LinkedHashMap<>();
    private static final Map<String, Endpoint> PREFIXES = new LinkedHashMap<>();

    static {
        RegistrationSync sync = new RegistrationSync();
        route("/api/eBusiness/ValidateRegistrationSync2018_01", sync::productMaster);
        route("/api/eBusiness/ValidateRegistrationSync2018_02", sync::transactions);
        LiveOrderAsmx asmx = new LiveOrderAsmx();
        route("/LiveOrder.asmx/LiveSms", asmx::liveSms);
        OrderEntry orderEntry = new OrderEntry();
        route("/api/eorder/MobileOrderCommit", orderEntry::commit);
        route("/api/RetailProduct/FavouriteProduct", orderEntry::favourites);
        route("/LiveOrder.asmx/CompanyAllExpiryDumpItem", orderEntry::expiryDump);
        Reports reports = new Reports();
        route("/api/SalesMan/SalesManTGTACH", reports::targets);
        route("/LiveOrder.asmx/LiveOrderDispatchRetail", reports::otherDocuments);
        Dispatch dispatch = new Dispatch();
        route("/LiveOrder.asmx/LiveOrderDispatchStatus", dispatch::dispatchStatus);
        route("/LiveOrder.asmx/BillFormatByCompanyIDVoucher", dispatch::billFormat);
        route("/LiveOrder.asmx/RatingDispatch", dispatch::rating);
        route("/api/SalesMan/SalesmenOrderLIst", dispatch::retailerOrders);
        route("/api/SalesMan/GetBillItems", dispatch::billItems);
        prefix("/items/", orderEntry::image);
        CollectionCalls collections = new CollectionCalls();
        route("/LiveOrder.asmx/LiveOrderDownloadTag", collections::downloadTag);
        route("/LiveOrder.asmx/LiveOrderTagUpload", collections::tagUpload);
        route("/LiveOrder.asmx/Collection", collections::collection);
        PartyCalls partyCalls = new PartyCalls();
        route("/LiveOrder.asmx/AddPartyLatLng", partyCalls::latLng);
        route("/LiveOrder.asmx/AddPartyLatLngEmailMob", partyCalls::latLngEmailMob);
        route("/LiveOrder.asmx/SalesManVisitToParty", partyCalls::visit);
        route("/LiveOrder.asmx/InsertOrderDetail", partyCalls::insertOrderDetail);
        Payments payments = new Payments();
        route("/psp-api/auth/login", payments::login);
        route("/psp-api/pg/init", payments::init);
        route("/api/MargPaySync/GetMpTrans", payments::transactions);
        Leads leads = new Leads();
        route("/api/LeadReferral/SaveRefferalLead", leads::save);
        route("/api/LeadReferral/GetRefferalLead", leads::list);
        AppCalls appCalls = new AppCalls();
        route("/api/eLiveOrder/VersionCheckNewV2", appCalls::versionCheck);
        route("/api/AppReview/AppRating", appCalls::rating);
        prefix("/admin/", new Admin()::dispatch);
    }

    private static volatile Store store;
    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService workers;

    private StandInServer() {
    }

    /** Starts both listeners (once; later calls do nothing) with the data file loaded. */
    public static synchronized void start() throws IOException {
        if (http != null) {
            return;
        }
        if (store == null) {
            reset();
        }
        workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in server");
            t.setDaemon(true);
            return t;
        });
        InetAddress local = InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1"));
        http = HttpServer.create(new InetSocketAddress(local, Integer.getInteger("standin.http.port", 80)), 0);
        http.createContext("/", StandInServer::serve);
        http.setExecutor(workers);
        String keystore = System.getProperty("standin.keystore");
        if (keystore != null && !keystore.isEmpty()) {
            https = HttpsServer.create(new InetSocketAddress(local, Integer.getInteger("standin.https.port", 443)), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls(keystore)));
            https.createContext("/", StandInServer::serve);
            https.setExecutor(workers);
        }
        // The listeners' dispatcher threads take the daemon flag of the thread that starts them:
        // started from a daemon thread, they don't keep the JVM alive.
        Thread starter = new Thread(() -> {
            http.start();
            if (https != null) {
                https.start();
            }
        }, "stand-in server start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("stand-in: start interrupted", e);
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (https != null) {
            https.stop(0);
            https = null;
        }
        if (workers != null) {
            workers.shutdownNow();
            workers = null;
        }
    }

    /** Reloads the data file: everything uploaded or changed since is forgotten. */
    public static synchronized void reset() throws IOException {
        Path data = Paths.get(System.getProperty("standin.data", "stubs/server/data.json"));
        store = Store.load(data);
    }

    /** Port of the plain listener (-1 when stopped). */
    public static synchronized int httpPort() {
        return http == null ? -1 : http.getAddress().getPort();
    }

    /** Port of the TLS listener (-1 when not running). */
    public static synchronized int httpsPort() {
        return https == null ? -1 : https.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        start();
        String address = System.getProperty("standin.address", "127.0.0.1");
        System.out.println("stand-in server: http " + address + ":" + httpPort()
                + (httpsPort() < 0 ? " (no HTTPS: standin.keystore unset)" : ", https " + address + ":" + httpsPort()));
        Thread.currentThread().join();
    }

    static Store store() {
        return store;
    }

    private static void route(String path, Endpoint endpoint) {
        ROUTES.put(path.toLowerCase(Locale.ROOT), endpoint);
    }

    private static void prefix(String path, Endpoint endpoint) {
        PREFIXES.put(path.toLowerCase(Locale.ROOT), endpoint);
    }

    private static Endpoint find(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        Endpoint e = ROUTES.get(p);
        if (e != null) {
            return e;
        }
        for (Map.Entry<String, Endpoint> entry : PREFIXES.entrySet()) {
            if (p.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = Request.read(exchange);
            Endpoint endpoint = find(request.path);
            reply = endpoint == null ? Reply.notFound(request.path) : endpoint.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, "text/plain; charset=utf-8", "stand-in: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
        exchange.close();
    }

    private static SSLContext tls(String keystore) throws IOException {
        try (InputStream in = Files.newInputStream(Paths.get(keystore))) {
            char[] password = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("JKS");
            ks.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException("stand-in: keystore " + keystore + ": " + e, e);
        }
    }
}
