/*
 * Binding that keeps ElementView's generic handling unchanged and only supplies a TileView when no
 * cached view of the element's type exists.
 */
package app.linerect.inflate;

import android.content.Context;
import android.view.View;

import com.velreren.video.iv.linerect.model.Element;
import com.velreren.video.iv.linerect.view.TileView;

public class TileViewInflater extends ElementView {
    public TileViewInflater(Context context, Element element) {
        super(context, element);
    }

    @Override
    public View newView() {
        return new TileView(this.context);
    }
}
