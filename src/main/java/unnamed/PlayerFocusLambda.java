/*
 * Suspend body that asks the system for transient focus that lets others duck, on behalf of one
 * player. It reaches AudioManager through the player's B. invoke makes a fresh copy bound to the
 * caller's continuation and runs it straight through, returning Unit.
 */
package unnamed;

import android.media.AudioFocusRequest;
import android.media.AudioManager;

import expo.modules.video.player.VideoPlayer;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

// Suspend body: requests mixed (ducking) audio focus for one player, for the mixing modes.
public final class PlayerFocusLambda extends ContinuationLambda implements Function2 {
    public final VideoPlayer player;
    public final int caseIndex;

    public PlayerFocusLambda(VideoPlayer player, Continuation completion, int i) {
        super(2, completion);
        this.player = player;
        this.caseIndex = i;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new PlayerFocusLambda(this.player, completion, this.caseIndex);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PlayerFocusLambda) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A resumed failure is rethrown here, before any focus is requested.
        ResultChecks.throwOnFailure(obj);
        AudioManager audioManager = (AudioManager) this.player.B.getSystemService("audio");
        // With AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK the current holder may keep playing at a lower
        // volume. The grant result is ignored and the request object is not kept here.
        audioManager.requestAudioFocus(new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK).build());
        return Unit.INSTANCE;
    }
}
