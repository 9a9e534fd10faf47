package unnamed;

import java.io.UnsupportedEncodingException;

import org.jaudiotagger.tag.vorbiscomment.VorbisCommentFieldKey;

/**
 * Represents a regular Vorbis Comment field that is utf8 encoded.
 * <p>
 * The field name is in the form <name>=<value>
 */
public class VorbisCommentField implements MetadataField {
    public String id;
    public String value;
    public boolean isSupportedField;

    /**
     * Create field from raw bytes
     */
    public VorbisCommentField(byte[] raw) throws UnsupportedEncodingException {
        // The whole buffer is decoded as UTF-8.
        String data = new String(raw, "UTF-8");
        int seperator = data.indexOf("=");
        // Text with no '=' becomes id "ERRONEOUS", and the full text becomes the value.
        if (seperator == -1) {
            this.id = "ERRONEOUS";
            value = data;
        } else {
            // Only the first '=' splits, and the id is upper-cased. Example: "title=a=b" gives id
            // TITLE and value "a=b". "TITLE=" gives an empty value.
            this.id = data.substring(0, seperator).toUpperCase();
            if (data.length() > seperator) {
                value = data.substring(seperator + 1);
            } else {
                value = "";
            }
        }
        updateSupportedFlag();
    }

    /**
     * Create from id and value
     *
     * @param id   key
     * @param data value
     */
    public VorbisCommentField(String id, String data) {
        // Upper-cased to match the parsing constructor. A null id throws NullPointerException.
        this.id = id.toUpperCase();
        this.value = data;
        updateSupportedFlag();
    }

    /**
     * Should we display or not
     */
    public final void updateSupportedFlag() {
        // Only these eight keys count as supported. The comparison uses the upper-cased id.
        isSupportedField =
                id.equals(VorbisCommentFieldKey.TITLE.getFieldName()) ||
                        id.equals(VorbisCommentFieldKey.ALBUM.getFieldName()) ||
                        id.equals(VorbisCommentFieldKey.ARTIST.getFieldName()) ||
                        id.equals(VorbisCommentFieldKey.GENRE.getFieldName()) ||
                        id.equals(VorbisCommentFieldKey.TRACKNUMBER.getFieldName()) ||
                        id.equals(VorbisCommentFieldKey.DATE.getFieldName()) ||
                        id.equals(VorbisCommentFieldKey.DESCRIPTION.getFieldName()) ||
                        id.equals(VorbisCommentFieldKey.COMMENT.getFieldName());
    }

    /**
     * Get Field Value
     *
     * @return value by key
     */
    @Override
    public String getValue() {
        return value;
    }

    /**
     * Is this field one we wish to display
     */
    @Override
    public boolean isSupportedField() {
        return isSupportedField;
    }

    /**
     * Get key
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * Utility to populate byte buffer with element
     */
    public void copyBytes(byte[] data, byte[] buffer, int arraybufferOffset) {
        System.arraycopy(data, 0, buffer, arraybufferOffset, data.length);
    }

    /**
     * Utility to encode String element - this can be overridden to change how the string is encoded
     *
     * @return the byte array
     */
    public byte[] encodeString(String string, String enc) throws UnsupportedEncodingException {
        return string.getBytes(enc);
    }

    @Override
    public byte[] getBytes() throws UnsupportedEncodingException {
        //Length header
        byte[] header = new byte[4];
        byte[] idAsLatin1 = TextEncoding.encode(id, "ISO-8859-1");
        //Content (always UTF-8)
        byte[] contentAsUTF8 = encodeString(value, "UTF-8");
        // Layout: a 4-byte length, the Latin-1 key, '=', then the UTF-8 value.
        byte[] keyAndContent = new byte[4 + idAsLatin1.length + 1 + contentAsUTF8.length];

        //Write the length
        int length = idAsLatin1.length + 1 + contentAsUTF8.length;
        // The byte cast keeps only the low 8 bits, so the arithmetic shift's sign fill does not
        // matter.
        header[3] = (byte) ((length & 0xFF000000) >> 24);
        header[2] = (byte) ((length & 0x00FF0000) >> 16);
        header[1] = (byte) ((length & 0x0000FF00) >> 8);
        header[0] = (byte) (length & 0x000000FF);
        copyBytes(header, keyAndContent, 0);

        //Write the key
        copyBytes(idAsLatin1, keyAndContent, 4);

        //Write the = divider
        keyAndContent[4 + idAsLatin1.length] = (byte) '=';

        //Write the content
        copyBytes(
                contentAsUTF8,
                keyAndContent,
                4 + idAsLatin1.length + 1);

        return keyAndContent;
    }

    /**
     * @return if the key has an actual value
     */
    @Override
    public boolean isEmpty() {
        // Only "" counts as empty. A null value throws here.
        return value.equals("");
    }

    @Override
    public String toString() {
        return getValue();
    }
}
