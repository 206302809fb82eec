// Stand-in for QuickSDK (sign-in, billing).
package com.quicksdk;
public class Extend {
    private static final Extend INSTANCE = new Extend();
    private int channelType;
    public static Extend getInstance() { return INSTANCE; }
    /**
     * This is zero unless set, whereas QuickSDK returns the channel's id.
     */
    public int getChannelType() { return channelType; }
    public void setChannelType(int channelType) { this.channelType = channelType; }
}
