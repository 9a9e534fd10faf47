/*
 * Runnable that copies an input stream into the write side of a ParcelFileDescriptor, closing the
 * output and then the input whether the copy succeeds or fails.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class InputStreamPipeCopier implements Runnable {
    private final InputStream inputStream;
    private final ParcelFileDescriptor parcelFd;

    public InputStreamPipeCopier(InputStream inputStream, ParcelFileDescriptor parcelFd) {
        this.inputStream = inputStream;
        this.parcelFd = parcelFd;
    }

    @Override
    public final void run() {
        InputStream inputStream = this.inputStream;

        try {
            // Closing this stream also closes the wrapped descriptor.
            OutputStream output = new ParcelFileDescriptor.AutoCloseOutputStream(this.parcelFd);

            try {
                StreamUtils.copy(inputStream, output);
            } catch (Throwable copyError) {
                try {
                    output.close();
                } catch (Throwable closeError) {
                    // The close failure is attached to the copy failure, so the copy error is the
                    // one rethrown.
                    ThrowableUtils.addSuppressed(copyError, closeError);
                }

                // Rethrowing sends control to the outer catch, which still closes the input.
                throw copyError;
            }

            output.close();
        } catch (Throwable error) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable closeError) {
                    ThrowableUtils.addSuppressed(error, closeError);
                }
            }

            // I/O failures are swallowed; anything else propagates
            try {
                throw error;
            } catch (IOException ignored) {
                return;
            }
        }

        // On the success path the input is closed here, and a failure to close it is ignored.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }

    }
}
