package com.galvenix.dealalerts.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Display;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Loads each image of an HTML text with Picasso and shows it at the display's width, keeping its
 * aspect ratio.
 */
public class PicassoImageGetter implements Html.ImageGetter
{
    private final TextView textView;
    private final Context context;
    private final Display display;

    public PicassoImageGetter(TextView textView, Context context, Display display)
    {
        this.textView = textView;
        this.context = context;
        this.display = display;
    }

    @Override
    public Drawable getDrawable(String source)
    {
        ImagePlaceholder placeholder = new ImagePlaceholder();
        Picasso.with(context).load(source).into(placeholder);
        return placeholder;
    }

    /** Stands in the text until its bitmap arrives, then draws it. */
    private class ImagePlaceholder extends BitmapDrawable implements Target
    {
        private Drawable image;

        @Override
        public void draw(Canvas canvas)
        {
            if (image != null)
                image.draw(canvas);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
        {
            Point size = new Point();
            display.getSize(size);
            int height = bitmap.getHeight() * size.x / bitmap.getWidth();
            image = new BitmapDrawable(context.getResources(), bitmap);
            image.setBounds(0, 0, size.x, height);
            setBounds(0, 0, size.x, height);
            // Setting the text again lays it out with the image's new bounds.
            textView.setText(textView.getText());
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable)
        {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable)
        {
        }
    }
}
