package net.fenvaro.android.xmlparser;

/**
 * One promoted app of the gift list.
 */
public class GiftEntity {
    public String title;
    public String packageName;
    public String iconUrl;
    public String description;
    public boolean isNew;
    public int giftType;

    @Override
    public String toString() {
        return title;
    }
}
