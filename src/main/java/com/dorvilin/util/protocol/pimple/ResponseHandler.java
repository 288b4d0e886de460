/*
 * Callbacks a Client uses for responses, one method per response type.
 */
package com.dorvilin.util.protocol.pimple;

import com.dorvilin.util.conv.json.JsonObject;

public interface ResponseHandler {

    public void error(String type, String detail);
    
    public void data(JsonObject data);
    
    public void done(JsonObject data);
    
}
