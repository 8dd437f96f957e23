package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

// ** RecyclerUpdateCallback
public final class RecyclerUpdateCallback implements FeedItemMapper.Listener {
    RecyclerView recyclerView;
    
    public RecyclerUpdateCallback(RecyclerView paramRecyclerView) {
        recyclerView = paramRecyclerView;
    }
    
    @Override
    public final RecyclerView.ViewHolder findViewHolderForPosition(int paramInt) {
        RecyclerView localRecyclerView = recyclerView;
        RecyclerView.ViewHolder localViewHolder = null;
        int i = localRecyclerView.ˎ.ˊ.ˊ();
        // The loop only ends through a break: either a match, or the end of the list, which resets
        // the holder to null.
        for (int j = 0; ; j++) {
            if (j < i) {
                localViewHolder = RecyclerView.ˋ(localRecyclerView.ˎ.ˊ.ˋ(j));
                if (localViewHolder != null) {
                    int k = 0;
                    if ((localViewHolder.ʽ & 0x8) != 0)
                        k = 1;
                    if ((k == 0) && (localViewHolder.ˋ == paramInt))
                        break;
                }
            } else {
                localViewHolder = null;
                break;
            }
        }
        if (localViewHolder == null)
            return null;
        ChildHelper localChildHelper = recyclerView.ˎ;
        View localView = localViewHolder.ˊ;
        if (localChildHelper.ˎ.contains(localView))
            return null;
        return localViewHolder;
    }
    
    @Override
    public final void onItemRangeInserted(int paramInt1, int paramInt2) {
        // Insertion passes true as the third argument where removal passes false; only insertion
        // also adds the count to ˍ.ˏ.
        recyclerView.ˊ(paramInt1, paramInt2, true);
        recyclerView.ـ = true;
        recyclerView.ˍ.ˏ += paramInt2;
    }
    
    @Override
    public final void onItemRangeMoved(int paramInt1, int paramInt2) {
        RecyclerView localRecyclerView = recyclerView;
        int i = localRecyclerView.ˎ.ˊ.ˊ();
        int j;
        int k;
        int m;
        // holders between the two positions shift by one towards the old position
        if (paramInt1 < paramInt2) {
            j = paramInt1;
            k = paramInt2;
            m = -1;
        } else {
            j = paramInt2;
            k = paramInt1;
            m = 1;
        }
        for (int n = 0; n < i; n++) {
            RecyclerView.ViewHolder localViewHolder4 = RecyclerView.ˋ(localRecyclerView.ˎ.ˊ.ˋ(n));
            if ((localViewHolder4 != null) && (localViewHolder4.ˋ >= j) && (localViewHolder4.ˋ <= k)) {
                if (localViewHolder4.ˋ == paramInt1)
                    localViewHolder4.ˊ(paramInt2 - paramInt1, false);
                else
                    localViewHolder4.ˊ(m, false);
                // Only attached holders set ˍ.ᐝ; the cached pass below never touches it.
                localRecyclerView.ˍ.ᐝ = true;
            }
        }
        // the same shift for the recycler's cached holders
        RecyclerView.Recycler localRecycler = localRecyclerView.ˊ;
        int i5 = localRecycler.ˎ.size();
        for (int i6 = 0; i6 < i5; i6++) {
            RecyclerView.ViewHolder localViewHolder3 = localRecycler.ˎ.get(i6);
            if ((localViewHolder3 != null) && (localViewHolder3.ˋ >= j) && (localViewHolder3.ˋ <= k)) {
                if (localViewHolder3.ˋ == paramInt1)
                    localViewHolder3.ˊ(paramInt2 - paramInt1, false);
                else
                    localViewHolder3.ˊ(m, false);
            }
        }
        // Layout is requested once, after both passes have shifted every holder.
        localRecyclerView.requestLayout();
        recyclerView.ـ = true;
    }
    
    @Override
    public final void onItemRangeRemoved(int paramInt1, int paramInt2) {
        recyclerView.ˊ(paramInt1, paramInt2, false);
        recyclerView.ـ = true;
    }
    
    /**
     * Shifts every holder at or past paramInt1 by paramInt2. Attached holders with bit 0x80 in ʽ
     * are left alone. Cached holders are matched on ᐝ unless it is -1, in which case ˋ is used,
     * and they pass true instead of false.
     */
    @Override
    public final void onItemRangeShifted(int paramInt1, int paramInt2) {
        RecyclerView localRecyclerView = recyclerView;
        int i = localRecyclerView.ˎ.ˊ.ˊ();
        for (int j = 0; j < i; j++) {
            RecyclerView.ViewHolder localViewHolder3 = RecyclerView.ˋ(localRecyclerView.ˎ.ˊ.ˋ(j));
            if (localViewHolder3 != null) {
                int k = 0;
                if ((localViewHolder3.ʽ & 0x80) != 0)
                    k = 1;
                if ((k == 0) && (localViewHolder3.ˋ >= paramInt1)) {
                    localViewHolder3.ˊ(paramInt2, false);
                    localRecyclerView.ˍ.ᐝ = true;
                }
            }
        }
        RecyclerView.Recycler localRecycler = localRecyclerView.ˊ;
        int m = localRecycler.ˎ.size();
        for (int n = 0; n < m; n++) {
            RecyclerView.ViewHolder localViewHolder1 = localRecycler.ˎ.get(n);
            if ((localViewHolder1 != null) && ((-1 == localViewHolder1.ᐝ ? localViewHolder1.ˋ : localViewHolder1.ᐝ) >= paramInt1))
                localViewHolder1.ˊ(paramInt2, true);
        }
        localRecyclerView.requestLayout();
        recyclerView.ـ = true;
    }
    
