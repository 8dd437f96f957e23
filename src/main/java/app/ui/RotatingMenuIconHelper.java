package app.ui;

import android.content.Context;

import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

public final class RotatingMenuIconHelper extends AddFloatingActionButton {
    private FloatingActionsMenu menu;

    public RotatingMenuIconHelper(FloatingActionsMenu menu, Context context) {
        super(context);
        this.menu = menu;
    }

    // The menu's add button took the menu's plus colour, colours and stroke (resolveColors) and
    // a plus icon that the menu's expand and collapse animations turn (getIconDrawable). The
    // menu keeps those values, its rotating drawable and its animations private, and the
    // button's own updateBackground and getIconDrawable are package-private, so no public member
    // does either: the button keeps its own colours and icon.
}
