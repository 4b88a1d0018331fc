/*
 * Glide RequestManager whose request builders are GlideRequestBuilder instances. The overridden as
 * creates them, and asBitmap, asDrawable, asGif and the load overloads cast what the inherited
 * methods return, relying on those methods building through as. Options handed to the manager are
 * turned into GlideRequestOptions before they are stored.
 */
package com.jalnoria.eber.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequests extends RequestManager {
  public GlideRequests(
      Glide glide,
      Lifecycle lifecycle,
      RequestManagerTreeNode treeNode,
      Context context) {

    super(glide, lifecycle, treeNode, context);
  }

  @Override
  public <ResourceType> GlideRequestBuilder<ResourceType> as(
      Class<ResourceType> resourceClass) {
    // Uses the inherited fields glide and context as they are; this is the only place here that
    // creates the typed builder.
    return new GlideRequestBuilder<>(glide, this, resourceClass, context);
  }

  /**
   * The load overloads below produce Drawable builders, the same type asDrawable gives.
   */
  @Override
  public GlideRequestBuilder<Bitmap> asBitmap(){
    return (GlideRequestBuilder<Bitmap>) super.asBitmap();
  }

  @Override
  public GlideRequestBuilder<Drawable> asDrawable(){
    return (GlideRequestBuilder<Drawable>) super.asDrawable();
  }

  @Override
  public GlideRequestBuilder<GifDrawable> asGif(){
    return (GlideRequestBuilder<GifDrawable>) super.asGif();
  }

  @Override
  public GlideRequestBuilder<Drawable> load(String string) {
    return (GlideRequestBuilder<Drawable>) super.load(string);
  }

  @Override
  public GlideRequestBuilder<Drawable> load(Uri uri) {
    return (GlideRequestBuilder<Drawable>) super.load(uri);
  }

  public GlideRequestBuilder<Drawable> loadUrl(String string) {
    return (GlideRequestBuilder<Drawable>) super.load(string);
  }

  /**
   * Same request as load(Uri): a Drawable-typed builder for the Uri.
   */
  public GlideRequestBuilder<Drawable> loadUri(Uri uri) {
    return (GlideRequestBuilder<Drawable>) super.load(uri);
  }

  @Override
  protected void setRequestOptions(RequestOptions requestOptions) {
    // Options of any other class, including a plain RequestOptions, are copied into a fresh
    // GlideRequestOptions, so the stored options cast to that type.
    if (!(requestOptions instanceof GlideRequestOptions)) {
      requestOptions = new GlideRequestOptions().apply(requestOptions);
    }
    super.setRequestOptions(requestOptions);
  }
}
