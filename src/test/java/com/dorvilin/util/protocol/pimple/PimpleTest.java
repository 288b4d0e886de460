/*
 * Tests the request and response protocol over a loopback socket. Client.sendRequest tags each
 * request with an id. The Server subclass answers with DATA and DONE responses, and an exception
 * it throws reaches the client as an ERROR. The client routes each response to the handler that
 * getResponseHandler returns for its request id. A second test shows that a peer which is not a
 * Server makes a later request fail with IOException.
 */
package com.dorvilin.util.protocol.pimple;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dorvilin.util.conv.json.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class PimpleTest {

    static class EchoServer extends Server {
        EchoServer(Socket socket) throws IOException {
            super(socket);
        }

        /**
         * An exception thrown here reaches the client as an error response, with the message as
         * its detail and "Exception" as its type, as the assertion below shows.
         */
        protected void handleRequest(String requestId, Operation op, URI uri, JsonObject body) throws Exception {
            // The /fail check comes first, so r2's request, which has a null body, never reaches
            // body.getValue.
            if (uri.getPath().equals("/fail"))
                throw new IllegalStateException("nothing at /fail");
            // The echo joins the operation, the URI with its query, and the body's "x" value.
            response(requestId, ResponseType.DATA, new JsonObject().add("echo", op + " " + uri + " " + body.getValue("x")));
            response(requestId, ResponseType.DONE, null);
        }
    }

    static class TestClient extends Client {
        /**
         * A concurrent map, since handlers are put after start() while responses are looked up as
         * they arrive.
         */
        final Map<String, ResponseHandler> handlers = new ConcurrentHashMap<String, ResponseHandler>();

        TestClient(Socket socket) throws IOException {
            super(socket);
        }

        protected ResponseHandler getResponseHandler(String requestId, ResponseType type) {
            return handlers.get(requestId);
        }
    }

    static class Recorder implements ResponseHandler {
        /**
         * Responses arrive on another thread, so the test waits on this blocking queue.
         */
        final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();

        public void error(String type, String detail) {
            heard.add("ERROR " + type + ": " + detail);
        }

        public void data(JsonObject data) {
            heard.add("DATA " + data.getValue("echo"));
        }

        public void done(JsonObject data) {
            heard.add("DONE");
        }

        String next() throws InterruptedException {
            // Returns null if nothing arrives within 10 seconds.
            return heard.poll(10, TimeUnit.SECONDS);
        }
    }

    @Test
    void responsesReachTheHandlerOfTheirRequest() throws Exception {
        // Port 0 picks a free port; the backlog of 1 holds the client's connection until accept.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Socket socket = new Socket(listener.getInetAddress(), listener.getLocalPort());
            TestClient client = new TestClient(socket);
            EchoServer server = new EchoServer(listener.accept());
            server.start();
            client.start();
            Recorder first = new Recorder();
            Recorder failing = new Recorder();
            client.handlers.put("r1", first);
            client.handlers.put("r2", failing);

            client.sendRequest("r1", Endpoint.Operation.GET, URI.create("/things/1?q=a"), new JsonObject().add("x", "y"));
            client.sendRequest("r2", Endpoint.Operation.REMOVE, URI.create("/fail"), null);
            // A request id containing a space is refused before anything is sent.
            assertThrows(IllegalArgumentException.class,
                () -> client.sendRequest("r 3", Endpoint.Operation.GET, URI.create("/"), null));

            assertEquals("DATA GET /things/1?q=a y", first.next());
            assertEquals("DONE", first.next());
            // The ERROR response goes to r2's handler alone; r1's handler got only DATA and DONE.
            assertEquals("ERROR Exception: nothing at /fail", failing.next());
            // The 200 ms wait confirms that nothing more arrives for r1 after DONE.
            assertNull(first.heard.poll(200, TimeUnit.MILLISECONDS));
            socket.close();
            // Closing the client's socket must make the server thread end within 10 seconds.
            server.join(10000);
            assertFalse(server.isAlive());
        }
    }

    @Test
    void aRequestAfterAFailedHandshakeIsRefused() throws Exception {
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            TestClient client = new TestClient(new Socket(listener.getInetAddress(), listener.getLocalPort()));
            try (Socket peer = listener.accept()) {
                // The peer is a plain socket that writes a line of its own instead of a server's
                // greeting, so the client's next request fails with IOException.
                peer.getOutputStream().write("HELLO\n".getBytes());
                client.start();
                assertThrows(IOException.class,
                    () -> client.sendRequest("r1", Endpoint.Operation.GET, URI.create("/"), null));
            }
        }
    }
}
