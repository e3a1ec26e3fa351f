/*
 * Holds a video's cast as five separate lists, one per role, set and read through plain accessors.
 */
package com.galrivan.iv.ivbase.info;

import java.io.Serializable;
import java.util.List;

/**
 * The cast of a video, grouped by role.
 */
public class CastInfo implements Serializable {
    /**
     * Only the director list holds DirectorInfo; the others hold ActorInfo. Each list stays null
     * until its setter runs, and getters hand back the stored list itself, so callers check for
     * null, and changes made through a getter show in this object.
     */
    private List<DirectorInfo> director;
    private List<ActorInfo> mainActor;
    private List<ActorInfo> actor;
    private List<ActorInfo> host;
    private List<ActorInfo> guest;

    public List<DirectorInfo> getDirector() {
        return director;
    }

    public void setDirector(List<DirectorInfo> director) {
        this.director = director;
    }

    public List<ActorInfo> getMainActor() {
        return mainActor;
    }

    public void setMainActor(List<ActorInfo> mainActor) {
        this.mainActor = mainActor;
    }

    public List<ActorInfo> getActor() {
        return actor;
    }

    public void setActor(List<ActorInfo> actor) {
        this.actor = actor;
    }

    public List<ActorInfo> getHost() {
        return host;
    }

    public void setHost(List<ActorInfo> host) {
        this.host = host;
    }

    public List<ActorInfo> getGuest() {
        return guest;
    }

    public void setGuest(List<ActorInfo> guest) {
        this.guest = guest;
    }
}
