package jp.co.quarenia.musenavi.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.quarenia.musenavi.R;

/**
 * オフライン動画再生画面. Plays the movie the exhibit detail copied out (extra "video_uri", a
 * FileProvider uri) and, when it has played to the end, returns RESULT_OK with "completed" true
 * (request code 3), which lets the detail move on by itself.
 */
public class VideoActivity extends BaseActivity {

    @BindView(R.id.video_view)
    VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);

        // Gives the visitor play, pause and seek controls over the movie.
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only playing to the end sets RESULT_OK with "completed". Leaving by back keeps
                // the default canceled result, so the caller does not move on.
                setResult(RESULT_OK, new Intent().putExtra("completed", true));
                finish();
            }
        });
        // The "video_uri" extra must be present for the movie to load.
        mVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video_uri")));
        mVideoView.start();
    }
}
