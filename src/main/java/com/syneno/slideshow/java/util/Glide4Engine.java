/*
 * Supplies Matisse's image engine with Glide loads. Grid thumbnails are square, center-cropped
 * bitmaps with a placeholder. Previews are scaled to fit inside the requested size and loaded at
 * high priority.
 */
package com.syneno.slideshow.java.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * An {@link ImageEngine} implementation using Glide.
 */

public class Glide4Engine implements ImageEngine {

  @Override
  public void loadThumbnail(
      Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
    // override(resize, resize) sets a square target size, and centerCrop then fills that square by
    // trimming the longer side.
    Glide.with(context)
        .asBitmap()
        .load(uri)
        .apply(
            new RequestOptions()
                .override(resize, resize)
                .placeholder(placeholder)
                .centerCrop())
        .into(imageView);
  }

  @Override
  public void loadGifThumbnail(
      Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
    // asBitmap decodes a single still frame, so a GIF thumbnail is static and identical to the
    // plain thumbnail request.
    Glide.with(context)
        .asBitmap()
        .load(uri)
        .apply(
            new RequestOptions()
                .override(resize, resize)
                .placeholder(placeholder)
                .centerCrop())
        .into(imageView);
  }

  @Override
  public void loadImage(
      Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
    // fitCenter keeps the whole image visible within resizeX by resizeY, and HIGH priority puts
    // this load ahead of the normal-priority thumbnail loads.
    Glide.with(context)
        .load(uri)
        .apply(
            new RequestOptions()
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .fitCenter())
        .into(imageView);

  }

  @Override
  public void loadGifImage(
      Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
    // asGif keeps the animation, unlike the thumbnail path.
    Glide.with(context)
        .asGif()
        .load(uri)
        .apply(
            new RequestOptions()
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .fitCenter())
        .into(imageView);

  }

  @Override
  public boolean supportAnimatedGif() {
    return true;
  }
}
