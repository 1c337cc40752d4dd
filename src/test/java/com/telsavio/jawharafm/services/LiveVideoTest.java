/*
 * Drives the video path from end to end. A Home card starts the audio stream through
 * PlayerService, and the toolbar's video item then pauses it and asks for StreamingVideoActivity1.
 * That activity, built from the captured intent, switches the same player to the webcam link and
 * shows it. Stopping the video screen must pause the player, and destroying it must unbind its
 * service connection.
 */
package com.telsavio.jawharafm.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.telsavio.jawharafm.R;
import com.telsavio.jawharafm.activity.MainActivity1;
import com.telsavio.jawharafm.activity.StreamingVideoActivity1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The toolbar's video item pauses the radio and plays the webcam stream until the user leaves. */
public class LiveVideoTest extends PlayerTestBase {

    @Test
    public void videoItemPausesTheRadioAndPlaysTheWebcamUntilLeft() {
        service = providePlayerService();
        MainActivity1 main = launch();
        main.findViewById(R.id.card_view_stream1).performClick();
        // The card's click only records a service start; deliverServiceStart delivers it to the
        // controller made above before plays() waits.
        deliverServiceStart();
        plays(main.getString(R.string.stream_audio));

        shadowOf(main).clickMenuItem(R.id.action_stream_vid);
        pauses();
        // Robolectric only records the started activity, so the test builds
        // StreamingVideoActivity1 from this very intent to pass on whatever Home put in it.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(StreamingVideoActivity1.class.getName(), open.getComponent().getClassName());

        ActivityController<StreamingVideoActivity1> video = Robolectric.buildActivity(StreamingVideoActivity1.class, open).setup();
        plays(main.getString(R.string.webcam));
        // The view's private player field must be the same object PlayerService holds, so the
        // video screen shows the service's player and not one of its own.
        assertSame(PlayerService.getExoPlayer(), ReflectionHelpers.getField(video.get().findViewById(R.id.videoStream), "player"));
        assertEquals(View.VISIBLE, video.get().findViewById(R.id.videoContainer).getVisibility());

        video.pause().stop();
        pauses();
        video.destroy();
        // Unbinding is checked through the activity's private mConnection field, which must be
        // among the connections Robolectric saw unbound.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(ReflectionHelpers.getField(video.get(), "mConnection")));
    }
}
