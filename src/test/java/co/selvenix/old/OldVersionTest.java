package co.selvenix.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.ui.AddAuthorActivity;
import app.ui.AuthorDetailActivity;
import app.ui.AuthorRecord;
import app.ui.ComicklyApplication;
import app.ui.PostsSwipeActivity;

import co.selvenix.R;
import co.selvenix.TestBackend;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public final class OldVersionTest {
    private ComicklyApplication app;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        app = (ComicklyApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void catalogue() throws Exception {
        AddAuthorActivity activity = Robolectric.buildActivity(AddAuthorActivity.class, new Intent(app, AddAuthorActivity.class)).setup().visible().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycle_view);
        waitFor("authors", () -> list.getChildCount() == 3);
        TextView name = (TextView) list.getChildAt(1).findViewById(R.id.author_name);
        assertEquals("Inkwell", name.getText().toString());
        list.getChildAt(1).findViewById(R.id.follow_button).performClick();
        AuthorRecord inkwell = app.daoSession.authorDao.queryBuilder().where(co.selvenix.AuthorDao.Properties.Name.eq("Inkwell")).unique();
        assertTrue(inkwell.followed);
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthorDetailActivity.class.getName(), detail.getComponent().getClassName());
        AuthorDetailActivity authorScreen = Robolectric.buildActivity(AuthorDetailActivity.class, detail).setup().visible().get();
        final RecyclerView posts = (RecyclerView) authorScreen.findViewById(R.id.list);
        waitFor("posts", () -> posts.getChildCount() > 0);
        assertEquals("Inkwell", authorScreen.getTitle().toString());
        posts.getChildAt(0).performClick();
        Intent pager = shadowOf(authorScreen).getNextStartedActivity();
        PostsSwipeActivity swipe = Robolectric.buildActivity(PostsSwipeActivity.class, pager).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View fav = swipe.findViewById(R.id.favorites_button);
        fav.performClick();
        swipe.findViewById(R.id.comic_info).performClick();
        swipe.findViewById(R.id.comic_image).performClick();
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }
}
