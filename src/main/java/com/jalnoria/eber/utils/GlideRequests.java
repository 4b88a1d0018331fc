package com.jalnoria.eber.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Request manager that hands out GlideRequestBuilder instances, so callers of its load methods get
 * the typed builder.
 */
public class GlideRequests extends c.b.a.q {
  public GlideRequests(
      c.b.a.e_2 glide,
      c.b.a.c.i treeNode,
      c.b.a.c.o requestTracker,
      Context context) {

    super(glide, treeNode, requestTracker, context);
  }

  @Override
  public <ResourceType> GlideRequestBuilder<ResourceType> a(
      Class<ResourceType> resourceClass) {
    // Uses the inherited fields d and e as they are; this is the only place here that creates the
    // typed builder.
    return new GlideRequestBuilder<>(d, this, resourceClass, e);
  }

  @Override
  public GlideRequestBuilder<Bitmap> d(){
    return (GlideRequestBuilder<Bitmap>) super.d();
  }

  @Override
  public GlideRequestBuilder<Drawable> e(){
    return (GlideRequestBuilder<Drawable>) super.e();
  }

  public GlideRequestBuilder<com.bumptech.glide.load.d.e.c_2> asGif(){
    return (GlideRequestBuilder<com.bumptech.glide.load.d.e.c_2>) super.f();
  }

  public GlideRequestBuilder<Drawable> loadString(String string) {
    return (GlideRequestBuilder<Drawable>) super.a(string);
  }

  public GlideRequestBuilder<Drawable> loadUri(Uri uri) {
    return (GlideRequestBuilder<Drawable>) super.a(uri);
  }

  @Override
  protected void a(c.b.a.f.g_2 requestOptions) {
    // Any plain options passed in are wrapped in GlideRequestOptions so later casts in the builder
    // hold.
    if (!(requestOptions instanceof GlideRequestOptions)) {
      requestOptions = new GlideRequestOptions().a(requestOptions);
    }
    super.a(requestOptions);
  }
}
