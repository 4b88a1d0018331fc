package com.jalnoria.eber.utils;

import android.content.Context;
import android.net.Uri;

/**
 * Builder whose chain methods return this type; the option helpers below keep the request options
 * as GlideRequestOptions.
 */
public class GlideRequestBuilder<TranscodeType> extends c.b.a.n<TranscodeType> implements Cloneable {

  GlideRequestBuilder(
      c.b.a.e_2 glide,
      c.b.a.q requestManager,
      Class<TranscodeType> transcodeClass,
      Context context) {

    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> clone() {
    return (GlideRequestBuilder<TranscodeType>) super.clone();
  }

  @Override
  public GlideRequestBuilder<TranscodeType> a(c.b.a.f.f_2<TranscodeType> listener) {
    super.a(listener);
    return this;
  }

  @Override
  public GlideRequestBuilder<TranscodeType> a(
      c.b.a.f.g_2 requestOptions) {
        super.a(requestOptions);
    return this;
  }

  /**
   * If the current options are not yet GlideRequestOptions, they are copied into a new one first
   * so the typed setter can be applied; the result replaces h.
   */
  public GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
   h = (b() instanceof GlideRequestOptions
        ? (GlideRequestOptions) b()
        : new GlideRequestOptions().a(h)).a(resourceId);

   return this;
  }

 public  GlideRequestBuilder<TranscodeType> setStrategy(com.bumptech.glide.load.b.q strategy) {
   h = (b() instanceof GlideRequestOptions
        ? (GlideRequestOptions) b()
        : new GlideRequestOptions().a(h)).a(strategy);

   return this;
  }

  /**
   * Loads the given resource id as the model; the cast assumes the superclass returns this
   * builder.
   */
  public GlideRequestBuilder<TranscodeType> loadResourceId(Integer resourceId) {
    return (GlideRequestBuilder<TranscodeType>) super.a(resourceId);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> a(Uri uri) {
    super.a(uri);
    return this;
  }

  @Override
  public GlideRequestBuilder<TranscodeType> a(Object model) {
    super.a(model);
    return this;
  }

  @Override
  public GlideRequestBuilder<TranscodeType> a(String string) {
    super.a(string);
    return this;
  }

  /**
   * Sets one value for both target width and height through the options' b(int).
   */
  public  GlideRequestBuilder<TranscodeType> overrideSize(int size) {
      h = (b() instanceof GlideRequestOptions
              ? (GlideRequestOptions) b()
              : new GlideRequestOptions().a(h)).b(size);

      return this;
  }

  public  GlideRequestBuilder<TranscodeType> overrideDimensions(int width, int height) {
      h = (b() instanceof GlideRequestOptions
              ? (GlideRequestOptions) b()
              : new GlideRequestOptions().a(h)).a(width, height);

      return this;
  }

  @Override
  public GlideRequestBuilder<TranscodeType> b(c.b.a.f.f_2<TranscodeType> listener) {
    return (GlideRequestBuilder<TranscodeType>) super.b(listener);
  }

  public  GlideRequestBuilder<TranscodeType> dontAnimate() {
      h = (b() instanceof GlideRequestOptions
              ? (GlideRequestOptions) b()
              : new GlideRequestOptions().a(h)).dontAnimate();

      return this;
  }

}
