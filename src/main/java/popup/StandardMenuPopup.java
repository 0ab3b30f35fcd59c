/*
 * Presents a MenuBuilder's items as a dropdown list in a MenuPopupWindow anchored to a view. The
 * constructor registers this popup as a presenter of the menu and sets the width limit. show adds
 * global-layout and attach-state listeners to the anchor, measures the menu width once until
 * updateMenuView resets it, and shows the window. Each dismissal, whether from the window, the
 * Menu key or onCloseMenu, ends in onDismiss. That marks the popup dismissed for good, removes the
 * listeners and forwards to dismissCallback. Selecting a submenu opens a SubMenuPopup at this
 * popup's offsets and passes it the dismiss callback.
 */
package popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import ir.velritia.superapp.R;

import listeners.AttachStateListener;

import widget.ListPopupBase;
import widget.MenuListView;
import widget.MenuPopupWindow;

public final class StandardMenuPopup extends MenuPopupBase implements PopupWindow.OnDismissListener, View.OnKeyListener {
    public PopupDismissCallback dismissCallback;
    public MenuPresenterCallback callback;
    public final Context context;
    public final boolean overflowOnly;
    /**
     * The anchor captured by show; onDismiss and submenus use it, while anchor can still be
     * changed through setAnchorView.
     */
    public View anchorView;
    public final int popupStyleAttr;
    public final MenuBuilder menu;
    public final MenuAdapter adapter;
    /**
     * The observer the global-layout listener was added to; null when no listener is registered.
     */
    public ViewTreeObserver treeObserver;
    /**
     * Set in onDismiss and never cleared, so a dismissed popup reports not showing and show
     * throws.
     */
    public boolean dismissed;
    public final int contentWidth;
    /**
     * False means menuWidth is stale and the next show measures it again.
     */
    public boolean offsetComputed;
    public int menuWidth;
    public final MenuPopupWindow popup;
    public View anchor;
    public boolean showTitle;
    /**
     * 0 is Gravity.NO_GRAVITY.
     */
    public int gravity = 0;
    public final GlobalLayoutListener globalLayoutListener = new GlobalLayoutListener(1, this);
    public final AttachStateListener attachStateListener = new AttachStateListener(3, this);

    public StandardMenuPopup(int popupStyleAttr, Context context, View view, MenuBuilder menuBuilder, boolean overflowOnly) {
        this.context = context;
        this.menu = menuBuilder;
        this.overflowOnly = overflowOnly;
        this.adapter = new MenuAdapter(menuBuilder, LayoutInflater.from(context), overflowOnly, R.layout.abc_popup_menu_item_layout);
        this.popupStyleAttr = popupStyleAttr;
        Resources resources = context.getResources();
        // The larger of half the screen width and abc_config_prefDialogWidth; for example, a 1080
        // px wide screen and a 320 px dimension give 540.
        this.contentWidth = Math.max(resources.getDisplayMetrics().widthPixels / 2, resources.getDimensionPixelSize(R.dimen.abc_config_prefDialogWidth));
        this.anchor = view;
        this.popup = new MenuPopupWindow(context, null, popupStyleAttr);
        menuBuilder.addMenuPresenter(this, context);
    }

    @Override
    public final void onCloseMenu(MenuBuilder menuBuilder, boolean z) {
        // Closing a different menu is ignored; only this popup's own menu dismisses it and reaches
        // the callback.
        if (menuBuilder == this.menu) {
            dismiss();
            MenuPresenterCallback menuPresenterCallback = this.callback;
            if (menuPresenterCallback != null) {
                menuPresenterCallback.onCloseMenu(menuBuilder, z);
            }
        }
    }

    @Override
    public final boolean flagActionItems() {
        return false;
    }

    @Override
    public final void dismiss() {
        // Guarded so a popup that was never shown, or was already dismissed, is left alone.
        if (isShowing()) {
            this.popup.dismiss();
        }
    }

    @Override
    public final boolean isShowing() {
        // dismissed stays true after onDismiss, while the window's own flag covers a popup that
        // was never shown.
        return !this.dismissed && this.popup.window.isShowing();
    }

