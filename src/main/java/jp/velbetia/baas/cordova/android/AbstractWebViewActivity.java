/*
 * A base activity for a screen with a toolbar, a WebView, an optional note and an optional bottom
 * bar with positive and negative buttons, all styled from intent extras. onCreate inflates the
 * layout, applies the extras, sets up the progress bar and then calls loadWebView, where a
 * subclass builds its WebView and passes it to setWebView. The layout and its views are looked up
 * by resource name at run time. EXTRA_BACK_ENABLED decides whether the up arrow is shown and the
 * back key is handled. Both buttons by default set RESULT_OK and finish.
 */
package jp.velbetia.baas.cordova.android;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import jp.co.quarenia.musenavi.R;

public abstract class AbstractWebViewActivity extends AppCompatActivity {
    /**
     * Prefix for every extra key, shared by subclass keys.
     */
    protected static final String EXTRA_PREFIX = "jp.co.quarenia.musenavi.cordova.musenavi";
    public static final String EXTRA_TOOLBAR_TINT_COLOR = EXTRA_PREFIX + ".TOOLBAR_TINT_COLOR";
    public static final String EXTRA_TOOLBAR_TEXT_COLOR = EXTRA_PREFIX + ".TOOLBAR_TEXT_COLOR";
    public static final String EXTRA_TITLE = EXTRA_PREFIX + ".TITLE";
    public static final String EXTRA_BACK_ENABLED = EXTRA_PREFIX + ".BACK_ENABLED";
    public static final String EXTRA_NOTE = EXTRA_PREFIX + ".NOTE";
    public static final String EXTRA_NOTE_TEXT_COLOR = EXTRA_PREFIX + ".NOTE_TEXT_COLOR";
    public static final String EXTRA_NOTE_TEXT_SIZE = EXTRA_PREFIX + ".NOTE_TEXT_SIZE";
    public static final String EXTRA_NOTE_TEXT_STYLE = EXTRA_PREFIX + ".NOTE_TEXT_STYLE";
    public static final String EXTRA_POSITIVE_BUTTON_TEXT = EXTRA_PREFIX + ".POSITIVE_BUTTON_TEXT";
    public static final String EXTRA_NEGATIVE_BUTTON_TEXT = EXTRA_PREFIX + ".NEGATIVE_BUTTON_TEXT";
    public static final String EXTRA_TINT_COLOR = EXTRA_PREFIX + ".TINT_COLOR";
    /**
     * Defaults to true when the extra is missing; decides whether the up arrow is shown and is
     * read again by onKeyDown.
     */
    protected boolean backEnabled;
    private WebView webView;
    protected ProgressBar progressBar;
    /**
     * Parsed from EXTRA_TINT_COLOR; colors the positive button and the progress indicator.
     */
    protected int tintColor;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resolved by name in the application's package rather than through R.
        setContentView(getResId("layout", "activity_web_view"));
        final Intent intent = getIntent();

        this.tintColor = Color.parseColor(intent.getStringExtra(AbstractWebViewActivity.EXTRA_TINT_COLOR));

        // TOOLBAR
        final Toolbar toolbar = findViewById("toolbar");
        final String textColor = intent.getStringExtra(AbstractWebViewActivity.EXTRA_TOOLBAR_TEXT_COLOR);
        // Each optional toolbar color is applied only when its extra is present; otherwise the
        // layout's styling stays.
        if (textColor != null) {
            toolbar.setTitleTextColor(Color.parseColor(textColor));
        }
        final String tintColor = intent.getStringExtra(AbstractWebViewActivity.EXTRA_TOOLBAR_TINT_COLOR);
        if (tintColor != null) {
            toolbar.setBackgroundColor(Color.parseColor(tintColor));
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(intent.getStringExtra(AbstractWebViewActivity.EXTRA_TITLE));
        this.backEnabled = intent.getBooleanExtra(AbstractWebViewActivity.EXTRA_BACK_ENABLED, true);
        if (this.backEnabled) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Tints the up arrow with the title text color so the two match.
            if (textColor != null) {
                final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
                upArrow.setColorFilter(Color.parseColor(textColor), PorterDuff.Mode.SRC_ATOP);
                getSupportActionBar().setHomeAsUpIndicator(upArrow);
            }
        }

