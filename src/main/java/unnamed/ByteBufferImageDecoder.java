/*
 * Adapts a ByteBuffer to the platform ImageDecoder. It wraps the buffer in an ImageDecoder.Source
 * and hands the sizing and options to the shared BitmapDecoderImpl.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class ByteBufferImageDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {
    private final BitmapDecoderImpl decoder = new BitmapDecoderImpl();

    @Override
    public boolean handles(ByteBuffer byteBuffer, Options options) {
        // Accepts every buffer without inspecting it, so data that cannot be decoded is only found
        // out once decode runs.
        return true;
    }

    @Override
    public Resource<Bitmap> decode(ByteBuffer byteBuffer, int width, int height, Options options) throws IOException {
        ImageDecoder.Source source = ImageDecoder.createSource(byteBuffer);
        return this.decoder.decode(source, width, height, options);
    }
}