    @Override
    public final void updateMenuView() {
        // Makes the next show measure the width again, since the items may have changed.
        this.offsetComputed = false;
        MenuAdapter menuAdapter = this.adapter;
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void setCallback(MenuPresenterCallback menuPresenterCallback) {
        this.callback = menuPresenterCallback;
    }

    @Override
    public final MenuListView getListView() {
        return this.popup.listView;
    }

    @Override
    public final void setAnchorView(View view) {
        this.anchor = view;
    }

    @Override
    public final void setForceShowIcon(boolean forceShowIcon) {
        this.adapter.forceShowIcon = forceShowIcon;
    }

    @Override
    public final void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public final void setHorizontalOffset(int horizontalOffset) {
        this.popup.horizontalOffset = horizontalOffset;
    }

    @Override
    public final void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        // The cast accepts only a PopupDismissCallback; any other listener throws
        // ClassCastException.
        this.dismissCallback = (PopupDismissCallback) onDismissListener;
    }

    @Override
    public final void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    @Override
    public final void setVerticalOffset(int verticalOffset) {
        this.popup.setVerticalOffset(verticalOffset);
    }

    @Override
    public final void initForMenu(MenuBuilder menuBuilder) {
    }

    @Override
    public final void onDismiss() {
        // Set first so isShowing returns false for the rest of teardown and show can never reopen
        // this popup.
        this.dismissed = true;
        this.menu.setPresenterClosing(true);
        ViewTreeObserver viewTreeObserver = this.treeObserver;
        if (viewTreeObserver != null) {
            // A ViewTreeObserver can stop being alive, and removing a listener from a dead one
            // throws, so the anchor's current observer is fetched instead.
            if (!viewTreeObserver.isAlive()) {
                this.treeObserver = this.anchorView.getViewTreeObserver();
            }
            this.treeObserver.removeGlobalOnLayoutListener(this.globalLayoutListener);
            this.treeObserver = null;
        }
        // anchorView is set only in show, so this assumes show has run.
        this.anchorView.removeOnAttachStateChangeListener(this.attachStateListener);
        PopupDismissCallback popupDismissCallback = this.dismissCallback;
        if (popupDismissCallback != null) {
            popupDismissCallback.onDismiss();
        }
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Releasing the Menu key closes the popup; every other key is passed on.
        if (keyEvent.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_MENU) {
            return false;
        }
        dismiss();
        return true;
    }

