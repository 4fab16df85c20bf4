/*
 * Stand-in for the app's backend (its servers cannot be reached from here): a small HTTP server on
 * loopback that computes every reply from a data file (stubs/host/data.json), answering the calls
 * the app makes: the system and info methods, news pages by tag, the video playlist and a video's
 * data, and the placeholder images and video files that those replies point at.
 *
 * Run: java server.BackendServer PORT DATA_FILE (port 0 picks a free one).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Parses the data file once in the constructor and then serves all requests from one catch-all
 * handler, Handle, which picks a reply by path: the api method, news, playlist and video routes
 * build fresh JSON objects from data, while the image and media routes make placeholder bytes on
 * the fly. The shield, thumbnail, gallery, post and media links in replies are built on base, so
 * the app's follow-up requests come back to this same server. After loading, data is only read;
 * replies copy what they take from it.
 */
public class BackendServer {
    private final JsonObject data;
    private final HttpServer http;
    private final String base;

    public BackendServer(int port, String dataFile) throws IOException {
        // A missing file or malformed JSON makes the constructor throw, and later edits to the
        // file are not seen.
        data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8), JsonObject.class);
        // Bound to loopback only; a backlog of 0 leaves the queue length to the system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // One context on "/" receives every path, so all routing happens inside Handle.
        http.createContext("/", this::Handle);
        http.start();
        // Read after start, so port 0 yields the port the system actually picked.
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The address to give the app's dimarzio.server setting. */
    public String GetBaseUrl() {
        return base;
    }

    public void Stop() {
        // A delay of 0 closes at once without waiting for exchanges in progress.
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("Backend stand-in on " + server.GetBaseUrl());
    }

    private void Handle(HttpExchange exchange) throws IOException {
        try {
            // The raw form keeps percent escapes intact, so the news route can decode its Base64
            // segment itself.
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = ParseForm(exchange.getRequestURI().getRawQuery());
            if (path.equals("/api/") || path.equals("/api")) {
                Map<String, String> form = ParseForm(ReadBody(exchange.getRequestBody()));
                // A method in the body wins over one in the query: body "m=info" with query
                // "?m=sy_system" gives the info reply.
                String method = form.containsKey("m") ? form.get("m") : query.get("m");
                if ("sy_system".equals(method)) SendJson(exchange, SySystem());
                else if ("info".equals(method)) SendJson(exchange, Info());
                else Send(exchange, 404, "text/plain", "unknown method".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/lista_app_v2/")) {
                // The segment is URL-decoded, then Base64-decoded; invalid Base64 throws
                // IllegalArgumentException, which ends as a 500 below.
                String tag = new String(Base64.getDecoder().decode(URLDecoder.decode(path.substring("/api/lista_app_v2/".length()), "UTF-8")), StandardCharsets.UTF_8);
                // Missing or non-numeric paging values fall back to page 1 and 10 posts per page.
                SendJson(exchange, News(tag, IntParam(query, "ccm_paging_p", 1), IntParam(query, "numb", 10)));
            } else if (path.equals("/be/getPlaylistVideoData")) {
                SendJson(exchange, Playlist(IntParam(query, "count", 30)));
            } else if (path.equals("/be/getVideoData")) {
                // With no id, query.get gives null, nothing equals it, and the reply is 404.
                JsonObject video = Video(query.get("id"));
                if (video == null) Send(exchange, 404, "text/plain", "unknown video".getBytes(StandardCharsets.UTF_8));
                else SendJson(exchange, video);
            } else if (path.startsWith("/images/")) {
                // Any path under /images/ gets an image, whether or not a reply ever handed it
                // out.
                Send(exchange, 200, "image/png", Image(path));
            } else if (path.startsWith("/media/") && path.endsWith(".m3u8")) {
                // The id is whatever sits between /media/ and .m3u8, e.g. "/media/42.m3u8" gives
                // "42"; it is not checked against the videos.
                String id = path.substring("/media/".length(), path.length() - ".m3u8".length());
                // A single two-second segment followed by ENDLIST, so the player sees a finished
                // stream whose segment URL points back to this server.
                String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\n" + base + "/media/" + id + ".ts\n#EXT-X-ENDLIST\n";
                Send(exchange, 200, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/media/") && path.endsWith(".ts")) {
                // Every .ts path gets the same bytes, whatever its id.
                Send(exchange, 200, "video/mp2t", NullTransportStream());
            } else {
                Send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            // Runtime errors such as a missing key in data end as a 500 carrying the exception's
            // text.
            Send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // --- replies -------------------------------------------------------------------------------

    private JsonObject SySystem() {
        // The data's "teams" object must hold serie_a, europe and competitions; a missing one
        // throws and ends as a 500.
        JsonObject teams = data.getAsJsonObject("teams");
        JsonObject reply = new JsonObject();
        reply.addProperty("version", data.get("version").getAsString());
        reply.add("serie_a", TeamImages(teams.getAsJsonArray("serie_a")));
        reply.add("europe", TeamImages(teams.getAsJsonArray("europe")));
        JsonObject competitions = new JsonObject();
        // Each competition keeps its key and has its team list converted like the two fixed lists.
        for (Map.Entry<String, JsonElement> list : teams.getAsJsonObject("competitions").entrySet())
            competitions.add(list.getKey(), TeamImages(list.getValue().getAsJsonArray()));
        reply.add("competitions", competitions);
        return reply;
    }

    /** Team name → [ {"default-mdpi": shield, "active-mdpi": highlighted shield} ]. */
    private JsonObject TeamImages(JsonArray names) {
        JsonObject teams = new JsonObject();
        for (JsonElement name : names) {
            JsonObject images = new JsonObject();
            // E.g. "Red Team" gives base + "/images/shield/red-team.png"; the active image adds
            // "-active" before ".png".
            images.addProperty("default-mdpi", base + "/images/shield/" + Slug(name.getAsString()) + ".png");
            images.addProperty("active-mdpi", base + "/images/shield/" + Slug(name.getAsString()) + "-active.png");
            JsonArray list = new JsonArray();
            list.add(images);
            // A name listed twice keeps only its last entry, since adding an existing key replaces
            // it.
            teams.add(name.getAsString(), list);
        }
        return teams;
    }

    private JsonObject Info() {
        // Copied so that adding version leaves the stored info object unchanged between requests.
        JsonObject reply = data.getAsJsonObject("info").deepCopy();
        reply.addProperty("version", data.get("version").getAsString());
        return reply;
    }

    /**
     * The posts carrying any of the tag's slugs ("a+b+c"), newest first, page by page; "posts" is
     * left out where the page holds none.
     */
    private JsonObject News(String tag, int page, int perPage) {
        // Matching ignores case: "News+Video" becomes the slugs "news" and "video".
        List<String> wanted = Arrays.asList(tag.toLowerCase(Locale.ROOT).split("\\+"));
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("posts")) {
            JsonObject post = element.getAsJsonObject();
            for (String slug : PostSlugs(post))
                if (wanted.contains(slug)) {
                    matching.add(post);
                    // Stops at the first match, so a post carrying several wanted slugs is added
                    // once.
                    break;
                }
        }
        // Fewer minutes means newer, so ascending order puts the newest first; the sort is stable,
        // so equal ages keep file order.
        matching.sort((a, b) -> Integer.compare(a.get("age_minutes").getAsInt(), b.get("age_minutes").getAsInt()));

        JsonObject reply = new JsonObject();
        reply.addProperty("version", data.get("version").getAsString());
        // Values below 1 count as 1 here: page 3 with 10 per page starts at 20, and page 0 starts
        // at 0.
        int from = (Math.max(page, 1) - 1) * Math.max(perPage, 1);
        if (from < matching.size()) {
            JsonArray posts = new JsonArray();
            // With 25 matches, page 3 of 10 takes posts 20 to 24, five in all.
            for (JsonObject post : matching.subList(from, Math.min(from + perPage, matching.size())))
                posts.add(PostReply(post));
            reply.add("posts", posts);
        }
        return reply;
    }

    /** A post's own slugs plus the slug of each of its tags. */
    private static List<String> PostSlugs(JsonObject post) {
        List<String> slugs = new ArrayList<>();
        // "slugs" is optional and only lower-cased, while "tags" is required and each tag goes
        // through Slug, so "Red Team" matches "red-team".
        if (post.has("slugs"))
            for (JsonElement slug : post.getAsJsonArray("slugs")) slugs.add(slug.getAsString().toLowerCase(Locale.ROOT));
        for (JsonElement tag : post.getAsJsonArray("tags")) slugs.add(Slug(tag.getAsString()));
        return slugs;
    }

    private JsonObject PostReply(JsonObject post) {
        String id = post.get("id").getAsString();
        JsonObject reply = new JsonObject();
        reply.addProperty("id", id);
        reply.addProperty("type", post.has("gallery") ? "gallery" : "post");
        // E.g. id 7 titled "Big Win" gives base + "/news/7-big-win".
        reply.addProperty("url", base + "/news/" + id + "-" + Slug(post.get("title").getAsString()));
        // Computed from the current time on each request, in the JVM's default time zone, so the
        // same post's date moves forward between runs.
        reply.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(MinutesAgo(post.get("age_minutes").getAsInt())));
        reply.addProperty("title", post.get("title").getAsString());
        // Body images are paths on the news host, as the post screen expects.
        reply.addProperty("content", post.get("content").getAsString() + "<p><img src=\"/images/body/" + id + ".png\"></p>");
        reply.addProperty("thumbnail", base + "/images/post/" + id + ".png");
        reply.add("tags", post.getAsJsonArray("tags").deepCopy());
        JsonObject author = new JsonObject();
        author.addProperty("name", post.get("author").getAsString());
        reply.add("author", author);
        // Posts without "evidenza" report false.
        reply.addProperty("evidenza", post.has("evidenza") && post.get("evidenza").getAsBoolean());
        if (post.has("gallery")) {
            JsonArray gallery = new JsonArray();
            int n = 0;
            for (JsonElement caption : post.getAsJsonArray("gallery")) {
                JsonObject photo = new JsonObject();
                // Photos are numbered from 1: id 7 with two captions gives 7-1.png and 7-2.png,
                // each caption copied as "dida".
                photo.addProperty("url", base + "/images/gallery/" + id + "-" + (++n) + ".png");
                photo.add("dida", caption.deepCopy());
                gallery.add(photo);
            }
            reply.add("gallery", gallery);
        }
        return reply;
    }

    private JsonObject Playlist(int count) {
        JsonArray videos = data.getAsJsonArray("videos");
        JsonArray assets = new JsonArray();
        // Takes the first count videos in file order; a count of 0 or less gives none.
        for (int i = 0; i < videos.size() && i < count; i++)
            assets.add(Asset(videos.get(i).getAsJsonObject()));
        JsonObject reply = new JsonObject();
        // total counts every video in the file while count counts those returned, and page is
        // always 1.
        reply.addProperty("total", videos.size());
        reply.addProperty("count", assets.size());
        reply.addProperty("page", 1);
        reply.add("assets", assets);
        return reply;
    }

    private JsonObject Asset(JsonObject video) {
        int id = video.get("asset_id").getAsInt();
        JsonObject asset = new JsonObject();
        asset.addProperty("asset_id", id);
        asset.addProperty("title", video.get("title").getAsString());
        asset.addProperty("thumb", base + "/images/video/" + id + "-thumb.png");
        asset.addProperty("video_still_medium", base + "/images/video/" + id + ".png");
        // Uses day-first dates, unlike the year-first format of the news replies.
        asset.addProperty("modify_date", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(MinutesAgo(video.get("age_minutes").getAsInt())));
        return asset;
    }

    private JsonObject Video(String id) {
        for (JsonElement element : data.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            // Compared as strings, so asset_id 42 matches "42" but not "042".
            if (video.get("asset_id").getAsString().equals(id)) {
                JsonObject reply = Asset(video);
                reply.addProperty("type", "video");
                // Built from the id as requested, which the /media/ route then serves.
                reply.addProperty("hls_url", base + "/media/" + id + ".m3u8");
                return reply;
            }
        }
        return null;
    }

    // --- placeholders --------------------------------------------------------------------------

    /** A plain image whose colour comes from its name; an active shield gets a white ring. */
    private static byte[] Image(String path) throws IOException {
        boolean shield = path.startsWith("/images/shield/");
        // Shields are 48×60 pixels, all other images 320×180.
        BufferedImage image = new BufferedImage(shield ? 48 : 320, shield ? 60 : 180, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        String name = path.replace("-active", "");
        // "-active" is removed first so both images of a shield share a hue, taken from the low 16
        // bits of the path's hash scaled to 0–1.
        Color colour = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.6f, 0.8f);
        g.setColor(colour);
        // Inset by 4 pixels on each side, the oval spans 40×52 within the 48×60 image.
        if (shield) g.fillOval(4, 4, 40, 52);
        else g.fillRect(0, 0, image.getWidth(), image.getHeight());
        if (path.endsWith("-active.png")) {
            g.setColor(Color.WHITE);
            // A 16×20 oval at (16,20) is centred in a shield, at (24,30); any path ending in
            // -active.png gets it, shield or not.
            g.fillOval(16, 20, 16, 20);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encoded in memory so Send knows the body length before writing headers.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Ten MPEG transport-stream null packets: a plain segment for the placeholder stream. */
    private static byte[] NullTransportStream() {
        byte[] ts = new byte[188 * 10];
        // Each packet is 188 bytes, with its payload left as 0xFF filler.
        Arrays.fill(ts, (byte) 0xFF);
        for (int i = 0; i < ts.length; i += 188) {
            // Sync byte, then bytes 1–2 give the 13-bit PID 0x1FFF, the null PID, and 0x10 means
            // payload only with continuity counter 0.
            ts[i] = 0x47;
            ts[i + 1] = 0x1F;
            ts[i + 2] = (byte) 0xFF;
            ts[i + 3] = 0x10;
        }
        return ts;
    }

    // --- helpers -------------------------------------------------------------------------------

    /** The app's own rule for turning a title into a tag: lower case, spaces to hyphens. */
    private static String Slug(String title) {
        // Only spaces change: "Red Team" gives "red-team", while other punctuation stays.
        return title.toLowerCase(Locale.ROOT).replace(" ", "-");
    }

    private static Date MinutesAgo(int minutes) {
        // The long constant keeps the product in 64 bits; in int, 35792 minutes (2,147,520,000 ms)
        // would overflow.
        return new Date(System.currentTimeMillis() - minutes * 60_000L);
    }

    private static int IntParam(Map<String, String> query, String name, int fallback) {
        try {
            // A missing name gives parseInt(null), which throws like a non-numeric value, so both
            // fall back.
            return Integer.parseInt(query.get(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static Map<String, String> ParseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        // getRawQuery gives null when the URI has no '?', and an empty GET body gives "".
        if (text == null || text.isEmpty()) return form;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no '=' or an empty name are skipped, a repeated name keeps its last
            // value, and decoding turns '+' into a space.
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static String ReadBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void SendJson(HttpExchange exchange, JsonObject body) throws IOException {
        Send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void Send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // HttpServer treats a length of 0 as chunked; every body sent here has at least one byte.
        exchange.sendResponseHeaders(status, body.length);
        // Closing the body stream completes the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
