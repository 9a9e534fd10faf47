/*
 * Contract for starting work for a request under a UUID, returning a pending Void result.
 */
package unnamed;

import android.content.Context;

import java.util.UUID;

public interface WorkLauncher {
    PendingResult<Void> startWork(Context context, UUID id, androidx.work.b request);
}
