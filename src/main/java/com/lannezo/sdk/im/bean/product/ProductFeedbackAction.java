/*
 * Product feedback request: a category string, a free-text description and image links packed into
 * one comma-separated string.
 */
package com.lannezo.sdk.im.bean.product;

import com.lannezo.sdk.im.bean.BaseActionData;

/**
 * 产品反馈
 */
public class ProductFeedbackAction  extends BaseActionData{

    public String type;    // Bug反馈|| 功能建议 || 内容建议
    public String description;
    public String images; //英文逗号','分隔，例如：http://pic.jpg , http://pic.jpg

    @Override
    public String toString() {
        // Unlike the collection actions, this toString does not print userid.
        return "ProductFeedbackAction{" +
                "type='" + type + '\'' +
                ", description='" + description + '\'' +
                ", images='" + images + '\'' +
                '}';
    }
}
