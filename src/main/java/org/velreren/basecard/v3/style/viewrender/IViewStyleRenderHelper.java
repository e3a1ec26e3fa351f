/*
 * Declares twelve overloads that apply the styles of a theme class (item_class) to a view of a
 * card, block, element, mark, meta or style-getter model, sized width x height. Java picks the
 * overload at compile time from the declared types of the model and view arguments. For example, a
 * Block passed with an AbsYogaLayout held in a variable of type View reaches the Block/View
 * overload, not the Block/AbsYogaLayout one.
 */
package org.velreren.basecard.v3.style.viewrender;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.qyui.component.QYControlIconTextView;
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.style.IStyleGetter;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.widget.IconTextView;

/**
 * Applies the styles of a theme's class ({@code item_class}) to a card's views, sized
 * {@code width} x {@code height}.
 */
public interface IViewStyleRenderHelper {

    void render(Theme theme, String item_class, Card card, View view, int width, int height);

    void render(Theme theme, String item_class, Block block, View view, int width, int height);

    /**
     * Used when the view's declared type is AbsYogaLayout, so the yoga layout gets its own
     * handling apart from the plain View overload above.
     */
    void render(Theme theme, String item_class, Block block, AbsYogaLayout view, int width, int height);

    void render(Theme theme, String item_class, Element element, ViewGroup view, int width, int height);

    void render(Theme theme, String item_class, Element element, ImageView view, int width, int height);

    void render(Theme theme, String item_class, Element element, TextView view, int width, int height);

    void render(Theme theme, String item_class, Element element, QYControlIconTextView view, int width, int height);

    void render(Theme theme, String item_class, Element element, AbsYogaLayout view, int width, int height);

    void render(Theme theme, String item_class, Mark mark, ImageView view, int width, int height);

    void render(Theme theme, String item_class, Meta meta, IconTextView view, int width, int height);

    /**
     * Takes any model that resolves its own style set through getStyleSetV2. This lets rows and
     * items that are not passed as a Card, Block, Element, Mark or Meta still be styled.
     */
    void render(Theme theme, String item_class, IStyleGetter iStyleGetter, View view, int width, int height);

    /**
     * The yoga-layout form of the IStyleGetter overload, used when the view's declared type is
     * AbsYogaLayout.
     */
    void render(Theme theme, String item_class, IStyleGetter iStyleGetter, AbsYogaLayout view, int width, int height);
}
