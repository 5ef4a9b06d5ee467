/*
 * Request payload naming one audio by integer id; it has no no-argument constructor.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class DeleteAudioAction extends BaseActionData {
    public int audioid;

    public DeleteAudioAction(int audioid) {
        this.audioid = audioid;
    }
}
