/*
 * Wraps another qf3 input and passes each call on to it. Position queries, f, h, e and zzj go
 * straight to the delegate. The buffer reads, peeks, peek advances and skips cast the delegate to
 * ByteReader and call its internal variants, always with the trailing flag set to false.
 */
package unnamed;

public class ForwardingInput implements qf3 {
    public final qf3 delegate;

    public ForwardingInput(qf3 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final int e(byte[] buffer, int offset, int length) {
        return this.delegate.e(buffer, offset, length);
    }

    @Override
    public final int d(int length) {
        throw null;
    }

    @Override
    public final boolean f(byte[] buffer, int offset, int length, boolean allowEnd) {
        return this.delegate.f(buffer, offset, length, allowEnd);
    }

    @Override
    public final int g(byte[] buffer, int offset, int length) {
        throw null;
    }

    @Override
    public final boolean h(byte[] buffer, int offset, int length, boolean allowEnd) {
        return this.delegate.h(buffer, offset, length, allowEnd);
    }

    /**
     * Needs the delegate to be a ByteReader, as do j, b and c. Otherwise the cast throws a
     * ClassCastException.
     */
    @Override
    public final void i(byte[] buffer, int offset, int length) {
        ((ByteReader) this.delegate).readFullyInternal(buffer, offset, length, false);
    }

    @Override
    public final void j(byte[] buffer, int offset, int length) {
        ((ByteReader) this.delegate).peekFullyInternal(buffer, offset, length, false);
    }

    /**
     * The three position getters are not final, unlike most other members, so a subclass may
     * report positions other than the delegate's.
     */
    @Override
    public long zzd() {
        return this.delegate.zzd();
    }

    @Override
    public long zze() {
        return this.delegate.zze();
    }

    @Override
    public long zzf() {
        return this.delegate.zzf();
    }

    @Override
    public final void zzj() {
        this.delegate.zzj();
    }

    @Override
    public final void b(int length) {
        ((ByteReader) this.delegate).advancePeekInternal(length, false);
    }

    @Override
    public final void c(int length) {
        ((ByteReader) this.delegate).skipInternal(length, false);
    }
}
