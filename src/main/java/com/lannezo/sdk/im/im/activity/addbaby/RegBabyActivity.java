/*
 * Declares a concrete BabyInfoActivity subtype with no members of its own.
 */
package com.lannezo.sdk.im.im.activity.addbaby;

public class RegBabyActivity extends BabyInfoActivity {
}
