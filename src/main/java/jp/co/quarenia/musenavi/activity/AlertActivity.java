package jp.co.quarenia.musenavi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jp.co.quarenia.musenavi.R;

/**
 * Error screen: shows the text passed in the "message" extra; OK closes it.
 */
public class AlertActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);

        ((TextView) findViewById(R.id.message)).setText(getIntent().getStringExtra("message"));
        // OK only closes the alert. connectError has already finished the screen that opened it.
        findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
