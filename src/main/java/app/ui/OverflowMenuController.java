/*
 * Builds an overflow popup menu anchored to a view and turns item selections into actions on the
 * activity held by listener. Those actions include sharing, feedback, settings, and switching app
 * versions through shared-preference flags. The controller is the callback for both the menu and
 * its popup, and sub-menus open in fresh popups on the same anchor. listener must be set after
 * construction, because selection is reported as unhandled while it is null.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.view.menu.MenuPresenter;
import android.view.MenuItem;
import android.view.View;

import co.selvenix.R;
import co.selvenix.UserFeedDao;
import co.selvenix.activities.HomeActivity;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

public final class OverflowMenuController implements MenuBuilder.Callback, MenuPresenter.Callback {
    public MenuBuilder menuBuilder;
    public MenuPopupHelper popupHelper;
    public FragmentActivity context;
    private View anchorView;
    public MenuContextHolder listener;

    public OverflowMenuController(FragmentActivity context, View view) {
        this.context = context;
        this.menuBuilder = new MenuBuilder(context);
        this.menuBuilder.setCallback(this);

        anchorView = view;
        // Registering this controller as the popup's callback routes sub-menu opening to
        // onOpenSubMenu.
        popupHelper = new MenuPopupHelper(context, menuBuilder, view, false, R.attr.popupMenuStyle, (byte) 0);
        popupHelper.setGravity(0);
        popupHelper.setCallback(this);
    }

    @Override
    public final boolean onMenuItemSelected(MenuBuilder builder, MenuItem item) {
        // Without a listener there is no activity to act on, so every item is reported as
        // unhandled.
        if (listener == null)  {
            return false;
        } else {
            MenuContextHolder holder = listener;
            switch (item.getItemId()) {
                // Opens the store listing.
                case R.id.menu_rate: {
                    AppUtils.openPlayStore(holder.context);
                    return true;
                }
                case R.id.menu_feedback: {
                    AppUtils.sendEmail(holder.context, "hello+feedback@inkwell.example", "Feedback for Inkwell");
                    return true;
                }
                case R.id.menu_share: {
                    AppUtils.shareApp(holder.context);
                    return true;
                }
                case R.id.menu_settings: {
                    Intent intent = new Intent(holder.context, FragmentHostActivity.class);
                    intent.putExtra("fragment_id", 4);
                    holder.context.startActivity(intent);
                    return true;
                }
                case R.id.menu_new_version: {
                    // The exact title text decides the direction. "Switch to New Version" moves to
                    // the new version, and any other title, including a reworded one, switches
                    // back.
                    if (item.getTitle().equals("Switch to New Version")) {
                        // The user counts as signed in if either gplus_user_id or user_token is
                        // stored in user_data_prefs. With neither key present, only a login dialog
                        // is shown and no preference changes.
                        if (!holder.context.getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).contains("gplus_user_id")
                                && !holder.context.getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).contains("user_token")) {
                            LoginAlertDialog dialog = new LoginAlertDialog();
                            dialog.show(((AppCompatActivity) holder.context).getFragmentManager(), "login_alert_dialog");
                        } else {
                            // Sets switch_new_version and resets is_data_migrated to false before
                            // migrateAuthors runs. The activity must be a HomeActivity, or the
                            // cast throws ClassCastException.
                            holder.context.getSharedPreferences("app_shared-prefs", Context.MODE_PRIVATE).edit().putBoolean("switch_new_version", true).apply();
                            holder.context.getSharedPreferences("app_shared-prefs", Context.MODE_PRIVATE).edit().putBoolean("is_data_migrated", false).apply();
                            ((HomeActivity) holder.context).migrateAuthors();
                        }
                    } else {
                        // Switching back clears the flag, opens home and finishes this activity.
                        holder.context.getSharedPreferences("app_shared-prefs", Context.MODE_PRIVATE).edit().putBoolean("switch_new_version", false).apply();
                        AppUtils.openHome(holder.context);
                        ((AppCompatActivity) holder.context).finish();
                    }
                    return true;
                }
                default:
                    return false;
            }
        }
    }

    @Override
    public final void onCloseMenu(MenuBuilder builder, boolean z) {

    }

    @Override
    public final boolean onOpenSubMenu(MenuBuilder builder) {
        // A null sub-menu counts as not handled. One with no visible items is claimed as handled
        // without showing anything.
        if (builder == null) {
            return false;
        }

        if (!builder.hasVisibleItems()) {
            return true;
        }

        // If tryShow fails, the anchor is taken to be missing and an exception is thrown.
        MenuPopupHelper popupHelper = new MenuPopupHelper(context, builder, anchorView);
        if (popupHelper.tryShow()) {
            return true;
        }

        throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
    }

    @Override
    public final void onMenuModeChange(MenuBuilder builder) {

    }

    public static final class MenuContextHolder {
        public FragmentActivity context;

        public MenuContextHolder(FragmentActivity context) {
            this.context = context;
        }

        public MenuContextHolder() {
        }
    }

    /**
     * Leaves every field null, including the context and anchor that onOpenSubMenu needs.
     */
    public OverflowMenuController() {
    }

    /**
     * Returns the first feed whose user id equals id, or null if none matches. The application
     * context must be a ComicklyApplication.
     */
    public static FeedRecord findUserFeed(Context context, String id) {
        try {
            UserFeedDao dao = ((ComicklyApplication) context.getApplicationContext()).daoSession.userFeedDao;
            QueryBuilder builder = dao.queryBuilder();
            QueryBuilder filtered = builder.where(new WhereCondition.PropertyCondition(UserFeedDao.Properties.UserId, "=?", id));
            // limit(1) fetches at most one row. An empty result makes get(0) throw
            // IndexOutOfBoundsException, which the catch below turns into null.
            filtered.limit(1);
            return (FeedRecord) filtered.build().list().get(0);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }
}
