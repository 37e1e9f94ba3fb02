/*
 * Part of the server stand-in (see StubServer): the account area's endpoints: logout,
 * SMS codes (answered to the app, which checks them itself), phone binding, new password,
 * nickname change, voucher codes (each redeemed once), recharge amounts and the pay page (which
 * never reports paid), and the comment square's two lists.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class AccountApi implements StubServer.Api {
    /** Vouchers a redeem code gives (the app's success dialog says 500). */
    public static final int CODE_VOUCHERS = 500;

    /** Redeem codes (upper case) to the id of the user who used it, or "" while unused. */
    public final Map<String, String> codes = new LinkedHashMap<>();
    /** Comment square entries, newest first. */
    public final List<Map<String, Object>> comments = new ArrayList<>();
    private final Random random = new Random();
    private StubServer server;

    public AccountApi() {
        for (String code : new String[]{"READ2024", "BOOK8888", "GIFT0001"}) {
            codes.put(code, "");
        }
        long now = System.currentTimeMillis() / 1000;
        comments.add(comment("1", "10001", "读书人", "1001", "青石巷的灯", "修表铺那一段写得真温柔。", now - 3600));
        comments.add(comment("2", "10002", "夜读客", "1002", "星河渡口", "节奏很好，一口气读完了前三章。", now - 7200));
        comments.add(comment("3", "10003", "小满", "1001", "青石巷的灯", "期待后面的故事。", now - 86400));
    }

    private Map<String, Object> comment(String id, String uid, String contact, String bid, String title, String content, long ctime) {
        Map<String, Object> c = StubServer.obj("id", id, "uid", uid, "contact", contact, "pic", Store.AVATAR + uid, "bid", bid,
                "title", title, "content", content, "ctime", ctime);
        return c;
    }

    @Override
    public void register(StubServer server) {
        this.server = server;
        final Store store = server.store;
        server.on("p/member_login_out.php", req -> {
            req.requireSigned();
            req.user().token = "";
            return StubServer.ok("ok");
        });
        server.on("p/member_sms_verify.php", req -> {
            req.requireSigned();
            String phone = req.param("phone", "");
            if (!phone.matches("1[0-9]{10}")) {
                return StubServer.fail(1002, "请输入正确的手机号码");
            }
            Store.User owner = store.userByName(phone);
            if ("bind".equals(req.param("type")) && owner != null) {
                return StubServer.fail(1005, "该手机号已绑定其他账号");
            }
            if (!"bind".equals(req.param("type")) && owner == null) {
                return StubServer.fail(1002, "该手机号未注册");
            }
            String code = String.valueOf(100000 + random.nextInt(900000));
            store.smsCodes.put(phone, code);
            return StubServer.ok(code);
        });
        server.on("p/member_bind_phone.php", req -> bindPhone(req, null));
        server.on("p/member_tourist_phone.php", req -> {
            String pass = req.param("pass", "");
            if (pass.length() < 6 || pass.length() > 16) {
                return StubServer.fail(1002, "请输入6-16位字母或数字");
            }
            return bindPhone(req, pass);
        });
        server.on("p/member_set_pass.php", req -> {
            req.requireSigned();
            String phone = req.param("phone", "");
            String pass = req.param("pass", "");
            Store.User u = store.userByName(phone);
            if (u == null || !phone.equals(u.phone)) {
                return StubServer.fail(1002, "该手机号未注册");
            }
            // The check is only that a code was requested for this phone, and the code the app
            // sent is never compared. The stored code is used up here even when the password is
            // then refused below.
            if (store.smsCodes.remove(phone) == null) {
                return StubServer.fail(1002, "请先获取验证码");
            }
            if (pass.length() < 6 || pass.length() > 16) {
                return StubServer.fail(1002, "请输入6-16位字母或数字");
            }
            u.password = pass;
            u.token = "";
            return StubServer.ok("ok");
        });
        server.on("p/member_nickname.php", req -> {
            req.requireSigned();
            Store.User u = req.user();
            String name = req.param("username", "").trim();
            if (name.isEmpty() || name.length() > 16) {
                return StubServer.fail(1002, "昵称为1-16个字");
            }
            u.contact = name;
            return StubServer.ok(StubServer.obj("contact", name));
        });
        server.on("api/vouchers/exchange", req -> {
            req.requireSigned();
            Store.User u = req.user();
            String code = req.param("code", "").trim().toUpperCase();
            String usedBy = codes.get(code);
            if (usedBy == null) {
                return StubServer.fail(1002, "兑换码不存在");
            }
            if (!usedBy.isEmpty()) {
                return StubServer.fail(1003, "兑换码已被使用");
            }
            codes.put(code, u.id);
            u.vouchers += CODE_VOUCHERS;
            return StubServer.ok(StubServer.obj("vouchers", CODE_VOUCHERS));
        });
        server.on("p/member_pay_info.php", req -> {
            req.requireSigned();
            List<Map<String, Object>> list = new ArrayList<>();
            int[][] amounts = {{6, 600, 0}, {30, 3000, 300}, {50, 5000, 800}, {100, 10000, 2000}};
            for (int[] a : amounts) {
                list.add(StubServer.obj("money", String.valueOf(a[0]), "bi", a[1], "give", a[2]));
            }
            String pay = this.server.baseUrl() + "/p/pay_h5.php";
            return StubServer.ok(StubServer.obj("wxpay_url", pay + "?way=wx", "alipay_url", pay + "?way=ali", "list", list));
        });
        // A small picture for posters and avatars.
        server.on("account/poster.png", req -> java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        // The pay page: payment can't happen here, so it only waits and credits nothing.
        server.on("p/pay_h5.php", req -> "<html><body><p>等待支付…</p></body></html>");
        // The answer is always the three comments seeded in the constructor, all in one answer,
        // because nothing here adds to the list or pages it.
        server.on("api/comment/square", req -> {
            req.requireSigned();
            return StubServer.ok(StubServer.obj("list", comments));
        });
        server.on("api/comment/mine", req -> {
            req.requireSigned();
            Store.User u = req.user();
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> c : comments) {
                if (u.id.equals(c.get("uid"))) {
                    mine.add(c);
                }
            }
            return StubServer.ok(StubServer.obj("list", mine));
        });
    }

    /** Binds the SMS-checked phone to the signed-in user; a password too for a visitor. */
    private Object bindPhone(StubServer.Request req, String pass) {
        req.requireSigned();
        Store.User u = req.user();
        String phone = req.param("phone", "");
        Store.User owner = server.store.userByName(phone);
        if (owner != null && owner != u) {
            return StubServer.fail(1005, "该手机号已绑定其他账号");
        }
        // As in member_set_pass.php, the check is only that a code was requested for this phone,
        // and the code the app sent is never compared.
        if (server.store.smsCodes.remove(phone) == null) {
            return StubServer.fail(1002, "请先获取验证码");
        }
        u.phone = phone;
        if (pass != null) {
            u.password = pass;
        }
        return StubServer.ok("ok");
    }
}
