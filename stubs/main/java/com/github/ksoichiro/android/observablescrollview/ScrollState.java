// Stand-in for Android-ObservableScrollView's ScrollState (com.github.ksoichiro:android-observablescrollview),
// whose published ObservableRecyclerView extends the old support RecyclerView.
package com.github.ksoichiro.android.observablescrollview;

public enum ScrollState {
    STOP, UP, DOWN
}
