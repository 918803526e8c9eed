/*
 * An input filter that rebuilds the inserted text so that each line fits the TextView's content
 * width, putting a newline before the character that would overflow.
 */
package jp.co.quarenia.musenavi.view;

import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.TextView;

/**
 * 表示幅を超える位置に改行を挿入する文字列入力フィルタ.
 */
public class ParagraphFilter implements InputFilter
{
    private final TextView view;

    public ParagraphFilter(TextView view) {
        this.view = view;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int destStart, int destEnd)
    {
        // Width is read at filter time. Before layout it is zero or negative, so every character
        // lands on its own line after a leading newline.
        TextPaint paint = view.getPaint();
        // 画面幅の余白を考慮した幅
        int width = view.getWidth() - view.getCompoundPaddingLeft() -
                view.getCompoundPaddingRight();

        SpannableStringBuilder sb = new SpannableStringBuilder();
        int lineStart;
        // Each step measures the text from lineStart through next. When that is too wide, the text
        // up to next is emitted with a newline, and the overflowing character starts the new line.
        for (int next = lineStart = start; next < end; next++)
        {
            // 描画に必要な幅を取得
            if (Layout.getDesiredWidth(source, lineStart, next + 1, paint) > width)
            {
                sb.append(source.subSequence(lineStart, next));
                sb.append("\n");
                lineStart = next;
            } else if (source.charAt(next) == '\n')
            {
                // The text before an existing newline is emitted, and the '\n' itself starts the
                // next segment, so it is copied once, not doubled.
                sb.append(source.subSequence(lineStart, next));
                lineStart = next;
            }
        }

        // Appends the tail left after the loop; if start equals end, the result is empty.
        if (lineStart < end){
            sb.append(source.subSequence(lineStart, end));
        }
        return sb;
    }
}
