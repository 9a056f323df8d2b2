/*
 * Runs one of twenty-eight coroutine bodies for video, audio focus, image, file, haptics, fetch,
 * lifecycle and preference code, all inside a single Function2 object. A caller builds an instance
 * with a case index, a captured argument and, for most cases, a captured receiver. Each invoke
 * call goes through create, which builds a fresh instance of the same case, and then runs that
 * instance's invokeSuspend with Unit. invokeSuspend switches on the case index, casts the receiver
 * and argument to the types that case expects, and does the work. It returns Unit, a computed
 * value or null, and any throwable leaves unchanged through rethrow.
 */
package unnamed;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.devsupport.inspector.FrameTimingsObserver;

import expo.modules.fetch.NativeResponse;
import expo.modules.filesystem.FileSystemFile;
import expo.modules.filesystem.FileSystemFileHandle;
import expo.modules.filesystem.legacy.DownloadOptionsLegacy;
import expo.modules.haptics.HapticsModule;
import expo.modules.image.ExpoImageViewWrapper;
import expo.modules.image.Image;
import expo.modules.image.records.ImageErrorEvent;
import expo.modules.video.enums.AudioMixingMode;
import expo.modules.video.playbackService.ExpoVideoPlaybackService;
import expo.modules.video.player.VideoPlayer;
import expo.modules.video.records.AudioTrack;
import expo.modules.video.records.SubtitleTrack;
import expo.modules.video.records.VideoSize;
import expo.modules.video.records.VideoSource;

import io.github.expo.modules.v2.react.ReactContextExtensionsKt;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

// Shared suspend lambda; caseIndex selects which body runs.
public final class ExpoSuspendLambda extends ContinuationLambda implements Function2 {
    /**
     * Selects the body in create, invoke and invokeSuspend. Any value outside 0 to 26 falls to the
     * default branch: create turns it into 27, and invokeSuspend treats it as a player attach.
     */
    public final int caseIndex;
    /**
     * Captured when the lambda is built. create passes it unchanged to the fresh instance, and
     * each body casts it to the type its case needs.
     */
    public final Object argument;
    /**
     * Not final because cases 2, 16, 17, 18, 19 and 21 fill it in create from the value handed to
     * invoke. The other cases carry the receiver captured at construction.
     */
    public Object receiver;

    /**
     * Leaves receiver null. It serves the cases whose receiver is known only at invoke time, so
     * create must set it before invokeSuspend runs.
     */
    public ExpoSuspendLambda(int i, Continuation completion, Object obj) {
        super(2, completion);
        this.caseIndex = i;
        this.argument = obj;
    }

    /**
     * Binds receiver and argument up front. The parameter order differs from the other
     * constructor: the case index comes last here.
     */
    public ExpoSuspendLambda(Object receiver, Object argument, Continuation completion, int i) {
        super(2, completion);
        this.caseIndex = i;
        this.receiver = receiver;
        this.argument = argument;
    }

