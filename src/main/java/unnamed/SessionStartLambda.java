/*
 * Suspend body bound to one engine and one flag; its only effect is
 * engine.setPlayWhenReady(playWhenReady). invoke builds a fresh copy for the caller's continuation
 * through create and runs the body at once. service is copied along with the other fields but is
 * not used by the body.
 */
package unnamed;

import expo.modules.video.playbackService.ExpoVideoPlaybackService;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

// Suspend body: starts a new session's engine with the player's playWhenReady.
public final class SessionStartLambda extends ContinuationLambda implements Function2 {
    public final ExpoVideoPlaybackService service;
    public final MediaPlayerEngine engine;
    public final boolean playWhenReady;

    public SessionStartLambda(ExpoVideoPlaybackService service, MediaPlayerEngine engine, boolean playWhenReady, Continuation completion) {
        super(2, completion);
        this.service = service;
        this.engine = engine;
        this.playWhenReady = playWhenReady;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new SessionStartLambda(this.service, this.engine, this.playWhenReady, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SessionStartLambda) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A resumed failure is rethrown here, before the engine is touched.
        ResultChecks.throwOnFailure(obj);
        this.engine.setPlayWhenReady(this.playWhenReady);
        return Unit.INSTANCE;
    }
}
