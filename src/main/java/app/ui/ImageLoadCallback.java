/*
 * Completes a post image load for one UserPostsAdapter row. Either outcome hides the row's
 * progress bar, and a failure also puts an error drawable in the image view.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import co.selvenix.R;

import com.squareup.picasso.Callback;

public final class ImageLoadCallback implements Callback {
    private UserPostsAdapter adapter;
    private UserPostsAdapter.PostViewHolder holder;

    ImageLoadCallback(UserPostsAdapter userPostsAdapter, UserPostsAdapter.PostViewHolder postViewHolder) {
        this.adapter = userPostsAdapter;
        this.holder = postViewHolder;
    }

    @Override
    public final void onSuccess() {
        this.holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onError() {
        this.holder.progressBar.setVisibility(View.GONE);
        // CENTER_INSIDE replaces the CENTER_CROP set at bind time, so the error icon is shown
        // whole instead of cropped.
        this.holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.holder.imageView.setImageResource(R.drawable.ic_image_error);
    }

    public ImageLoadCallback() {
    }
}
