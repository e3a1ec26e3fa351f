/*
 * Parses danmaku XML from the data source with a SAX reader and builds the DanmakuList the
 * renderer uses. The inner handler passes itself, as DanmakuData, to a DanmakuAttributeParser for
 * each bulletInfo element. addDanmaku copies each danmaku it is given into a factory-made object,
 * dropping types CodeTypeTable does not flag and counting them in filterCounts. After parsing,
 * buildResult links replies to their parents and removes linked parents from the top-level list.
 * createParser records a result code in type, and getStatsJson summarises the parsed list and the
 * filter counts for the load log.
 */
package danmaku.parser;

import android.text.TextUtils;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuFlags;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import app.danmaku.render.DanmakuList;
import com.velreren.danmaku.danmaku.model.TextDanmaku;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

import player.codes.CodeTypeTable;
import app.logging.Logger2;
import danmaku.config.DanmakuParserBase;
import danmaku.config.DataSource2;
import danmaku.handler.DanmakuData;
import sax.DelegatingHandler;

/**
 * 弹幕xml格式解析器
 */
public class DanmakuXmlParser extends DanmakuParserBase {
    static {
        // Names the XmlPull SAX2 driver class so that XMLReaderFactory.createXMLReader builds its
        // reader from it; this runs once when the class loads.
        System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
    }
    /**
     * Counts dropped danmaku per index, keyed by the index as a string; it is shared with each
     * DanmakuAttributeParser and reported under "filtered" in the stats.
     */
    private HashMap<String, Integer> filterCounts = new HashMap<>();

    @Override
    public DanmakuList createParser() {
        // Without a data source the type code keeps its old value and an empty list is returned.
        if (this.dataSource != null) {
            DataSource2<?> source = this.dataSource;
            try {
                XMLReader xmlReader = XMLReaderFactory.createXMLReader();
                DanmakuSaxHandler handler = new DanmakuSaxHandler();
                xmlReader.setContentHandler(handler);
                // The source's value is cast to InputStream, so a source holding anything else
                // throws here and lands in the generic Exception branch with code 1103.
                xmlReader.parse(new InputSource((InputStream) source.get()));
                // Success stores the list in parser and sets code 1000; failures set 1100 for SAX,
                // 1102 for I/O and 1103 for anything else, leave parser unchanged and return a new
                // empty list.
                this.parser = handler.buildResult();
                this.type = 1000;
                Logger2.info("[danmaku][load]", "parse end,danmakus:%s", getStatsJson());
                return this.parser;
            } catch (final SAXException e3) {
                this.type = 1100;
                Logger2.info("[danmaku][load]", "parse SAXException code:%d;msg:%s", 1100, e3.getMessage());
            } catch (IOException e2) {
                this.type = 1102;
                Logger2.info("[danmaku][load]", "parse IOException code:%d;msg:%s", 1102, e2.getMessage());
            } catch (Exception e) {
                Logger2.info("[danmaku][load]", "parse Exception code:%d;msg:%s", 1103, e.getMessage());
                this.type = 1103;
            }
        } 
        return new DanmakuList();
    }
    
    public String getStatsJson() {
        String ret = "empty";
        // Returns "empty" when nothing was parsed; otherwise builds an object with size, first and
        // last times and a count per danmaku type.
        int count = parser == null ? 0 : parser.size();
        if(count <= 0) return ret;
        try {
            JSONObject statJson = new JSONObject();
            long startTime = parser.first() == null ? 0 : parser.first().getTime();
            long endTime = parser.last() == null ? 0 : parser.last().getTime();
            DanmakuIterator it = parser.iterator();
            statJson.put("size", count);
            statJson.put("startTime", startTime);
            statJson.put("endTime", endTime);
            while (it.hasNext()) {
                BaseDanmaku danmaku = it.next();
                // Type values become keys beside size, so three danmaku of types 1, 1 and 11 add
                // "1":2 and "11":1.
                String key = danmaku.type+"";
                int old = statJson.optInt(key, 0);
                statJson.put(key, 1 + old);
            }
            if(filterCounts != null && filterCounts.size() > 0) {
                JSONObject errorJson = new JSONObject();
                for(String key:filterCounts.keySet()) {
                    errorJson.put(key, filterCounts.get(key));
                }
                statJson.put("filtered", errorJson);
            }
            ret = statJson.toString();
        } catch (Exception e) {}
        return ret;
    }

