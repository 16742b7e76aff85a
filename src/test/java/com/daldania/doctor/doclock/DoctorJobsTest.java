/*
 * Drives the nearby-doctor screen and the doctor profile under Robolectric against a test server
 * that all tests of the class share. openNearby builds the screen and blocks until its list holds
 * three doctors. doctors reads the doctor beans out of the pull-to-refresh list's adapter. choose
 * opens a two-level popup menu under a filter button and taps one row in each level. The tests
 * check three things: a simulated GPS fix and a geocoded address end up in the application's
 * fields, a city and then a department narrow the list from three doctors to two to one, and
 * tapping a row opens a profile that matches the server's record for that doctor.
 */
package com.daldania.doctor.doclock;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.daldania.doctor.DoctorApplication;
import com.daldania.doctor.R;
import com.daldania.doctor.Screens;
import com.daldania.doctor.activity.DoctorDetailActivity;
import com.daldania.doctor.activity.NearbyDoctorActivity;
import com.daldania.doctor.gson.bean.NearbyDoctorBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The location fix, nearby doctors filtered by city and department, a doctor's profile. */
@RunWith(RobolectricTestRunner.class)
public class DoctorJobsTest {
    /**
     * Static class rule, so one server serves every test here; its data() is read at the end of
     * the profile test to find the expected values.
     */
    @ClassRule
    public static final Screens.Server server = new Screens.Server();
    @Rule
    public final Screens.Settle settle = new Screens.Settle();

