/*
 * Declares a callback that receives a graphics Matrix each time it changes.
 */
package org.velreren.basecore.widget;

import android.graphics.Matrix;

public interface MatrixListeners {

    public interface MatrixListener {
        void onMatrixChanged(Matrix m);
    }
}
