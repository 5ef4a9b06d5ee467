/*
 * Result subtype that adds no fields of its own.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.http.Result;

public class SuccessResult extends Result {
}
