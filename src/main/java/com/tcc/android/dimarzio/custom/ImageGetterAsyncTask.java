/*
 * Loads an image URL with Picasso off the main thread, shrinks bitmaps over MAX_RES pixels by a
 * power of two, and shows the result in a TextView through a caller-supplied LevelListDrawable.
 * The URL and drawable come from the constructor and the TextView from execute. doInBackground
 * keeps the view in a field so onPostExecute can use it. On the next global layout, the drawable
 * takes the bitmap, sized to the view's width. A failed load leaves the drawable untouched.
 */
package com.tcc.android.dimarzio.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.tcc.android.dimarzio.helpers.SessionHelper;

/**
 * @see android.os.AsyncTask
 */
public class ImageGetterAsyncTask extends AsyncTask<TextView, Void, Bitmap> {

    private String source;
    private Context context;
    private LevelListDrawable levelListDrawable;
    private TextView textView;

    /**
     * 10000 × 100 = 1,000,000 pixels.
     */
    private static final long MAX_RES = 10000L * 100L;

    public ImageGetterAsyncTask(Context context, String source, LevelListDrawable levelListDrawable ) {
        this.context = context;
        this.source = source;
        this.levelListDrawable = levelListDrawable;
    }

    @Override
    protected Bitmap doInBackground(TextView... params) {

        // Only the first view passed to execute is used.
        textView = params[0];

        Bitmap result = null;

        try {
            SessionHelper.Log("Downloading the image from: " + source, false);
            // get() blocks until the image is loaded, so this call must stay off the main thread.
            result = Picasso.with(context).load(source).transform(new Transformation() {
                @Override
                public Bitmap transform(Bitmap source) {
                    if (source.getWidth() * source.getHeight() > MAX_RES) {
                        // Halve the size until it fits within MAX_RES pixels
                        float ratio = MAX_RES / (float) source.getHeight();
                        // ratio is the width, and ratio2 the height, that would reach MAX_RES when
                        // multiplied by the other side's full length.
                        float ratio2 = MAX_RES / (float) source.getWidth();
                        int scaleDivider = 1;
                        // For example, with 4000×3000, ratio2 is 250, so doubling stops at divider
                        // 16, when 3000/16 = 187 is no longer above it; the result is 250×187.
                        while (source.getHeight() / scaleDivider > ratio2 && source.getWidth() / scaleDivider > ratio) {
                            scaleDivider *= 2;
                        }
                        int targetHeight = source.getHeight() / scaleDivider;
                        int targetWidth = source.getWidth() / scaleDivider;
                        // The input is recycled once the scaled copy exists.
                        Bitmap bitmapScaled = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                        source.recycle();
                        source = bitmapScaled;
                    }
                    return source;
                }

                @Override
                public String key() {
                    // A random key stops Picasso's cache from matching this result for any later
                    // load.
                    return "" + Math.random();
                }
            }).get();

        } catch (Exception e) {

            // A null result makes onPostExecute return without touching the view.
            return null;
        }

        return result;
    }

    @Override
    protected void onPostExecute(final Bitmap bitmap) {

        if (bitmap == null) {
            return;
        }

        try{
            // The width is only measured after layout, and the listener removes itself so it runs
            // once.
            textView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            BitmapDrawable d = new BitmapDrawable(context.getResources(), bitmap);
                            int vWidth = textView.getMeasuredWidth();
                            // For example, a 500×300 bitmap in a 1000 px view gives a factor of
                            // 2.0 and bounds of 1000×600.
                            float multFactor = (float) vWidth / (float) bitmap.getWidth();

                            levelListDrawable.addLevel(1, 1, d);
                            levelListDrawable.setBounds(0, 0, vWidth, (int) (multFactor * bitmap.getHeight()));
                            levelListDrawable.setLevel(1);
                            // Re-set the text so the loaded image is drawn
                            textView.setText(textView.getText());
                            textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
        }catch (Exception e){

        }
    }
}
