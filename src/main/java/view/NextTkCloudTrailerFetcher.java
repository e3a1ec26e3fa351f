package view;

/**
 * Finds the trailer of the next cloud-cinema title, so a buy layer can offer it when the trial of
 * the current one ends. The buy controllers accept one; they do not call it yet.
 */
public interface NextTkCloudTrailerFetcher {
}
