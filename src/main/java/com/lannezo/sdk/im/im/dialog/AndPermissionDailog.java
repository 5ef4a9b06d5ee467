/*
 * Declares an empty class with no fields or methods.
 */
package com.lannezo.sdk.im.im.dialog;

public class AndPermissionDailog {
}
