package app.velvoria.hookup;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.velvoria.hookup.basic.main.activity.MainActivity;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.baseenum.MainMenuItemEnum;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.constant.im.IMType;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.service.StartServiceType;
import app.velvoria.hookup.lib.utils.CacheUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.message.R;
import app.velvoria.hookup.message.singlechat.activity.ChatActivity;
import app.velvoria.hookup.message.singlechat.fragment.ConversationFragment;
import server.Account;
import server.ApiServer;
import server.Chat;
import server.ChatServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private ApiServer server;
    private ChatServer chat;
    private Account ricky;
    private Account anna;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        chat = Chat.of(server).chatServer;
        ricky = TestSupport.member(server, "ricky", "secret1");
        anna = TestSupport.member(server, "anna", "secret2");
        Field lastClick = ViewUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    /** The member signed in with a live session, logged in to the chat as login leaves them. */
    private void signIn(Account account) {
        UserBean user = TestSupport.storeUser(account.username, account.password, account.username + "@" + ApiServer.CHAT_HOST);
        user.setSession_id((String) server.signIn(account).get("session_id"));
        user.setUsr_id(account.id);
        user.setGender("1");
        user.setIsGuest(account.golden ? 0 : 1);
        App.saveUser(user);
        RestClient.login(StartServiceType.TYPE.LOGIN.toString());
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return IMType.IMLOGINTYPE.SUCCESS.toString().equals(CacheUtils.getInstance().isIMLoginState());
            }
        });
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            TestSupport.advance(20);
            Thread.sleep(20);
        }
    }

    private ConversationFragment chatsTab() {
        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        intent.putExtra("extra_taeget_menu_item", MainMenuItemEnum.MESSAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("Message");
        return (ConversationFragment) page;
    }

    private static RecyclerView list(ConversationFragment tab) {
        return (RecyclerView) tab.getView().findViewById(R.id.mRecyclerView);
    }

    /** The rows of the Chats tab: "name|preview|unread" (unread "" when hidden). */
    private static List<String> rows(ConversationFragment tab) {
        RecyclerView list = list(tab);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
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
                return rows(tab).toString().equals(java.util.Arrays.asList(expected).toString());
            }
        };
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
}
