package unnamed

import java.util.zip.Deflater
import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement

/**
 * A sink that compresses the data written to it with a [Deflater] and writes the
 * result to another sink.
 */
class DeflaterSink internal constructor(
    private val sink: BufferedSink,
    private val deflater: Deflater
) : Sink {

    private var closed = false

    constructor(
        sink: Sink,
        deflater: Deflater
    ) : this(sink.buffer(), deflater)

    /**
     * The four-argument deflate call is exempt from the animal-sniffer API check.
     */
    @IgnoreJRERequirement
    private fun deflate(syncFlush: Boolean) {
        val buffer = sink.buffer
        while (true) {
            // Compressed output goes straight into the sink's tail segment, with no intermediate
            // copy.
            val s = buffer.writableSegment(1)
            val deflated: Int = if (syncFlush) {
                // Deflate with sync flush makes all buffered input decodable.
                deflater.deflate(s.data, s.limit, Segment.SIZE - s.limit, Deflater.SYNC_FLUSH)
            } else {
                deflater.deflate(s.data, s.limit, Segment.SIZE - s.limit)
            }

            if (deflated > 0) {
                s.limit += deflated
                buffer.size += deflated
                sink.emitCompleteSegments()
            } else if (deflater.needsInput()) {
                if (s.pos == s.limit) {
                    buffer.head = s.pop()
                    SegmentPool.recycle(s)
                }
                return
            }
        }
    }

    fun finishDeflate() {
        deflater.finish()
        deflate(false)
    }

    override fun close() {
        // closed is set even when a step throws, so a second close is a no-op. Only the first
        // error is rethrown.
        if (closed) return

        // Emit deflated data to the underlying sink. If this fails, we still need
        // to close the deflater and the sink; otherwise we risk leaking resources.
        var thrown: Throwable? = null
        try {
            finishDeflate()
        } catch (e: Throwable) {
            thrown = e
        }

        try {
            deflater.end()
        } catch (e: Throwable) {
            if (thrown == null) thrown = e
        }

        try {
            sink.close()
        } catch (e: Throwable) {
            if (thrown == null) thrown = e
        }

        closed = true

        if (thrown != null) throw thrown
    }

    override fun flush() {
        // SYNC_FLUSH makes everything written so far decodable before the sink is flushed.
        deflate(true)
        sink.flush()
    }

    override fun write(source: Buffer, byteCount: Long) {
        // byteCount must not exceed source.size.
        checkOffsetAndCount(source.size, 0, byteCount)
        var remaining = byteCount
        while (remaining > 0) {
            // Share bytes from the head segment of 'source' with the deflater.
            val head = source.head!!
            val toDeflate = minOf(remaining, (head.limit - head.pos).toLong()).toInt()
            // The deflater reads head.data in place. deflate() runs until the deflater needs
            // input, so the segment is fully used before it may be recycled.
            deflater.setInput(head.data, head.pos, toDeflate)

            // Deflate those bytes into sink.
            deflate(false)

            // Mark those bytes as read.
            source.size -= toDeflate
            head.pos += toDeflate
            if (head.pos == head.limit) {
                source.head = head.pop()
                SegmentPool.recycle(head)
            }

            remaining -= toDeflate
        }
    }

    override fun timeout(): Timeout {
        return sink.timeout()
    }

    override fun toString(): String = "DeflaterSink($sink)"
}
