/*
 * Declares what a decor toolbar offers its host: overflow-menu queries, action-view collapse, icon
 * and logo checks, menu and presenter-callback setup, and window callback and title.
 */
package app.ui;

import android.support.v7.view.menu.MenuPresenter;
import android.view.Menu;
import android.view.Window;

public interface DecorToolbar {
    boolean canShowOverflowMenu();

    void collapseActionView();

    boolean hasExpandedActionView();

    boolean hasIcon();

    boolean hasLogo();

    boolean isOverflowMenuShowing();

    void setIcon(int i);

    void setMenu(Menu menu, MenuPresenter.Callback callback);

    void setMenuPrepared();

    void setWindowCallback(Window.Callback callback);

    void setWindowTitle(CharSequence charSequence);
}
