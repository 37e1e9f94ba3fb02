/*
 * Stand-in endpoints of the personal screens: daily check-in and its calendar, system messages,
 * voucher lists, auto-purchase subscriptions, reading-preference categories, events, invited
 * friends (those who bound the user's invite code, WelfareApi) and their revenue, and the chapters
 * bought of a book. Check-in days, voucher records and subscriptions are kept here per user.
 */
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class PersonalApi implements StubServer.Api {
    /** Vouchers for a check-in; the month's reward days rd1 and rd2 give 10 and 20 times that. */
    static final int CHECKIN_VOUCHERS = 10;
    static final int MESSAGE_PAGE = 10, FRIEND_PAGE = 15;

    private static final class Voucher {
        int amount;
        String source;
        LocalDate expire;
        boolean used;

        Voucher(int amount, String source, LocalDate expire, boolean used) {
            this.amount = amount;
            this.source = source;
            this.expire = expire;
            this.used = used;
        }
    }

    /** Check-in days of each user id. */
    private final Map<String, TreeSet<LocalDate>> checkins = new HashMap<>();
    private final Map<String, List<Voucher>> vouchers = new HashMap<>();
    /** Book ids whose new chapters each user buys automatically. */
    private final Map<String, Set<String>> subscriptions = new HashMap<>();
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private final List<Map<String, Object>> events = new ArrayList<>();

    public PersonalApi() {
        String[][] seed = {{"1", "充值优惠：首充送书券", "0"}, {"2", "新书上架：青石巷的灯", "1001"},
                {"3", "本周专题书单", "1"}, {"4", "夏日阅读专题", "2"}};
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < 12; i++) {
            String[] s = seed[i % seed.length];
            messages.add(StubServer.obj("title", s[1] + (i < seed.length ? "" : "（" + (i + 1) + "）"),
                    "ctime", String.valueOf(now - i * 3600L), "type", s[0], "tid", s[2]));
        }
        events.add(StubServer.obj("title", "每日签到送书券", "description", "连续签到，奖励翻倍", "time", "长期有效",
                "url", "http://m.reader.example/hd/checkin"));
        events.add(StubServer.obj("title", "邀请好友得书券", "description", "每邀请一位好友得100书券", "time", "长期有效",
                "url", "http://m.reader.example/hd/invite"));
    }

    @Override
    public void register(StubServer server) {
        server.on("p/member_checkin.php", req -> {
            req.requireSigned();
            Store.User u = req.user();
            TreeSet<LocalDate> days = checkins.computeIfAbsent(u.id, k -> new TreeSet<>());
            LocalDate today = LocalDate.now();
            if ("checkin".equals(req.param("act"))) {
                if (!days.add(today)) {
                    return StubServer.fail(2101, "今天已经签到过了");
                }
                u.done.add("checkin:" + today);
                int dam = CHECKIN_VOUCHERS * (today.equals(rd(1)) ? 10 : today.equals(rd(2)) ? 20 : 1);
                u.vouchers += dam;
                vouchersOf(u).add(new Voucher(dam, "每日签到", today.plusDays(30), false));
                Map<String, Object> result = counts(days);
                result.put("isin", "1");
                result.put("dam", String.valueOf(dam));
                result.put("msg", "签到成功");
                return StubServer.ok(result);
            }
            Map<String, Object> result = counts(days);
            result.put("isin", days.contains(today) ? "1" : "0");
            return StubServer.ok(result);
        });
        server.on("p/member_checkin_record.php", req -> {
            req.requireSigned();
            Store.User u = req.user();
            TreeSet<LocalDate> days = checkins.computeIfAbsent(u.id, k -> new TreeSet<>());
            List<String> month = new ArrayList<>();
            for (LocalDate d : days) {
                if (d.withDayOfMonth(1).equals(LocalDate.now().withDayOfMonth(1))) {
                    month.add(d.toString());
                }
            }
            Map<String, Object> result = counts(days);
            result.put("checkin_date", month);
            result.put("rd1", rd(1).toString());
            result.put("rd2", rd(2).toString());
            return StubServer.ok(result);
        });
        server.on("system_message.php", req -> {
            req.requireSigned();
            req.userOrNull();
            int page = Math.max(1, req.intParam("p", 1));
            int from = Math.min(messages.size(), (page - 1) * MESSAGE_PAGE);
            return StubServer.ok(StubServer.obj("message_list",
                    messages.subList(from, Math.min(messages.size(), from + MESSAGE_PAGE))));
        });
        server.on("p/member_vouchers_list.php", req -> {
            req.requireSigned();
            Store.User u = req.user();
            String type = req.param("type", "1");
            LocalDate today = LocalDate.now();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Voucher v : vouchersOf(u)) {
                String state = v.used ? "2" : v.expire.isBefore(today) ? "3" : "1";
                if (state.equals(type)) {
                    list.add(StubServer.obj("amount", v.amount, "source", v.source, "expire", v.expire.toString()));
                }
            }
            return StubServer.ok(StubServer.obj("list", list));
        });
        server.on("p/member_subscribe_list.php", req -> {
            req.requireSigned();
            Store.User u = req.user();
            Set<String> subscribed = subscriptions.computeIfAbsent(u.id, k -> new LinkedHashSet<>(seedSubscriptions(server.store)));
            if ("unsubscribe".equals(req.param("act"))) {
                if (!subscribed.remove(req.param("bid", ""))) {
                    return StubServer.fail(2102, "没有订阅这本书");
                }
                return StubServer.ok(null);
            }
            if (subscribed.isEmpty()) {
                return StubServer.fail(9999, "暂无内容");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (String bid : subscribed) {
                Store.Book b = server.store.book(bid);
                list.add(StubServer.obj("bid", bid, "title", b.title, "author", b.contact));
            }
            return StubServer.ok(StubServer.obj("list", list));
        });
        server.on("class_list.php", req -> {
            req.requireSigned();
            String[][] groups = {{"2", "女生"}, {"1", "男生"}, {"3", "出版"}};
            List<Map<String, Object>> result = new ArrayList<>();
            for (String[] g : groups) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Store.Category c : server.store.categories) {
                    if (g[0].equals(c.sex)) {
                        list.add(StubServer.obj("id", c.id, "name", c.name, "list", new ArrayList<>()));
                    }
                }
                if (list.isEmpty()) {
                    list.add(StubServer.obj("id", "9" + g[0], "name", "文学", "list", new ArrayList<>()));
                    list.add(StubServer.obj("id", "8" + g[0], "name", "历史", "list", new ArrayList<>()));
                }
                result.add(StubServer.obj("id", Integer.parseInt(g[0]), "type", g[0], "name", g[1], "list", list));
            }
            return StubServer.ok(result);
        });
        server.on("activity.php", req -> {
            req.requireSigned();
            return StubServer.ok(StubServer.obj("activity_list", events));
        });
        server.on("p/invite_friends.php", req -> {
            req.requireSigned();
            List<Map<String, Object>> all = friendsOf(server.store, req.user());
            int page = Math.max(1, req.intParam("p", 1));
            int from = Math.min(all.size(), (page - 1) * FRIEND_PAGE);
            return StubServer.ok(StubServer.obj("friends_list", all.subList(from, Math.min(all.size(), from + FRIEND_PAGE))));
        });
        server.on("p/member_invite_revenue.php", req -> {
            req.requireSigned();
            boolean recharge = "2".equals(req.param("type"));
            List<Map<String, Object>> list = new ArrayList<>();
            List<Map<String, Object>> all = friendsOf(server.store, req.user());
            for (int i = 0; i < all.size(); i++) {
                Map<String, Object> f = all.get(i);
                // recharge revenue is a tenth of a friend's top-ups: every third friend topped up 60
                if (!recharge || i % 3 == 0) {
                    list.add(StubServer.obj("nickname", f.get("nickname"), "amount", recharge ? 6 : f.get("reward"), "time", f.get("time")));
                }
            }
            return StubServer.ok(StubServer.obj("list", list));
        });
        server.on("p/member_buy_bookinfo.php", req -> {
            req.requireSigned();
            Store.User u = req.user();
            Store.Book b = server.store.book(req.param("bid"));
            if (b == null) {
                return StubServer.fail(2103, "没有这本书");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Chapter c : b.chapters) {
                if ("1".equals(c.vip) && u.owns(b, c)) {
                    list.add(StubServer.obj("title", c.title, "price", String.valueOf(c.bi), "time", LocalDate.now().toString()));
                }
            }
            return StubServer.ok(list);
        });
    }

    /** The n-th reward day of this month: the 10th or the 20th. */
    private static LocalDate rd(int n) {
        return LocalDate.now().withDayOfMonth(n * 10);
    }

    private static Map<String, Object> counts(TreeSet<LocalDate> days) {
        int month = 0;
        for (LocalDate d : days) {
            if (d.withDayOfMonth(1).equals(LocalDate.now().withDayOfMonth(1))) {
                month++;
            }
        }
        return StubServer.obj("checkin", String.valueOf(days.size()), "checkinc", String.valueOf(month));
    }

    /** A new user's records: the welcome vouchers, one used and one expired gift. */
    private List<Voucher> vouchersOf(Store.User u) {
        return vouchers.computeIfAbsent(u.id, k -> {
            List<Voucher> list = new ArrayList<>();
            LocalDate today = LocalDate.now();
            list.add(new Voucher(100, "新手礼包", today.plusDays(30), false));
            list.add(new Voucher(50, "活动赠送", today.plusDays(10), true));
            list.add(new Voucher(20, "节日礼券", today.minusDays(3), false));
            return list;
        });
    }

    /** The first two books are subscribed until unsubscribed. */
    private static List<String> seedSubscriptions(Store store) {
        List<String> ids = new ArrayList<>(store.books.keySet());
        return ids.subList(0, Math.min(2, ids.size()));
    }

    /** The friends who bound the user's invite code, newest first. */
    private static List<Map<String, Object>> friendsOf(Store store, Store.User u) {
        WelfareApi.Wallet w = WelfareApi.of(store).wallet(u.id);
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : w.invitees) {
            Store.User f = store.users.get(id);
            list.add(0, StubServer.obj("nickname", f == null ? id : f.contact,
                    "time", WelfareApi.format("yyyy-MM-dd", w.inviteTimes.get(id)), "reward", 100));
        }
        return list;
    }
}
