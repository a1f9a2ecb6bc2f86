/*
 * Stand-in for the vendor's servers, for tests and tries (not part of the app): the calls about
 * the app itself. POST /api/eLiveOrder/VersionCheckNewV2 (AppType, AppVersion) answers the newest
 * version of that app type; POST /api/AppReview/AppRating (a JSON object with AppName,
 * AppVersion, Rating 1-5, ...) keeps the rating. The newest version is "1.0" until the admin
 * action "appversion" (AppType, Version) publishes another; admin "ratings" lists the ratings.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class AppCalls {

    private static final String FIRST_VERSION = "1.0";

    /** Published versions per app type and ratings received, per store: a reset forgets them. */
    private static final Map<Store, Map<String, String>> VERSIONS = new WeakHashMap<>();
    private static final Map<Store, List<JsonObject>> RATINGS = new WeakHashMap<>();

    /** VersionCheckNewV2: {"Status":"Success","Version":...}; Status "Failure" without AppType. */
    Reply versionCheck(Request r) {
        Store store = StandInServer.store();
        JsonObject answer = new JsonObject();
        String type = r.field("AppType").trim();
        if (type.isEmpty()) {
            answer.addProperty("Status", "Failure");
            answer.addProperty("Version", "");
            return Reply.json(answer);
        }
        synchronized (store) {
            answer.addProperty("Status", "Success");
            answer.addProperty("Version", versions(store).getOrDefault(type.toLowerCase(), FIRST_VERSION));
        }
        return Reply.json(answer);
    }

    /** AppRating: a rating of 1 to 5 stars is kept; anything else is refused with 400. */
    Reply rating(Request r) {
        JsonObject rating;
        try {
            rating = JsonParser.parseString(r.body).getAsJsonObject();
            int stars = rating.get("Rating").getAsInt();
            if (stars < 1 || stars > 5) {
                throw new IllegalArgumentException("Rating " + stars);
            }
        } catch (RuntimeException e) {
            return Reply.text(400, "application/json; charset=utf-8",
                    Reply.GSON.toJson(answer(false, "Rating of 1 to 5 stars required")));
        }
        Store store = StandInServer.store();
        synchronized (store) {
            ratings(store).add(rating);
        }
        return Reply.json(answer(true, "Thank you for rating us"));
    }

    /** admin appversion: AppType, Version. */
    static JsonObject publish(Store store, Map<String, String> args) {
        String type = String.valueOf(args.getOrDefault("AppType", "")).trim();
        String version = String.valueOf(args.getOrDefault("Version", "")).trim();
        if (type.isEmpty() || version.isEmpty()) {
            return Admin.result(false, "AppType and Version required");
        }
        versions(store).put(type.toLowerCase(), version);
        return Admin.result(true, type + " " + version);
    }

    /** admin ratings: the ratings received, oldest first. */
    static JsonObject ratings(Store store, Map<String, String> args) {
        JsonObject result = Admin.result(true, "ratings");
        JsonArray all = new JsonArray();
        for (JsonObject rating : ratings(store)) {
            all.add(rating);
        }
        result.add("ratings", all);
        return result;
    }

    private static JsonObject answer(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", ok ? "Success" : "Failure");
        o.addProperty("Message", message);
        return o;
    }

    private static synchronized Map<String, String> versions(Store store) {
        return VERSIONS.computeIfAbsent(store, k -> new HashMap<>());
    }

    private static synchronized List<JsonObject> ratings(Store store) {
        return RATINGS.computeIfAbsent(store, k -> new ArrayList<>());
    }
}
