/*
 * Checks a byte range as UTF-8 by skipping a leading run of ASCII and then walking one encoded
 * character at a time, comparing lead and continuation bytes in their signed Java form. A
 * character cut off at limit is reported through the lead byte or f.a instead of failing.
 */
package unnamed;

import com.google.android.gms.internal.measurement.f;

public final class Utf8Validator extends Utf8Processor {
    // Returns 0 for complete well-formed UTF-8, -1 for malformed input,
    // otherwise a value describing an incomplete trailing sequence.
    @Override
    public final int validateUtf8(int state, byte[] bytes, int index, int limit) {
        byte second;
        // ASCII bytes are non-negative as Java bytes, so an all-ASCII range returns 0 right after
        // this loop.
        while (index < limit && bytes[index] >= 0) {
            index++;
        }
        if (index >= limit) {
            return 0;
        }
        while (index < limit) {
            int secondIndex = index + 1;
            byte lead = bytes[index];
            if (lead < 0) {
                // A lead below -32 (0xE0) starts a two-byte sequence, and a lone lead at the end
                // is returned as the result.
                if (lead < -32) {
                    if (secondIndex >= limit) {
                        return lead;
                    }
                    // -62 is 0xC2; leads 0xC0 and 0xC1 could only encode values below 0x80 and are
                    // rejected.
                    if (lead < -62) {
                        return -1;
                    }
                    index = secondIndex + 1;
                    // A continuation byte must be 0x80..0xBF, which is -128..-65 signed; -64 or
                    // any non-negative byte fails.
                    if (bytes[secondIndex] > -65) {
                        return -1;
                    }
                } else if (lead < -16) {
                    if (secondIndex >= limit - 1) {
                        return f.a(bytes, secondIndex, limit);
                    }
                    int thirdIndex = secondIndex + 1;
                    second = bytes[secondIndex];
                    // The second byte must be a continuation byte that is not below 0xA0 after
                    // 0xE0 (overlong) and not 0xA0 or above after 0xED (surrogates); for example,
                    // ED A0 80 is rejected.
                    if (second <= -65 && ((lead != -32 || second >= -96) && (lead != -19 || second < -96))) {
                        index = thirdIndex + 1;
                        if (bytes[thirdIndex] > -65) {
                            return -1;
                        }
                    } else {
                        return -1;
                    }
                } else {
                    if (secondIndex >= limit - 2) {
                        return f.a(bytes, secondIndex, limit);
                    }
                    int thirdIndex = secondIndex + 1;
                    second = bytes[secondIndex];
                    // One expression also rejects leads above 0xF4 and out-of-range second bytes:
                    // F0 90 yields 0 and passes, while F0 8F yields -1 and F4 90 yields 1, and
                    // both of those fail.
                    if (second > -65 || (((lead << 28) + second) + 112) >> 30 != 0) {
                        return -1;
                    }
                    int fourthIndex = thirdIndex + 1;
                    if (bytes[thirdIndex] > -65) {
                        return -1;
                    }
                    index = fourthIndex + 1;
                    if (bytes[fourthIndex] > -65) {
                        return -1;
                    }
                }
            } else {
                // A non-negative byte met after the first multi-byte character advances the index
                // by one.
                index = secondIndex;
            }
        }
        return 0;
    }
}
