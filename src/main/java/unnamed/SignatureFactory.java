/*
 * Creates a java.security.Signature for the named algorithm, from the given provider or, when it
 * is null, from the most preferred installed provider that supports it.
 */
package unnamed;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Signature;

public final class SignatureFactory implements SignatureCreator {
  @Override
  public final Object createSignature(String signatureAlgorithm, Provider provider)
      throws NoSuchAlgorithmException {
    if (provider == null) {
      return Signature.getInstance(signatureAlgorithm);
    }
    // Both branches throw NoSuchAlgorithmException when the algorithm is unavailable.
    return Signature.getInstance(signatureAlgorithm, provider);
  }
}
