/*
 * Decodes a protobuf-encoded danmaku segment into a tree of plain objects by walking the wire
 * format tag by tag. parseFrom builds a DanmakuProto and runs its mergeFrom over the whole input.
 * Each length-delimited field 1 becomes a DanmakuMessage, whose field-1 entries become DanmakuItem
 * objects, which in turn may hold a DanmakuItemExtra and a ZVersion. Every nested level goes
 * through readMessage, which fences the one shared CodedInputStream to the sub-message's length,
 * so the child's loop ends where its bytes end and the parent's loop resumes after them. Fields
 * are assigned as they arrive, so a field sent twice keeps its last value, and both lists keep
 * wire order.
 */
package danmaku.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One protobuf danmaku segment: a list of messages, each holding danmaku items. The tree ships no
 * .proto file and no generated class, so this reads the wire format itself with the protobuf
 * runtime's CodedInputStream. Every scalar is a string, as DanmakuLoader parses them; absent
 * strings read as "", absent sub-messages as null, and unknown fields are skipped.
 *
 * <p>Field numbers this reader expects:
 * <pre>
 * DanmakuProto      { repeated DanmakuMessage message = 1; }
 * DanmakuMessage    { repeated DanmakuItem item = 1; }
 * DanmakuItem       { string ... = 1..51 in the order of the fields below;
 *                     DanmakuItemExtra extra = 52; ZVersion zVersion = 53; }
 * DanmakuItemExtra  { string ... = 1..9 in the order of the fields below; }
 * ZVersion          { string version = 1; }
 * </pre>
 */
public final class DanmakuProto {

    /**
     * Messages in the order they were read. Only mergeFrom adds to this list, and it runs once per
     * instance, during parseFrom.
     */
    private final List<DanmakuMessage> message = new ArrayList<>();

    /**
     * Private, so instances come only from the parseFrom methods, each of which reads into a fresh
     * object exactly once.
     */
    private DanmakuProto() {
    }

    /**
     * Reads a whole segment from the stream.
     *
     * @throws InvalidProtocolBufferException when the bytes are not a valid message
     * @throws IOException when the stream fails
     */
    public static DanmakuProto parseFrom(InputStream stream) throws IOException {
        // A null stream is reported as InvalidProtocolBufferException, which is an IOException.
        // Callers can therefore handle it with the same catch as a malformed or failing stream.
        if (stream == null) {
            throw new InvalidProtocolBufferException("null danmaku stream");
        }
        // Bytes are pulled from the stream as fields are read. Nothing here closes it, so the
        // caller keeps ownership of the stream.
        CodedInputStream input = CodedInputStream.newInstance(stream);
        // CodedInputStream counts the bytes it reads against a size limit and throws once the
        // limit is passed. Raising it to Integer.MAX_VALUE lets a large segment be read whole
        // instead of failing partway.
        input.setSizeLimit(Integer.MAX_VALUE);
        DanmakuProto seg = new DanmakuProto();
        // Reads until the stream reports its end. A failure partway throws, and the partly filled
        // segment is never returned.
        seg.mergeFrom(input);
        return seg;
    }

