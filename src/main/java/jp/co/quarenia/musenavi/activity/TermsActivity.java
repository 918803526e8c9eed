/*
 * Shows the terms text, records agreement, and holds the shared start-up routing. onCreate reads
 * the terms from the local message table first and asks the BaaS server only when no row exists;
 * in both cases HTML line breaks become newlines. The agree button sets the agree flag, then
 * either finishes, when opened from the main screen, or calls startNextActivity, which checks the
 * stored flags in order and launches the first screen still needed.
 */
package jp.co.quarenia.musenavi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

/**
 * 利用規約画面: the terms (message 0001), from the database once downloaded, else from the
 * server. Agreeing stores the agree flag and goes on as SplashActivity does.
 */
public class TermsActivity extends BaseActivity {
    private boolean fromMainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        getSupportActionBar().setTitle(getString(R.string.title_terms));
        fromMainActivity = getIntent().getBooleanExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, false);
        if (fromMainActivity) {
            setSupportActionBarDisplayHomeAsUpEnabled();
        }
        final TextView text = findViewById(R.id.terms_text);
        final ProgressBar progressBar = findViewById(R.id.progressBar);
        Button agree = findViewById(R.id.agree_button);
        agree.setOnClickListener(v -> {
            PreferenceUtil.setAgreeFlg(getApplicationContext(), true);
            if (fromMainActivity) {
                finish();
            } else {
                startNextActivity(this);
            }
        });

        // A local hit returns early, which leaves the progress bar untouched and skips the network
        // request.
        MessageTable terms = MessageDAO.selectByCode(this, Const.MSG_TERMS);
        if (terms != null) {
            // Only the literal "<br />" form is replaced; other spellings of a break stay in the
            // text.
            text.setText(terms.getBody().replaceAll("<br />", "\n"));
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        RKZClient.getInstance().getData(Const.BAAS_TABLE_MESSAGE, Const.MSG_TERMS, (data, status) -> {
            if (status.isSuccess() && data != null) {
                final MessageTable message = new MessageTable(data);
                // View updates go through HANDLER.post, while connectError is called directly from
                // the callback.
                HANDLER.post(() -> {
                    progressBar.setVisibility(View.GONE);
                    text.setText(message.getBody().replaceAll("<br />", "\n"));
                });
            } else {
                connectError();
            }
        });
    }

    /**
     * The start-up order after the language: terms, questionnaire, download, then MainActivity if it
     * is not running. The calling screen finishes.
     */
    static void startNextActivity(Activity from) {
        // Example: with the agree and questionnaire flags set but nothing downloaded, next is
        // DownloadActivity. With all three flags set and MainActivity already running, next stays
        // null, and this screen only finishes.
        Class<?> next = null;
        if (!PreferenceUtil.getAgreeFlg(from)) {
            next = TermsActivity.class;
        } else if (!PreferenceUtil.getQuestionnaireFlg(from)) {
            next = QuestionnaireActivity.class;
        } else if (!PreferenceUtil.getDownloadedFlg(from)) {
            next = DownloadActivity.class;
        } else if (MainActivity.getInstance() == null) {
            next = MainActivity.class;
        }
        if (next != null) {
            from.startActivity(new Intent(from.getApplicationContext(), next));
        }
        from.finish();
    }
}
