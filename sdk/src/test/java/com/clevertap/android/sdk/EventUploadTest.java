/*
 * Runs CleverTapAPI against an HTTPS server that each test starts on a free local port and points
 * the SDK at through the clevertap.eventsHost property. The server's certificate and PKCS#8 key
 * are read from the directory of the JVM's javax.net.ssl.trustStore. Its /a1 handler stores each
 * event of every posted JSON array in received and answers with the current status and a fixed
 * body carrying a "g" id. The tests poll with await, which also drains the main looper. They check
 * that queued events are uploaded with the stored device id, that events go back to the queue
 * after a 500, that the server's id is adopted when none is stored, and that an id built from the
 * telephony device id stays out of the shared file.
 */
package com.clevertap.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;


import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Event upload and device id through an in-test HTTPS event server that uses the stand-in's
 * certificate (trusted by the test JVM).
 */
@RunWith(RobolectricTestRunner.class)
public class EventUploadTest {

    /**
     * Written by the server's handler thread and read by the test thread, so a copy-on-write list
     * is used.
     */
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpsServer server;
    /**
     * HTTP status sent with every /a1 answer; a test changes it before creating the API to make
     * uploads fail.
     */
    private int status = 200;

    @Before
    public void startServer() throws Exception {
        // server.crt and server.key are expected next to the trust-store file, so the
        // javax.net.ssl.trustStore property must be set for the test JVM.
        File run = new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile();
        Certificate cert;
        try (InputStream in = new FileInputStream(new File(run, "server.crt"))) {
            cert = CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        // Strips the PEM header and footer lines and all whitespace, leaving only the base64 body
        // that the decoder and PKCS8EncodedKeySpec need.
        String pem = new String(Files.readAllBytes(new File(run, "server.key").toPath()), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        // In-memory PKCS12 store with an empty password, holding the key under the alias "server"
        // with a one-certificate chain.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setKeyEntry("server", key, new char[0], new Certificate[]{cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, new char[0]);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only key managers are supplied; passing null for trust managers and randomness takes the
        // JDK defaults.
        ssl.init(kmf.getKeyManagers(), null, null);

        // Port 0 lets the system pick a free port, which is read back below to build the events
        // host.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/a1", exchange -> {
            try {
                // The body is one JSON array in which each element is an event object; a parse
                // error is rethrown on the server thread.
                JSONArray events = new JSONArray(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                for (int i = 0; i < events.length(); i++) {
                    received.add(events.getJSONObject(i));
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // The "g" field is the id the server hands out; the id test expects "srv-42" both from
            // getCleverTapID and in preferences.
            byte[] answer = "{\"g\":\"srv-42\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // Set before the test body runs, so an API created there sends its events to this port on
        // localhost.
        System.setProperty("clevertap.eventsHost", "localhost:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty("clevertap.eventsHost");
        server.stop(0);
    }

    @Test
    public void uploadsQueuedEventsStampedWithTheDeviceId() throws Exception {
        // A device id is already stored before the API exists, so the upload test can check that
        // the server's id does not replace it.
        StorageHelper.getPreferences(context).edit().putString("deviceId", "dev-1").commit();
        CleverTapAPI api = CleverTapAPI.getGlobalInstance(context, "acct-upload");

        api.pushEvent("SCEnd", new JSONObject().put("call_id", "c1"));

        // Other events such as the launch event may arrive first, so the wait looks for SCEnd by
        // name rather than for any upload.
        await(() -> received.stream().anyMatch(e -> "SCEnd".equals(e.optString("evtName"))));
        JSONObject event = received.stream().filter(e -> "SCEnd".equals(e.optString("evtName"))).findFirst().get();
        assertEquals("dev-1", event.getString("g"));
        assertEquals("c1", event.getJSONObject("evtData").getString("call_id"));
        // the id the server hands out is taken only by an install that has none
        assertEquals("dev-1", StorageHelper.getString(context, "deviceId", null));
    }

    @Test
    public void failedUploadPutsTheEventsBackInTheQueue() {
        status = 500;
        CleverTapAPI.getGlobalInstance(context, "acct-fail");

        // No event is pushed: creating the API alone produces an upload attempt, which the server
        // answers with 500.
        await(() -> !received.isEmpty());
        // After the failed upload, the "queue" preference holds the launch event again.
        await(() -> StorageHelper.getString(context, "queue", "[]").contains("App Launched"));
    }

    @Test
    public void getCleverTapIdAnswersWithTheIdTheServerAssigns() {
        AtomicReference<String> id = new AtomicReference<>();
        CleverTapAPI api = CleverTapAPI.getGlobalInstance(context, "acct-id");

        api.getCleverTapID(id::set);

        await(() -> id.get() != null);
        assertEquals("srv-42", id.get());
        // With no stored id, the server's id is written to the deviceId preference as well as
        // passed to the callback.
        assertEquals("srv-42", StorageHelper.getString(context, "deviceId", null));
    }

    @Test
    public void anIdMadeFromTheImeiStaysOutOfSharedStorage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The package is made to request external-storage write access, so the shared-file check
        // below is not skipped for lack of it.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .requestedPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(context.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        // Reads the private static shared-file location by reflection and deletes it, so the final
        // assertion sees only what this call wrote.
        java.lang.reflect.Field field = DeviceInfo.class.getDeclaredField("targetDeviceIdFile");
        field.setAccessible(true);
        File shared = (File) field.get(null);
        shared.delete();

        DeviceInfo.updateDeviceIdIfRequired(context);

        // The stored id is the telephony device id set above, prefixed with an underscore.
        assertEquals("_356938035643809", StorageHelper.getString(context, "deviceId", null));
        assertFalse(shared.exists());
    }

    /**
     * Polls every 20 ms for up to 15 s, idling the main looper before each check so that callbacks
     * posted there can make the condition true.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }
}
