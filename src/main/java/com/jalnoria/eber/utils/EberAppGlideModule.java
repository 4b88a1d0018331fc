/*
 * Empty Glide module marked for Glide's annotation processor; default settings apply.
 */
package com.jalnoria.eber.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class EberAppGlideModule extends AppGlideModule {
}
