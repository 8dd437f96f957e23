/*
 * Handles pull-to-refresh on a user's post list. It reloads the user's feed record, then counts
 * the posts stored locally for that user id through the greenDAO RssPostDao. From these it decides
 * whether to stop the spinner or start a new SyncRssPostsTask for the user. A new task starts only
 * when there is none yet or the last one has finished, so this listener never runs two syncs at
 * once.
 */
package app.ui;

import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;

import co.selvenix.RssPostDao;
import co.selvenix.fragments.posts.UserPostsFragment;
import co.selvenix.models.UserGson;

import de.greenrobot.dao.query.WhereCondition;

public final class UserPostsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private UserPostsFragment fragment;

    public UserPostsRefreshListener(UserPostsFragment instance) {
        this.fragment = instance;
    }

    @Override
    public final void onRefresh() {
        // The record is reloaded before deciding, so the check below sees the latest stored
        // lastSyncTime.
        UserPostsFragment.setProfileRecord(this.fragment, OverflowMenuController.findUserFeed(this.fragment.getActivity(), UserPostsFragment.getUser(this.fragment).id));
        RssPostDao dao = ((ComicklyApplication) this.fragment.getActivity().getApplicationContext()).daoSession.rssPostDao;
        // The query counts rows whose UserId equals the user's id; a count of zero forces a sync
        // even inside the sync period.
        long postCount = dao.queryBuilder().where(new WhereCondition.PropertyCondition(RssPostDao.Properties.UserId, "=?", UserPostsFragment.getUser(this.fragment).id)).buildCount().count();
        // A feed synced within the sync period that already has local posts only stops the spinner
        // and does not sync.
        if (UserPostsFragment.getProfileRecord(this.fragment) != null && !AppUtils.hasElapsed(UserPostsFragment.getProfileRecord(this.fragment).lastSyncTime, AppConstants.syncPeriod) && postCount != 0L) {
            UserPostsFragment.stopRefresh(this.fragment);
        } else if (UserPostsFragment.getSyncTask(this.fragment) != null && UserPostsFragment.getSyncTask(this.fragment).getStatus().equals(AsyncTask.Status.FINISHED) || UserPostsFragment.getSyncTask(this.fragment) == null) {
            // An AsyncTask can execute only once, so each sync gets a fresh task instead of
            // re-running the finished one.
            UserPostsFragment.setSyncTask(this.fragment, this.fragment.new SyncRssPostsTask(this.fragment.getActivity().getApplicationContext()));
            UserPostsFragment.getSyncTask(this.fragment).execute(new UserGson[]{UserPostsFragment.getUser(this.fragment)});
            return;
        }
    }
}
