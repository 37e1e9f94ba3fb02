/*
 * Part of the server stand-in (see StubServer): the reader's endpoints. Book details, table of
 * contents and chapter text (Base64 of UTF-8, only a 50-character preview of a locked chapter);
 * buying a chapter (pay=1), all unbought chapters, or a whole book, with the user's vouchers and
 * coins spent for real; the new-user coupon; rewards; topic book lists; recommendations.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ReadingApi implements StubServer.Api {
    /** A locked chapter is sent as this many characters. */
    static final int PREVIEW = 50;
    /** The offer for all unbought chapters: this many tenths of the price. */
    static final int BATCH_TENTHS = 8;
    /** Rewards: book id to (user id to coins), in order of first reward. */
    final Map<String, Map<String, Integer>> rewards = new LinkedHashMap<>();
    /** Users who took the new-user coupon. */
    final Set<String> couponTaken = new LinkedHashSet<>();
    /** Readers' recommendations by book id, newest first: {contact, content}. */
    final Map<String, List<Map<String, Object>>> recommends = new LinkedHashMap<>();
    /** Topic book lists by id: title, intro, tags, book ids. */
    final Map<String, String[]> topics = new LinkedHashMap<>();

    public ReadingApi() {
        topics.put("1", new String[]{"温暖治愈书单", "读完心里亮一盏灯的故事。", "治愈,都市", "1001,1002,1003"});
    }

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        server.on("book.php", req -> {
            req.requireSigned();
            Store.Book book = store.book(req.param("bid"));
            if (book == null) {
                return StubServer.fail(404, "书籍不存在");
            }
            return StubServer.ok(StubServer.obj("book_info", bookInfo(book)));
        });
        server.on("chapter_list.php", req -> {
            Store.Book book = store.book(req.param("bid"));
            if (book == null) {
                return StubServer.fail(404, "书籍不存在");
            }
            List<Object> chapters = new ArrayList<>();
            for (Store.Chapter c : book.chapters) {
                chapters.add(StubServer.obj("id", c.id, "title", c.title, "vip", c.vip));
            }
            List<Object> groups = new ArrayList<>();
            groups.add(StubServer.obj("chapter_list", chapters));
            return StubServer.ok(groups);
        });
        server.on("chapter.php", req -> {
            req.requireSigned();
            Store.Book book = store.book(req.param("bid"));
            Store.Chapter chapter = book == null ? null : book.chapter(req.param("cpid"));
            if (chapter == null) {
                return StubServer.fail(404, "章节不存在");
            }
            Store.User user = req.userOrNull();
            if (user != null && "1".equals(req.param("pay")) && book.single_purchase != 1 && !user.owns(book, chapter)) {
                spend(user, chapter.bi, book.id + ":" + chapter.id);
            }
            boolean open = !"1".equals(chapter.vip) || (user != null && user.owns(book, chapter));
            String text = open || chapter.text.length() <= PREVIEW ? chapter.text : chapter.text.substring(0, PREVIEW);
            Map<String, Object> result = StubServer.obj("txt", Store.encode(text), "dy", open ? 1 : 0, "vip", chapter.vip,
                    "bi", chapter.bi, "price_yj", String.valueOf(chapter.bi), "activity_title", "", "activity_ident", 0,
                    "activity_subscript", "", "activity_background", "", "price_zk", "");
            if (!open) {
                result.put("activity_title", "解锁全部章节" + BATCH_TENTHS + "折");
                result.put("activity_ident", 1);
                result.put("price_zk", yuan(batchPrice(book, user)));
            }
            return StubServer.ok(result);
        });
        server.on("p/member_purchase_book.php", req -> {
            req.requireSigned();
            Store.User user = req.user();
            Store.Book book = store.book(req.param("bid"));
            if (book == null) {
                return StubServer.fail(404, "书籍不存在");
            }
            if (user.boughtBooks.contains(book.id)) {
                return StubServer.ok(null);
            }
            int price = Math.round(Float.parseFloat("0.00".equals(book.price_yhj) ? book.price_yj : book.price_yhj) * 100);
            if (user.bi < price) {
                return StubServer.fail(1002, "书币不足");
            }
            user.bi -= price;
            user.boughtBooks.add(book.id);
            return StubServer.ok(null);
        });
        server.on("p/member_chapter_batch.php", req -> {
            req.requireSigned();
            Store.User user = req.user();
            Store.Book book = store.book(req.param("bid"));
            if (book == null) {
                return StubServer.fail(404, "书籍不存在");
            }
            List<Store.Chapter> unbought = unbought(book, user);
            int original = 0;
            for (Store.Chapter c : unbought) {
                original += c.bi;
            }
            int discount = original * BATCH_TENTHS / 10;
            if (!"pay".equals(req.param("act"))) {
                return StubServer.ok(StubServer.obj("info", StubServer.obj("chapter_num", unbought.size(),
                        "discount_price", discount, "original_price", original)));
            }
            if (unbought.isEmpty()) {
                return StubServer.fail(1003, "没有未购章节");
            }
            if (discount > user.bi + user.vouchers) {
                return StubServer.fail(1002, "余额不足");
            }
            spend(user, discount, null);
            for (Store.Chapter c : unbought) {
                user.boughtChapters.add(book.id + ":" + c.id);
            }
            return StubServer.ok(StubServer.obj("buy_info", "ok"));
        });
        server.on("api/vouchers/newcomerCoupons", req -> {
            req.requireSigned();
            Store.User user = req.user();
            if ("receive".equals(req.param("act"))) {
                if (!couponTaken.add(user.id)) {
                    return StubServer.fail(1004, "已领取");
                }
            }
            return StubServer.ok(StubServer.obj("isre", couponTaken.contains(user.id) ? 1 : 0));
        });
        server.on("book_reward.php", req -> {
            req.requireSigned();
            List<Map.Entry<String, Integer>> entries = new ArrayList<>(rewardsOf(req.param("bid")).entrySet());
            entries.sort((a, b) -> b.getValue() - a.getValue());
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Integer> e : entries) {
                Store.User u = store.users.get(e.getKey());
                list.add(StubServer.obj("id", u.id, "pic", u.pic, "contact", u.contact, "sum", String.valueOf(e.getValue())));
            }
            return StubServer.ok(list);
        });
        server.on("p/member_reward.php", req -> {
            req.requireSigned();
            Store.User user = req.user();
            if (store.book(req.param("bid")) == null) {
                return StubServer.fail(404, "书籍不存在");
            }
            int money = req.intParam("money", 0);
            if (money <= 0) {
                return StubServer.fail(1005, "打赏数额不对");
            }
            if (user.bi < money) {
                return StubServer.fail(1002, "书币不足");
            }
            user.bi -= money;
            rewardsOf(req.param("bid")).merge(user.id, money, Integer::sum);
            return StubServer.ok(null);
        });
        server.on("booklist_cont.php", req -> {
            req.requireSigned();
            String[] topic = topics.get(req.param("id"));
            if (topic == null || !"bl".equals(req.param("type"))) {
                return StubServer.fail(404, "书单不存在");
            }
            List<Object> books = new ArrayList<>();
            for (String id : topic[3].split(",")) {
                Store.Book b = store.book(id);
                books.add(StubServer.obj("id", b.id, "bid", b.id, "pic", b.pic, "title", b.title, "daodu", b.daodu,
                        "contact", b.contact, "end", b.finished ? "1" : "0", "num", String.valueOf(b.words)));
            }
            return StubServer.ok(StubServer.obj("title", topic[0], "intro", topic[1], "tag", topic[2], "book_list", books));
        });
        server.on("book_recommend_list.php", req -> StubServer.ok(recommendsOf(req.param("bid"))));
        server.on("p/book_recommend_add.php", req -> {
            req.requireSigned();
            Store.User user = req.user();
            String content = req.param("content", "").trim();
            if (content.isEmpty() || store.book(req.param("bid")) == null) {
                return StubServer.fail(1005, "推荐内容不能为空");
            }
            recommendsOf(req.param("bid")).add(0, StubServer.obj("contact", user.contact, "content", content));
            return StubServer.ok(null);
        });
        server.on("user_home.php", req -> {
            Store.User user = store.users.get(req.param("u_id"));
            if (user == null) {
                return StubServer.fail(404, "用户不存在");
            }
            int sum = 0;
            for (Map<String, Integer> byUser : rewards.values()) {
                sum += byUser.getOrDefault(user.id, 0);
            }
            return StubServer.ok(StubServer.obj("id", user.id, "contact", user.contact, "pic", user.pic, "sex", user.sex, "award_sum", sum));
        });
    }

    static Map<String, Object> bookInfo(Store.Book book) {
        return StubServer.obj("id", book.id, "title", book.title, "pic", book.pic, "daodu", book.daodu,
                "zhang", book.chapters.isEmpty() ? "" : book.chapters.get(book.chapters.size() - 1).title,
                "contact", book.contact, "chapter_count", String.valueOf(book.chapters.size()),
                "price_yj", book.price_yj, "price_yhj", book.price_yhj, "single_purchase", book.single_purchase);
    }

    /** Vouchers are spent first, then coins; a purchase of a chapter ("bid:cpid") is recorded. */
    static void spend(Store.User user, int price, String chapterKey) {
        if (price > user.bi + user.vouchers) {
            return;
        }
        int fromVouchers = Math.min(user.vouchers, price);
        user.vouchers -= fromVouchers;
        user.bi -= price - fromVouchers;
        if (chapterKey != null) {
            user.boughtChapters.add(chapterKey);
        }
    }

    static List<Store.Chapter> unbought(Store.Book book, Store.User user) {
        List<Store.Chapter> list = new ArrayList<>();
        for (Store.Chapter c : book.chapters) {
            if (user == null || !user.owns(book, c)) {
                if ("1".equals(c.vip)) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    static int batchPrice(Store.Book book, Store.User user) {
        int original = 0;
        for (Store.Chapter c : unbought(book, user)) {
            original += c.bi;
        }
        return original * BATCH_TENTHS / 10;
    }

    /** Coins (1/100 yuan) as a yuan amount, e.g. 96 gives "0.96". */
    static String yuan(int coins) {
        return String.format("%d.%02d", coins / 100, coins % 100);
    }

    Map<String, Integer> rewardsOf(String bid) {
        return rewards.computeIfAbsent(bid == null ? "" : bid, k -> new LinkedHashMap<>());
    }

    List<Map<String, Object>> recommendsOf(String bid) {
        return recommends.computeIfAbsent(bid == null ? "" : bid, k -> new ArrayList<>());
    }
}
