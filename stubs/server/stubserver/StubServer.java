// Stand-in for the app's servers: config, DataServices/Webp.svc, pictures and pages, ArcGIS REST services.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves every answer from the data files in dataDir and what the requests send. Text data files
 * may hold "${base}", replaced by this server's address (http://localhost:port) when loaded.
 */
public class StubServer {

    private static final String DS = "/dtv/DataServices/Webp.svc/";
    private static final String REST = "/arcgis/rest/services/";
    private static final String JSON = "application/json; charset=utf-8";
    private static final Pattern WHERE = Pattern.compile("\\s*(\\w+)\\s*=\\s*(?:'((?:[^']|'')*)'|([^\\s']+))\\s*");

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    private final File workDir;
    private final String base;
    private final JSONObject config;
    private final JSONObject data;
    private final Map<String, JSONObject> services = new LinkedHashMap<>();
    private final Map<String, JSONObject> layers = new LinkedHashMap<>();
    private final String receptionLayer;

    private StubServer(int port, File dataDir, File workDir) throws IOException {
        this.dataDir = dataDir;
        this.workDir = workDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://localhost:" + server.getAddress().getPort();
        config = readJson("config.json");
        data = readJson("dataservices.json");
        JSONObject arcgis = readJson("arcgis.json");
        try {
            for (Iterator<String> it = arcgis.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONObject service = arcgis.getJSONObject(key);
                services.put(key, service);
                JSONArray list = service.getJSONArray("layers");
                for (int i = 0; i < list.length(); i++) {
                    layers.put(key + "/" + list.getJSONObject(i).getInt("id"), list.getJSONObject(i));
                }
            }
            // Uploads belong to the features of the layer the config names for field data.
            receptionLayer = config.getJSONObject("layerService").getString("addFeatureReception")
                    .substring((base + REST).length());
        } catch (JSONException e) {
            throw new IOException("bad data in arcgis.json or config.json", e);
        }
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port, File dataDir, File workDir) throws IOException {
        return new StubServer(port, dataDir, workDir);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/data");
        File workDir = new File(args.length > 2 ? args[2] : "target/stub-work");
        StubServer s = start(port, dataDir, workDir);
        System.out.println("stub: listening on " + s.base);
    }

