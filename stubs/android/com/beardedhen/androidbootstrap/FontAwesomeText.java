package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import jp.co.quarenia.musenavi.R;

/**
 * Stand-in for com.beardedhen.androidbootstrap.FontAwesomeText (Android-Bootstrap 1.x, which no
 * registry serves): a TextView that shows the Font Awesome glyph of an icon name, set with
 * setIcon(name) or app:fa_icon, in assets/fontawesome-webfont.ttf (a copy of Debian's
 * fonts-font-awesome). Only the names the app shows are mapped; an unknown name shows nothing.
 */
public class FontAwesomeText extends TextView {

    private static final Map<String, String> GLYPHS = new HashMap<String, String>();

    static {
        GLYPHS.put("fa-play", "\uf04b");
        GLYPHS.put("fa-pause", "\uf04c");
        GLYPHS.put("fa-times", "\uf00d");
        GLYPHS.put("fa-pencil-square-o", "\uf044");
        GLYPHS.put("fa-language", "\uf1ab");
        GLYPHS.put("fa-download", "\uf019");
        GLYPHS.put("fa-file-text-o", "\uf0f6");
        GLYPHS.put("fa-info-circle", "\uf05a");
        GLYPHS.put("fa-users", "\uf0c0");
        GLYPHS.put("fa-road", "\uf018");
        GLYPHS.put("fa-refresh", "\uf021");
        GLYPHS.put("fa-qrcode", "\uf029");
        GLYPHS.put("fa-user-times", "\uf235");
    }

    private static Typeface sTypeface;

    public FontAwesomeText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (sTypeface == null) {
            sTypeface = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        }
        setTypeface(sTypeface);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontAwesomeText);
        String icon = typedArray.getString(R.styleable.FontAwesomeText_fa_icon);
        typedArray.recycle();
        if (icon != null) {
            setIcon(icon);
        }
    }

    /**
     * @param icon Font Awesome name, e.g. "fa-play"
     */
    public void setIcon(final String icon) {
        String glyph = GLYPHS.get(icon);
        setText(glyph != null ? glyph : "");
    }
}
