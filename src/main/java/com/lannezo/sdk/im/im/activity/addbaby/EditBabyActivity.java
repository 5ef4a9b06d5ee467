/*
 * Declares a concrete BabyInfoActivity subtype that adds no members.
 */
package com.lannezo.sdk.im.im.activity.addbaby;

public class EditBabyActivity extends BabyInfoActivity {
}
