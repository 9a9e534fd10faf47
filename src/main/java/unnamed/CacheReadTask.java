/*
 * Fetches one cache entry and hands the outcome to a ResultFuture. run asks the service client for
 * its CacheService and uses the V2 lookup when the client reports support, the older lookup
 * otherwise. It wraps the entry contents in a CacheInputStream and probes one byte to confirm
 * there is data. It then sets the stream, with the entry's version, size, timestamp and expiry, as
 * the result. Missing contents, an IOException or a RemoteException instead set an exception on
 * the future and release the connection's client.
 */
package unnamed;

import android.os.RemoteException;

import java.io.IOException;
import java.io.PushbackInputStream;

public final class CacheReadTask implements Runnable {
    public final CacheConnection context;
    public final ResultFuture callback;
    public final CacheServiceClient cacheService;
    public final CacheKey key;

    public CacheReadTask(CacheConnection context,
                         CacheServiceClient cacheService, CacheKey cacheData,
                         ResultFuture callback) {
        this.context = context;
        this.cacheService = cacheService;
        this.key = cacheData;
        this.callback = callback;
    }

    @Override public final void run() {
        CacheConnection context = this.context;
        CacheServiceClient cacheService = this.cacheService;
        CacheKey key = this.key;
        ResultFuture callback = this.callback;
        PushbackInputStream inputStream = null;
        CacheEntry entry;
        try {
            CacheService service = cacheService.getService();
            // Only supportsV2 decides between the two lookups; both yield the same CacheEntry
            // type.
            if (cacheService.supportsV2()) {
                entry = service.getEntryV2(key);
            } else {
                entry = service.getEntry(key);
            }
            if (entry.hasContents()) {
                // The stream is built over the connection context and, on success, is passed on
                // inside the result rather than closed here.
                inputStream = new CacheInputStream(context, entry.getContents(), 1);
                /*
                ** Read one byte to check if the stream is empty, then put it back.
                */
                int currentByte = inputStream.read();
                if (currentByte == -1) {
                    // This exception is caught below like any read failure, so the stream is
                    // closed and the client released.
                    throw new IOException(
                            "Unable to read from cache.");
                }
                // Pushing the byte back lets the caller read the stream from its first byte.
                inputStream.unread(currentByte);
                callback.set(
                        CacheResult.create(inputStream, entry.getVersion(),
                                entry.getSize(), entry.getTimestamp(), entry.getExpiry()));
            } else {
                // No contents: the future fails and the client is released; no stream was opened,
                // so nothing needs closing.
                callback.setException(new RuntimeException(
                        "No entry contents."));
                CacheConnections.release(context.client);
                return;
            }
        } catch (IOException | RemoteException exception) {
            Logger.error(
                    "Unable to obtain a cache service instance.", exception);
            callback.setException(exception);
            // inputStream is still null when the failure came before the stream existed, for
            // example in getService or the lookup.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeException) {
                    // The original failure is already reported to the callback.
                }
            }
            // The client is released after the callback is failed, whichever step threw.
            CacheConnections.release(context.client);
            return;
        }
    }
}
