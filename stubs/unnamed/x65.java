// Stand-in for the analytics SDK's entry (minified library class, not served): keeps the
// configuration it is started with; nothing is collected or sent.
package unnamed;

public final class x65 {
    private static final x65 INSTANCE = new x65();
    private y65 config;

    public static x65 i() {
        return INSTANCE;
    }

    public void j(y65 config) {
        this.config = config;
    }

    public boolean isStarted() {
        return config != null;
    }
}
