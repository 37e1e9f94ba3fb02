/*
 * Part of the server stand-in (see StubServer): the shell's endpoints. The featured list per
 * channel (pull-to-refresh turns it), the book city's lists, the user's server bookshelf, and
 * the notices (newest system message, the bookshelf notice a user has not read yet).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class ShellApi implements StubServer.Api {
    private static final Map<StubServer, ShellApi> INSTANCES = Collections.synchronizedMap(new WeakHashMap<StubServer, ShellApi>());
    /** A 1×1 PNG served as the notice picture. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4esgHAASzAgQOT7HuAAAAAElFTkSuQmCC");

    /** Newest system message id (a user who saw it keeps it and shows no dot); null: none sent. */
    public String systemMessageId = "1";
    /** The bookshelf notice: its id and picture; a user who read it (member_notify_read type 2) gets rd 0; null id: none sent. */
    public String shelfNoticeRid = "1";
    public String shelfNoticePic = "https://img.reader.example/shell/notice.png";
    /** Featured answers still to refuse (a test sets it to see a failed load). */
    public int featuredRefusals;
    /** How far the featured list has turned, by channel. */
    private final Map<String, Integer> featuredTurns = new HashMap<>();
    private StubServer server;

    public static ShellApi of(StubServer server) {
        return INSTANCES.get(server);
    }

    @Override
    public void register(StubServer server) {
        this.server = server;
        INSTANCES.put(server, this);
        server.on("shell/notice.png", req -> PNG);
        server.on("channel/featured.php", req -> {
            req.requireSigned();
            if (featuredRefusals > 0) {
                featuredRefusals--;
                return StubServer.fail(1, "暂无推荐");
            }
            String sex = req.param("sex_channel", "1");
            List<Map<String, Object>> list = books(sex);
            int turn = featuredTurns.containsKey(sex) ? featuredTurns.get(sex) : 0;
            if ("1".equals(req.param("pr")) && !list.isEmpty()) {
                turn = (turn + 1) % list.size();
                featuredTurns.put(sex, turn);
            }
            if (!list.isEmpty()) {
                Collections.rotate(list, -turn);
            }
            return StubServer.ok(list);
        });
        server.on("channel/bookcity.php", req -> {
            req.requireSigned();
            String type = req.param("type", "recommend");
            List<Store.Book> books = new ArrayList<>(server.store.books.values());
            List<Map<String, Object>> list = new ArrayList<>();
            if ("recommend".equals(type)) {
                books.sort(Comparator.comparingInt((Store.Book b) -> b.hits).reversed());
            } else if ("new".equals(type)) {
                Collections.reverse(books);
            }
            for (Store.Book b : books) {
                boolean in = "1".equals(type) || "2".equals(type) ? type.equals(b.sex) : !"publish".equals(type) || b.finished;
                if (in) {
                    list.add(bookJson(b));
                }
            }
            return StubServer.ok(list);
        });
        server.on("p/member_bookcase.php", req -> {
            req.requireSigned();
            List<Map<String, Object>> list = new ArrayList<>();
            for (String bid : req.user().shelf) {
                Store.Book b = server.store.book(bid);
                if (b != null) {
                    list.add(bookJson(b));
                }
            }
            return StubServer.ok(list);
        });
        server.on("p/member_notify.php", req -> {
            req.requireSigned();
            Store.User user = req.userOrNull();
            int rd = user != null && !user.done.contains("notify:2:" + shelfNoticeRid) ? 1 : 0;
            return StubServer.ok(StubServer.obj(
                    "systemmessage", systemMessageId == null ? null : StubServer.obj("id", systemMessageId),
                    "bookshelf", shelfNoticeRid == null ? null : StubServer.obj("rd", rd, "rid", shelfNoticeRid, "pic", shelfNoticePic)));
        });
    }

    private List<Map<String, Object>> books(String sex) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Book b : server.store.books.values()) {
            if (sex.equals(b.sex)) {
                Map<String, Object> book = bookJson(b);
                book.put("id", b.id);
                book.put("author", b.contact);
                list.add(book);
            }
        }
        return list;
    }

    /** A book as SelectBookEntity.SelectBookBean reads it (the featured list adds id and author for ShareItem). */
    static Map<String, Object> bookJson(Store.Book b) {
        return StubServer.obj("bid", Integer.parseInt(b.id), "title", b.title, "pic", b.pic, "daodu", b.daodu,
                "contact", b.contact);
    }
}
