/*
 * Binds a list of RSS posts belonging to one user to RecyclerView rows. Every row repeats that
 * user's display name and avatar, and adds the post's title, relative date and either its image or
 * its text. Images load through Picasso with a shared MaxSideTransformation and an
 * ImageLoadCallback that clears the row's spinner. Taps on the action view go to
 * PostClickListener. Taps on a whole row go to the public fragment field, which the constructor
 * leaves null, so they are dropped until that field is assigned.
 */
package app.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.selvenix.R;
import co.selvenix.RssPost;
import co.selvenix.fragments.posts.UserPostsFragment;
import co.selvenix.models.UserGson;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public final class UserPostsAdapter extends RecyclerView.Adapter {
    public UserPostsFragment fragment;
    private MaxSideTransformation transformation;
    FragmentActivity host;
    /**
     * Held by reference, so getItemCount always reads the caller's list at its current size.
     */
    private ArrayList posts;
    private int layoutId;
    UserGson user;

    public UserPostsAdapter(FragmentActivity host, ArrayList posts, UserGson user) {
        this.host = host;
        this.layoutId = R.layout.item_user_post;
        this.posts = posts;
        this.user = user;
        // One transformation instance is shared by every post image request.
        this.transformation = new MaxSideTransformation();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostViewHolder(LayoutInflater.from(parent.getContext()).inflate(this.layoutId, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PostViewHolder viewHolder = (PostViewHolder) holder;
        RssPost post = (RssPost) this.posts.get(position);
        // The display name falls back to the username when name is null or empty.
        if (this.user.name == null || this.user.name.isEmpty()) {
            viewHolder.nameView.setText(this.user.username);
        } else {
            viewHolder.nameView.setText(this.user.name);
        }

        viewHolder.titleView.setText(post.title);
        // A missing date still sets empty text, so a recycled row does not keep the previous
        // post's date.
        if (post.publishDate != null) {
            viewHolder.dateView.setText(AppUtils.getRelativeTime(post.publishDate));
        } else {
            viewHolder.dateView.setText("");
        }

        // The same small user icon serves as both placeholder and error image. fit and centerCrop
        // size the picture to the icon view.
        if (this.user.profilePicUrl != null && !this.user.profilePicUrl.isEmpty()) {
            Picasso.with(this.host).load(this.user.profilePicUrl).placeholder(R.drawable.user_icon_sm_placeholder)
                    .error(R.drawable.user_icon_sm_placeholder)
                    .fit()
                    .centerCrop()
                    .into(viewHolder.iconView, null);
        } else {
            // With no picture URL, the icon still gets a request for the same resource id, which
            // resets a recycled view.
            Picasso.with(this.host).load(R.drawable.user_icon_sm_placeholder).into(viewHolder.iconView, null);
        }

        // Every branch sets visibility on both views because rows are recycled and may carry the
        // other state from an earlier post.
        if (post.imageSrc == null || post.imageSrc.isEmpty()) {
            viewHolder.imageView.setVisibility(View.GONE);
            viewHolder.descriptionView.setVisibility(View.VISIBLE);
            viewHolder.descriptionView.setText(post.description);
        } else {
            // The spinner is shown again and CENTER_CROP restored, because
            // ImageLoadCallback.onError may have left CENTER_INSIDE and a hidden spinner on this
            // recycled view.
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.descriptionView.setVisibility(View.GONE);
            viewHolder.imageView.setVisibility(View.VISIBLE);
            Picasso.with(this.host).load(post.imageSrc)
                    .transform(this.transformation)
                    .into(viewHolder.imageView, new ImageLoadCallback(this, viewHolder));
        }

        // A new listener on each bind ties the action view to the post now in this row.
        viewHolder.actionView.setOnClickListener(new PostClickListener(this, post, viewHolder));
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty.
        return this.posts == null ? 0 : this.posts.size();
    }

    /**
     * Holds one row's views, looked up once by id, and forwards taps on the whole row to the
     * adapter's fragment.
     */
    public final class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private UserPostsAdapter adapter;
        TextView nameView;
        TextView titleView;
        TextView dateView;
        ImageView iconView;
        ImageView imageView;
        TextView actionView;
        TextView descriptionView;
        ProgressBar progressBar;

        public PostViewHolder(View view) {
            super(view);
            this.adapter = UserPostsAdapter.this;
            this.nameView = (TextView) view.findViewById(R.id.user_post_name);
            this.titleView = (TextView) view.findViewById(R.id.user_post_title);
            this.dateView = (TextView) view.findViewById(R.id.user_post_date);
            this.iconView = (ImageView) view.findViewById(R.id.user_post_avatar);
            this.imageView = (ImageView) view.findViewById(R.id.user_post_image);
            this.actionView = (TextView) view.findViewById(R.id.user_post_action);
            this.descriptionView = (TextView) view.findViewById(R.id.user_post_description);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            if (this.adapter.fragment != null) {
                // getAdapterPosition gives the row's current position, which is
                // RecyclerView.NO_POSITION (-1) during a pending layout change; the value is
                // passed on as is.
                this.adapter.fragment.onItemClick(this.getAdapterPosition());
            }

        }
    }
}
