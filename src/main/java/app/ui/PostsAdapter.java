/*
 * RecyclerView adapter over a caller-owned list of Post rows inflated from item_feed_post. Outside
 * MODE_AUTHOR, each bind loads the post's author record from the database on the calling thread.
 * Images go through Picasso with a shared error drawable. Taps are reported by adapter position to
 * itemClickListener, which the host sets after construction and may leave null.
 */
package app.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.selvenix.Post;
import co.selvenix.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of stored posts: picture, title (or the date when there is none), author and date. A
 * tapped row goes to itemClickListener.
 */
public final class PostsAdapter extends RecyclerView.Adapter<PostsAdapter.PostHolder> {
    /**
     * The rows of one author's list, which leave the author's name out.
     */
    public static final int MODE_AUTHOR = 3;

    private final Context context;
    /**
     * Held by reference, not copied: the host appends pages to this same list and must notify the
     * adapter of the change itself.
     */
    private final ArrayList<Post> posts;
    private final int mode;
    /**
     * Public and mutable; while it is null, taps on rows are ignored.
     */
    public AuthorsAdapter.OnItemClickListener itemClickListener;

    /**
     * @param mode {@link #MODE_AUTHOR} for one author's posts; other lists show each author
     */
    public PostsAdapter(Context context, ArrayList<Post> posts, int mode) {
        this.context = context;
        this.posts = posts;
        this.mode = mode;
    }

    @Override
    public PostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostHolder(LayoutInflater.from(context).inflate(R.layout.item_feed_post, parent, false));
    }

    @Override
    public void onBindViewHolder(PostHolder holder, int position) {
        Post post = posts.get(position);
        // Formatted once and reused, because the title falls back to the same text.
        String date = AppUtils.formatLongDate(post.publishDate);
        // Example: a post with a null or empty title shows its formatted date twice, once as the
        // title and once as the date.
        holder.titleView.setText(TextUtils.isEmpty(post.title) ? date : post.title);
        holder.dateView.setText(date);
        if (mode == MODE_AUTHOR) {
            holder.authorView.setVisibility(View.GONE);
        } else {
            // A post whose author row is missing gets null here, and the author line is then left
            // blank instead of failing.
            AuthorRecord author = ((ComicklyApplication) context.getApplicationContext()).daoSession.authorDao.load(post.authorId);
            holder.authorView.setVisibility(View.VISIBLE);
            holder.authorView.setText(author != null ? author.name : null);
        }
        // A missing image URL sets the error drawable directly, which also replaces any picture
        // left from the row's previous post.
        if (TextUtils.isEmpty(post.imageSrc)) {
            holder.imageView.setImageResource(R.drawable.ic_image_error);
        } else {
            // fit() waits for the view's measured size and centerCrop() fills it, so the picture
            // is scaled to the row's image view.
            Picasso.with(context).load(post.imageSrc).error(R.drawable.ic_image_error).fit().centerCrop()
                    .into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * One post row.
     */
    final class PostHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView imageView;
        final TextView titleView;
        final TextView authorView;
        final TextView dateView;

        PostHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.post_image);
            titleView = (TextView) itemView.findViewById(R.id.post_title);
            authorView = (TextView) itemView.findViewById(R.id.post_author);
            dateView = (TextView) itemView.findViewById(R.id.post_date);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() is NO_POSITION while the row's place is unknown, such as during
            // a pending removal; taps at that moment are dropped.
            if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
