/*
 * Part of the server stand-in (see StubServer): the endpoints of the app's common calls
 * (publics.PublicApiUtils): account and third-party login, user info and balance, version check,
 * click statistics, shelf add, server time, share link, and the small welfare claims (newcomer
 * packet, hourly ingots, reading-time vouchers, task rewards, share vouchers), comment likes.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class CoreApi implements StubServer.Api {
    /** Minutes of reading needed for each of the 7 reading-time stages, and their voucher rewards. */
    public static final int[] READ_MINUTES = {5, 10, 30, 60, 90, 120, 180};
    public static final int[] READ_VOUCHERS = {5, 10, 20, 30, 40, 50, 60};
    public static final int CLOCK_INGOTS = 10, TASK_INGOTS = 50, SHARE_VOUCHERS = 10;
    public static final float NEWCOMER_CASH = 2f;
    public static final String SHARE_LINK = "http://share.reader.example/book/";

    private static final Map<StubServer, CoreApi> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    /** Newest version code offered; 0 means the app's own version is the newest. */
    public int latestVersionCode;
    /** Seconds the stand-in's clock runs ahead of the machine's. */
    public long clockOffsetSeconds;
    /** Click statistics received (their params). */
    public final List<Map<String, String>> statistics = new ArrayList<>();
    /** Third-party accounts: "platform:usid" to user id. */
    public final Map<String, String> thirdParty = new HashMap<>();
    /** Comment likes: comment id to the users who liked it. */
    public final Map<String, Set<String>> lauds = new HashMap<>();

    private StubServer server;

    /** The CoreApi of a running stand-in, for tests and other areas' endpoints. */
    public static CoreApi of(StubServer server) {
        return INSTANCES.get(server);
    }

    public long nowSeconds() {
        return System.currentTimeMillis() / 1000 + clockOffsetSeconds;
    }

    /** The user as UserInfoEntity.result reads it. */
    public static Map<String, Object> userJson(Store.User u) {
        return StubServer.obj("id", u.id, "token", u.token, "username", u.username, "contact", u.contact,
                "pic", u.pic, "sex", u.sex, "phone", u.phone, "bi", u.bi, "vouchers", u.vouchers, "wx", u.wx,
                "ingots", u.ingots, "cash", u.cash);
    }

    @Override
    public void register(StubServer server) {
        this.server = server;
        INSTANCES.put(server, this);
        server.on("p/member_login.php", req -> {
            req.requireSigned();
            Store.User u = server.store.userByName(req.param("username"));
            if (u == null || u.password == null || !u.password.equals(req.param("password"))) {
                return StubServer.fail(1002, "用户名或密码错误");
            }
            if (u.token == null || u.token.isEmpty()) {
                server.store.signIn(u);
            }
            return StubServer.ok(userJson(u));
        });
        server.on("p/member_login_qq.php", req -> thirdLogin(req, "qq"));
        server.on("p/member_login_wb.php", req -> thirdLogin(req, "wb"));
        server.on("p/member_login_wx.php", req -> thirdLogin(req, "wx"));
        server.on("p/member_info.php", req -> {
            req.requireSigned();
            return StubServer.ok(userJson(req.user()));
        });
        server.on("version.php", req -> {
            req.requireSigned();
            int own = req.intParam("bvc", 0);
            // With latestVersionCode left at 0, the answer repeats the app's own bvc, so by
            // default no update is offered.
            int code = Math.max(latestVersionCode, own);
            return StubServer.ok(StubServer.obj("vcode_last", String.valueOf(code), "url", "http://download.reader.example/update/plamreading.apk?vcode=" + code));
        });
        // the update file the version answer names, for the version offered
        server.on("update/plamreading.apk", req -> req.intParam("vcode", 0) == latestVersionCode
                ? ("PlamReading update " + latestVersionCode).getBytes(StandardCharsets.UTF_8) : StubServer.fail(404, "没有这个文件"));
        server.on("statistics.php", req -> {
            req.requireSigned();
            statistics.add(new LinkedHashMap<>(req.params));
            return StubServer.ok(null);
        });
        server.on("time.php", req -> StubServer.ok(nowSeconds()));
        server.on("share_link.php", req -> {
            req.requireSigned();
            // Every share gets the same fixed link, whatever the book or user.
            return StubServer.ok(StubServer.obj("share_link", SHARE_LINK));
        });
        server.on("p/member_notify_read.php", req -> {
            req.requireSigned();
            req.user().done.add("notify:" + req.param("type") + ":" + req.param("rid"));
            return StubServer.ok(null);
        });
        server.on("p/member_bookcase_add.php", req -> {
            req.requireSigned();
            Store.User u = req.user();
            if (server.store.book(req.param("bid")) == null) {
                return StubServer.fail(1004, "书籍不存在");
            }
            u.shelf.add(req.param("bid"));
            return StubServer.ok(null);
        });
        server.on("api/ingots/newcomerCheck", req -> {
            req.requireSigned();
            return StubServer.ok(StubServer.obj("form", req.user().done.contains("newcomer") ? 2 : 0));
        });
        server.on("api/ingots/newcomerReceive", req -> {
            req.requireSigned();
            Store.User u = req.user();
            if (!u.done.add("newcomer")) {
                return StubServer.fail(2001, "不能重复领取");
            }
            u.cash += NEWCOMER_CASH;
            return StubServer.ok(StubServer.obj("money", NEWCOMER_CASH));
        });
        server.on("api/ingots/clock", req -> {
            req.requireSigned();
            Store.User u = req.user();
            if (!u.done.add("clock:" + nowSeconds() / 3600)) {
                return StubServer.fail(2002, "本时段已领取，下个整点再来");
            }
            u.ingots += CLOCK_INGOTS;
            return StubServer.ok(StubServer.obj("ingots", CLOCK_INGOTS));
        });
        server.on("api/ingots/readTime", req -> {
            req.requireSigned();
            Store.User u = req.user();
            int stage = req.intParam("stage", 0);
            if (stage < 1 || stage > READ_MINUTES.length) {
                return StubServer.fail(2003, "没有这个阶段");
            }
            if (u.readMinutes < READ_MINUTES[stage - 1]) {
                return StubServer.fail(2004, "阅读时长不足");
            }
            if (!u.done.add("read:" + stage)) {
                return StubServer.fail(2005, "已经领取过了");
            }
            u.vouchers += READ_VOUCHERS[stage - 1];
            return StubServer.ok(StubServer.obj("vouchers", READ_VOUCHERS[stage - 1]));
        });
        server.on("api/ingots/receive", req -> {
            req.requireSigned();
            Store.User u = req.user();
            if (!u.done.add("task:" + req.param("id"))) {
                return StubServer.fail(2005, "已经领取过了");
            }
            u.ingots += TASK_INGOTS;
            return StubServer.ok(StubServer.obj("ingots", TASK_INGOTS));
        });
        server.on("p/member_share_vouchers.php", req -> {
            req.requireSigned();
            Store.User u = req.user();
            if (!u.done.add("share:" + nowSeconds() / 86400 + ":" + req.param("t", "book"))) {
                return StubServer.fail(2006, "今日已领取分享奖励");
            }
            u.vouchers += SHARE_VOUCHERS;
            return StubServer.ok(StubServer.obj("bam", SHARE_VOUCHERS));
        });
        server.on("p/member_comment_laud.php", req -> {
            req.requireSigned();
            Store.User u = req.user();
            Set<String> users = lauds.computeIfAbsent(req.param("cmid", ""), k -> new LinkedHashSet<>());
            if (!users.add(u.id)) {
                return StubServer.fail(2007, "已经点过赞了");
            }
            return StubServer.ok(null);
        });
    }

    /** Finds the user of a platform account, or opens a new account for it, and signs in. */
    private Object thirdLogin(StubServer.Request req, String platform) {
        req.requireSigned();
        String usid = req.param("usid");
        if (usid == null || usid.isEmpty()) {
            return StubServer.fail(1003, "缺少第三方账号");
        }
        Store.User u = server.store.users.get(thirdParty.get(platform + ":" + usid));
        if (u == null) {
            String name = req.param("username", "书友");
            u = server.store.newUser(platform + "_" + usid, name);
            u.pic = req.param("iconurl", u.pic);
            u.sex = req.param("sex", "1");
            u.wx = "wx".equals(platform) ? 1 : 0;
            thirdParty.put(platform + ":" + usid, u.id);
        } else if (u.token == null || u.token.isEmpty()) {
            server.store.signIn(u);
        }
        return StubServer.ok(userJson(u));
    }
}
