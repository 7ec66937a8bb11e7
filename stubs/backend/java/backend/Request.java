/*
 * Part of the back end's stand-in (see Backend): one web method call's parameters.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public final class Request {
    private final Backend backend;
    private final Map<String, String> params;

    Request(Backend backend, Map<String, String> params) {
        this.backend = backend;
        this.params = params;
    }

    public Store store() {
        return backend.store();
    }

    public Backend backend() {
        return backend;
    }

    /** A named parameter, or null. */
    public String param(String name) {
        return params.get(name);
    }

    /** The "jsdata" parameter's JSON request; an empty object when there is none. */
    public JsonObject json() {
        String jsdata = params.get("jsdata");
        return jsdata == null || jsdata.trim().isEmpty() || jsdata.equals("null") ? new JsonObject() : JsonParser.parseString(jsdata).getAsJsonObject();
    }

    /** A value of the JSON request, or else the named parameter of that name, as text (null if absent). */
    public String get(String key) {
        JsonObject json = json();
        if (json.has(key) && !json.get(key).isJsonNull()) {
            return json.get(key).getAsString();
        }
        return params.get(key);
    }
}
