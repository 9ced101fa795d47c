// Stand-in for the roughike BottomBar library's BottomBarTab, written from this app's callers; not the real library.
package com.roughike.bottombar;

public class BottomBarTab extends BottomBarItemBase {
    public BottomBarTab(int iconResource, String title) {
        this.iconResource = iconResource;
        this.title = title;
    }

    public BottomBarTab(int iconResource, int titleResource) {
        this.iconResource = iconResource;
        this.titleResource = titleResource;
    }
}
