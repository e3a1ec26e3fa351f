/*
 * Holds a nested response as plain mutable beans: ten category lists on the outer class, of which
 * only bgmList and peopleList carry element types, each element wrapping a code, a message, a type
 * and a list of result records. No constructor is declared anywhere, so every object starts with
 * all reference fields null and all primitive long fields 0 until its setters run. Getters and
 * setters pass references without copying, so a list handed in or out is shared with the caller.
 */
package com.iqiyi.videoview.panelservice.qiguan.data;

import java.util.List;

public class QiGuanResultResponse {

    /**
     * Eight of the ten lists are declared List<?>, so their elements read only as Object and
     * nothing but null can be added through these references; callers need a cast to use an
     * element.
     */
    private List<?> actorlineList;
    /**
     * Null until setBgmList runs; an absent category reads as null rather than as an empty list,
     * so check for null before iterating.
     */
    private List<BgmListDTO> bgmList;
    private List<?> cartoonList;
    private List<?> experimentList;
    private List<?> goodsList;
    private List<?> logoList;
    /**
     * Typed with PeopleListDTO, whose result records are the richest type in this file.
     */
    private List<PeopleListDTO> peopleList;
    private List<?> sameStyleList;
    private List<?> sceneList;
    private List<?> topicList;

    /**
     * Each getter returns the stored reference itself, so a caller that changes the returned list
     * changes this response too.
     */
    public List<?> getActorlineList() {return actorlineList;}

    public List<BgmListDTO> getBgmList() {return bgmList;}

    public List<?> getCartoonList() {return cartoonList;}

    public List<?> getExperimentList() {return experimentList;}

    public List<?> getGoodsList() {return goodsList;}

    public List<?> getLogoList() {return logoList;}

    public List<PeopleListDTO> getPeopleList() {return peopleList;}

    public List<?> getSameStyleList() {return sameStyleList;}

    public List<?> getSceneList() {return sceneList;}

    public List<?> getTopicList() {return topicList;}

    /**
     * Setters keep the passed list as is, with no copy and no null check; passing null clears the
     * category.
     */
    public void setActorlineList(List<?> actorlineList) {this.actorlineList = actorlineList;}

    public void setBgmList(List<BgmListDTO> bgmList) {this.bgmList = bgmList;}

    public void setCartoonList(List<?> cartoonList) {this.cartoonList = cartoonList;}

    public void setExperimentList(List<?> experimentList) {this.experimentList = experimentList;}

    public void setGoodsList(List<?> goodsList) {this.goodsList = goodsList;}

    public void setLogoList(List<?> logoList) {this.logoList = logoList;}

    public void setPeopleList(List<PeopleListDTO> peopleList) {this.peopleList = peopleList;}

    public void setSameStyleList(List<?> sameStyleList) {this.sameStyleList = sameStyleList;}

    public void setSceneList(List<?> sceneList) {this.sceneList = sceneList;}

    public void setTopicList(List<?> topicList) {this.topicList = topicList;}

    /**
     * Envelope for one entry of bgmList; PeopleListDTO has the same five fields but its own
     * ResultDTO element type.
     */
    public static class BgmListDTO {
        /**
         * Declared Object, so the held value's runtime type depends on whatever fills it; check it
         * with instanceof before casting.
         */
        private Object filename;
        /**
         * Boxed Integer: reading it into an int without a null check throws NullPointerException
         * when it was never set.
         */
        private Integer recognizeCode;
        private Object recognizeMsg;
        /**
         * Resolves to BgmListDTO.ResultDTO, the nested class below, not the one in PeopleListDTO.
         */
        private List<ResultDTO> result;
        private Integer type;

        public Object getFilename() {return filename;}

        public Integer getRecognizeCode() {return recognizeCode;}

        public Object getRecognizeMsg() {return recognizeMsg;}

        public List<ResultDTO> getResult() {return result;}

        public Integer getType() {return type;}

        public void setFilename(Object filename) {this.filename = filename;}

        public void setRecognizeCode(Integer recognizeCode) {this.recognizeCode = recognizeCode;}

        public void setRecognizeMsg(Object recognizeMsg) {this.recognizeMsg = recognizeMsg;}

        public void setResult(List<ResultDTO> result) {this.result = result;}

        public void setType(Integer type) {this.type = type;}

        /**
         * Shares its simple name with PeopleListDTO.ResultDTO, so code outside these classes must
         * write BgmListDTO.ResultDTO to pick this one.
         */
        public static class ResultDTO {
            private String albumName;
            private String albumPic;
            /**
             * startTime and endTime are boxed and unvalidated: nothing ensures both are set or
             * that startTime is not after endTime, so compute a span such as endTime - startTime
             * only after null checks; with startTime 30 and endTime 45 the difference is 15.
             */
            private Integer endTime;
            private String kuwoId;
            private String musicId;
            private String name;
            private String neteaseId;
            private Integer playerId;
            private String playerName;
            private Integer startTime;

            public String getAlbumName() {return albumName;}

            public String getAlbumPic() {return albumPic;}

            public Integer getEndTime() {return endTime;}

            public String getKuwoId() {return kuwoId;}

            public String getMusicId() {return musicId;}

            public String getName() {return name;}

            public String getNeteaseId() {return neteaseId;}

            public Integer getPlayerId() {return playerId;}

            public String getPlayerName() {return playerName;}

            public Integer getStartTime() {return startTime;}

            public void setAlbumName(String albumName) {this.albumName = albumName;}

            public void setAlbumPic(String albumPic) {this.albumPic = albumPic;}

            public void setEndTime(Integer endTime) {this.endTime = endTime;}

