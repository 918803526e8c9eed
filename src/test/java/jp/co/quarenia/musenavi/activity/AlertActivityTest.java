/*
 * Starts the alert screen with a message extra, checks that the text appears in its message view,
 * and checks that the OK button finishes the activity.
 */
package jp.co.quarenia.musenavi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.quarenia.musenavi.R;

/** Job 26: the error screen shows the message it is given; OK closes it. */
@RunWith(RobolectricTestRunner.class)
public class AlertActivityTest {

    @Test
    public void showsTheMessageItIsGiven() {
        // The activity reads its text from the "message" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertActivity.class)
                .putExtra("message", RuntimeEnvironment.getApplication().getString(R.string.MSG_004));
        // setup takes the activity through create, start and resume, so its views are laid out
        // before the checks.
        AlertActivity activity = Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.MSG_004),
                ((TextView) activity.findViewById(R.id.message)).getText().toString());
        activity.findViewById(R.id.ok_button).performClick();
        // isFinishing is true once finish() has been called from the click.
        assertTrue(activity.isFinishing());
    }
}
