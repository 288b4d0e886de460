/*
 * Carries a line-based protocol over one socket as its own thread. run first exchanges handshake
 * lines, each the text PIMPLE followed by a version number, then reads messages until end of
 * stream and passes each to the subclass's handleMessage, closing everything on exit. A message is
 * one header line of whitespace-separated tokens followed by a JSON object. The reader and writer
 * also serve as locks, so a message written from another thread never interleaves with one written
 * concurrently.
 */
package com.dorvilin.util.protocol.pimple;

import com.dorvilin.util.conv.json.JsonObject;
import com.dorvilin.util.conv.json.JsonReader;
import com.dorvilin.util.conv.json.JsonWriter;
import com.dorvilin.util.conv.json.SyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.StringTokenizer;

public abstract class Endpoint extends Thread {

    private static final String MAGIC = "PIMPLE";
    private static final int NEWEST_VERSION = 1;

    protected static final String KEY_TYPE = "type";
    protected static final String KEY_DETAIL = "detail";

    private final Socket _socket;
    private final BufferedReader _input;
    private final PrintWriter _output;
    /**
     * Smaller of the peer's version and NEWEST_VERSION, set by handshake.
     */
    private int _agreedVersion;

    protected static enum Operation { GET, CREATE, UPDATE, REMOVE }

    protected static enum ResponseType { ERROR, DATA, DONE }

    /**
     * Header tokens are consumed in order: each headerToken call returns the next
     * whitespace-separated token, and StringTokenizer throws NoSuchElementException once none
     * remain.
     */
    protected static class ProtocolMessage {

        private final StringTokenizer _header;
        private final JsonObject _body;

        ProtocolMessage(String header, JsonObject body) {
            _header = new StringTokenizer(header);
            _body = body;
        }

        public String headerToken() {
            return _header.nextToken();
        }

        public JsonObject body() {
            return _body;
        }

    }

    public Endpoint(Socket socket) throws IOException {
        _socket = socket;
        _input = new BufferedReader(new InputStreamReader(_socket.getInputStream(), "UTF-8"));
        // Auto-flush is on, but writers still flush explicitly at the end of each message.
        _output = new PrintWriter(new OutputStreamWriter(_socket.getOutputStream(), "UTF-8"), true);
    }

    /**
     * Sends our version line before reading the peer's, so two endpoints running this same code do
     * not both wait to read first. Example: the peer line "PIMPLE3" leaves "3", parsed to 3,
     * giving an agreed version of min(3, 1) = 1. A line not starting with PIMPLE, a non-number
     * after it, or end of stream throws ProtocolException.
     */
    protected void handshake() throws ProtocolException, IOException {
        synchronized (_output) {
            _output.println(MAGIC + Integer.toString(NEWEST_VERSION));
            _output.flush();
        }
        String handshake;
        synchronized (_input) {
            handshake = _input.readLine();
        }
        if ((handshake == null) || !handshake.startsWith(MAGIC))
            throw new ProtocolException();
        handshake = handshake.substring(MAGIC.length());
        int peerVersion;
        try {
            peerVersion = Integer.parseInt(handshake);
        } catch (NumberFormatException nfe) {
            throw new ProtocolException();
        }
        _agreedVersion = Math.min(peerVersion, NEWEST_VERSION);
    }

    /**
     * Accepts only ASCII letters and digits, scanning from the end, and returns the token
     * unchanged; an empty token also passes because the loop never runs.
     */
    protected final String validateRequestIdentifier(String token) {
        for (int i = token.length() - 1; i >= 0; i--) {
            char c = token.charAt(i);
            if ((c >= 'a') && (c <= 'z'))
                continue;
            if ((c >= 'A') && (c <= 'Z'))
                continue;
            if ((c >= '0') && (c <= '9'))
                continue;
            throw new IllegalArgumentException("Invalid request identifier [" + token + "]");
        }
        return token;
    }

    /**
     * Matching is exact and case-sensitive: "GET" gives GET, while "get" throws
     * IllegalArgumentException.
     */
    protected final Operation parseOperation(String operation) {
        for (Operation op : Operation.values())
            if (op.toString().equals(operation))
                return op;
        throw new IllegalArgumentException("Unknown operation [" + operation + "]");
    }

    protected final ResponseType parseResponseType(String type) {
        for (ResponseType rt : ResponseType.values())
            if (rt.toString().equals(type))
                return rt;
        throw new IllegalArgumentException("Unknown response type [" + type + "]");
    }

    protected final URI parseUri(String uri) {
        try {
            URI uriObj = new URI(uri);
            String path = uriObj.getPath();
            if ((path == null) || (path.length() == 0) || (path.charAt(0) != '/'))
                throw new IllegalArgumentException("URI path is not absolute");
            return uriObj;
        } catch (URISyntaxException use) {
            throw new IllegalArgumentException("Invalid URI [" + uri + "]");
        }
    }

    /**
     * Returns null at end of stream, whether before or between messages.
     */
    protected ProtocolMessage readMessage() throws IOException, SyntaxException {
        synchronized (_input) {
            String header = _input.readLine();
            if (header == null)
                return null;
            // Skips blank lines, such as the empty line that writeMessage adds after each body.
            while (header.trim().length() == 0) {
                header = _input.readLine();
                if (header == null)
                    // If we hit the end of stream, that's okay. It just means
                    // that the network connection has been closed. The caller
                    // can just shut down his loop.
                    return null;
            }
            // The JSON parser reads from the same reader while the lock is held, so the body comes
            // from the lines right after the header; malformed JSON raises SyntaxException, which
            // ends run.
            JsonObject body = new JsonReader(_input).readObject();
            return new ProtocolMessage(header, body);
        }
    }

    /**
     * Holding the writer lock makes the header, body and trailing blank line one unit, so messages
     * from concurrent senders do not mix.
     */
    protected void writeMessage(String header, JsonObject body) throws IOException {
        synchronized (_output) {
            _output.println(header);
            new JsonWriter(_output).writeObject(body);
            _output.println();
            _output.flush();
        }
    }

    protected abstract void handleMessage(ProtocolMessage message);

    /**
     * Each close is tried separately, so a failure in one does not skip the rest.
     */
    protected void shutdown() {
        try {
            _input.close();
        } catch (Exception e) {
            // ignore because we're shutting down
        }
        try {
            synchronized (_output) {
                _output.close();
            }
        } catch (Exception e) {
            // ignore because we're shutting down
        }
        try {
            _socket.close();
        } catch (Exception e) {
            // ignore because we're shutting down
        }
    }

    @Override
    public void run() {
        try {
            handshake();
            // The loop ends when readMessage returns null. Any exception, including one escaping
            // handleMessage, also stops it, and the finally block still shuts down.
            for (ProtocolMessage msg = readMessage(); msg != null; msg = readMessage())
                handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            shutdown();
        }
    }

}
