/*
 * Glide request builder whose overrides call the inherited method and hand back a
 * GlideRequestBuilder, so chains of options and loads keep this type. The casting overrides return
 * whatever super returned, while addListener, apply and the load overloads return this.
 * setStrategy, loadResourceId, setErrorDrawable and overrideDimensions are plain renames of
 * diskCacheStrategy, load(Integer), error and override.
 */
package com.jalnoria.eber.utils;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Builder whose chain methods return this type, so the option setters below can be chained on it.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

  /**
   * Package-private; GlideRequests.as constructs it with itself as the request manager.
   */
  GlideRequestBuilder(
      Glide glide,
      RequestManager requestManager,
      Class<TranscodeType> transcodeClass,
      Context context) {

    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> clone() {
    // The cast holds because Java's clone keeps the runtime class of the copied builder.
    return (GlideRequestBuilder<TranscodeType>) super.clone();
  }

  @Override
  public GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
    super.addListener(listener);
    return this;
  }

  @Override
  public GlideRequestBuilder<TranscodeType> apply(
      BaseRequestOptions<?> requestOptions) {
        super.apply(requestOptions);
    return this;
  }

  /**
   * Drawable shown while the image loads.
   */
  @Override
  public GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
   // Like the other casting methods, this needs the inherited call to return an instance of this
   // class, or a ClassCastException is thrown.
   return (GlideRequestBuilder<TranscodeType>) super.placeholder(resourceId);
  }

 public  GlideRequestBuilder<TranscodeType> setStrategy(DiskCacheStrategy strategy) {
   return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
  }

  /**
   * Integer lets callers pass a boxed resource id, which is routed to the Integer load overload.
   */
  public GlideRequestBuilder<TranscodeType> loadResourceId(Integer resourceId) {
    return (GlideRequestBuilder<TranscodeType>) super.load(resourceId);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> load(Uri uri) {
    super.load(uri);
    return this;
  }

  @Override
  public GlideRequestBuilder<TranscodeType> load(Object model) {
    super.load(model);
    return this;
  }

  @Override
  public GlideRequestBuilder<TranscodeType> load(String string) {
    super.load(string);
    return this;
  }

  /**
   * Sets the drawable shown when the load fails (callers pass a drawable id).
   */
  public  GlideRequestBuilder<TranscodeType> setErrorDrawable(int resourceId) {
      return (GlideRequestBuilder<TranscodeType>) super.error(resourceId);
  }

  /**
   * Fixes the decoded size in pixels instead of sizing the image to the target view.
   */
  public  GlideRequestBuilder<TranscodeType> overrideDimensions(int width, int height) {
      return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
    return (GlideRequestBuilder<TranscodeType>) super.listener(listener);
  }

  @Override
  public  GlideRequestBuilder<TranscodeType> dontAnimate() {
      return (GlideRequestBuilder<TranscodeType>) super.dontAnimate();
  }

}
