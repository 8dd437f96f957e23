/*
 * Serves a JSON REST API under /api/v1, plus images and feed files, on 127.0.0.1. All of its state
 * is loaded once from a JSON data file into Data and from then on changes only in memory. Every
 * request goes through handle, which wraps it in a Call and sends API paths to api: a table of
 * method-and-path checks tried in order. Each route reads the body or query through Call, looks up
 * users and posts by id, and builds its answer with userJson, postJson and the related builders.
 * The tokens map gives the user id for each token; it is filled from the data file and by each
 * login. An ApiError thrown anywhere becomes an error body with its status, and any other runtime
 * exception becomes a 500.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend: the REST API that co.selvenix.web's Retrofit interfaces call,
 * on 127.0.0.1 only, under /api/v1. It loads users, posts, likes, comments and old authors from a
 * JSON data file (stubs/backend/sample-data.json is the sample), keeps them in memory and changes
 * them with every call; it also serves the data's images (/images/...) and feed files
 * (/feeds/...). Answers use the JSON keys of co.selvenix.models; errors answer an ErrorGson body
 * {"error_code", "error_message"} with the same HTTP status.
 * <p>
 * Start: {@code java backend.BackendServer PORT DATA_FILE} (port 0 = a free one), or
 * {@link #start(int, File)}.
 */
