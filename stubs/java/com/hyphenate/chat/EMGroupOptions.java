// Stand-in for the Hyphenate IM SDK, which no registry serves.
package com.hyphenate.chat;

public class EMGroupOptions {
    public int maxUsers;
    public EMGroupManager.EMGroupStyle style;
}
