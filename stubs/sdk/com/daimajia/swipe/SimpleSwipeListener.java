// Stand-in for the swipe row library's SimpleSwipeListener (com.daimajia.swipe): a listener with
// an empty onOpen that the app's rows override and call through super.
package com.daimajia.swipe;

public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onOpen(SwipeLayout layout) {
    }
}
