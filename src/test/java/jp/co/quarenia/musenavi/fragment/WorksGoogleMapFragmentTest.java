/*
 * Tests the Google map tab without a maps engine. setUp hands the Maps library recording proxies
 * for its bitmap and camera factories, and the test hands the tab a GoogleMap backed by a third
 * proxy. Every proxy writes each call into the shared calls map, and addMarker answers with a new
 * proxy kept in markers. That lets the test read what the tab drew, then play the map's part when
 * a marker is tapped. It checks the camera target and zoom, one marker per exhibit with an icon
 * chosen by played state, the overlay's bounds and transparency, and the tap path.
 */
package jp.co.quarenia.musenavi.fragment;

import static jp.co.quarenia.musenavi.TabsTestSupport.await;
import static jp.co.quarenia.musenavi.TabsTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzar;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.musenavi.TabsTestSupport;
import jp.co.quarenia.musenavi.activity.MainActivity;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.dao.PlayedExhibitDAO;
import jp.co.quarenia.musenavi.entity.PlayedExhibitTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.tenant.TenantServer;

/** Job 17: the Google map tab; handed a map, it centres on the facility's spot, marks each exhibit and lays the overlay. */
@RunWith(RobolectricTestRunner.class)
public class WorksGoogleMapFragmentTest {

    private TenantServer tenant;
    /** The calls the fake Maps host received, by method name; and the markers it handed back, in order. */
    private final Map<String, List<Object[]>> calls = new HashMap<>();
    /**
     * Kept in addMarker call order, so markers.get(i) belongs to calls.get("addMarker").get(i).
     */
    private final List<zzt> markers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        tenant = TabsTestSupport.downloaded();
        // The factories get their proxies before the tab is built, since the tab makes its marker
        // icons and camera updates through them; the newLatLngZoom call checked below reaches
        // calls only by this route.
        BitmapDescriptorFactory.zza(fake(zze.class));
        CameraUpdateFactory.zza(fake(ICameraUpdateFactoryDelegate.class));
    }

    @After
    public void tearDown() {
        tenant.stop();
    }

    /** The Maps host's side (Robolectric has no maps engine): records each call; answers with a marker, the wrapped argument or a default. */
    private <T> T fake(Class<T> type) {
        // One handler serves every interface, so a proxy for a type with no case in the switch
        // still records its calls and returns defaults.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            calls.computeIfAbsent(method.getName(), name -> new ArrayList<>()).add(args);
            switch (method.getName()) {
                case "addMarker":
                    // Each added marker gets its own proxy, so the click listener can later be
                    // handed the exact marker tied to a title.
                    markers.add(fake(zzt.class));
                    return markers.get(markers.size() - 1);
                case "zzj": // a marker's equals and hashCode
                    // With an argument it answers by identity, and without one it returns an
                    // identity hash, so each marker proxy equals only itself.
                    return args != null ? (Object) (self == args[0]) : System.identityHashCode(self);
                case "equals":
                    return self == args[0];
                case "hashCode":
                    return System.identityHashCode(self);
            }
            Class<?> answer = method.getReturnType();
            // A method returning IObjectWrapper gets back its first argument wrapped, or the
            // method name when it has no arguments, so the value passed in can be matched later.
            if (answer == IObjectWrapper.class) {
                return ObjectWrapper.wrap(args == null ? method.getName() : args[0]);
            }
            // For a primitive, a one-element array holds the type's zero value (0, 0f, false),
            // which Array.get reads back; objects and void get null.
            return answer.isPrimitive() && answer != void.class ? Array.get(Array.newInstance(answer, 1), 0) : null;
        }));
    }

    @Test
    public void handedAMapTheTabMarksEachExhibitAndLaysTheOverlay() throws Exception {
        // E002 is recorded as played before the tab loads, so its marker takes the played icon.
        PlayedExhibitTable played = new PlayedExhibitTable();
        played.setCode("E002");
        played.setExhibit("E002");
        PlayedExhibitDAO.insertOrUpdate(RuntimeEnvironment.getApplication(), played);
        WorksGoogleMapFragment map = TabsTestSupport.tab("WORKS_GOOGLEMAP");
        MainActivity main = (MainActivity) map.getActivity();
        // MainActivity must report this fragment as its active map tab.
        assertSame(map, main.getActiveWorksGoogleMapFragment());
        await(() -> map.mProgressBar.getVisibility() == View.GONE);
        assertTrue(map.getChildFragmentManager().findFragmentById(jp.co.quarenia.musenavi.R.id.map_layout) instanceof WorkaroundMapFragment);

        // The tab's map callback is private, so reflection lets the test call onMapReady directly,
        // as the Maps library would.
        Field ready = WorksGoogleMapFragment.class.getDeclaredField("onMapReadyCallback");
        ready.setAccessible(true);
        ((OnMapReadyCallback) ready.get(map)).onMapReady(new GoogleMap(fake(IGoogleMapDelegate.class)));
        // The test waits for the overlay call before reading what the tab drew.
        await(() -> calls.containsKey("addGroundOverlay"));
        LatLng spot = new LatLng(35.68, 139.76);
        // The camera centres on the spot at zoom 15; these are the two arguments of the first
        // newLatLngZoom call.
        assertEquals(spot, calls.get("newLatLngZoom").get(0)[0]);
        assertEquals(15f, calls.get("newLatLngZoom").get(0)[1]);

        // Collects title to icon, so the check doesn't depend on the order the markers were added.
        Map<String, Object> icons = new HashMap<>();
        for (Object[] added : calls.get("addMarker")) {
            MarkerOptions marker = (MarkerOptions) added[0];
            assertEquals(spot, marker.getPosition());
            icons.put(marker.getTitle(), marker.getIcon());
        }
        assertEquals(Map.of("睡蓮", map.notPlayMarkerBitmapDescriptor, "日傘の女", map.playedMarkerBitmapDescriptor,
                "積みわら", map.notPlayMarkerBitmapDescriptor), icons);
        GroundOverlayOptions overlay = (GroundOverlayOptions) calls.get("addGroundOverlay").get(0)[0];
        // The expected corners lie 0.001 on each side of the spot, 35.679 to 35.681 and 139.759 to
        // 139.761, written as float literals.
        assertEquals(new LatLngBounds(new LatLng(35.679f, 139.759f), new LatLng(35.681f, 139.761f)), overlay.getBounds());
        // The transparency is compared as a float within 1e-6.
        assertEquals(0.2f, overlay.getTransparency(), 1e-6);

        // a tap on 睡蓮's marker opens its detail and turns the marker to played
        int tapped = 0;
        // Finds 睡蓮's index in addMarker order, which is also its index in markers.
        while (!"睡蓮".equals(((MarkerOptions) calls.get("addMarker").get(tapped)[0]).getTitle())) {
            tapped++;
        }
        // The click listener the tab set is called with that marker's proxy, and true means the
        // tab handled the click.
        assertTrue(((zzar) calls.get("setOnMarkerClickListener").get(0)[0]).zza(markers.get(tapped)));
        assertEquals(WorksDetailActivity.class.getName(), started(main).getComponent().getClassName());
        assertEquals("E001", WorksDetailActivity.getExhibitTable().getCode());
        // The icon change reaches the marker proxy as a zzg call, whose argument must be the very
        // object the played descriptor's zzb() returns.
        assertSame(map.playedMarkerBitmapDescriptor.zzb(), calls.get("zzg").get(0)[0]);
    }
}
