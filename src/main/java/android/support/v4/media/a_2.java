package android.support.v4.media;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tc.beans.StandardResponse;

/**
 * Small Gson and logging helpers shared by the screens.
 */
public class a_2 {

    /**
     * Converts a parsed JSON element into an object of the given class.
     */
    public static <T> T f(JsonElement element, Class<T> type) {
        return new Gson().fromJson(element, type);
    }

    /**
     * Returns one member of the response body, which must be a JSON object. A missing key gives
     * null.
     */
    public static JsonElement e(StandardResponse response, String key) {
        return response.getBody().getAsJsonObject().get(key);
    }

    /**
     * Logs an error together with its exception.
     */
    public static void A(String tag, Exception exception, String message) {
        Log.e(tag, message, exception);
    }
}
