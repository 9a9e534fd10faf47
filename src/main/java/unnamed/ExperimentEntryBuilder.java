/*
 * Builder that starts from ExperimentEntry's default instance. Each setter calls copyOnWrite
 * before it writes into the held instance and returns the builder, so an index and an
 * ExperimentFlags payload can be set in one chain. setPayload writes its value through
 * ExperimentEntry.setFlags.
 */
package unnamed;

public final class ExperimentEntryBuilder extends AbstractFactory implements FactoryContract {
    public ExperimentEntryBuilder() {
        super(ExperimentEntry.getDefaultInstance());
    }

    public ExperimentEntryBuilder(ExperimentEntryMarker marker) {
        super(ExperimentEntry.getDefaultInstance());
    }

    public final ExperimentEntryBuilder setIndex(int i) {
        copyOnWrite();
        ExperimentEntry.setIndex((ExperimentEntry) this.instance, i);
        return this;
    }

    public final ExperimentEntryBuilder setPayload(ExperimentFlags experimentFlags) {
        copyOnWrite();
        ExperimentEntry.setFlags((ExperimentEntry) this.instance, experimentFlags);
        return this;
    }
}
