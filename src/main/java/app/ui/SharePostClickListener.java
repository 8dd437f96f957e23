/*
 * Handles sharing a post from the posts list. Without storage permission it shares a text link to
 * the post and suggests granting the permission. With the permission it saves the image shown in
 * the post's holder as a JPEG under the public downloads folder, then shares that file with the
 * poster's name and the post id. After either branch the click sends a "Share Post" event in the
 * "Posts" category to the analytics tracker, even when nothing was shared.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import co.selvenix.adapters.NewPostsAdapter;
import co.selvenix.models.PostsListGson;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;

public final class SharePostClickListener implements View.OnClickListener
{
    private NewPostsAdapter adapter;
    private PostsListGson.PostGson post;
    private NewPostsAdapter.PostHolder viewHolder;
    
    public SharePostClickListener(final NewPostsAdapter adapter, final PostsListGson.PostGson post, final NewPostsAdapter.PostHolder viewHolder) {
        this.adapter = adapter;
        this.post = post;
        this.viewHolder = viewHolder;
    }
    
    @Override
    public final void onClick(final View view) {
        // The adapter's activity serves the check, the text share, the toast and the tracker,
        // while the image branch uses the adapter's context.
        if (!PermissionUtils.hasPermissions(NewPostsAdapter.getActivity(this.adapter), AppConstants.STORAGE_PERMISSION)) {
            // This path passes the display name unchanged, without the username fallback used
            // below.
            AppUtils.shareText(NewPostsAdapter.getActivity(this.adapter), "https://app.example/posts/" + this.post.id, this.post.user.name);
            Toast.makeText(NewPostsAdapter.getActivity(this.adapter), "Enjoy sharing images by giving storage permission in settings", Toast.LENGTH_SHORT).show();
        }
        else {
            final NewPostsAdapter adapter = this.adapter;
            final Drawable drawable = this.viewHolder.postImage.getDrawable();
            String name;
            // A null or empty display name falls back to the username; for example, name "" with
            // username "user1" shares as "user1".
            if (this.post.user.name != null && !this.post.user.name.isEmpty()) {
                name = this.post.user.name;
            }
            else {
                name = this.post.user.username;
            }
            final String id = this.post.id;
            if (drawable != null) {
                final Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                // Stays null when saving throws, so the share step below is skipped.
                File saveBitmapAsJpeg = null;
                if (bitmap != null) {
                    try {
                        // If saving fails, the stack trace is printed, the user is told and nothing
                        // is shared.
                        saveBitmapAsJpeg = AppUtils.saveBitmapAsJpeg(bitmap, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "app/extras", "comic");
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                        Toast.makeText(adapter.context, "Unable to save the image", Toast.LENGTH_LONG).show();
                    }
                    if (saveBitmapAsJpeg != null) {
                        AppUtils.shareImageWithLink(saveBitmapAsJpeg, adapter.context, name, id);
                    }
                }
            }
        }
        final Tracker tracker = ((ComicklyApplication)NewPostsAdapter.getActivity(this.adapter).getApplication()).getTracker();
        final HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        final HitBuilders.EventBuilder categoryBuilder = builder.setCategory("Posts");
        tracker.send(categoryBuilder.setAction("Share Post").build());
    }
}
