/*
 * Tests the HttpConnection that Connector.open returns, against two embedded servers started once
 * for the class: one plain and one TLS, both answered by the same handler. Each test opens a
 * connection and sets its method, may write a body, then calls connect before reading the
 * response. A failed exchange surfaces as a ConnectionException, and the tests compare its status.
 * The handler stores some request headers in static fields, so a test can check after the exchange
 * what the client really sent.
 */
package com.ixvano.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

import javax.microedition.io.Connector;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class HttpTest {
    /**
     * Epoch-millisecond values the handler sends as Expires and Last-Modified. Both are whole
     * seconds, so they survive the RFC 1123 format and getExpiration and getLastModified can be
     * compared exactly.
     */
    static final long EXPIRES = 1800000000000L, MODIFIED = 1600000000000L;
    /**
     * Base URLs holding the ports picked in servers(); they are null until that method has run.
     */
    static String http, https;
    /**
     * Request headers from the last exchange. seenType and seenOther change only on /echo, while
     * seenSince is overwritten on every request and is null when the header is absent.
     */
    static String seenType, seenOther, seenSince;
    /**
     * Server TLS context. Its trust managers come from the same self-signed store, so installing
     * its socket factory as the default makes the client trust the server.
     */
    static SSLContext tls;

    /**
     * Answers every path. /echo returns the request body, /missing gets 404, any other request
     * carrying If-Modified-Since gets 304, and the rest get 200 with "hello". All headers are set
     * before sendResponseHeaders, after which they can no longer change.
     */
    static void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = "hello".getBytes();
        if (path.equals("/echo")) {
            body = ex.getRequestBody().readAllBytes();
            seenType = ex.getRequestHeaders().getFirst("Content-Type");
            seenOther = ex.getRequestHeaders().getFirst("X-Other");
        }
        seenSince = ex.getRequestHeaders().getFirst("If-Modified-Since");
        ex.getResponseHeaders().set("Content-Type", "text/plain");
        ex.getResponseHeaders().set("Content-Encoding", "identity");
        ex.getResponseHeaders().set("X-Test", "yes");
        ex.getResponseHeaders().set("Expires", date(EXPIRES));
        ex.getResponseHeaders().set("Last-Modified", date(MODIFIED));
        // The /missing check comes first, so a conditional request for /missing still gets 404.
        int code = path.equals("/missing") ? 404 : ex.getRequestHeaders().containsKey("If-Modified-Since") ? 304 : 200;
        // A length of -1 tells HttpServer that no body follows; it is used for non-200 codes and
        // for HEAD. For example, GET /page announces 5, the length of "hello".
        ex.sendResponseHeaders(code, code != 200 || ex.getRequestMethod().equals("HEAD") ? -1 : body.length);
        if (code == 200) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    /**
     * Formats milliseconds as an RFC 1123 date in UTC, the form that HTTP date headers use.
     */
    static String date(long millis) {
        return DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(millis).atOffset(ZoneOffset.UTC));
    }

    @BeforeClass
    public static void servers() throws Exception {
        // Binding port 0 lets the system pick a free port, which is then read back from getAddress
        // to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", HttpTest::handle);
        server.start();
        http = "http://localhost:" + server.getAddress().getPort();

        File ks = File.createTempFile("tls", ".p12");
        // The temp file only reserves a unique name. It is removed so that keytool creates the
        // keystore itself instead of loading an empty file.
        ks.delete();
        // Generates a self-signed RSA key pair for localhost, with a matching SAN so the client's
        // hostname check passes. The output is discarded so it can never fill a pipe and stall the
        // process.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "s",
                "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "2", "-keystore",
                ks.getPath(), "-storetype", "PKCS12", "-storepass", "secret").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // The bounded wait cannot hang the suite; if keytool has not finished, the load below
        // fails instead.
        keytool.waitFor(60, TimeUnit.SECONDS);
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, "secret".toCharArray());
        }
        // The one store is both the server's key store and the trust store, which works because
        // the certificate is self-signed.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(store, "secret".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
        tmf.init(store);
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        HttpsServer secure = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls));
        secure.createContext("/", HttpTest::handle);
        secure.start();
        https = "https://localhost:" + secure.getAddress().getPort();
    }

    /**
     * Opens through Connector and sets the method. A method that does not fit the mode surfaces
     * from this helper as IllegalArgumentException.
     */
    static HttpConnection open(String url, int mode, String method) throws Exception {
        HttpConnection c = (HttpConnection) Connector.open(url, mode);
        c.setRequestMethod(method);
        return c;
    }

    /**
     * Requires connect to throw a ConnectionException with the given status. The finally closes
     * the connection either way, because an open connection makes later connects fail with status
     * 3.
     */
    static void expectStatus(int status, HttpConnection c) throws Exception {
        try {
            c.connect();
            fail();
        } catch (ConnectionException e) {
            assertEquals(status, e.getStatus());
        } finally {
            c.close();
        }
    }

    /**
     * A GET reads the status, length, headers and body. A HEAD then gets the same 200 but an empty
     * stream, because the handler sends no body for HEAD.
     */
    @Test
    public void getReadsTheAnswerAndItsHeaders() throws Exception {
        HttpConnection c = open(http + "/page", Connector.READ, HttpConnection.GET);
        c.connect();
        assertEquals(200, c.getResponseCode());
        assertEquals("OK", c.getResponseMessage());
        assertEquals(5, c.getLength());
        assertEquals("text/plain", c.getType());
        assertEquals("identity", c.getEncoding());
        assertEquals("yes", c.getHeaderField("X-Test"));
        // HttpServer adds the Date header itself, so the test can only check that it is close to
        // now.
        assertTrue(Math.abs(System.currentTimeMillis() - c.getDate()) < 60000);
        assertEquals(EXPIRES, c.getExpiration());
        assertEquals(MODIFIED, c.getLastModified());
        InputStream in = c.openInputStream();
        assertEquals("hello", new String(in.readAllBytes()));
        in.close();
        c.close();

        c = open(http + "/page", Connector.READ, HttpConnection.HEAD);
        c.connect();
        assertEquals(200, c.getResponseCode());
        assertEquals(0, c.openInputStream().available());
        c.close();
    }

    @Test
    public void postSendsItsBodyAndTheAllowedProperties() throws Exception {
        // The body is written before connect, and the exchange sends it; handle echoes it back.
        HttpConnection c = open(http + "/echo", Connector.READ_WRITE, HttpConnection.POST);
        c.setRequestProperty("Content-Type", "text/x-test");
        c.setRequestProperty("X-Other", "dropped");
        OutputStream out = c.openOutputStream();
        out.write("posted".getBytes());
        out.close();
        c.connect();
        assertEquals("posted", new String(c.openInputStream().readAllBytes()));
        c.close();
        // Content-Type reaches the server but X-Other does not, so the connection passes only some
        // request properties.
        assertEquals("text/x-test", seenType);
        assertNull(seenOther);
    }

    /**
     * A 404 and a 304 both make connect throw with status 10; neither comes back as a response
     * code.
     */
    @Test
    public void answersOutsideTwoHundredsAreConnectionErrors() throws Exception {
        expectStatus(10, open(http + "/missing", Connector.READ, HttpConnection.GET));
        HttpConnection c = open(http + "/page", Connector.READ, HttpConnection.GET);
        // The assertion on seenSince checks that the millis given here are sent as the exact RFC
        // 1123 GMT header text.
        c.setIfModifiedSince(1667801490000L);
        expectStatus(10, c);
        assertEquals("Mon, 07 Nov 2022 06:11:30 GMT", seenSince);
    }

    /**
     * Until the default socket factory trusts the self-signed certificate, connect fails with
     * status 14; once tls's factory is installed, the same URL works. The default stays changed
     * for the rest of the JVM.
     */
    @Test
    public void httpsWorksWithATrustedCertificateOnly() throws Exception {
        expectStatus(14, open(https + "/page", Connector.READ, HttpConnection.GET));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        HttpConnection c = open(https + "/page", Connector.READ, HttpConnection.GET);
        c.connect();
        assertEquals("hello", new String(c.openInputStream().readAllBytes()));
        c.close();
    }

    @Test
    public void modesStatesAndUrlsAreChecked() throws Exception {
        // Mode and method pairs that cannot work are rejected: GET and HEAD need read access, and
        // POST needs write access.
        String[][] wrong = { { "W", HttpConnection.GET }, { "W", HttpConnection.HEAD }, { "R", HttpConnection.POST } };
        for (String[] w : wrong) {
            try {
                open(http + "/page", w[0].equals("W") ? Connector.WRITE : Connector.READ, w[1]);
                fail(w[1]);
            } catch (IllegalArgumentException e) {
            }
        }
        HttpConnection c = (HttpConnection) Connector.open(http + "/page", Connector.READ);
        try {
            // A response getter called before connect throws a RuntimeException.
            c.getResponseCode();
            fail();
        } catch (RuntimeException e) {
        }
        try {
            c.openOutputStream();
            fail();
        } catch (ConnectionException e) {
            assertEquals(1, e.getStatus());
        }
        // Connect on this READ connection with no method set also fails with status 1, and the
        // helper closes it.
        expectStatus(1, c);

        // While first is connected, a second connect fails with status 3, so first is closed only
        // afterwards.
        HttpConnection first = open(http + "/page", Connector.READ, HttpConnection.GET);
        first.connect();
        expectStatus(3, open(http + "/page", Connector.READ, HttpConnection.GET));
        first.close();

        // An 800-character path and a URL without a host are both rejected at open.
        for (String url : new String[] { http + "/" + "x".repeat(800), "http:///nohost" }) {
            try {
                Connector.open(url, Connector.READ);
                fail(url);
            } catch (IllegalArgumentException e) {
            }
        }
    }
}
