/*
 * Shows a survey page in a WebView. On view creation it asks RKZClient for the "0001" record of
 * "enquete". The callback either loads that record's "url" attribute into the WebView with
 * JavaScript enabled, or hides the WebView and shows an error text. The progress bar is hidden on
 * every path. onDestroyView unbinds the views and nulls rootLayout, and the late callback uses
 * that null as its signal to touch nothing.
 */
package jp.co.quarenia.musenavi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZObjectDataListener;
import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;

/**
 * アンケート画面用のFragment
 */
public class EnqueteFragment extends BaseFragment {

    @BindView(R.id.webview)
    WebView mWeb_view;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    @BindView(R.id.text)
    TextView mText;

    /** ルートレイアウト */
    private ViewGroup rootLayout;

    /**
     * ButterKnife binding made in onCreateView and released in onDestroyView; it stays null until
     * the first bind, which is why the release is guarded.
     */
    private Unbinder unbinder = null;
    /**
     * view初期化
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_enquete, container, false);
        // Binding has to come before initView, because the fetch callback writes to mText,
        // mWeb_view and mProgressBar through these bound fields.
        unbinder = ButterKnife.bind(this, rootLayout);
        initView(inflater.inflate(R.layout.fragment_enquete, container, false));
        return rootLayout;
    }

    /**
     * レジューム処理
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * ポーズ処理
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View view) {
        // The callback runs only after the fetch completes, so it first checks whether onDestroyView
        // has already unbound the views.
        RKZClient.getInstance().getData("enquete", "0001", new OnGetRKZObjectDataListener() {
            @Override
            public void onGetRKZObjectData(RKZObjectData rkzTableData, RKZResponseStatus rkzResponseStatus) {
                if (rootLayout == null) {
                    return;
                }
                // A failed fetch and a successful fetch with an empty url both end in
                // setEnqueteErrorInfomation, so the user sees the message text instead of a blank
                // WebView.
                if (rkzResponseStatus.isSuccess()) {
                    String url = rkzTableData.getAttributesValueString("url");
                    if (!StringUtil.isEmpty(url)) {
                        mText.setVisibility(View.GONE);
                        // Setting a plain WebViewClient keeps page navigation inside this WebView
                        // rather than handing links off to an external browser.
                        mWeb_view.setWebViewClient(new WebViewClient());
                        mWeb_view.loadUrl(url);

                        WebSettings settings = mWeb_view.getSettings();
                        settings.setJavaScriptEnabled(true);
                    } else {
                        setEnqueteErrorInfomation();
                    }

                    mProgressBar.setVisibility(View.GONE);
                } else {//データテーブルからデータを取得するのに失敗した場合
                    setEnqueteErrorInfomation();
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /*アンケート接続失敗*/
    private void setEnqueteErrorInfomation() {
        // Swaps the WebView for the text view showing the MSG_007 string; the caller hides the
        // progress bar afterwards.
        mText.setVisibility(View.VISIBLE);
        mText.setText(R.string.MSG_007);
        mWeb_view.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) unbinder.unbind();
        // Nulling rootLayout after unbinding is what tells a still-pending getData callback to
        // return without touching the released views.
        rootLayout = null;
    }
}
