// Stand-in for the ad SDK, which no registry here serves and whose ad service is not rebuilt:
// the size asked for a native express ad.
package com.qq.e.ads.nativ;

public class ADSize {

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
