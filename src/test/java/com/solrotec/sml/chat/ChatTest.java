/*
 * Drives the chat and contact screens under Robolectric against the server held by the StandIn
 * rule. setUp registers two phones and links them as contacts on that server. Each test logs a
 * user in, builds screens, and checks list rows, toasts and the raw hx.message.list reply. The
 * helpers form one flow: openChatFromContacts taps the single contact row and returns the
 * ChatActivity it starts, send fills the input and clicks send, messages waits for a row count,
 * and stored polls the server. TestSupport.login must be called before each screen that should
 * belong to the new user is built.
 */
package com.solrotec.sml.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrotec.sml.R;
import com.solrotec.sml.TestSupport;
import com.solrotec.sml.chat.activity.AlertDialog;
import com.solrotec.sml.chat.activity.ChatActivity;
import com.solrotec.sml.chat.activity.ContactListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static final String A = "13800000021", B = "13800000022";
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    @Before
    public void setUp() throws Exception {
        TestSupport.register(standIn.server, A, "abc123");
        TestSupport.register(standIn.server, B, "abc123");
        // Only the A-to-B link is posted, yet friendsChatBothWays expects B's list to show A as
        // its one contact, so a single add has to serve both users.
        TestSupport.post(standIn.server, "hx.contact.add", "{\"username\":\"" + A + "\",\"peer\":\"" + B + "\"}");
    }

    /** Opens 通讯录, taps the only contact and returns the chat screen it starts. */
    private ChatActivity openChatFromContacts(String peer) throws Exception {
        // setup() runs the create-to-resume lifecycle, so the adapter is filled before its count
        // is read. The count of exactly one makes this helper usable only while the user has a
        // single contact.
        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        ListView list = (ListView) contacts.findViewById(R.id.contact_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(peer, text(list.getAdapter(), 0, R.id.contact_nick_tv));
        // A null view with position 0 fires the list's item listener as a tap on the first row
        // would. The activity it starts is then read back from the contacts screen.
        list.performItemClick(null, 0, 0);
        ChatActivity chat = TestSupport.next(contacts);
        assertEquals(peer, chat.getIntent().getStringExtra("userId"));
        return chat;
    }

    /**
     * The check is a substring test on the whole raw reply for this user/peer pair, not on a
     * parsed message field.
     */
    private boolean stored(String user, String peer, String text) {
        try {
            return TestSupport.post(standIn.server, "hx.message.list",
                    "{\"username\":\"" + user + "\",\"peer\":\"" + peer + "\"}").contains(text);
        } catch (Exception e) {
            // Checked exceptions are wrapped so that the waitFor lambdas calling this method do
            // not have to handle them.
            throw new RuntimeException(e);
        }
    }

    private static String text(ListAdapter adapter, int position, int id) {
        // Each row is built fresh with a null convertView and parent, so the result does not
        // depend on which rows the ListView has laid out.
        return TestSupport.text(adapter.getView(position, null, null), id);
    }

    private static ListAdapter messages(Activity chat, int count) throws Exception {
        ListAdapter adapter = ((ListView) chat.findViewById(R.id.chat_list)).getAdapter();
        // The adapter is captured once and polled, so rows that arrive later from asynchronous
        // loading are counted.
        TestSupport.waitFor(() -> adapter.getCount() == count);
        return adapter;
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_content_et)).setText(text);
        chat.findViewById(R.id.chat_send_btn).performClick();
    }

    @Test
    public void friendsChatBothWays() throws Exception {
        TestSupport.login(A);
        ChatActivity chat = openChatFromContacts(B);
        assertEquals(B, TestSupport.text(chat, R.id.title_center_text));
        send(chat, "你好");
        // The first message is checked both as a list row and on the server. The second is checked
        // only on the server, because B's view later shows it.
        messages(chat, 1);
        TestSupport.waitFor(() -> stored(A, B, "你好"));
        send(chat, "明天开庭");
        TestSupport.waitFor(() -> stored(A, B, "明天开庭"));

        TestSupport.login(B);
        ChatActivity chatB = openChatFromContacts(A);
        ListAdapter seen = messages(chatB, 2);
        assertEquals("明天开庭", text(seen, 1, R.id.chat_content_tv));
        assertEquals(View.VISIBLE, seen.getView(1, null, null).findViewById(R.id.chat_avatar_iv).getVisibility());
        send(chatB, "收到");
        TestSupport.waitFor(() -> stored(B, A, "收到"));

        TestSupport.login(A);
        ListAdapter again = messages(openChatFromContacts(B), 3);
        assertEquals("你好", text(again, 0, R.id.chat_content_tv));
        assertEquals(View.GONE, again.getView(0, null, null).findViewById(R.id.chat_avatar_iv).getVisibility());
        assertEquals("收到", text(again, 2, R.id.chat_content_tv));
    }

    @Test
    public void alertDialogShowsItsMessageAndCloses() {
        // This AlertDialog is the app's activity from the chat package, not
        // android.app.AlertDialog. It takes its text from the msg extra.
        Activity dialog = Robolectric.buildActivity(AlertDialog.class,
                new Intent().putExtra("msg", "此用户已是你的好友")).setup().get();
        assertEquals("此用户已是你的好友", TestSupport.text(dialog, R.id.alert_msg_tv));
        dialog.findViewById(R.id.alert_ok_btn).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void contactsAreOrderedByHeaderLetterWithDigitsLast() throws Exception {
        // Nicknames are set through sapp.personal.edit. B has none, so its row shows the phone
        // number, which the expected string files under # after the letter groups L and Z.
        String[][] friends = { { "13800000023", "张三" }, { "13800000024", "李四" }, { "13800000025", "刘五" } };
        for (String[] f : friends) {
            TestSupport.register(standIn.server, f[0], "abc123");
            TestSupport.post(standIn.server, "sapp.personal.edit", "{\"userNo\":\"" + TestSupport.userNo(standIn.server, f[0], "abc123")
                    + "\",\"lawyer\":{\"key\":\"lawyerName\",\"value\":\"" + f[1] + "\"}}");
            TestSupport.post(standIn.server, "hx.contact.add", "{\"username\":\"" + A + "\",\"peer\":\"" + f[0] + "\"}");
        }
        TestSupport.login(A);
        ListView list = (ListView) Robolectric.buildActivity(ContactListActivity.class).setup().get()
                .findViewById(R.id.contact_list);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView header = (TextView) row.findViewById(R.id.contact_header_tv);
            // A header is visible only on the first row of a letter group, so 李四 follows 刘五 with
            // no L: prefix.
            shown.append(header.getVisibility() == View.VISIBLE ? header.getText() + ":" : "")
                    .append(text(list.getAdapter(), i, R.id.contact_nick_tv)).append(' ');
        }
        assertEquals("L:刘五 李四 Z:张三 #:" + B + " ", shown.toString());
    }

    @Test
    public void failedSendIsShownAndReported() throws Exception {
        TestSupport.login(A);
        // This peer is never registered in setUp. The test expects the message to still appear as
        // one local row, with the failure toast following.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("userId", "13899999999")).setup().get();
        assertEquals("13899999999", TestSupport.text(chat, R.id.title_center_text));
        send(chat, "在吗");
        assertEquals(1, ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount());
        TestSupport.waitFor(() -> "消息发送失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
