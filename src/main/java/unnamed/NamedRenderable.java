/*
 * Task that is both NamedItem and Renderable and reports the fixed identifier "WOAR".
 */
package unnamed;

public class NamedRenderable extends BaseTask implements NamedItem, Renderable {
    @Override
    public String getIdentifier() {
        return "WOAR";
    }
}
