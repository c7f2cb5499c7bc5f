/*
 * Implements Matisse's image-loading hooks with Glide. Thumbnails are cropped to a square of the
 * requested size, while full images load at the given width and height with high priority. GIF and
 * still images take the same Glide chains.
 */
package com.elredor.lovewords.comm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.zhihu.matisse.engine.ImageEngine;

public class MyGlideEngine implements ImageEngine {

    /**
     * override(resize, resize) plus centerCrop fills a square; for example, resize 240 yields a
     * 240×240 image cut from the middle of the source.
     */
    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .placeholder(placeholder)
                .override(resize, resize)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Same Glide chain as loadThumbnail; Glide decides from the loaded data whether the result
     * animates.
     */
    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .placeholder(placeholder)
                .override(resize, resize)
                .centerCrop()
                .into(imageView);
    }

    /**
     * No crop here. Priority.HIGH lets Glide start this request ahead of normal-priority ones such
     * as the thumbnails.
     */
    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .into(imageView);    }



    /**
     * Reports to Matisse that animated GIFs are supported; the two Gif methods above serve them.
     */
    @Override
    public boolean supportAnimatedGif() {
        return true;
    }
}
