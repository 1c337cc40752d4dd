package com.telsavio.jawharafm.services;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telsavio.jawharafm.UiTestBase;
import com.telsavio.jawharafm.utils.PlayerManager;

import org.junit.After;
import org.robolectric.android.controller.ServiceController;

/**
 * What the player tests share: PlayerService (beside which they read the link it keeps),
 * waiting for its player, and stopping it after each test, since the player is a static of the app.
 */
public abstract class PlayerTestBase extends UiTestBase {

    protected ServiceController<PlayerService> service;

    @After
    public void stopPlayer() {
        if (PlayerManager.getInstance().getExoPlayer() != null) {
            PlayerManager.getInstance().stopExoPlayer();
        }
        idle();
    }

    /**
     * Android's part for the app's start of PlayerService. Robolectric also lists each bindService
     * among the started services; Android does not, so only the first, the start, is delivered.
     */
    protected void deliverServiceStart() {
        Intent start = shadowOf(app).getNextStartedService();
        shadowOf(app).clearStartedServices();
        service.withIntent(start).startCommand(0, 1);
    }

    protected boolean playing() {
        return service.get().isPlayerPlaying();
    }

    /** Waits until the service plays the link. */
    protected void plays(String link) {
        idle(); // delivers the changes already posted, such as the pause of a replaced player
        idleUntil(() -> playing() && link.equals(PlayerService.link));
    }

    protected void pauses() {
        idle();
        idleUntil(() -> !playing());
    }
}
