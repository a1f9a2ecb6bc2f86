/*
 * Stand-in for the vendor's servers, for tests and tries (not part of the app): one HTTP answer
 * (status, content type, body).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class Reply {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    final int status;
    final String contentType;
    final byte[] body;

    Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Reply json(JsonElement json) {
        return text(200, "application/json; charset=utf-8", GSON.toJson(json));
    }

    /**
     * The retail API's envelope: {"Status":"Success","Data":{"Table":[...]}}, or
     * {"Status":"Failure","Data":null} when there is no table (an unknown company, bill, ...).
     */
    static Reply dataTable(JsonArray table) {
        JsonObject root = new JsonObject();
        root.addProperty("Status", table == null ? "Failure" : "Success");
        JsonObject data = null;
        if (table != null) {
            data = new JsonObject();
            data.add("Table", table);
        }
        root.add("Data", data);
        return json(root);
    }

    /** A JSON string literal (what a Retrofit Observable<String> with the Gson converter reads). */
    static Reply jsonString(String value) {
        return text(200, "application/json; charset=utf-8", GSON.toJson(value));
    }

    static Reply text(int status, String contentType, String text) {
        return new Reply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    static Reply notFound(String path) {
        return text(404, "text/plain; charset=utf-8", "stand-in: no endpoint " + path);
    }
}
