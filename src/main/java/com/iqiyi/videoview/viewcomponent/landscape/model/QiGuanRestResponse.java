/*
 * Holds a parsed response as plain mutable objects: a string code, message, trace id, error logs
 * and a data block. The data block carries ten lists. Only the bgm and people lists have concrete
 * element types, and each of their entries holds a result list typed to its own nested ResultDTO;
 * people results further hold publications. Every field is private with a getter and setter that
 * return and store the reference unchanged, so a list handed out is the same instance held inside.
 * Nothing here validates or defaults a value, so each field stays null until its setter is called.
 */
package com.iqiyi.videoview.viewcomponent.landscape.model;

import java.util.List;

/**
 * Top-level envelope whose five fields all start null; code is a String, so checking a status
 * means comparing strings, not ints.
 */
public class QiGuanRestResponse {
    private String code;
    /**
     * The only top-level field typed to a nested class; when it was never set, getData returns
     * null and any list read through it must be guarded.
     */
    private DataDTO data;
    /**
     * Typed Object, so any value is kept as given, with no shape; a reader must test its runtime
     * type before casting.
     */
    private Object errorLogs;
    private String msg;
    private String traceId;

    public String getCode() {
        return code;
    }

    /**
     * Returns the stored DataDTO itself, not a copy, so changes made through the returned object
     * show up in this response.
     */
    public DataDTO getData() {
        return data;
    }

    public Object getErrorLogs() {
        return errorLogs;
    }

