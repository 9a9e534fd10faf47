/*
 * Turns a gift list XML stream into GiftEntity objects, one per app start tag, in document order,
 * and tags each with the gift type given to the constructor.
 */
package net.fenvaro.android.xmlparser;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the gift list XML: one &lt;app package title icon desc new/&gt; element per promoted app.
 */
public class GiftXmlParser {
    private final Context mContext;
    private final int mGiftType;

    public GiftXmlParser(Context context, int giftType) {
        mContext = context;
        mGiftType = giftType;
    }

    public ArrayList<GiftEntity> parse(InputStream is) throws Exception {
        ArrayList<GiftEntity> list = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // Every other event, such as end tags, text and other elements, is skipped.
            if (event != XmlPullParser.START_TAG || !"app".equals(parser.getName())) {
                continue;
            }
            GiftEntity gift = new GiftEntity();
            // Missing attributes come back as null, so the string fields may be null.
            gift.packageName = parser.getAttributeValue(null, "package");
            gift.title = parser.getAttributeValue(null, "title");
            gift.iconUrl = parser.getAttributeValue(null, "icon");
            gift.description = parser.getAttributeValue(null, "desc");
            // Only the exact text "true" marks an app as new; a missing attribute or any other
            // value gives false.
            gift.isNew = "true".equals(parser.getAttributeValue(null, "new"));
            gift.giftType = mGiftType;
            list.add(gift);
        }
        return list;
    }
}
