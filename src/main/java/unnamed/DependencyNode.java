/*
 * Named node contract whose addDependencies writes into two lists that the caller passes in.
 */
package unnamed;

import java.util.List;

public interface DependencyNode {
    String getName();

    void addDependencies(List<DependencyNode> appendDependents, List<DependencyNode> appendDependencies);
}
