/*
 * Binds MainActivity's view fields and click handlers to the views under a given root, and later
 * undoes that binding. The constructor looks up each required view by id, casts it to the field's
 * type and assigns it into the target activity. For each of the 15 clickable views, it also keeps
 * the view in a private field and attaches a debouncing listener that calls a no-argument method
 * on the target. unbind() clears every target field, detaches every listener and drops the kept
 * views. It may run only once per binding.
 */
package jp.co.quarenia.musenavi.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTabHost;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beardedhen.androidbootstrap.FontAwesomeText;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.view.AdjustableImageView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(); a null value marks the binding as already
   * cleared.
   */
  private MainActivity target;

  /**
   * Each *ClickView field keeps the view that received a listener, so unbind() can detach it. For
   * close, collective download, terms and license this field is the only reference, because the
   * target has no field for those views.
   */
  private View headerMenuButtonClickView;

  private View searchMenuButtonClickView;

  private View questionnaireClickView;

  private View resetPlayedHistClickView;

  private View readQrCodeClickView;

  private View accountDeletionClickView;

  private View selectGroupAreaClickView;

  private View recognitionAreaClickView;

  private View selectRouteAreaClickView;

  private View versionClickView;

  private View selectLanguageClickView;

  private View closeClickView;

  private View collectiveDownloadClickView;

  private View termsClickView;

  private View licenseClickView;

  /**
   * Searches the whole window via the decor view, so the activity's content view must already be
   * set. Otherwise the first required lookup throws.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Assigns target first, so that unbind() can later tell a live binding from a cleared one.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is absent under source or the
    // view is of another type. The quoted text only names the field in that error message.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolBar'", Toolbar.class);
    target.mTabhost = Utils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'mTabhost'", FragmentTabHost.class);
    target.mToolBarImage = Utils.findRequiredViewAsType(source, R.id.tool_bar_image, "field 'mToolBarImage'", AdjustableImageView.class);
    target.mMuseumImage = Utils.findRequiredViewAsType(source, R.id.museum_image, "field 'mMuseumImage'", AdjustableImageView.class);
    // Views that carry both a field and a handler follow the same steps: find the view once, cast
    // it for the field, keep it for unbind(), then attach the listener. The message names both the
    // field and the method, so a missing id reports both.
    view = Utils.findRequiredView(source, R.id.header_menu_button, "field 'headerMenuButton' and method 'onClick'");
    target.headerMenuButton = Utils.castView(view, R.id.header_menu_button, "field 'headerMenuButton'", ImageButton.class);
    headerMenuButtonClickView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier click is still pending
    // re-enable, so a double tap runs onClick() once. The clicked view p0 is ignored because the
    // handlers take no arguments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // headerImageFrame is bound between the two toolbar buttons. Lookup order only matters for
    // which missing id is reported first.
    target.headerImageFrame = Utils.findRequiredViewAsType(source, R.id.tool_bar_image_frame, "field 'headerImageFrame'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.search_menu_button, "field 'searchMenuButton' and method 'onSearchMenuClick'");
    target.searchMenuButton = Utils.castView(view, R.id.search_menu_button, "field 'searchMenuButton'", ImageButton.class);
    searchMenuButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchMenuClick();
      }
    });
    // Bound as a plain View with no cast, so any view type under this id is accepted.
    target.toolbarDivider = Utils.findRequiredView(source, R.id.toolbar_divider, "field 'toolbarDivider'");
    // The questionnaire, reset-history, QR-code and account-deletion rows are bound as
    // RelativeLayout containers. A tap anywhere in the row reaches its handler.
    view = Utils.findRequiredView(source, R.id.questionnaire, "field 'questionnaireContainer' and method 'onClickQuestionnaire'");
    target.questionnaireContainer = Utils.castView(view, R.id.questionnaire, "field 'questionnaireContainer'", RelativeLayout.class);
    questionnaireClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQuestionnaire();
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_played_hist, "field 'reset_played_histContainer' and method 'onClickResetPlayedHist'");
    target.reset_played_histContainer = Utils.castView(view, R.id.reset_played_hist, "field 'reset_played_histContainer'", RelativeLayout.class);
    resetPlayedHistClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickResetPlayedHist();
      }
    });
    view = Utils.findRequiredView(source, R.id.read_qr_code, "field 'read_qr_codeContainer' and method 'onClickQrCode'");
    target.read_qr_codeContainer = Utils.castView(view, R.id.read_qr_code, "field 'read_qr_codeContainer'", RelativeLayout.class);
    readQrCodeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQrCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_deletion, "field 'accountDeletionContainer' and method 'onClickAccountDeletion'");
    target.accountDeletionContainer = Utils.castView(view, R.id.account_deletion, "field 'accountDeletionContainer'", RelativeLayout.class);
    accountDeletionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAccountDeletion();
      }
    });
    // Each menu entry has both a FontAwesomeText icon and an ImageView icon. Both are bound
    // unconditionally, so the layout must contain both ids for every entry.
    target.closeIcon = Utils.findRequiredViewAsType(source, R.id.close_icon, "field 'closeIcon'", FontAwesomeText.class);
    target.questionnaireIcon = Utils.findRequiredViewAsType(source, R.id.questionnaire_icon, "field 'questionnaireIcon'", FontAwesomeText.class);
    target.selectLanguageIcon = Utils.findRequiredViewAsType(source, R.id.select_language_icon, "field 'selectLanguageIcon'", FontAwesomeText.class);
    target.collectiveDownloadIcon = Utils.findRequiredViewAsType(source, R.id.collective_download_icon, "field 'collectiveDownloadIcon'", FontAwesomeText.class);
    target.termsIcon = Utils.findRequiredViewAsType(source, R.id.terms_icon, "field 'termsIcon'", FontAwesomeText.class);
    target.licenseIcon = Utils.findRequiredViewAsType(source, R.id.license_icon, "field 'licenseIcon'", FontAwesomeText.class);
    target.closeIconImage = Utils.findRequiredViewAsType(source, R.id.close_icon_image, "field 'closeIconImage'", ImageView.class);
    target.questionnaireIconImage = Utils.findRequiredViewAsType(source, R.id.questionnaire_icon_image, "field 'questionnaireIconImage'", ImageView.class);
    target.selectLanguageIconImage = Utils.findRequiredViewAsType(source, R.id.select_language_icon_image, "field 'selectLanguageIconImage'", ImageView.class);
    target.collectiveDownloadIconImage = Utils.findRequiredViewAsType(source, R.id.collective_download_icon_image, "field 'collectiveDownloadIconImage'", ImageView.class);
    target.termsIconImage = Utils.findRequiredViewAsType(source, R.id.terms_icon_image, "field 'termsIconImage'", ImageView.class);
    target.licenseIconImage = Utils.findRequiredViewAsType(source, R.id.license_icon_image, "field 'licenseIconImage'", ImageView.class);
    // The group spinner, its two icons and its label are bound as fields only; clicks reach the
    // handler through selectGroupArea below.
    target.groupSpinner = Utils.findRequiredViewAsType(source, R.id.group_spinner, "field 'groupSpinner'", Spinner.class);
    target.selectGroupIconImage = Utils.findRequiredViewAsType(source, R.id.select_group_icon_image, "field 'selectGroupIconImage'", ImageView.class);
    target.selectGroupIcon = Utils.findRequiredViewAsType(source, R.id.select_group_icon, "field 'selectGroupIcon'", FontAwesomeText.class);
    target.selectGroupText = Utils.findRequiredViewAsType(source, R.id.select_group_text, "field 'selectGroupText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.select_group_area, "field 'selectGroupArea' and method 'onClickSelectGroup'");
    target.selectGroupArea = Utils.castView(view, R.id.select_group_area, "field 'selectGroupArea'", RelativeLayout.class);
    selectGroupAreaClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelectGroup();
      }
    });
    // The recognition row gets a field and a handler but no icon fields, unlike the neighbouring
    // rows.
    view = Utils.findRequiredView(source, R.id.recognition_area, "field 'recognitionArea' and method 'onClickRecognition'");
    target.recognitionArea = Utils.castView(view, R.id.recognition_area, "field 'recognitionArea'", RelativeLayout.class);
    recognitionAreaClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRecognition();
      }
    });
    // The route selector mirrors the group selector: a spinner, two icons, a text label, and a
    // clickable area bound last.
    target.routeSpinner = Utils.findRequiredViewAsType(source, R.id.route_spinner, "field 'routeSpinner'", Spinner.class);
    target.selectRouteIconImage = Utils.findRequiredViewAsType(source, R.id.select_route_icon_image, "field 'selectRouteIconImage'", ImageView.class);
    target.selectRouteIcon = Utils.findRequiredViewAsType(source, R.id.select_route_icon, "field 'selectRouteIcon'", FontAwesomeText.class);
    target.selectRouteText = Utils.findRequiredViewAsType(source, R.id.select_route_text, "field 'selectRouteText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.select_route_area, "field 'selectRouteArea' and method 'onClickSelectRoute'");
    target.selectRouteArea = Utils.castView(view, R.id.select_route_area, "field 'selectRouteArea'", RelativeLayout.class);
    selectRouteAreaClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelectRoute();
      }
    });
    // These fields keep the underscore names the target declares; the strings must match them for
    // error messages only.
    target.reset_played_hist_icon_image = Utils.findRequiredViewAsType(source, R.id.reset_played_hist_icon_image, "field 'reset_played_hist_icon_image'", ImageView.class);
    target.reset_played_hist_icon = Utils.findRequiredViewAsType(source, R.id.reset_played_hist_icon, "field 'reset_played_hist_icon'", FontAwesomeText.class);
    target.read_qr_code_icon_image = Utils.findRequiredViewAsType(source, R.id.read_qr_code_icon_image, "field 'read_qr_code_icon_image'", ImageView.class);
    target.read_qr_code_icon = Utils.findRequiredViewAsType(source, R.id.read_qr_code_icon, "field 'read_qr_code_icon'", FontAwesomeText.class);
    target.accountDeletionIconImage = Utils.findRequiredViewAsType(source, R.id.account_deletion_icon_image, "field 'accountDeletionIconImage'", ImageView.class);
    target.accountDeletionIcon = Utils.findRequiredViewAsType(source, R.id.account_deletion_icon, "field 'accountDeletionIcon'", FontAwesomeText.class);
    // The drawer is looked up under the same root, so the drawer's own contents are found by the
    // same source-wide search.
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    // The version text is itself the click target, so tapping the label calls onClickVersion().
    view = Utils.findRequiredView(source, R.id.version, "field 'mVersion' and method 'onClickVersion'");
    target.mVersion = Utils.castView(view, R.id.version, "field 'mVersion'", TextView.class);
    versionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickVersion();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_language, "field 'mSelectLanguage' and method 'onClickSelectLanguage'");
    target.mSelectLanguage = Utils.castView(view, R.id.select_language, "field 'mSelectLanguage'", RelativeLayout.class);
    selectLanguageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelectLanguage();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    // Handler-only binding: there is no target field, so unbind() has nothing to null on the
    // target for close and the three entries after it. Their listeners are still removed.
    view = Utils.findRequiredView(source, R.id.close, "method 'onClickClose'");
    closeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.collective_download, "method 'onClickCollectiveDownload'");
    collectiveDownloadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCollectiveDownload();
      }
    });
    view = Utils.findRequiredView(source, R.id.terms, "method 'onClickTerms'");
    termsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTerms();
      }
    });
    view = Utils.findRequiredView(source, R.id.license, "method 'onClickLicense'");
    licenseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLicense();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the field into a local, so the activity can still be reached after this.target is
    // cleared on the next line.
    MainActivity target = this.target;
    // A second unbind() fails fast rather than calling setOnClickListener on views already set to
    // null, which would throw a NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor assigned, in the same order, so the activity stops holding
    // views after unbind.
    target.mToolBar = null;
    target.mTabhost = null;
    target.mToolBarImage = null;
    target.mMuseumImage = null;
    target.headerMenuButton = null;
    target.headerImageFrame = null;
    target.searchMenuButton = null;
    target.toolbarDivider = null;
    target.questionnaireContainer = null;
    target.reset_played_histContainer = null;
    target.read_qr_codeContainer = null;
    target.accountDeletionContainer = null;
    target.closeIcon = null;
    target.questionnaireIcon = null;
    target.selectLanguageIcon = null;
    target.collectiveDownloadIcon = null;
    target.termsIcon = null;
    target.licenseIcon = null;
    target.closeIconImage = null;
    target.questionnaireIconImage = null;
    target.selectLanguageIconImage = null;
    target.collectiveDownloadIconImage = null;
    target.termsIconImage = null;
    target.licenseIconImage = null;
    target.groupSpinner = null;
    target.selectGroupIconImage = null;
    target.selectGroupIcon = null;
    target.selectGroupText = null;
    target.selectGroupArea = null;
    target.recognitionArea = null;
    target.routeSpinner = null;
    target.selectRouteIconImage = null;
    target.selectRouteIcon = null;
    target.selectRouteText = null;
    target.selectRouteArea = null;
    target.reset_played_hist_icon_image = null;
    target.reset_played_hist_icon = null;
    target.read_qr_code_icon_image = null;
    target.read_qr_code_icon = null;
    target.accountDeletionIconImage = null;
    target.accountDeletionIcon = null;
    target.mDrawer = null;
    target.mVersion = null;
    target.mSelectLanguage = null;
    target.mProgressBar = null;

    // Each anonymous listener captures target, so removing it stops the view from keeping the
    // activity reachable. Nulling the kept view then releases the view from this binding.
    headerMenuButtonClickView.setOnClickListener(null);
    headerMenuButtonClickView = null;
    searchMenuButtonClickView.setOnClickListener(null);
    searchMenuButtonClickView = null;
    questionnaireClickView.setOnClickListener(null);
    questionnaireClickView = null;
    resetPlayedHistClickView.setOnClickListener(null);
    resetPlayedHistClickView = null;
    readQrCodeClickView.setOnClickListener(null);
    readQrCodeClickView = null;
    accountDeletionClickView.setOnClickListener(null);
    accountDeletionClickView = null;
    selectGroupAreaClickView.setOnClickListener(null);
    selectGroupAreaClickView = null;
    recognitionAreaClickView.setOnClickListener(null);
    recognitionAreaClickView = null;
    selectRouteAreaClickView.setOnClickListener(null);
    selectRouteAreaClickView = null;
    versionClickView.setOnClickListener(null);
    versionClickView = null;
    selectLanguageClickView.setOnClickListener(null);
    selectLanguageClickView = null;
    closeClickView.setOnClickListener(null);
    closeClickView = null;
    collectiveDownloadClickView.setOnClickListener(null);
    collectiveDownloadClickView = null;
    termsClickView.setOnClickListener(null);
    termsClickView = null;
    licenseClickView.setOnClickListener(null);
    licenseClickView = null;
  }
}
