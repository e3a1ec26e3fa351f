/*
 * Declares one method that returns the application name as a string.
 */
package org.velreren.basecard.v3.pipeline;

public interface IPipelineOrganizer {

    String getAppName();

}
