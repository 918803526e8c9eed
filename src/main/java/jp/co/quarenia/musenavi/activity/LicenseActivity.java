package jp.co.quarenia.musenavi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.quarenia.musenavi.R;

/**
 * ライセンス画面: one card per library the app ships (R.array.license_libraries / license_names).
 */
public class LicenseActivity extends BaseActivity {
    @BindView(R.id.tool_bar)
    Toolbar mToolBar;
    @BindView(R.id.title_text)
    TextView mTitleText;
    @BindView(R.id.cardLinear)
    LinearLayout mCardLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        ButterKnife.bind(this);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle(getString(R.string.title_license));
        setSupportActionBarDisplayHomeAsUpEnabled();

        String[] libraries = getResources().getStringArray(R.array.license_libraries);
        String[] licenses = getResources().getStringArray(R.array.license_names);
        for (int i = 0; i < libraries.length; i++) {
            View card = getLayoutInflater().inflate(R.layout.card_license, mCardLinear, false);
            ((TextView) card.findViewById(R.id.license_library)).setText(libraries[i]);
            ((TextView) card.findViewById(R.id.license_name)).setText(licenses[i]);
            mCardLinear.addView(card);
        }
    }
}
