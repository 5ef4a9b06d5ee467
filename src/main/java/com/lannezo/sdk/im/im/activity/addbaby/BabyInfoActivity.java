/*
 * Declares an empty abstract BaseShowInfoActivity subtype with no members.
 */
package com.lannezo.sdk.im.im.activity.addbaby;

public abstract class BabyInfoActivity extends BaseShowInfoActivity {
}