    /**
     * Same decoding over a byte array, but every failure reaches the caller as
     * InvalidProtocolBufferException, as the signature promises.
     */
    public static DanmakuProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        try {
            DanmakuProto seg = new DanmakuProto();
            seg.mergeFrom(CodedInputStream.newInstance(data));
            return seg;
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e.getMessage());
        }
    }

    private void mergeFrom(CodedInputStream input) throws IOException {
        int tag;
        // readTag returns 0 at the end of input, which ends the loop. It throws
        // InvalidProtocolBufferException for a tag whose field number is 0.
        while ((tag = input.readTag()) != 0) {
            // Only field 1 with wire type 2 is read as a message, for example tag byte 0x0A, which
            // is (1 << 3) | 2. Field 1 sent with another wire type, such as tag 8 for a varint, is
            // skipped like any unknown field.
            if (WireFormat.getTagFieldNumber(tag) == 1
                    && WireFormat.getTagWireType(tag) == WireFormat.WIRETYPE_LENGTH_DELIMITED) {
                // Each entry gets a fresh object, so repeated field 1 entries add up in wire order
                // instead of merging into one.
                DanmakuMessage msg = new DanmakuMessage();
                readMessage(input, msg);
                message.add(msg);
            } else if (!input.skipField(tag)) {
                // skipField returns false only for an end-group tag. At this top level that ends
                // the read and keeps the messages gathered so far; at nested levels readMessage
                // rejects that case.
                return;
            }
        }
    }

    /**
     * Returns a read-only view; adding or removing through it throws
     * UnsupportedOperationException.
     */
    public List<DanmakuMessage> getMessageList() {
        return Collections.unmodifiableList(message);
    }

    /** Reads one length-delimited sub-message into the given part. */
    private static void readMessage(CodedInputStream input, Part part) throws IOException {
        // The sub-message starts with its body length as a varint, for example 0x05 for a
        // five-byte body.
        int length = input.readRawVarint32();
        // pushLimit makes the stream report end of input after that many more bytes, so the part's
        // own readTag loop returns 0 exactly at the end of its body. It throws
        // InvalidProtocolBufferException when the length is negative or runs past the enclosing
        // limit, as with a truncated segment.
        int oldLimit = input.pushLimit(length);
        part.mergeFrom(input);
        // A part that stopped on an end-group tag leaves a nonzero last tag, and this check throws
        // InvalidProtocolBufferException for it. A sub-message therefore counts as read only when
        // it ended at its limit.
        input.checkLastTagWas(0);
        // Restores the enclosing limit. Without it, the parent's loop would see end of input right
        // after this child and lose every later field.
        input.popLimit(oldLimit);
    }

    /** A message of the segment that reads its own fields. */
    private interface Part {
        /**
         * Implementations read fields until readTag returns 0 and assign them to their own state.
         * They are run through readMessage, which sets the length limit that produces that 0.
         */
        void mergeFrom(CodedInputStream input) throws IOException;
    }

    /** One message of a segment: the danmaku items. */
    public static final class DanmakuMessage implements Part {

        /**
         * Items in wire order, filled once by readMessage from the enclosing mergeFrom.
         */
        private final List<DanmakuItem> item = new ArrayList<>();

        @Override
        public void mergeFrom(CodedInputStream input) throws IOException {
            int tag;
            while ((tag = input.readTag()) != 0) {
                if (WireFormat.getTagFieldNumber(tag) == 1
                        && WireFormat.getTagWireType(tag) == WireFormat.WIRETYPE_LENGTH_DELIMITED) {
                    DanmakuItem it = new DanmakuItem();
                    readMessage(input, it);
                    item.add(it);
                } else if (!input.skipField(tag)) {
                    return;
                }
            }
        }

        /**
         * Read-only view of the items; getItemCount gives the same size.
         */
        public List<DanmakuItem> getItemList() {
            return Collections.unmodifiableList(item);
        }

        public int getItemCount() {
            return item.size();
        }

        /** One danmaku as the server sends it; numbers and flags come as strings. */
        public static final class DanmakuItem implements Part {

            /**
             * Every string starts empty and readStringRequireUtf8 does not return null. The string
             * getters therefore return an empty string, never null, for a field the sender left
             * out.
             */
            private String danmakuType = "";
            private String contentId = "";
            private String content = "";
            private String startTime = "";
            private String invalidStartTime = "";
            private String videoPosition = "";
            private String fontSize = "";
            private String danmakuColor = "";
            private String textColor = "";
            private String colorInfo = "";
            private String userId = "";
            private String userName = "";
            private String iconUrl = "";
            private String badge = "";
            private String badgeUrl = "";
            private String fromCommentReply = "";
            private String starLevel = "";
            private String bubbleId = "";
            private String emojiType = "";
            private String voteCount = "";
            private String displayState = "";
            private String bizData = "";
            private String tvId = "";
            private String subContent = "";
            private String picUrl = "";
            private String linkUrl = "";
            private String lottieUrl = "";
            private String feedId = "";
            private String albumId = "";
            private String isOwner = "";
            private String interactionType = "";
            private String maskLayerId = "";
            private String alpha = "";
            private String duration = "";
            private String atUserInfo = "";
            private String label = "";
            private String isTop = "";
            private String isStar = "";
            private String level = "";
            private String priority = "";
            private String publishTime = "";
            private String rank = "";
            private String score = "";
            private String maskId = "";
            private String isPublic = "";
            private String isSelfVisible = "";
            private String isFansOnly = "";
            private String experimentFlags = "";
            private String subType = "";
            private String voteInfo = "";
            private String isLinked = "";
            /**
             * These stay null unless field 52 or 53 arrives, which is how callers tell an absent
             * sub-message from an empty one.
             */
            private DanmakuItemExtra extra;
            private ZVersion zVersion;

            @Override
            public void mergeFrom(CodedInputStream input) throws IOException {
                int tag;
                while ((tag = input.readTag()) != 0) {
                    int number = WireFormat.getTagFieldNumber(tag);
                    if (WireFormat.getTagWireType(tag) != WireFormat.WIRETYPE_LENGTH_DELIMITED) {
                        if (!input.skipField(tag)) {
                            return;
                        }
                        continue;
                    }
                    // Numbers 1 to 51 map one to one onto the string fields in declaration order.
                    // A number repeated within one item overwrites the earlier value, so the last
                    // one wins.
                    switch (number) {
                        case 1:
                            // Field 1 arrives as tag byte 0x0A and fills danmakuType. The tag for
                            // field 51 takes two varint bytes, since (51 << 3) | 2 = 410 is above
                            // 127, and readTag decodes both.
                            danmakuType = input.readStringRequireUtf8();
                            break;
                        case 2:
                            contentId = input.readStringRequireUtf8();
                            break;
                        case 3:
                            content = input.readStringRequireUtf8();
                            break;
                        case 4:
                            startTime = input.readStringRequireUtf8();
                            break;
                        case 5:
                            invalidStartTime = input.readStringRequireUtf8();
                            break;
                        case 6:
                            videoPosition = input.readStringRequireUtf8();
                            break;
                        case 7:
                            fontSize = input.readStringRequireUtf8();
                            break;
                        case 8:
                            danmakuColor = input.readStringRequireUtf8();
                            break;
                        case 9:
                            textColor = input.readStringRequireUtf8();
                            break;
                        case 10:
                            colorInfo = input.readStringRequireUtf8();
                            break;
                        case 11:
                            userId = input.readStringRequireUtf8();
                            break;
                        case 12:
                            userName = input.readStringRequireUtf8();
                            break;
                        case 13:
                            iconUrl = input.readStringRequireUtf8();
                            break;
                        case 14:
                            badge = input.readStringRequireUtf8();
                            break;
                        case 15:
                            badgeUrl = input.readStringRequireUtf8();
                            break;
                        case 16:
                            fromCommentReply = input.readStringRequireUtf8();
                            break;
                        case 17:
                            starLevel = input.readStringRequireUtf8();
                            break;
                        case 18:
                            bubbleId = input.readStringRequireUtf8();
                            break;
                        case 19:
                            emojiType = input.readStringRequireUtf8();
                            break;
                        case 20:
                            voteCount = input.readStringRequireUtf8();
                            break;
                        case 21:
                            displayState = input.readStringRequireUtf8();
                            break;
                        case 22:
                            bizData = input.readStringRequireUtf8();
                            break;
                        case 23:
                            tvId = input.readStringRequireUtf8();
                            break;
                        case 24:
                            subContent = input.readStringRequireUtf8();
                            break;
                        case 25:
                            picUrl = input.readStringRequireUtf8();
                            break;
                        case 26:
                            linkUrl = input.readStringRequireUtf8();
                            break;
                        case 27:
                            lottieUrl = input.readStringRequireUtf8();
                            break;
                        case 28:
                            feedId = input.readStringRequireUtf8();
                            break;
                        case 29:
                            albumId = input.readStringRequireUtf8();
                            break;
                        case 30:
                            isOwner = input.readStringRequireUtf8();
                            break;
                        case 31:
                            interactionType = input.readStringRequireUtf8();
                            break;
                        case 32:
                            maskLayerId = input.readStringRequireUtf8();
                            break;
                        case 33:
                            alpha = input.readStringRequireUtf8();
                            break;
                        case 34:
                            duration = input.readStringRequireUtf8();
                            break;
                        case 35:
                            atUserInfo = input.readStringRequireUtf8();
                            break;
                        case 36:
                            label = input.readStringRequireUtf8();
                            break;
                        case 37:
                            isTop = input.readStringRequireUtf8();
                            break;
                        case 38:
                            isStar = input.readStringRequireUtf8();
                            break;
                        case 39:
                            level = input.readStringRequireUtf8();
                            break;
                        case 40:
                            priority = input.readStringRequireUtf8();
                            break;
                        case 41:
                            publishTime = input.readStringRequireUtf8();
                            break;
                        case 42:
                            rank = input.readStringRequireUtf8();
                            break;
                        case 43:
                            score = input.readStringRequireUtf8();
                            break;
                        case 44:
                            maskId = input.readStringRequireUtf8();
                            break;
                        case 45:
                            isPublic = input.readStringRequireUtf8();
                            break;
                        case 46:
                            isSelfVisible = input.readStringRequireUtf8();
                            break;
                        case 47:
                            isFansOnly = input.readStringRequireUtf8();
                            break;
                        case 48:
                            experimentFlags = input.readStringRequireUtf8();
                            break;
                        case 49:
                            subType = input.readStringRequireUtf8();
                            break;
                        case 50:
                            voteInfo = input.readStringRequireUtf8();
                            break;
                        case 51:
                            isLinked = input.readStringRequireUtf8();
                            break;
                        case 52:
                            // A second field 52 builds a fresh object that replaces the earlier
                            // extra rather than merging into it. The same holds for field 53
                            // below.
                            extra = new DanmakuItemExtra();
                            readMessage(input, extra);
                            break;
                        case 53:
                            zVersion = new ZVersion();
                            readMessage(input, zVersion);
                            break;
                        // Other numbers, such as 54 and above, are skipped, so an item carrying
                        // fields outside this list still parses.
                        default:
                            if (!input.skipField(tag)) {
                                return;
                            }
                            break;
                    }
                }
            }

            /**
             * Each string getter returns the last value read for its field, or an empty string
             * when none was read.
             */
            public String getDanmakuType() {
                return danmakuType;
            }

            public String getContentId() {
                return contentId;
            }

            public String getContent() {
                return content;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getInvalidStartTime() {
                return invalidStartTime;
            }

            public String getVideoPosition() {
                return videoPosition;
            }

            public String getFontSize() {
                return fontSize;
            }

            public String getDanmakuColor() {
                return danmakuColor;
            }

            public String getTextColor() {
                return textColor;
            }

            public String getColorInfo() {
                return colorInfo;
            }

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public String getBadge() {
                return badge;
            }

            public String getBadgeUrl() {
                return badgeUrl;
            }

            public String getFromCommentReply() {
                return fromCommentReply;
            }

            public String getStarLevel() {
                return starLevel;
            }

            public String getBubbleId() {
                return bubbleId;
            }

            public String getEmojiType() {
                return emojiType;
            }

            public String getVoteCount() {
                return voteCount;
            }

            public String getDisplayState() {
                return displayState;
            }

            public String getBizData() {
                return bizData;
            }

            public String getTvId() {
                return tvId;
            }

            public String getSubContent() {
                return subContent;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public String getLottieUrl() {
                return lottieUrl;
            }

            public String getFeedId() {
                return feedId;
            }

            public String getAlbumId() {
                return albumId;
            }

            public String getIsOwner() {
                return isOwner;
            }

            public String getInteractionType() {
                return interactionType;
            }

            public String getMaskLayerId() {
                return maskLayerId;
            }

            public String getAlpha() {
                return alpha;
            }

            public String getDuration() {
                return duration;
            }

            public String getAtUserInfo() {
                return atUserInfo;
            }

            public String getLabel() {
                return label;
            }

            public String getIsTop() {
                return isTop;
            }

            public String getIsStar() {
                return isStar;
            }

            public String getLevel() {
                return level;
            }

            public String getPriority() {
                return priority;
            }

            public String getPublishTime() {
                return publishTime;
            }

            public String getRank() {
                return rank;
            }

            public String getScore() {
                return score;
            }

            public String getMaskId() {
                return maskId;
            }

            public String getIsPublic() {
                return isPublic;
            }

            public String getIsSelfVisible() {
                return isSelfVisible;
            }

            public String getIsFansOnly() {
                return isFansOnly;
            }

            public String getExperimentFlags() {
                return experimentFlags;
            }

            public String getSubType() {
                return subType;
            }

            public String getVoteInfo() {
                return voteInfo;
            }

            public String getIsLinked() {
                return isLinked;
            }

            /** The activity extras, or null when the item has none. */
            public DanmakuItemExtra getExtra() {
                return extra;
            }

            /** The lowest app version that may show the item, or null when any may. */
            public ZVersion getZVersion() {
                return zVersion;
            }

            /** Activity extras of an item: title, colours and the jump target. */
            public static final class DanmakuItemExtra implements Part {

                /**
                 * Like the item's strings, these start empty, so the getters never return null.
                 */
                private String activityName = "";
                private String activityUrl = "";
                private String title = "";
                private String subTitle = "";
                private String backgroundColor = "";
                private String titleColor = "";
                private String borderColor = "";
                private String jumpUrl = "";
                private String trackId = "";

                @Override
                public void mergeFrom(CodedInputStream input) throws IOException {
                    int tag;
                    while ((tag = input.readTag()) != 0) {
                        if (WireFormat.getTagWireType(tag) != WireFormat.WIRETYPE_LENGTH_DELIMITED) {
                            if (!input.skipField(tag)) {
                                return;
                            }
                            continue;
                        }
                        // For example, tag byte 0x42, which is (8 << 3) | 2, lands on case 8 and
                        // fills jumpUrl.
                        switch (WireFormat.getTagFieldNumber(tag)) {
                            case 1:
                                activityName = input.readStringRequireUtf8();
                                break;
                            case 2:
                                activityUrl = input.readStringRequireUtf8();
                                break;
                            case 3:
                                title = input.readStringRequireUtf8();
                                break;
                            case 4:
                                subTitle = input.readStringRequireUtf8();
                                break;
                            case 5:
                                backgroundColor = input.readStringRequireUtf8();
                                break;
                            case 6:
                                titleColor = input.readStringRequireUtf8();
                                break;
                            case 7:
                                borderColor = input.readStringRequireUtf8();
                                break;
                            case 8:
                                jumpUrl = input.readStringRequireUtf8();
                                break;
                            case 9:
                                trackId = input.readStringRequireUtf8();
                                break;
                            default:
                                if (!input.skipField(tag)) {
                                    return;
                                }
                                break;
                        }
                    }
                }

                public String getActivityName() {
                    return activityName;
                }

                public String getActivityUrl() {
                    return activityUrl;
                }

                public String getTitle() {
                    return title;
                }

                public String getSubTitle() {
                    return subTitle;
                }

                public String getBackgroundColor() {
                    return backgroundColor;
                }

                public String getTitleColor() {
                    return titleColor;
                }

                public String getBorderColor() {
                    return borderColor;
                }

                public String getJumpUrl() {
                    return jumpUrl;
                }

                public String getTrackId() {
                    return trackId;
                }
            }

            /** The version gate of an item (dotted version name). */
            public static final class ZVersion implements Part {

                /**
                 * Empty, not null, when the ZVersion message arrived without field 1. A non-null
                 * getZVersion therefore does not promise a non-empty version string.
                 */
                private String version = "";

                @Override
                public void mergeFrom(CodedInputStream input) throws IOException {
                    int tag;
                    while ((tag = input.readTag()) != 0) {
                        if (WireFormat.getTagFieldNumber(tag) == 1
                                && WireFormat.getTagWireType(tag) == WireFormat.WIRETYPE_LENGTH_DELIMITED) {
                            version = input.readStringRequireUtf8();
                        } else if (!input.skipField(tag)) {
                            return;
                        }
                    }
                }

                public String getVersion() {
                    return version;
                }
            }
        }
    }
}
