package jp.co.quarenia.android.baasatrakuza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.model.ApplicationConfig;
import jp.co.quarenia.android.baasatrakuza.model.News;
import jp.co.quarenia.android.baasatrakuza.model.NewsExtensionAttribute;
import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;
import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.musenavi.BuildConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.tenant.TenantServer;

/** RKZClient as the app calls it, against the tenant sign-in and tenant stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RKZClientTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final RKZClient client = RKZClient.getInstance();
    private TenantServer tenant;

    @Before
    public void setUp() throws Exception {
        tenant = TenantServer.start();
    }

    @After
    public void tearDown() {
        tenant.stop();
    }

    /** Runs call with a callback that records the listener's arguments, and waits for it on the main looper. */
    private static Object[] await(Consumer<Consumer<Object[]>> call) throws InterruptedException {
        AtomicReference<Object[]> result = new AtomicReference<>();
        call.accept(result::set);
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    private void initialize() throws InterruptedException {
        Object[] result = await(done -> client.initialize(context, "", (success, status) -> done.accept(new Object[]{success, status})));
        assertEquals(true, result[0]);
    }

    private String token() throws InterruptedException {
        return ((User) await(done -> client.registUser(new User(), (user, status) -> done.accept(new Object[]{user})))[0]).getUserAccessToken();
    }

    @Test
    public void initializeStoresTenantSettingsAndLaterCallsReachTheTenant() throws Exception {
        initialize();
        assertEquals(tenant.baseUrl() + "api_control/", Preference.getInstance().getTenantBaseUrl(context));
        assertEquals("standin-security-key", Preference.getInstance().getTenantSecurityKey(context));
        Object[] date = await(done -> client.getSystemDate((calendar, status) -> done.accept(new Object[]{calendar, status})));
        assertTrue(((RKZResponseStatus) date[1]).isSuccess());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), ((Calendar) date[0]).get(Calendar.YEAR));
    }

    @Test
    public void getDataListFiltersByInConditionAndSortsBySortNo() throws Exception {
        initialize();
        List<RKZSortCondition> sort = Collections.singletonList(new RKZSortCondition("0001", "sort_no"));
        Object[] spots = await(done -> client.getDataList("spot",
                Collections.singletonList(new RKZSearchCondition("in", "code", Arrays.asList("S003", "S001"))), sort,
                (list, status) -> done.accept(new Object[]{list, status})));
        List<?> rows = (List<?>) spots[0];
        assertEquals(2, rows.size());
        assertEquals("S001", ((RKZObjectData) rows.get(0)).getCode());
        assertEquals("B003", ((RKZObjectData) rows.get(1)).getAttributesValue("beacon"));
        Object[] none = await(done -> client.getDataList("beacon",
                Collections.singletonList(new RKZSearchCondition("in", "code", Collections.emptyList())), null,
                (list, status) -> done.accept(new Object[]{list, status})));
        assertTrue(((RKZResponseStatus) none[1]).isSuccess());
        assertTrue(((List<?>) none[0]).isEmpty());
    }

    @Test
    public void registeredUserIsFoundAndAnUnknownTokenGives9007() throws Exception {
        initialize();
        String token = token();
        Object[] found = await(done -> client.getUser(token, (user, status) -> done.accept(new Object[]{user, status})));
        assertTrue(((RKZResponseStatus) found[1]).isSuccess());
        assertEquals(token, ((User) found[0]).getUserAccessToken());
        Object[] unknown = await(done -> client.getUser("no-such-token", (user, status) -> done.accept(new Object[]{user, status})));
        assertEquals("9007", ((RKZResponseStatus) unknown[1]).getStatusCode());
    }

    @Test
    public void readNewsMarksTheReleasedNewsRead() throws Exception {
        initialize();
        String token = token();
        NewsExtensionAttribute attribute = new NewsExtensionAttribute().setUserAccessToken(token);
        Consumer<Consumer<Object[]>> released = done -> client.getReleasedNewsList(null, null, null, attribute,
                (list, status) -> done.accept(new Object[]{list}));
        @SuppressWarnings("unchecked") List<News> before = (List<News>) await(released)[0];
        assertEquals(Arrays.asList("N001", "N002"), Arrays.asList(before.get(0).getNewsId(), before.get(1).getNewsId()));
        assertEquals(2, before.size());
        assertEquals("0", before.get(0).getAttributesValue("readed_flg"));
        Object[] read = await(done -> client.readNews("N001", token, (newsId, status) -> done.accept(new Object[]{newsId, status})));
        assertTrue(((RKZResponseStatus) read[1]).isSuccess());
        @SuppressWarnings("unchecked") List<News> after = (List<News>) await(released)[0];
        assertEquals("1", after.get(0).getAttributesValue("readed_flg"));
        assertEquals("0", after.get(1).getAttributesValue("readed_flg"));
    }

    @Test
    public void applicationSettingsCarryTheAppEndFlagDateAndVersion() throws Exception {
        initialize();
        tenant.appSettings().addProperty("app_end_flg", "1");
        tenant.appSettings().addProperty("app_end_dte", "2030-03-31");
        Object[] result = await(done -> client.getApplicationSettingData((config, status) -> done.accept(new Object[]{config, status})));
        ApplicationConfig config = (ApplicationConfig) result[0];
        assertTrue(((RKZResponseStatus) result[1]).isSuccess());
        assertTrue(config.isAppEndFlg());
        assertEquals(2030, config.getAppEndDte().get(Calendar.YEAR));
        assertEquals("1.0", config.getVersionAndroid());
        assertEquals("musenavi", config.getAttributes().get("saas_api_tenant_id"));
    }

    @Test
    public void anHttpErrorReachesTheListenerAsStatus() throws Exception {
        BuildConfig.AuthorizationURL = tenant.baseUrl() + "nowhere/";
        Object[] result = await(done -> client.initialize(context, "", (success, status) -> done.accept(new Object[]{success, status})));
        assertFalse((Boolean) result[0]);
        assertEquals("011", ((RKZResponseStatus) result[1]).getStatusCode());
    }
}
