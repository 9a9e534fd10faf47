/*
 * Converts this compat type to the platform RemoteInput and, through Impl, forwards result
 * handling to the platform class. toRemoteInputs maps an array element by element through
 * toRemoteInput, which delegates to Impl.
 */
package unnamed;

import android.app.RemoteInput;
import android.content.Intent;
import android.os.Bundle;

public final class RemoteInputCompat {

    /**
     * A null array gives null; otherwise the result has the same length and keeps element order.
     */
    public static RemoteInput[] toRemoteInputs(
            RemoteInputCompat[] srcArray) {
        if (srcArray == null) {
            return null;
        }

        RemoteInput[] result = new RemoteInput[srcArray.length];
        for (int i = 0; i < srcArray.length; i++) {
            RemoteInputCompat src = srcArray[i];
            result[i] = RemoteInputCompat.toRemoteInput(src);
        }

        return result;
    }

    public static RemoteInput toRemoteInput(RemoteInputCompat src) {
        return Impl.toRemoteInput(src);
    }

    public static class Impl {

        /**
         * remoteInputs must be a RemoteInput array; any other type throws ClassCastException at
         * the cast.
         */
        public static void addResultsToIntent(Object remoteInputs, Intent intent,
                                              Bundle results) {
            RemoteInput.addResultsToIntent((RemoteInput[]) remoteInputs, intent, results);
        }

        public static RemoteInput toRemoteInput(RemoteInputCompat src) {
            throw null;
        }

        /**
         * Reads back the results bundle that addResultsToIntent stored in the intent.
         */
        public static Bundle getResultsFromIntent(Intent intent) {
            return RemoteInput.getResultsFromIntent(intent);
        }
    }
}
