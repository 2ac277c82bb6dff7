/*
 * Stand-in for the AndroidSwipeLayout library (not served by any registry here): the item
 * manager mode used by RecyclerSwipeAdapter.setMode. Written from the app's callers.
 */
package com.daimajia.swipe.util;

public class Attributes {

    /**
     * How many rows of a swipe adapter may be open at once.
     */
    public enum Mode {
        /** Opening a row closes every other row. */
        Single,
        /** Any number of rows may stay open (the default). */
        Multiple
    }
}
