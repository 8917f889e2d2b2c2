/*
 * Runs both OBEX ends in one JVM. The test thread is the client, and a single-thread executor runs
 * the server steps. Each exchange is a client sendRequest, answered on the executor by
 * receiveRequest and then sendResponse. The port is set through a system property before any
 * connection opens. The server is opened with obex:/irserver and accepts on the executor, while
 * the client retries connect until the server listens. The tests check headers and bodies in both
 * directions, that nothing carries over between exchanges, and the mode, state and URL checks.
 */
package com.ixvano.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.microedition.io.Connector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Both sides of OBEX, a server and a client, over the stand-in IrDA link. */
public class ObexTest {
    /**
     * One thread runs server tasks in the order they are submitted. A task that stays blocked
     * delays every later one.
     */
    static final ExecutorService other = Executors.newSingleThreadExecutor();

    @BeforeClass
    public static void port() throws IOException {
        // Finds a free port by binding port 0, then publishes that port as phone.obexPort once the
        // socket is closed.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("phone.obexPort", String.valueOf(free.getLocalPort()));
        }
    }

    /**
     * A bounded wait, so a stuck peer fails the test after 20 seconds instead of hanging; a
     * failure inside the task comes back wrapped in an ExecutionException.
     */
    static <T> T await(Future<T> f) throws Exception {
        return f.get(20, TimeUnit.SECONDS);
    }

    static ServerObexConnection accepting() throws Exception {
        ServerObexConnection s = (ServerObexConnection) Connector.open("obex:/irserver", Connector.READ_WRITE);
        // A short pause after opening the server before a client tries; connected retries anyway.
        Thread.sleep(50);
        return s;
    }

    /**
     * Retries connect while the server may not be listening yet, closing each failed connection
     * and waiting 20 ms between tries. The last IOException is rethrown once i passes 100, that is
     * after 102 failed attempts. It then waits for the server's accept, so both ends are ready.
     */
    static ClientObexConnection connected(int mode, Future<?> accepted) throws Exception {
        ClientObexConnection c = null;
        for (int i = 0; c == null; i++) {
            c = (ClientObexConnection) Connector.open("obex:/irclient", mode);
            try {
                c.connect();
            } catch (IOException e) {
                c.close();
                c = null;
                if (i > 100) {
                    throw e;
                }
                Thread.sleep(20);
            }
        }
        await(accepted);
        return c;
    }

    static ClientObexConnection connectedTo(ServerObexConnection server) throws Exception {
        // accept runs on the executor because it blocks until the client connects.
        return connected(Connector.READ_WRITE, other.submit(() -> {
            server.accept();
            return null;
        }));
    }

    @Test
    public void putCarriesABodyToTheServerAndGetBringsOneBack() throws Exception {
        ServerObexConnection server = accepting();
        ClientObexConnection client = connectedTo(server);

        Future<String> put = other.submit(() -> {
            server.receiveRequest();
            InputStream in = server.openInputStream();
            // The expected string shows PUT as 130 and a length of 13, the byte count of "to the
            // server".
            String got = server.getOperation() + " " + server.getName() + " " + server.getType() + " " + server.getTime()
                    + " " + server.getContentLength() + " " + new String(in.readAllBytes());
            in.close();
            // The server answers 0x20, which the client then reads with getResponseCode.
            server.sendResponse(0x20);
            return got;
        });
        client.setOperation(ObexConnection.PUT);
        client.setName("note.txt");
        client.setType("text/plain");
        client.setTime(99);
        OutputStream out = client.openOutputStream();
        out.write("to the server".getBytes());
        out.close();
        // Sends the operation, the headers and the written body, and blocks until the server
        // responds.
        client.sendRequest();
        assertEquals(0x20, client.getResponseCode());
        assertEquals("130 note.txt text/plain 99 13 to the server", await(put));

        // each side reads only what the other sent for this exchange: a GET request and a PUT response carry no body
        Future<String> get = other.submit(() -> {
            server.receiveRequest();
            String operation = server.getOperation() + " " + server.getContentLength();
            server.setName("reply.txt");
            server.setType("text/x-reply");
            server.setTime(1234);
            OutputStream o = server.openOutputStream();
            o.write("from the server".getBytes());
            o.close();
            server.sendResponse(0x20);
            return operation;
        });
        client.setOperation(ObexConnection.GET);
        client.sendRequest();
        assertEquals(ObexConnection.GET + " 0", await(get));
        // 15 is the byte length of "from the server".
        assertEquals(15, client.getContentLength());
        assertEquals("reply.txt text/x-reply 1234", client.getName() + " " + client.getType() + " " + client.getTime());
        assertEquals("from the server", new String(client.openInputStream().readAllBytes()));

        // sendResponse rejects 0x27 with IllegalArgumentException but accepts 0x40. On the client,
        // 0x40 makes sendRequest throw with status 12, yet the code is still recorded and the
        // content length is 0.
        Future<?> refused = other.submit(() -> {
            server.receiveRequest();
            try {
                server.sendResponse(0x27);
                fail();
            } catch (IllegalArgumentException e) {
            }
            server.sendResponse(0x40);
            return null;
        });
        client.setOperation(ObexConnection.PUT);
        try {
            client.sendRequest();
            fail();
        } catch (ConnectionException e) {
            assertEquals(12, e.getStatus());
            assertEquals(0x40, client.getResponseCode());
            assertEquals(0, client.getContentLength());
        }
        // Waiting on the task makes its own fail() count; any error there surfaces here.
        await(refused);
        client.close();
        server.close();
    }

    /**
     * Sends a PUT and writes a body only when body is non-null, so null gives a request without
     * one.
     */
    static void put(ClientObexConnection client, String body) throws IOException {
        client.setOperation(ObexConnection.PUT);
        if (body != null) {
            OutputStream out = client.openOutputStream();
            out.write(body.getBytes());
            out.close();
        }
        client.sendRequest();
    }

    @Test
    public void eachExchangeCarriesNothingLeftFromTheOneBefore() throws Exception {
        ServerObexConnection server = accepting();
        ClientObexConnection client = connectedTo(server);

        // The server expects exactly six requests, in the order the client sends them below: four
        // PUTs, then two GETs.
        Future<String> served = other.submit(() -> {
            String got = "";
            for (int i = 0; i < 2; i++) {
                server.receiveRequest();
                // The lengths are 5 and then 0, so the "hello" body does not stay for the PUT that
                // has none.
                got += server.getContentLength() + " ";
                server.sendResponse(0x20);
            }
            // an input read in part and left open, then the next request's
            server.receiveRequest();
            server.openInputStream().read();
            server.sendResponse(0x20);
            server.receiveRequest();
            // Only "second" comes back, so the unread rest of "first" is dropped when its exchange
            // ends.
            got += new String(server.openInputStream().readAllBytes());
            server.sendResponse(0x20);

            server.receiveRequest();
            server.setName("first.txt");
            OutputStream o = server.openOutputStream();
            o.write("first".getBytes());
            o.close();
            server.sendResponse(0x20);
            // The second GET is answered without a name or body, so the client must then see
            // length 0 and a null name.
            server.receiveRequest();
            server.sendResponse(0x20);
            return got;
        });
        put(client, "hello");
        put(client, null);
        put(client, "first");
        put(client, "second");
        client.setOperation(ObexConnection.GET);
        client.sendRequest();
        assertEquals("first.txt", client.getName());
        client.sendRequest();
        assertEquals("5 0 second", await(served));
        assertEquals(0, client.getContentLength());
        assertNull(client.getName());
        client.close();
        server.close();
    }

    /**
     * obex:/irphone is rejected. A server asked for its operation before any request, or a client
     * selecting an operation before connect, is in an illegal state. A READ client cannot send,
     * select PUT or open output.
     */
    @Test
    public void urlsModesOperationsAndStatesAreChecked() throws Exception {
        try {
            Connector.open("obex:/irphone");
            fail();
        } catch (IllegalArgumentException e) {
        }
        ServerObexConnection server = accepting();
        expectIllegalState(server::getOperation);
        Future<?> accepted = other.submit(() -> {
            server.accept();
            return null;
        });
        // This client closes without connecting, so the accept started above is left for the
        // reader that connected opens.
        ClientObexConnection client = (ClientObexConnection) Connector.open("obex:/irclient", Connector.READ);
        expectIllegalState(() -> {
            client.setOperation(ObexConnection.GET);
            return null;
        });
        client.close();

        ClientObexConnection reader = connected(Connector.READ, accepted);
        try {
            // sendRequest on a READ connection fails with status 1 even before an operation is
            // chosen.
            reader.sendRequest();
            fail();
        } catch (ConnectionException e) {
            assertEquals(1, e.getStatus());
        }
        try {
            reader.setOperation(ObexConnection.PUT);
            fail();
        } catch (IllegalArgumentException e) {
        }
        try {
            reader.openOutputStream();
            fail();
        } catch (ConnectionException e) {
            assertEquals(1, e.getStatus());
        }
        // No response has come yet, so asking for the response code is an illegal state.
        expectIllegalState(reader::getResponseCode);
        reader.close();
        server.close();
    }

    /**
     * Matches on the message text, ignoring case, because only RuntimeException is caught.
     */
    static void expectIllegalState(Callable<?> call) throws Exception {
        try {
            call.call();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), "Illegal connection object state".equalsIgnoreCase(e.getMessage()));
        }
    }
}
