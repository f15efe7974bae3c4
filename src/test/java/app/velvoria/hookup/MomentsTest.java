package app.velvoria.hookup;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import app.velvoria.hookup.basic.main.activity.MainActivity;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.baseenum.MainMenuItemEnum;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.moments.R;
import app.velvoria.hookup.moments.fragment.MomentsFragment;
import app.velvoria.hookup.moments.widget.ActivityItemView;
import server.Account;
import server.ApiServer;
import server.Moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Moments: the feed, a moment's details, likes, comments, publishing, deleting, the gallery. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {
    private ApiServer server;
    private Moments moments;
    private Account ricky;
    private Account anna;
    private Account bob;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        moments = Moments.of(server);
        moments.clear();
        ricky = TestSupport.member(server, "ricky", "secret1");
        anna = TestSupport.member(server, "anna", "secret2");
        anna.fields.put("gender", "2");
        anna.fields.put("age", "29");
        bob = TestSupport.member(server, "bob", "secret3");
        bob.fields.put("age", "35");
        Field lastClick = ViewUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    /** ricky signed in with a live session, as login leaves him. */
    private UserBean signIn() {
        ricky.fields.put("age", "31");
        Gson gson = new Gson();
        UserBean user = gson.fromJson(gson.toJson(server.signIn(ricky)), UserBean.class);
        user.setPassword("secret1");
        App.saveUser(user);
        return user;
    }

    /** The main screen at the Moments tab, once the feed has rows (header + count). */
    private MomentsFragment openFeed(final int count) {
        signIn();
        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        intent.putExtra("extra_taeget_menu_item", MainMenuItemEnum.ACTIVITY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        MomentsFragment feed = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MomentsFragment) {
                feed = (MomentsFragment) fragment;
            }
        }
        assertNotNull("the Moments tab shows no feed", feed);
        final RecyclerView list = list(feed);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count + 1;
            }
        });
        return feed;
    }

    private static RecyclerView list(MomentsFragment feed) {
        return (RecyclerView) feed.getView().findViewById(R.id.mRecyclerView);
    }

    /** The card of the feed's row (1 is the first moment: 0 is the head of the unpublished). */
    private static ActivityItemView card(MomentsFragment feed, int row) {
        RecyclerView list = list(feed);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        assertNotNull("no row " + row, holder);
        return (ActivityItemView) holder.itemView.findViewById(R.id.mActivityItemView);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void feedShowsNewestFirstWithPicturesLikesAndCommentsAndSorts() {
        Moments.Moment liked = moments.publish(anna, "Sunset at the lake", "http://127.0.0.1:1/lake.jpg");
        moments.toggleLike(bob, liked);
        moments.toggleLike(ricky, liked);
        Moments.Moment newest = moments.publish(bob, "Morning run");
        moments.comment(anna, newest, "Nice!");

        MomentsFragment feed = openFeed(2);
        ActivityItemView first = card(feed, 1);
        assertEquals("bob", text(first, R.id.tvUserName));
        assertEquals("Morning run", text(first, R.id.tvDesc));
        assertEquals("", text(first, R.id.lv_like));
        assertEquals("1", text(first, R.id.btnComment));
        ActivityItemView second = card(feed, 2);
        assertEquals("Sunset at the lake", text(second, R.id.tvDesc));
        assertEquals("2", text(second, R.id.lv_like));
        assertTrue(second.findViewById(R.id.lv_like).isSelected());
        assertEquals(View.VISIBLE, second.findViewById(R.id.rl_vp).getVisibility());
        assertEquals(1, ((android.support.v4.view.ViewPager) second.findViewById(R.id.vpAlbum)).getAdapter().getCount());

        // A tap on the title bar offers the sort orders; "Most liked" puts anna's moment first.
        TestSupport.click(feed.getActivity().findViewById(app.velvoria.hookup.lib.R.id.toolbar));
        Dialog sort = ShadowDialog.getLatestDialog();
        ListView options = (ListView) sort.findViewById(R.id.lvSortOptions);
        options.measure(0, 0);
        options.layout(0, 0, 1080, 1000);
        View mostLiked = options.getAdapter().getView(1, null, options);
        mostLiked.performClick();
        final MomentsFragment f = feed;
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "anna".equals(text(card(f, 1), R.id.tvUserName));
            }
        });
        assertTrue(!sort.isShowing());
    }
}