    /**
     * Builds a new instance for each run, so the captured values are shared but per-run state is
     * not. obj is ignored by cases that carry their own receiver and becomes the receiver in the
     * others. A value of the wrong type for the case fails here with ClassCastException.
     */
    @Override
    public final Continuation create(Object obj, Continuation completion) {
        int i = this.caseIndex;
        Object obj2 = this.argument;
        switch (i) {
            case 0:
                return new ExpoSuspendLambda((AudioFocusManager) this.receiver, (AudioMixingMode) obj2, completion, 0);
            case 1:
                return new ExpoSuspendLambda((AudioFocusManager) this.receiver, (VideoPlayer) obj2, completion, 1);
            case 2: {
                // The receiver for this comparison is the entry handed to invoke, not a coroutine
                // scope.
                ExpoSuspendLambda lambda = new ExpoSuspendLambda(2, completion, (RankedEntry) obj2);
                lambda.receiver = obj;
                return lambda;
            }
            case 3:
                return new ExpoSuspendLambda((ReactApplicationContext) this.receiver, (String) obj2, completion, 3);
            case 4:
                return new ExpoSuspendLambda((Context) this.receiver, (ImageSourceUrl) obj2, completion, 4);
            case 5:
                return new ExpoSuspendLambda((Function1) this.receiver, (Image) obj2, completion, 5);
            case 6:
                return new ExpoSuspendLambda((VideoPlayer) this.receiver, (ExpoVideoPlaybackService) obj2, completion, 6);
            case 7:
                return new ExpoSuspendLambda((ExpoVideoPlaybackService) this.receiver, (ExoPlayer) obj2, completion, 7);
            case 8:
                return new ExpoSuspendLambda((DownloadTask) this.receiver, (LegacyFileSystemModule) obj2, completion, 8);
            case 9:
                return new ExpoSuspendLambda((FileSystemFile) this.receiver, (String) obj2, completion, 9);
            case 10:
                return new ExpoSuspendLambda((FileSystemFileHandle) this.receiver, (byte[]) obj2, completion, 10);
            case 11:
                return new ExpoSuspendLambda((VideoPlayer) this.receiver, (PlayerEventListener) obj2, completion, 11);
            case 12:
                return new ExpoSuspendLambda((FrameTimingsObserver) this.receiver, (FrameData) obj2, completion, 12);
            case 13:
                return new ExpoSuspendLambda((ExpoImageViewWrapper) this.receiver, (String) obj2, completion, 13);
            case 14:
                return new ExpoSuspendLambda((HapticsModule) this.receiver, (HapticFeedbackKind) obj2, completion, 14);
            case 15:
                return new ExpoSuspendLambda((HapticsModule) this.receiver, (VibrationSpec) obj2, completion, 15);
            case 16: {
                // The scope becomes the receiver so the blocking body can find the parent Job in
                // its context.
                ExpoSuspendLambda lambda = new ExpoSuspendLambda(16, completion, (BlockingTask) obj2);
                lambda.receiver = obj;
                return lambda;
            }
            case 17: {
                // The store handed to invoke becomes the receiver that the captured function is
                // applied to.
                ExpoSuspendLambda lambda = new ExpoSuspendLambda(17, completion, (Function1) obj2);
                lambda.receiver = obj;
                return lambda;
            }
            case 18: {
                // The scope becomes the receiver so the body can cancel its Job when the lifecycle
                // is not yet ready.
                ExpoSuspendLambda lambda = new ExpoSuspendLambda(18, completion, (LifecycleBinding) obj2);
                lambda.receiver = obj;
                return lambda;
            }
            case 19: {
                ExpoSuspendLambda lambda = new ExpoSuspendLambda(19, completion, (CompletionRegistration) obj2);
                lambda.receiver = obj;
                return lambda;
            }
            case 20:
                return new ExpoSuspendLambda((NativeResponse) this.receiver, (ResponseListener) obj2, completion, 20);
            case 21: {
                // The store handed to invoke becomes the receiver whose stored key names are
                // checked against this set.
                ExpoSuspendLambda lambda = new ExpoSuspendLambda(21, completion, (Set) obj2);
                lambda.receiver = obj;
                return lambda;
            }
            case 22:
                return new ExpoSuspendLambda((VideoPlayer) this.receiver, (SubtitleTrack) obj2, completion, 22);
            case 23:
                return new ExpoSuspendLambda((VideoPlayer) this.receiver, (AudioTrack) obj2, completion, 23);
            case 24:
                return new ExpoSuspendLambda((VideoPlayer) this.receiver, (String) obj2, completion, 24);
            case 25:
                return new ExpoSuspendLambda((VideoPlayer) this.receiver, (VideoSource) obj2, completion, 25);
            case 26:
                return new ExpoSuspendLambda((VideoPlayer) this.receiver, (VideoSize) obj2, completion, 26);
            default:
                // Any index not listed above, 27 included, yields a case-27 instance whose
                // receiver is cast as a player and whose argument is cast as an attachment.
                return new ExpoSuspendLambda((VideoPlayer) this.receiver, (PlayerAttachment) obj2, completion, 27);
        }
    }

