package com.galrivan.iv.home.main.new_movie.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Holds people grouped by role, all as Actor lists. A role never set stays null rather than empty,
 * so check each list before use. Setters keep the list passed in, not a copy.
 */
public class Cast implements Serializable {

    /**
     * Serializing this class only succeeds if Actor is Serializable too. Without a
     * serialVersionUID, adding or removing a field breaks reading copies serialized earlier.
     */
    private List<Actor> actor;
    private List<Actor> composer;
    private List<Actor> director;
    private List<Actor> dubber;
    private List<Actor> guest;
    private List<Actor> host;
    private List<Actor> mainActor;
    private List<Actor> maker;
    private List<Actor> producer;
    private List<Actor> songWriter;
    private List<Actor> star;
    private List<Actor> writer;

    public List<Actor> getActor() {
        return actor;
    }

    public List<Actor> getComposer() {
        return composer;
    }

    public List<Actor> getDirector() {
        return director;
    }

    public List<Actor> getDubber() {
        return dubber;
    }

    public List<Actor> getGuest() {
        return guest;
    }

    public List<Actor> getHost() {
        return host;
    }

    public List<Actor> getMainActor() {
        return mainActor;
    }

    public List<Actor> getMaker() {
        return maker;
    }

    public List<Actor> getProducer() {
        return producer;
    }

    public List<Actor> getSongWriter() {
        return songWriter;
    }

    public List<Actor> getStar() {
        return star;
    }

    public List<Actor> getWriter() {
        return writer;
    }

    public void setActor(List<Actor> actor) {
        this.actor = actor;
    }

    public void setComposer(List<Actor> composer) {
        this.composer = composer;
    }

    public void setDirector(List<Actor> director) {
        this.director = director;
    }

    public void setDubber(List<Actor> dubber) {
        this.dubber = dubber;
    }

    public void setGuest(List<Actor> guest) {
        this.guest = guest;
    }

    public void setHost(List<Actor> host) {
        this.host = host;
    }

    public void setMainActor(List<Actor> mainActor) {
        this.mainActor = mainActor;
    }

    public void setMaker(List<Actor> maker) {
        this.maker = maker;
    }

    public void setProducer(List<Actor> producer) {
        this.producer = producer;
    }

    public void setSongWriter(List<Actor> songWriter) {
        this.songWriter = songWriter;
    }

    public void setStar(List<Actor> star) {
        this.star = star;
    }

    public void setWriter(List<Actor> writer) {
        this.writer = writer;
    }
}
