/*
 * Input stream wrapper that, after mark(limit), lets at most limit bytes be read or skipped before
 * reporting end of stream. remaining holds that budget: Integer.MIN_VALUE means no mark is active
 * and calls pass through, clampToRemaining cuts each request to the budget or yields -1 when it is
 * spent, and consume subtracts what was actually read. reset returns to the unlimited state.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends FilterInputStream
{
    public int remaining;

    public LimitedInputStream(final InputStream inputStream) {
        super(inputStream);
        // MIN_VALUE is the sentinel for no active mark.
        this.remaining = Integer.MIN_VALUE;
    }

    /**
     * Example: with remaining 10, a request of 25 becomes 10; with remaining 0 it returns -1; with
     * no mark, n is returned unchanged.
     */
    public final long clampToRemaining(final long n) {
        final int remaining = this.remaining;
        if (remaining == 0) {
            return -1L;
        }
        long n2;
        if (remaining == Integer.MIN_VALUE) {
            n2 = n;
            return n2;
        }
        n2 = n;
        if (n > this.remaining) {
            n2 = this.remaining;
            return n2;
        }
        return n2;
    }

    public final void consume(final long n) {
        final int remaining = this.remaining;
        // A result of -1 from the stream at its end consumes nothing.
        if (remaining != Integer.MIN_VALUE && n != -1L) {
            this.remaining = (int)(this.remaining - n);
        }
    }

    @Override
    public int available() throws IOException {
        final int remaining = this.remaining;
        if (remaining == Integer.MIN_VALUE) {
            return super.available();
        }
        // Never reports more than the remaining budget.
        return Math.min(remaining, super.available());
    }

    @Override
    public synchronized void mark(final int remaining) {
        super.mark(remaining);
        this.remaining = remaining;
    }

    @Override
    public int read() throws IOException {
        if (this.clampToRemaining(1L) == -1L) {
            return -1;
        }
        final int read = super.read();
        this.consume(1L);
        return read;
    }

    @Override
    public int read(final byte[] array, final int n, final int n2) throws IOException {
        final int n3 = (int)this.clampToRemaining(n2);
        if (n3 == -1) {
            return -1;
        }
        final int read = super.read(array, n, n3);
        this.consume(read);
        return read;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        this.remaining = Integer.MIN_VALUE;
    }

    @Override
    public long skip(final long n) throws IOException {
        final long clampToRemaining = this.clampToRemaining(n);
        // An exhausted budget skips nothing and reports 0 rather than -1.
        if (clampToRemaining == -1L) {
            return 0L;
        }
        final long skip = super.skip(clampToRemaining);
        this.consume(skip);
        return skip;
    }
}
