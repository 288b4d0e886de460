/*
 * Answers requests on the endpoint thread. Each header is read as request id, operation and URI,
 * then handed with its body to the subclass's handleRequest. Any exception from parsing or
 * handling becomes an ERROR response with type "Exception" and the exception's message as detail.
 * Subclasses can also call response, which writes a header of id and response type, e.g. "r1
 * DONE".
 */
package com.dorvilin.util.protocol.pimple;

import com.dorvilin.util.conv.json.JsonObject;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;

public abstract class Server extends Endpoint {

    public Server(Socket socket) throws IOException {
        super(socket);
    }

    protected void handleMessage(ProtocolMessage message) {
        String requestId;
        Operation op;
        URI uri;
        JsonObject body;
        // Validated before the try because the ERROR reply below needs a valid id to address; an
        // invalid id throws out of handleMessage, ending run.
        requestId = validateRequestIdentifier(message.headerToken());
        try {
            op = parseOperation(message.headerToken());
            uri = parseUri(message.headerToken());
            body = message.body();
            handleRequest(requestId, op, uri, body);
        } catch (Exception e) {
            JsonObject json = new JsonObject();
            json.add(KEY_TYPE, "Exception");
            json.add(KEY_DETAIL, e.getMessage());
            response(requestId, ResponseType.ERROR, json);
        }
    }

    protected abstract void handleRequest(String requestId, Operation op, URI uri, JsonObject body) throws Exception;

    /**
     * A null object is sent as an empty JSON object. An IOException from writing is dropped, so
     * the caller is not told if the reply was lost.
     */
    protected void response(String requestId, ResponseType type, JsonObject object) {
        if (requestId == null || type == null)
            throw new IllegalArgumentException();
        requestId = validateRequestIdentifier(requestId);
        if (object == null)
            object = new JsonObject();
        try {
            writeMessage(requestId + ' ' + type.toString(), object);
        } catch (IOException ioe) {
            ; // write failures are ignored
        }
    }

}
