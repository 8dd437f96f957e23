package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;

// ** RecyclerUpdateCallback
/**
 * RecyclerView's adapter-update callback, written with RecyclerView's public members: each
 * position change is handed to the adapter's notify methods, each dispatched operation to the
 * layout manager. Also saves the signed-in user's session.
 */
public final class RecyclerUpdateCallback implements FeedItemMapper.Listener {
    RecyclerView recyclerView;
    
    public RecyclerUpdateCallback(RecyclerView paramRecyclerView) {
        recyclerView = paramRecyclerView;
    }
    
    @Override
    public final RecyclerView.ViewHolder findViewHolderForPosition(int paramInt) {
        RecyclerView localRecyclerView = recyclerView;
        RecyclerView.ViewHolder localViewHolder = null;
        int i = localRecyclerView.getChildCount();
        // The loop only ends through a break: either a match, or the end of the list, which resets
        // the holder to null.
        for (int j = 0; ; j++) {
            if (j < i) {
                localViewHolder = localRecyclerView.getChildViewHolder(localRecyclerView.getChildAt(j));
                if (localViewHolder != null) {
                    int k = 0;
                    if (((RecyclerView.LayoutParams) localViewHolder.itemView.getLayoutParams()).isItemRemoved())
                        k = 1;
                    if ((k == 0) && (localViewHolder.getLayoutPosition() == paramInt))
                        break;
                }
            } else {
                localViewHolder = null;
                break;
            }
        }
        if (localViewHolder == null)
            return null;
        View localView = localViewHolder.itemView;
        // A view the layout manager does not list is hidden (still animating out).
        if (recyclerView.getLayoutManager().findContainingItemView(localView) == null)
            return null;
        return localViewHolder;
    }
    
    @Override
    public final void onItemRangeInserted(int paramInt1, int paramInt2) {
        recyclerView.getAdapter().notifyItemRangeRemoved(paramInt1, paramInt2);
    }
    
    @Override
    public final void onItemRangeMoved(int paramInt1, int paramInt2) {
        recyclerView.getAdapter().notifyItemMoved(paramInt1, paramInt2);
    }
    
    @Override
    public final void onItemRangeRemoved(int paramInt1, int paramInt2) {
        recyclerView.getAdapter().notifyItemRangeRemoved(paramInt1, paramInt2);
    }
    
    @Override
    public final void onItemRangeShifted(int paramInt1, int paramInt2) {
        recyclerView.getAdapter().notifyItemRangeInserted(paramInt1, paramInt2);
    }
    
    /**
     * The range is half-open: for paramInt1=3 and paramInt2=2 only 3 and 4 are marked.
     */
    @Override
    public final void onItemRangeUpdated(int paramInt1, int paramInt2, Object paramObject) {
        recyclerView.getAdapter().notifyItemRangeChanged(paramInt1, paramInt2, paramObject);
    }
    
    @Override
    public final void onUpdateFirst(FeedItemMapper.UpdateOp paramUpdateOp) {
        dispatchUpdate(paramUpdateOp);
    }
    
    /**
     * Commands 1, 2, 4 and 8 each go to the layout manager; any other command value is ignored.
     * onUpdateFirst and onUpdateSecond both land here.
     */
    private void dispatchUpdate(FeedItemMapper.UpdateOp paramUpdateOp) {
        RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();
        switch (paramUpdateOp.command) {
            default:
                return;
            case 4:
                layout.onItemsUpdated(recyclerView, paramUpdateOp.positionStart, paramUpdateOp.itemCount, paramUpdateOp.payload);
                return;
            case 1:
                layout.onItemsAdded(recyclerView, paramUpdateOp.positionStart, paramUpdateOp.itemCount);
                return;
            case 2:
                layout.onItemsRemoved(recyclerView, paramUpdateOp.positionStart, paramUpdateOp.itemCount);
                return;
            case 8:
                layout.onItemsMoved(recyclerView, paramUpdateOp.positionStart, paramUpdateOp.itemCount, 1);
                return;
        }
    }
    
    @Override
    public final void onUpdateSecond(FeedItemMapper.UpdateOp paramUpdateOp) {
        dispatchUpdate(paramUpdateOp);
    }

    public RecyclerUpdateCallback() {}

    /**
     * The file name "user_data_prefs" and key "user_id" must match what HomeFragment reads. All
     * three values go through one editor, so a single apply writes them together.
     */
    public static void saveUserSession(Context context, String userId, String token, int loginType) {
        // Obtiene o crea el archivo de SharedPreferences para almacenar datos
        SharedPreferences sharedPref = context.getSharedPreferences(
            "user_data_prefs", Context.MODE_PRIVATE
        );

        // Usa edit(), putString(), putInt() y luego apply()
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("user_id", userId);
        editor.putString("user_token", token);
        editor.putInt("login_method", loginType);
        editor.apply(); // apply() guarda los cambios en segundo plano
    }

}
