package org.velreren.basecard.v3.pipeline.render;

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
 * 卡片View的实际渲染器
 */
public interface ICardViewRenderer {

    /**
     * 渲染默认View
     */
    void render(Theme theme, String apprence, Card data, View view, int stateIndex, int flags);

    /**
     * 渲染默认View
     */
    void render(Theme theme, String apprence, Block data, View view, int stateIndex, int flags);

    /**
     * 渲染默认View
     */
    void render(Theme theme, String apprence, Block data, AbsYogaLayout view, int stateIndex, int flags);

    /**
     * 渲染默认View
     */
    void render(Theme theme, String apprence, Element data, ViewGroup view, int stateIndex, int flags);

    /**
     * 渲染默认View
     */
    void render(Theme theme, String apprence, Element data, QYControlIconTextView view, int stateIndex, int flags);

    /**
     * 渲染默认View
     */
    void render(Theme theme, String apprence, Element data, TextView view, int stateIndex, int flags);

    /**
     * 渲染默认View
     */
    void render(Theme theme, String apprence, Element data, AbsYogaLayout view, int stateIndex, int flags);

    /**
     * 渲染默认View
     */
    void render(Theme theme, String apprence, Element data, ImageView view, int stateIndex, int flags);

    /**
     * 渲染默认View
     */
    void render(Theme theme, String apprence, Mark data, ImageView view, int stateIndex, int flags);

    /**
     * 渲染默认View
     */
    void render(Theme theme, String apprence, Meta data, IconTextView view, int stateIndex, int flags);

    /**
     * 渲染默认View
     */
    void render(Theme theme, String apprence,  IStyleGetter data, View view, int stateIndex, int flags);

    /**
     * 渲染默认View
     */
    void render(Theme theme, String apprence,  IStyleGetter data, AbsYogaLayout view, int stateIndex, int flags);

}
