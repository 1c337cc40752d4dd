package com.telsavio.jawharafm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.telsavio.jawharafm.activity.MainActivity1;
import com.telsavio.jawharafm.services.PlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import stationsite.StationSite;

/**
 * What the tests share: the host's part that Android does on a phone (the station-site stand-in,
 * WorkManager's initialization, creating and binding PlayerService) and waiting for the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    protected Application app;

    @Before
    public void startHost() {
        StationSite.start();
        app = RuntimeEnvironment.getApplication();
        try {
            WorkManager.initialize(app, new Configuration.Builder().build());
        } catch (IllegalStateException alreadyInitializedInThisSandbox) {
            // WorkManager keeps one instance for the class loader, as on a device for the process.
        }
    }

    /**
     * The network as the user may lose it: https requests go to the returned socket as their proxy
     * and hang unanswered while it is open, and fail once it is closed, until restoreNetwork.
     */
    protected static ServerSocket loseNetwork() throws IOException {
        ServerSocket nowhere = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(nowhere.getLocalPort()));
        return nowhere;
    }

    @After
    public void restoreNetwork() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    protected MainActivity1 launch() {
        return Robolectric.buildActivity(MainActivity1.class).setup().get();
    }

    /** Runs the main looper, giving background loads time, until done holds (at most 10 s). */
    protected static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out waiting for the app");
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Android's part for PlayerService: creates it and hands its binder to whoever binds it. */
    protected ServiceController<PlayerService> providePlayerService() {
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerService.class), service.get().onBind(null));
        return service;
    }
}
