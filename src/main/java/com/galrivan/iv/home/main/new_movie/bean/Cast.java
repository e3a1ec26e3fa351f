/*
 * Holds one list of ActorInfo for each of twelve roles, from actor through writer. Each list is
 * read and replaced whole through its getter and setter. It is Serializable, so it can be
 * serialized inside an Epg as long as the ActorInfo entries can be too.
 */
package com.galrivan.iv.home.main.new_movie.bean;

import com.galrivan.iv.ivbase.info.ActorInfo;

import java.io.Serializable;
import java.util.List;

public class Cast implements Serializable {

    /**
     * None of the twelve lists is initialised, so callers must handle null for any role that was
     * never set.
     */
    private List<ActorInfo> actor;
    private List<ActorInfo> composer;
    private List<ActorInfo> director;
    private List<ActorInfo> dubber;
    private List<ActorInfo> guest;
    private List<ActorInfo> host;
    private List<ActorInfo> mainActor;
    private List<ActorInfo> maker;
    private List<ActorInfo> producer;
    private List<ActorInfo> songWriter;
    private List<ActorInfo> star;
    private List<ActorInfo> writer;

    /**
     * Getters hand back the stored list itself, not a copy, so editing it changes this Cast.
     */
    public List<ActorInfo> getActor() {
        return actor;
    }

    public List<ActorInfo> getComposer() {
        return composer;
    }

    public List<ActorInfo> getDirector() {
        return director;
    }

    public List<ActorInfo> getDubber() {
        return dubber;
    }

    public List<ActorInfo> getGuest() {
        return guest;
    }

    public List<ActorInfo> getHost() {
        return host;
    }

    public List<ActorInfo> getMainActor() {
        return mainActor;
    }

    public List<ActorInfo> getMaker() {
        return maker;
    }

    public List<ActorInfo> getProducer() {
        return producer;
    }

    public List<ActorInfo> getSongWriter() {
        return songWriter;
    }

    public List<ActorInfo> getStar() {
        return star;
    }

    public List<ActorInfo> getWriter() {
        return writer;
    }

    /**
     * Setters keep the caller's list reference as given, null included, with no copy or check.
     */
    public void setActor(List<ActorInfo> actor) {
        this.actor = actor;
    }

    public void setComposer(List<ActorInfo> composer) {
        this.composer = composer;
    }

    public void setDirector(List<ActorInfo> director) {
        this.director = director;
    }

    public void setDubber(List<ActorInfo> dubber) {
        this.dubber = dubber;
    }

    public void setGuest(List<ActorInfo> guest) {
        this.guest = guest;
    }

    public void setHost(List<ActorInfo> host) {
        this.host = host;
    }

    public void setMainActor(List<ActorInfo> mainActor) {
        this.mainActor = mainActor;
    }

    public void setMaker(List<ActorInfo> maker) {
        this.maker = maker;
    }

    public void setProducer(List<ActorInfo> producer) {
        this.producer = producer;
    }

    public void setSongWriter(List<ActorInfo> songWriter) {
        this.songWriter = songWriter;
    }

    public void setStar(List<ActorInfo> star) {
        this.star = star;
    }

    public void setWriter(List<ActorInfo> writer) {
        this.writer = writer;
    }
}
