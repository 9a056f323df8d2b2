/*
 * Coordinates a blocking task's thread with its parent job through one atomic state. invoke, run
 * when the job is cancelling, interrupts the thread only while the task still runs.
 * clearInterrupt, called when the task ends, either disposes the registration or waits for an
 * interrupt in progress and then clears it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.DisposableHandle;

/**
 * Interrupts the thread that runs a blocking task when the parent job is cancelled. States: 0 the
 * task runs, 1 it finished, 2 the thread is being interrupted, 3 it was interrupted.
 */
public final class ThreadInterruptState implements Function1 {
    public static final AtomicIntegerFieldUpdater STATE = AtomicIntegerFieldUpdater.newUpdater(ThreadInterruptState.class, "state");
    /**
     * Captured at construction, so the object must be built on the thread that runs the task.
     */
    private final Thread targetThread = Thread.currentThread();
    private volatile int state;
    public DisposableHandle cancelHandle;

    public static void invalidState(int state) {
        throw new IllegalStateException("Illegal state " + state);
    }

    /**
     * Called when the parent job is cancelling.
     */
    @Override
    public Object invoke(Object cause) {
        while (true) {
            int current = STATE.get(this);
            if (current != 0) {
                if (current > 3) {
                    invalidState(current);
                }
                return Unit.INSTANCE;
            }
            // Only the move from 0 to 2 interrupts, so no interrupt can land after the task has
            // finished. State 3 is set only once interrupt has returned.
            if (STATE.compareAndSet(this, 0, 2)) {
                targetThread.interrupt();
                STATE.set(this, 3);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Ends the interrupt handling once the task is done, and clears an interrupt it left pending.
     */
    public void clearInterrupt() {
        while (true) {
            int current = STATE.get(this);
            if (current == 0) {
                // Winning this move means the cancel handler will see 1 and never interrupt.
                // cancelHandle must already be assigned by this point.
                if (STATE.compareAndSet(this, 0, 1)) {
                    cancelHandle.dispose();
                    return;
                }
            } else if (current == 3) {
                // Clears the interrupt flag the handler set, so it does not carry over into later
                // work on this thread.
                Thread.interrupted();
                return;
            } else if (current != 2) {
                invalidState(current);
            }
        }
    }
}
