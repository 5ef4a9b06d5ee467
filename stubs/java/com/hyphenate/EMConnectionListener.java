// Stand-in for the Hyphenate IM SDK, which no registry serves.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
