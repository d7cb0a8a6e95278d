package cp.example.com.batcabinet.Util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Reads a server reply into the class that carries it.
 */
public class ServerReply {

    /**
     * Returns text parsed as type, or null when text is empty or not JSON of that type, as with
     * an HTTP error page.
     */
    public static <T> T parse(String text, Class<T> type) {
        try {
            return new Gson().fromJson(text, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
