package app.ui;

import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;

import co.selvenix.RssPostDao;
import co.selvenix.fragments.posts.UserPostsFragment2;
import co.selvenix.models.UserGson;

import de.greenrobot.dao.query.WhereCondition;

public final class UserPostsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private UserPostsFragment2 fragment;

    public UserPostsRefreshListener(UserPostsFragment2 instance) {
        this.fragment = instance;
    }

    @Override
    public final void onRefresh() {
        // The profile record is reloaded before the access check below reads it.
        UserPostsFragment2.setProfileRecord(this.fragment, OverflowMenuController.findUserFeed(this.fragment.getActivity(), UserPostsFragment2.getUser(this.fragment).id));
        RssPostDao dao = ((ComicklyApplication) this.fragment.getActivity().getApplicationContext().getApplicationContext()).daoSession.rssPostDao;
        long postCount = dao.queryBuilder().where(new WhereCondition.PropertyCondition(RssPostDao.Properties.UserId, "=?", UserPostsFragment2.getUser(this.fragment).id)).buildCount().count();
        // A feed synced within the sync period that already has local posts only stops the spinner
        // and does not sync.
        if (UserPostsFragment2.getProfileRecord(this.fragment) != null && !AppUtils.hasElapsed(UserPostsFragment2.getProfileRecord(this.fragment).lastSyncTime, StoragePermission.syncPeriod) && postCount != 0L) {
            UserPostsFragment2.stopRefresh(this.fragment);
        } else if (UserPostsFragment2.getSyncTask(this.fragment) != null && UserPostsFragment2.getSyncTask(this.fragment).getStatus().equals(AsyncTask.Status.FINISHED) || UserPostsFragment2.getSyncTask(this.fragment) == null) {
            // An AsyncTask runs only once, so each refresh creates a new task.
            UserPostsFragment2.setSyncTask(this.fragment, this.fragment.new SyncRssPostsTask(this.fragment.getActivity().getApplicationContext()));
            UserPostsFragment2.getSyncTask(this.fragment).execute(new UserGson[]{UserPostsFragment2.getUser(this.fragment)});
            return;
        }
    }
}
