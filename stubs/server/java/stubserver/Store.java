/*
 * Part of the server stand-in (see StubServer): the shared state every area's endpoints read and
 * change, kept in memory and seeded from data.json (books with chapters, categories, users).
 */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Store {
    public static final class Chapter {
        public String id, title;
        /** "1" for a VIP (paid) chapter. */
        public String vip = "0";
        /** Price in coins (书币). */
        public int bi;
        public String text;
    }

    public static final class Book {
        public String id, title, pic, daodu, contact, category, sex = "1";
        public String price_yj = "0.00", price_yhj = "0.00";
        public int single_purchase, words, hits;
        public boolean finished;
        public List<Chapter> chapters = new ArrayList<>();

        public Chapter chapter(String cpid) {
            for (Chapter c : chapters) {
                if (c.id.equals(cpid)) {
                    return c;
                }
            }
            return null;
        }
    }

    /** Every account's avatar, a picture the stand-in serves (AccountApi); the user id follows. */
    public static final String AVATAR = "https://img.reader.example/account/poster.png?avatar=";

    public static final class User {
        public String id, token, username, password, phone = "", contact, pic = "", sex = "1";
        /** Coins (书币) and vouchers (书券). */
        public int bi, vouchers;
        public int wx;
        /** Welfare balances shared by the endpoints that pay and show them: ingots (元宝), cash in yuan. */
        public int ingots;
        public double cash;
        /** Minutes read this week (reading-time rewards). */
        public int readMinutes;
        /** One-time claims done, e.g. "newcomer", "clock:<hour>", "read:<stage>", "task:<id>", "share:<day>:<t>", "checkin:<date>". */
        public final Set<String> done = new LinkedHashSet<>();
        public final Set<String> shelf = new LinkedHashSet<>();
        /** Bought chapters as "bid:cpid", and whole books bought. */
        public final Set<String> boughtChapters = new LinkedHashSet<>(), boughtBooks = new LinkedHashSet<>();

        public boolean owns(Book book, Chapter chapter) {
            return !"1".equals(chapter.vip) || boughtBooks.contains(book.id) || boughtChapters.contains(book.id + ":" + chapter.id);
        }
    }

    public static final class Category {
        public String id, name, sex;
    }

    public final Map<String, Book> books = new LinkedHashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    public List<Category> categories = new ArrayList<>();
    /** SMS codes sent, by phone. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    private int nextUserId = 10001;

    private static final class Seed {
        List<Book> books;
        List<Category> categories;
        List<User> users;
    }

    public static Store seeded() {
        Store store = new Store();
        try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            Seed seed = StubServer.GSON.fromJson(reader, new TypeToken<Seed>() { }.getType());
            for (Book b : seed.books) {
                store.books.put(b.id, b);
            }
            store.categories = seed.categories;
            for (User u : seed.users) {
                store.users.put(u.id, u);
                store.nextUserId = Math.max(store.nextUserId, Integer.parseInt(u.id) + 1);
            }
        } catch (Exception e) {
            throw new IllegalStateException("data.json", e);
        }
        return store;
    }

    public Book book(String id) {
        return id == null ? null : books.get(id);
    }

    public User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    public User userByName(String username) {
        for (User u : users.values()) {
            if (username != null && (username.equals(u.username) || username.equals(u.phone))) {
                return u;
            }
        }
        return null;
    }

    /** A new account; it is signed in (has a token). */
    public User newUser(String username, String contact) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.username = username;
        u.contact = contact;
        u.pic = AVATAR + u.id;
        signIn(u);
        users.put(u.id, u);
        return u;
    }

    public void signIn(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
    }

    /** The transport encoding of chapter text, shared with MD5.DecipheringArtical: Base64 of UTF-8. */
    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
