/*
 * Fetches the data of the video named by the "VideoId" extra, then plays its stream in the
 * on-screen player, or shows a notice and closes. onCreate starts the request with the "videoData"
 * discriminator, and the HTTP helper answers through SuccessfulCall or ErrorCall on this same
 * activity. Nothing plays until that answer arrives.
 */
package com.tcc.android.dimarzio.layoutmanager.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.volley.Request;
import com.tcc.android.dimarzio.R;
import com.tcc.android.dimarzio.data.json.SecureVideoResponse;
import com.tcc.android.dimarzio.helpers.NotifyHelper;
import com.tcc.android.dimarzio.helpers.SessionHelper;
import com.tcc.android.dimarzio.helpers.network.HTTPHelper;
import com.tcc.android.dimarzio.helpers.network.IHttpCall;

import java.util.HashMap;

/**
 * Plays the video whose id comes in the "VideoId" extra: its data holds the HLS stream to play.
 */
public class VideoActivity extends Activity implements IHttpCall {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        SessionHelper.SendAnalyticTracker(getApplication(), "VideoActivity");

        // The id is concatenated into the query as is; a missing extra becomes the text "null" by
        // Java string concatenation.
        HTTPHelper.GetString(this, "https://video.example/be/getVideoData?id=" + getIntent().getStringExtra("VideoId") + "&token=YOUR_VIDEO_TOKEN",
                new HashMap<String, String>(), "videoData", this, Request.Method.GET);
    }

    @Override
    public void SuccessfulCall(String response, String discriminator) {
        SecureVideoResponse video = SecureVideoResponse.FromJson(response);
        // A body that does not parse and one without a stream address both take the error path, so
        // the user sees the same notice and the screen closes.
        if (video == null || video.hlsUrl == null) {
            ErrorCall(response);
            return;
        }
        VideoView player = findViewById(R.id.VideoPlayer);
        // The controller is attached before the URI is set and playback starts, so the controls
        // belong to this stream.
        player.setMediaController(new MediaController(this));
        player.setVideoURI(Uri.parse(video.hlsUrl));
        player.start();
    }

    @Override
    public void ErrorCall(String error) {
        NotifyHelper.Toast(this, "Video non disponibile");
        finish();
    }
}
