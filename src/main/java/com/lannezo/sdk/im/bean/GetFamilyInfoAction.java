/*
 * Request for family information; it adds no fields, so only those of BaseActionData are sent.
 */
package com.lannezo.sdk.im.bean;

public class GetFamilyInfoAction extends BaseActionData {
}
