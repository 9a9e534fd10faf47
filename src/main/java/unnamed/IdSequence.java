/*
 * Generates a series of integer ids that starts at initialId and advances by step, keeping each id
 * also as a string with an optional channel prefix. Integer.MIN_VALUE marks two things: no
 * channel, which gives an empty prefix, and no id generated yet. generateNewId must therefore run
 * before either getter, or the getters throw IllegalStateException.
 */
package unnamed;

public final class IdSequence {
    public final String prefix;
    public final int initialId;
    public final int step;
    public int currentId;
    public String idString;

    public IdSequence(int channel, int id, int step) {
        this.prefix = channel == Integer.MIN_VALUE ? "" : channel + "/";
        this.initialId = id;
        this.step = step;
        this.currentId = Integer.MIN_VALUE;
        this.idString = "";
    }

    public final int getCurrentId() {
        this.checkIdGenerated();
        return this.currentId;
    }

    public final String getCurrentIdString() {
        this.checkIdGenerated();
        return this.idString;
    }

    public final void generateNewId() {
        // With channel 3, id 10 and step 5, the first call gives 10 and 3/10, and the next gives
        // 15 and 3/15.
        int newId = this.currentId == Integer.MIN_VALUE ? this.initialId : this.currentId + this.step;
        this.currentId = newId;
        this.idString = this.prefix + newId;
    }

    public final void checkIdGenerated() {
        if(this.currentId == Integer.MIN_VALUE) {
            throw new IllegalStateException("generateNewId() must be called before retrieving ids.");
        }
    }
}
