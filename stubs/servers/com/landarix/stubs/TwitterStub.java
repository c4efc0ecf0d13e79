/*
 * Stand-in for Twitter's API server at api.twitter.com, answering the two requests twitter4j
 * 2.1.12 makes for TwitterDialog:
 *   POST /oauth/access_token (xAuth: x_auth_username, x_auth_password, x_auth_mode) signs in an
 *   account listed in stubs/twitter_accounts.txt (screen name in any case, password exactly) and
 *   answers its access token form-encoded, as Twitter does; any other account gets 401.
 *   POST /1/statuses/update.json (status), OAuth-signed with an access token this stand-in gave
 *   out, keeps the status in UPDATES and answers the new status as JSON; another token gets 401.
 * OAuth signatures are not checked. src/test/resources/twitter4j.properties points twitter4j's
 * xAuth at plain http here (twitter4j would otherwise switch an http:// token URL to https).
 */
package com.landarix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TwitterStub {
    /** The accounts file, read from the project directory the tests and runs start in. */
    static final File ACCOUNTS = new File("stubs/twitter_accounts.txt");

    /** Status updates taken, in order: {screen name, status text}. */
    public static final List<String[]> UPDATES = Collections.synchronizedList(new ArrayList<String[]>());

    private static final Pattern OAUTH_TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");

    /** Access tokens given out, each to the account (user id, screen name) it signs in. */
    private static final Map<String, String[]> TOKENS = new HashMap<String, String[]>();

    private TwitterStub() {
    }

    static void register(HttpServer server) {
        server.createContext("/oauth/access_token", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = StubServer.readForm(exchange);
                String[] account = findAccount(form.get("x_auth_username"), form.get("x_auth_password"));
                if (account == null) {
                    StubServer.answer(exchange, 401, "text/plain", "Invalid user name or password");
                    return;
                }
                String token = account[0] + "-" + UUID.randomUUID().toString().replace("-", "");
                String secret = UUID.randomUUID().toString().replace("-", "");
                synchronized (TOKENS) {
                    TOKENS.put(token, new String[] {account[0], account[1]});
                }
                StubServer.answer(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + secret
                        + "&user_id=" + account[0] + "&screen_name=" + account[1]);
            }
        });
        server.createContext("/1/statuses/update.json", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = StubServer.readForm(exchange);
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                Matcher m = OAUTH_TOKEN.matcher(authorization == null ? "" : authorization);
                String[] user = null;
                if (m.find()) {
                    synchronized (TOKENS) {
                        user = TOKENS.get(URLDecoder.decode(m.group(1), "UTF-8"));
                    }
                }
                String status = form.get("status");
                // Any length and repeated text are taken here; Twitter refused a status over 140
                // characters or one repeating a recent update.
                if (user == null || status == null) {
                    StubServer.answer(exchange, 401, "application/json", "{\"error\":\"Could not authenticate you.\"}");
                    return;
                }
                long id;
                synchronized (UPDATES) {
                    UPDATES.add(new String[] {user[1], status});
                    // Ids are the update's place in UPDATES, from 1, unlike Twitter's status ids.
                    id = UPDATES.size();
                }
                SimpleDateFormat date = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
                date.setTimeZone(TimeZone.getTimeZone("GMT"));
                StubServer.answer(exchange, 200, "application/json", "{\"id\":" + id
                        + ",\"text\":\"" + json(status) + "\""
                        + ",\"created_at\":\"" + date.format(new Date()) + "\""
                        + ",\"truncated\":false,\"favorited\":false"
                        + ",\"user\":{\"id\":" + user[0] + ",\"screen_name\":\"" + user[1] + "\"}}");
            }
        });
    }

    /** Returns {user id, screen name} of the listed account with this name and password, or null. */
    private static String[] findAccount(String name, String password) throws IOException {
        if (name == null || password == null) {
            return null;
        }
        for (String line : Files.readAllLines(ACCOUNTS.toPath(), StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\s+");
            if (line.startsWith("#") || fields.length != 3) {
                continue;
            }
            if (fields[1].equalsIgnoreCase(name) && fields[2].equals(password)) {
                return new String[] {fields[0], fields[1]};
            }
        }
        return null;
    }

    private static String json(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
