/*
 * Handles a tap on a post's share button in a user's feed. It tries to save the row's displayed
 * bitmap as a JPEG in the public Downloads directory and share that file. When that path does not
 * apply or fails, it shares the post's link as text instead. Both paths use the feed owner's
 * display name.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;

import co.selvenix.RssPost;

import java.io.File;
import java.io.IOException;

/**
 * The share button of a post in a user's feed: with the storage permission, the row's image is
 * shared as a file; otherwise, or for a post without an image, its link is shared as text.
 */
public final class PostClickListener implements View.OnClickListener {
    private UserPostsAdapter adapter;
    private RssPost post;
    private UserPostsAdapter.PostViewHolder holder;

    public PostClickListener(UserPostsAdapter adapter, RssPost post, UserPostsAdapter.PostViewHolder holder) {
        this.adapter = adapter;
        this.post = post;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // The display name is the user's name when it is set and non-empty, otherwise the
        // username. For example, a name of "" with username u1 gives "u1".
        String name = adapter.user.name != null && !adapter.user.name.isEmpty() ? adapter.user.name : adapter.user.username;
        Drawable drawable = holder.imageView.getDrawable();
        // All three conditions must hold: the image view is visible, its drawable holds a bitmap,
        // and storage may already be written. No permission is requested here.
        if (holder.imageView.getVisibility() == View.VISIBLE && drawable instanceof BitmapDrawable
                && PermissionUtils.hasPermissions(adapter.host, AppConstants.STORAGE_PERMISSION)) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            try {
                // Writes the bitmap as a JPEG based on "comic" into an extras folder under the
                // public Downloads directory, then shares the returned file.
                File file = AppUtils.saveBitmapAsJpeg(bitmap, Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS) + File.separator + "comickly/extras", "comic");
                AppUtils.shareImage(file, adapter.host, name);
                // Returns so that the link is not shared as well.
                return;
            } catch (IOException e) {
                // Falls back to sharing the link.
            }
        }
        // Reached when the image path did not apply or saving threw an IOException.
        AppUtils.shareText(adapter.host, post.link, name);
    }
}
