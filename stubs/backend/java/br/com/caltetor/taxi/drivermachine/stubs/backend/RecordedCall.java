package br.com.caltetor.taxi.drivermachine.stubs.backend;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Map;

import okhttp3.Headers;

/**
 * One request received by {@link BackendStandIn} (the stand-in for the taxi company's dispatch server):
 * the endpoint (path after "api/", e.g. "taxista/login"), the method, the parameters the app sent
 * (query string, multipart fields or JSON body, all as text), the files of a multipart body and the headers.
 */
public final class RecordedCall {
    public final String endpoint;
    public final String method;
    public final Map<String, String> params;
    public final Map<String, byte[]> files;
    public final JsonObject json;
    public final Headers headers;
    public final long receivedAt = System.currentTimeMillis();
    int status = 200;

    RecordedCall(String endpoint, String method, Map<String, String> params, Map<String, byte[]> files,
                 JsonObject json, Headers headers) {
        this.endpoint = endpoint;
        this.method = method;
        this.params = Collections.unmodifiableMap(params);
        this.files = Collections.unmodifiableMap(files);
        this.json = json;
        this.headers = headers;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String header(String name) {
        return headers.get(name);
    }

    /** HTTP status the stand-in answered with. */
    public int status() {
        return status;
    }

    @Override
    public String toString() {
        return method + " " + endpoint + " " + params + (files.isEmpty() ? "" : " files=" + files.keySet()) + " -> " + status;
    }
}