    @Override
    public final void onItemRangeUpdated(int paramInt1, int paramInt2, Object paramObject) {
        RecyclerView localRecyclerView = recyclerView;
        int i = localRecyclerView.ˎ.ˊ.ˊ();
        // The range is half-open. For paramInt1=3 and paramInt2=2, j=5, so only 3 and 4 are
        // marked.
        int j = paramInt1 + paramInt2;
        for (int k = 0; k < i; k++) {
            View localView = localRecyclerView.ˎ.ˊ.ˋ(k);
            RecyclerView.ViewHolder localViewHolder2 = RecyclerView.ˋ(localView);
            if (localViewHolder2 != null) {
                int m = 0;
                if ((localViewHolder2.ʽ & 0x80) != 0)
                    m = 1;
                if ((m == 0) && (localViewHolder2.ˋ >= paramInt1) && (localViewHolder2.ˋ < j)) {
                    localViewHolder2.ʽ |= 2;
                    // A null payload sets 0x400. Once 0x400 is set, later payloads are no longer
                    // collected for that holder.
                    if (paramObject == null) {
                        localViewHolder2.ʽ = (0x400 | localViewHolder2.ʽ);
                    } else if ((localViewHolder2.ʽ & 0x400) == 0) {
                        if (localViewHolder2.ͺ == null) {
                            // ι is an unmodifiable view over ͺ, built once, so later adds to ͺ
                            // show through ι.
                            localViewHolder2.ͺ = new ArrayList();
                            localViewHolder2.ι = Collections.unmodifiableList(localViewHolder2.ͺ);
                        }
                        localViewHolder2.ͺ.add(paramObject);
                    }
                    ((RecyclerView.LayoutParams)localView.getLayoutParams()).ˎ = true;
                }
            }
        }
        // cached holders in the updated range go back to the pool
        RecyclerView.Recycler localRecycler = localRecyclerView.ˊ;
        int n = paramInt1 + paramInt2;
        // Walks backwards because entries are removed by index inside the loop; going forwards
        // would skip the entry after each removal.
        for (int i1 = -1 + localRecycler.ˎ.size(); i1 >= 0; i1--) {
            RecyclerView.ViewHolder localViewHolder1 = localRecycler.ˎ.get(i1);
            if (localViewHolder1 != null) {
                int i2;
                if (localViewHolder1.ᐝ == -1)
                    i2 = localViewHolder1.ˋ;
                else
                    i2 = localViewHolder1.ᐝ;
                if ((i2 >= paramInt1) && (i2 < n)) {
                    localViewHolder1.ʽ |= 2;
                    RecyclerView.ViewHolder localViewHolder3 = localRecycler.ˎ.get(i1);
                    RecyclerView.Recycler localRecycler2 = localRecycler;
                    ViewCompat.ˊ(localViewHolder3.ˊ, (AccessibilityDelegateBase) null);
                    localRecycler2.ˎ(localViewHolder3);
                    localViewHolder3.ˈ = null;
                    // The pool is created lazily the first time a cached holder has to be
                    // returned.
                    if (localRecycler2.ʻ == null)
                        localRecycler2.ʻ = new RecyclerView.RecycledViewPool();
                    localRecycler2.ʻ.ˊ(localViewHolder3);
                    // The entry leaves the cache only after it has been handed to the pool.
                    localRecycler.ˎ.remove(i1);
                }
            }
        }
        localRecyclerView.ᐧ = true;
    }
    
    @Override
    public final void onUpdateFirst(FeedItemMapper.UpdateOp paramUpdateOp) {
        dispatchUpdate(paramUpdateOp);
    }
    
    /**
     * Commands 1, 2, 4 and 8 all make the same call; any other command value is ignored.
     * onUpdateFirst and onUpdateSecond both land here.
     */
    private void dispatchUpdate(FeedItemMapper.UpdateOp paramUpdateOp) {
        switch (paramUpdateOp.command) {
            default:
                return;
            case 4:
                RecyclerView.ʽ(recyclerView);
                return;
            case 1:
                RecyclerView.ʽ(recyclerView);
                return;
            case 2:
                RecyclerView.ʽ(recyclerView);
                return;
            case 8:
                RecyclerView.ʽ(recyclerView);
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
