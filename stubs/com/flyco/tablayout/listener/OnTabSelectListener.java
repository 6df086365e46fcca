// Stand-in for FlycoTabLayout 2.1.x (com.flyco.tablayout), which no registry serves; only the members the app calls.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