    private JSONObject readJson(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        try {
            return new JSONObject(text.replace("${base}", base));
        } catch (JSONException e) {
            throw new IOException("bad JSON in " + name, e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        System.out.println("stub: " + ex.getRequestMethod() + " " + path);
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.equals("/dtv/config.json")) {
                send(ex, 200, JSON, config.toString());
            } else if (path.startsWith(DS)) {
                JSONObject answer = dataService(path.substring(DS.length()), body);
                if (answer == null) {
                    send(ex, 404, "text/plain", "no such data service");
                } else {
                    send(ex, 200, JSON, answer.toString());
                }
            } else if (path.startsWith("/dtv/")) {
                staticFile(ex, path.substring("/dtv/".length()));
            } else if (path.startsWith(REST)) {
                Map<String, String> params = form(ex.getRequestURI().getRawQuery());
                params.putAll(form(body));
                arcgis(ex, path.substring(REST.length()), params);
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private void staticFile(HttpExchange ex, String rel) throws IOException {
        File www = new File(dataDir, "www").getCanonicalFile();
        File f = new File(www, rel).getCanonicalFile();
        if (!f.getPath().startsWith(www.getPath() + File.separator) || !f.isFile()) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        String name = f.getName().toLowerCase(Locale.ROOT);
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".gif") ? "image/gif"
                : name.endsWith(".html") ? "text/html; charset=utf-8"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    // ---- DataServices/Webp.svc ----

    /** Returns null for an unknown name; SUCCESS false with an empty MESSAGE for a bad request. */
    private JSONObject dataService(String name, String body) throws JSONException {
        JSONArray message;
        try {
            JSONObject in = new JSONObject(body);
            switch (name) {
                case "DS_Q_SERVICE": message = data.getJSONArray("services"); break;
                case "DS_Q_CHANNEL": message = data.getJSONArray("channels"); break;
                case "DS_Q_PICTURE": message = data.getJSONArray("pictures"); break;
                case "DS_Q_PERMISSION": message = data.getJSONArray("permissions"); break;
                case "DS_Q_LUT_STABLE": message = data.getJSONArray("lutStable"); break;
                case "DS_Q_LUT_ANTENNA": message = data.getJSONArray("lutAntenna"); break;
                case "DS_Q_LUT_DOOR": message = data.getJSONArray("lutDoor"); break;
                case "DS_Q_SEARCH": message = search(in.getString("PI_TEXT_SEARCH")); break;
                case "DS_Q_LOGIN": message = login(in.getString("PI_LOGIN"), in.getString("PI_PASSWORD")); break;
                case "DS_U_PASSWORD":
                    message = changePassword(in.getInt("PI_USER_ID"), in.getString("PI_PASS_OLD"), in.getString("PI_PASS_NEW"));
                    break;
                case "DS_I_UPLOADFILE": message = upload(in); break;
                default: return null;
            }
        } catch (Exception e) {
            return new JSONObject().put("SUCCESS", false).put("MESSAGE", new JSONArray());
        }
        return new JSONObject().put("SUCCESS", true).put("MESSAGE", message);
    }

    /** Case-insensitive substring match over the searchFields of every layer that names some. */
    private JSONArray search(String text) throws JSONException {
        String wanted = text.toLowerCase(Locale.ROOT);
        JSONArray out = new JSONArray();
        for (Map.Entry<String, JSONObject> e : layers.entrySet()) {
            JSONArray fields = e.getValue().optJSONArray("searchFields");
            if (fields == null) {
                continue;
            }
            JSONArray features = e.getValue().getJSONArray("features");
            for (int i = 0; i < features.length(); i++) {
                JSONObject attrs = features.getJSONObject(i).getJSONObject("attributes");
                for (int f = 0; f < fields.length(); f++) {
                    String value = attrs.optString(fields.getString(f));
                    if (value.toLowerCase(Locale.ROOT).contains(wanted)) {
                        out.put(new JSONObject().put("OBJECTID", attrs.getInt("OBJECTID"))
                                .put("DISPLAY_VALUE", value).put("LAYER_NAME", base + REST + e.getKey()));
                        break;
                    }
                }
            }
        }
        return out;
    }

    private JSONObject user(String key, Object value) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (String.valueOf(users.getJSONObject(i).get(key)).equals(String.valueOf(value))) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private synchronized JSONArray login(String login, String md5) throws JSONException {
        JSONObject u = user("LOGIN", login);
        JSONObject answer = new JSONObject();
        if (u != null && u.getString("PASSWORD_MD5").equalsIgnoreCase(md5)) {
            answer.put("RESULT_STATUS", 0).put("USER_ID", u.getInt("USER_ID"))
                    .put("USER_NAME", u.getString("USER_NAME")).put("DEPARTMENT", u.getString("DEPARTMENT"));
        } else {
            answer.put("RESULT_STATUS", 1).put("RESULT_MESSAGE", data.getJSONObject("messages").getString("loginFailed"));
        }
        return new JSONArray().put(answer);
    }

    private synchronized JSONArray changePassword(int id, String oldMd5, String newMd5) throws JSONException {
        JSONObject u = user("USER_ID", id);
        JSONObject messages = data.getJSONObject("messages");
        JSONObject answer = new JSONObject();
        if (u != null && u.getString("PASSWORD_MD5").equalsIgnoreCase(oldMd5)) {
            u.put("PASSWORD_MD5", newMd5.toLowerCase(Locale.ROOT));
            answer.put("RESULT_STATUS", 0).put("RESULT_MESSAGE", messages.getString("passwordChanged"));
        } else {
            answer.put("RESULT_STATUS", 1).put("RESULT_MESSAGE", messages.getString("passwordWrong"));
        }
        return new JSONArray().put(answer);
    }

    /** Stores the picture under the file name it comes with in workDir/uploads; any refusal throws. */
    private JSONArray upload(JSONObject in) throws JSONException, IOException {
        int id = in.getInt("PI_OBJ_ID");
        String file = in.getString("PI_UPL_FILE");
        JSONObject layer = layers.get(receptionLayer);
        synchronized (layer) {
            if (feature(layer, id) == null) {
                throw new IllegalArgumentException("no reception feature " + id);
            }
        }
        byte[] bytes = Base64.getMimeDecoder().decode(in.getString("PI_IMAGE"));
        File dir = new File(workDir, "uploads");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        Files.write(new File(dir, file).toPath(), bytes);
        return new JSONArray().put(new JSONObject().put("RESULT_STATUS", 0));
    }

    private static JSONObject feature(JSONObject layer, int objectId) throws JSONException {
        JSONArray features = layer.getJSONArray("features");
        for (int i = 0; i < features.length(); i++) {
            if (features.getJSONObject(i).getJSONObject("attributes").optInt("OBJECTID", -1) == objectId) {
                return features.getJSONObject(i);
            }
        }
        return null;
    }

    // ---- ArcGIS REST ----

    private void arcgis(HttpExchange ex, String rest, Map<String, String> params) throws IOException, JSONException {
        String key = null;
        for (String k : services.keySet()) {
            if (rest.equals(k) || rest.startsWith(k + "/")) {
                key = k;
            }
        }
        String[] parts = key == null ? new String[0] : rest.substring(key.length()).split("/");
        JSONObject layer = parts.length > 1 ? layers.get(key + "/" + parts[1]) : null;
        JSONObject answer;
        if (key != null && parts.length <= 1) {
            answer = serviceInfo(services.get(key));
        } else if (layer != null && parts.length == 3 && parts[2].equals("query")) {
            answer = query(layer, params);
        } else if (layer != null && parts.length == 3 && parts[2].equals("applyEdits")) {
            answer = applyEdits(layer, params);
        } else {
            send(ex, 404, JSON, error(404, "Service or layer not found").toString());
            return;
        }
        send(ex, 200, JSON, answer.toString());
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
    }

    private static JSONObject spatialReference() throws JSONException {
        return new JSONObject().put("wkid", 102100);
    }

    private static JSONObject serviceInfo(JSONObject service) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray layers = service.getJSONArray("layers");
        for (int i = 0; i < layers.length(); i++) {
            JSONObject l = layers.getJSONObject(i);
            list.put(new JSONObject().put("id", l.getInt("id")).put("name", l.getString("name"))
                    .put("defaultVisibility", l.getBoolean("defaultVisibility")));
        }
        return new JSONObject().put("mapName", service.getString("mapName")).put("layers", list)
                .put("spatialReference", spatialReference());
    }

    private static JSONObject query(JSONObject layer, Map<String, String> p) throws JSONException {
        JSONArray fields = layer.getJSONArray("fields");
        String where = p.getOrDefault("where", "").trim();
        String whereField = null;
        String whereValue = null;
        if (!where.isEmpty() && !where.replace(" ", "").equals("1=1")) {
            Matcher m = WHERE.matcher(where);
            if (!m.matches() || !hasField(fields, m.group(1))) {
                return error(400, "Unable to complete operation: invalid where clause " + where);
            }
            whereField = m.group(1);
            whereValue = m.group(2) != null ? m.group(2).replace("''", "'") : m.group(3);
        }
        String geometryText = p.getOrDefault("geometry", "").trim();
        JSONObject geometry = geometryText.isEmpty() ? null : new JSONObject(geometryText);

        String outFields = p.getOrDefault("outFields", "*").trim();
        Set<String> wanted = new HashSet<>();
        for (String f : outFields.split(",")) {
            wanted.add(f.trim().toUpperCase(Locale.ROOT));
        }
        JSONArray outFieldList = new JSONArray();
        for (int i = 0; i < fields.length(); i++) {
            String name = fields.getJSONObject(i).getString("name");
            if (outFields.isEmpty() || wanted.contains("*") || wanted.contains(name.toUpperCase(Locale.ROOT))) {
                outFieldList.put(fields.getJSONObject(i));
            }
        }
        boolean returnGeometry = !"false".equalsIgnoreCase(p.get("returnGeometry"));

        JSONArray out = new JSONArray();
        synchronized (layer) {
            JSONArray features = layer.getJSONArray("features");
            for (int i = 0; i < features.length(); i++) {
                JSONObject f = features.getJSONObject(i);
                JSONObject attrs = f.getJSONObject("attributes");
                if (whereField != null && !sameValue(attrs.opt(whereField), whereValue)) {
                    continue;
                }
                JSONObject featureGeometry = f.optJSONObject("geometry");
                if (geometry != null) {
                    Boolean hit = featureGeometry == null ? Boolean.FALSE : intersects(geometry, featureGeometry);
                    if (hit == null) {
                        return error(400, "Unable to complete operation: unsupported geometry for this layer");
                    }
                    if (!hit) {
                        continue;
                    }
                }
                JSONObject outAttrs = new JSONObject();
                for (int k = 0; k < outFieldList.length(); k++) {
                    String name = outFieldList.getJSONObject(k).getString("name");
                    outAttrs.put(name, attrs.has(name) ? attrs.get(name) : JSONObject.NULL);
                }
                JSONObject outFeature = new JSONObject().put("attributes", outAttrs);
                if (returnGeometry && featureGeometry != null) {
                    outFeature.put("geometry", featureGeometry);
                }
                out.put(outFeature);
            }
        }
        return new JSONObject().put("geometryType", layer.getString("geometryType"))
                .put("spatialReference", spatialReference()).put("fields", outFieldList).put("features", out);
    }

    private static boolean hasField(JSONArray fields, String name) throws JSONException {
        for (int i = 0; i < fields.length(); i++) {
            if (fields.getJSONObject(i).getString("name").equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** Compares by string form; a number also equals text that parses to the same number. */
    private static boolean sameValue(Object value, String text) {
        if (value == null || value == JSONObject.NULL) {
            return false;
        }
        if (value instanceof Number) {
            try {
                return ((Number) value).doubleValue() == Double.parseDouble(text);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return value.toString().equals(text);
    }

    /**
     * Intersects for the query geometry against a feature geometry: point in polygon, polygon
     * containing a point, envelope containing a point. Null for any other pair.
     */
    private static Boolean intersects(JSONObject query, JSONObject feature) throws JSONException {
        if (query.has("x") && feature.has("rings")) {
            return inRings(feature.getJSONArray("rings"), query.getDouble("x"), query.getDouble("y"));
        }
        if (!feature.has("x")) {
            return null;
        }
        double x = feature.getDouble("x");
        double y = feature.getDouble("y");
        if (query.has("rings")) {
            return inRings(query.getJSONArray("rings"), x, y);
        }
        if (query.has("xmin")) {
            return x >= query.getDouble("xmin") && x <= query.getDouble("xmax")
                    && y >= query.getDouble("ymin") && y <= query.getDouble("ymax");
        }
        return null;
    }

    /** Ray casting over all rings (even-odd), so holes count as outside. */
    private static boolean inRings(JSONArray rings, double x, double y) throws JSONException {
        boolean inside = false;
        for (int r = 0; r < rings.length(); r++) {
            JSONArray ring = rings.getJSONArray(r);
            for (int i = 0, j = ring.length() - 1; i < ring.length(); j = i++) {
                double xi = ring.getJSONArray(i).getDouble(0);
                double yi = ring.getJSONArray(i).getDouble(1);
                double xj = ring.getJSONArray(j).getDouble(0);
                double yj = ring.getJSONArray(j).getDouble(1);
                if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

    /**
     * Stores the adds with new OBJECTIDs (one above the highest held, so 1 in an empty layer). An add
     * that names a field the layer lacks is refused and not stored.
     */
    private static JSONObject applyEdits(JSONObject layer, Map<String, String> p) throws JSONException {
        String addsText = p.getOrDefault("adds", "").trim();
        JSONArray adds = new JSONArray(addsText.isEmpty() ? "[]" : addsText);
        JSONArray results = new JSONArray();
        synchronized (layer) {
            JSONArray features = layer.getJSONArray("features");
            int next = 1;
            for (int i = 0; i < features.length(); i++) {
                next = Math.max(next, features.getJSONObject(i).getJSONObject("attributes").getInt("OBJECTID") + 1);
            }
            for (int i = 0; i < adds.length(); i++) {
                JSONObject add = adds.getJSONObject(i);
                JSONObject attrs = add.optJSONObject("attributes");
                attrs = attrs == null ? new JSONObject() : attrs;
                String missing = null;
                for (Iterator<String> names = attrs.keys(); names.hasNext(); ) {
                    String name = names.next();
                    missing = hasField(layer.getJSONArray("fields"), name) ? missing : name;
                }
                if (missing != null) {
                    results.put(new JSONObject().put("objectId", JSONObject.NULL).put("success", false).put("error",
                            new JSONObject().put("code", 1000).put("description", "Invalid column name '" + missing + "'.")));
                    continue;
                }
                attrs.put("OBJECTID", next);
                features.put(new JSONObject().put("attributes", attrs).put("geometry", add.opt("geometry")));
                results.put(new JSONObject().put("objectId", next).put("success", true));
                next++;
            }
        }
        return new JSONObject().put("addResults", results)
                .put("updateResults", new JSONArray()).put("deleteResults", new JSONArray());
    }
}
