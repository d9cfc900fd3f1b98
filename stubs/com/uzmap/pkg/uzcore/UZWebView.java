// Stand-in for the hybrid-app engine's web view: the page's window on an Activity, into which
// modules insert their native views. The engine itself is not part of this project.
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.widget.RelativeLayout;

public class UZWebView extends RelativeLayout {

    public UZWebView(Activity activity) {
        super(activity);
    }
}
