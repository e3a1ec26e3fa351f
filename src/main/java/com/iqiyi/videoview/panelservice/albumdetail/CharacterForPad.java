package com.iqiyi.videoview.panelservice.albumdetail;

/**
 * One person of an album's cast as the album detail panel shows it: name, the character played
 * (or "导演" for a director), a role label used when there is no character, the picture and the
 * person's id. Two entries for the same id are equal, so a person listed twice is shown once.
 */
public class CharacterForPad {

    public String id;
    public String name;
    public String character;
    public String role;
    public String icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CharacterForPad)) {
            return false;
        }
        CharacterForPad other = (CharacterForPad) o;
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "CharacterForPad{id='" + id + "', name='" + name + "', character='" + character + "'}";
    }
}
