/*
 * Stand-in for the salon's server, which can't be had (see BACKEND.md of the workplace and the
 * README): an HTTPS server on 127.0.0.1:443 for backend.example and api.example. Content comes from
 * salon-data.json beside this file; what users do (customers, punches, plays, issued codes,
 * referrals) is kept while it runs. Every answer is computed from the data and the request.
 *
 * Run: java -cp <org.json jar> SalonBackend.java <data file> <PKCS12 key store> <password> <pictures dir>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalonBackend {

    static final String PICTURES_URL = "https://backend.example/pictures/";

    final JSONObject data;
    final Path pictures;
    final SecureRandom random = new SecureRandom();

    final Map<String, String> customerByEmail = new HashMap<>();
    final Map<String, Map<String, Integer>> punchesByCustomer = new HashMap<>();
    final Map<String, String> lastPlayByDevice = new HashMap<>();
    final Map<String, Boolean> claimedByNumber = new HashMap<>();
    final Map<String, Integer> refIdByEmail = new HashMap<>();
    final List<JSONObject> referrals = new ArrayList<>();
    int plays;

    SalonBackend(JSONObject data, Path pictures) {
        this.data = data;
        this.pictures = pictures;
    }

    public static void main(String[] args) throws Exception {
        JSONObject data = new JSONObject(Files.readString(Paths.get(args[0])));
        SalonBackend backend = new SalonBackend(data, Paths.get(args[3]));
        char[] password = args[2].toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[1])) {
            keys.load(in, password);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(managers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", backend::handle);
        server.start();
        System.out.println("salon backend listening on 127.0.0.1:443");
    }

    /** An answer: status, content type and body. */
    record Answer(int status, String type, byte[] body) {
        static Answer json(Object value) {
            return new Answer(200, "application/json", value.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Answer text(int status, String type, String body) {
            return new Answer(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            String[] path = exchange.getRequestURI().getRawPath().replaceAll("^/+|/+$", "").split("/");
            for (int i = 0; i < path.length; i++) {
                path[i] = URLDecoder.decode(path[i], StandardCharsets.UTF_8);
            }
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer = route(exchange.getRequestMethod(), path, form);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = Answer.text(500, "text/plain", "server error");
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type());
        exchange.sendResponseHeaders(answer.status(), answer.body().length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body());
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8).trim());
        }
        return form;
    }

    Answer route(String method, String[] p, Map<String, String> form) throws IOException {
        boolean get = method.equals("GET");
        if (p[0].equals("pictures") && get && p.length == 2) {
            return picture(p[1]);
        }
        if (p[0].equals("wsgallery") && p.length >= 4 && p[1].equals("multilevel_gallery_list") && get && salon(p[2])) {
            return p.length == 6 && p[4].equals("child-galleries") ? Answer.json(childGalleries(p[3], p[5]))
                    : Answer.json(galleries(p[3]));
        }
        if (!p[0].equals("API") || p.length < 2) {
            return notFound();
        }
        String name = p.length > 2 ? p[1] + "/" + p[2] : p[1];
        if (get) {
            switch (p[1]) {
                case "terms":
                    return p.length == 3 && salon(p[2]) ? Answer.json(new JSONObject().put("terms", data.getString("terms"))) : notFound();
                case "locations":
                    return p.length == 3 && salon(p[2]) ? Answer.json(data.getJSONArray("locations")) : notFound();
                case "blog":
                    return p.length == 4 && salon(p[2]) ? Answer.json(blog(p[3])) : notFound();
                case "menu":
                    return p.length == 3 ? Answer.json(categories(p[2])) : notFound();
                case "menu_items":
                    return p.length == 4 ? Answer.json(menuItems(p[2], p[3])) : notFound();
                default:
                    return name.equals("referral/info") ? Answer.text(200, "text/html", data.getString("referral_info")) : notFound();
            }
        }
        switch (name) {
            case "lottery/trail":
                return Answer.json(trail(form.getOrDefault("unique_device_id", "")));
            case "lottery/check":
                return Answer.json(check(form.getOrDefault("unique_device_id", "")));
            case "lottery/claim":
                return Answer.text(200, "text/plain", claim(form));
            case "loyalty/register":
                return Answer.json(register(form));
            case "loyalty/offers":
                return p.length == 4 ? Answer.json(offers(p[3])) : notFound();
            case "loyalty/punch":
                return p.length == 6 ? Answer.json(punch(p[3], p[4], p[5])) : notFound();
            case "referral/check_voucher":
                return Answer.json(checkVoucher(form.getOrDefault("voucher_code", "")));
            case "referral/form":
                return Answer.json(referForm(form));
            case "referral/ref_id":
                return Answer.json(refId(form));
            case "referral/friends":
                return Answer.json(friends(form.getOrDefault("email", "")));
            default:
                return notFound();
        }
    }

    boolean salon(String id) {
        return id.equals(String.valueOf(data.getInt("salon_id")));
    }

    static Answer notFound() {
        return Answer.text(404, "text/plain", "not found");
    }

    Answer picture(String file) throws IOException {
        Path picture = pictures.resolve(file);
        if (!file.matches("[a-z0-9_-]+\\.png") || !Files.isRegularFile(picture)) {
            return notFound();
        }
        return new Answer(200, "image/png", Files.readAllBytes(picture));
    }

    static String pictureUrl(String file) {
        return file.isEmpty() ? "" : PICTURES_URL + file;
    }

    // Content

    JSONArray blog(String module) {
        JSONArray posts = new JSONArray();
        for (Object item : data.getJSONObject("blog").optJSONArray(module, new JSONArray())) {
            JSONObject post = (JSONObject) item;
            posts.put(new JSONObject().put("post_title", post.getString("post_title"))
                    .put("post_description", post.getString("post_description"))
                    .put("post_image", pictureUrl(post.getString("picture"))));
        }
        return posts;
    }

    JSONArray categories(String module) {
        JSONArray categories = new JSONArray();
        for (Object item : data.getJSONObject("menu").optJSONArray(module, new JSONArray())) {
            JSONObject category = (JSONObject) item;
            categories.put(new JSONObject().put("menu_id", category.getString("menu_id"))
                    .put("menu_title", category.getString("menu_title")));
        }
        return categories;
    }

    JSONArray menuItems(String module, String menuId) {
        JSONArray items = new JSONArray();
        for (Object item : data.getJSONObject("menu").optJSONArray(module, new JSONArray())) {
            JSONObject category = (JSONObject) item;
            if (category.getString("menu_id").equals(menuId)) {
                for (Object entry : category.getJSONArray("items")) {
                    items.put(new JSONObject(((JSONObject) entry).toMap()).put("menu_id", menuId));
                }
            }
        }
        return items;
    }

    /** The module's top-level entries. */
    JSONArray galleries(String module) {
        JSONArray entries = new JSONArray();
        for (Object item : data.getJSONObject("galleries").optJSONArray(module, new JSONArray())) {
            entries.put(describe((JSONObject) item, false));
        }
        return entries;
    }

    /** The entries of gallery id; an entry holding galleries carries them as "children". */
    JSONArray childGalleries(String module, String id) {
        JSONObject gallery = find(data.getJSONObject("galleries").optJSONArray(module, new JSONArray()), id);
        JSONArray entries = new JSONArray();
        if (gallery != null) {
            for (Object item : gallery.optJSONArray("entries", new JSONArray())) {
                entries.put(describe((JSONObject) item, true));
            }
        }
        return entries;
    }

    static JSONObject find(JSONArray entries, String id) {
        for (Object item : entries) {
            JSONObject entry = (JSONObject) item;
            if (entry.getString("gallery_id").equals(id)) {
                return entry;
            }
            JSONObject found = find(entry.optJSONArray("entries", new JSONArray()), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static JSONObject describe(JSONObject entry, boolean withChildren) {
        JSONObject described = new JSONObject().put("title", entry.getString("title"))
                .put("gallery_id", entry.getString("gallery_id"))
                .put("gallery_image", pictureUrl(entry.getString("picture")))
                .put("gallery_type", entry.getString("gallery_type"));
        JSONArray children = new JSONArray();
        for (Object item : entry.optJSONArray("entries", new JSONArray())) {
            if (!((JSONObject) item).getString("gallery_type").equals("3")) {
                children.put(describe((JSONObject) item, true));
            }
        }
        if (withChildren && children.length() > 0) {
            described.put("children", children);
        }
        return described;
    }

    // Lottery

    JSONObject trail(String device) {
        JSONObject lottery = data.getJSONObject("lottery");
        if (device.isEmpty()) {
            return new JSONObject().put("status", false).put("message", lottery.getString("message_no_device"));
        }
        if (LocalDate.now().toString().equals(lastPlayByDevice.get(device))) {
            return new JSONObject().put("status", false).put("message", lottery.getString("message_played"));
        }
        return new JSONObject().put("status", true);
    }

    /** Records a play; every win_every-th play of all devices wins the next gift in turn. */
    JSONObject check(String device) {
        JSONObject allowed = trail(device);
        if (!allowed.getBoolean("status")) {
            return allowed;
        }
        JSONObject lottery = data.getJSONObject("lottery");
        lastPlayByDevice.put(device, LocalDate.now().toString());
        plays++;
        int every = lottery.getInt("win_every");
        if (plays % every != 0) {
            return new JSONObject().put("status", false).put("message", lottery.getString("message_lost"));
        }
        JSONArray gifts = lottery.getJSONArray("gifts");
        String number;
        do {
            number = String.valueOf(100000 + random.nextInt(900000));
        } while (claimedByNumber.containsKey(number));
        claimedByNumber.put(number, false);
        return new JSONObject().put("status", true).put("random_number", number)
                .put("gift", gifts.getString((plays / every - 1) % gifts.length()));
    }

    /** "1" when the number was issued and not claimed before, and a name and email came with it. */
    String claim(Map<String, String> form) {
        String number = form.getOrDefault("random_number", "");
        if (form.getOrDefault("name", "").isEmpty() || form.getOrDefault("email", "").isEmpty()
                || !Boolean.FALSE.equals(claimedByNumber.get(number))) {
            return "0";
        }
        claimedByNumber.put(number, true);
        return "1";
    }

    // Loyalty

    JSONObject register(Map<String, String> form) {
        String email = form.getOrDefault("user_email", "").toLowerCase();
        if (!salon(form.getOrDefault("salon_id", "")) || form.getOrDefault("user_name", "").isEmpty()
                || !email.contains("@")) {
            return new JSONObject().put("status", "false").put("msg", "Registration failed: a name and a valid email are required.");
        }
        String id = customerByEmail.computeIfAbsent(email, e -> String.valueOf(1000 + customerByEmail.size() + 1));
        punchesByCustomer.putIfAbsent(id, new HashMap<>());
        return new JSONObject().put("status", "true").put("msg", "You are registered.").put("user_id", id);
    }

    JSONObject offers(String customer) {
        Map<String, Integer> punches = punchesByCustomer.get(customer);
        if (punches == null) {
            return new JSONObject().put("status", false).put("msg", "This customer is not registered.");
        }
        JSONArray offers = new JSONArray();
        for (Object item : data.getJSONArray("loyalty_offers")) {
            JSONObject offer = (JSONObject) item;
            offers.put(new JSONObject().put("offer_id", offer.getString("offer_id")).put("offer", offer.getString("offer"))
                    .put("punch", String.valueOf(punches.getOrDefault(offer.getString("offer_id"), 0)))
                    .put("punch_req", String.valueOf(offer.getInt("punch_req"))).put("prize", offer.getString("prize")));
        }
        return new JSONObject().put("status", true).put("offer", offers);
    }

    /** A right code adds a punch; the punch that reaches punch_req redeems the card, which starts again. */
    JSONObject punch(String customer, String code, String offerId) {
        Map<String, Integer> punches = punchesByCustomer.get(customer);
        for (Object item : data.getJSONArray("loyalty_offers")) {
            JSONObject offer = (JSONObject) item;
            if (punches != null && offer.getString("offer_id").equals(offerId) && offer.getString("code").equals(code.trim())) {
                int punch = punches.getOrDefault(offerId, 0) + 1;
                boolean complete = punch >= offer.getInt("punch_req");
                punches.put(offerId, complete ? 0 : punch);
                return new JSONObject().put("status", "true").put("punch_equal", complete ? "1" : "0")
                        .put("msg", complete ? "Card complete: your redemption code is on its way." : "Punch added.");
            }
        }
        return new JSONObject().put("status", "false").put("msg", "Invalid authorization code.").put("punch_equal", "0");
    }

    // Referral

    JSONObject checkVoucher(String code) {
        if (code.isEmpty()) {
            return new JSONObject().put("status", false).put("msg", "Please send a voucher code.");
        }
        boolean valid = false;
        for (Object item : data.getJSONArray("referral_vouchers")) {
            JSONObject voucher = (JSONObject) item;
            valid |= voucher.getString("code").equalsIgnoreCase(code) && !voucher.getBoolean("redeemed");
        }
        return new JSONObject().put("status", true).put("success", valid ? 1 : 0);
    }

    JSONObject referForm(Map<String, String> form) {
        for (String field : new String[] { "sender_name", "sender_phone", "sender_email", "receiver_name", "receiver_email", "message" }) {
            if (form.getOrDefault(field, "").isEmpty()) {
                return new JSONObject().put("status", false).put("message", "Please fill in every field.");
            }
        }
        if (!form.get("sender_email").contains("@") || !form.get("receiver_email").contains("@")) {
            return new JSONObject().put("status", false).put("message", "Please enter valid email addresses.");
        }
        referrals.add(new JSONObject().put("sender_email", form.get("sender_email").toLowerCase())
                .put("referred_name", form.get("receiver_name")).put("referred_email", form.get("receiver_email"))
                .put("added_on", LocalDate.now().toString()).put("redeemed", "No").put("source", "Refer form"));
        return new JSONObject().put("status", true).put("message", "Thank you! " + form.get("receiver_name") + " has been invited.");
    }

    JSONObject refId(Map<String, String> form) {
        String email = form.getOrDefault("email", "").toLowerCase();
        if (form.getOrDefault("name", "").isEmpty() || email.isEmpty()) {
            return new JSONObject().put("status", false).put("msg", "A name and an email are required.");
        }
        return new JSONObject().put("status", true).put("id", refIdByEmail.computeIfAbsent(email, e -> refIdByEmail.size() + 1));
    }

    JSONObject friends(String email) {
        JSONArray persons = new JSONArray();
        for (JSONObject referral : referrals) {
            if (referral.getString("sender_email").equalsIgnoreCase(email)) {
                JSONObject person = new JSONObject(referral.toMap());
                person.remove("sender_email");
                persons.put(person);
            }
        }
        return new JSONObject().put("status", true).put("referred_persons", persons)
                .put("msg", persons.length() == 0 ? "You have not referred any friends yet." : "Your referred friends.");
    }
}