    /**
     * Collects danmaku in insertion order and by id while parsing; buildResult must run after the
     * parse, since it reads the id map and then clears it.
     */
    public class DanmakuSaxHandler extends DelegatingHandler implements DanmakuData {        
        private DanmakuList danmakus = new DanmakuList();
        /**
         * Holds only kept copies, so markers and filtered danmaku never act as parents; a repeated
         * id replaces the earlier entry.
         */
        private Map<String, BaseDanmaku> danmakuById = new HashMap<>();
        /**
         * The sequence of each danmaku that enters the list. Marker danmaku get none.
         */
        private int index = 0;

        /**
         * Returns null, which makes addDanmaku drop the item, for null input or an index
         * CodeTypeTable does not flag; two unflagged danmaku with index 7 leave "7" mapped to 2.
         */
        private BaseDanmaku copyDanmaku(BaseDanmaku danmaku) {
            if( null == danmaku) {
                return null;
            }
            if(!CodeTypeTable.isFlagged(danmaku.getIndex())) {
                String key = "" + danmaku.getIndex();
                int old = filterCounts.containsKey(key) ? (1 + filterCounts.get(key)) : 1;
                filterCounts.put(key, old);
                return null;
            }
            
            // The copy is a new object of the code type mapped from the index, made by the
            // context's factory, which is why every field is carried over one by one.
            BaseDanmaku retDanmaku = DanmakuXmlParser.this.context.danmakuFactory.createDanmaku(CodeTypeTable.getCodeType(danmaku.getIndex()),  DanmakuXmlParser.this.context);
            retDanmaku.setIndex(danmaku.getIndex());
            retDanmaku.setDisplayText(danmaku.getDisplayText());
            retDanmaku.setDuration(danmaku.getShowDuration());
            retDanmaku.setUid(danmaku.getUid());
            retDanmaku.setDisplayName(danmaku.getDisplayName());
            retDanmaku.setBorderColor(danmaku.getBorderColor());
            retDanmaku.setBorderWidth(danmaku.getBorderWidth());
            retDanmaku.setBackgroundColor(danmaku.getBackgroundColor());
            retDanmaku.setTextColor(danmaku.getTextColor());
            retDanmaku.setPosition(danmaku.getPosition());
            retDanmaku.setTime(danmaku.getTime());
            retDanmaku.text = danmaku.text;
            retDanmaku.lines = danmaku.lines;
            retDanmaku.textShadowColor = danmaku.textShadowColor;
            retDanmaku.setExtra(danmaku.getExtra());
            retDanmaku.underlineColor = danmaku.underlineColor;
            retDanmaku.setId(danmaku.getId());
            retDanmaku.setIcon(danmaku.getIcon());
            retDanmaku.setPriority(danmaku.getPriority());
            retDanmaku.setLikeCount(danmaku.getLikeCount());
            retDanmaku.setMine(danmaku.isMine());
            retDanmaku.setParentId(danmaku.getParentId());
            retDanmaku.setLevel(danmaku.getLevel());
            retDanmaku.setStyleId(danmaku.getStyleId());
            retDanmaku.setItemType(danmaku.getItemType());
            retDanmaku.setIconUrl(danmaku.getIconUrl());
            retDanmaku.setImageUrl(danmaku.getImageUrl());
            retDanmaku.setLabel(danmaku.getLabel());
            retDanmaku.setVoteId(danmaku.getVoteId());
            retDanmaku.setTextStyle(danmaku.getTextStyle());
            retDanmaku.setSource(danmaku.getSource());
            retDanmaku.setEmotionType(danmaku.getEmotionType());
            
            retDanmaku.setBadge(danmaku.getBadge());
            retDanmaku.setBubbleId(danmaku.getBubbleId());
            // Type 11 is read from the source and the item-type checks from the copy: type 11 gets
            // fixed bubble colours and padding 20, item type 60 with extra data its own bubble
            // colours, and special or item type 60 danmaku full opacity.
            if(danmaku.type == 11) {
                retDanmaku.setBubbleColors(0x66000000, 0, 0x66000000);
                retDanmaku.setPadding(20);
            }
            if((retDanmaku.getItemType() == 60 && retDanmaku.getExtra() != null)) {
                retDanmaku.setBubbleColors(-1, 2, 0x55000000);
            }
            if(retDanmaku.isSpecial() || retDanmaku.getItemType() == 60) {
                retDanmaku.setAlpha(1.0f);
            }
            
            retDanmaku.setTag(danmaku.getTag());
            return retDanmaku;
        }
        public void addDanmaku(BaseDanmaku d) {
            // The input is replaced by its copy, so the steps below change the copy, not the
            // caller's object.
            d = copyDanmaku(d);
            if(null == d) {
                return;
            }
            // 带标记的弹幕前500ms插入一条标记弹幕
            if(d.getTag() instanceof DanmakuFlags) {
                // A danmaku at time 200 gets a marker at -300.
                if(((DanmakuFlags)d.getTag()).isMarked()) {
                    // The marker is added before d, so it precedes d in insertion order and takes
                    // no sequence number.
                    BaseDanmaku flagDanmaku = DanmakuXmlParser.this.createDefaultDanmaku();
                    flagDanmaku.setTime(d.getTime() - 500);
                    danmakus.addItem(flagDanmaku);
                }
            }
            d.sequence = index++;
            if (d.text == null)
                d.text = "";
            // Text size is raised to at least 16 times the display density; at density 2.0 a size
            // of 20 becomes 32.
            float minTextSize = DanmakuXmlParser.this.dispDensity * 16.0f;
            if (d.getTextSize() < minTextSize)
                d.textSize = minTextSize;
            // every danmaku reaches the list and the id map: a single line of text has no lines,
            // only text split at "/n" has
            d.setTimer(DanmakuXmlParser.this.ruleProvider);
            // Each kept danmaku gets the parser's rule provider as timer and shares the context's
            // global flags object.
            d.flags = DanmakuXmlParser.this.context.globalFlags;
            danmakus.addItem(d);
            // Indexed by id for the parent lookup in buildResult.
            danmakuById.put(d.getId(), d);
        }
        
