package jp.co.quarenia.musenavi.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.fragment.LocalMapFragment;

/**
 * ピンマップ画面（展示物指定）. Opened from the exhibit detail's map menu with extra "exhibit_code";
 * the LocalMapFragment shows only that exhibit's marker, and tapping it closes this screen
 * (LocalMapView).
 */
public class FocusableLocalMapActivity extends BaseActivity {

    @BindView(R.id.tool_bar)
    Toolbar mToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focusable_local_map);
        ButterKnife.bind(this);

        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle(getString(R.string.title_map));
        setSupportActionBarDisplayHomeAsUpEnabled();

        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString(LocalMapFragment.EXTRA_EXHIBIT_CODE, getIntent().getStringExtra("exhibit_code"));
            LocalMapFragment fragment = new LocalMapFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
