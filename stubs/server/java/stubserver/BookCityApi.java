/*
 * Part of the server stand-in (see StubServer): the book city's endpoints.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

/**
 * Book city, search and ranks: search with suggestions and hot tags, leaderboards,
 * the monthly zone (subscribing only ever leaves an unpaid order), free books by page,
 * categories, book lists, topics, questions and the short stories, all from Store.books and
 * this area's own state below.
 */
public class BookCityApi implements StubServer.Api {
    /** Short stories: id, type, tag, title, author, time (seconds), text, author's words. */
    final List<String[]> stories = new ArrayList<>(Arrays.asList(
            new String[]{"501", "d", "鬼故事", "夜班电梯", "林晚舟", "1700000000", "十一点以后，写字楼的电梯总会在十三层停一下。\n\n保安老周说那一层早就空了，可门开的时候，总有一股热茶的香气。", "写给所有加班的人。"},
            new String[]{"502", "d", "鬼故事", "旧宅的钟", "沈知夏", "1700086400", "外婆家的座钟每到午夜就多敲一下。\n\n我数了三年，终于在一个雨夜看见了那个替它上弦的人。", "钟声是家的声音。"},
            new String[]{"503", "d", "灵异事件", "雾里的渡船", "顾南星", "1700172800", "起雾的清晨，河上会多出一条没有船夫的渡船。\n\n上船的人说，它只去一个地方：你最想回去的那天。", ""},
            new String[]{"504", "a", "短篇", "橘子汽水", "林晚舟", "1700259200", "夏天最后一瓶橘子汽水，被我们分成了四份。\n\n多年以后，谁也记不清那天说了什么，只记得气泡很甜。", "关于夏天。"},
            new String[]{"505", "a", "短篇", "修表的人", "沈知夏", "1700345600", "巷口修表铺的老人说，表不会坏，它们只是累了。\n\n后来我才明白，他说的是人。", ""}));
    /** Book lists and topics: id, title, intro, book ids. */
    final List<String[]> bookLists = new ArrayList<>(Arrays.asList(
            new String[]{"11", "暖心治愈书单", "读完想给家人打个电话", "1001,1003"},
            new String[]{"12", "幻想远行书单", "去星河和长安走一走", "1002,1004"}));
    final List<String[]> topics = new ArrayList<>(Arrays.asList(
            new String[]{"21", "完结好书专题", "一口气读到结局", "1003"},
            new String[]{"22", "新书速递专题", "刚刚上架的新故事", "1004,1002"}));
    final List<String[]> questions = new ArrayList<>(Arrays.asList(
            new String[]{"怎么找到想看的书？", "在书城点搜索，输入书名或作者。"},
            new String[]{"阅读币有什么用？", "用来购买VIP章节。"}));
    final List<String[]> monthlyHelp = new ArrayList<>(Arrays.asList(
            new String[]{"什么是包月？", "开通后包月书库中的书可以免费阅读。"},
            new String[]{"到期后怎么办？", "到期后可以续费包月。"}));
    final List<String[]> monthlyPrivileges = new ArrayList<>(Arrays.asList(
            new String[]{"包月书库免费读", "书库内所有章节免费"},
            new String[]{"专属标识", "头像旁显示包月标识"}));
    final List<String[]> monthlyPlans = new ArrayList<>(Arrays.asList(
            new String[]{"1", "连续包月", "15.00元/月"},
            new String[]{"3", "包季", "40.00元/3个月"}));
    /** Monthly orders made: "uid:plan"; they stay unpaid (no payment is ever reported here). */
    public final List<String> monthlyOrders = new ArrayList<>();
    /** Free-book pages still to answer with a server error (a test sets it to see a failed load). */
    public static int failFreePages;

    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.store;
        server.on("search.php", req -> {
            req.requireSigned();
            String kw = req.param("kw", "");
            List<Object> found = new ArrayList<>();
            for (Store.Book b : store.books.values()) {
                if (!kw.isEmpty() && (b.title.contains(kw) || b.contact.contains(kw) || b.category.contains(kw))) {
                    found.add(book(b));
                }
            }
            return ok(page(found, req.intParam("p", 1), 10));
        });
        server.on("search_expand.php", req -> {
            req.requireSigned();
            String kw = req.param("kw", "");
            List<String> names = new ArrayList<>();
            for (Store.Book b : store.books.values()) {
                for (String name : new String[]{b.title, b.contact}) {
                    if (!kw.isEmpty() && name.contains(kw) && !names.contains(name)) {
                        names.add(name);
                    }
                }
            }
            return ok(obj("search_expand", names));
        });
        server.on("search_rec.php", req -> {
            req.requireSigned();
            // the books by hits (the channel's first), then their authors and categories
            List<Store.Book> books = sorted("hits");
            books.sort(Comparator.comparing(b -> b.sex.equals(req.param("sex_channel", "1")) ? 0 : 1));
            List<Object> tags = new ArrayList<>();
            for (String field : new String[]{"title", "contact", "category"}) {
                for (Store.Book b : books) {
                    String title = field.equals("title") ? b.title : field.equals("contact") ? b.contact : b.category;
                    tags.add(obj("title", title, "bid", b.id, "pic", b.pic));
                }
            }
            return ok(tags);
        });
        server.on("leaderboard.php", req -> {
            req.requireSigned();
            List<Store.Book> books = board(req.param("type", "rx"), req.param("sex_channel", ""));
            // No time window is applied: week, month and year are the same board ranked by hits,
            // by words and by newest id.
            return ok(obj("week", books(rank(books, "hits")), "month", books(rank(books, "words")),
                    "year", books(rank(books, "id"))));
        });
        server.on("api/app/leaderboard.php", req -> {
            req.requireSigned();
            return ok(books(board(req.param("type", "lf"), "")));
        });
        server.on("monthly.php", req -> {
            req.requireSigned();
            List<Store.Book> own = board("sytj", req.param("sex_channel", ""));
            return ok(obj("b1", books(rank(own, "id")), "b2", books(rank(own, "hits")), "b3", books(rank(own, "title"))));
        });
        server.on("monthly_library.php", req -> {
            req.requireSigned();
            // The monthly library is every book in the store, sorted by title.
            return ok(obj("title", "包月书库", "list", books(sorted("title"))));
        });
        server.on("monthly_help.php", req -> ok(obj("list", rows(monthlyHelp))));
        server.on("monthly_privilege.php", req -> ok(obj("list", rows(monthlyPrivileges))));
        server.on("monthly_plans.php", req -> {
            List<Object> list = new ArrayList<>();
            for (String[] p : monthlyPlans) {
                list.add(obj("id", p[0], "title", p[1], "intro", p[2]));
            }
            return ok(obj("list", list));
        });
        server.on("monthly_open.php", req -> {
            req.requireSigned();
            Store.User user = req.user();
            monthlyOrders.add(user.id + ":" + req.param("plan", ""));
            return obj("status", "0", "code", 0, "msg", "订单已提交，请完成支付", "result", obj("paid", false));
        });
        server.on("free_book_list.php", req -> {
            req.requireSigned();
            if (failFreePages > 0) {
                failFreePages--;
                throw new IllegalStateException("free books unavailable");
            }
            List<Object> all = new ArrayList<>();
            for (Store.Book b : sorted("id")) {
                Map<String, Object> row = book(b);
                row.put("tag", "免费");
                all.add(row);
            }
            List<Object> page = page(all, req.intParam("p", 1), 2);
            return page.isEmpty() ? StubServer.fail(9999, "没有更多了") : ok(page);
        });
        server.on("story.php", req -> {
            req.requireSigned();
            String[] s = story(req.param("sid"));
            if (s == null) {
                return StubServer.fail(404, "没有这个故事");
            }
            List<String[]> same = storiesOf(s[1], null);
            int i = same.indexOf(s);
            List<Object> rec = new ArrayList<>();
            for (String[] o : same) {
                if (o != s && rec.size() < 4) {
                    rec.add(obj("id", o[0], "title", o[3], "type", o[1]));
                }
            }
            // mpic is always empty here.
            return ok(obj("id", s[0], "title", s[3], "contact", s[4], "mpic", "", "ctime", s[5], "txt", s[6],
                    "yu", s[7], "tag", s[2], "id_up", i > 0 ? same.get(i - 1)[0] : "",
                    "id_do", i + 1 < same.size() ? same.get(i + 1)[0] : "", "story_rec", rec));
        });
        server.on("story_list.php", req -> {
            req.requireSigned();
            List<Object> list = new ArrayList<>();
            for (String[] s : storiesOf(req.param("type", "a"), req.param("tag"))) {
                list.add(obj("id", s[0], "title", s[3], "type", s[1]));
            }
            return ok(list);
        });
        server.on("book_classify.php", req -> {
            req.requireSigned();
            String id = req.param("id");
            if (id == null) {
                List<Object> list = new ArrayList<>();
                for (Store.Category c : store.categories) {
                    list.add(obj("id", c.id, "title", c.name, "intro", ofCategory(c.name).size() + "本"));
                }
                return ok(obj("list", list));
            }
            for (Store.Category c : store.categories) {
                if (c.id.equals(id)) {
                    return ok(obj("title", c.name, "list", books(ofCategory(c.name))));
                }
            }
            return StubServer.fail(404, "没有这个分类");
        });
        server.on("choice.php", req -> {
            req.requireSigned();
            // The answer is the same full list by hits, whatever the request asks.
            return ok(obj("list", books(sorted("hits"))));
        });
        server.on("book_single_list.php", req -> {
            req.requireSigned();
            // Only id 23 changes anything, and only the title; every id gets every book by hits.
            return ok(obj("title", "23".equals(req.param("id")) ? "本周热搜" : "书单", "list", books(sorted("hits"))));
        });
        server.on("booklist_list.php", req -> ok(obj("list", rows(bookLists, 1))));
        server.on("booklist_detail.php", req -> detail(bookLists, req.param("id")));
        server.on("topic_list.php", req -> ok(obj("list", rows(topics, 1))));
        server.on("topic_detail.php", req -> detail(topics, req.param("id")));
        server.on("question_list.php", req -> ok(obj("list", rows(questions))));
    }

    private Map<String, Object> book(Store.Book b) {
        return obj("id", b.id, "title", b.title, "pic", b.pic, "tag", b.category, "end", b.finished ? "1" : "0",
                "daodu", b.daodu, "contact", b.contact, "hits", String.valueOf(b.hits), "words", String.valueOf(b.words));
    }

    private List<Object> books(List<Store.Book> list) {
        List<Object> out = new ArrayList<>();
        for (Store.Book b : list) {
            out.add(book(b));
        }
        return out;
    }

    /** The books, most first by hits or words, newest first by id, or by title. */
    private List<Store.Book> sorted(String by) {
        return rank(new ArrayList<>(store.books.values()), by);
    }

    private static List<Store.Book> rank(List<Store.Book> books, String by) {
        List<Store.Book> list = new ArrayList<>(books);
        Comparator<Store.Book> c = by.equals("hits") ? Comparator.comparingInt(b -> -b.hits)
                : by.equals("words") ? Comparator.comparingInt(b -> -b.words)
                : by.equals("id") ? Comparator.comparing((Store.Book b) -> b.id).reversed()
                : Comparator.comparing((Store.Book b) -> b.title);
        list.sort(c);
        return list;
    }

    /** A board's books: rx/dj by hits, lf newest, wj finished, nza/uza by channel, sytj by channel 1/2 or 3 finished. */
    private List<Store.Book> board(String type, String channel) {
        List<Store.Book> out = new ArrayList<>();
        for (Store.Book b : sorted(type.equals("lf") ? "id" : "hits")) {
            boolean in;
            switch (type) {
                case "wj":
                    in = b.finished;
                    break;
                case "nza":
                    in = b.sex.equals("1");
                    break;
                case "uza":
                    in = b.sex.equals("2");
                    break;
                case "ggs":
                    in = b.category.contains("鬼");
                    break;
                case "sytj":
                    in = channel.equals("3") ? b.finished : channel.isEmpty() || b.sex.equals(channel);
                    break;
                default:
                    in = true;
            }
            if (in) {
                out.add(b);
            }
        }
        return out;
    }

    private List<Store.Book> ofCategory(String name) {
        List<Store.Book> out = new ArrayList<>();
        for (Store.Book b : sorted("hits")) {
            if (name.equals(b.category)) {
                out.add(b);
            }
        }
        return out;
    }

    private static List<Object> page(List<Object> all, int p, int size) {
        int from = Math.max(0, (p - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private String[] story(String id) {
        for (String[] s : stories) {
            if (s[0].equals(id)) {
                return s;
            }
        }
        return null;
    }

    private List<String[]> storiesOf(String type, String tag) {
        List<String[]> out = new ArrayList<>();
        for (String[] s : stories) {
            if (s[1].equals(type) && (tag == null || tag.equals(s[2]))) {
                out.add(s);
            }
        }
        return out;
    }

    /** Rows {title, intro} from [title, intro] pairs, or {id, title, intro} from offset 1. */
    private static List<Object> rows(List<String[]> items) {
        return rows(items, 0);
    }

    private static List<Object> rows(List<String[]> items, int offset) {
        List<Object> list = new ArrayList<>();
        for (String[] r : items) {
            Map<String, Object> row = new LinkedHashMap<>();
            if (offset > 0) {
                row.put("id", r[0]);
            }
            row.put("title", r[offset]);
            row.put("intro", r[offset + 1]);
            list.add(row);
        }
        return list;
    }

    private Object detail(List<String[]> items, String id) {
        for (String[] r : items) {
            if (r[0].equals(id)) {
                List<Store.Book> list = new ArrayList<>();
                for (String bid : r[3].split(",")) {
                    list.add(store.book(bid));
                }
                return ok(obj("title", r[1], "intro", r[2], "list", books(list)));
            }
        }
        return StubServer.fail(404, "没有找到");
    }
}
