/*
 * Declares a concrete BaseShowInfoActivity subtype with no members of its own.
 */
package com.lannezo.sdk.im.im.activity.addbaby;

public class ShowMemberActivity extends BaseShowInfoActivity {
}
