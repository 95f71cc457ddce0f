// Stand-in API and update server for this app, written from the app's requests: members, keys, codes, orders and uploads in memory.
package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class State {
    static final String[] PROFILE = {"member_name", "member_email", "member_wechat", "company", "department", "member_job"};

    static class Member {
        final String phone, pwd, invite;
        final Map<String, String> profile = new LinkedHashMap<>();
        final Map<String, String> follows = new LinkedHashMap<>();
        final List<Long> industryC = new ArrayList<>();
        List<String> cards = new ArrayList<>();
        String head = "";
        long industryP;
        int follow;

        Member(String phone, String pwd, String invite) {
            this.phone = phone;
            this.pwd = pwd;
            this.invite = invite;
            for (String f : PROFILE) profile.put(f, "");
        }
    }

    static class Order {
        long id;
        String code, status, wish, email = "", wechat = "";
        Member member;
        /** taskName, productName, demo picture names ("price|tag", or "custom"). */
        final List<String[]> researchs = new ArrayList<>();
        final List<String> provinces = new ArrayList<>();
        int stores;
    }

    final Map<String, Member> members = new HashMap<>();
    final Map<String, Member> keys = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<Map<String, String>> records = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    String issueCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        return code;
    }

    String newKey(Member m) {
        String key = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        keys.put(key, m);
        return key;
    }

    /** Keeps an uploaded picture and gives its path under /feibao/. */
    String upload(byte[] data) {
        String path = "up/" + (uploads.size() + 1) + ".jpg";
        uploads.put(path, data);
        return path;
    }

    Order order(Member m, String id) {
        for (Order o : orders) if (o.member == m && String.valueOf(o.id).equals(id)) return o;
        return null;
    }

    void record(String endpoint, Member m, Map<String, String> params) {
        Map<String, String> r = new LinkedHashMap<>(params);
        r.put("endpoint", endpoint);
        if (m != null) r.put("member", m.phone);
        records.add(r);
    }
}
