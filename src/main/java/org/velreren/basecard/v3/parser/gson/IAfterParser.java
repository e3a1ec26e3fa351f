package org.velreren.basecard.v3.parser.gson;

/**
 * A parsed card model that finishes itself once Gson has filled its fields: builds derived
 * objects (statistics, styles, nested data) from the raw ones.
 */
public interface IAfterParser {

    void afterParser();
}
