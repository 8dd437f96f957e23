/*
 * Binds author records to RecyclerView rows and filters them by name. allItems is the full list
 * given once, and items is the list the rows show. The filter builds a new items list off the main
 * thread, then publishes it and redraws every row. Follow taps carry their author in the button's
 * tag, so the listener needs no position.
 */
package app.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import co.selvenix.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of authors, each with its avatar, its name and a follow button. The button carries its
 * author as tag and its clicks go to the listener given to the constructor; a tap elsewhere on the
 * row goes to itemClickListener. The search filter narrows the rows to the names that contain the
 * query.
 */
public final class AuthorsAdapter extends RecyclerView.Adapter<AuthorsAdapter.AuthorHolder> implements Filterable {

    /**
     * A tapped row of a list; every list screen names its handler onItemClick.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Asked to report a problem with the list.
     */
    public interface OnRetryListener {
        void showInfoDialog();
    }

    private final FragmentActivity activity;
    private final int layoutRes;
    /**
     * Never replaced, and every search starts from it, so a broader query brings back authors an
     * earlier one dropped.
     */
    private final List<AuthorRecord> allItems;
    private final View.OnClickListener followClickListener;
    /**
     * The rows shown: all authors, or those the last search kept.
     */
    public List<AuthorRecord> items;
    public OnItemClickListener itemClickListener;
    public OnRetryListener retryListener;

    public AuthorsAdapter(FragmentActivity activity, int layoutRes, List<AuthorRecord> items,
                          View.OnClickListener followClickListener) {
        this.activity = activity;
        this.layoutRes = layoutRes;
        this.allItems = items;
        // Both start as the same list, so changes to it appear while no filter is applied.
        this.items = items;
        this.followClickListener = followClickListener;
    }

    @Override
    public AuthorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AuthorHolder(LayoutInflater.from(activity).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(AuthorHolder holder, int position) {
        AuthorRecord author = items.get(position);
        holder.nameView.setText(author.name);
        // Picasso rejects an empty path, so a missing avatar shows the default directly.
        if (TextUtils.isEmpty(author.avatarUrl)) {
            holder.avatarView.setImageResource(R.drawable.default_user_avatar);
        } else {
            // The default avatar also covers loading time and a failed load.
            Picasso.with(activity).load(author.avatarUrl).placeholder(R.drawable.default_user_avatar)
                    .error(R.drawable.default_user_avatar).into(holder.avatarView);
        }
        // A null followed counts as not followed.
        boolean followed = Boolean.TRUE.equals(author.followed);
        // Label and selected state are set on every bind because holders are reused for other
        // authors.
        holder.followButton.setText(followed ? "\ue03d" : "\ue009");
        holder.followButton.setSelected(followed);
        // Re-tagged on every bind, so a recycled button always reports the author it now shows.
        holder.followButton.setTag(author);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return new NameFilter();
    }

    /**
     * One author row.
     */
    final class AuthorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView avatarView;
        final TextView nameView;
        final TextView followButton;

        AuthorHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.author_avatar);
            nameView = (TextView) itemView.findViewById(R.id.author_name);
            followButton = (TextView) itemView.findViewById(R.id.follow_button);
            // Listeners are set once per holder here, not on every bind.
            followButton.setOnClickListener(followClickListener);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION occurs when the row was removed or the data changed before the next
            // layout, so such taps are dropped.
            if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Keeps the authors whose name contains the query, ignoring case; an empty query shows all.
     */
    private final class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query restores the full list itself, not a copy.
            if (TextUtils.isEmpty(constraint)) {
                results.values = allItems;
            } else {
                // Query and names are lowercased in the same locale, so "Ma" keeps "Mark" and
                // "Emma" but not "Bob".
                String query = constraint.toString().toLowerCase(Locale.getDefault());
                ArrayList<AuthorRecord> found = new ArrayList<>();
                // Runs on a worker thread, so the loop goes over a copy of allItems.
                for (AuthorRecord author : new ArrayList<>(allItems)) {
                    // Authors without a name never match a non-empty query.
                    if (author.name != null && author.name.toLowerCase(Locale.getDefault()).contains(query)) {
                        found.add(author);
                    }
                }
                results.values = found;
            }
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread. The cast holds because performFiltering only stores lists
            // of AuthorRecord.
            items = (List<AuthorRecord>) results.values;
            notifyDataSetChanged();
        }
    }
}
