/*
 * A Runnable, so the registration can be posted, for example through HandlerUtils.postOrRun. run
 * hands the session's player to the service's b, and caseIndex is stored but not read by run.
 */
package unnamed;

import expo.modules.video.playbackService.ExpoVideoPlaybackService;

// Registers a new session with its service: the service shows the notification of the session's player.
public final class SessionRegistrationTask implements Runnable {
    public final ExpoVideoPlaybackService service;
    public final MediaSessionHandle session;
    public final int caseIndex;

    public SessionRegistrationTask(ExpoVideoPlaybackService service, MediaSessionHandle session, int i) {
        this.service = service;
        this.session = session;
        this.caseIndex = i;
    }

    @Override
    public void run() {
        ExpoVideoPlaybackService.b(this.service, this.session.player);
    }
}
