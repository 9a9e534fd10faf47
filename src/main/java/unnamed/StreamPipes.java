/*
 * Turns an InputStream into a pipe file descriptor. The caller gets the read end, and an
 * InputStreamPipeCopier on the background executor is given the stream and the write end. The
 * method returns before copying finishes.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

public final class StreamPipes {
    public static ParcelFileDescriptor openStreamAsPipe(InputStream inputStream) throws IOException {
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        ParcelFileDescriptor readSide = pipe[0];
        ParcelFileDescriptor writeSide = pipe[1];
        Constants.backgroundExecutor.execute(new InputStreamPipeCopier(inputStream, writeSide));
        return readSide;
    }

}
