package com.lannezo.sdk.im.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 生成 GlideApp / GlideRequests（Task.image）
 */
@GlideModule
public class SdkGlideModule extends AppGlideModule {
}
