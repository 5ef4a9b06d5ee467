// Stand-in for Umeng share: a video to share.
package com.umeng.socialize.media;

public class UMVideo extends UMediaObject {
}
