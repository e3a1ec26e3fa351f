package org.velreren.basecard.v3.preload.model;

/**
 * One video a preload policy judges: its ids, title, position in the feed and the source
 * (fr_src) of the feed it comes from. Lists of these are kept as JSON (Gson) by the top and order
 * policies.
 */
public class VideoDataModel {

    private String tvId;
    private String albumId;
    private String title;
    private int position;
    private String frSrc;

    public VideoDataModel() {
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    public String getTvId() {
        return tvId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getFrSrc() {
        return frSrc;
    }

    public void setFrSrc(String frSrc) {
        this.frSrc = frSrc;
    }

    @Override
    public String toString() {
        return "VideoDataModel{tvId=" + tvId + ", albumId=" + albumId + ", title=" + title
                + ", position=" + position + ", frSrc=" + frSrc + "}";
    }

    /**
     * Builds a {@link VideoDataModel} field by field.
     */
    public static class Builder {
        private final VideoDataModel mModel = new VideoDataModel();

        public Builder withTvId(String tvId) {
            mModel.tvId = tvId;
            return this;
        }

        public Builder withAlbumId(String albumId) {
            mModel.albumId = albumId;
            return this;
        }

        public Builder withTitle(String title) {
            mModel.title = title;
            return this;
        }

        public Builder withPosition(int position) {
            mModel.position = position;
            return this;
        }

        public Builder withFrSrc(String frSrc) {
            mModel.frSrc = frSrc;
            return this;
        }

        public VideoDataModel build() {
            return mModel;
        }
    }
}
