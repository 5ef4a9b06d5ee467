/*
 * Declares a concrete BaseShowInfoActivity subtype that adds no members.
 */
package com.lannezo.sdk.im.im.activity.addbaby;

public class EditSelfActivity extends BaseShowInfoActivity {
}
