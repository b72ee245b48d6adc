// Part of the server stand-in (see StubServer): everything the server keeps, in memory. Each module's
// issue adds the collections it needs; reset() clears them and puts back only reference data.
package stubserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class State {
    public static class User {
        public String id, phone, password, nickname;
        public String countryCode = "+86";
        public String accountType = "1";
    }

    public final Map<String, User> users = new LinkedHashMap<>();      // by phone
    public final Map<String, User> sessions = new HashMap<>();         // by token
    public final Map<String, String> smsCodes = new HashMap<>();       // by phone: the last code sent
    private int nextId = 1;

    synchronized void reset() {
        users.clear();
        sessions.clear();
        smsCodes.clear();
        nextId = 1;
    }

    public synchronized String newId() { return String.valueOf(nextId++); }

    public synchronized String login(User u) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, u);
        return token;
    }
}
