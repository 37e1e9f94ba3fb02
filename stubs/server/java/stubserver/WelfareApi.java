/*
 * Part of the server stand-in (see StubServer): the welfare and wallet endpoints, /api/ingots/*.
 * Each user's ledgers, red packets, exchange and withdraw records, invite code (the uid), inviter
 * and invited friends, free-book helpers and claims are kept here and changed for real; the
 * balances (ingots, cash in yuan, vouchers) live on Store.User, shared with CoreApi's rewards.
 * Sums are worked in fen (1/100 yuan) and answered as "12.50" strings.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

public final class WelfareApi implements StubServer.Api {
    /** Today's rate: cash (yuan) = ingots × rate / 1000. */
    public static final double EXCHANGE_RATE = 2.0;
    /** The voucher bonus, in percent: 1 yuan or 10 ingots give 100 or 1 voucher(s) plus this. */
    public static final int VOUCHER_BONUS = 20;
    /** Invited friends per red packet, and friends' help a free book needs. */
    public static final int INVITES_PER_PACKET = 5, HELPERS_PER_BOOK = 3;
    private static final String IMG = "https://img.welfare.example/welfare/poster.png?n=";
    /** A 1×1 PNG served for the welfare pages' images. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4esgHAASzAgQOT7HuAAAAAElFTkSuQmCC");
    private static final Map<Store, WelfareApi> BY_STORE = Collections.synchronizedMap(new WeakHashMap<Store, WelfareApi>());

    /** A ledger line of the wallet. */
    public static final class Entry {
        public final long at;
        public final String des;
        public final long amount;

        Entry(String des, long amount) {
            this.at = System.currentTimeMillis();
            this.des = des;
            this.amount = amount;
        }
    }

    /** An exchange or withdraw record. */
    public static final class Record {
        public final String type;
        public final long ctime = System.currentTimeMillis() / 1000;
        public final int ingots;
        public final String cash;

        Record(String type, int ingots, String cash) {
            this.type = type;
            this.ingots = ingots;
            this.cash = cash;
        }
    }

    public static final class Wallet {
        /** The user whose balances change (null for a uid the store does not know). */
        public final Store.User user;
        /** Cash earned in all, in fen. */
        public long earned;
        /** 0 off, 1 ingots to vouchers, 2 ingots to cash. */
        public int autoExchange;
        /** The inviter's uid once an invite code is bound. */
        public String inviter;
        public final List<String> invitees = new ArrayList<>();
        public final Map<String, Long> inviteTimes = new LinkedHashMap<>();
        /** Red packets opened, in fen. */
        public final List<Entry> packets = new ArrayList<>();
        public final List<Entry> ingotLedger = new ArrayList<>(), cashLedger = new ArrayList<>();
        public final List<Record> exchanges = new ArrayList<>(), withdraws = new ArrayList<>();
        /** Friends who helped, by book id; books claimed. */
        public final Map<String, Set<String>> helpers = new LinkedHashMap<>();
        public final Set<String> freeBooks = new LinkedHashSet<>();
        /** The day (yyyy-MM-dd) the daily red packet was last taken. */
        public String dayRedpack = "";

        Wallet(Store.User user) {
            this.user = user;
        }

        public int ingots() {
            return user == null ? 0 : user.ingots;
        }

        /** The cash balance in fen. */
        public long cash() {
            return user == null ? 0 : Math.round(user.cash * 100);
        }

        public void addIngots(int n, String des) {
            if (user != null) {
                user.ingots += n;
            }
            ingotLedger.add(new Entry(des, n));
        }

        public void addCash(long fen, String des) {
            if (user != null) {
                user.cash = (cash() + fen) / 100.0;
            }
            if (fen > 0) {
                earned += fen;
            }
            cashLedger.add(new Entry(des, fen));
        }
    }

    /** Free-book claims still to answer with an empty body (a test sets it). */
    public int emptyClaims;
    private final Map<String, Wallet> wallets = new LinkedHashMap<>();
    private final Random random = new Random();
    private Store store;
    private CoreApi core;

    /** The welfare state of a stand-in's store (other areas and tests reach it here). */
    public static WelfareApi of(Store store) {
        return BY_STORE.get(store);
    }

    public Wallet wallet(String uid) {
        Wallet w = wallets.get(uid);
        if (w == null) {
            w = new Wallet(store.users.get(uid));
            wallets.put(uid, w);
        }
        return w;
    }

    /** A new empty wallet for the user (a test's fresh start). */
    public Wallet fresh(String uid) {
        Wallet w = new Wallet(store.users.get(uid));
        if (w.user != null) {
            w.user.ingots = 0;
            w.user.cash = 0;
        }
        wallets.put(uid, w);
        return w;
    }

    /** A friend helps the user toward a free book (a friend opening the shared page). */
    public void help(String uid, String bid, String helperUid) {
        Set<String> set = wallet(uid).helpers.get(bid);
        if (set == null) {
            set = new LinkedHashSet<>();
            wallet(uid).helpers.put(bid, set);
        }
        set.add(helperUid);
    }

    /** The inviter's side of binding: the friend joins the inviter's list. */
    public void invited(String inviterUid, String friendUid) {
        Wallet w = wallet(inviterUid);
        if (!w.invitees.contains(friendUid)) {
            w.invitees.add(friendUid);
            w.inviteTimes.put(friendUid, System.currentTimeMillis());
        }
    }

    @Override
    public void register(StubServer server) {
        store = server.store;
        core = CoreApi.of(server);
        BY_STORE.put(store, this);
        server.on("welfare/poster.png", req -> PNG);
        server.on("api/ingots", this::welfare);
        server.on("api/ingots/getShare", this::getShare);
        server.on("api/ingots/dayRedpack", req -> {
            req.requireSigned();
            return StubServer.ok(StubServer.obj("isre", today().equals(wallet(req.param("uid", "")).dayRedpack) ? 1 : 0));
        });
        server.on("api/ingots/dayRedpackReceive", req -> {
            req.requireSigned();
            Wallet w = wallet(req.user().id);
            if (today().equals(w.dayRedpack)) {
                return StubServer.fail(1, "今天的红包已经领过了");
            }
            w.dayRedpack = today();
            long fen = 10 + random.nextInt(191);
            w.addCash(fen, "每日红包");
            return StubServer.ok(StubServer.obj("isre", 1, "money", yuan(fen)));
        });
        server.on("api/ingots/myPurse", this::myPurse);
        server.on("api/ingots/moneyRaiders", req -> {
            req.requireSigned();
            String des = "2".equals(req.param("type"))
                    ? "每邀请" + INVITES_PER_PACKET + "位好友即可开启一次红包，最高88元。红包金额直接存入零钱，可提现。"
                    : "元宝可兑换成书券或零钱。书券=元宝数/10*" + (100 + VOUCHER_BONUS) + "%，不足一书券的按1书券计算。零钱=元宝数*汇率/1000。汇率受每日平台运营收益影响上下浮动。";
            Wallet w = wallet(req.param("uid", ""));
            return StubServer.ok(StubServer.obj("des", des, "rate", String.valueOf(VOUCHER_BONUS), "auto_exchange", w.autoExchange));
        });
        server.on("api/ingots/ingotsToVouchers", req -> exchange(req, true));
        server.on("api/ingots/ingotsToCash", req -> exchange(req, false));
        server.on("api/ingots/autoExchange", req -> {
            req.requireSigned();
            int type = req.intParam("type", -1);
            if (type < 0 || type > 2) {
                return StubServer.fail(1, "设置失败");
            }
            wallet(req.user().id).autoExchange = type;
            return StubServer.ok(null);
        });
        server.on("api/ingots/withdrawPage", req -> {
            req.requireSigned();
            return StubServer.ok(StubServer.obj(
                    "toVouchers", StubServer.obj("amt", new int[]{0, 1, 5, 10, 20, 50},
                            "note", "零钱可全部或按档位兑换成书券。书券立即到账。"),
                    "toWechat", StubServer.obj("amt", new int[]{1, 5, 10, 20, 50, 100},
                            "note", "提现到微信需先授权微信。提现申请后1-3个工作日到账。"),
                    "rate", String.valueOf(VOUCHER_BONUS)));
        });
        server.on("api/ingots/cashToVouchers", req -> withdraw(req, true));
        server.on("api/ingots/cashToWechat", req -> withdraw(req, false));
        server.on("api/ingots/ingotsExchangeRecord", req -> records(req, true));
        server.on("api/ingots/cashWithdrawRecord", req -> records(req, false));
        server.on("api/ingots/openRedpack", req -> {
            req.requireSigned();
            Wallet w = wallet(req.user().id);
            if (w.invitees.size() / INVITES_PER_PACKET <= w.packets.size()) {
                return StubServer.fail(1, "邀请人数不足");
            }
            long fen = 100 + random.nextInt(8701);
            Entry packet = new Entry("邀请红包", fen);
            w.packets.add(packet);
            w.addCash(fen, "邀请红包");
            return StubServer.ok(StubServer.obj("cash", yuan(fen)));
        });
        server.on("api/ingots/openRedpackRecord", req -> {
            req.requireSigned();
            List<Object> list = new ArrayList<>();
            for (Entry e : wallet(req.user().id).packets) {
                list.add(StubServer.obj("dam", e.amount / 100.0, "time", format("yyyy-MM-dd HH:mm", e.at)));
            }
            return StubServer.ok(StubServer.obj("list", list));
        });
        server.on("api/ingots/getShareBook", req -> {
            req.requireSigned();
            List<Object> list = new ArrayList<>();
            for (Store.Book b : store.books.values()) {
                list.add(StubServer.obj("id", Integer.parseInt(b.id), "pic", b.pic, "title", b.title, "daodu", b.daodu));
            }
            return StubServer.ok(StubServer.obj("list", list));
        });
        server.on("api/ingots/inviteFriends", req -> {
            req.requireSigned();
            List<Object> friends = new ArrayList<>();
            Wallet w = wallet(req.user().id);
            for (String uid : w.invitees) {
                Store.User f = store.users.get(uid);
                friends.add(StubServer.obj("pic", f == null ? "" : f.pic, "contact", f == null ? uid : f.contact,
                        "time", format("yyyy-MM-dd", w.inviteTimes.get(uid))));
            }
            return StubServer.ok(StubServer.obj("img", StubServer.obj("head", IMG + "head", "des1", IMG + "des1",
                    "des2", IMG + "des2", "des3", IMG + "des3"), "friends_list", friends));
        });
        server.on("api/ingots/invite", req -> {
            req.requireSigned();
            Store.User user = req.user();
            Wallet w = wallet(user.id);
            String code = req.param("invite", "");
            if (w.inviter != null) {
                return StubServer.fail(1, "已经绑定过邀请码");
            }
            if (code.equals(user.id)) {
                return StubServer.fail(1, "不能绑定自己的邀请码");
            }
            if (!store.users.containsKey(code)) {
                return StubServer.fail(1, "邀请码不存在");
            }
            w.inviter = code;
            invited(code, user.id);
            return StubServer.ok(null);
        });
        server.on("api/ingots/cashRank", req -> {
            final boolean week = "2".equals(req.param("type"));
            final Map<Store.User, Long> sums = new LinkedHashMap<>();
            long since = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
            for (Store.User u : store.users.values()) {
                Wallet w = wallets.get(u.id);
                long sum = 0;
                if (w != null && week) {
                    for (Entry e : w.cashLedger) {
                        sum += e.at >= since && e.amount > 0 ? e.amount : 0;
                    }
                } else if (w != null) {
                    sum = w.earned;
                }
                if (sum > 0) {
                    sums.put(u, sum);
                }
            }
            List<Store.User> users = new ArrayList<>(sums.keySet());
            users.sort((a, b) -> Long.compare(sums.get(b), sums.get(a)));
            List<Object> list = new ArrayList<>();
            for (Store.User u : users) {
                list.add(StubServer.obj("contact", u.contact, "cash_total", yuan(sums.get(u)), "pic", u.pic));
            }
            return StubServer.ok(list);
        });
        server.on("api/ingots/inviteFreeBook", req -> {
            req.requireSigned();
            Store.User user = req.user();
            List<Object> list = new ArrayList<>();
            for (Store.Book b : store.books.values()) {
                if (b.sex.equals(req.param("sex", b.sex))) {
                    list.add(freeBook(user, b));
                }
            }
            return StubServer.ok(StubServer.obj("book_list", list));
        });
        server.on("api/ingots/recordFreeBook", req -> {
            req.requireSigned();
            Store.User user = req.user();
            List<Object> list = new ArrayList<>();
            for (String bid : wallet(user.id).freeBooks) {
                list.add(freeBook(user, store.book(bid)));
            }
            return StubServer.ok(StubServer.obj("book_list", list));
        });
        server.on("api/ingots/receiveFreeBook", req -> {
            req.requireSigned();
            if (emptyClaims > 0) {
                emptyClaims--;
                return "";
            }
            Store.User user = req.user();
            Wallet w = wallet(user.id);
            Store.Book book = store.book(req.param("bid"));
            if (book == null) {
                return StubServer.fail(1, "没有这本书");
            }
            if (w.freeBooks.contains(book.id)) {
                return StubServer.fail(1, "这本书已经领取过了");
            }
            // type 3: claimed by sharing it (the clipboard invite); otherwise friends must help first
            if (!"3".equals(req.param("type")) && helpers(w, book.id).size() < HELPERS_PER_BOOK) {
                return StubServer.fail(1, "还需要" + (HELPERS_PER_BOOK - helpers(w, book.id).size()) + "位好友助力");
            }
            w.freeBooks.add(book.id);
            user.boughtBooks.add(book.id);
            return StubServer.ok(null);
        });
    }

    private Object welfare(StubServer.Request req) {
        req.requireSigned();
        String uid = req.param("uid", "");
        Wallet w = wallet(uid);
        Store.User u = w.user == null ? new Store.User() : w.user;
        String shared = "share:" + core.nowSeconds() / 86400 + ":";
        List<Object> tiro = new ArrayList<>();
        tiro.add(task(w, 2, "添加书籍到书架", "20", !u.shelf.isEmpty()));
        tiro.add(task(w, 3, "首次阅读", "20", u.readMinutes > 0));
        tiro.add(task(w, 6, "绑定微信", "50", u.wx != 0));
        tiro.add(task(w, 7, "填写邀请码", "50", w.inviter != null));
        List<Object> day = new ArrayList<>();
        day.add(task(w, 8, "每日签到", "10", u.done.contains("checkin:" + today())));
        day.add(task(w, 9, "邀请好友", "100", !w.invitees.isEmpty()));
        day.add(task(w, 10, "阅读30分钟", "30", u.readMinutes >= 30));
        day.add(task(w, 11, "分享书籍", "10", u.done.contains(shared + "0")));
        // recharge is never reported paid here
        day.add(task(w, 12, "充值", "0", false));
        day.add(task(w, 13, "分享得红包", "20", u.done.contains(shared + "1")));
        day.add(task(w, 22, "分享赠送书籍", "0", !w.freeBooks.isEmpty()));
        List<Object> roll = new ArrayList<>();
        for (Wallet other : wallets.values()) {
            for (Record r : other.withdraws) {
                roll.add(StubServer.obj("name", nameOf(other), "content", r.type + r.cash + "元"));
            }
        }
        if (roll.isEmpty()) {
            roll.add(StubServer.obj("name", "掌读", "content", "邀请好友一起读书，赚现金红包"));
        }
        int[] mins = CoreApi.READ_MINUTES;
        int read = w.user == null ? 0 : w.user.readMinutes;
        List<Object> rl = new ArrayList<>();
        for (int i = 0; i < mins.length; i++) {
            rl.add(StubServer.obj("tim", mins[i] + "分钟", "pic", IMG + "read" + i, "min", mins[i],
                    "sta", read < mins[i] ? 0 : done(w, "read:" + (i + 1)) ? 1 : 2));
        }
        Map<String, Object> userinfo = StubServer.obj("ingots", w.ingots(), "cash", yuan(w.cash()),
                "invite_img", IMG + "invite", "redpack_img", IMG + "redpack");
        return StubServer.ok(StubServer.obj("mission", StubServer.obj("userinfo", userinfo, "tiro", tiro, "day", day,
                "roll", roll, "read", StubServer.obj("rd", read, "rl", rl))));
    }

    private static boolean done(Wallet w, String claim) {
        return w.user != null && w.user.done.contains(claim);
    }

    /** A task: 1 when its reward was taken (CoreApi's api/ingots/receive), 2 when done, else 0. */
    private static Map<String, Object> task(Wallet w, int id, String title, String ingots, boolean did) {
        int s = done(w, "task:" + id) ? 1 : did ? 2 : 0;
        return StubServer.obj("id", id, "title", title, "ingots", ingots, "status", s, "statusX", s, "url", "");
    }

    private String nameOf(Wallet w) {
        for (Map.Entry<String, Wallet> e : wallets.entrySet()) {
            if (e.getValue() == w && store.users.containsKey(e.getKey())) {
                return store.users.get(e.getKey()).contact;
            }
        }
        return "书友";
    }

    private Object getShare(StubServer.Request req) {
        String uid = req.param("uid", "");
        if (!store.users.containsKey(uid)) {
            return StubServer.fail(1, "用户不存在");
        }
        boolean invite = "1".equals(req.param("type"));
        return StubServer.ok(StubServer.obj("url", "https://h5.welfare.example/h5/" + (invite ? "invite" : "show") + "/?uid=" + uid,
                "img", IMG + (invite ? "invite_bg" : "show_bg")));
    }

    private Object myPurse(StubServer.Request req) {
        req.requireSigned();
        Wallet w = wallet(req.user().id);
        return StubServer.ok(StubServer.obj("cash", yuan(w.cash()), "ingots", w.ingots(), "cash_total", yuan(w.earned),
                "canwd", yuan(w.cash()), "exchange_rate", String.valueOf(EXCHANGE_RATE),
                "ingots_detail", ledger(w.ingotLedger, false), "cash_detail", ledger(w.cashLedger, true)));
    }

    /** The last 7 days of a ledger, newest first, grouped by date. */
    private static List<Object> ledger(List<Entry> entries, boolean money) {
        Map<String, List<Object>> byDate = new LinkedHashMap<>();
        long since = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
        for (int i = entries.size() - 1; i >= 0; i--) {
            Entry e = entries.get(i);
            if (e.at < since) {
                break;
            }
            String date = format("yyyy-MM-dd", e.at);
            if (!byDate.containsKey(date)) {
                byDate.put(date, new ArrayList<>());
            }
            String num = (e.amount >= 0 ? "+" : "-") + (money ? yuan(Math.abs(e.amount)) : String.valueOf(Math.abs(e.amount)));
            byDate.get(date).add(StubServer.obj("time", format("HH:mm", e.at), "des", e.des, "num", num));
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> d : byDate.entrySet()) {
            out.add(StubServer.obj("date", d.getKey(), "list", d.getValue()));
        }
        return out;
    }

    /** Ingots to vouchers: ceil(ingots × (100 + bonus) / 1000); to cash: ingots × rate / 1000 yuan. */
    private Object exchange(StubServer.Request req, boolean toVouchers) {
        req.requireSigned();
        Store.User user = req.user();
        Wallet w = wallet(user.id);
        int n = req.intParam("ingots", 0);
        if (n <= 0 || n > w.ingots()) {
            return StubServer.fail(1, "元宝余额不足");
        }
        w.addIngots(-n, toVouchers ? "兑换书券" : "兑换零钱");
        if (toVouchers) {
            user.vouchers += (n * (100 + VOUCHER_BONUS) + 999) / 1000;
        } else {
            w.addCash(Math.round(n * EXCHANGE_RATE * 100 / 1000), "元宝兑换");
        }
        w.exchanges.add(new Record(toVouchers ? "兑换书券" : "兑换零钱", n, ""));
        return StubServer.ok(null);
    }

    /** Cash to vouchers: ceil(100 × yuan × (100 + bonus) / 100); to WeChat: needs the openid. */
    private Object withdraw(StubServer.Request req, boolean toVouchers) {
        req.requireSigned();
        Store.User user = req.user();
        Wallet w = wallet(user.id);
        long fen;
        try {
            fen = Math.round(Double.parseDouble(req.param("cash", "0")) * 100);
        } catch (NumberFormatException e) {
            return StubServer.fail(1, "金额有误");
        }
        if (!toVouchers && req.param("openid", "").isEmpty()) {
            return StubServer.fail(1, "请先授权微信");
        }
        if (fen <= 0 || fen > w.cash()) {
            return StubServer.fail(1, "零钱余额不足");
        }
        w.addCash(-fen, toVouchers ? "提现到书券" : "提现到微信");
        if (toVouchers) {
            user.vouchers += (int) ((fen * (100 + VOUCHER_BONUS) + 99) / 100);
        }
        w.withdraws.add(new Record(toVouchers ? "提现到书券" : "提现到微信", 0, yuan(fen)));
        return StubServer.ok(null);
    }

    private Object records(StubServer.Request req, boolean exchanges) {
        req.requireSigned();
        Wallet w = wallet(req.user().id);
        List<Object> list = new ArrayList<>();
        List<Record> records = exchanges ? w.exchanges : w.withdraws;
        for (int i = records.size() - 1; i >= 0; i--) {
            Record r = records.get(i);
            list.add(StubServer.obj("type", r.type, "ctime", r.ctime, "ingots", r.ingots, "cash", r.cash));
        }
        return StubServer.ok(StubServer.obj("list", list));
    }

    private Set<String> helpers(Wallet w, String bid) {
        Set<String> set = w.helpers.get(bid);
        return set == null ? Collections.<String>emptySet() : set;
    }

    private Map<String, Object> freeBook(Store.User user, Store.Book b) {
        Wallet w = wallet(user.id);
        int received = 0;
        for (Wallet other : wallets.values()) {
            received += other.freeBooks.contains(b.id) ? 1 : 0;
        }
        List<Object> invite = new ArrayList<>();
        for (String uid : helpers(w, b.id)) {
            Store.User f = store.users.get(uid);
            if (invite.size() < HELPERS_PER_BOOK) {
                invite.add(StubServer.obj("pic", f == null ? "" : f.pic));
            }
        }
        String status = w.freeBooks.contains(b.id) ? "1" : helpers(w, b.id).size() >= HELPERS_PER_BOOK ? "2" : "0";
        return StubServer.obj("id", Integer.parseInt(b.id), "title", b.title, "daodu", b.daodu, "pic", b.pic,
                "received", received, "status", status, "invite_list", invite);
    }

    static String yuan(long fen) {
        return String.format(Locale.US, "%d.%02d", fen / 100, Math.abs(fen % 100));
    }

    private static String today() {
        return format("yyyy-MM-dd", System.currentTimeMillis());
    }

    static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
