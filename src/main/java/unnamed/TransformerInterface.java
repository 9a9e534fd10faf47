/*
 * Dependency node that maps one TransformTarget to another through transform.
 */
package unnamed;

public interface TransformerInterface extends DependencyNode {
    TransformTarget transform(TransformTarget target);
}
