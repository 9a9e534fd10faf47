/*
 * Declares four boolean checks that an implementation answers about its consent status.
 */
package unnamed;

public interface ConsentState
{
    boolean isAccepted();

    boolean isDenied();

    boolean isPending();

    boolean isRevoked();
}
