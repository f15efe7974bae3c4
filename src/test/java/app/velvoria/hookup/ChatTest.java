/*
 * Robolectric tests drive the app's chat screens against an in-process server that each test seeds
 * and then inspects. setUp creates accounts. A test may deliver messages straight onto the
 * ChatServer, then signs a member in through signIn, which waits until the chat login state
 * reports success. It then opens the Chats tab or a ChatActivity and polls with
 * TestSupport.waitFor until the adapter-bound rows match. Helpers flatten rows into plain strings
 * such as "name|preview|unread" or "me:text" so assertions compare text. Server checks read one
 * member's own copy of a conversation, because each side of a chat is stored separately.
 */
package app.velvoria.hookup;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.velvoria.hookup.basic.main.activity.MainActivity;
import app.velvoria.hookup.basic.settings.activity.SettingsActivity;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.baseenum.MainMenuItemEnum;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.utils.ActivityUtils;
import app.velvoria.hookup.lib.utils.IntentUtils;
import app.velvoria.hookup.lib.utils.FieldTypeUtils;
import app.velvoria.hookup.lib.sharedpreference.LockSharedpreferences;
import app.velvoria.hookup.lib.activity.ReportActivity;
import app.velvoria.hookup.lib.constant.im.IMType;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.service.StartServiceType;
import app.velvoria.hookup.lib.utils.CacheUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.message.R;
import app.velvoria.hookup.message.singlechat.activity.ChatActivity;
import app.velvoria.hookup.message.singlechat.activity.ImagePreviewActivity;
import app.velvoria.hookup.message.singlechat.fragment.ConversationFragment;
import app.velvoria.hookup.payment.activity.UpgradeActivity;
import server.Account;
import server.ApiServer;
import server.Chat;
import server.ChatServer;
import server.UserProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The fake backend. setUp rebuilds it for each test, so no accounts or messages carry over
     * between tests.
     */
    private ApiServer server;
    /**
     * Chat side of that same server. Tests deliver messages and read stored conversations through
     * it.
     */
    private ChatServer chat;
    /**
     * Tests may set `golden` before calling signIn, which turns it into the stored user's guest
     * flag.
     */
    private Account ricky;
    private Account anna;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        chat = Chat.of(server).chatServer;
        ricky = TestSupport.member(server, "ricky", "secret1");
        anna = TestSupport.member(server, "anna", "secret2");
        // Age fields are set on both server accounts before any screen is built.
        ricky.fields.put("age", "31");
        anna.fields.put("age", "27");
        // Reflection sets the static ViewUtils field to zero. Static fields outlive each test's
        // activities, so without this a value left by the previous test would still be there.
        Field lastClick = ViewUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    /** The member signed in with a live session, logged in to the chat as login leaves them. */
    private void signIn(Account account) {
        // The chat address is username@CHAT_HOST. The stored bean then gets the live session from
        // server.signIn, the account id and a fixed gender.
        UserBean user = TestSupport.storeUser(account.username, account.password, account.username + "@" + ApiServer.CHAT_HOST);
        user.setSession_id((String) server.signIn(account).get("session_id"));
        user.setUsr_id(account.id);
        user.setGender("1");
        // A golden account is stored with isGuest 0; any other account with 1.
        user.setIsGuest(account.golden ? 0 : 1);
        // The user is saved before RestClient.login runs, so login already sees the session, id
        // and guest flag.
        App.saveUser(user);
        RestClient.login(StartServiceType.TYPE.LOGIN.toString());
        // The method does not return until the cached IM login state equals SUCCESS. This keeps
        // callers from opening chat screens before the chat connection is up.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return IMType.IMLOGINTYPE.SUCCESS.toString().equals(CacheUtils.getInstance().isIMLoginState());
            }
        });
    }

    /**
     * Runs 20 rounds of moving the scheduler forward 20 ms and sleeping 20 ms, about 400 ms in
     * total. This lets queued main-looper tasks and background threads finish before a check that
     * something has stopped changing.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            TestSupport.advance(20);
            Thread.sleep(20);
        }
    }

    /**
     * Each call builds a fresh MainActivity with the extra that selects the MESSAGE menu item,
     * then returns the fragment tagged "Message". The tab therefore loads from the current stored
     * state.
     */
    private ConversationFragment chatsTab() {
        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        intent.putExtra("extra_taeget_menu_item", MainMenuItemEnum.MESSAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("Message");
        return (ConversationFragment) page;
    }

    private static RecyclerView list(ConversationFragment tab) {
        // Tests cast this to XRecyclerView when they need its pull-to-refresh.
        return (RecyclerView) tab.getView().findViewById(R.id.mRecyclerView);
    }

    /** The row views of the Chats tab, as its adapter binds them. */
    @SuppressWarnings("unchecked")
    private static List<View> rowViews(ConversationFragment tab) {
        // Holders are created and bound directly from the adapter instead of read from laid-out
        // children. That way every item is covered, with no layout pass and no limit from screen
        // size.
        RecyclerView list = list(tab);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The item's own view type is passed, so each position gets a holder built for its
            // kind of row.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /** The rows of the Chats tab: "name|preview|unread" (unread "" when hidden). */
    private static List<String> rows(ConversationFragment tab) {
        List<String> rows = new ArrayList<String>();
        for (View row : rowViews(tab)) {
            TextView unread = (TextView) row.findViewById(R.id.tvUnreadMessage);
            rows.add(((TextView) row.findViewById(R.id.tvUsername)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.tvMessage)).getText() + "|"
                    + (unread.getVisibility() == View.VISIBLE ? unread.getText() : ""));
        }
        return rows;
    }

    private static Callable<Boolean> rowsAre(final ConversationFragment tab, final String... expected) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both sides are compared as List.toString. Order matters, and rowsAre(tab) with
                // no expected rows matches only an empty list ("[]").
                return rows(tab).toString().equals(java.util.Arrays.asList(expected).toString());
            }
        };
    }


    /** The chat with the partner, opened as their profile's chat button opens it. */
    private ChatActivity openChat(final Account partner) {
        // Builds a profile bean the way a profile's chat button would, then calls
        // IntentUtils.toChat. The started intent comes from the application shadow and its target
        // is checked before the activity is built.
        UserProfileItemBean bean = new UserProfileItemBean();
        bean.setUsr_id(partner.id);
        bean.setUsername(partner.username);
        bean.setGender("2");
        IntentUtils.toChat(App.getInstance(), bean);
        Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Returns only once the adapter exists and the presenter holds a user status,
                // which shows the partner has loaded.
                return chat.mAdapter != null && chat.presenter.getUserStatus() != null;
            }
        });
        return chat;
    }

    /** The rows of a chat: "me:" before mine, "[image]" for a photo. */
    private static List<String> chatRows(ChatActivity chat) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < chat.mAdapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a new row for each position, so no
            // recycled view carries text over.
            View row = chat.mAdapter.getView(i, null, chat.mChatListView);
            TextView content = (TextView) row.findViewById(R.id.tvContent);
            // A row that contains the image view counts as a photo whatever its text view holds.
            String text = row.findViewById(R.id.sdvImage) != null ? "[image]" : content.getText().toString();
            // A row is marked "me:" when its layout has the sending progress view.
            rows.add((row.findViewById(R.id.pbSending) != null ? "me:" : "") + text);
        }
        return rows;
    }

    private static Callable<Boolean> lastRowIs(final ChatActivity chat, final String row) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> rows = chatRows(chat);
                // The emptiness guard lets the condition return false while the chat has not
                // loaded yet, instead of throwing.
                return !rows.isEmpty() && rows.get(rows.size() - 1).equals(row);
            }
        };
    }

    /** The last message of owner's copy of the conversation on the server, "TYPE:body". */
    private Callable<Boolean> serverHas(final Account owner, final Account partner, final String last) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // conversation(owner, partner) is the owner's copy. The last entry is compared as
                // "type:body", e.g. "RETRACTED:Oops, wrong chat" after a recall.
                List<ChatServer.Stored> all = chat.conversation(owner, partner);
                return !all.isEmpty() && last.equals(all.get(all.size() - 1).type + ":" + all.get(all.size() - 1).body);
            }
        };
    }

    private static void send(ChatActivity chat, String text) {
        chat.inputEditText.setText(text);
        // The click goes through TestSupport, like every other tap in these tests.
        TestSupport.click(chat.sendBtn);
    }

    /** A row of my last message, as drawn: its send state shows it went out. */
    private static Callable<Boolean> lastSent(final ChatActivity chat) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The last row counts as sent once both the sending spinner and the failed icon
                // are GONE, meaning sending finished without an error.
                View row = chat.mAdapter.getView(chat.mAdapter.getCount() - 1, null, chat.mChatListView);
                return row.findViewById(R.id.pbSending).getVisibility() == View.GONE
                        && row.findViewById(R.id.ivFailed).getVisibility() == View.GONE;
            }
        };
    }

    /** Taps the entry of the chat's menu (⋮) with the text. */
    private static void menu(ChatActivity chat, String entry) {
        // Opens the chat's menu and treats the most recent dialog as the menu sheet. Its views are
        // then searched by visible text.
        TestSupport.click(chat.findViewById(R.id.ivMore));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<View>();
        sheet.findViewsWithText(found, entry, View.FIND_VIEWS_WITH_TEXT);
        // If no entry carries the text, the list is empty and get(0) throws, so the test fails at
        // this point.
        TestSupport.click(found.get(0));
    }

    private static void confirm() {
        // Taps the positive button of the current alert dialog. The button id comes from the lib
        // module's resources.
        TestSupport.click(TestSupport.alertDialog().findViewById(app.velvoria.hookup.lib.R.id.btnAlertPositive));
    }

    @Test
    public void chatsTabListsConversationsNewestFirstWithUnreadAndRefreshes() throws Exception {
        Account bob = TestSupport.member(server, "bob", "secret3");
        Account carol = TestSupport.member(server, "carol", "secret4");
        chat.deliver(anna, ricky, "CHAT", "Hi Ricky");
        chat.deliver(bob, ricky, "CHAT", "Coffee?");
        chat.deliver(bob, ricky, "CHAT", "Tomorrow at 5");
        signIn(ricky);

        ConversationFragment tab = chatsTab();
        TestSupport.waitFor(rowsAre(tab, "bob|Tomorrow at 5|2", "anna|Hi Ricky|1"));

        // A conversation ricky began elsewhere is only on the server: a pull brings it in.
        chat.deliver(ricky, carol, "CHAT", "Nice profile");
        ((com.jcodecraeer.xrecyclerview.XRecyclerView) list(tab)).refresh();
        TestSupport.waitFor(rowsAre(tab, "carol|Nice profile|", "bob|Tomorrow at 5|2", "anna|Hi Ricky|1"));
    }

    @Test
    public void sentTextReachesTheOtherMember() throws Exception {
        // A golden sender may start the chat; compare freeMemberWhoMayNotReplyIsSentToUpgrade.
        ricky.golden = true;
        signIn(ricky);
        ChatActivity chatWithAnna = openChat(anna);
        assertEquals("anna", ((TextView) chatWithAnna.findViewById(R.id.tvUserName)).getText().toString());
        send(chatWithAnna, "Hello Anna");
        TestSupport.waitFor(lastRowIs(chatWithAnna, "me:Hello Anna"));
        TestSupport.waitFor(lastSent(chatWithAnna));
        // The input box is cleared once the message is sent.
        assertEquals("", chatWithAnna.inputEditText.getText().toString());
        // The message is checked in the recipient's copy on the server.
        TestSupport.waitFor(serverHas(anna, ricky, "CHAT:Hello Anna"));

        // anna signs in on the same server: the message waits for her.
        signIn(anna);
        // After anna signs in on the same device, her Chats tab shows ricky's message as one
        // unread.
        TestSupport.waitFor(rowsAre(chatsTab(), "ricky|Hello Anna|1"));
    }

    @Test
    public void messagesArriveInTheOpenChatAndOtherwiseAsBadgeAndNotification() throws Exception {
        signIn(ricky);
        // The activity is built directly with the partner id as an int extra, instead of through
        // openChat. This keeps its controller, which the test later uses to pause and destroy the
        // screen.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(App.getInstance(), ChatActivity.class).putExtra("messageUserID", Integer.parseInt(anna.id))).setup();
        final ChatActivity chatWithAnna = controller.get();
        chat.deliver(anna, ricky, "CHAT", "Are you there?");
        TestSupport.waitFor(lastRowIs(chatWithAnna, "Are you there?"));
        NotificationManager notices = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification is posted while the conversation is open on screen.
        assertEquals(0, shadowOf(notices).size());

        // Once the chat screen is destroyed, the next message shows up as a tab badge plus exactly
        // one notification.
        controller.pause().stop().destroy();
        chat.deliver(anna, ricky, "CHAT", "Hello?");
        TestSupport.waitFor(rowsAre(chatsTab(), "anna|Hello?|1"));
        assertEquals(1, shadowOf(notices).size());
        Notification notice = shadowOf(notices).getAllNotifications().get(0);
        assertEquals("Hello?", notice.extras.getString(Notification.EXTRA_TEXT));
        openChat(anna);
        // Opening the chat clears the notification.
        assertEquals(0, shadowOf(notices).size());
    }

    @Test
    public void photoIsSentAndShowsAsAnImageOnBothSides() throws Exception {
        ricky.golden = true;
        signIn(ricky);
        // Storage and camera permissions are granted before the attachment flow starts.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ChatActivity chatWithAnna = openChat(anna);
        TestSupport.click(chatWithAnna.findViewById(R.id.ivAddAttachment));
        TestSupport.click(chatWithAnna.sendImageByAlbum);
        // Choosing the album brings up an alert first. Only after confirming does the chat start
        // the ACTION_GET_CONTENT pick.
        confirm();
        ShadowActivity.IntentForResult pick = shadowOf(chatWithAnna).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // Writes a real 40×30 JPEG to the cache directory and returns its file Uri as the picker's
        // result.
        File photo = new File(App.getInstance().getCacheDir(), "beach.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(chatWithAnna).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The chat then starts ImagePreviewActivity for a result. The preview's result code and
        // intent are passed back to the chat by hand with receiveResult.
        ShadowActivity.IntentForResult preview = shadowOf(chatWithAnna).getNextStartedActivityForResult();
        ImagePreviewActivity previewPage = Robolectric.buildActivity(ImagePreviewActivity.class, preview.intent).setup().get();
        TestSupport.click(previewPage.findViewById(R.id.btnPreviewSend));
        shadowOf(chatWithAnna).receiveResult(preview.intent, shadowOf(previewPage).getResultCode(), shadowOf(previewPage).getResultIntent());

        TestSupport.waitFor(lastRowIs(chatWithAnna, "me:[image]"));
        TestSupport.waitFor(lastSent(chatWithAnna));
        List<ChatServer.Stored> sent = chat.conversation(anna, ricky);
        // The recipient's copy holds the photo as an IMAGE message. Its body is a key whose stored
        // bytes on the server are not empty.
        assertEquals("IMAGE", sent.get(0).type);
        assertTrue(Chat.of(server).photo(sent.get(0).body).length > 0);

        signIn(anna);
        // In the list, a received photo is previewed with fixed text instead of the image.
        TestSupport.waitFor(rowsAre(chatsTab(), "ricky|You received a photo|1"));
        TestSupport.waitFor(lastRowIs(openChat(ricky), "[image]"));
        // ricky signs in again on this device: his copy is still his.
        signIn(ricky);
        // Signing ricky back in on this device shows his sent photo again, still marked as his.
        TestSupport.waitFor(lastRowIs(openChat(anna), "me:[image]"));
    }

    @Test
    public void myMessageIsRecalledAndTheConversationDeleted() throws Exception {
        ricky.golden = true;
        signIn(ricky);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(App.getInstance(), ChatActivity.class).putExtra("messageUserID", Integer.parseInt(anna.id))).setup();
        ChatActivity chatWithAnna = controller.get();
        send(chatWithAnna, "Oops, wrong chat");
        TestSupport.waitFor(lastSent(chatWithAnna));

        // Takes the last laid-out child instead of a freshly built row. The long press needs a
        // view that is attached to the list.
        View row = chatWithAnna.mChatListView.getChildAt(chatWithAnna.mChatListView.getChildCount() - 1);
        TestSupport.longPress(row.findViewById(R.id.lnlBubble));
        // The private popupWindow field is read by reflection to reach the Recall entry in the
        // popup that the long press opened.
        Field popupField = ChatActivity.class.getDeclaredField("popupWindow");
        popupField.setAccessible(true);
        PopupWindow popup = (PopupWindow) popupField.get(chatWithAnna);
        TestSupport.click(popup.getContentView().findViewById(R.id.tvRecall));
        TestSupport.waitFor(lastRowIs(chatWithAnna, "You recalled a message"));
        // The recipient's copy keeps the body but changes its type to RETRACTED.
        TestSupport.waitFor(serverHas(anna, ricky, "RETRACTED:Oops, wrong chat"));
        controller.pause().stop().destroy();

        ConversationFragment tab = chatsTab();
        // After the recall, the conversation preview shows the recall text and no badge.
        TestSupport.waitFor(rowsAre(tab, "anna|You recalled a message|"));
        // A long press on the first row followed by confirm deletes the conversation. The tab
        // empties and ricky's copy on the server is removed.
        TestSupport.longPress(list(tab).getChildAt(0));
        confirm();
        TestSupport.waitFor(rowsAre(tab));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.conversation(ricky, anna).isEmpty();
            }
        });
        // anna keeps her copy, with the message recalled.
        assertEquals("RETRACTED", chat.conversation(anna, ricky).get(0).type);
    }

    @Test
    public void blockAndUnblockFromTheMenuAndReport() throws Exception {
        ricky.golden = true;
        signIn(ricky);
        final ChatActivity chatWithAnna = openChat(anna);
        menu(chatWithAnna, "Block");
        confirm();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Blocking hides the send bar; the test polls until it is GONE.
                return chatWithAnna.sendRoot.getVisibility() == View.GONE;
            }
        });
        assertEquals("You have blocked anna.", chatWithAnna.mTopReminder.getTextView().getText().toString());

        // The server keeps the block: the chat opens blocked again, and anna's messages are refused.
        final ChatActivity again = openChat(anna);
        // A freshly opened chat shows the block right away, so the blocked state is loaded when
        // the chat opens.
        assertEquals(View.GONE, again.sendRoot.getVisibility());
        menu(again, "Unblock");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.sendRoot.getVisibility() == View.VISIBLE;
            }
        });

        menu(again, "Report");
        Intent intent = TestSupport.assertStarted(again, ReportActivity.class);
        // Reports are cleared before the report screen is built, so reports.get(0) below is the
        // one this test sends.
        UserProfile.of(server).reports.clear();
        final ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // Taps the reason at position 10. The assertions below check the partner id, the types
        // field and the report_type that the server received.
        UserProfileTest.tapReason((RecyclerView) report.findViewById(R.id.rvReportList), 10);
        TestSupport.click(report.findViewById(R.id.btnSendReport));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return report.isFinishing();
            }
        });
        Map<String, String> sent = UserProfile.of(server).reports.get(0);
        assertEquals(anna.id, sent.get("usr_id"));
        assertEquals("9", sent.get("types"));
        assertEquals("message", sent.get("report_type"));
    }

    @Test
    public void pullingDownLoadsOlderMessages() throws Exception {
        // ricky wrote these on another device: they are only on the server.
        for (int i = 1; i <= 20; i++) {
            chat.deliver(ricky, anna, "CHAT", "Message " + i);
        }
        signIn(ricky);
        final ChatActivity chatWithAnna = openChat(anna);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first load shows 16 of the 20: Message 5 through Message 20 (20 − 16 + 1 =
                // 5).
                return chatRows(chatWithAnna).size() == 16;
            }
        });
        assertEquals("me:Message 5", chatRows(chatWithAnna).get(0));
        assertEquals("me:Message 20", chatRows(chatWithAnna).get(15));

        // Pulling down loads the remaining 4. The test waits for all 20 rows and for the spinner
        // to stop.
        chatWithAnna.onRefresh();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chatRows(chatWithAnna).size() == 20 && !chatWithAnna.mSwipeRefreshLayout.isRefreshing();
            }
        });
        assertEquals("me:Message 1", chatRows(chatWithAnna).get(0));

        // Two messages arrive together (before the screen hears of either): both show, and so do the older ones.
        chat.deliver(anna, ricky, "CHAT", "Hi Ricky");
        chat.deliver(anna, ricky, "CHAT", "Still there?");
        // Polls up to 500 × 20 ms, about 10 s, until both new messages are rows. settle then lets
        // any remaining work run out.
        for (int i = 0; i < 500 && !chatRows(chatWithAnna).containsAll(Arrays.asList("Hi Ricky", "Still there?")); i++) {
            Thread.sleep(20);
        }
        settle();
        // 20 older rows plus 2 new ones. The oldest message must still be first, so the pulled-in
        // history is not dropped when the list reloads.
        assertEquals(22, chatRows(chatWithAnna).size());
        assertEquals("me:Message 1", chatRows(chatWithAnna).get(0));
    }

    @Test
    public void pullingDownAChatWhoseMemberCouldNotBeLoadedDoesNothing() throws Exception {
        signIn(ricky);
        // The chat is opened with only a user name extra and no user id. After settling, a
        // pull-down must leave the spinner off.
        Intent intent = new Intent(App.getInstance(), ChatActivity.class);
        intent.putExtra("extra_user_name", "nobody");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity chatWithNobody = controller.get();
        settle();
        chatWithNobody.onRefresh();
        assertTrue(!chatWithNobody.mSwipeRefreshLayout.isRefreshing());
        controller.pause().stop().destroy();
    }

    @Test
    public void aMessageSentWhileSignedOutArrivesUnreadAtTheNextLogin() throws Exception {
        signIn(ricky);
        // Signs out through the real Settings page and confirm dialog, then waits until the server
        // reports the member offline.
        ActivityUtils.getInstance().openPage(App.getInstance(), "Settings");
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(App.getInstance()).getNextStartedActivity()).setup().get();
        TestSupport.click(settings.findViewById(app.velvoria.hookup.basic.R.id.btvSignOut));
        confirm();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !chat.isOnline(ricky);
            }
        });
        // Delivered while the member is offline, then expected as one unread after signing in
        // again.
        chat.deliver(anna, ricky, "CHAT", "Where did you go?");
        signIn(ricky);
        TestSupport.waitFor(rowsAre(chatsTab(), "anna|Where did you go?|1"));
    }

    @Test
    public void freeMemberWhoMayNotReplyIsSentToUpgrade() throws Exception {
        // ricky is not golden here and anna has sent him nothing. Sending opens Upgrade instead;
        // the text stays in the box, and neither the chat nor the server gets a message.
        signIn(ricky);
        ChatActivity chatWithAnna = openChat(anna);
        send(chatWithAnna, "Hi there");
        TestSupport.assertStarted(chatWithAnna, UpgradeActivity.class);
        assertEquals("Hi there", chatWithAnna.inputEditText.getText().toString());
        assertTrue(chatRows(chatWithAnna).isEmpty());
        assertTrue(chat.conversation(anna, ricky).isEmpty());
    }

    @Test
    public void aGoldMembersMessageLetsAFreeMemberReply() throws Exception {
        // A message from a golden member arrives first, which lets this non-golden member reply.
        anna.golden = true;
        chat.deliver(anna, ricky, "CHAT", "Write me back");
        signIn(ricky);
        ChatActivity chatWithAnna = openChat(anna);
        send(chatWithAnna, "Sure!");
        TestSupport.waitFor(serverHas(anna, ricky, "CHAT:Sure!"));
    }

    @Test
    public void recycledRowShowsOnlyTheWebsiteLabelAndReceivedLinksAreLinks() throws Exception {
        Account bob = TestSupport.member(server, "bob", "secret3");
        // An HTML image tag arrives from one member and plain text with a web address from
        // another.
        chat.deliver(anna, ricky, "CHAT", "<img src=\"http://example.com/a.png\">");
        chat.deliver(bob, ricky, "CHAT", "Visit www.example.com");
        signIn(ricky);
        ConversationFragment tab = chatsTab();
        TestSupport.waitFor(rowsAre(tab, "bob|Visit www.example.com|1", "anna|[ from the website ]|1"));
        RecyclerView list = list(tab);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Binds a single holder to position 0 (bob's text) and then to position 1 (the HTML
        // message). This recycling must leave only the website label, with no text left over from
        // the first bind.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals("[ from the website ]", ((TextView) holder.itemView.findViewById(R.id.tvMessage)).getText().toString());

        ChatActivity chatWithBob = openChat(bob);
        TestSupport.waitFor(lastRowIs(chatWithBob, "Visit www.example.com"));
        View row = chatWithBob.mAdapter.getView(0, null, chatWithBob.mChatListView);
        // In the chat, the received web address is a link: its text view carries exactly one URL
        // span.
        assertEquals(1, ((TextView) row.findViewById(R.id.tvContent)).getUrls().length);
    }

    @Test
    public void openingMyHiddenProfileFromTheChatTurnsOffHideFromAll() throws Exception {
        signIn(ricky);
        // Hide-from-all is switched on locally first, so the chat shows its tips bar.
        LockSharedpreferences.saveHideToAll(App.getInstance(), true);
        final ChatActivity chatWithAnna = openChat(anna);
        assertEquals(View.VISIBLE, chatWithAnna.lnlTipsContainer.getVisibility());
        TestSupport.click(chatWithAnna.btnOpenProfile);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chatWithAnna.lnlTipsContainer.getVisibility() == View.GONE;
            }
        });
        // Opening the profile from the tip sets the server's HideFromAll field to "0" and hides
        // the bar.
        assertEquals("0", ricky.fields.get(FieldTypeUtils.ProfilePrivacyType.HideFromAll.toString()));
    }

    @Test
    public void restoredSessionAtStartLogsInToTheChatServer() throws Exception {
        chat.deliver(anna, ricky, "CHAT", "Welcome back");
        // Only the credentials are stored: no signIn and no RestClient.login call. Starting
        // DispatcherActivity alone must log the member in to the chat server and load the waiting
        // message.
        TestSupport.storeUser("ricky", "secret1", "ricky@" + ApiServer.CHAT_HOST);
        Robolectric.buildActivity(DispatcherActivity.class).setup();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.isOnline(ricky);
            }
        });
        TestSupport.waitFor(rowsAre(chatsTab(), "anna|Welcome back|1"));
    }
}
