/*
 * Part of the server stand-in (see StubServer): the endpoints of the background services:
 * install and daily statistics, and a book's chapter list as a file to download.
 * The server time and the share link are CoreApi's (time.php, share_link.php).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ServiceApi implements StubServer.Api {
    /** Statistics received (their params): channel installs and daily actives. */
    public final List<Map<String, String>> installs = new ArrayList<>(), daily = new ArrayList<>();

    @Override
    public void register(StubServer server) {
        server.on("android_channel.php", req -> {
            req.requireSigned();
            installs.add(new LinkedHashMap<>(req.params));
            return StubServer.ok(StubServer.obj("message", ""));
        });
        server.on("android_daily.php", req -> {
            req.requireSigned();
            daily.add(new LinkedHashMap<>(req.params));
            return StubServer.ok(StubServer.obj("message", ""));
        });
        // The chapter list of a book as a bare JSON array [{id, name}], e.g. download_list.php?bid=1001.
        server.on("download_list.php", req -> {
            Store.Book book = server.store.book(req.param("bid"));
            if (book == null) {
                throw new IllegalArgumentException("no such book");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Chapter c : book.chapters) {
                list.add(StubServer.obj("id", c.id, "name", c.title));
            }
            return StubServer.GSON.toJson(list);
        });
    }
}
