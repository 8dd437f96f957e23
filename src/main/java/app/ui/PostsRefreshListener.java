/*
 * Reloads the author's posts when the user pulls to refresh, running at most one load task at a
 * time.
 */
package app.ui;

import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;

final class PostsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	private AuthorPostsFragment fragment;
	
	PostsRefreshListener(AuthorPostsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override public final void onRefresh() {
		// No refresh starts while author.expired is set.
		if (!fragment.author.expired) {
			// A new task is made only when none exists or the last one is FINISHED, because an
			// AsyncTask can run only once. A pending or running task turns the pull into a no-op.
			if (fragment.loadTask != null && fragment.loadTask.getStatus().equals(AsyncTask.Status.FINISHED) || fragment.loadTask == null) {
				fragment.loadTask = fragment.new LoadAuthorPostsTask(fragment.getActivity().getApplicationContext());
				fragment.loadTask.execute(new AuthorRecord[]{fragment.author});
			}
		}
	}
}
