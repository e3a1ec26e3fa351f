package org.velreren.basecard.v3.style.render;

import java.util.List;

import org.velreren.basecard.v3.data.element.MetaSpan;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.text.RichText;

/**
 * Makes the rich text of a meta's spans, styled by the theme; set in the card config.
 */
public interface IRichTextFactory {

    RichText createRichText(List<MetaSpan> metaSpans, Theme theme);
}
