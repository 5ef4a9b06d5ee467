/*
 * Abstract serializable payload placed in Request.actiondata, carrying its own token.
 */
package com.lannezo.sdk.im.http;

import java.io.Serializable;

public abstract class ActionData implements Serializable{
    public String token;

}
