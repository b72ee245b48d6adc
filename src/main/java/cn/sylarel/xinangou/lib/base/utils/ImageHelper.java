package cn.sylarel.xinangou.lib.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import cn.sylarel.xinangou.R;

/** Image loading through Glide; a plain placeholder shows while loading and where the picture is absent or fails. */
public class ImageHelper {

    public static RequestBuilder<Drawable> loadImage(Context context, String url) {
        return Glide.with(context).load(url).apply(new RequestOptions().placeholder(R.drawable.img_placeholder)
                .error(R.drawable.img_placeholder).fallback(R.drawable.img_placeholder));
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        loadImage(context, url).into(imageView);
    }

    /** Center-cropped with rounded corners of the given radius in px. */
    public static RequestBuilder<Drawable> loadImage(Context context, String url, int radius) {
        if (radius <= 0) {
            return loadImage(context, url).apply(new RequestOptions().centerCrop());
        }
        return loadImage(context, url).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(radius)));
    }
}
