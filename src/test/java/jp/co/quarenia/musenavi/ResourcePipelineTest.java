/*
 * Inflates the language card layout and checks the CardView defaults it resolves: the corner
 * radius, the light background colour and the icon's starting visibility.
 */
package jp.co.quarenia.musenavi;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.cardview.widget.CardView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's layouts inflate, and CardView resolves its colours through the hand-written cardview ids. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void languageCardInflatesWithCardViewDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        // Inflated without a parent.
        View root = LayoutInflater.from(context).inflate(R.layout.card_language, null);
        CardView card = root.findViewById(R.id.cardView);
        float density = context.getResources().getDisplayMetrics().density;
        // 4 dp in pixels, e.g. 8.0 at density 2, within 0.01.
        assertEquals(4 * density, card.getRadius(), 0.01f);
        // Opaque white, as ARGB.
        assertEquals(0xFFFFFFFF, context.getColor(androidx.cardview.R.color.cardview_light_background));
        // The icon starts hidden but still takes up its space.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.icon).getVisibility());
    }
}
