// Stand-in for the ad SDK, which no registry here serves and whose ad service is not rebuilt:
// the SDK's global settings.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {

    private static int channel;

    public static void setChannel(int channel) {
        GlobalSetting.channel = channel;
    }
}
