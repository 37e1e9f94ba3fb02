/*
 * Drives the invite screens against the stub server's welfare wallets. It covers binding an
 * inviter code, opening the invite red packet once enough friends are recorded, and the invite
 * page's copy, friend list, share and face-to-face actions. Friends and invites are added straight
 * to the stub data through welfare(). Money results are read back from the reader's wallet as well
 * as from screen text.
 */
package com.ixrorix.plamreading.activity.welfare;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.fragment.EarnTabTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inviting friends: the invite page, binding an inviter's code, and the invite red packet with its
 * detail and history.
 */
public class RedPacketInviteTest extends WelfareTestCase {

    @Test
    public void bindInviteCodeRefusesAnUnknownCode() {
        Store.User inviter = server.store.newUser("inviter" + System.nanoTime(), "邀请人");
        BindingInviteCodeActivity bind = launch(BindingInviteCodeActivity.class, null);
        EditText code = (EditText) bind.findViewById(R.id.invite_code_et);

        code.setText("99999999");
        click(bind, R.id.binding);
        // An unknown code keeps the page open and records no inviter.
        assertEquals("邀请码不存在", toast());
        assertFalse(bind.isFinishing());
        assertNull(wallet.inviter);

        // The inviter's code is their user id; binding records the link on both sides, as the
        // reader's inviter and among the inviter's invitees.
        code.setText(inviter.id);
        click(bind, R.id.binding);
        assertTrue(bind.isFinishing());
        assertEquals(inviter.id, wallet.inviter);
        assertTrue(welfare().wallet(inviter.id).invitees.contains(reader.id));
    }

    @Test
    public void openRedPacketThenDetailAndHistory() {
        GetRedPacketActivity open = launch(GetRedPacketActivity.class, null);
        assertTrue(text(open, R.id.rule_tv).startsWith("每邀请5位好友即可开启一次红包"));

        click(open, R.id.open);
        // With no invited friends, the open button shows a refusal dialog and credits nothing.
        assertEquals("邀请人数不足", ((android.widget.TextView) dialog(open, "").findViewById(R.id.title)).getText().toString());
        assertEquals(0, wallet.cash());

        for (int i = 0; i < 5; i++) {
            // Five recorded invites meet the five-friend rule shown on the page.
            welfare().invited(reader.id, "friend" + i);
        }
        click(open, R.id.open);
        RedPacketDetailActivity detail = follow(open, RedPacketDetailActivity.class);
        long won = wallet.cash();
        // The prize is random, so only its range in fen is checked: 100 to 8800, that is 1.00 to
        // 88.00 yuan.
        assertTrue(won >= 100 && won <= 8800);
        // Fen are shown as yuan with two decimals: 1234 gives "12.34元", and %02d turns 5 fen into
        // "0.05元".
        assertEquals(won / 100 + "." + String.format("%02d", won % 100) + "元", text(detail, R.id.number_tv));

        click(detail, R.id.red_packet_history);
        RedPacketHistoryActivity history = follow(detail, RedPacketHistoryActivity.class);
        assertEquals(won / 100 + "." + String.format("%02d", won % 100), text(history, R.id.cash_number));
        assertEquals("读书人 共收到", text(history, R.id.user_name));
        // One opening makes exactly one history row.
        assertEquals(1, rows(history, R.id.red_packet_list).size());

        // one packet per five friends: the second open is refused
        click(open, R.id.open);
        assertEquals(won, wallet.cash());
    }

    @Test
    public void openButtonStaysUsableWhenLoggedOut() {
        GetRedPacketActivity open = launch(GetRedPacketActivity.class, null);
        // User info is cleared after launch, so the click runs logged out on a page built logged
        // in; the button must not be left disabled.
        MainApplication.getInstance().setUserInfo(null);
        click(open, R.id.open);
        assertTrue(open.findViewById(R.id.open).isEnabled());
    }

    @Test
    @Config(shadows = EarnTabTest.LoadingWebView.class)
    public void faceToFaceOnlyOpensTheCodePage() {
        GetRedPacketByInviteActivity page = launch(GetRedPacketByInviteActivity.class, null);
        // Recorded requests are cleared so that only those caused by the click are seen; WebView
        // runs under EarnTabTest's shadow.
        server.requests.clear();
        click(page, R.id.ftf);
        started(page, InviteQRCodeActivity.class);
        // Face-to-face starts the code page without requesting share vouchers.
        assertNull(lastRequest("member_share_vouchers.php"));
    }

    @Test
    public void invitePageCopiesCodeListsFriendsAndShares() {
        Store.User friend = server.store.newUser("friend" + System.nanoTime(), "小明");
        welfare().invited(reader.id, friend.id);
        GetRedPacketByInviteActivity page = launch(GetRedPacketByInviteActivity.class, null);
        // The invite code shown is the reader's id.
        assertEquals(reader.id, text(page, R.id.code_number));

        click(page, R.id.copy);
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(reader.id, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到粘贴板", toast());

        click(page, R.id.radio_2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.my_friend_list).getVisibility());
        List<String> friends = rows(page, R.id.my_friend_list);
        assertTrue(friends.toString(), friends.get(0).startsWith("小明"));

        click(page, R.id.pyq);
        assertTrue(page.progressDialog.isShowing());
        // Sharing to moments shows a progress dialog while share data is requested with type 1;
        // the test dismisses that dialog itself.
        assertTrue(lastRequest("getShare").param("type").equals("1"));
        page.progressDialog.dismiss();

        click(page, R.id.ftf);
        InviteQRCodeActivity qr = follow(page, InviteQRCodeActivity.class);
        // The code page must hold a bitmap drawable.
        assertTrue(((ImageView) qr.findViewById(R.id.img)).getDrawable() instanceof BitmapDrawable);
    }
}