    @Override
    public final boolean onSubMenuSelected(SubMenuBuilder subMenuBuilder) {
        // A submenu with no visible items is not opened, and false is returned.
        if (subMenuBuilder.hasVisibleItems()) {
            View view = this.anchorView;
            // The submenu anchors to the view captured by show, not to a later setAnchorView.
            SubMenuPopup subMenuPopup = new SubMenuPopup(this.popupStyleAttr, this.context, view, subMenuBuilder, this.overflowOnly);
            MenuPresenterCallback menuPresenterCallback = this.callback;
            subMenuPopup.callback = menuPresenterCallback;
            MenuPresenter menuPresenter = subMenuPopup.presenter;
            if (menuPresenter != null) {
                menuPresenter.setCallback(menuPresenterCallback);
            }
            boolean isForceShowIcon = MenuPopupBase.isForceShowIcon(subMenuBuilder);
            subMenuPopup.forceShowIcon = isForceShowIcon;
            MenuPopupBase menuPopupBase2 = subMenuPopup.presenter;
            if (menuPopupBase2 != null) {
                menuPopupBase2.setForceShowIcon(isForceShowIcon);
            }
            // The dismiss callback moves to the submenu; this popup's own onDismiss then calls no
            // callback.
            subMenuPopup.dismissCallback = this.dismissCallback;
            this.dismissCallback = null;
            this.menu.setPresenterClosing(false);
            ListPopupBase menuPopupWindow = this.popup;
            // The submenu opens at this popup's current offsets, moved right by the anchor width
            // when needed.
            int horizontalOffset = menuPopupWindow.horizontalOffset;
            int verticalOffset = menuPopupWindow.getVerticalOffset();
            // The horizontal gravity is RIGHT after resolving START/END for the layout direction.
            // Example: offset 0, 200 px wide anchor, END gravity in left-to-right gives 200.
            if ((Gravity.getAbsoluteGravity(this.gravity, this.anchor.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                horizontalOffset += this.anchor.getWidth();
            }
            // Without an anchor the submenu is not shown and false is returned, so onOpenSubMenu
            // is not called.
            if (!subMenuPopup.isShowing()) {
                if (subMenuPopup.anchor == null) {
                    return false;
                }
                subMenuPopup.showAtLocation(horizontalOffset, verticalOffset, true, true);
            }
            MenuPresenterCallback menuPresenterCallback2 = this.callback;
            if (menuPresenterCallback2 != null) {
                // Reached only when the submenu is showing.
                menuPresenterCallback2.onOpenSubMenu(subMenuBuilder);
            }
            return true;
        }
        return false;
    }

    @Override
    public final void show() {
        // Calling show on a popup that is already visible does nothing.
        if (isShowing()) {
            return;
        }
        // Once dismissed, the popup cannot be shown again; a new instance is needed.
        if (this.dismissed || this.anchor == null) {
            throw new IllegalStateException("StandardMenuPopup cannot be used without an anchor");
        }
        // The anchor is fixed here for listeners, the window and submenus until dismissal.
        this.anchorView = this.anchor;
        ListPopupBase menuPopupWindow = this.popup;
        menuPopupWindow.window.setOnDismissListener(this);
        menuPopupWindow.onDismissListener = this;
        menuPopupWindow.overlapAnchor = true;
        // A focusable window lets the list receive key events such as the Menu key handled in
        // onKey.
        menuPopupWindow.window.setFocusable(true);
        View view = this.anchorView;
        // The layout listener is added only when none is held, so repeated shows do not register
        // it twice; the observer reference is refreshed either way.
        boolean noObserverHeld = this.treeObserver == null;
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        this.treeObserver = viewTreeObserver;
        if (noObserverHeld) {
            viewTreeObserver.addOnGlobalLayoutListener(this.globalLayoutListener);
        }
        view.addOnAttachStateChangeListener(this.attachStateListener);
        menuPopupWindow.anchorView = view;
        menuPopupWindow.gravity = this.gravity;
        // The width is cached; it is measured only on the first show and after updateMenuView.
        if (!this.offsetComputed) {
            this.menuWidth = MenuPopupBase.measureContentWidth(this.adapter, this.context, this.contentWidth);
            this.offsetComputed = true;
        }
        menuPopupWindow.setContentWidth(this.menuWidth);
        // The popup does not bring up the keyboard.
        menuPopupWindow.window.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        Rect rect = this.epicenterBounds;
        // Copied, so later changes to epicenterBounds do not affect the shown popup.
        menuPopupWindow.epicenterBounds = rect != null ? new Rect(rect) : null;
        // listView is read right after this first show, and the title header is added before
        // setAdapter and the second show, as a ListView expects headers to be added before its
        // adapter.
        menuPopupWindow.show();
        MenuListView menuListView = menuPopupWindow.listView;
        menuListView.setOnKeyListener(this);
        // The header appears only when showTitle is set and the menu has a title.
        if (this.showTitle) {
            MenuBuilder menuBuilder = this.menu;
            if (menuBuilder.title != null) {
                FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(this.context).inflate(R.layout.abc_popup_menu_header_item_layout, menuListView, false);
                TextView textView = (TextView) frameLayout.findViewById(android.R.id.title);
                if (textView != null) {
                    textView.setText(menuBuilder.title);
                }
                frameLayout.setEnabled(false);
                // Added as not selectable, and it is disabled, so it does not act as a menu item.
                menuListView.addHeaderView(frameLayout, null, false);
            }
        }
        menuPopupWindow.setAdapter(this.adapter);
        menuPopupWindow.show();
    }
}
