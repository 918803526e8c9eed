/*
 * Checks that a language chosen on SelectLanguageActivity reaches the TicketServer for the
 * signed-in user. With the TenantServer and TicketServer started before the test and stopped after
 * it, the test initialises RKZClient, waits for the English card, picks it and confirms. It then
 * polls until the ticket server records "en" for user-0001.
 */
package jp.co.quarenia.musenavi.activity;

import static jp.co.quarenia.musenavi.TabsTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.TabsTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.tenant.TenantServer;
import standin.ticket.TicketServer;

/** Job 4, the ticket API's part: the language decided on SelectLanguageActivity reaches the ticket stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SelectLanguageTicketTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TenantServer tenant;
    private TicketServer tickets;

    @Before
    public void setUp() throws Exception {
        tenant = TenantServer.start();
        tickets = TabsTestSupport.tickets();
    }

    @After
    public void tearDown() {
        tenant.stop();
        tickets.stop();
    }

    @Test
    public void decidedLanguageReachesTheTicketServer() throws Exception {
        // the state start-up leaves: SDK initialized (the SaaS settings and the user's token are stored in setUp)
        boolean[] initialized = new boolean[1];
        // The callback runs asynchronously, so it writes into a one-element array that the lambda
        // can change and the test then polls.
        RKZClient.getInstance().initialize(app, "", (success, status) -> initialized[0] = success);
        await(() -> initialized[0]);

        SelectLanguageActivity activity = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        LinearLayout cards = activity.findViewById(R.id.card_layout);
        // The cards arrive asynchronously; the test waits for both before reading the second one.
        await(() -> cards.getChildCount() == 2);
        assertEquals("English", ((TextView) cards.getChildAt(1).findViewById(R.id.text)).getText().toString());
        cards.getChildAt(1).findViewById(R.id.cardView).performClick();
        activity.findViewById(R.id.button).performClick();
        // Confirming sends the language in the background, so the test polls the ticket server's
        // record for user-0001 until it reads "en".
        await(() -> "en".equals(tickets.language("user-0001")));
        assertEquals("en", tickets.language("user-0001"));
    }
}
