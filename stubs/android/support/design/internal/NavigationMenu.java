// Stand-in for the design library's NavigationMenu: the menu behind a NavigationView or a speed dial,
// the framework's menu model.
package android.support.design.internal;

import android.content.Context;

import com.android.internal.view.menu.MenuBuilder;

public class NavigationMenu extends MenuBuilder {

    public NavigationMenu(Context context) {
        super(context);
    }
}