    public String getMsg() {
        return msg;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Accepts null, which clears the data block; no copy is made, so caller and response share one
     * DataDTO afterwards.
     */
    public void setData(DataDTO data) {
        this.data = data;
    }

    public void setErrorLogs(Object errorLogs) {
        this.errorLogs = errorLogs;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * Static nested class, so it can be created without a QiGuanRestResponse instance; none of its
     * ten lists is initialised, so every getter may return null.
     */
    public static class DataDTO {
        /**
         * Eight of the ten lists are List<?>: elements read from them are typed Object, and
         * nothing but null can be added without a cast; only bgmList and peopleList carry element
         * types.
         */
        private List<?> actorlineList;
        private List<BgmListDTO> bgmList;
        private List<?> cartoonList;
        private List<?> experimentList;
        private List<?> goodsList;
        private List<?> logoList;
        private List<PeopleListDTO> peopleList;
        private List<?> sameStyleList;
        private List<?> sceneList;
        private List<?> topicList;

        /**
         * Returns the stored wildcard list itself; reading an element yields Object, so a caller
         * must know and cast to the real element type.
         */
        public List<?> getActorlineList() {
            return actorlineList;
        }

        /**
         * Returns the list instance passed to setBgmList, or null before that call; adding or
         * removing entries through it changes this DataDTO's contents.
         */
        public List<BgmListDTO> getBgmList() {
            return bgmList;
        }

        public List<?> getCartoonList() {
            return cartoonList;
        }

        public List<?> getExperimentList() {
            return experimentList;
        }

        public List<?> getGoodsList() {
            return goodsList;
        }

        public List<?> getLogoList() {
            return logoList;
        }

        /**
         * Like getBgmList, hands back the held list itself; elements are PeopleListDTO, whose
         * results use PeopleListDTO.ResultDTO, not the bgm one.
         */
        public List<PeopleListDTO> getPeopleList() {
            return peopleList;
        }

        public List<?> getSameStyleList() {
            return sameStyleList;
        }

        public List<?> getSceneList() {
            return sceneList;
        }

        public List<?> getTopicList() {
            return topicList;
        }

        /**
         * The List<?> parameter accepts a list of any element type, for example a List<String> or
         * a List<Integer>, and keeps it unchanged.
         */
        public void setActorlineList(List<?> actorlineList) {
            this.actorlineList = actorlineList;
        }

        public void setBgmList(List<BgmListDTO> bgmList) {
            this.bgmList = bgmList;
        }

        public void setCartoonList(List<?> cartoonList) {
            this.cartoonList = cartoonList;
        }

        public void setExperimentList(List<?> experimentList) {
            this.experimentList = experimentList;
        }

        public void setGoodsList(List<?> goodsList) {
            this.goodsList = goodsList;
        }

        public void setLogoList(List<?> logoList) {
            this.logoList = logoList;
        }

        /**
         * Stores the given reference; a later change to the caller's list is visible through
         * getPeopleList.
         */
        public void setPeopleList(List<PeopleListDTO> peopleList) {
            this.peopleList = peopleList;
        }

        public void setSameStyleList(List<?> sameStyleList) {
            this.sameStyleList = sameStyleList;
        }

        public void setSceneList(List<?> sceneList) {
            this.sceneList = sceneList;
        }

        public void setTopicList(List<?> topicList) {
            this.topicList = topicList;
        }

        /**
         * Has the same five field names as PeopleListDTO, yet the two are unrelated types, and
         * each declares its own ResultDTO with different fields.
         */
        public static class BgmListDTO {
            /**
             * filename and recognizeMsg are typed Object, so they keep whatever value was set, and
             * a reader must check the runtime type before use.
             */
            private Object filename;
            /**
             * Boxed Integer that may be null; comparing it with == against an int literal or
             * assigning it to an int unboxes it and throws NullPointerException when null.
             */
            private Integer recognizeCode;
            private Object recognizeMsg;
            /**
             * Inside this class ResultDTO resolves to BgmListDTO.ResultDTO; code outside must
             * qualify the name to keep it apart from PeopleListDTO.ResultDTO.
             */
            private List<ResultDTO> result;
            private Integer type;

            public Object getFilename() {
                return filename;
            }

            public Integer getRecognizeCode() {
                return recognizeCode;
            }

            public Object getRecognizeMsg() {
                return recognizeMsg;
            }

            public List<ResultDTO> getResult() {
                return result;
            }

            public Integer getType() {
                return type;
            }

            public void setFilename(Object filename) {
                this.filename = filename;
            }

            public void setRecognizeCode(Integer recognizeCode) {
                this.recognizeCode = recognizeCode;
            }

            public void setRecognizeMsg(Object recognizeMsg) {
                this.recognizeMsg = recognizeMsg;
            }

            /**
             * Stores the list reference as given; null is accepted and makes getResult return
             * null.
             */
            public void setResult(List<ResultDTO> result) {
                this.result = result;
            }

            public void setType(Integer type) {
                this.type = type;
            }

            /**
             * One bgm match with ten fields. startTime and endTime are stored independently, and
             * nothing here relates them or fixes their unit.
             */
            public static class ResultDTO {
                private String albumName;
                private String albumPic;
                private Integer endTime;
                /**
                 * The three string id fields keep leading zeros and non-numeric text exactly as
                 * set, while playerId is a boxed Integer that may be null.
                 */
                private String kuwoId;
                private String musicId;
                private String name;
                private String neteaseId;
                private Integer playerId;
                private String playerName;
                /**
                 * Boxed like endTime, so either bound can be null on its own; unbox only after a
                 * null check.
                 */
                private Integer startTime;

                public String getAlbumName() {
                    return albumName;
                }

                public String getAlbumPic() {
                    return albumPic;
                }

                public Integer getEndTime() {
                    return endTime;
                }

                public String getKuwoId() {
                    return kuwoId;
                }

                public String getMusicId() {
                    return musicId;
                }

                public String getName() {
                    return name;
                }

                public String getNeteaseId() {
                    return neteaseId;
                }

                public Integer getPlayerId() {
                    return playerId;
                }

                public String getPlayerName() {
                    return playerName;
                }

                /**
                 * Returns the boxed value; with a null stored value, arithmetic such as
                 * getEndTime() - getStartTime() throws NullPointerException during unboxing.
                 */
                public Integer getStartTime() {
                    return startTime;
                }

                public void setAlbumName(String albumName) {
                    this.albumName = albumName;
                }

                public void setAlbumPic(String albumPic) {
                    this.albumPic = albumPic;
                }

                public void setEndTime(Integer endTime) {
                    this.endTime = endTime;
                }

                public void setKuwoId(String kuwoId) {
                    this.kuwoId = kuwoId;
                }

                public void setMusicId(String musicId) {
                    this.musicId = musicId;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setNeteaseId(String neteaseId) {
                    this.neteaseId = neteaseId;
                }

                public void setPlayerId(Integer playerId) {
                    this.playerId = playerId;
                }

                public void setPlayerName(String playerName) {
                    this.playerName = playerName;
                }

                public void setStartTime(Integer startTime) {
                    this.startTime = startTime;
                }
            }
        }

        /**
         * Same field layout as BgmListDTO, but its result list is typed to
         * PeopleListDTO.ResultDTO, which carries far more detail.
         */
        public static class PeopleListDTO {
            private Object filename;
            private Integer recognizeCode;
            private Object recognizeMsg;
            /**
             * Here ResultDTO means PeopleListDTO.ResultDTO, the class declared just below, not the
             * bgm one.
             */
            private List<ResultDTO> result;
            private Integer type;

            public Object getFilename() {
                return filename;
            }

            public Integer getRecognizeCode() {
                return recognizeCode;
            }

            public Object getRecognizeMsg() {
                return recognizeMsg;
            }

            /**
             * Returns the stored list itself, so edits through it reach this entry.
             */
            public List<ResultDTO> getResult() {
                return result;
            }

            public Integer getType() {
                return type;
            }

            public void setFilename(Object filename) {
                this.filename = filename;
            }

            public void setRecognizeCode(Integer recognizeCode) {
                this.recognizeCode = recognizeCode;
            }

            public void setRecognizeMsg(Object recognizeMsg) {
                this.recognizeMsg = recognizeMsg;
            }

            public void setResult(List<ResultDTO> result) {
                this.result = result;
            }

            public void setType(Integer type) {
                this.type = type;
            }

            /**
             * One recognised person with twenty-two fields, all null until set; the only nested
             * type it uses is PublicationsDTO.
             */
            public static class ResultDTO {
                /**
                 * alias, occupation, region and relatedVideos are all List<String>, each stored
                 * and returned as the same reference.
                 */
                private List<String> alias;
                private String avatar;
                private String avatarInVideo;
                /**
                 * Kept as a raw String; nothing here parses it into a date.
                 */
                private String birthday;
                /**
                 * bottom, left, right and top are four separate boxed Integers, each of which may
                 * be null on its own; nothing here relates one to another.
                 */
                private Integer bottom;
                /**
                 * Typed Object like the bgm filename, so its runtime type must be checked before
                 * casting.
                 */
                private Object character;
                private Integer circleId;
                /**
                 * Boxed Integer with no range fixed here; null must be handled before unboxing.
                 */
                private Integer confidence;
                private String constellation;
                private String desc;
                private String englishName;
                private Integer fromFrame;
                /**
                 * An Integer, while PublicationsDTO.id is a Long, so a publication id above
                 * 2147483647 fits there but would not fit here.
                 */
                private Integer id;
                private Integer left;
                private String name;
                private List<String> occupation;
                /**
                 * The only list of a nested type in this class; each element is a PublicationsDTO.
                 */
                private List<PublicationsDTO> publications;
                private List<String> region;
                private List<String> relatedVideos;
                private Integer right;
                private Integer top;
                /**
                 * This type is separate from PeopleListDTO.type; setting one never changes the
                 * other, since a static nested class has no link to an outer instance.
                 */
                private Integer type;

                public List<String> getAlias() {
                    return alias;
                }

                public String getAvatar() {
                    return avatar;
                }

                public String getAvatarInVideo() {
                    return avatarInVideo;
                }

                public String getBirthday() {
                    return birthday;
                }

                public Integer getBottom() {
                    return bottom;
                }

                public Object getCharacter() {
                    return character;
                }

                public Integer getCircleId() {
                    return circleId;
                }

                public Integer getConfidence() {
                    return confidence;
                }

                public String getConstellation() {
                    return constellation;
                }

                public String getDesc() {
                    return desc;
                }

                public String getEnglishName() {
                    return englishName;
                }

                public Integer getFromFrame() {
                    return fromFrame;
                }

                public Integer getId() {
                    return id;
                }

                public Integer getLeft() {
                    return left;
                }

                public String getName() {
                    return name;
                }

                public List<String> getOccupation() {
                    return occupation;
                }

                public List<PublicationsDTO> getPublications() {
                    return publications;
                }

                public List<String> getRegion() {
                    return region;
                }

                public List<String> getRelatedVideos() {
                    return relatedVideos;
                }

                public Integer getRight() {
                    return right;
                }

                public Integer getTop() {
                    return top;
                }

                public Integer getType() {
                    return type;
                }

                /**
                 * Stores the caller's list reference unchanged; no copy is taken.
                 */
                public void setAlias(List<String> alias) {
                    this.alias = alias;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public void setAvatarInVideo(String avatarInVideo) {
                    this.avatarInVideo = avatarInVideo;
                }

                public void setBirthday(String birthday) {
                    this.birthday = birthday;
                }

                public void setBottom(Integer bottom) {
                    this.bottom = bottom;
                }

                public void setCharacter(Object character) {
                    this.character = character;
                }

                public void setCircleId(Integer circleId) {
                    this.circleId = circleId;
                }

                public void setConfidence(Integer confidence) {
                    this.confidence = confidence;
                }

                public void setConstellation(String constellation) {
                    this.constellation = constellation;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public void setEnglishName(String englishName) {
                    this.englishName = englishName;
                }

                public void setFromFrame(Integer fromFrame) {
                    this.fromFrame = fromFrame;
                }

                public void setId(Integer id) {
                    this.id = id;
                }

                public void setLeft(Integer left) {
                    this.left = left;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setOccupation(List<String> occupation) {
                    this.occupation = occupation;
                }

                /**
                 * Accepts null or any List<PublicationsDTO>, shared with the caller afterwards.
                 */
                public void setPublications(List<PublicationsDTO> publications) {
                    this.publications = publications;
                }

                public void setRegion(List<String> region) {
                    this.region = region;
                }

                public void setRelatedVideos(List<String> relatedVideos) {
                    this.relatedVideos = relatedVideos;
                }

                /**
                 * Sets only right; the other three box edges keep their own values.
                 */
                public void setRight(Integer right) {
                    this.right = right;
                }

                public void setTop(Integer top) {
                    this.top = top;
                }

                public void setType(Integer type) {
                    this.type = type;
                }

                /**
                 * The deepest nested type; from outside it is named
                 * QiGuanRestResponse.DataDTO.PeopleListDTO.ResultDTO.PublicationsDTO.
                 */
                public static class PublicationsDTO {
                    private Integer channel;
                    /**
                     * A Long, so values beyond the Integer range, such as 3000000000, are held;
                     * unboxing a null id throws NullPointerException.
                     */
                    private Long id;

                    public Integer getChannel() {
                        return channel;
                    }

                    /**
                     * Returns the boxed Long as stored, which may be null.
                     */
                    public Long getId() {
                        return id;
                    }

                    public void setChannel(Integer channel) {
                        this.channel = channel;
                    }

                    /**
                     * Stores the boxed id; passing null clears it.
                     */
                    public void setId(Long id) {
                        this.id = id;
                    }
                }
            }
        }
    }
}
