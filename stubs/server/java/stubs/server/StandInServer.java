/*
 * Stand-in for the app's servers, which cannot be reached here: the account service
 * (webservice.example), the content and progress API (sync-api.example), search and discussions
 * (api.example, api-server.example), the drug data service (drug-data-service.example), the
 * MathML image service (mathml-cdn-*.example) and image files on any host.
 *
 * It runs on loopback. The app sends https://<host>/<path> to http://127.0.0.1:<port>/<host>/<path>
 * when the system property qualadex.server names this server (NetworkClient.Utils.createUrlConnection).
 * It keeps the users it registers, checks passwords and tokens, stores what the app uploads per user
 * and gives it back, answers the last-updated header from what changed, and serves content and drug
 * data from the files it ships (server_content.json, server_drugs.json). It starts with the accounts
 * of server_accounts.json, each signed up the given number of days ago.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StandInServer {

    // Header names: the values of the app's string resources api_header_x_user_email,
    // api_header_x_user_token and api_header_hlt_last_updated_at.
    private static final String HEADER_EMAIL = "X-User-Email";
    private static final String HEADER_TOKEN = "X-User-Token";
    private static final String HEADER_LAST_UPDATED_AT = "X-Last-Updated-At";

    // Value of the app's string resource api_user_account_email_has_already_been_taken.
    private static final String EMAIL_TAKEN = "Email has already been taken";

    // A user quiz gets its own category on the server, numbered from here.
    private static final int QUIZ_CATEGORY_BASE = 1000000;

    // Per-user record paths: the fields that identify one record, and the body key it is sent under.
    private static final Map<String, String[]> STATE_KEYS = new HashMap<>();
    private static final Map<String, String> STATE_BODY_KEYS = new HashMap<>();
    static {
        STATE_KEYS.put("flashcard_states", new String[]{"flashcard_id", "category_id"});
        STATE_KEYS.put("category_states", new String[]{"category_id"});
        STATE_KEYS.put("user_states", new String[0]);
        STATE_KEYS.put("purchase_receipts", new String[]{"purchase_order_id", "platform_receipt"});
        STATE_KEYS.put("bookmarks", new String[]{"bookmarkable_type", "bookmarkable_id", "context_type", "context_id"});
        STATE_KEYS.put("notes", new String[]{"notable_type", "notable_id", "context_type", "context_id"});
        STATE_KEYS.put("user_quizzes", new String[]{"id"});
        STATE_KEYS.put("user_certifications", new String[]{"id"});
        STATE_BODY_KEYS.put("flashcard_states", "flashcard_states");
        STATE_BODY_KEYS.put("category_states", "category_states");
        STATE_BODY_KEYS.put("user_states", "user_states");
        STATE_BODY_KEYS.put("purchase_receipts", "purchase_receipts");
        STATE_BODY_KEYS.put("bookmarks", "bookmark");
        STATE_BODY_KEYS.put("notes", "note");
    }

    /** A stored record and when it last changed (ms). */
    private static final class Rec {
        final JsonObject json;
        long changedAt = System.currentTimeMillis();

        Rec(JsonObject json) {
            this.json = json;
        }
    }

    private static final class User {
        int id;
        String email;
        String firstName;
        String password;
        String token;
        String resetToken;
        long lastResetAt;
        int longestStreak;
        int signInCount;
        final Map<String, LinkedHashMap<String, Rec>> records = new HashMap<>();

        LinkedHashMap<String, Rec> records(String path) {
            LinkedHashMap<String, Rec> map = records.get(path);
            if (map == null) {
                map = new LinkedHashMap<>();
                records.put(path, map);
            }
            return map;
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final HttpServer mServer;
    private final Map<String, LinkedHashMap<Integer, Rec>> mContent = new LinkedHashMap<>();
    private final JsonObject mDrugs;
    private final Map<String, User> mUsers = new LinkedHashMap<>();
    private final List<JsonObject> mDiscussions = new ArrayList<>();
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> mLastUpdatedAt = Collections.synchronizedMap(new HashMap<String, String>());
    private final SecureRandom mRandom = new SecureRandom();
    private int mNextId = 1;

    private StandInServer() throws IOException {
        JsonObject content = load("server_content.json");
        for (Map.Entry<String, JsonElement> entry : content.entrySet()) {
            LinkedHashMap<Integer, Rec> records = new LinkedHashMap<>();
            for (JsonElement record : entry.getValue().getAsJsonArray()) {
                records.put(record.getAsJsonObject().get("id").getAsInt(), new Rec(record.getAsJsonObject()));
            }
            mContent.put(entry.getKey(), records);
        }
        mDrugs = load("server_drugs.json");
        for (JsonElement account : load("server_accounts.json").getAsJsonArray("accounts")) {
            register(account.getAsJsonObject(), System.currentTimeMillis()
                    - account.getAsJsonObject().get("signed_up_days_ago").getAsLong() * 24 * 3600 * 1000);
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
    }

    /** Starts a server on a free loopback port. */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        server.mServer.start();
        return server;
    }

    /** The base URL to put in the qualadex.server property. */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Every request received, as "METHOD /host/path?query". */
    public List<String> requests() {
        synchronized (mRequests) {
            return new ArrayList<>(mRequests);
        }
    }

    /** The registered user with this email as the app gets it, or null. */
    public synchronized JsonObject user(String email) {
        User user = mUsers.get(key(email));
        return user == null ? null : userJson(user);
    }

    /** Copies of what is stored for the user on a per-user path (e.g. "flashcard_states"). */
    public synchronized List<JsonObject> records(String email, String path) {
        List<JsonObject> list = new ArrayList<>();
        User user = mUsers.get(key(email));
        if (user != null) {
            for (Rec rec : user.records(path).values()) {
                list.add(rec.json.deepCopy());
            }
        }
        return list;
    }

    /** Stores a record for the user on a per-user path as if it had been uploaded now. */
    public synchronized void putRecord(String email, String path, JsonObject record) {
        store(mUsers.get(key(email)), path, record.deepCopy());
    }

    /** Registers a user as a sign-up on another device would, and returns it as the app gets it. */
    public synchronized JsonObject addUser(String email, String password) {
        JsonObject form = new JsonObject();
        form.addProperty("email", email);
        form.addProperty("password", password);
        form.addProperty("password_confirmation", password);
        register(form, System.currentTimeMillis());
        return user(email);
    }

    /** Gives the user a new token, so the one the app holds is refused with 401. */
    public synchronized void revokeToken(String email) {
        mUsers.get(key(email)).token = newToken();
    }

    /** Adds or replaces a content record; the next download of that path brings it. */
    public synchronized void putContent(String path, JsonObject record) {
        mContent.get(path).put(record.get("id").getAsInt(), new Rec(record.deepCopy()));
    }

    /** Marks a content record deleted; the next download of that path reports the deletion. */
    public synchronized void deleteContent(String path, int id) {
        Rec rec = mContent.get(path).get(id);
        rec.json.addProperty("deleted", true);
        rec.changedAt = System.currentTimeMillis();
    }

    /** The X-Last-Updated-At header of the last request "METHOD /host/path" ("null" without one). */
    public String lastUpdatedAt(String request) {
        return mLastUpdatedAt.get(request);
    }

    // ---------------------------------------------------------------------------------------------
    // Request handling

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            String method = exchange.getRequestMethod();
            mRequests.add(method + " " + path + (query == null ? "" : "?" + query));
            mLastUpdatedAt.put(method + " " + path, String.valueOf(exchange.getRequestHeaders().getFirst(HEADER_LAST_UPDATED_AT)));
            String[] parts = path.substring(1).split("/", 2);
            String rest = parts.length > 1 ? parts[1] : "";
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject json = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : null;
            Map<String, String> params = params(query);
            // A form-encoded body's fields count as parameters, as the query's do.
            if (String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
                params.putAll(params(body));
            }
            synchronized (this) {
                reply = route(method, parts[0], rest, params, exchange.getRequestHeaders(), json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = errors(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.getResponseHeaders().set("Date",
                DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.close();
        }
        exchange.close();
    }

    private Reply route(String method, String host, String path, Map<String, String> query, Headers headers,
                        JsonObject body) {
        if (path.matches("(?i).*\\.(png|jpe?g|gif|webp)")) {
            return image(path);
        }
        if (host.startsWith("mathml-cdn-")) {
            return mathml(query.get("content"));
        }
        if ("drug-data-service.example".equals(host) && path.startsWith("v1/apps/1/")) {
            JsonElement records = mDrugs.get(path.substring("v1/apps/1/".length()));
            if (records == null) {
                return errors(404, "Not found");
            }
            JsonObject reply = new JsonObject();
            reply.add(path.substring("v1/apps/1/".length()), records);
            return json(200, reply);
        }
        if (!path.startsWith("api/v3/")) {
            return errors(404, "Not found");
        }
        path = path.substring("api/v3/".length());
        switch (host) {
            case "webservice.example":
                return account(method, path, query, headers, body);
            case "sync-api.example":
                return api(method, path, headers, body);
            case "api.example":
            case "api-server.example":
                if ("searches".equals(path) && "GET".equals(method)) {
                    return search(query.get("q"), headers);
                }
                if ("discussions".equals(path)) {
                    return discussions(method, query, headers, body);
                }
                break;
        }
        return errors(404, "Not found");
    }

    // Accounts: sessions, registrations, password reset, progress reset.
    private Reply account(String method, String path, Map<String, String> query, Headers headers, JsonObject body) {
        String email = query.get("user[email]");
        if ("POST".equals(method) && "sessions".equals(path)) {
            if (query.containsKey("access_token")) {
                return errors(401, "No account is linked to this Facebook login");
            }
            User user = mUsers.get(key(email));
            if (user == null) {
                return errors(422, "No account exists for this email");
            }
            if (!user.password.equals(query.get("user[password]"))) {
                return errors(401, "Invalid email or password.");
            }
            user.signInCount++;
            return json(200, userJson(user));
        }
        if ("POST".equals(method) && "registrations".equals(path)) {
            return register(body == null ? null : body.getAsJsonObject("user"), System.currentTimeMillis());
        }
        if ("POST".equals(method) && "send_reset_email".equals(path)) {
            User user = mUsers.get(key(email));
            if (user == null) {
                return new Reply(404, "text/plain; charset=utf-8", bytes("No account exists for this email"));
            }
            // The mail would carry this token; it is kept so a password can be set with it.
            user.resetToken = newToken();
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "Reset instructions sent to " + user.email);
            return json(200, reply);
        }
        if ("POST".equals(method) && "passwords".equals(path)) {
            User user = auth(headers);
            if (user == null || !user.email.equals(key(email))) {
                return unauthorized();
            }
            user.resetToken = newToken();
            JsonObject reply = new JsonObject();
            reply.addProperty("reset_password_token", user.resetToken);
            return json(200, reply);
        }
        if ("PUT".equals(method) && "passwords".equals(path)) {
            JsonObject form = body == null ? null : body.getAsJsonObject("user");
            String token = string(form, "reset_password_token");
            User user = null;
            for (User candidate : mUsers.values()) {
                if (token != null && token.equals(candidate.resetToken)) {
                    user = candidate;
                }
            }
            String password = string(form, "password");
            if (user == null) {
                return errors(422, "Reset password token is invalid");
            }
            if (password == null || password.isEmpty()) {
                return errors(422, "Password can't be blank");
            }
            if (!password.equals(string(form, "password_confirmation"))) {
                return errors(422, "Password confirmation doesn't match Password");
            }
            user.password = password;
            user.resetToken = null;
            user.token = newToken();
            JsonObject reply = new JsonObject();
            reply.addProperty("authentication_token", user.token);
            return json(200, reply);
        }
        if ("POST".equals(method) && "user/reset".equals(path)) {
            User user = auth(headers);
            if (user == null) {
                return unauthorized();
            }
            user.lastResetAt = System.currentTimeMillis() / 1000;
            user.longestStreak = 0;
            for (String cleared : new String[]{"flashcard_states", "category_states", "user_states", "bookmarks"}) {
                user.records(cleared).clear();
            }
            updateCertifications(user);
            return json(200, userJson(user));
        }
        return errors(404, "Not found");
    }

    private Reply register(JsonObject form, long now) {
        String email = form == null ? "" : key(string(form, "email"));
        String password = form == null ? "" : string(form, "password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return errors(422, "Email is invalid");
        }
        if (mUsers.containsKey(email)) {
            return errors(422, EMAIL_TAKEN);
        }
        if (password.isEmpty()) {
            return errors(422, "Password can't be blank");
        }
        if (!password.equals(string(form, "password_confirmation"))) {
            return errors(422, "Password confirmation doesn't match Password");
        }
        User user = new User();
        user.id = mNextId++;
        user.email = email;
        user.firstName = string(form, "first_name");
        user.password = password;
        user.token = newToken();
        user.signInCount = 1;
        mUsers.put(email, user);

        // Without an asked-for trial (none sent, or 0), the app record's default trial (in days) is given.
        long trialExpiresAt = form.has("trial_expires_at") ? form.get("trial_expires_at").getAsLong() * 1000 : 0;
        if (trialExpiresAt == 0) {
            trialExpiresAt = now + first("app").get("default_trial_duration").getAsLong() * 24 * 3600 * 1000;
        }
        int appOrderType = first("app").get("purchase_order_type").getAsInt();
        boolean trialGiven = false;
        for (Rec order : mContent.get("purchase_orders/all").values()) {
            JsonObject po = order.json;
            // Every account owns the free order; a trial covers the first paid order of the app's
            // purchase type.
            if (po.get("is_free").getAsBoolean()) {
                store(user, "purchase_receipts", receipt(po, "free-" + user.id, false, now, 0));
            } else if (trialExpiresAt > now && !trialGiven && po.get("purchase_order_type_id").getAsInt() == appOrderType) {
                store(user, "purchase_receipts", receipt(po, "trial-" + user.id, true, now, trialExpiresAt));
                trialGiven = true;
            }
        }
        // Every account is enrolled in the first certification, with the first period's questions;
        // the others are left to take.
        JsonObject certification = first("certifications");
        long period = certification.get("days_in_period").getAsLong() * 24 * 3600 * 1000;
        JsonObject enrolment = new JsonObject();
        enrolment.addProperty("id", mNextId++);
        enrolment.addProperty("certification_id", certification.get("id").getAsInt());
        enrolment.addProperty("user_id", user.id);
        enrolment.addProperty("started_at", now);
        enrolment.addProperty("paused_at", 0);
        enrolment.addProperty("expires_at", now + 365L * 24 * 3600 * 1000);
        enrolment.addProperty("certification_earned_at", 0);
        enrolment.addProperty("credits_earned", 0);
        enrolment.addProperty("cycle_starts_at", now);
        enrolment.addProperty("cycle_ends_at", now + period);
        enrolment.addProperty("next_questions_delivery_date", now + period);
        JsonArray questions = new JsonArray();
        int categoryId = certification.get("category_id").getAsInt();
        for (Rec card : mContent.get("flashcards").values()) {
            if (questions.size() < certification.get("questions_per_period").getAsInt()
                    && contains(card.json.getAsJsonArray("category_ids"), categoryId)) {
                JsonObject question = new JsonObject();
                question.addProperty("id", card.json.get("id").getAsInt());
                question.addProperty("deleted", false);
                question.addProperty("question_type", "core");
                questions.add(question);
            }
        }
        enrolment.add("questions_delivered", questions);
        store(user, "user_certifications", enrolment);
        return json(201, userJson(user));
    }

    // Content and per-user records under sync-api.example/api/v3/.
    private Reply api(String method, String path, Headers headers, JsonObject body) {
        String root = path.split("/")[0];
        if ("user".equals(path) || STATE_KEYS.containsKey(root)) {
            User user = auth(headers);
            if (user == null) {
                return unauthorized();
            }
            if ("user".equals(path)) {
                return json(200, userJson(user));
            }
            if ("user_quizzes".equals(root)) {
                return userQuizzes(method, path, user, body);
            }
            if ("GET".equals(method)) {
                return recordsReply(user.records(path).values(), since(headers));
            }
            String bodyKey = STATE_BODY_KEYS.get(path);
            JsonElement sent = (body == null || bodyKey == null) ? null : body.get(bodyKey);
            if (sent == null || !("POST".equals(method) || "DELETE".equals(method))) {
                return errors(422, "Nothing to store");
            }
            JsonArray stored = new JsonArray();
            for (JsonElement element : sent.isJsonArray() ? sent.getAsJsonArray() : single(sent)) {
                JsonObject record = element.getAsJsonObject().deepCopy();
                if ("DELETE".equals(method)) {
                    record.addProperty("deleted", true);
                }
                store(user, path, record);
                stored.add(record);
            }
            if ("flashcard_states".equals(path)) {
                updateCertifications(user);
            }
            JsonObject reply = new JsonObject();
            reply.add("records", stored);
            return json(201, reply);
        }
        if (!"GET".equals(method)) {
            return errors(405, "Content is read only");
        }
        LinkedHashMap<Integer, Rec> content = mContent.get(path);
        List<Rec> selected = new ArrayList<>();
        if (content != null) {
            selected.addAll(content.values());
        } else if (path.matches("themes/\\d+") && mContent.get("themes").containsKey(Integer.valueOf(path.substring(7)))) {
            // themes/<id> asks for one theme.
            selected.add(mContent.get("themes").get(Integer.valueOf(path.substring(7))));
        } else {
            return errors(404, "Not found");
        }
        return recordsReply(selected, since(headers));
    }

    private Reply userQuizzes(String method, String path, User user, JsonObject body) {
        LinkedHashMap<String, Rec> quizzes = user.records("user_quizzes");
        if ("GET".equals(method) && "user_quizzes".equals(path)) {
            // Always the whole list of quizzes the user still has.
            List<Rec> live = new ArrayList<>();
            for (Rec rec : quizzes.values()) {
                if (!deleted(rec.json)) {
                    live.add(rec);
                }
            }
            return recordsReply(live, 0);
        }
        if ("POST".equals(method) && "user_quizzes".equals(path) && body != null && body.has("data")) {
            JsonObject quiz = body.getAsJsonObject("data").deepCopy();
            Rec known = quizzes.get(String.valueOf(quiz.has("id") ? quiz.get("id").getAsInt() : 0));
            if (known == null) {
                int id = mNextId++;
                quiz.addProperty("id", id);
                quiz.addProperty("category_id", QUIZ_CATEGORY_BASE + id);
            } else {
                quiz.add("category_id", known.json.get("category_id"));
            }
            store(user, "user_quizzes", quiz);
            JsonObject reply = new JsonObject();
            reply.add("records", quiz);
            return json(201, reply);
        }
        if ("DELETE".equals(method) && path.startsWith("user_quizzes/")) {
            Rec known = quizzes.get(path.substring("user_quizzes/".length()));
            // Deleting what is already gone succeeds too.
            if (known != null) {
                known.json.addProperty("deleted", true);
                known.changedAt = System.currentTimeMillis();
            }
            return new Reply(204, "application/json", new byte[0]);
        }
        return errors(404, "Not found");
    }

    private Reply search(String q, Headers headers) {
        if (headers.getFirst(HEADER_TOKEN) != null && auth(headers) == null) {
            return unauthorized();
        }
        String text = q == null ? "" : q.trim().toLowerCase(Locale.US);
        List<String> names = new ArrayList<>();
        JsonArray monographs = new JsonArray();
        for (Rec rec : sorted("monographs", "generic_name", text)) {
            JsonObject attributes = rec.json.getAsJsonObject("data_attributes");
            String name = string(attributes, "generic_name") + ", " + string(attributes, "trade_names");
            names.addAll(Arrays.asList(name.split(",\\s*")));
            if (!text.isEmpty() && (name + " " + string(rec.json, "description")).toLowerCase(Locale.US).contains(text)) {
                monographs.add(idOf(rec));
            }
        }
        JsonArray categories = new JsonArray();
        for (Rec rec : sorted("categories", "name", text)) {
            String name = string(rec.json, "name");
            names.add(name);
            if (!text.isEmpty() && name.toLowerCase(Locale.US).contains(text)) {
                categories.add(idOf(rec));
            }
        }
        // "Did you mean": the nearest name within a few typing slips, when nothing matched.
        String suggestion = null;
        if (monographs.size() == 0 && categories.size() == 0 && !text.isEmpty()) {
            int best = Math.max(2, text.length() / 3) + 1;
            for (String name : names) {
                int distance = distance(text, name.toLowerCase(Locale.US));
                if (distance < best) {
                    best = distance;
                    suggestion = name;
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("monograph", recordsObject(monographs));
        reply.add("category", recordsObject(categories));
        reply.add("suggest", suggestion == null ? JsonNull.INSTANCE : new JsonPrimitive(suggestion));
        return json(200, reply);
    }

    private Reply discussions(String method, Map<String, String> query, Headers headers, JsonObject body) {
        User user = auth(headers);
        if (user == null) {
            return unauthorized();
        }
        if ("GET".equals(method)) {
            JsonArray found = new JsonArray();
            for (JsonObject comment : mDiscussions) {
                if (comment.get("resource_type").getAsString().equals(query.get("resource_type"))
                        && comment.get("resource_id").getAsString().equals(query.get("resource_id"))) {
                    found.add(comment);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("records", found);
            return json(200, reply);
        }
        if (!"POST".equals(method) || body == null) {
            return errors(404, "Not found");
        }
        String message = string(body, "message").trim();
        int resourceId = body.has("resource_id") ? body.get("resource_id").getAsInt() : 0;
        if (message.isEmpty() || string(body, "resource_type").isEmpty() || resourceId <= 0) {
            return errors(422, "Message and resource are required");
        }
        JsonObject comment = new JsonObject();
        int id = mNextId++;
        String path = String.valueOf(id);
        if (body.has("parent_id") && !body.get("parent_id").isJsonNull()) {
            JsonObject parent = null;
            for (JsonObject candidate : mDiscussions) {
                if (candidate.get("id").getAsInt() == body.get("parent_id").getAsInt()) {
                    parent = candidate;
                }
            }
            if (parent == null) {
                return errors(422, "Parent comment not found");
            }
            path = parent.get("path").getAsString().split("\\.")[0] + "." + id;
            comment.addProperty("parent_id", parent.get("id").getAsInt());
        }
        comment.addProperty("id", id);
        comment.addProperty("deleted", false);
        comment.addProperty("path", path);
        comment.addProperty("resource_type", string(body, "resource_type"));
        comment.addProperty("resource_id", resourceId);
        comment.addProperty("message", message);
        comment.addProperty("user_id", user.id);
        comment.addProperty("display_name", user.firstName.isEmpty() ? user.email.split("@")[0] : user.firstName);
        comment.addProperty("created_at", System.currentTimeMillis());
        mDiscussions.add(comment);
        JsonObject reply = new JsonObject();
        reply.add("records", comment);
        return json(201, reply);
    }

    // The MathML service draws the expression as an inline SVG, whose colour (#000000 as the app
    // asks) the app swaps for its text colour.
    private Reply mathml(String markup) {
        if (markup == null || !markup.contains("<math")) {
            return errors(400, "No MathML given");
        }
        Matcher colour = Pattern.compile("color=\"(#[0-9a-fA-F]{6})\"").matcher(markup);
        // Tags are dropped and the remaining text is drawn flat on one line, 10 pixels per
        // character plus 8 (the text "x + 1" gives a width of 58). A MathML renderer would lay out
        // the expression's structure instead, such as fractions, scripts and roots.
        String text = markup.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim()
                .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + (10 * text.length() + 8)
                + "\" height=\"24\" style=\"vertical-align:middle\"><text x=\"4\" y=\"17\" font-family=\"serif\""
                + " font-size=\"16\" fill=\"" + (colour.find() ? colour.group(1) : "#000000") + "\">" + text
                + "</text></svg>";
        return new Reply(200, "image/svg+xml", bytes(svg));
    }

    // Any image URL: a solid PNG, sized by a "_<w>x<h>" suffix in the file name (else 96x96).
    private Reply image(String path) {
        Matcher size = Pattern.compile("_(\\d{1,4})x(\\d{1,4})\\.[a-zA-Z]+$").matcher(path);
        boolean sized = size.find();
        int width = sized ? Integer.parseInt(size.group(1)) : 96;
        int height = sized ? Integer.parseInt(size.group(2)) : 96;
        // Every image path gets a freshly drawn PNG of one colour, whatever the file type in the
        // path, where a real image host would return the stored picture. The colour is taken from
        // the path's hash with the top bit of each channel cleared, so a given URL always gives
        // the same colour.
        int rgb = path.hashCode() & 0x7f7f7f;
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
            for (int y = 0; y < height; y++) {
                deflater.write(0);
                for (int x = 0; x < width; x++) {
                    deflater.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
            deflater.close();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(header);
            data.writeInt(width);
            data.writeInt(height);
            data.write(new byte[]{8, 2, 0, 0, 0});
            chunk(png, "IHDR", header.toByteArray());
            chunk(png, "IDAT", pixels.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return new Reply(200, "image/png", png.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers

    private User auth(Headers headers) {
        User user = mUsers.get(key(headers.getFirst(HEADER_EMAIL)));
        String token = headers.getFirst(HEADER_TOKEN);
        return user != null && user.token != null && user.token.equals(token) ? user : null;
    }

    private void store(User user, String path, JsonObject record) {
        List<String> id = new ArrayList<>();
        for (String field : STATE_KEYS.get(path)) {
            id.add(record.has(field) ? record.get(field).getAsString() : "");
        }
        user.records(path).put(String.join("|", id), new Rec(record));
        if ("user_states".equals(path) && record.has("longest_streak")) {
            user.longestStreak = Math.max(user.longestStreak, record.get("longest_streak").getAsInt());
        }
    }

    // Credits are the delivered questions answered correctly in the certification's category.
    private void updateCertifications(User user) {
        for (Rec rec : user.records("user_certifications").values()) {
            JsonObject certification = mContent.get("certifications").get(rec.json.get("certification_id").getAsInt()).json;
            int credits = 0;
            for (JsonElement question : rec.json.getAsJsonArray("questions_delivered")) {
                Rec state = user.records("flashcard_states").get(question.getAsJsonObject().get("id").getAsString()
                        + "|" + certification.get("category_id").getAsString());
                if (state != null && state.json.has("correct") && !state.json.get("correct").isJsonNull()
                        && state.json.get("correct").getAsBoolean()) {
                    credits++;
                }
            }
            if (credits != rec.json.get("credits_earned").getAsInt()) {
                rec.json.addProperty("credits_earned", credits);
                boolean earned = credits >= certification.get("minimum_credits_required").getAsInt();
                rec.json.addProperty("certification_earned_at", earned ? System.currentTimeMillis() : 0);
                rec.changedAt = System.currentTimeMillis();
            }
        }
    }

    private JsonObject receipt(JsonObject order, String platformReceipt, boolean trial, long startsAt, long expiresAt) {
        JsonObject receipt = new JsonObject();
        receipt.addProperty("purchase_order_id", order.get("id").getAsInt());
        receipt.addProperty("platform", "server");
        receipt.addProperty("platform_receipt", platformReceipt);
        receipt.addProperty("payment_method", trial ? "trial" : "free");
        receipt.addProperty("purchased_price", 0.0);
        receipt.addProperty("purchased_currency", "USD");
        receipt.addProperty("purchased_at", startsAt);
        receipt.addProperty("trial_mode", trial);
        receipt.addProperty("starts_at", startsAt);
        receipt.addProperty("expires_at", expiresAt);
        receipt.addProperty("mobile_created_at", startsAt);
        receipt.addProperty("deleted", false);
        return receipt;
    }

    private JsonObject userJson(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("email", user.email);
        json.addProperty("first_name", user.firstName);
        json.addProperty("last_name", "");
        json.addProperty("authentication_token", user.token);
        json.addProperty("reset_password_token", user.resetToken);
        json.addProperty("longest_streak", user.longestStreak);
        json.addProperty("last_reset_at", user.lastResetAt);
        json.addProperty("tester", false);
        json.addProperty("previewer", false);
        json.addProperty("sign_in_count", user.signInCount);
        json.addProperty("ab_test_opt_out", false);
        return json;
    }

    // Records changed at or after the last-updated time (seconds; 0 = all), as {"records": [...]}.
    private static Reply recordsReply(Iterable<Rec> records, long since) {
        JsonArray array = new JsonArray();
        for (Rec rec : records) {
            if (since <= 0 || rec.changedAt / 1000 >= since) {
                array.add(rec.json);
            }
        }
        return json(200, recordsObject(array));
    }

    private static JsonObject recordsObject(JsonArray array) {
        JsonObject object = new JsonObject();
        object.add("records", array);
        return object;
    }

    // Live content records, those whose name field starts with the text first, then by name.
    private List<Rec> sorted(String path, final String field, final String text) {
        List<Rec> list = new ArrayList<>();
        for (Rec rec : mContent.get(path).values()) {
            if (!deleted(rec.json)) {
                list.add(rec);
            }
        }
        Collections.sort(list, (a, b) -> {
            String nameA = nameOf(a, field), nameB = nameOf(b, field);
            int startA = nameA.startsWith(text) ? 0 : 1, startB = nameB.startsWith(text) ? 0 : 1;
            return startA != startB ? startA - startB : nameA.compareTo(nameB);
        });
        return list;
    }

    private static String nameOf(Rec rec, String field) {
        JsonObject holder = rec.json.has(field) ? rec.json : rec.json.getAsJsonObject("data_attributes");
        return string(holder, field).toLowerCase(Locale.US);
    }

    private static boolean deleted(JsonObject json) {
        return json.has("deleted") && json.get("deleted").getAsBoolean();
    }

    private static JsonObject idOf(Rec rec) {
        JsonObject id = new JsonObject();
        id.addProperty("id", rec.json.get("id").getAsInt());
        return id;
    }

    private static int distance(String a, String b) {
        int[] previous = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int[] current = new int[b.length() + 1];
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            previous = current;
        }
        return previous[b.length()];
    }

    private JsonObject first(String path) {
        return mContent.get(path).values().iterator().next().json;
    }

    private static boolean contains(JsonArray array, int value) {
        for (JsonElement element : array) {
            if (element.getAsInt() == value) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray single(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static long since(Headers headers) {
        try {
            return Long.parseLong(headers.getFirst(HEADER_LAST_UPDATED_AT));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String string(JsonObject object, String field) {
        JsonElement element = object == null ? null : object.get(field);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.US);
    }

    private String newToken() {
        return Long.toHexString(mRandom.nextLong()) + Long.toHexString(mRandom.nextLong());
    }

    private static Reply json(int status, JsonElement json) {
        return new Reply(status, "application/json; charset=utf-8", bytes(json.toString()));
    }

    private static Reply errors(int status, String message) {
        JsonObject reply = new JsonObject();
        JsonArray errors = new JsonArray();
        errors.add(message);
        reply.add("errors", errors);
        return json(status, reply);
    }

    private static Reply unauthorized() {
        return errors(401, "You need to sign in or sign up before continuing.");
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    // A data file from the classpath (stubs/server/data is a test resource root), else from the tree.
    private static JsonObject load(String name) throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("/" + name);
        if (in == null) {
            in = new FileInputStream(new File("stubs/server/data", name));
        }
        try {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
    }
}
