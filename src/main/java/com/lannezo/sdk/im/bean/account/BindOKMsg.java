/*
 * Serializable message with a hardware id and a hardware type; toString prints both on one line.
 */
package com.lannezo.sdk.im.bean.account;

import java.io.Serializable;

public class BindOKMsg implements Serializable
{
    public int hardwareid;
    public String hardwaretype;

    @Override
    public String toString() {
        return "BindOKMsg{" +
                "hardwareid=" + hardwareid +
                ", hardwaretype='" + hardwaretype + '\'' +
                '}';
    }

}
