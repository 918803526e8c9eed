/*
 * Shows one author read-only: photo, name, reading, birth and death years, and description, all
 * read from a static AuthorTable that the caller sets through setAuthorTable before starting the
 * activity. The static field lasts only as long as the process, so onCreate checks it before
 * inflating the layout and closes the screen when it is missing.
 */
package jp.co.quarenia.musenavi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.entity.AuthorTable;

/**
 * 作者詳細画面. Opened from the exhibit detail's explanation button (request code 2), which hands the
 * author over through setAuthorTable; closing it returns to the detail.
 */
public class AuthorDetailActivity extends BaseActivity {

    /**
     * Static, so every instance shares one value and the last call to setAuthorTable wins; nothing
     * in this class clears it.
     */
    private static AuthorTable authorTable;

    @BindView(R.id.tool_bar)
    Toolbar mToolBar;
    @BindView(R.id.image_view)
    ImageView mImageView;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.author_name_text)
    TextView mAuthorNameText;
    @BindView(R.id.name_furi_text)
    TextView mNameFuriText;
    @BindView(R.id.year_text)
    TextView mYearText;
    @BindView(R.id.description_text)
    TextView mDescriptionText;

    /**
     * Must run before the activity starts; onCreate reads the field once and closes the screen if
     * it is still null.
     */
    public static void setAuthorTable(final AuthorTable authorTable) {
        AuthorDetailActivity.authorTable = authorTable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // プロセス終了後の再生成では作者が渡されていないため閉じる
        if (authorTable == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_author_detail);
        ButterKnife.bind(this);

        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle(authorTable.getName());
        setSupportActionBarDisplayHomeAsUpEnabled();

        // 作者写真
        showImage(authorTable.getImage(), authorTable.getImage_url(), mImageView, mProgressBar);
        mAuthorNameText.setText(authorTable.getName());
        mNameFuriText.setText(authorTable.getName_furi());
        // 生年・没年（WorksDetailActivity と同じ表記）
        if (authorTable.getYear_of_birth() == null && authorTable.getYear_of_death() == null) {
            // The year line is hidden only when both years are missing; when just one is missing,
            // its side is left blank.
            mYearText.setVisibility(View.GONE);
        } else {
            // For example, birth 1853 with no death year gives （1853 - ）, inside full-width
            // parentheses.
            mYearText.setText("（" + (authorTable.getYear_of_birth() == null ? "" : authorTable.getYear_of_birth())
                    + " - " + (authorTable.getYear_of_death() == null ? "" : authorTable.getYear_of_death()) + "）");
        }
        mDescriptionText.setText(authorTable.getDescription());
    }
}