        /**
         * 父子hash
         */
        public DanmakuList buildResult() {
            // Links each reply to its parent: a parent without a child takes the first reply,
            // except an item type 80 parent, which only takes item type 81 replies with more than
            // 5 likes; a parent with a child swaps it for a reply with more likes, for item type
            // 80 only an item type 81 reply.
            DanmakuIterator iterator = danmakus.iterator();
            List<BaseDanmaku> nodeList = new ArrayList<>();
            while(iterator.hasNext()) {
                BaseDanmaku danmaku = iterator.next();
                if(!TextUtils.isEmpty(danmaku.getParentId())) {
                    BaseDanmaku pp = null;
                    pp = danmakuById.get(danmaku.getParentId());
                    if(null != pp) {
                        if(TextUtils.isEmpty(pp.getChildId())) {
                            if(pp.getItemType() != 80 ||(danmaku.getLikeCount() > 5 && danmaku.getItemType() == 81)) {
                                danmaku.setParent(pp);
                                // With item type 80 parent P, reply A (type 81, 6 likes) links
                                // first; reply B (type 81, 9 likes) then replaces A, whose parent
                                // is cleared.
                                pp.setChildId(danmaku.getId());
                                // A parent enters nodeList only on its first link, so a later swap
                                // adds no duplicate.
                                nodeList.add(pp);
                            }
                        } else {
                            BaseDanmaku old = danmakuById.get(pp.getChildId());
                            if(pp.getItemType() == 80) {
                                if(null != old && danmaku.getItemType() == 81 && old.getLikeCount() < danmaku.getLikeCount()) {
                                    danmaku.setParent(pp);
                                    old.setParent(null);
                                    pp.setChildId(danmaku.getId());
                                }
                            } else {
                                if(null != old && old.getLikeCount() < danmaku.getLikeCount()) {
                                    danmaku.setParent(pp);
                                    old.setParent(null);
                                    pp.setChildId(danmaku.getId());
                                }
                            }
                        }
                    }
                }
            }
            // Parents are removed after the loop so the list is not changed while it is being
            // iterated; they stay reachable through the child's parent reference.
            for(BaseDanmaku tmp : nodeList) {
                if(null != tmp) {
                    this.danmakus.removeItem(tmp);
                }
            }
            // With the map cleared, a second call finds no parents and links nothing.
            danmakuById.clear();
            return danmakus;
        }

        @Override
        public void startElement(final String uri, final String localName,
                final String qName, final Attributes atts) throws SAXException {
            String tagName = qName;
            // Each bulletInfo element starts a fresh TextDanmaku with its own
            // DanmakuAttributeParser; elements are matched by qName, not localName.
            if (tagName.equals("bulletInfo"))
                pushHandler(new DanmakuAttributeParser(this,
                        this, new TextDanmaku(""), filterCounts));
            else {
                DefaultHandler h = currentHandler();
                // While no delegate is active the current handler is this one, and the element is
                // ignored.
                if (h != this)
                    h.startElement(uri, localName, tagName, atts);
            }
        }

        @Override
        public void endElement(final String uri, final String localName,
                final String qName) throws SAXException {
            String tagName = qName;
            DefaultHandler h = currentHandler();
            // End tags are forwarded the same way, including bulletInfo's own closing tag while
            // its delegate is active.
            if (h != this)
                h.endElement(uri, localName, tagName);
        }
    }

    
}
