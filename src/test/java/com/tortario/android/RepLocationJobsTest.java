/*
 * Robolectric tests of the rep's location capture while HomeActivity is open. Each test grants
 * fine location to the application, signs in, and then feeds a GPS fix through Robolectric's
 * shadow LocationManager. The first test takes the service intent the app started, runs
 * LocationUpdateService with it by hand, and checks that the server stored one location for user
 * 9001 with the fix's coordinates as strings. The other two check that no listener stays
 * registered once the home screen is destroyed, and that no service starts while the capture
 * feature is off.
 */
package com.tortario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.tortario.android.activities.HomeActivity;
import com.tortario.android.location.LocationUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.State;

/**
 * The rep's location while HomeActivity is open: started when the features ask for it, through
 * LocationUtilClass on the Play services stand-in; each fix reaches LocationUpdateService, which
 * uploads it for the rep.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppTestBase.TABLET)
public class RepLocationJobsTest extends AppTestBase {

    /**
     * The rep every test signs in as.
     */
    private static final String REP = "sam.taylor@wholesale.example";

    @Test
    public void aFixOfTheRepsTabletIsUploadedForTheRep() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before sign-in, so it is already held when HomeActivity opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        signIn(REP, "SalesRep@2024");

        moveTo(-33.8688, 151.2093);
        // getNextStartedService takes the next intent the app started with startService; a fix
        // must have started LocationUpdateService.
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(LocationUpdateService.class.getName(), update.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the service is built with that
        // intent, created and started (flags 0, startId 1); settle then lets its upload finish.
        Robolectric.buildService(LocationUpdateService.class, update).create().startCommand(0, 1);
        settle();
        // 9001 is the rep's user id on the server; exactly one location is stored for it, with
        // latitude and longitude as decimal strings.
        List<State.RepLocation> kept = locations(9001);
        assertEquals(1, kept.size());
        assertEquals("-33.8688", kept.get(0).latitude);
        assertEquals("151.2093", kept.get(0).longitude);
    }

    /** Once the home screen is closed, its listener gets no more fixes. */
    @Test
    public void closingTheHomeScreenStopsItsLocationListener() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = (HomeActivity) signIn(REP, "SalesRep@2024");
        // The controller comes from the activity's shadow by reflection; pause, stop and destroy
        // take the home screen through its full teardown before a fix arrives.
        ActivityController<?> controller = ReflectionHelpers.getField(Shadow.extract(home), "controller");
        controller.pause().stop().destroy();
        moveTo(-33.8688, 151.2093);
        // After destroy, the LocationManager has no update listener left to receive the fix.
        assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    /** Without the feature nothing is started, so a fix goes nowhere. */
    @Test
    public void withoutTheFeatureNoLocationIsTaken() {
        // Turned off before sign-in and turned back on in the finally block.
        setMainFeature("IsCaptureSalesRepLocation", false);
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            signIn(REP, "SalesRep@2024");
            moveTo(-34.4278, 150.8931);
            // null means no service was started at all.
            assertNull(shadowOf(app).getNextStartedService());
        } finally {
            setMainFeature("IsCaptureSalesRepLocation", true);
        }
    }

    /** The device's GPS reports a new fix. */
    private static void moveTo(double latitude, double longitude) {
        // A GPS fix stamped with the current time; simulateLocation hands it to the listeners
        // registered with the LocationManager, and settle runs what they post.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        settle();
    }

    /**
     * Copies, under the state lock, the stored locations whose userId matches.
     */
    private static List<State.RepLocation> locations(int userId) {
        List<State.RepLocation> out = new ArrayList<>();
        synchronized (server.state()) {
            for (State.RepLocation l : server.state().repLocations) {
                if (l.userId == userId) {
                    out.add(l);
                }
            }
        }
        return out;
    }
}