        // NOTE
        final String note = intent.getStringExtra(AbstractWebViewActivity.EXTRA_NOTE);
        // The note view is shown only for a non-empty note, and its color, bold and size extras
        // are read only then.
        if (note != null && !note.isEmpty()) {
            final TextView noteTextView = findViewById("note");
            noteTextView.setText(note);
            noteTextView.setVisibility(View.VISIBLE);

            final String noteColor = intent.getStringExtra(AbstractWebViewActivity.EXTRA_NOTE_TEXT_COLOR);
            if (noteColor != null) {
                noteTextView.setTextColor(Color.parseColor(noteColor));
            }
            final String style = intent.getStringExtra(AbstractWebViewActivity.EXTRA_NOTE_TEXT_STYLE);
            if (style != null && style.equals("bold")) {
                noteTextView.setTypeface(Typeface.DEFAULT_BOLD);
            }
            // -1 marks a missing size because getFloatExtra needs a default; a given size goes to
            // setTextSize, which treats it as sp.
            final float textSize = intent.getFloatExtra(AbstractWebViewActivity.EXTRA_NOTE_TEXT_SIZE, -1);
            if (textSize != -1) {
                noteTextView.setTextSize(textSize);
            }
        }

        // BUTTON
        final String positiveText = intent.getStringExtra(AbstractWebViewActivity.EXTRA_POSITIVE_BUTTON_TEXT);
        // The bottom bar appears only with a positive button text; a negative button is added only
        // alongside it.
        if (positiveText != null && !positiveText.isEmpty()) {
            AppCompatButton button = findViewById("positive_button");
            button.setText(positiveText);
            // White text over the tint color background.
            button.setTextColor(0xFFFFFFFF);
            button.setSupportBackgroundTintList(ColorStateList.valueOf(this.tintColor));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPositiveButtonClick();
                }
            });

            final String negativeText = intent.getStringExtra(AbstractWebViewActivity.EXTRA_NEGATIVE_BUTTON_TEXT);
            if (negativeText != null && !negativeText.isEmpty()) {
                button = findViewById("negative_button");
                button.setText(negativeText);
                button.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#dddddd")));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNegativeButtonClick();
                    }
                });
                button.setVisibility(View.VISIBLE);
            }

            final LinearLayout toolbarContainer = findViewById("bottom_toolbar");
            toolbarContainer.setVisibility(View.VISIBLE);
        }

        this.progressBar = findViewById("progress_bar");
        this.progressBar.getIndeterminateDrawable().setColorFilter(this.tintColor, PorterDuff.Mode.SRC_IN);

        // Called last, after progressBar is set, so a subclass can use it from its WebView client.
        loadWebView();
    }

    /**
     * Subclasses create their WebView here and register it through setWebView.
     */
    abstract protected void loadWebView();

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow finishes without setting a result here; subclasses that need one handle it
        // themselves.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With back disabled, the back key returns false without calling super, so the activity's
        // default back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.backEnabled) {
                return super.onKeyDown(keyCode, event);
            } else {
                // NONE処理
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The WebView fills the container and is inserted at index 0, so views already in the
     * container draw above it.
     */
    protected void setWebView(final WebView webView) {
        this.webView = webView;
        this.webView.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));

        final RelativeLayout view = findViewById("container");
        view.addView(this.webView, 0);
    }

    protected WebView getWebView() {
        return this.webView;
    }

    protected void onPositiveButtonClick() {
        setResult(RESULT_OK);
        finish();
    }

    protected void onNegativeButtonClick() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Generic lookup by id name; the cast is unchecked, so a wrong declared type fails with
     * ClassCastException where the result is used.
     */
    @SuppressWarnings("unchecked")
    private <T> T findViewById(final String idString) {
        return (T) findViewById(getResId("id", idString));
    }

    /**
     * getIdentifier returns 0 when no resource of that type and name exists.
     */
    private int getResId(final String resClass, final String name) {
        return getResources().getIdentifier(name, resClass, getApplication().getPackageName());
    }
}
