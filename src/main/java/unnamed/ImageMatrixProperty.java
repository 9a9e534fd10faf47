/*
 * Property adapter for animating an ImageView's image matrix. get copies the view's current matrix
 * into a single instance owned by this property and returns that instance. Each call therefore
 * overwrites what an earlier caller received, so copy it if it must survive.
 */
package unnamed;

import android.graphics.Matrix;
import android.util.Property;
import android.widget.ImageView;

public class ImageMatrixProperty extends Property<ImageView, Matrix> {
    public final Matrix reusableMatrix;

    public ImageMatrixProperty() {
        super(Matrix.class, "imageMatrixProperty");
        this.reusableMatrix = new Matrix();
    }

    @Override
    public Matrix get(ImageView imageView) {
        this.reusableMatrix.set(imageView.getImageMatrix());
        return this.reusableMatrix;
    }

    @Override
    public void set(ImageView imageView, Matrix matrix) {
        imageView.setImageMatrix(matrix);
    }
}
