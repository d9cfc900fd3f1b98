// Stand-in for the support library's LinearLayoutManager: the stand-in RecyclerView is a
// vertical list already.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    /**
     * The context is ignored; the list lays itself out vertically.
     */
    public LinearLayoutManager(Context context) {
    }
}
