/*
 * Fetches the registered user with the stored access token, then shows the BaaS user-edit web page
 * for that user and records completion. done() runs from the Done button or from the web view
 * client's callback. It sets the questionnaire flag, then either just closes, when opened from the
 * main screen, or hands off to TermsActivity.startNextActivity, which picks the next start-up
 * screen and finishes this one.
 */
package jp.co.quarenia.musenavi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.client.RKZWebViewClient;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

/**
 * 事前アンケート画面: the BaaS profile page (members/profile), whose answers register the user's
 * profile. Done, or the page's own completion, stores the questionnaire flag and goes on as
 * SplashActivity does.
 */
public class QuestionnaireActivity extends BaseActivity {
    /**
     * Read once from the intent extra in onCreate; it decides both whether the up button shows and
     * whether done() only finishes.
     */
    private boolean fromMainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        getSupportActionBar().setTitle(getString(R.string.title_questionnaire));
        fromMainActivity = getIntent().getBooleanExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, false);
        if (fromMainActivity) {
            setSupportActionBarDisplayHomeAsUpEnabled();
        }
        findViewById(R.id.done_button).setOnClickListener(v -> done());

        RKZClient.getInstance().getUser(PreferenceUtil.getRegistUserAccessToken(this), (user, status) -> {
            // Hidden before the status check, so the progress bar goes away on failure as well as
            // on success.
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            if (!status.isSuccess()) {
                connectError();
                return;
            }
            ((FrameLayout) findViewById(R.id.web_view_container)).addView(
                    RKZClient.getInstance().getEditUserWebView(this, user, new RKZWebViewClient(uri -> done())));
        });
    }

    private void done() {
        PreferenceUtil.setQuestionnaireFlg(getApplicationContext(), true);
        if (fromMainActivity) {
            finish();
        } else {
            TermsActivity.startNextActivity(this);
        }
    }
}
