/*
 * Holds the people credited on a title, one list per role, with a getter and setter for each.
 * Nothing is copied or checked. Each setter stores the caller's list, and each getter hands back
 * that same reference, so edits to a returned list change this object.
 */
package com.galrivan.iv.home.main.category.bean;

import com.galrivan.iv.ivbase.info.ActorInfo;
import com.galrivan.iv.ivbase.info.DirectorInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Each role is its own list. director and mainActor hold DirectorInfo and ActorInfo objects, while
 * every other role is a plain list of names.
 */
public class Cast implements Serializable {
    /**
     * Every list starts null and stays null until its setter runs, so callers must handle null as
     * well as an empty list.
     */
    private List<String> actor;

    private List<String> composer;

    /**
     * For Java serialization of a Cast to succeed, the DirectorInfo and ActorInfo element types
     * and the list implementations must themselves be serializable.
     */
    private List<DirectorInfo> director;

    private List<String> dubber;

    private List<String> guest;

    private List<String> host;

    private List<ActorInfo> mainActor;

    private List<String> maker;

    private List<String> producer;

    private List<String> songWriter;

    private List<String> star;

    private List<String> writer;

    public List<String> getActor() {
        return actor;
    }

    public List<String> getComposer() {
        return composer;
    }

    public List<DirectorInfo> getDirector() {
        return director;
    }

    public List<String> getDubber() {
        return dubber;
    }

    public List<String> getGuest() {
        return guest;
    }

    public List<String> getHost() {
        return host;
    }

    public List<ActorInfo> getMainActor() {
        return mainActor;
    }

    public List<String> getMaker() {
        return maker;
    }

    public List<String> getProducer() {
        return producer;
    }

    public List<String> getSongWriter() {
        return songWriter;
    }

    public List<String> getStar() {
        return star;
    }

    public List<String> getWriter() {
        return writer;
    }

    /**
     * Stores the given reference as is, null included. The same holds for every setter below.
     */
    public void setActor(List<String> actor) {
        this.actor = actor;
    }

    public void setComposer(List<String> composer) {
        this.composer = composer;
    }

    public void setDirector(List<DirectorInfo> director) {
        this.director = director;
    }

    public void setDubber(List<String> dubber) {
        this.dubber = dubber;
    }

    public void setGuest(List<String> guest) {
        this.guest = guest;
    }

    public void setHost(List<String> host) {
        this.host = host;
    }

    public void setMainActor(List<ActorInfo> mainActor) {
        this.mainActor = mainActor;
    }

    public void setMaker(List<String> maker) {
        this.maker = maker;
    }

    public void setProducer(List<String> producer) {
        this.producer = producer;
    }

    public void setSongWriter(List<String> songWriter) {
        this.songWriter = songWriter;
    }

    public void setStar(List<String> star) {
        this.star = star;
    }

    public void setWriter(List<String> writer) {
        this.writer = writer;
    }
}
