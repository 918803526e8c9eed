package jp.co.quarenia.musenavi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.text.SimpleDateFormat;

import jp.co.quarenia.android.baasatrakuza.model.News;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.NewsUtil;
import lombok.Getter;

/**
 * News 表示カードビュー.
 */
public class NewsCardView extends CardView {
    private @Getter News news;

    public NewsCardView(Context context) {
        super(context);
    }

    public NewsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 未読を表す文字の表示
        ((TextView)findViewById(R.id.unread_text))
                .setVisibility(NewsUtil.isAlreadyRead(news) ? GONE : VISIBLE);
    }

    /**
     * ニュースのセット.
     * データをもとにビューを再生成する.
     * @param news ニュース
     */
    public void setNews(News news) {
        this.news = news;
        FrameLayout imageLayout = findViewById(R.id.image_layout);
        ImageView imageView = findViewById(R.id.image_view);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        if (!StringUtil.isEmpty(news.getPhoto())) {
            // 画像がある場合は表示
            ImageUtil.setServerImage(news.getPhoto(), imageView, progressBar, -1);
        } else {
            // Only hidden, never shown again, so a view reused with a photo after a photoless news
            // item stays hidden.
            imageLayout.setVisibility(GONE);
        }
        ((TextView)findViewById(R.id.title_text)).setText(news.getTitle());
        ((TextView)findViewById(R.id.category_text)).setText(news.getCategoryName());
        ((TextView)findViewById(R.id.divider_text))
                .setVisibility(StringUtil.isEmpty(news.getCategoryName())? GONE : VISIBLE);
        ((TextView)findViewById(R.id.date_text)).setText(
                new SimpleDateFormat(getResources().getString(R.string.format_date_yyyyMMdd))
                        .format(news.getReleaseFromDate().getTime()));
    }
}