public final class BackendServer {
    private static final String API = "/api/v1";
    /** The app's AppUtils.DATE_TIME_FORMAT; such strings sort by time. */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_]{3,}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final Gson gson = new Gson();
    private final File dir;
    private final Data data;
    private final HttpServer http;
    /** Token -> user id. */
    private final Map<String, String> tokens = new HashMap<>();
    /** Uploaded pictures by path. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private long nextId = 1000;

    private BackendServer(int port, File dataFile) throws IOException {
        dir = dataFile.getAbsoluteFile().getParentFile();
        try (Reader in = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            data = gson.fromJson(in, Data.class);
        }
        for (User u : data.users) {
            u.tokens.forEach(t -> tokens.put(t, u.id));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    /**
     * Starts a server on 127.0.0.1 with the state of the data file. Port 0 takes a free port.
     */
    public static BackendServer start(int port, File dataFile) throws IOException {
        BackendServer server = new BackendServer(port, dataFile);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Backend stand-in at " + server.getBaseUrl());
    }

    /** The API's base URL, what backend.url takes. */
    public String getBaseUrl() {
        return host() + API;
    }

    public void stop() {
        http.stop(0);
    }

    private String host() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(API + "/")) {
                out = gson.toJson(api(new Call(ex, path.substring(API.length())))).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/images/") || path.startsWith("/feeds/")) {
                // The app asks for images with the image host's size option appended: "=w700-h3500".
                path = path.replaceFirst("=w\\d+-h\\d+$", "");
                out = uploads.get(path);
                if (out == null) {
                    // Both paths are made canonical so that ".." segments are resolved. A file
                    // outside the top folder named by the path (images or feeds, under the data
                    // file's folder) answers 404.
                    File root = new File(dir, path.substring(1, path.indexOf('/', 1))).getCanonicalFile();
                    File file = new File(dir, path.substring(1)).getCanonicalFile();
                    if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
                        throw new ApiError(404, "Not found.");
                    }
                    out = Files.readAllBytes(file.toPath());
                }
                if (path.startsWith("/feeds/")) {
                    out = new String(out, StandardCharsets.UTF_8).replace("{host}", host()).getBytes(StandardCharsets.UTF_8);
                    type = "application/xml; charset=UTF-8";
                } else {
                    type = path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg";
                }
            } else {
                throw new ApiError(404, "Not found.");
            }
        } catch (ApiError e) {
            status = e.status;
            out = gson.toJson(error(e.status, e.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = gson.toJson(error(500, "Server error: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error_message", message);
        return o;
    }

    /** The route table: each path of co.selvenix.web's interfaces. */
    private JsonElement api(Call c) {
        if (c.at("GET", "/settings")) {
            JsonObject o = new JsonObject();
            o.addProperty("android_version", data.android_version);
            return o;
        }
        // Accounts
        if (c.at("POST", "/users/login")) return login(c.json());
        if (c.at("POST", "/users/social_login")) return socialLogin(c.json());
        if (c.at("POST", "/users/verify_username")) {
            checkUsername(str(c.json(), "username"), null);
            return available();
        }
        if (c.at("POST", "/users/verify_email")) {
            checkEmail(str(c.json(), "email"), null);
            return available();
        }
        if (c.at("POST", "/users/register")) return register(c.json());
        if (c.at("POST", "/users/reset_password")) return resetPassword(c.json());
        if (c.at("POST", "/users/change_password")) return changePassword(c.json());
        if (c.at("POST", "/users/logout")) {
            c.me();
            // The token field was set by the viewer() call inside me() just above, so this drops
            // exactly the token the request was sent with.
            tokens.remove(c.token);
            return new JsonObject();
        }
        if (c.at("PUT", "/users/me")) return editProfile(c, c.me());
        if (c.at("PUT", "/users/me/cover")) return uploadCover(c, c.me());
        if (c.at("POST", "/users/me/devices")) return registerDevice(c.json(), c.me());
        if (c.at("POST", "/users/me/old_authors")) return followOldAuthors(c.json(), c.me());
        // Users and follows
        if (c.at("GET", "/users")) return usersCatalogue(c);
        if (c.at("GET", "/users/*")) return userJson(user(c.arg(0)), c.viewer());
        if (c.at("POST", "/users/*/follow")) return follow(c.me(), user(c.arg(0)), true);
        if (c.at("DELETE", "/users/*/follow")) return follow(c.me(), user(c.arg(0)), false);
        if (c.at("GET", "/users/*/friends")) return friends(c, user(c.arg(0)));
        if (c.at("GET", "/users/*/followers")) {
            User u = user(c.arg(0));
            return userPage(c, filter(data.users, f -> f.follows.contains(u.id)));
        }
        // Posts
        if (c.at("GET", "/users/*/liked_posts")) return likedPosts(c, user(c.arg(0)));
        if (c.at("GET", "/feed")) {
            User me = c.me();
            List<Post> posts = filter(data.posts, p -> me.follows.contains(p.user));
            return datedPage(c, posts, p -> p.create_date + "_" + p.id, p -> postJson(p, me));
        }
        if (c.at("GET", "/posts/*")) return postJson(post(c.arg(0)), c.viewer());
        if (c.at("POST", "/posts/*/like")) return like(c.me(), post(c.arg(0)), true);
        if (c.at("DELETE", "/posts/*/like")) return like(c.me(), post(c.arg(0)), false);
        if (c.at("GET", "/posts/*/likes")) {
            Post p = post(c.arg(0));
            List<User> likers = new ArrayList<>();
            data.likes.stream().filter(l -> l.post.equals(p.id)).forEach(l -> likers.add(user(l.user)));
            return userPage(c, likers);
        }
        if (c.at("GET", "/posts/*/comments")) {
            Post p = post(c.arg(0));
            User viewer = c.viewer();
            return datedPage(c, filter(data.comments, m -> m.post.equals(p.id)),
                    m -> m.create_date + "_" + m.id, m -> commentJson(m, viewer));
        }
        if (c.at("POST", "/posts/*/comments")) return comment(c.json(), c.me(), post(c.arg(0)));
        if (c.at("DELETE", "/posts/*/comments/*")) return deleteComment(c.me(), post(c.arg(0)), c.arg(1));
        // The old version's authors
        if (c.at("GET", "/authors")) return authors(c);
        if (c.at("GET", "/authors/*")) return authorJson(author(c.arg(0)));
        if (c.at("GET", "/authors/*/follow")) return followAuthor(author(c.arg(0)), 1);
        if (c.at("DELETE", "/authors/*/follow")) return followAuthor(author(c.arg(0)), -1);
        throw new ApiError(404, "Not found.");
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject login(JsonObject body) {
        String name = str(body, "username");
        String password = str(body, "password");
        for (User u : data.users) {
            boolean named = name != null && (name.equalsIgnoreCase(u.username) || name.equalsIgnoreCase(u.email));
            if (named && u.password != null && u.password.equals(password)) {
                return session(u);
            }
        }
        throw new ApiError(400, "Wrong username or password.");
    }

    /**
     * Signs in the user with the body's fb_id or gplus_id, or creates one from the body. A new
     * user whose username is missing, invalid or taken gets error 400 (the app then asks for one).
     */
    private JsonObject socialLogin(JsonObject body) {
        String fbId = str(body, "fb_id");
        String gplusId = str(body, "gplus_id");
        if (fbId == null && gplusId == null) {
            throw new ApiError(422, "A Facebook or Google id is needed.");
        }
        for (User u : data.users) {
            if (fbId != null && fbId.equals(u.fb_id) || gplusId != null && gplusId.equals(u.gplus_id)) {
                return session(u);
            }
        }
        String username = str(body, "username");
        if (username == null || !USERNAME.matcher(username).matches() || findByName(username) != null) {
            throw new ApiError(400, "Choose a username.");
        }
        User u = newUser(username, str(body, "email"));
        u.fb_id = fbId;
        u.gplus_id = gplusId;
        u.name = str(body, "name");
        u.gender = str(body, "gender");
        u.profile_pic = str(body, "profile_pic_url");
        u.cover_pic = str(body, "cover_pic_url");
        return session(u);
    }

    private JsonObject register(JsonObject body) {
        String username = checkUsername(str(body, "username"), null);
        String email = checkEmail(str(body, "email"), null);
        String password = str(body, "password1");
        checkNewPassword(password, str(body, "password2"));
        User u = newUser(username, email);
        u.password = password;
        return session(u);
    }

    /** Stands in for mailing a reset link: the link is logged. */
    private JsonObject resetPassword(JsonObject body) {
        String email = str(body, "email");
        User u = first(data.users, f -> email != null && email.equalsIgnoreCase(f.email));
        if (u == null) {
            throw new ApiError(404, "No account has this e-mail address.");
        }
        System.out.println("Backend stand-in: password reset link for " + u.email + ": " + host() + "/reset/" + UUID.randomUUID());
        return new JsonObject();
    }

    /**
     * The body carries no token: the account is the one whose password is current_password. The
     * user's other tokens stop working; the answer holds the id and a new token.
     */
    private JsonObject changePassword(JsonObject body) {
        String current = str(body, "current_password");
        // The account is found by its current password alone. If two users share that password,
        // the answer is 400 rather than changing one of them.
        List<User> owners = filter(data.users, u -> u.password != null && u.password.equals(current));
        if (owners.size() != 1) {
            throw new ApiError(400, owners.isEmpty() ? "The current password is wrong." : "This password doesn't tell your account.");
        }
        String password = str(body, "new_password");
        checkNewPassword(password, str(body, "confirm_password"));
        User u = owners.get(0);
        u.password = password;
        tokens.values().removeIf(u.id::equals);
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("token", newToken(u));
        return o;
    }

    /** Multipart: the parts sent replace the stored values; profile_pic is a picture file. */
    private JsonObject editProfile(Call c, User me) {
        Map<String, Part> parts = c.multipart();
        String username = text(parts, "username");
        if (username != null) me.username = checkUsername(username, me);
        String email = text(parts, "email");
        if (email != null) me.email = checkEmail(email, me);
        if (parts.containsKey("name")) me.name = text(parts, "name");
        if (parts.containsKey("bio")) me.bio = text(parts, "bio");
        if (parts.containsKey("website")) me.website = text(parts, "website");
        if (parts.containsKey("gender")) me.gender = text(parts, "gender");
        if (parts.containsKey("profile_pic")) me.profile_pic = save(parts.get("profile_pic"));
        return userJson(me, me);
    }

    private JsonObject uploadCover(Call c, User me) {
        Part cover = c.multipart().get("cover_pic");
        if (cover == null) {
            throw new ApiError(400, "No cover picture sent.");
        }
        me.cover_pic = save(cover);
        return userJson(me, me);
    }

    /** The same gcm_id keeps its device id. */
    private JsonObject registerDevice(JsonObject body, User me) {
        String gcmId = str(body, "gcm_id");
        if (gcmId == null) {
            throw new ApiError(400, "gcm_id is needed.");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", me.devices.computeIfAbsent(gcmId, k -> String.valueOf(nextId++)));
        return o;
    }

    /** Follows the users that stand for the named old authors; answers which ones. */
    private JsonObject followOldAuthors(JsonObject body, User me) {
        JsonArray results = new JsonArray();
        JsonElement names = body.get("names");
        if (names == null || !names.isJsonArray()) {
            throw new ApiError(400, "names is needed.");
        }
        for (JsonElement name : names.getAsJsonArray()) {
            Author a = first(data.authors, f -> f.name.equals(name.getAsString()) && f.user_id != null);
            if (a != null && !a.user_id.equals(me.id)) {
                follow(me, user(a.user_id), true);
                JsonObject o = new JsonObject();
                o.addProperty("user_id", a.user_id);
                o.addProperty("id", a.id);
                results.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("results", results);
        return o;
    }

    private JsonObject session(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("token", newToken(u));
        o.add("user", userJson(u, u));
        return o;
    }

    private String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return token;
    }

    private User newUser(String username, String email) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.username = username;
        u.email = email;
        u.date_joined = now();
        data.users.add(u);
        return u;
    }

    private static JsonObject available() {
        JsonObject o = new JsonObject();
        o.addProperty("available", true);
        return o;
    }

    /** Returns the username when it is well formed and no other user has it. */
    private String checkUsername(String username, User self) {
        if (username == null || !USERNAME.matcher(username).matches()) {
            throw new ApiError(400, "A username has at least 3 letters, digits or _.");
        }
        User owner = findByName(username);
        if (owner != null && owner != self) {
            throw new ApiError(400, "This username is already taken.");
        }
        return username;
    }

    private String checkEmail(String email, User self) {
        if (email == null || !EMAIL.matcher(email).matches()) {
            throw new ApiError(400, "Enter a valid e-mail address.");
        }
        User owner = first(data.users, u -> email.equalsIgnoreCase(u.email));
        if (owner != null && owner != self) {
            throw new ApiError(400, "This e-mail address is already registered.");
        }
        return email;
    }

    private static void checkNewPassword(String password, String confirm) {
        if (password == null || password.length() < 6) {
            throw new ApiError(400, "A password has at least 6 characters.");
        }
        if (!password.equals(confirm)) {
            throw new ApiError(400, "The passwords don't match.");
        }
    }

    private User findByName(String username) {
        return first(data.users, u -> username.equalsIgnoreCase(u.username));
    }

    // ---------------------------------------------------------------- users

    private JsonObject follow(User me, User target, boolean on) {
        if (target == me) {
            throw new ApiError(400, "You can't follow yourself.");
        }
        // Removing first keeps each id in follows at most once; a new follow goes to the front of
        // the list.
        me.follows.remove(target.id);
        if (on) me.follows.add(0, target.id);
        return userJson(target, me);
    }

    /**
     * The users a user follows. include_feeds / include_friends ("True"/"False"), when either is
     * given, keep only those with a feed / those who are authors; order_by sorts.
     */
    private JsonObject friends(Call c, User u) {
        List<User> list = new ArrayList<>();
        u.follows.forEach(id -> list.add(user(id)));
        String feeds = c.query("include_feeds");
        String authors = c.query("include_friends");
        if (feeds != null || authors != null) {
            list.removeIf(f -> !("True".equals(feeds) && f.feed != null || "True".equals(authors) && f.is_author));
        }
        sort(list, c.query("order_by"));
        return userPage(c, list);
    }

    /** All users, or those whose username or name holds q; order_by sorts. */
    private JsonObject usersCatalogue(Call c) {
        String q = c.query("q");
        List<User> list = new ArrayList<>(data.users);
        if (q != null && !q.isEmpty()) {
            String needle = q.toLowerCase(Locale.ROOT);
            list.removeIf(u -> !(u.username.toLowerCase(Locale.ROOT).contains(needle)
                    || u.name != null && u.name.toLowerCase(Locale.ROOT).contains(needle)));
        }
        sort(list, c.query("order_by"));
        return userPage(c, list);
    }

    /** order_by: a field name, "-" first for descending. */
    private void sort(List<User> list, String orderBy) {
        if (orderBy == null || orderBy.isEmpty()) return;
        String field = orderBy.startsWith("-") ? orderBy.substring(1) : orderBy;
        Function<User, String> key;
        switch (field) {
            // Counts are padded to nine digits so that string order matches numeric order: 9
            // becomes 000000009, which sorts below 000000010.
            case "followers_count": key = u -> String.format("%09d", followers(u)); break;
            case "posts_count": key = u -> String.format("%09d", posts(u).size()); break;
            case "date_joined": key = u -> u.date_joined; break;
            case "last_post_date": key = u -> lastPostDate(u) == null ? "" : lastPostDate(u); break;
            case "username": key = u -> u.username.toLowerCase(Locale.ROOT); break;
            default: throw new ApiError(400, "Can't order by " + field + ".");
        }
        Comparator<User> order = Comparator.comparing(key);
        list.sort(orderBy.startsWith("-") ? order.reversed() : order);
    }

    /** A page of users; the cursor is the offset of the next page. */
    private JsonObject userPage(Call c, List<User> list) {
        User viewer = c.viewer();
        String cursor = c.query("cursor");
        // With page_size 10 and 23 users: no cursor gives items 0 to 9 with cursor "10" and more
        // true; then 10 to 19 with cursor "20"; then 20 to 22 with cursor "23" and more false. A
        // cursor past the end, such as 30, leaves to at 23, so Math.max keeps the cursor at 30 and
        // the page is empty.
        int from = cursor == null || cursor.isEmpty() ? 0 : c.number("cursor");
        int to = Math.min(list.size(), from + data.page_size);
        JsonArray results = new JsonArray();
        for (int i = from; i < to; i++) {
            results.add(userJson(list.get(i), viewer));
        }
        return page(results, String.valueOf(Math.max(from, to)), to < list.size());
    }

    /** UserGson as the viewer sees it (null viewer = a guest): e-mail only to the user. */
    private JsonObject userJson(User u, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("username", u.username);
        if (u == viewer) o.addProperty("email", u.email);
        o.addProperty("name", u.name);
        o.addProperty("gender", u.gender);
        o.addProperty("bio", u.bio);
        o.addProperty("website", u.website);
        o.addProperty("profile_pic_url", url(u.profile_pic));
        o.addProperty("cover_pic_url", url(u.cover_pic));
        o.addProperty("posts_count", posts(u).size());
        o.addProperty("friends_count", u.follows.size());
        o.addProperty("followers_count", followers(u));
        o.addProperty("is_author", u.is_author);
        o.addProperty("has_feed", u.feed != null);
        if (u.feed != null) o.add("feed_detail", feedJson(u.feed, new JsonObject()));
        o.addProperty("last_post_date", lastPostDate(u));
        o.addProperty("is_follower", viewer != null && u.follows.contains(viewer.id));
        o.addProperty("is_friend", viewer != null && viewer.follows.contains(u.id));
        return o;
    }

    /** feed_url is this server (the feed client's base URL), feed_url_path the file on it. */
    private JsonObject feedJson(Feed f, JsonObject o) {
        o.addProperty("feed_type", f.type);
        o.addProperty("feed_url", host());
        o.addProperty("feed_url_path", f.path);
        o.addProperty("feed_url_key", f.key);
        o.addProperty("feed_url_param", f.param);
        o.addProperty("open_in_web", f.open_in_web);
        return o;
    }

    private long followers(User u) {
        return data.users.stream().filter(f -> f.follows.contains(u.id)).count();
    }

    private List<Post> posts(User u) {
        return filter(data.posts, p -> p.user.equals(u.id));
    }

    private String lastPostDate(User u) {
        return posts(u).stream().map(p -> p.create_date).max(String::compareTo).orElse(null);
    }

    // ---------------------------------------------------------------- posts

    /** The posts a user liked, latest like first; since / cursor go by the time of the like. */
    private JsonObject likedPosts(Call c, User u) {
        User viewer = c.viewer();
        return datedPage(c, filter(data.likes, l -> l.user.equals(u.id)),
                l -> l.date + "_" + l.post, l -> postJson(post(l.post), viewer));
    }

    private JsonObject like(User me, Post p, boolean on) {
        data.likes.removeIf(l -> l.post.equals(p.id) && l.user.equals(me.id));
        if (on) {
            Like l = new Like();
            l.user = me.id;
            l.post = p.id;
            l.date = now();
            data.likes.add(l);
        }
        return postJson(p, me);
    }

    private JsonObject comment(JsonObject body, User me, Post p) {
        String text = str(body, "text");
        if (text == null || text.trim().isEmpty()) {
            throw new ApiError(400, "A comment needs some text.");
        }
        Comment m = new Comment();
        m.id = nextId++;
        m.post = p.id;
        m.user = me.id;
        m.text = text;
        m.create_date = now();
        data.comments.add(m);
        return commentJson(m, me);
    }

    /** Deletes a comment for the one who wrote it or who wrote the post; 403 for anyone else. */
    private JsonObject deleteComment(User me, Post p, String id) {
        Comment m = first(data.comments, f -> String.valueOf(f.id).equals(id) && f.post.equals(p.id));
        if (m == null) {
            throw new ApiError(404, "Comment not found.");
        }
        if (!m.user.equals(me.id) && !p.user.equals(me.id)) {
            throw new ApiError(403, "You can delete only your own comments.");
        }
        data.comments.remove(m);
        return new JsonObject();
    }

    /**
     * A page of dated items, newest first. key(item) is its date with a unique suffix; the cursor
     * is the key of the page's last item (the next page is older), and since (a date) answers
     * every item newer than it.
     */
    private <T> JsonObject datedPage(Call c, List<T> items, Function<T, String> key, Function<T, JsonElement> json) {
        String since = c.query("since");
        String cursor = c.query("cursor");
        boolean newer = since != null && !since.isEmpty();
        List<T> list = new ArrayList<>(items);
        list.sort(Comparator.comparing(key).reversed());
        // Keys are a date, then "_" and an id, so items with the same date still order uniquely,
        // and string order follows time. With page_size 10 and 25 items, the first call answers
        // the 10 newest, with the 10th key as the cursor. Sending that cursor back drops every key
        // at or above it, which leaves 15, so 10 are shown with more true; the third call shows 5
        // with more false. A since query compares only the date part and answers every newer item
        // at once, so more is always false.
        if (newer) {
            list.removeIf(t -> key.apply(t).split("_")[0].compareTo(since) <= 0);
        } else if (cursor != null && !cursor.isEmpty()) {
            list.removeIf(t -> key.apply(t).compareTo(cursor) >= 0);
        }
        boolean more = !newer && list.size() > data.page_size;
        List<T> shown = more ? list.subList(0, data.page_size) : list;
        JsonArray results = new JsonArray();
        shown.forEach(t -> results.add(json.apply(t)));
        return page(results, shown.isEmpty() ? (cursor == null ? "" : cursor) : key.apply(shown.get(shown.size() - 1)), more);
    }

    private static JsonObject page(JsonArray results, String cursor, boolean more) {
        JsonObject o = new JsonObject();
        o.add("results", results);
        o.addProperty("cursor", cursor);
        o.addProperty("more", more);
        return o;
    }

    private JsonObject postJson(Post p, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("title", p.title);
        o.addProperty("caption", p.caption);
        o.addProperty("tags", p.tags);
        o.add("user", userJson(user(p.user), viewer));
        JsonObject image = new JsonObject();
        image.addProperty("image_url", url(p.image));
        int[] size = pngSize(p.image);
        image.addProperty("image_width", size[0]);
        image.addProperty("image_height", size[1]);
        image.addProperty("image_content_type", p.image.endsWith(".png") ? "image/png" : "image/jpeg");
        o.add("image", image);
        o.addProperty("comments_count", data.comments.stream().filter(m -> m.post.equals(p.id)).count());
        o.addProperty("likes_count", data.likes.stream().filter(l -> l.post.equals(p.id)).count());
        o.addProperty("create_date", p.create_date);
        o.addProperty("user_has_liked", viewer != null
                && data.likes.stream().anyMatch(l -> l.post.equals(p.id) && l.user.equals(viewer.id)));
        o.addProperty("nsfw", p.nsfw);
        return o;
    }

    private JsonObject commentJson(Comment m, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("post", m.post);
        o.add("user", userJson(user(m.user), viewer));
        o.addProperty("text", m.text);
        o.addProperty("create_date", m.create_date);
        return o;
    }

    /** Width and height from a PNG's header; 0, 0 for other images. */
    private int[] pngSize(String path) {
        try {
            byte[] b = uploads.containsKey(path) ? uploads.get(path) : Files.readAllBytes(new File(dir, path.substring(1)).toPath());
            if (b.length > 24 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
                return new int[] {readInt(b, 16), readInt(b, 20)};
            }
        } catch (IOException | RuntimeException ignored) {
            // an image this server doesn't hold
        }
        return new int[] {0, 0};
    }

    private static int readInt(byte[] b, int at) {
        return (b[at] & 255) << 24 | (b[at + 1] & 255) << 16 | (b[at + 2] & 255) << 8 | (b[at + 3] & 255);
    }

    // ---------------------------------------------------------------- old authors

    /** Pages from 0; count is the number of pages. */
    private JsonObject authors(Call c) {
        int size = c.number("page_size");
        int pageNo = c.number("page");
        if (size <= 0 || pageNo < 0) {
            throw new ApiError(400, "Bad page.");
        }
        List<Author> list = new ArrayList<>(data.authors);
        list.sort(Comparator.comparing(a -> a.name.toLowerCase(Locale.ROOT)));
        JsonArray results = new JsonArray();
        for (int i = pageNo * size; i < Math.min(list.size(), (pageNo + 1) * size); i++) {
            results.add(authorJson(list.get(i)));
        }
        JsonObject o = new JsonObject();
        // Adding size - 1 before dividing rounds up: 25 authors with page_size 10 give 3 pages.
        o.addProperty("count", (list.size() + size - 1) / size);
        o.add("results", results);
        return o;
    }

    private JsonObject followAuthor(Author a, int change) {
        a.followers_count = Math.max(0, a.followers_count + change);
        return authorJson(a);
    }

    private JsonObject authorJson(Author a) {
        JsonObject o = feedJson(a.feed, new JsonObject());
        o.addProperty("id", a.id);
        o.addProperty("name", a.name);
        o.addProperty("website", a.website);
        o.addProperty("description", a.description);
        o.addProperty("logo", url(a.logo));
        o.addProperty("banner", url(a.banner));
        o.addProperty("followers_count", a.followers_count);
        o.addProperty("expired", a.expired);
        return o;
    }

    // ---------------------------------------------------------------- helpers

    private User user(String id) {
        User u = first(data.users, f -> f.id.equals(id));
        if (u == null) throw new ApiError(404, "User not found.");
        return u;
    }

    private Post post(String id) {
        Post p = first(data.posts, f -> f.id.equals(id));
        if (p == null) throw new ApiError(404, "Post not found.");
        return p;
    }

    private Author author(String id) {
        Author a = first(data.authors, f -> String.valueOf(f.id).equals(id));
        if (a == null) throw new ApiError(404, "Author not found.");
        return a;
    }

    /** Keeps an uploaded picture; answers the path it is served at. */
    private String save(Part part) {
        String name = part.filename == null ? "" : part.filename;
        String path = "/images/uploads/" + (nextId++) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
        uploads.put(path, part.content);
        return path;
    }

    /** Paths on this server become full URLs. */
    private String url(String value) {
        return value != null && value.startsWith("/") ? host() + value : value;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String text(Map<String, Part> parts, String name) {
        Part p = parts.get(name);
        return p == null ? null : new String(p.content, StandardCharsets.UTF_8).trim();
    }

    private static <T> List<T> filter(List<T> list, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : list) if (keep.test(t)) out.add(t);
        return out;
    }

    private static <T> T first(List<T> list, Predicate<T> test) {
        for (T t : list) if (test.test(t)) return t;
        return null;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** One request: its route arguments, query, body and the user its token names. */
    private final class Call {
        final HttpExchange ex;
        final String method;
        final String[] path;
        final Map<String, String> query = new HashMap<>();
        final List<String> args = new ArrayList<>();
        String token;
        private byte[] body;

        Call(HttpExchange ex, String path) {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.path = path.split("/");
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
            }
        }

        /** Matches method and path; "*" segments become args. */
        boolean at(String method, String pattern) {
            String[] p = pattern.split("/");
            if (!method.equals(this.method) || p.length != path.length) return false;
            List<String> found = new ArrayList<>();
            for (int i = 0; i < p.length; i++) {
                if (p[i].equals("*")) found.add(path[i]);
                else if (!p[i].equals(path[i])) return false;
            }
            args.clear();
            args.addAll(found);
            return true;
        }

        String arg(int i) {
            return args.get(i);
        }

        String query(String name) {
            return query.get(name);
        }

        int number(String name) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "Bad " + name + ".");
            }
        }

        /** The user the "Token <token>" header names; null for a guest (no token). */
        User viewer() {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            // The token is also stored in the token field, which the logout route reads after me()
            // to remove it from tokens.
            token = auth == null ? "" : auth.replaceFirst("^Token", "").trim();
            if (token.isEmpty()) return null;
            String id = tokens.get(token);
            if (id == null) throw new ApiError(401, "Invalid token.");
            return user(id);
        }

        User me() {
            User u = viewer();
            if (u == null) throw new ApiError(401, "Authentication credentials were not provided.");
            return u;
        }

        byte[] body() {
            if (body == null) {
                try {
                    body = ex.getRequestBody().readAllBytes();
                } catch (IOException e) {
                    throw new ApiError(400, "Unreadable body.");
                }
            }
            return body;
        }

        JsonObject json() {
            try {
                JsonElement e = new JsonParser().parse(new String(body(), StandardCharsets.UTF_8));
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (JsonSyntaxException ignored) {
                // answered below
            }
            throw new ApiError(400, "Expected a JSON object.");
        }

        /** The parts of a multipart/form-data body by name. */
        Map<String, Part> multipart() {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at < 0) throw new ApiError(400, "Expected multipart/form-data.");
            byte[] delimiter = ("\r\n--" + type.substring(at + 9).split(";")[0].replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            // A CRLF is put in front of the body so that the first boundary line, which has no
            // CRLF before it, matches the same "\r\n--boundary" delimiter as the later ones.
            byte[] b = new byte[body().length + 2];
            b[0] = '\r';
            b[1] = '\n';
            System.arraycopy(body(), 0, b, 2, body().length);
            Map<String, Part> parts = new LinkedHashMap<>();
            int start = indexOf(b, delimiter, 0);
            // The loop stops at the closing delimiter, whose boundary is followed by "--". Each
            // part's headers run from after the delimiter's CRLF to the blank line, and its
            // content runs up to the next delimiter. A part with no name header is skipped, and a
            // repeated name keeps the last part.
            while (start >= 0 && start + delimiter.length + 2 <= b.length && b[start + delimiter.length] != '-') {
                int head = start + delimiter.length + 2;
                int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
                int next = indexOf(b, delimiter, headEnd);
                if (headEnd < 0 || next < 0) throw new ApiError(400, "Bad multipart body.");
                String headers = new String(b, head, headEnd - head, StandardCharsets.UTF_8);
                Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(headers);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    parts.put(name.group(1), new Part(file.find() ? file.group(1) : null, Arrays.copyOfRange(b, headEnd + 4, next)));
                }
                start = next;
            }
            return parts;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class Part {
        final String filename;
        final byte[] content;

        Part(String filename, byte[] content) {
            this.filename = filename;
            this.content = content;
        }
    }

    // ---------------------------------------------------------------- data (the data file's keys)

    private static final class Data {
        int android_version;
        int page_size = 10;
        List<User> users = new ArrayList<>();
        List<Post> posts = new ArrayList<>();
        List<Like> likes = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Author> authors = new ArrayList<>();
    }

    private static final class User {
        String id, username, email, password, name, gender, bio, website, profile_pic, cover_pic;
        String fb_id, gplus_id, date_joined;
        boolean is_author;
        Feed feed;
        List<String> follows = new ArrayList<>();
        List<String> tokens = new ArrayList<>();
        Map<String, String> devices = new HashMap<>();
    }

    /** A feed file on this server: type rss, atom or rdf; path e.g. feeds/x.rss. */
    private static final class Feed {
        String type, path, key, param;
        boolean open_in_web;
    }

    private static final class Post {
        String id, user, title, caption, tags, image, create_date;
        boolean nsfw;
    }

    private static final class Like {
        String user, post, date;
    }

    private static final class Comment {
        long id;
        String post, user, text, create_date;
    }

    private static final class Author {
        long id;
        String name, website, description, logo, banner, user_id;
        long followers_count;
        boolean expired;
        Feed feed;
    }
}
