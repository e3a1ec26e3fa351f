package org.velreren.basecard.v3.parser.gson;

/**
 * The after-parse steps that need to know where the model sits: the name of the card base it
 * belongs to, and the page theme it is shown in.
 */
public interface IAfterParserCompat {

    void afterParser(String baseName);

    void afterParser(String baseName, String theme);
}
