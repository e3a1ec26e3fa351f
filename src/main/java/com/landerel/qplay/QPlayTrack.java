package com.landerel.qplay;

import java.util.ArrayList;
import java.util.List;

/**
 * One track of a QPlay play list a phone pushed: its id, title, artist, album and cover, and the
 * URIs it can be played from (the first one is used).
 */
public class QPlayTrack {

    public String songID;
    public String title;
    public String creator;
    public String album;
    public String albumArtURI;
    public List<String> trackURIs = new ArrayList<>();
}
