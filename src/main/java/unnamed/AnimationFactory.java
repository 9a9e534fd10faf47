/*
 * Declares a factory that builds a DependencyNode from a LottieDrawable and a Lottie BaseLayer.
 */
package unnamed;

import com.airbnb.lottie.LottieDrawable;

public interface AnimationFactory {

  DependencyNode createAnimation(LottieDrawable d, com.airbnb.lottie.model.layer.BaseLayer args);
}