            public void setKuwoId(String kuwoId) {this.kuwoId = kuwoId;}

            public void setMusicId(String musicId) {this.musicId = musicId;}

            public void setName(String name) {this.name = name;}

            public void setNeteaseId(String neteaseId) {this.neteaseId = neteaseId;}

            public void setPlayerId(Integer playerId) {this.playerId = playerId;}

            public void setPlayerName(String playerName) {this.playerName = playerName;}

            public void setStartTime(Integer startTime) {this.startTime = startTime;}
        }
    }

    /**
     * Envelope for one entry of peopleList, with the same fields and null rules as BgmListDTO.
     */
    public static class PeopleListDTO {
        private Object filename;
        private Integer recognizeCode;
        private Object recognizeMsg;
        /**
         * Resolves to PeopleListDTO.ResultDTO, the nested class below, not the one in BgmListDTO.
         */
        private List<ResultDTO> result;
        private Integer type;

        public Object getFilename() {return filename;}

        public Integer getRecognizeCode() {return recognizeCode;}

        public Object getRecognizeMsg() {return recognizeMsg;}

        public List<ResultDTO> getResult() {return result;}

        public Integer getType() {return type;}

        public void setFilename(Object filename) {this.filename = filename;}

        public void setRecognizeCode(Integer recognizeCode) {this.recognizeCode = recognizeCode;}

        public void setRecognizeMsg(Object recognizeMsg) {this.recognizeMsg = recognizeMsg;}

        public void setResult(List<ResultDTO> result) {this.result = result;}

        public void setType(Integer type) {this.type = type;}

        /**
         * Mixes boxed and primitive numbers: the long fields circleId, confidence, fromFrame and
         * id read 0 when absent and can't be told apart from a real 0, while the Integer fields
         * read null.
         */
        public static class ResultDTO {
            /**
             * The List<String> fields alias, occupation, region and relatedVideos hold references
             * as given and may be null or empty.
             */
            private List<String> alias;
            private String avatar;
            private String avatarInVideo;
            private String birthday;
            /**
             * bottom, left, right and top are separate boxed Integers, so any one of them may be
             * null independently of the others; check each before unboxing.
             */
            private Integer bottom;
            private String character;
            private long circleId;
            /**
             * A long holds whole numbers only, so no fractional value can be stored here.
             */
            private long confidence;
            private String constellation;
            private String desc;
            private String englishName;
            private long fromFrame;
            private long id;
            private Integer left;
            private String name;
            private List<String> occupation;
            private List<PublicationsDTO> publications;
            private List<String> region;
            private List<String> relatedVideos;
            private Integer right;
            private Integer top;
            private Integer type;

            public List<String> getAlias() {return alias;}

            public String getAvatar() {return avatar;}

            public String getAvatarInVideo() {return avatarInVideo;}

            public String getBirthday() {return birthday;}

            public Integer getBottom() {return bottom;}

            public String getCharacter() {return character;}

            public long getCircleId() {return circleId;}

            public long getConfidence() {return confidence;}

            public String getConstellation() {return constellation;}

            public String getDesc() {return desc;}

            public String getEnglishName() {return englishName;}

            public long getFromFrame() {return fromFrame;}

            public long getId() {return id;}

            public Integer getLeft() {return left;}

            public String getName() {return name;}

            public List<String> getOccupation() {return occupation;}

            public List<PublicationsDTO> getPublications() {return publications;}

            public List<String> getRegion() {return region;}

            public List<String> getRelatedVideos() {return relatedVideos;}

            public Integer getRight() {return right;}

            public Integer getTop() {return top;}

            public Integer getType() {return type;}

            public void setAlias(List<String> alias) {this.alias = alias;}

            public void setAvatar(String avatar) {this.avatar = avatar;}

            public void setAvatarInVideo(String avatarInVideo) {this.avatarInVideo = avatarInVideo;}

            public void setBirthday(String birthday) {this.birthday = birthday;}

            public void setBottom(Integer bottom) {this.bottom = bottom;}

            public void setCharacter(String character) {this.character = character;}

            public void setCircleId(long circleId) {this.circleId = circleId;}

            public void setConfidence(long confidence) {this.confidence = confidence;}

            public void setConstellation(String constellation) {this.constellation = constellation;}

            public void setDesc(String desc) {this.desc = desc;}

            public void setEnglishName(String englishName) {this.englishName = englishName;}

            public void setFromFrame(long fromFrame) {this.fromFrame = fromFrame;}

            public void setId(long id) {this.id = id;}

            public void setLeft(Integer left) {this.left = left;}

            public void setName(String name) {this.name = name;}

            public void setOccupation(List<String> occupation) {this.occupation = occupation;}

            public void setPublications(List<PublicationsDTO> publications) {this.publications = publications;}

            public void setRegion(List<String> region) {this.region = region;}

            public void setRelatedVideos(List<String> relatedVideos) {this.relatedVideos = relatedVideos;}

            public void setRight(Integer right) {this.right = right;}

            public void setTop(Integer top) {this.top = top;}

            public void setType(Integer type) {this.type = type;}


            /**
             * Reached through getPublications() on PeopleListDTO.ResultDTO, one entry per element
             * of that list.
             */
            public static class PublicationsDTO {
                private Integer channel;
                /**
                 * Boxed Long, unlike the primitive long id of the enclosing ResultDTO, so this one
                 * reads null rather than 0 when unset.
                 */
                private Long id;

                public Integer getChannel() {return channel;}

                public Long getId() {return id;}

                public void setChannel(Integer channel) {this.channel = channel;}

                public void setId(Long id) {this.id = id;}
            }
        }
    }
}
