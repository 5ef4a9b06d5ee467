/*
 * Request data naming the new owner in newowner; toString prints only that field and none of the
 * inherited ones.
 */
package com.lannezo.sdk.im.bean;

public class TransferOwnerAction extends BaseActionData
{
    
    public String newowner;
    
    @Override
    public String toString()
    {
        return "TransferOwnerAction{" +
                "newowner='" + newowner + '\'' +
                '}';
    }
}
