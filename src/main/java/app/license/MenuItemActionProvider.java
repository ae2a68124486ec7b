/*
 * Forwards drag gestures from a toolbar view into its popup, for one of two kinds of view chosen
 * by kind. Kind 0 is an action item view and kind 1 the overflow button. getPopup finds the target
 * popup through the view's presenter. onForwardingStarted opens it and decides whether forwarding
 * goes on, and onForwardingStopped closes the overflow menu.
 */
package app.license;

import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;

public final class MenuItemActionProvider extends ForwardingListener
{

    /**
     * 0 from the action-item constructor, 1 from the overflow constructor; each method branches on
     * it.
     */
    public final int kind;
    public final View itemView;

    @Override
    public boolean onForwardingStopped()
    {
        switch(kind)
        {
        case 1:
        {
            ActionMenuPresenter presenter = ((OverflowMenuButton)itemView).presenter;
            // An open is still posted, so the popup is not up yet and the stop is left unhandled.
            if(presenter.postedOpenRunnable != null)
            {
                return false;
            } else
            {
                presenter.hideOverflowMenu();
                return true;
            }
        }

        default:
            // Action items keep the base class's stop behaviour.
            return super.onForwardingStopped();
        }
    }

    @Override
    public final ShowableListMenu getPopup()
    {
        switch(kind)
        {
        case 0:
        {
            PopupCallback callback = ((ActionMenuItemView)itemView).popupCallback;
            MenuPopup menupopup = null;
            if(callback != null)
            {
                // A missing callback or helper at any step yields null, meaning there is no popup
                // to forward to.
                MenuPopupHelper helper = ((ActionMenuPopupCallback)callback).presenter.actionButtonPopup;
                if(helper != null)
                    menupopup = helper.getPopup();
            }
            return menupopup;
        }

        default:
        {
            MenuPopupHelper helper = ((OverflowMenuButton)itemView).presenter.overflowPopup;
            if(helper == null)
                return null;
            else
                return helper.getPopup();
        }
        }
    }

    @Override
    public final boolean onForwardingStarted()
    {
        switch(kind)
        {
        case 0:
        {
            ActionMenuItemView actionmenuitemview = (ActionMenuItemView)itemView;
            ItemInvoker invoker = actionmenuitemview.itemInvoker;
            // Forwarding continues only if invoking the item opened a popup that is now showing.
            if(invoker != null && invoker.invokeItem(actionmenuitemview.itemData))
            {
                ShowableListMenu popup = getPopup();
                if(popup != null && popup.isShowing())
                    return true;
            }
            return false;
        }

        default:
            ((OverflowMenuButton)itemView).presenter.showOverflowMenu();
            // For the overflow button, forwarding always starts once showing the menu has been
            // requested.
            return true;
        }
    }

    public MenuItemActionProvider(ActionMenuItemView actionmenuitemview)
    {
        super(actionmenuitemview);
        kind = 0;
        itemView = actionmenuitemview;
    }

    /**
     * Touches are taken from anchor, while the presenter and popup are looked up through button.
     */
    public MenuItemActionProvider(OverflowMenuButton button, OverflowMenuButton anchor)
    {
        super(anchor);
        kind = 1;
        itemView = button;
    }
}
