/*
 * Sends HTTP requests and image downloads through one shared Volley request queue and reports the
 * results asynchronously to caller-supplied callbacks. Every URL is first resolved through
 * SessionHelper.ServerURL and tagged with an os=android query parameter. Text requests go to an
 * IHttpCall, and image requests go to an IHttpImageCall. Images are kept in a disk cache named by
 * the MD5 of the final URL, so a cached image is returned at once without any network call.
 */
package com.tcc.android.dimarzio.helpers.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tcc.android.dimarzio.helpers.SecurityHelper;
import com.tcc.android.dimarzio.helpers.SessionHelper;
import com.tcc.android.dimarzio.helpers.StorageHelper;

import java.util.HashMap;
import java.util.Map;

public class HTTPHelper {

    /**
     * Process-wide queue shared by GetString and GetImages; it is created lazily from whichever
     * Context first needs it.
     */
    private static RequestQueue RQ;

    public static RequestQueue GetRequestQueue(Context c) {
        if (RQ == null) {
            RQ = Volley.newRequestQueue(c);
            RQ.start();
        }

        return RQ;
    }

    /**
     * Example: a path p becomes SessionHelper.ServerURL(p) with "os=android" appended as a query
     * parameter, keeping any parameters already present.
     */
    private static String appendCommonParams(String urlToParse){
        Uri urlWithParam = Uri.parse(SessionHelper.ServerURL(urlToParse)).buildUpon()
                .appendQueryParameter("os","android")
                .build();
        return urlWithParam.toString();
    }

    /**
     * Queues the request and returns "" at once; the real result arrives later through VC. Method
     * is not an HTTP verb (httpMethod is); it is handed back to SuccessfulCall as the
     * discriminator, so one callback can tell its requests apart.
     */
    public static String GetString(final Context c, String url, final HashMap<String, String> PostData, final String Method, final IHttpCall VC, final int httpMethod) {

        String Url = appendCommonParams(url);
        StringRequest sr = new StringRequest(httpMethod, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                VC.SuccessfulCall(response.trim(), Method);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only an exact TimeoutError maps to the fixed text "TIMEOUT"; every other failure
                // passes on the error's own message, which may be null.
                if (error.getClass().equals(TimeoutError.class)) {
                    VC.ErrorCall("TIMEOUT");
                } else {
                    VC.ErrorCall(error.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley reads these as the form-encoded body, so they only matter for methods
                // that carry a body, such as POST.
                return PostData;
            }
        };

        sr.setShouldCache(false);

        // 10 s initial timeout, up to 3 retries, backoff 1: Volley adds timeout×1 each retry, so
        // the attempts wait 10, 20, 40 and 80 s.
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1f));

        GetRequestQueue(c).add(sr);

        return "";
    }


    /**
     * Integer percent of total, truncated: Percentage(50, 375) = 18750 / 100 = 187.
     */
    public static int Percentage(int p, int total) {

        return (total * p) / 100;
    }


    public static void GetImages(final Context c, final String Discriminator, String Url,int Width,int Height, final IHttpImageCall VC) throws Exception {

        final String url = appendCommonParams(Url);
        // The cache key hashes the full URL including os=android, so the same path on another
        // server is cached separately.
        if (!StorageHelper.ImageExists(c, StorageHelper.DIR_VOLLEY_CACHE, SecurityHelper.MD5(url))) {

            if (RQ == null) {

                RQ = Volley.newRequestQueue(c);
            }

            // The maximum decode size is half the requested width and height, with CENTER_INSIDE
            // keeping the aspect ratio; 400×300 asks for at most 200×150.
            ImageRequest ir = new ImageRequest(
                    url,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {


                            try {
                                // A failed disk write is only printed; the bitmap is still
                                // delivered to the caller below.
                                StorageHelper.PutInDiskCache(c, StorageHelper.DIR_VOLLEY_CACHE, SecurityHelper.MD5(url), response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            VC.DownloadImageSucceded(response, Discriminator);

                        }
                    },
                    Percentage(50, Width),
                    Percentage(50, Height),
                    ImageView.ScaleType.CENTER_INSIDE,
                    Bitmap.Config.ARGB_8888,                            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VC.ErrorCall(error.getMessage());
                }
            });

            ir.setShouldCache(true);

            GetRequestQueue(c).add(ir);
        } else {

            // Cache hit: the callback runs synchronously on the calling thread, before GetImages
            // returns.
            VC.DownloadImageSucceded(StorageHelper.GetImage(c, StorageHelper.DIR_VOLLEY_CACHE, SecurityHelper.MD5(url)), Discriminator);
        }
    }

}
