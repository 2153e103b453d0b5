// Stand-in for the Deal Alerts backend (ServiceGenerator's BASE_URL), which can't be had here.
// It serves every path of the backend contract on 127.0.0.1 and computes each answer from its
// state (started from stubs/data.json) and the request. Start it on a port with:
//   java -cp <gson jar> stubs/src/backend/StubBackend.java 8080
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubBackend
{
    private static final String[] DEAL_KEYS = {"id", "guid", "title", "category_id", "icon_media", "icon_link",
            "offer_old_price", "offer_sale_price", "button_text", "status", "water_mark", "deal_of_the_day", "redirect_link"};
    private static final int DEALS_PER_PAGE = 10;
    private static final int COMMENTS_PER_PAGE = 5;

    private final Path folder;
    private final JsonObject state;
    private final HttpServer server;
    /** Contact messages kept as they arrive. */
    public final List<Map<String, String>> contacts = new ArrayList<>();

    /** Serves the data in folder/data.json and the images in folder/images on the port (0: a free one). */
    public StubBackend(Path folder, int port) throws IOException
    {
        this.folder = folder;
        state = new Gson().fromJson(new String(Files.readAllBytes(folder.resolve("data.json")), StandardCharsets.UTF_8), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    /** The base URL to give the app (its dealalerts.baseUrl). */
    public String getBaseUrl()
    {
        return "http://127.0.0.1:" + getPort() + "/api/index.php/";
    }

    public void stop()
    {
        server.stop(0);
    }

    /** The stored users, each with the fcm_id of its last login. */
    public JsonArray users()
    {
        return state.getAsJsonArray("users");
    }

    /** The stored deals, in list order. */
    public JsonArray deals()
    {
        return state.getAsJsonArray("deals");
    }

    public static void main(String[] args) throws IOException
    {
        StubBackend backend = new StubBackend(Paths.get("stubs"), args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in backend: " + backend.getBaseUrl());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        if (path.startsWith("/images/"))
        {
            Path image = folder.resolve("images").resolve(Paths.get(path).getFileName().toString());
            if (!Files.isRegularFile(image))
            {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(image);
            // Not image/*: on the JVM, URL.getContent() answers those with an image producer.
            type = "application/octet-stream";
        }
        else
        {
            Map<String, String> params = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JsonObject answer;
            try
            {
                answer = done(answer(path.substring(path.lastIndexOf('/', path.lastIndexOf('/') - 1) + 1), params));
            }
            catch (Refusal refusal)
            {
                answer = new JsonObject();
                answer.addProperty("status", 0);
                answer.add("data", message(refusal.getMessage()));
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            body = answer.toString().replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    private JsonElement answer(String path, Map<String, String> params) throws Refusal
    {
        JsonObject data = new JsonObject();
        switch (path)
        {
            case "coupan/categories":
                data.add("list", state.get("categories"));
                return data;
            case "coupan/list":
                data.add("list", dealPage(params.get("category_id"), Integer.parseInt(params.getOrDefault("page", "1"))));
                return data;
            case "coupan/get-post":
            {
                JsonObject deal = find("deals", "guid", params.get("guid"), "No such deal");
                add(deal, "total_views");
                JsonObject post = deal.deepCopy();
                post.add("comments", commentPage(deal.get("id").getAsString(), 1));
                data.add("list", post);
                return data;
            }
            case "coupan/like-post":
            {
                JsonObject deal = find("deals", "guid", params.get("guid"), "No such deal");
                add(deal, "total_likes");
                data = message("Liked");
                JsonObject likes = new JsonObject();
                likes.add("total_likes", deal.get("total_likes"));
                data.add("list", likes);
                return data;
            }
            case "coupan/save-comment":
            {
                find("deals", "id", params.get("postId"), "No such deal");
                find("users", "user_id", params.get("userId"), "Please log in");
                JsonArray comments = state.getAsJsonArray("comments");
                JsonObject comment = new JsonObject();
                comment.addProperty("id", String.valueOf(comments.size() + 1));
                comment.addProperty("postId", params.get("postId"));
                comment.addProperty("parentId", params.getOrDefault("parentId", ""));
                comment.addProperty("userId", params.get("userId"));
                comment.addProperty("comment", params.getOrDefault("comment", ""));
                comment.addProperty("createdAt", String.valueOf(System.currentTimeMillis() / 1000));
                comments.add(comment);
                return message("Comment saved");
            }
            case "coupan/load-comments":
                data.add("comments", commentPage(params.get("postId"), Integer.parseInt(params.getOrDefault("page", "1"))));
                return data;
            case "user/signup":
            {
                String username = params.getOrDefault("username", "");
                if (username.isEmpty() || lookup("users", "username", username) != null)
                    throw new Refusal("Username already taken");
                JsonObject user = new JsonObject();
                user.addProperty("user_id", String.valueOf(users().size() + 1));
                for (String key : new String[]{"username", "password", "name", "email", "mobile"})
                    user.addProperty(key, params.getOrDefault(key, ""));
                users().add(user);
                return message("Registered successfully");
            }
            case "user/login":
            {
                JsonObject user = lookup("users", "username", params.get("username"));
                if (user == null || !user.get("password").getAsString().equals(params.get("password")))
                    throw new Refusal("Invalid username or password");
                user.addProperty("fcm_id", params.getOrDefault("fcm_id", ""));
                user.addProperty("token", UUID.randomUUID().toString());
                for (String key : new String[]{"user_id", "token", "name", "email", "mobile"})
                    data.add(key, user.get(key));
                return data;
            }
            case "app/save-contact":
                contacts.add(params);
                return message("Thank you for contacting us");
            default:
                throw new Refusal("Unknown path " + path);
        }
    }

    private JsonArray dealPage(String categoryId, int page)
    {
        JsonArray matching = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("deals"))
            if (categoryId == null || categoryId.equals(element.getAsJsonObject().get("category_id").getAsString()))
                matching.add(element);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * DEALS_PER_PAGE; i >= 0 && i < matching.size() && i < page * DEALS_PER_PAGE; i++)
        {
            JsonObject deal = new JsonObject();
            for (String key : DEAL_KEYS)
                deal.add(key, matching.get(i).getAsJsonObject().get(key));
            list.add(deal);
        }
        return list;
    }

    /** Top-level comments of a post, newest first, a page at a time, each with its replies. */
    private JsonArray commentPage(String postId, int page)
    {
        List<JsonObject> top = replies(postId, "");
        JsonArray list = new JsonArray();
        for (int i = top.size() - 1 - (page - 1) * COMMENTS_PER_PAGE; i >= 0 && i > top.size() - 1 - page * COMMENTS_PER_PAGE; i--)
            list.add(top.get(i));
        return list;
    }

    /** The comments of a post under parentId ("" for the top level), oldest first, with their replies. */
    private List<JsonObject> replies(String postId, String parentId)
    {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray("comments"))
        {
            JsonObject stored = element.getAsJsonObject();
            if (!stored.get("postId").getAsString().equals(postId) || !stored.get("parentId").getAsString().equals(parentId))
                continue;
            JsonObject comment = new JsonObject();
            comment.add("id", stored.get("id"));
            comment.add("username", lookup("users", "user_id", stored.get("userId").getAsString()).get("username"));
            comment.add("comment", stored.get("comment"));
            comment.add("createdAt", stored.get("createdAt"));
            JsonArray nested = new JsonArray();
            for (JsonObject reply : replies(postId, stored.get("id").getAsString()))
                nested.add(reply);
            comment.add("replies", nested);
            found.add(comment);
        }
        return found;
    }

    private JsonObject lookup(String table, String key, String value)
    {
        for (JsonElement element : state.getAsJsonArray(table))
            if (element.getAsJsonObject().get(key).getAsString().equals(value))
                return element.getAsJsonObject();
        return null;
    }

    private JsonObject find(String table, String key, String value, String refusal) throws Refusal
    {
        JsonObject found = lookup(table, key, value);
        if (found == null)
            throw new Refusal(refusal);
        return found;
    }

    private static void add(JsonObject object, String counter)
    {
        object.addProperty(counter, String.valueOf(Integer.parseInt(object.get(counter).getAsString()) + 1));
    }

    private static JsonObject message(String text)
    {
        JsonObject data = new JsonObject();
        data.addProperty("message", text);
        return data;
    }

    private static JsonObject done(JsonElement data)
    {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.add("data", data);
        return answer;
    }

    /** The app's fields arrive form-encoded by Retrofit; a value that isn't valid encoding stays as sent. */
    private static Map<String, String> form(String body)
    {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&"))
        {
            int equals = pair.indexOf('=');
            if (equals > 0)
                params.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
        }
        return params;
    }

    private static String decode(String text)
    {
        try
        {
            return URLDecoder.decode(text, "UTF-8");
        }
        catch (IllegalArgumentException | java.io.UnsupportedEncodingException e)
        {
            return text;
        }
    }

    private static class Refusal extends Exception
    {
        Refusal(String message)
        {
            super(message);
        }
    }
}
