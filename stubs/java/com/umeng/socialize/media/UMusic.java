// Stand-in for Umeng share: music to share.
package com.umeng.socialize.media;

public class UMusic extends UMediaObject {
}
