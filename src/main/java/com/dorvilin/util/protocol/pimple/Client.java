/*
 * Sends requests over the endpoint's connection and routes replies to handlers. The endpoint
 * thread runs handshake, which moves the shared state from PENDING to COMPLETED or FAILED under
 * _handshakeLock and wakes any waiters. sendRequest, called from other threads, blocks in
 * waitForHandshake until that happens, and only writes if the handshake completed. Each incoming
 * message's first header token names the request id and the second the response type, and the
 * subclass supplies the ResponseHandler for that pair.
 */
package com.dorvilin.util.protocol.pimple;

import com.dorvilin.util.conv.json.JsonObject;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;

public abstract class Client extends Endpoint {

    /**
     * Guards _handshakeState and is the monitor that senders wait on.
     */
    private final Object _handshakeLock;
    private HandshakeState _handshakeState;

    private static enum HandshakeState { PENDING, COMPLETED, FAILED }

    public Client(Socket socket) throws IOException {
        super(socket);
        _handshakeLock = new Object();
        _handshakeState = HandshakeState.PENDING;
    }

    /**
     * Both outcomes call notifyAll, so no sender stays blocked once the exchange has ended either
     * way.
     */
    protected void handshake() throws IOException {
        try {
            super.handshake();
            synchronized (_handshakeLock) {
                _handshakeState = HandshakeState.COMPLETED;
                _handshakeLock.notifyAll();
            }
        } catch (IOException ioe) {
            // The failure is not rethrown; waiting senders are told through the state instead.
            synchronized (_handshakeLock) {
                _handshakeState = HandshakeState.FAILED;
                _handshakeLock.notifyAll();
            }
        }
    }

    /**
     * Returns true only if the handshake completed; an interrupt ends the wait early with the
     * state still PENDING, so the result is false and the interrupt flag is restored for the
     * caller.
     */
    private boolean waitForHandshake() {
        synchronized (_handshakeLock) {
            while (_handshakeState == HandshakeState.PENDING) {
                try {
                    _handshakeLock.wait();
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            return (_handshakeState == HandshakeState.COMPLETED);
        }
    }

    /**
     * The id is checked to be ASCII letters and digits before any waiting, so a bad id throws
     * IllegalArgumentException without blocking. A null body is sent as an empty JSON object.
     * Example: id "r1", GET and "/items/7" give the header "r1 GET /items/7".
     */
    protected void sendRequest(String requestId, Operation op, URI uri, JsonObject body) throws IOException {
        if (requestId == null || op == null || uri == null)
            throw new IllegalArgumentException();
        requestId = validateRequestIdentifier(requestId);
        if (body == null)
            body = new JsonObject();
        String header = requestId + ' ' + op.toString() + ' ' + uri;
        if (waitForHandshake())
            writeMessage(header, body);
        else
            throw new IOException("Handshake did not complete; request [" + requestId + "] not sent");
    }

    /**
     * May return null, in which case handleMessage drops the message with a warning.
     */
    protected abstract ResponseHandler getResponseHandler(String requestId, ResponseType type);

    /**
     * Turns a missing error field into null instead of failing on it.
     */
    private String stringify(Object obj) {
        return ((obj == null) ? null : obj.toString());
    }

    protected void handleMessage(ProtocolMessage message) {
        String requestId = message.headerToken();
        // This second headerToken call reads the next token, so it must follow the id read; an
        // unknown type throws IllegalArgumentException out of handleMessage.
        ResponseType type = parseResponseType(message.headerToken());
        ResponseHandler handler = getResponseHandler(requestId, type);
        if (handler == null) {
            System.err.println("Warning: response with unknown request id [" + requestId + "] received. Dropping...");
            return;
        }
        JsonObject body = message.body();
        switch (type) {
            // ERROR bodies pass only their "type" and "detail" values to the handler, as strings
            // or null.
            case ERROR: handler.error(stringify(body.getValue(KEY_TYPE)),
                                      stringify(body.getValue(KEY_DETAIL))
                );
            break;
            case DATA: handler.data(body);
            break;
            case DONE: handler.done(body);
            break;
        }
    }

}