    /**
     * Every call, whatever the case, makes a fresh instance through create and starts it with Unit
     * as the initial result, so one object can be invoked many times. The casts show what each
     * case expects as its first argument: a scope for most, an entry for case 2 and a store for
     * cases 17 and 21.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.caseIndex) {
            case 0:
                return ((ExpoSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((ExpoSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((ExpoSuspendLambda) create((RankedEntry) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 3:
                return ((ExpoSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 4:
                return ((ExpoSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 5:
                return ((ExpoSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 6:
                return ((ExpoSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 7:
                return ((ExpoSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            // The body's own result is discarded and null returned. The download outcome reaches
            // the caller only through the promise held by the task.
            case 8:
                ((ExpoSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
                return null;
            case 9:
                return ((ExpoSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 10:
                return ((ExpoSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 11:
                return ((ExpoSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 12:
                return ((ExpoSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 13:
                return ((ExpoSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 14:
                return ((ExpoSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 15:
                return ((ExpoSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 16:
                return ((ExpoSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 17:
                return ((ExpoSuspendLambda) create((PreferenceStore) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 18:
                return ((ExpoSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 19:
                ((ExpoSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
                throw null;
            case 20:
                return ((ExpoSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 21:
                return ((ExpoSuspendLambda) create((PreferenceStore) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 22:
                return ((ExpoSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 23:
                return ((ExpoSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 24:
                return ((ExpoSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 25:
                return ((ExpoSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 26:
                return ((ExpoSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((ExpoSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    /**
     * obj is the resume value, and each case passes it to throwOnFailure before doing any work.
     * Results vary by case: Unit, a Boolean, an Image, a loaded bitmap, a callback's return value
     * or null. The outer catch hands every throwable to rethrow untouched.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            int i = this.caseIndex;
            // Starts true. Cases 2, 6 and 21 clear it to mark a negative or failed check, so its
            // meaning depends on the case.
            boolean z2 = true;
            // Stays null in case 3 when the cache lookup fails, and that null is what case 3
            // returns.
            Object result = null;
            switch (i) {
                case 0: {
                    ResultChecks.throwOnFailure(obj);
                    AudioFocusManager audioFocusManager = (AudioFocusManager) this.receiver;
                    // The players are held through weak references. A collected player yields null
                    // from get and is skipped in the mixing branch.
                    Iterator it = audioFocusManager.players.iterator();
                    AudioMixingMode audioMixingMode = (AudioMixingMode) this.argument;
                    while (it.hasNext()) {
                        WeakReference audioFocusOwner = (WeakReference) it.next();
                        // DO_NOT_MIX handles every owner, cleared ones included, by releasing
                        // mixed focus and then requesting exclusive focus. Any other mode touches
                        // only players still alive, launching their focus work on the main scope.
                        if (audioMixingMode == AudioMixingMode.DO_NOT_MIX) {
                            AudioFocusManager.releaseMixedFocus(audioFocusManager, audioFocusOwner);
                            AudioFocusManager.requestExclusiveFocus(audioFocusManager, audioFocusOwner);
                        } else {
                            VideoPlayer videoPlayer = (VideoPlayer) audioFocusOwner.get();
                            if (videoPlayer != null) {
                                CoroutineLaunchers.launch(audioFocusManager.appContext.mainScope, null, null, new PlayerFocusLambda(videoPlayer, null, 0), 3);
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 1: {
                    ResultChecks.throwOnFailure(obj);
                    AudioFocusManager audioFocusManager = (AudioFocusManager) this.receiver;
                    VideoPlayer videoPlayer = (VideoPlayer) this.argument;
                    // Matches are gathered first and removed in a second loop, so the request
                    // collection is not changed while the for-each walks it.
                    ArrayList staleRequests = new ArrayList();
                    for (Object next : audioFocusManager.focusRequests) {
                        FocusRequest request = (FocusRequest) next;
                        // A request is dropped if it belongs to this player or if its player has
                        // been collected. This cleanup therefore also removes stale entries left
                        // by other players.
                        if (ObjectChecks.areEqual(request.playerReference.get(), videoPlayer) || request.playerReference.get() == null) {
                            staleRequests.add(next);
                        }
                    }
                    for (Object request : staleRequests) {
                        audioFocusManager.removeRequest((FocusRequest) request);
                    }
                    return Unit.INSTANCE;
                }
                case 2: {
                    ResultChecks.throwOnFailure(obj);
                    RankedEntry entry = (RankedEntry) this.receiver;
                    // The result is true only for a BoundaryEntry whose rank is at most the
                    // argument's rank. For example, ranks 3 against 5 give true, 6 against 5 give
                    // false, and a non-boundary entry always gives false.
                    if (!(entry instanceof BoundaryEntry) || entry.rank > ((RankedEntry) this.argument).rank) {
                        z2 = false;
                    }
                    return Boolean.valueOf(z2);
                }
                case 3: {
                    String str = (String) this.argument;
                    ResultChecks.throwOnFailure(obj);
                    try {
                        // Looks up the image by cache key through a request marked cacheOnly. A
                        // miss, a null drawable (requireNonNull throws inside the try) or any
                        // other failure is logged at debug level, and null is returned instead of
                        // throwing.
                        ImageRequestManager requestManager = Glide.with((ReactApplicationContext) this.receiver);
                        CacheKeyUrl cacheKeyUrl = new CacheKeyUrl(str);
                        Drawable drawable = (Drawable) ((ImageRequestBuilder) requestManager.asType(Drawable.class).load(cacheKeyUrl).cacheOnly())
                                .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                        result = new Image(Objects.requireNonNull(drawable));
                    } catch (Exception e) {
                        Log.d("ExpoImage", "readFromCacheAsync failed for key \"" + str + "\"", e);
                    }
                    return result;
                }
                case 4: {
                    ResultChecks.throwOnFailure(obj);
                    Context context = (Context) this.receiver;
                    ImageSourceUrl imageUrl = (ImageSourceUrl) this.argument;
                    // Loads a bitmap with the preset disk cache policy and load option, blocking
                    // on the future until it completes. Unlike case 3, failures are not caught
                    // here and propagate out of invokeSuspend.
                    return ((ImageRequestBuilder) ((ImageRequestBuilder) Glide.with(context).asBitmapRequest().load(imageUrl).diskCacheStrategy(DiskCachePolicy.PRESET)).withOption(LoadOption.PRESET))
                            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                }
                case 5:
                    ResultChecks.throwOnFailure(obj);
                    // Converts the image's drawable to a bitmap and returns whatever the captured
                    // callback returns for it.
                    return ((Function1) this.receiver).invoke(DrawableConversions.toBitmap(((Image) this.argument).drawable, 0, 0, 7));
                case 6: {
                    ResultChecks.throwOnFailure(obj);
                    VideoPlayer videoPlayer = (VideoPlayer) this.receiver;
                    MediaPlayerEngine currentPlayer = videoPlayer.H;
                    ExpoVideoPlaybackService service = (ExpoVideoPlaybackService) this.argument;
                    // A session is built only when none is stored for this engine yet. A repeated
                    // call for the same engine does nothing and returns Unit.
                    if (service.G.get(currentPlayer) == null) {
                        PlayerCallback listener = new PlayerCallback(videoPlayer, 1);
                        // The session drives a forwarding wrapper around the engine, not the
                        // engine directly. The wrapper also reports to a callback on the video
                        // player.
                        ForwardingPlayerWrapper forwardingMainPlayer = new ForwardingPlayerWrapper(currentPlayer, listener);
                        SessionBuilder builder = new SessionBuilder(service, forwardingMainPlayer);
                        // The session id is the prefix followed by the engine's hash code. The
                        // uniqueness check below rejects a second, different session carrying the
                        // same id.
                        builder.id = StringHelpers.prefixed(currentPlayer.hashCode(), "ExpoVideoPlaybackService_");
                        builder.config = new SessionConfig(16);
                        builder.buttonPreferences = ImmutableLists.copyOf(ImmutableLists.of(service.N, service.M));
                        PendingIntent sessionActivity = PlaybackIntents.createSessionActivity(service);
                        if (sessionActivity != null) {
                            builder.setSessionActivity(sessionActivity);
                        }
                        MediaSessionHandle session = builder.build();
                        // The player's previous session handle is released before the new one
                        // replaces it, so the old handle is not left open.
                        videoPlayer.K.release();
                        videoPlayer.K = session;
                        service.G.put(currentPlayer, session);
                        // Fails fast if the builder returned a session that is already released.
                        StateChecks.checkState("session is already released", !session.impl.isReleased());
                        MediaSessionHandle previous;
                        // The id lookup and the insert share one synchronized block, so the check
                        // and the put happen together for threads using the same lock.
                        synchronized (service.x) {
                            previous = (MediaSessionHandle) service.E.get(session.impl.sessionId);
                            // z2 becomes false only when a different session already holds this
                            // id. The same session registered again passes.
                            if (previous != null && previous != session) {
                                z2 = false;
                            }
                            StateChecks.checkState("Session ID should be unique", z2);
                            service.E.put(session.impl.sessionId, session);
                        }
                        // Registration work is posted only for an id seen for the first time, so
                        // the same session is not posted twice.
                        if (previous == null) {
                            HandlerUtils.postOrRun(service.y, new SessionRegistrationTask(service, session, 0));
                        }
                        // The play-when-ready flag is read now and handed to the start lambda,
                        // which runs later on the main scope.
                        boolean playWhenReady = videoPlayer.V;
                        CoroutineLaunchers.launch(service.d().mainScope, null, null, new SessionStartLambda(service, currentPlayer, playWhenReady, null), 3);
                    }
                    return Unit.INSTANCE;
                }
                case 7: {
                    ResultChecks.throwOnFailure(obj);
                    ExpoVideoPlaybackService expoVideoPlaybackService = (ExpoVideoPlaybackService) this.receiver;
                    ExoPlayer player = (ExoPlayer) this.argument;
                    int companionValue = ExpoVideoPlaybackService.O;
                    // Cancels the notification posted under the player's hash code as its id.
                    Object systemService = expoVideoPlaybackService.getSystemService("notification");
                    ((NotificationManager) systemService).cancel(player.hashCode());
                    Map sessions = expoVideoPlaybackService.G;
                    // If no session was stored for this player, the remove and release are skipped
                    // quietly.
                    MediaSessionHandle remove = (MediaSessionHandle) sessions.remove(player);
                    if (remove != null) {
                        remove.release();
                    }
                    // With no sessions left, the service tears down and stops itself. Otherwise it
                    // stays up for the remaining sessions.
                    if (sessions.isEmpty()) {
                        expoVideoPlaybackService.c();
                        expoVideoPlaybackService.stopSelf();
                    } else {
                        ExpoVideoPlaybackService.b(expoVideoPlaybackService, ExpoVideoPlaybackService.a(expoVideoPlaybackService));
                    }
                    return Unit.INSTANCE;
                }
                case 8: {
                    ResultChecks.throwOnFailure(obj);
                    DownloadTask downloadTask = (DownloadTask) this.receiver;
                    // All inputs come from the download task. append is passed as
                    // FileOutputStream's second argument, so it decides whether bytes are added to
                    // an existing file or overwrite it.
                    DownloadOptionsLegacy downloadOptions = downloadTask.options;
                    HttpCall client = downloadTask.call;
                    File targetFile = downloadTask.file;
                    boolean append = downloadTask.append;
                    PromiseHandle promise = downloadTask.promise;
                    // The response and the streams are closed on every path, failures included.
                    try (HttpResponse response = client.execute();
                         InputStream input = response.body.byteStream();
                         BufferedInputStream bufferedInputStream = new BufferedInputStream(input);
                         FileOutputStream fileOutputStream = new FileOutputStream(targetFile, append)) {
                        // Copies 1024 bytes at a time. read returns -1 at end of stream, and only
                        // the count actually read is written, so a final short chunk is not
                        // padded.
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = bufferedInputStream.read(buffer);
                            if (read == -1) {
                                break;
                            } else {
                                fileOutputStream.write(buffer, 0, read);
                            }
                        }
                        // The resolved bundle carries the file URI, HTTP status and headers, plus
                        // an md5 entry only when the options ask for one.
                        Bundle bundle = new Bundle();
                        LegacyFileSystemModule module = (LegacyFileSystemModule) this.argument;
                        bundle.putString("uri", Uri.fromFile(targetFile).toString());
                        bundle.putInt("status", response.code);
                        bundle.putBundle("headers", LegacyFileSystemModule.headersToBundle(module, response.headers));
                        if (downloadOptions.getMd5()) {
                            bundle.putString("md5", LegacyFileSystemModule.computeMd5(module, targetFile));
                        }
                        response.close();
                        promise.resolve(bundle);
                        return null;
                    } catch (Exception e2) {
                        // A canceled call resolves the promise with null instead of rejecting, so
                        // the caller does not see cancellation as an error.
                        if (client.canceled) {
                            promise.resolve((Object) null);
                        } else {
                            // The log line is skipped for exceptions without a message, but the
                            // promise is still rejected with the exception attached.
                            String message = e2.getMessage();
                            if (message != null) {
                                Log.e(FileSystemTags.TAG, message);
                            }
                            promise.reject(FileSystemTags.TAG, e2.getMessage(), e2);
                        }
                    }
                    return null;
                }
                case 9:
                    ResultChecks.throwOnFailure(obj);
                    // Delegates straight to the file. Anything it throws leaves through rethrow
                    // unchanged.
                    return ((FileSystemFile) this.receiver).g0((String) this.argument);
                case 10:
                    // Writes the whole array through the handle. An empty array still reaches
                    // write.
                    ResultChecks.throwOnFailure(obj);
                    ((FileSystemFileHandle) this.receiver).write((byte[]) this.argument);
                    return Unit.INSTANCE;
                case 11: {
                    ResultChecks.throwOnFailure(obj);
                    MediaPlayerEngine exoPlayer = ((VideoPlayer) this.receiver).H;
                    // Adds the listener to the engine each time this runs. Nothing here checks
                    // whether it is already present.
                    exoPlayer.listeners.add((PlayerEventListener) this.argument);
                    return Unit.INSTANCE;
                }
                case 12: {
                    FrameData frame = (FrameData) this.argument;
                    FrameTimingsObserver frameTimingsObserver = (FrameTimingsObserver) this.receiver;
                    ResultChecks.throwOnFailure(obj);
                    try {
                        // The frame's bitmap is recycled in finally, so it is freed even when
                        // encoding or emitting throws. It must not be used after this block.
                        byte[] screenshot = frameTimingsObserver.encodeScreenshot(frame.bitmap);
                        frameTimingsObserver.emitFrameEvent(frame.frameId, frame.threadId, frame.beginTimestamp, frame.endTimestamp, screenshot, frame.metadata);
                    } finally {
                        frame.bitmap.recycle();
                    }
                    frameTimingsObserver.encodingInProgress.set(false);
                    // A frame that arrived while encoding is handled now.
                    FrameData pendingFrame = (FrameData) frameTimingsObserver.lastFrameBuffer.getAndSet(null);
                    // getAndSet takes the waiting frame and empties the slot in one atomic step,
                    // so a buffered frame is encoded at most once. At most one such frame is
                    // drained per run.
                    if (pendingFrame != null) {
                        try {
                            byte[] screenshot = frameTimingsObserver.encodeScreenshot(pendingFrame.bitmap);
                            frameTimingsObserver.emitFrameEvent(pendingFrame.frameId, pendingFrame.threadId, pendingFrame.beginTimestamp, pendingFrame.endTimestamp, screenshot, pendingFrame.metadata);
                        } finally {
                            pendingFrame.bitmap.recycle();
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 13:
                    // Sends the argument string to the view's error callback, wrapped in an
                    // ImageErrorEvent.
                    ResultChecks.throwOnFailure(obj);
                    ((ViewEventCallback) ((ExpoImageViewWrapper) this.receiver).getOnError$expo_image_release()).dispatch(new ImageErrorEvent((String) this.argument));
                    return Unit.INSTANCE;
                case 14: {
                    ResultChecks.throwOnFailure(obj);
                    // With no current activity or no content view, nothing happens and the body
                    // still returns Unit.
                    Activity currentActivity = ReactContextExtensionsKt.getCurrentActivity((HapticsModule) this.receiver);
                    if (currentActivity != null) {
                        View contentView = currentActivity.findViewById(android.R.id.content);
                        if (contentView != null) {
                            // The feedback kind is mapped to a View haptic constant, then
                            // performed on the activity's root content view.
                            contentView.performHapticFeedback(HapticFeedbackKind.toFeedbackConstant((HapticFeedbackKind) this.argument));
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 15: {
                    VibrationSpec options = (VibrationSpec) this.argument;
                    ResultChecks.throwOnFailure(obj);
                    HapticsModule hapticsModule = (HapticsModule) this.receiver;
                    // API 26 and newer play a waveform built from the timings and amplitudes.
                    // Older releases use the legacy pattern, where -1 as the repeat index means
                    // play once.
                    if (Build.VERSION.SDK_INT >= 26) {
                        HapticsModule._access$getVibrator(hapticsModule).vibrate(VibrationEffects.createWaveform(options.timings, options.amplitudes));
                    } else {
                        HapticsModule._access$getVibrator(hapticsModule).vibrate(options.legacyPattern, -1);
                    }
                    return Unit.INSTANCE;
                }
                case 16: {
                    ResultChecks.throwOnFailure(obj);
                    CoroutineContext context2 = ((CoroutineScope) this.receiver).getCoroutineContext();
                    BlockingTask task = (BlockingTask) this.argument;
                    try {
                        // Keeps the InterruptedException handler legal.
                        if (false) {
                            throw (InterruptedException) null;
                        }
                        ThreadInterruptState interruptState = new ThreadInterruptState();
                        // A context without a Job cannot deliver cancellation, so the body refuses
                        // to run and throws IllegalStateException naming the context.
                        Job parentJob = (Job) context2.get(JobKeys.JOB);
                        if (parentJob == null) {
                            throw new IllegalStateException(("Current context doesn't contain Job in it: " + context2).toString());
                        }
                        // Registers the interrupt state as a completion handler on the parent Job
                        // and keeps the returned handle on the state object. This lets a parent
                        // cancellation reach the blocking task as an interrupt.
                        interruptState.cancelHandle = JobHandlers.invokeOnCompletion(parentJob, true, interruptState);
                        AtomicIntegerFieldUpdater updater = ThreadInterruptState.STATE;
                        while (true) {
                            // State 0 is confirmed with a compare-and-set and re-read if the set
                            // loses a race. The two accepted non-zero values also go on to run the
                            // task, and any other value is reported through invalidState.
                            int state = updater.get(interruptState);
                            if (state != 0) {
                                if (state != 2 && state != 3) {
                                    ThreadInterruptState.invalidState(state);
                                    throw null;
                                }
                            } else if (!updater.compareAndSet(interruptState, state, 0)) {
                                continue;
                            }
                            try {
                                // The task runs on the calling thread. clearInterrupt in finally
                                // runs whether the task returns or throws.
                                return task.invoke();
                            } finally {
                                interruptState.clearInterrupt();
                            }
                        }
                    } catch (InterruptedException exception) {
                        // The interrupt surfaces as a CancellationException with the
                        // InterruptedException as its cause. Coroutine machinery treats that as
                        // cancellation, not as failure.
                        CancellationException cancellationException = new CancellationException("Blocking call was interrupted due to parent cancellation");
                        cancellationException.initCause(exception);
                        throw cancellationException;
                    }
                }
                case 17:
                    // Applies the captured function to the store handed to invoke. The function's
                    // return value is dropped.
                    ResultChecks.throwOnFailure(obj);
                    ((Function1) this.argument).invoke((PreferenceStore) this.receiver);
                    return Unit.INSTANCE;
                case 18: {
                    ResultChecks.throwOnFailure(obj);
                    CoroutineScope scope = (CoroutineScope) this.receiver;
                    LifecycleBinding observer = (LifecycleBinding) this.argument;
                    LifecycleRegistryRef lifecycle = observer.lifecycle;
                    // The observer is added once the lifecycle has reached at least INITIALIZED. A
                    // lower state cancels the scope's Job instead, and a missing Job means nothing
                    // happens.
                    if (lifecycle.currentState.compareTo(LifecycleStage.INITIALIZED) >= 0) {
                        lifecycle.addObserver(observer);
                    } else {
                        Job job = (Job) scope.getCoroutineContext().get(JobKeys.JOB);
                        if (job != null) {
                            job.cancel(null);
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 19: {
                    ResultChecks.throwOnFailure(obj);
                    CoroutineScope scope = (CoroutineScope) this.receiver;
                    throw null;
                }
                case 20: {
                    ResultChecks.throwOnFailure(obj);
                    NativeResponse nativeResponse = (NativeResponse) this.receiver;
                    // Removes from the response's listener list every entry selected by the
                    // predicate built around the given listener.
                    ListOps.removeAll(nativeResponse.E, new PredicateLambda(11, (ResponseListener) this.argument));
                    return Unit.INSTANCE;
                }
                case 21: {
                    ResultChecks.throwOnFailure(obj);
                    // Collects the names of all stored keys into a list for the membership checks
                    // below.
                    Iterable storedKeys = ((PreferenceStore) this.receiver).asMap().keySet();
                    ArrayList keyNames = new ArrayList(CollectionOps.sizeOrDefault(storedKeys, 10));
                    for (Object key : storedKeys) {
                        keyNames.add(((PreferenceKey) key).name);
                    }
                    Set keys = (Set) this.argument;
                    // The ALL sentinel, compared by reference, returns true at once. Otherwise the
                    // result is true only if some requested key is missing from the store, and
                    // false when all are present or the set is empty. With stored keys a and b,
                    // requesting a and c gives true, while requesting a alone gives false.
                    if (keys != KeySetSentinel.ALL) {
                        if (keys == null || !keys.isEmpty()) {
                            Iterator it = keys.iterator();
                            while (it.hasNext()) {
                                if (!keyNames.contains((String) it.next())) {
                                    return Boolean.valueOf(z2);
                                }
                            }
                        }
                        z2 = false;
                    }
                    return Boolean.valueOf(z2);
                }
                case 22: {
                    ResultChecks.throwOnFailure(obj);
                    // Works through the controller's weak player reference. If that player or its
                    // engine is gone, nothing changes.
                    TrackSelectionController subtitleTracks = ((VideoPlayer) this.receiver).F;
                    SubtitleTrack track = (SubtitleTrack) this.argument;
                    LinkedHashMap trackGroups = subtitleTracks.trackGroups;
                    VideoPlayer player = (VideoPlayer) subtitleTracks.playerReference.get();
                    if (player != null) {
                        MediaPlayerEngine engine = player.H;
                        if (engine != null) {
                            TrackSelectionParams params = engine.getTrackParameters();
                            // Any override this controller set earlier is cleared from a copy of
                            // the parameters, so a new choice replaces it instead of stacking on
                            // it.
                            if (subtitleTracks.currentOverride != null) {
                                DefaultTrackParamsBuilder paramsBuilder = new DefaultTrackParamsBuilder((DefaultTrackParams) params);
                                paramsBuilder.clearOverridesOfType(3);
                                params = paramsBuilder.build();
                            }
                            if (track != null) {
                                Object matchingKey = null;
                                // The first group whose key id equals the track's id wins. If none
                                // matches, or its entry is missing, the engine's parameters are
                                // not updated at all, so an earlier override stays applied.
                                for (Object key : trackGroups.keySet()) {
                                    if (ObjectChecks.areEqual(((TrackKey) key).id, track.getId())) {
                                        matchingKey = key;
                                        break;
                                    }
                                }
                                TrackKey trackKey = (TrackKey) matchingKey;
                                if (trackKey != null) {
                                    Pair pair = (Pair) trackGroups.get(trackKey);
                                    if (pair != null) {
                                        // The override selects the group from the pair at the
                                        // index stored with it. The controller records it so the
                                        // next call can clear it.
                                        TrackOverride override = new TrackOverride((TrackGroupInfo) pair.getFirst(), ((Number) pair.getSecond()).intValue());
                                        engine.setTrackParameters(params.buildUpon().addOverride(override).build());
                                        subtitleTracks.setSubtitleOverrideActive(true);
                                        subtitleTracks.currentOverride = override;
                                    }
                                }
                            } else {
                                // A null track applies the parameters with the old override
                                // removed and marks the override inactive.
                                engine.setTrackParameters(params);
                                subtitleTracks.setSubtitleOverrideActive(false);
                                subtitleTracks.currentOverride = null;
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 23: {
                    ResultChecks.throwOnFailure(obj);
                    // Follows the same flow as the subtitle case, using the audio controller and
                    // its own override flag.
                    TrackSelectionController audioTracks = ((VideoPlayer) this.receiver).G;
                    AudioTrack track = (AudioTrack) this.argument;
                    LinkedHashMap trackGroups = audioTracks.trackGroups;
                    VideoPlayer player = (VideoPlayer) audioTracks.playerReference.get();
                    if (player != null) {
                        MediaPlayerEngine engine = player.H;
                        if (engine != null) {
                            TrackSelectionParams params = engine.getTrackParameters();
                            if (audioTracks.currentOverride != null) {
                                DefaultTrackParamsBuilder paramsBuilder = new DefaultTrackParamsBuilder((DefaultTrackParams) params);
                                paramsBuilder.clearOverridesOfType(1);
                                params = paramsBuilder.build();
                            }
                            if (track != null) {
                                Object matchingKey = null;
                                for (Object key : trackGroups.keySet()) {
                                    if (ObjectChecks.areEqual(((TrackKey) key).id, track.getId())) {
                                        matchingKey = key;
                                        break;
                                    }
                                }
                                TrackKey trackKey = (TrackKey) matchingKey;
                                if (trackKey != null) {
                                    Pair pair = (Pair) trackGroups.get(trackKey);
                                    if (pair != null) {
                                        TrackOverride override = new TrackOverride((TrackGroupInfo) pair.getFirst(), ((Number) pair.getSecond()).intValue());
                                        engine.setTrackParameters(params.buildUpon().addOverride(override).build());
                                        audioTracks.setAudioOverrideActive(true);
                                        audioTracks.currentOverride = override;
                                    }
                                }
                            } else {
                                engine.setTrackParameters(params);
                                audioTracks.setAudioOverrideActive(false);
                                audioTracks.currentOverride = null;
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 24: {
                    ResultChecks.throwOnFailure(obj);
                    MediaPlayerEngine engine = ((VideoPlayer) this.receiver).H;
                    String preset = (String) this.argument;
                    try {
                        // Equalizers are cached per engine in a WeakHashMap, so an entry can be
                        // dropped once the engine is no longer strongly referenced.
                        WeakHashMap equalizers = EqualizerRegistry.EQUALIZERS;
                        Equalizer equalizer = (Equalizer) equalizers.get(engine);
                        // "flat" never creates an equalizer. It only disables an existing one, and
                        // does nothing when none exists.
                        if (preset.equals("flat")) {
                            if (equalizer != null) {
                                equalizer.setEnabled(false);
                            }
                        } else {
                            if (equalizer == null) {
                                // The audio session id is read on the playback or application
                                // thread, and the looper check picks the matching copy. Any other
                                // thread fails the condition, after verifyThread has run.
                                engine.verifyThread();
                                ThreadBoundValue sessionIdValue = engine.audioSessionIdValue;
                                Looper looper = Looper.myLooper();
                                Object sessionId;
                                if (looper == ((HandlerWrapper) sessionIdValue.playbackHandler).handler.getLooper()) {
                                    sessionId = sessionIdValue.playbackValue;
                                } else {
                                    StateChecks.checkCondition(looper == ((HandlerWrapper) sessionIdValue.applicationHandler).handler.getLooper());
                                    sessionId = sessionIdValue.applicationValue;
                                }
                                int audioSessionId = (Integer) sessionId;
                                // Attaches a new equalizer at priority 0 to the engine's audio
                                // session. Device failures here and below are caught and logged as
                                // a warning, leaving the preset unapplied.
                                equalizer = new Equalizer(0, audioSessionId);
                                equalizers.put(engine, equalizer);
                            }
                            // Band levels are in millibels. Each chosen level is clamped to this
                            // device range below.
                            short[] bandLevelRange = equalizer.getBandLevelRange();
                            short minLevel = bandLevelRange[0];
                            short maxLevel = bandLevelRange[1];
                            short numberOfBands = equalizer.getNumberOfBands();
                            for (int band = 0; band < numberOfBands; band++) {
                                short bandIndex = (short) band;
                                // Center frequency in Hz.
                                int centerFrequency = equalizer.getCenterFreq(bandIndex) / 1000;
                                // Each band starts at 0, so an unknown preset name enables the
                                // equalizer with every band flat. A 60 Hz band gets 700 under
                                // bass, -200 under treble and -300 under vocal. A 3000 Hz band
                                // gets 0, 400 and 500. Under treble exactly 2500 Hz stays 0, and
                                // under vocal 4000 Hz gets 500 but 4001 Hz gets 0.
                                int level = 0;
                                if (preset.equals("bass")) {
                                    if (centerFrequency < 150) {
                                        level = 700;
                                    } else if (centerFrequency < 400) {
                                        level = 400;
                                    } else if (centerFrequency < 1000) {
                                        level = 100;
                                    }
                                } else if (preset.equals("treble")) {
                                    if (centerFrequency > 6000) {
                                        level = 700;
                                    } else if (centerFrequency > 2500) {
                                        level = 400;
                                    } else if (centerFrequency < 200) {
                                        level = -200;
                                    }
                                } else if (preset.equals("vocal")) {
                                    if (centerFrequency < 200) {
                                        level = -300;
                                    } else if (1000 <= centerFrequency && centerFrequency < 4001) {
                                        level = 500;
                                    } else if (400 <= centerFrequency && centerFrequency < 1000) {
                                        level = 200;
                                    }
                                }
                                // If the device maximum were 600, a 700 boost would be set as 600.
                                equalizer.setBandLevel(bandIndex, (short) RangeOps.coerceIn(level, minLevel, maxLevel));
                            }
                            // Enabled even when every band ended at 0.
                            equalizer.setEnabled(true);
                        }
                    } catch (Exception e) {
                        Log.w("ExpoVideo", "Equalizer not available on this device", e);
                    }
                    return Unit.INSTANCE;
                }
                case 25: {
                    ResultChecks.throwOnFailure(obj);
                    VideoPlayer videoPlayer = (VideoPlayer) this.receiver;
                    VideoSource source = (VideoSource) this.argument;
                    MediaPlayerEngine player = videoPlayer.H;
                    // Items after the current one are dropped first, so the new source becomes the
                    // only following item. With current index 1 of 4 items, everything from index
                    // 2 onward is removed.
                    int currentIndex = player.getCurrentItemIndex();
                    if (player.getTimeline().getItemCount() > currentIndex + 1) {
                        player.removeItems(currentIndex + 1, player.getTimeline().getItemCount());
                    }
                    // The field is reset first and set to the source only after a successful
                    // append. It stays null when the source is null, converts to nothing, or the
                    // timeline is empty.
                    videoPlayer.O = null;
                    if (source != null) {
                        MediaSourceItem mediaSource = source.toMediaSource(videoPlayer.B);
                        // Nothing is queued on an empty timeline. Otherwise addSources at the
                        // holder count places the source at the end.
                        if (mediaSource != null && player.getTimeline().getItemCount() != 0) {
                            player.verifyThread();
                            List mediaSources = Collections.singletonList(mediaSource);
                            player.verifyThread();
                            player.addSources(player.sourceHolders.size(), mediaSources);
                            videoPlayer.O = source;
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 26: {
                    ResultChecks.throwOnFailure(obj);
                    MediaPlayerEngine player = ((VideoPlayer) this.receiver).H;
                    DefaultTrackParams currentParameters = (DefaultTrackParams) player.getTrackParameters();
                    DefaultTrackParamsBuilder paramsBuilder = new DefaultTrackParamsBuilder(currentParameters);
                    VideoSize size = (VideoSize) this.argument;
                    // A given size caps width and height to its values. A null size lifts the cap
                    // by setting both limits to Integer.MAX_VALUE.
                    if (size != null) {
                        paramsBuilder.maxVideoWidth = size.getWidth();
                        paramsBuilder.maxVideoHeight = size.getHeight();
                    } else {
                        paramsBuilder.setMaxVideoSize(Integer.MAX_VALUE, Integer.MAX_VALUE);
                    }
                    // The parameters are rebuilt from a copy of the current ones, so other track
                    // settings carry over unchanged.
                    player.setTrackParameters(new DefaultTrackParams(paramsBuilder));
                    return Unit.INSTANCE;
                }
                default:
                    // Covers index 27 as built by create, attaching the argument to the player's
                    // engine.
                    ResultChecks.throwOnFailure(obj);
                    ((VideoPlayer) this.receiver).H.attach((PlayerAttachment) this.argument);
                    return Unit.INSTANCE;
            }
        } catch (Throwable th) {
            // The throw keyword only satisfies the compiler. rethrow throws by itself, so th
            // leaves unwrapped with its original type.
            throw rethrow(th);
        }
    }

    /**
     * The generic unchecked cast lets a checked throwable leave a method that declares none.
     * Because of erasure no cast happens at run time, so the original object is thrown as is and
     * the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
