/*
 * Exposes the Job context key as a field, used to look up a context's Job.
 */
package unnamed;

import kotlinx.coroutines.Job;

public final class JobKeys {
    public static final Job.Key JOB = Job.Key;
}