    /**
     * setup() takes the activity through create, start and resume. The wait means every caller
     * starts from the full, unfiltered list of three, which the filter test then narrows to two
     * and then one.
     */
    private static NearbyDoctorActivity openNearby() throws Exception {
        final NearbyDoctorActivity a = Robolectric.buildActivity(NearbyDoctorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NearbyDoctorActivity.class)).setup().get();
        Screens.waitFor(() -> doctors(a).size() == 3);
        return a;
    }

    private static ListView list(NearbyDoctorActivity a) {
        // The view under this id wraps a ListView; the rows, and any header views, live in the one
        // getRefreshableView returns, so adapter positions count those headers too.
        return ((com.daldania.doctor.leshi.pulllibrary.PullToRefreshListView) a.findViewById(R.id.pull_to_listview)).getRefreshableView();
    }

    private static List<NearbyDoctorBean> doctors(NearbyDoctorActivity a) {
        List<NearbyDoctorBean> rows = new ArrayList<NearbyDoctorBean>();
        ListView l = list(a);
        // Walks every adapter position, headers and footers included; the instanceof check keeps
        // only doctor beans, so index 0 of the result is the first doctor, not adapter position 0.
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            if (l.getAdapter().getItem(i) instanceof NearbyDoctorBean) rows.add((NearbyDoctorBean) l.getAdapter().getItem(i));
        }
        return rows;
    }

    /** Opens the menu under the button and taps the given first-level and second-level rows. */
    private static void choose(final NearbyDoctorActivity a, final int button, int first, int second) throws Exception {
        // The buttons do nothing until the city and department lists have come: tap until the menu shows.
        final PopupWindow[] shown = new PopupWindow[1];
        // The poll clicks again only while no popup is up, then takes the latest popup the shadow
        // application recorded; once a menu is showing it is not clicked again, and the wait ends.
        Screens.waitFor(() -> {
            if (shown[0] == null || !shown[0].isShowing()) {
                a.findViewById(button).performClick();
                shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            }
            return shown[0] != null && shown[0].isShowing();
        });
        PopupWindow menu = shown[0];
        // Each pair is a list id and a position; the first-level list is tapped before the sub
        // list, both inside the popup's own content view.
        for (int[] tap : new int[][] {{R.id.firstListView, first}, {R.id.subListView, second}}) {
            ListView l = (ListView) menu.getContentView().findViewById(tap[0]);
            // getView builds a fresh row for the position, and the position doubles as the id, so
            // the list's item-click listener fires as for a real tap.
            l.performItemClick(l.getAdapter().getView(tap[1], null, l), tap[1], tap[1]);
        }
    }

    @Test
    public void deviceFixReachesTheApplication() throws Exception {
        // Granted on the shadow application so location permission checks pass inside the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // A GPS fix at 23.13, 113.26, timestamped now.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.26);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Marks the provider enabled first, then feeds the fix to the shadow location manager.
        shadowOf(lm).simulateLocation(fix);

        final DoctorApplication app = (DoctorApplication) RuntimeEnvironment.getApplication();
        // The host's geocoder knows the fix's address: the one the location client asks.
        Field geocoder = LocationClient.class.getDeclaredField("geocoder");
        // The field is private, so reflection reads it on the application's own mLocationClient
        // instance.
        geocoder.setAccessible(true);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广东省");
        address.setLocality("广州市");
        // The shadow geocoder now answers its address lookups with this one-address list.
        shadowOf((Geocoder) geocoder.get(app.mLocationClient)).setFromLocation(Collections.singletonList(address));
        openNearby();
        // The fields are set asynchronously, so the test polls the application rather than the
        // screen.
        Screens.waitFor(() -> app.latitude != null);
        // Coordinates are kept as strings: 23.13 must come back exactly as "23.13", and the field
        // name longtitude is used as it stands.
        assertEquals("23.13", app.latitude);
        assertEquals("113.26", app.longtitude);
        assertEquals("广州市", app.city);
        assertEquals("广东省", app.province);
    }

    @Test
    public void cityAndDepartmentFilterTheList() throws Exception {
        final NearbyDoctorActivity a = openNearby();
        // City first: the list falls from three doctors to two.
        choose(a, R.id.brand, 0, 0);          // 北京 / 全部
        Screens.waitFor(() -> doctors(a).size() == 2);
        // The department is picked after the city, and the brand button still shows the city
        // afterwards, so the one remaining doctor fits both choices.
        choose(a, R.id.comment, 0, 2);        // 内科 / 内分泌科
        Screens.waitFor(() -> doctors(a).size() == 1);
        assertEquals("北京", ((TextView) a.findViewById(R.id.brand)).getText().toString());
        assertEquals("内分泌科", ((TextView) a.findViewById(R.id.comment)).getText().toString());
        assertEquals("赵医生", doctors(a).get(0).doctorName);
    }

    @Test
    public void tapOnADoctorOpensTheProfile() throws Exception {
        NearbyDoctorActivity a = openNearby();
        ListView l = list(a);
        // Header views take the first adapter positions, so this is the second doctor: with one
        // header, row is 2.
        int row = l.getHeaderViewsCount() + 1;
        NearbyDoctorBean tapped = (NearbyDoctorBean) l.getAdapter().getItem(row);
        l.performItemClick(l.getAdapter().getView(row, null, l), row, row);

        // The detail screen is built from the intent the tap started, so whatever extras the list
        // put in reach it.
        final DoctorDetailActivity d = Robolectric.buildActivity(DoctorDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The profile view only becomes visible once its data has loaded, so this wait comes
        // before any text is read.
        Screens.waitFor(() -> d.findViewById(R.id.doctor_view).getVisibility() == View.VISIBLE);
        JsonObject doc = null;
        // Looks for the server record whose ghDoctorId matches the tapped bean; if several match,
        // the last one wins.
        for (JsonElement e : server.data().getAsJsonArray("doctors")) {
            if (e.getAsJsonObject().get("ghDoctorId").getAsString().equals(tapped.ghDoctorId)) doc = e.getAsJsonObject();
        }
        assertEquals(doc.get("hospitalName").getAsString(), ((TextView) d.findViewById(R.id.doctor_hospital)).getText().toString());
        // The first speciality's diseaseName must be the first tab's title, and that tab must be
        // visible.
        JsonObject first = doc.getAsJsonArray("speciality").get(0).getAsJsonObject();
        assertEquals(first.get("diseaseName").getAsString(), ((TextView) d.findViewById(R.id.tab1_title)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.tab1).getVisibility());
    }
}
