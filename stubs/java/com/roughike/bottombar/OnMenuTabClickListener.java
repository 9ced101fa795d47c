// Stand-in for the roughike BottomBar library's OnMenuTabClickListener, written from this app's callers; not the real library.
package com.roughike.bottombar;

public interface OnMenuTabClickListener {
    void onMenuTabSelected(int menuItemId);

    void onMenuTabReSelected(int menuItemId);
}
