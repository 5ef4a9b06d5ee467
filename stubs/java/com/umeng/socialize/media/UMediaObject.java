// Stand-in for Umeng share: base of the shareable media.
package com.umeng.socialize.media;

public abstract class UMediaObject {
}
