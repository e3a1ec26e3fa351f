package org.velreren.video.module.model;

/**
 * One search word: from the user's search history kept on the device, or a suggestion.
 */
public class SearchSuggest {

    private String name;

    public SearchSuggest() {
    }

    public SearchSuggest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "SearchSuggest{" + name + '}';
    }
}
