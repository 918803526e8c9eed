package jp.co.quarenia.musenavi.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.quarenia.musenavi.R;

/**
 * Binds AuthorDetailActivity's views.
 */
public class AuthorDetailActivity_ViewBinding implements Unbinder {
  private AuthorDetailActivity target;

  public AuthorDetailActivity_ViewBinding(AuthorDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every view is required. A missing id or a view of another type throws while binding.
   */
  public AuthorDetailActivity_ViewBinding(AuthorDetailActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolBar'", Toolbar.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mAuthorNameText = Utils.findRequiredViewAsType(source, R.id.author_name_text, "field 'mAuthorNameText'", TextView.class);
    target.mNameFuriText = Utils.findRequiredViewAsType(source, R.id.name_furi_text, "field 'mNameFuriText'", TextView.class);
    target.mYearText = Utils.findRequiredViewAsType(source, R.id.year_text, "field 'mYearText'", TextView.class);
    target.mDescriptionText = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'mDescriptionText'", TextView.class);
  }

  @Override
  public void unbind() {
    AuthorDetailActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared first, so any later unbind fails fast before touching the
    // fields.
    this.target = null;

    target.mToolBar = null;
    target.mImageView = null;
    target.mProgressBar = null;
    target.mAuthorNameText = null;
    target.mNameFuriText = null;
    target.mYearText = null;
    target.mDescriptionText = null;
  }
}
