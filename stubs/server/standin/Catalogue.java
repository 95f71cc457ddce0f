// Stand-in API and update server for this app, written from the app's requests: the catalogue read from the data files.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Catalogue {
    static class Named { long id; String name; String en; List<Named> children; }
    static class QuotaGroup { String name; List<Long> types; List<Named> items; }
    static class City { String city; List<String> countys; }
    static class Area { String province; List<City> citys; }
    static class Report { long id, industry; int type; String name, time, content, pic; }
    static class Research { long researchId; String productName, pics; }
    static class Task { long industry, taskId; String title, taskName; List<Research> items; }
    static class Store { long id; String storeName, storeType, province, city, county, address, lat, lng; }

    List<Named> industries, brands, storeTypes;
    List<QuotaGroup> quotas;
    List<Area> areas;
    List<Report> reports;
    List<Task> tasks;
    List<Store> stores;
    /** Names of the demo pictures the catalogue hands out, served as /feibao/pic/NAME.png. */
    final transient Set<String> pics = new LinkedHashSet<>();

    static Catalogue load() {
        JsonObject all = new JsonObject();
        for (String file : new String[]{"catalogue", "reports", "tasks", "stores"}) {
            InputStream data = Catalogue.class.getResourceAsStream("/standin/" + file + ".json");
            if (data == null) throw new IllegalStateException("standin/" + file + ".json is not on the class path");
            try (Reader in = new InputStreamReader(data, StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                    all.add(e.getKey(), e.getValue());
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file + ".json", e);
            }
        }
        Catalogue c = new Gson().fromJson(all, Catalogue.class);
        for (Named b : c.brands) c.pics.add(logo(b));
        for (Report r : c.reports) c.pics.add(r.pic);
        for (Task t : c.tasks) for (Research r : t.items) for (String p : r.pics.split("\\|")) c.pics.add(p);
        c.pics.add("custom");
        return c;
    }

    static String logo(Named brand) {
        return "logo" + brand.id;
    }

    Named industry(long id) {
        for (Named i : industries) if (i.id == id) return i;
        return null;
    }

    Named storeType(long id) {
        for (Named t : storeTypes) if (t.id == id) return t;
        return null;
    }

    Report report(long id) {
        for (Report r : reports) if (r.id == id) return r;
        return null;
    }

    Task task(long id) {
        for (Task t : tasks) if (t.taskId == id) return t;
        return null;
    }

    /** The research item with that id and the task it belongs to, or null. */
    Object[] research(long id) {
        for (Task t : tasks) for (Research r : t.items) if (r.researchId == id) return new Object[]{t, r};
        return null;
    }

    Store store(long id) {
        for (Store s : stores) if (s.id == id) return s;
        return null;
    }

    /** Tasks of one industry (all of them for 0), in data order. */
    List<Task> tasks(long industry) {
        List<Task> out = new ArrayList<>();
        for (Task t : tasks) if (industry == 0 || t.industry == industry) out.add(t);
        return out;
    }
}
