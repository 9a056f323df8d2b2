/*
 * One synchronous call whose return value is the task's whole result.
 */
package unnamed;

/**
 * The blocking body that case 16 runs on the coroutine's thread.
 */
public interface BlockingTask {
    Object invoke();
}
