/*
 * Links a menu shown in an alert dialog to that dialog's clicks, keys and dismissal. A click
 * resolves the item through the presenter's adapter, built on first use, and performs it on the
 * menu. Dismissing the dialog reports a full menu close to the presenter, and closing the menu
 * dismisses the dialog. Menu and Back are tracked from down to up through the decor view's key
 * dispatcher state, so only an uncancelled press closes the menu; other keys go to the menu's
 * shortcuts.
 */
package app.license;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public final class MenuDialogHelper implements DialogInterface.OnKeyListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, MenuViewCallback
{
    /**
     * Closing this menu, or all menus at once, dismisses the dialog.
     */
    public MenuBuilder menu;
    public AlertDialogRef dialog;
    /**
     * Needed for every click and dismiss; its adapter maps a clicked position to an item.
     */
    public MenuPresenter menuPresenter;

    @Override
    public final void onCloseMenu(BaseMenuBuilder closedMenu, boolean allMenusAreClosing)
    {
        // A submenu other than this one closing leaves the dialog up unless every menu is closing.
        if (allMenusAreClosing || closedMenu == menu)
        {
            AlertDialogRef alertdialog = dialog;
            if (alertdialog != null)
            {
                alertdialog.dismiss();
            }
        }
    }

    @Override
    public final boolean onSubMenuSelected(BaseMenuBuilder subMenu)
    {
        // Never claims a submenu selection.
        return false;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int position)
    {
        MenuPresenter menupresenter = menuPresenter;
        // The adapter is created here if absent, so a click can resolve even before the list was
        // built elsewhere.
        if (menupresenter.adapter == null)
        {
            menupresenter.adapter = new MenuListAdapter(menupresenter);
        }
        MenuItemData item = menupresenter.adapter.getItem(position);
        menu.performItemAction(item, null, 0);
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface)
    {
        MenuPresenter menupresenter = menuPresenter;
        // Passes true because the dialog going away ends the whole menu.
        menupresenter.onCloseMenu(menu, true);
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
    {
        BaseMenuBuilder menubuilder = menu;
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Only the first, non-repeated press starts tracking, so the
            // matching up event can be recognised.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0)
            {
                Window window = dialog.getWindow();
                if (window != null)
                {
                    View decorView = window.getDecorView();
                    if (decorView != null)
                    {
                        KeyEvent.DispatcherState dispatcherState = decorView.getKeyDispatcherState();
                        if (dispatcherState != null)
                        {
                            dispatcherState.startTracking(event, this);
                            // Consuming the down press keeps the shortcut lookup at the end from
                            // acting on it too.
                            return true;
                        }
                    }
                }
            } else
            if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled())
            {
                // The menu closes only if this dialog tracked the matching
                // down press and the gesture was not cancelled.
                Window window = dialog.getWindow();
                if (window != null)
                {
                    View decorView = window.getDecorView();
                    if (decorView != null)
                    {
                        KeyEvent.DispatcherState dispatcherState = decorView.getKeyDispatcherState();
                        if (dispatcherState != null && dispatcherState.isTracking(event))
                        {
                            // Closes every menu, then dismisses the dialog this key came from.
                            menubuilder.close(true);
                            dialogInterface.dismiss();
                            return true;
                        }
                    }
                }
            }
        }
        // Keys not consumed above reach the menu's shortcuts, including Menu or Back when the
        // window, decor view or dispatcher state is missing.
        return menubuilder.performShortcut(keyCode, event, 0);
    }
}
