package danmaku.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import player.codes.CodeTypeTable;
import com.velreren.danmaku.bullet.BulletAppInfo;
import com.velreren.danmaku.bullet.BulletEngine;
import com.velreren.danmaku.bullet.DismissConfig;
import com.velreren.danmaku.bullet.FontColorSpan;
import com.velreren.danmaku.bullet.FontItalicSpan;
import com.velreren.danmaku.bullet.FontSizeSpan;
import com.velreren.danmaku.bullet.ImageDescription;
import com.velreren.danmaku.bullet.ImageFactory;
import com.velreren.danmaku.bullet.RawBullet;
import com.velreren.danmaku.bullet.TextFilter;
import com.velreren.danmaku.bullet.style.BulletBackgroundSpan;
import com.velreren.danmaku.danmaku.model.AbstractBullet;
import com.velreren.danmaku.danmaku.model.BaseBullet;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuFlags;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import app.danmaku.render.DanmakuList;
import com.velreren.danmaku.danmaku.model.DisplayConfig;
import com.velreren.danmaku.danmaku.model.ScrollDanmaku;
import com.velreren.danmaku.danmaku.model.TextHolder;
import com.velreren.danmaku.danmaku.model.TextStyle;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.emoji.EmojiReader;
import res.Colors;
import res.Drawables;
import app.danmaku.span.DanmakuBitmapSpan;
import app.danmaku.span.DanmakuClickableSpan;
import app.danmaku.span.DanmakuImageSpan;
import danmaku.util.DimenUtils;
import danmaku.util2.BitmapUtil2;
import danmaku.util2.DanmakuUtils;
import danmaku.util2.Logger2;
import util.PerformanceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BulletBuilder extends DanmakuRenderer {
   private BulletEngine m_engine;
   public static int sMaxTracks = 1;
   public static boolean sBlockDanmaku = false;
   public static boolean sSeekEnabled;
   private DanmakuContext m_context;
   private boolean m_seeking;
   private long lastTime = 0L;
   private List<String> m_built = new ArrayList<>();
   private HashSet<String> m_added = new HashSet<>();
   private LinkedList<Set<String>> m_cacheSetList = new LinkedList<>();
   private ImageFactory imageFactory;
   private HandlerThread m_thread;
   private Handler m_handler;

   public BulletBuilder(DisplayConfig display, DanmakuContext context, DanmakuEngine.EngineCallback callback, BulletEngine engine, DanmakuHandler handler) {
      super(display, context, callback, handler);
      this.m_context = context;
      this.m_engine = engine;
      engine.setListener(this.engineSource);
      this.imageFactory = new ImageFactory();
      this.imageFactory.setEmojiRes(DanmakuContext.appContext, Drawables.image_emoji);
      this.imageFactory.setFrameRes(DanmakuContext.appContext, Drawables.image_frame);
      this.imageFactory.setBorderRes(DanmakuContext.appContext, Drawables.image_border);
      BitmapUtil2.setBitmapSize(80);
      if (this.m_thread == null) {
         this.m_thread = new HandlerThread("Bullet-Building Thread");
         this.m_thread.start();
      }

      if (this.m_handler == null) {
         this.m_handler = new Handler(this.m_thread.getLooper());
      }

   }

   private synchronized void addToEngine(BaseDanmaku danmaku) {
      if(DanmakuUtils.isType10(danmaku)) {
          DanmakuList all = this.danmakuList;
          if(all != null) {
              DanmakuList list = (DanmakuList) all.subList(danmaku.getX(), danmaku.getX() + 10L);
              if(list != null) {
                  DanmakuIterator _it = list.iterator();

                  // Take over the parent of an earlier copy of the same danmaku.
                  while(_it.hasNext()) {
                      BaseDanmaku _bd = _it.next();
                      if(_bd.getId() != null && _bd.getId().equals(danmaku.getId()) && _bd.getParent() != null) {
                          danmaku.setParent(_bd.getParent());
                          danmaku.setTimer(_bd.getTimer());
                          break;
                      }
                  }
              }
          }
      }

      RawBullet _bullet = this.createRawBullet(danmaku, null);
      if(_bullet == null) {
         return;
      }

      if(danmaku.getParent() != null) {
         RawBullet child = this.createRawBullet(danmaku.getParent(), danmaku);
         if(child != null) {
            child.setType(0);
            if(danmaku.getParent().getItemType() != 80) {
               child.setChildBullet(_bullet);
            }
            this.m_engine.addBullet(child);
         }
      } else {
         this.m_engine.addBullet(_bullet);
      }
   }

   private synchronized void recordIdSet(Set<String> set, int count) {
      if(count == 0 || set == null || set.size() == 0) {
         return;
      }

      if(this.m_cacheSetList.size() >= count) {
         this.m_cacheSetList.removeFirst();
      }

      this.m_cacheSetList.addLast(set);
   }

   private void shiftSpans(RawBullet bullet, int index, int offset, boolean isImage) {
      if(bullet == null) {
         return;
      }

      List cacheList = bullet.getFontColorSpan();
      if(cacheList.size() > 0) {
         Iterator colorIt = cacheList.iterator();
         while(colorIt.hasNext()) {
            FontColorSpan _span = (FontColorSpan)colorIt.next();
            if(_span.startIndex >= index) {
               _span.startIndex += offset;
               _span.endIndex += offset;
            }
         }
      }

      cacheList = bullet.getFontSizeSpan();
      if(cacheList.size() > 0) {
         Iterator sizeIt = cacheList.iterator();
         while(sizeIt.hasNext()) {
            FontSizeSpan sizeSpan = (FontSizeSpan)sizeIt.next();
            if(sizeSpan.startIndex >= index) {
               sizeSpan.startIndex += offset;
               sizeSpan.endIndex += offset;
            }
         }
      }

      cacheList = bullet.getFontItalicSpan();
      if(cacheList.size() > 0) {
         Iterator italicIt = cacheList.iterator();
         while(italicIt.hasNext()) {
            FontItalicSpan italicSpan = (FontItalicSpan)italicIt.next();
            if(italicSpan.startIndex >= index) {
               italicSpan.startIndex += offset;
               italicSpan.endIndex += offset;
            }
         }
      }

      if(bullet.getDanmaku() instanceof BaseDanmaku) {
         if(isImage) {
            offset += 1;
         }

         ((BaseDanmaku)bullet.getDanmaku()).shiftTextOffset(offset);
      }

   }

   private synchronized void loadVisibleDanmakus() {
      if(this.state == 2 || !this.m_engine.isEngineStarted()) {
         return;
      }

      this.updateEngineLayout();
      long now = this.timer.timestamp;
      if(this.lastTime >= now && now > 1000L) {
         this.lastTime = now - 1000L;
      }

      if(this.lastTime == 0L && now > 1000L) {
         this.lastTime = now - 1000L;
      }

      long _lastTime = this.lastTime;

      Set<String> addedSet = new HashSet<>();

      if(this.m_context != null) {
         this.m_context.refresh();
      }

      boolean seeking = this.m_seeking && sSeekEnabled;
      if(seeking) {
         _lastTime -= 20000L;
      }

      int[] rangeArray = new int[]{-1000, 4000};
      int _count = (rangeArray[1] - rangeArray[0]) / 1000;
      long startTime = _lastTime + (long)rangeArray[0] >= 0L?_lastTime + (long)rangeArray[0]:0L;
      long endTime = now + (long)rangeArray[1];
      boolean limit = this.m_context != null && this.m_context.getLineLimit() > 0;
      DanmakuList list = null;
      DanmakuList _subList = (DanmakuList) this.danmakuList.subList(startTime, endTime);
      if(_subList != null) {
         list = new DanmakuList(7, false);
         list.appendAll(_subList.getCollection());
         DanmakuIterator _it = list.iterator();
         boolean isFirst = true;
         while(_it.hasNext()) {
            BaseDanmaku _bd = _it.next();
            if(isFirst && this.displayConfig.isPrimary()) {
               _bd.setRenderLevel(5);
               isFirst = false;
            }

            if(this.isInRecentSets(_bd)) {
               _it.remove();
            }
         }
      }

      if(list != null) {
         DanmakuIterator _it = list.iterator();
         int var_tracks = Math.max(sMaxTracks, 1);
         int lineLimit = seeking ? 100 : this.displayConfig.getLineLimit();
         ArrayList<String> _ids = new ArrayList<>();
         ArrayList<ScrollDanmaku> toAdd = new ArrayList<>();
         ArrayList<BaseDanmaku> specialList = new ArrayList<>();
         HashSet<String> prioritySet = new HashSet<>();

         int governance = 0;
         int coupling = 0;
         int handled = 0;
         int cut = 0;

         while(_it.hasNext()) {
            BaseDanmaku _d = _it.next();
            _d.setSkipOverlap(seeking);
            if(this.isHiddenDanmaku(_d) && (_d.getX() < _lastTime || _d.getX() >= now) || this.isBlockedByEngine(_d)) {
               _it.remove();
            } else if(!this.m_context.isSkipFilter() && (DanmakuUtils.isSubtypeOne(_d) || DanmakuUtils.isSubtypeTwo(_d) || DanmakuUtils.isSpecialType116(_d))) {
               _it.remove();
            } else {
               if(!_d.isPrepared()) {
                  if(_d instanceof BaseBullet) {
                     ((BaseBullet)_d).needsUpdate = false;
                  }

                  this.displayConfig.danmakuFilters.filter(_d, 0, list.size(), null, false, this.displayConfig);
               }

               if(_d.getParent() != null && !_d.getParent().isPrepared()) {
                  BaseDanmaku bd = _d.getParent();
                  if (bd instanceof BaseBullet) {
                     ((BaseBullet) bd).needsUpdate = false;
                  }
                  this.displayConfig.danmakuFilters.filter(bd, 0, list.size(), null, false, this.displayConfig);
               }

               if(!this.m_added.contains(_d.getId())) {
                  if(_d.getX() < startTime || _d.getX() >= endTime) {
                     _it.remove();
                     continue;
                  }

                  if(!_d.isInvisible()) {
                     if(!limit && !DanmakuUtils.isType12(_d)) {
                        boolean var34 = !_d.forced && _d.isOuter();
                        Object tag = _d.getTag();
                        boolean marked = tag instanceof DanmakuFlags && ((DanmakuFlags)tag).isMarked();
                        boolean specialSubType = DanmakuUtils.isType8(_d) && (((BaseBullet)_d).getSubType() == 112 || ((BaseBullet)_d).getSubType() == 111);
                        if((marked || specialSubType) && PerformanceUtils.isLowEnd(DanmakuContext.appContext)) {
                           var34 = true;
                        }

                        if(_d.isOuter() && DanmakuUtils.isType8(_d) && ((BaseBullet)_d).getSubType() != 105) {
                           var34 = true;
                        }

                        if(limit) {
                           var34 = false;
                        }

                        boolean toSpecial = _d.getParent() != null && _d.getParent().layer == 0 && _d.getParent().isOuter();
                        boolean defer = _d.isPinned();
                        boolean _filter = this.m_context.getFilterType() == 1 && _d.getDisplayMode() == 1 || this.m_context.getFilterType() == 2 && _d.getDisplayMode() > 0;
                        if(_d.hasChild() && _d.getParent() != null && !toSpecial) {
                           specialList.add(_d.getParent());
                        }

                        if(!this.isRichMode(_d) && _d.getPriority() > 2) {
                           if(_d.getParent() != null && _d.getParent().getPriority() <= 2 && !toSpecial) {
                              if(DanmakuUtils.isType10(_d.getParent())) {
                                 toAdd.add((ScrollDanmaku)_d.getParent());
                              } else {
                                 specialList.add(_d.getParent());
                              }
                           }
                        } else if(!var34 && !toSpecial && !defer && !_filter && (!DanmakuUtils.isType8(_d) || !((BaseBullet)_d).needsUpdate) && !this.isWarned(_d)) {
                           int var_type = _d.getLineType();
                           if(_d.layer != 1 && !DanmakuUtils.isType10(_d) && var_type != 8 && !DanmakuUtils.isType60(_d)) {
                              continue;
                           }

                           if(DanmakuUtils.isType60(_d)) {
                              specialList.add(_d);
                              continue;
                           }

                           if(var_type == 5) {
                              ++coupling;
                           } else if(var_type == 4) {
                              ++handled;
                           } else {
                              ++cut;
                           }

                           _it.remove();
                           if(_d.isCounted()) {
                              ++governance;
                           }

                           this.addToEngine(_d);
                           addedSet.add(_d.getId());
                           _ids.add(_d.getId());
                           if(DanmakuUtils.isType10(_d)) {
                              this.m_built.add(_d.getId());
                           }
                           continue;
                        }
                     }

                     _it.remove();
                     continue;
                  }
               }

               _it.remove();
            }
         }

         if(list.size() > 0) {
            DanmakuIterator spit = list.iterator();
            while(spit.hasNext()) {
                BaseDanmaku _d = spit.next();
                if(this.isStyledDanmaku(_d)) {
                    prioritySet.add(_d.getId());
                }

                if(this.isStyledDanmaku(_d.getParent())) {
                    prioritySet.add(_d.getParent().getId());
                }
            }
         }

         for(BaseDanmaku spec : specialList) {
            spec.setSkipOverlap(seeking);
            if(!_ids.contains(spec.getId()) && !prioritySet.contains(spec.getId())) {
               if(spec.isCounted()) {
                  ++governance;
               }

               this.addToEngine(spec);
               addedSet.add(spec.getId());
               this.m_built.add(spec.getId());
               _ids.add(spec.getId());
            }
         }

         if(list.size() > 0) {
            DanmakuIterator fit = list.iterator();
            while (fit.hasNext()) {
               BaseDanmaku _d = fit.next();
               _d.setSkipOverlap(seeking);
               // Per line type, only a limited number of remaining danmakus is added.
               if (!_d.isTopAligned() && _d.getDelayCount() <= 1) {
                  int var_type = _d.getLineType();
                  if (var_type == 5) {
                     if (++coupling > lineLimit) {
                        continue;
                     }
                  } else if (var_type == 4) {
                     if (++handled > lineLimit) {
                        continue;
                     }
                  } else if (++cut > lineLimit) {
                     continue;
                  }
               }

               if (!_d.isCounted() || governance < var_tracks || _d.forced) {
                  if (_d.getParent() != null) {
                     if (!this.m_built.contains(_d.getId()) && !this.m_built.contains(_d.getParent().getId())) {
                        this.addToEngine(_d);
                        addedSet.add(_d.getId());
                        if (!_d.isCounted()) {
                           continue;
                        }

                        ++governance;
                     } else if (this.m_built.contains(_d.getId())) {
                        this.addToEngine(_d.getParent());
                        addedSet.add(_d.getParent().getId());
                        if (!_d.isCounted()) {
                           continue;
                        }

                        ++governance;
                     } else if (this.m_built.contains(_d.getParent().getId())) {
                        _d.setParent(null);
                        this.addToEngine(_d);
                        addedSet.add(_d.getId());
                        if (!_d.isCounted()) {
                           continue;
                        }

                        ++governance;
                     }
                  } else {
                     if (this.m_built.contains(_d.getId())) {
                        continue;
                     }

                     this.addToEngine(_d);
                     addedSet.add(_d.getId());
                     if (!_d.isCounted()) {
                        continue;
                     }

                     ++governance;
                  }
               }
            }
         }
      }

      this.lastTime = now;
      if(this.m_seeking) {
         this.m_engine.sleep();
      }

      this.m_seeking = false;
      this.recordIdSet(addedSet, _count);
   }

   private String expandImageTags(RawBullet bullet, String text, boolean skipLoad, boolean keepTags, boolean replaceTags) {
      StringBuilder _text = new StringBuilder();
      int flag = 0;
      boolean inImage = false;

      for(int scan = 0; scan < text.length(); ++scan) {
         if(text.charAt(scan) == '[') {
            StringBuilder sub = new StringBuilder();

            do {
               sub.append(text.charAt(scan));
               ++scan;
               if(scan >= text.length()) {
                  break;
               }

               if(text.charAt(scan) == ']') {
                  break;
               }

               if(text.charAt(scan) == '[') {
                  _text.append(sub.toString());
                  sub = new StringBuilder();
               }
            } while(true);

            if(scan >= text.length()) {
               _text.append(sub.toString());
            } else {
               sub.append(']');
               ++flag;
               List<ImageDescription> imgList = this.loadCachedImages(sub.toString(), skipLoad);
               if(imgList != null && replaceTags) {
                  int bind = sub.length();
                  String value = this.buildImageString(imgList);
                  if(bind != 0 && bullet != null) {
                     this.shiftSpans(bullet, flag, -bind, true);
                  }

                  _text.append(value);
               } else if(keepTags) {
                  _text.append(sub.toString());
               } else {
                  int diff = sub.length();
                  if(diff != 0 && bullet != null) {
                     this.shiftSpans(bullet, flag, -diff, false);
                  }
               }
            }
         } else {
            if(text.charAt(scan) == 2) {
               inImage = true;
            }

            if(!inImage) {
               ++flag;
            }

            if(text.charAt(scan) == 3) {
               inImage = false;
            }

            _text.append(text.charAt(scan));
         }
      }

      return _text.toString();
   }

   private void cacheContent(BaseDanmaku danmaku) {
      if(danmaku.getParent() != null && danmaku.getParent().isCounted()) {
         this.cacheContent(danmaku.getParent());
      }

      if(danmaku.getEmotionType() < 2) {
         return;
      }

      String _val = TextUtils.isEmpty(danmaku.getRawText())?danmaku.text.toString():danmaku.getRawText();
      this.expandImageTags(null, _val, true, false, false);
   }

   private void cacheImage(ImageDescription description, boolean isBackground) {
      if(description == null) {
         return;
      }

      if(description.hasCached) {
         return;
      }

      if(description.bitmap == null || description.bitmap.getWidth() <= 0 || description.bitmap.getHeight() <= 0){
         return;
      }

      if(description.bitmap.getHeight() > 80){
         int width = (int)((float)description.bitmap.getWidth() / (float)description.bitmap.getHeight() * 80.0F);
         if(width > 0){
            description.bitmap = BitmapUtil2.scaleBitmap(description.bitmap, width, 80);
         }
      }

      this.m_engine.updateImage(description, isBackground);
   }

   private RawBullet createRawBullet(BaseDanmaku danmaku, BaseDanmaku childDanmaku) {
      if((sBlockDanmaku && this.isSkippedType(danmaku) || this.isFilteredByType(danmaku)) && !danmaku.forced || this.isHiddenByConfig(danmaku) || this.isHiddenInMode(danmaku)) {
         return null;
      }

      danmaku.resetOffset();
      RawBullet rawBullet = new RawBullet();
      rawBullet.isSeek = danmaku.isSeekItem();
      if(this.m_context != null){
         this.m_context.refresh();
      }

      boolean needsUpdateFlag = false;
      int textAnimType = 0;
      boolean filterFlag = false;
      boolean limitFlag = false;
      if (!this.isAnimationAllowed() && !danmaku.forced || this.m_context == null || !this.m_context.isAnimationMode()) {
         needsUpdateFlag = false;
      } else {
         needsUpdateFlag = true;
      }

      if (danmaku.forced) {
         needsUpdateFlag = false;
      }

      if ((this.isAnimationAllowed() || danmaku.forced) && danmaku.getAnimationType() != 1999 && danmaku.getDismissKey() != 0) {
         textAnimType = 1;
      } else {
         textAnimType = 0;
      }

      if ((this.isAnimationAllowed() || danmaku.forced) && danmaku.getAnimationType() == 1999 && danmaku.getDismissKey() != 0) {
         filterFlag = true;
      } else {
         filterFlag = false;
      }

      if (this.m_context == null || this.m_context.getLineLimit() <= 0) {
         limitFlag = false;
      } else {
         limitFlag = true;
      }

      boolean forcedLimitFlag = limitFlag && danmaku.forced && !danmaku.fromCache;
      if ((!needsUpdateFlag && textAnimType == 0 && !filterFlag) || this.isBackgroundType(danmaku)) {
         danmaku.setDrawType(0);
      } else if (this.isNonDisplayType(danmaku)) {
         danmaku.setDrawType(2);
      } else {
         danmaku.setDrawType(1);
      }

      danmaku.setDrawingCache(this.displayer, true);
      boolean styleFlag = DanmakuUtils.isType8(danmaku);
      boolean lineTypeFlag = DanmakuUtils.isType10(danmaku);
      boolean flaggedCodeFlag = CodeTypeTable.isFlagged(danmaku.index);
      boolean secondaryCodeFlag = CodeTypeTable.isSecondaryCode(danmaku.index);
      boolean urlTypeFlag = DanmakuUtils.isType120(danmaku);
      boolean lineType11Flag = danmaku.getLineType() == 11;
      boolean type10Flag = danmaku.getItemType() == 10;
      float speedBase = danmaku.getSpeedBase();
      if(this.m_context != null && this.m_context.getMaxWidth() > 0 && speedBase > (float)this.m_context.getMaxWidth()){
         speedBase = (float)this.m_context.getMaxWidth();
      }

      float speed = speedBase;
      float speedX = -(speed + (float)this.displayer.getWidth()) / 4000.0F;
      float bgScale = 1.0F;
      float animScale = 1.0F;
      if((lineTypeFlag || urlTypeFlag) && !sBlockDanmaku || styleFlag && !danmaku.isAllowedTrack() || flaggedCodeFlag || secondaryCodeFlag || lineType11Flag){
         animScale = 0.75F;
      }

      float finalSpeed = speedX * animScale * danmaku.getScaleFactor();
      rawBullet.setSpeedX(finalSpeed);
      rawBullet.setLifeTime((int)(4000.0F / animScale));
      rawBullet.setBackgroundMode(0);
      rawBullet.setContentType(danmaku.getIndex());
      rawBullet.setEmotionType(type10Flag && !this.checkSettings()?0:danmaku.getEmotionType());
      rawBullet.setHasSpecialBg(danmaku.hasSpecialBg());
      rawBullet.setSpacing(danmaku.getSpacing());
      if(this.isAnimationAllowed() || danmaku.forced){
         rawBullet.setAnimationType(danmaku.getAnimationType());
         if(filterFlag){
            this.m_engine.setDismissTextureNew();
            Map map = DismissConfig.indexMap;
            Map _countMap = DismissConfig.countMap;
            if(this.m_engine.isDismissTextureShown() && map.containsKey(danmaku.getDismissKey()) && _countMap.containsKey(danmaku.getDismissKey())){
               rawBullet.setAnimationType(7);
               rawBullet.setDismissIndex(((Integer)map.get(danmaku.getDismissKey())).intValue());
               rawBullet.setDismissCount(((Integer)_countMap.get(danmaku.getDismissKey())).intValue());
            }
         }
      }

      if(this.hasAnimationOverride() && (!this.isAnimatedType(danmaku) || danmaku.forced && this.m_context.getAnimationSetting() == 1999 && this.m_context.isSpacingEnabled() && rawBullet.getAnimationType() == 0)){
         if(this.m_context.getAnimationSetting() != 201 && this.m_context.getAnimationSetting() != 202){
            if(this.m_context.getAnimationSetting() == 1999 && this.m_context.isSpacingEnabled() && danmaku.getLoopCount() > 0){
               this.m_engine.setDismissTextureNew();
               Map map = DismissConfig.indexMap;
               Map _countMap = DismissConfig.countMap;
               if(this.m_engine.isDismissTextureShown() && map.containsKey(this.m_context.getDismissKey()) && _countMap.containsKey(this.m_context.getDismissKey())){
                  rawBullet.setAnimationType(7);
                  rawBullet.setDismissIndex(((Integer)map.get(this.m_context.getDismissKey())).intValue());
                  rawBullet.setDismissCount(((Integer)_countMap.get(this.m_context.getDismissKey())).intValue());
               }
            } else {
               rawBullet.setAnimationType(this.m_context.getAnimationSetting());
            }
         } else if(rawBullet.getAnimationType() == 0){
            rawBullet.setAnimationType(6);
         }
      }

      long ts = System.currentTimeMillis();

      try{
         if(!TextUtils.isEmpty(danmaku.getId())){
            ts = Long.parseLong(danmaku.getId());
         }
      } catch(Exception ignored){
      }

      rawBullet.setContentId(ts);
      String danmakuOriginal = TextUtils.isEmpty(danmaku.getRawText())?danmaku.text.toString():danmaku.getRawText();
      String danmakuOriginal2 = childDanmaku != null?(TextUtils.isEmpty(childDanmaku.getRawText())?childDanmaku.text.toString():childDanmaku.getRawText()):"";
      String _content = this.parseEmoji(danmakuOriginal);
      String fragment = this.parseEmoji(danmakuOriginal2);
      if(danmaku.getSpannableText() != null) {
         _content = this.buildSpannedText(danmaku.getSpannableText(), rawBullet);
         if("animation_error".equals(_content)) {
             return null;
         }
      } else if(danmaku.getSpannable() != null && this.shouldSkipImage(danmaku)) {
         _content = this.buildSpannedText(danmaku.getSpannable(), rawBullet);
         if("animation_error".equals(_content)) {
             return null;
         }
      } else if(danmaku.getItemType() == 80 && (!this.m_context.isNoImage() || danmaku.forced)) {
         if(childDanmaku != null) {
            String ranges = childDanmaku.rhymeHits;
            float top = DimenUtils.dpToPx(2.0F);
            float bottom = DimenUtils.dpToPx(2.0F);
            ImageDescription.Padding padding = new ImageDescription.Padding(0.0F, top, 0.0F, bottom);
            ImageDescription midDesc = this.imageFactory.loadImage("http://img.example/app/barrage/dm_rhyme_mid_v3@3x.png", false, 0, null, padding);
            midDesc.imageType = 2;
            this.cacheImage(midDesc, false);
            if(midDesc.hasBitmap) {
               _content = _content + this.imageTag(midDesc.imageId);
            }

            int _offset = this.measureTextLength(_content);
            _content = _content + fragment;
            if(!TextUtils.isEmpty(ranges) && ranges.length() > 2) {
               String[] parts = ranges.substring(1, ranges.length() - 1).split(",");
               int colorH = DanmakuContext.appContext.getResources().getColor(Colors.rhyme_highlight);

               for(int _i = 0; _i < parts.length - 1; _i += 2) {
                  int _s = Integer.parseInt(parts[_i]) + _offset;
                  int _e = Integer.parseInt(parts[_i]) + Integer.parseInt(parts[_i + 1]);
                  rawBullet.setFontColorSpan(new FontColorSpan(colorH, _s, _e + _offset));
               }
            }
         }

         float arrowLeft = DimenUtils.dpToPx(5.0F);
         ImageDescription.Padding arrowPadding = new ImageDescription.Padding(arrowLeft, 0.0F, 0.0F, 0.0F);
         ImageDescription iconDesc = this.imageFactory.loadImage("http://img.example/app/barrage/dm_rhyme_arrow_v3@3x.png", false, 0, null, arrowPadding);
         this.cacheImage(iconDesc, false);
         float bgLeft = DimenUtils.dpToPx(-100.0F);
         float bgRight = DimenUtils.dpToPx(20.0F);
         ImageDescription.Padding bgPadding = new ImageDescription.Padding(bgLeft, 0.0F, bgRight, 0.0F);
         ImageDescription _bgDesc = this.imageFactory.loadImage("http://img.example/app/barrage/dm_rhyme_background_v3@3x.png", false, 0, null, bgPadding);
         _bgDesc.imageType = 2;
         _bgDesc.spliteStart = 0.7F;
         _bgDesc.spliteEnd = 0.8F;
         this.cacheImage(_bgDesc, true);
         if(iconDesc.hasBitmap) {
            _content = _content + this.imageTag(iconDesc.imageId);
         }

         rawBullet.setBackgroundMode(3);
         rawBullet.setBackground(_bgDesc.imageId);
      } else if(danmaku.getItemType() == 100) {
         rawBullet.setBackgroundMode(3);
         ImageDescription.Padding _local1 = new ImageDescription.Padding(0.0F, 0.0F, 0.0F, 0.0F);
         ImageDescription desc = this.imageFactory.loadResImage(DanmakuContext.appContext, Drawables.ic_reply_head, _local1, 3);
         this.cacheImage(desc, false);
         int color = DanmakuContext.appContext.getResources().getColor(Colors.reply_background);
         Bitmap rawBitmap = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(), Drawables.bg_bubble);
         float rightPadding = DimenUtils.dpToPx(10.0F);
         ImageDescription.Padding rightPadding2 = new ImageDescription.Padding(0.0F, 0.0F, rightPadding, 0.0F);
         ImageDescription desc2 = this.imageFactory.createBitmapImage(rawBitmap, null, null, color, rightPadding2);
         this.cacheImage(desc2, true);
         rawBullet.setBackground(desc2.imageId);
         float _local2 = DimenUtils.dpToPx(1.0F);
         float _local3 = DimenUtils.dpToPx(5.0F);
         float bottomPadding = DimenUtils.dpToPx(6.0F);
         ImageDescription.Padding padding = new ImageDescription.Padding(_local2, _local3, 0.0F, bottomPadding);
         ImageDescription desc3 = this.imageFactory.loadResImage(DanmakuContext.appContext, Drawables.ic_reply, padding, 3);
         if(desc3.bitmap != null && !desc3.hasCached) {
            desc3.bitmap = BitmapUtil2.scaleBitmap(desc3.bitmap, DimenUtils.dpToPx(16.0F), DimenUtils.dpToPx(16.0F));
         }
         this.cacheImage(desc3, false);

         float _local4 = DimenUtils.dpToPx(15.0F);
         float _local5 = DimenUtils.dpToPx(6.5F);
         float width = DimenUtils.dpToPx(15.0F);
         float height = DimenUtils.dpToPx(6.5F);
         ImageDescription.Padding padding2 = new ImageDescription.Padding(_local4, _local5, width, height);
         ImageDescription desc4 = this.imageFactory.loadResImagePadded(DanmakuContext.appContext, Drawables.divider_vertical, padding2);
         if(desc4.bitmap != null && !desc4.hasCached) {
            desc4.bitmap = BitmapUtil2.scaleBitmap(desc4.bitmap, DimenUtils.dpToPx(1.0F), DimenUtils.dpToPx(10.0F));
         }
         this.cacheImage(desc4, false);

         float _local5b = DimenUtils.dpToPx(5.0F);
         float _local6 = DimenUtils.dpToPx(5.0F);
         float _local7 = DimenUtils.dpToPx(6.0F);
         ImageDescription.Padding padding3 = new ImageDescription.Padding(0.0F, _local5b, _local6, _local7);
         ImageDescription desc5 = this.imageFactory.loadImage(danmaku.getImageUrl(), true, 2, new int[]{-1075182, -9576}, padding3);
         this.cacheImage(desc5, false);
         String textSpannable = this.parseEmoji(TextUtils.isEmpty(danmaku.getDisplayText())?"":danmaku.getDisplayText());
         int color2 = DanmakuContext.appContext.getResources().getColor(Colors.reply_text);
         String content2 = this.imageTag(desc.imageId) + _content + this.imageTag(desc4.imageId) + this.imageTag(desc5.imageId);
         int cursor = this.measureTextLength(content2);
         _content = content2 + textSpannable + "有回复" + this.imageTag(desc3.imageId);
         int _end = this.measureTextLength(textSpannable) + cursor;
         rawBullet.setFontColorSpan(new FontColorSpan(color2, cursor, _end));
         float fontSize = this.m_engine.getFontSizePt() * 0.85F;
         int sizeEnd = this.measureTextLength(textSpannable + "有回复") + cursor;
         rawBullet.setFontSizeSpan(new FontSizeSpan(fontSize, cursor, sizeEnd));
      } else if(DanmakuFlags.isTagged(danmaku.getTag()) && !this.isSimpleMode()) {
         rawBullet.setBackgroundMode(3);
         float startRight = DimenUtils.dpToPx(10.0F);
         ImageDescription.Padding startPadding = new ImageDescription.Padding(0.0F, 0.0F, startRight, 0.0F);
         ImageDescription startDesc = this.imageFactory.loadResImage(DanmakuContext.appContext, Drawables.ic_tag_start, startPadding, 2);
         this.cacheImage(startDesc, false);
         int[] gradient = new int[]{DanmakuContext.appContext.getResources().getColor(Colors.tag_gradient_start), DanmakuContext.appContext.getResources().getColor(Colors.tag_gradient_end)};
         int bgColor = DanmakuContext.appContext.getResources().getColor(Colors.tag_background);
         Bitmap bgBitmap = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(), Drawables.bg_bubble);
         Bitmap overlayBitmap = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(), Drawables.bg_bubble_overlay);
         float bgLeft = DimenUtils.dpToPx(1.0F);
         float bgRight = -DimenUtils.dpToPx(10.0F);
         ImageDescription.Padding bgPadding = new ImageDescription.Padding(bgLeft, 0.0F, bgRight, 0.0F);
         ImageDescription _bgDesc = this.imageFactory.createBitmapImage(bgBitmap, overlayBitmap, gradient, bgColor, bgPadding);
         this.cacheImage(_bgDesc, true);
         rawBullet.setBackground(_bgDesc.imageId);
         float endLeft = DimenUtils.dpToPx(5.0F);
         ImageDescription.Padding endPadding = new ImageDescription.Padding(endLeft, 0.0F, 0.0F, 0.0F);
         ImageDescription endDesc = this.imageFactory.loadResImage(DanmakuContext.appContext, Drawables.ic_tag_end, endPadding, 2);
         this.cacheImage(endDesc, false);
         boolean alternate = CodeTypeTable.isAlternateCode(danmaku.index);
         String startTag = this.imageTag(startDesc.imageId);
         _content = alternate?String.format("%s%s: %s%s", startTag, danmaku.getDisplayName(), _content, this.imageTag(endDesc.imageId)):String.format("%s%s%s", startTag, _content, this.imageTag(endDesc.imageId));
      } else if(CodeTypeTable.isAlternateCode(danmaku.index) && danmaku.hasImageContent()) {
         if(danmaku.hasAvatar()) {
            rawBullet.setBackgroundMode(1);
            float top = DimenUtils.dpToPx(7.0F);
            float right = DimenUtils.dpToPx(5.0F);
            float bottom = DimenUtils.dpToPx(7.0F);
            ImageDescription.Padding avatarPadding = new ImageDescription.Padding(0.0F, top, right, bottom);
            ImageDescription desc = this.imageFactory.loadImage(danmaku.getIconUrl(), true, 0, null, avatarPadding);
            if(desc != null && desc.bitmap != null && !desc.hasCached) {
               desc.bitmap = BitmapUtil2.scaleBitmap(desc.bitmap, 80, 80);
            }

            danmaku.setImageCached(desc.hasCached);
            this.cacheImage(desc, false);
            Object[] _args = new Object[]{this.imageTag(desc.imageId), danmaku.getDisplayName(), _content};
            _content = String.format("%s%s: %s", _args);
         } else {
            _content = String.format("%s: %s", danmaku.getDisplayName(), _content);
         }
      } else if(11 == danmaku.index) {
         float top = DimenUtils.dpToPx(1.0F);
         float right = DimenUtils.dpToPx(5.0F);
         float bottom = DimenUtils.dpToPx(1.0F);
         ImageDescription.Padding iconPadding = new ImageDescription.Padding(0.0F, top, right, bottom);
         ImageDescription desc = this.imageFactory.loadImage(danmaku.getIconUrl(), true, 0, null, iconPadding);
         danmaku.setImageCached(desc.hasCached);
         this.cacheImage(desc, false);
         Object[] _args = new Object[]{this.imageTag(desc.imageId), _content};
         _content = String.format("%s%s", _args);
      } else if(styleFlag) {
         BaseBullet _bullet = (BaseBullet)danmaku;
         ImageDescription desc6;
         if(!TextUtils.isEmpty(_bullet.bgUrl) && BitmapUtil2.isCached(_bullet.bgUrl)) {
            if(_bullet.heightValue != 0){
               bgScale = (float)_bullet.widthValue / (float)_bullet.heightValue;
            } else {
               bgScale = 1.0F;
            }

            float right = DimenUtils.dpToPx(10.0F);
            if(_bullet.isSmallIcon()) {
               right = DimenUtils.dpToPx(1.5F);
            }

            ImageDescription.Padding bgPadding = new ImageDescription.Padding(0.0F, 0.0F, right, 0.0F);
            desc6 = this.imageFactory.loadImageWithType(_bullet.bgUrl, false, 0, null, bgPadding, 2);
         } else {
            if(!TextUtils.isEmpty(_bullet.badgeUrl) && BitmapUtil2.isCached(_bullet.badgeUrl)) {
               if(_bullet.isFixedSize()) {
                  ImageDescription.Padding badgePadding = new ImageDescription.Padding(0.0F, 0.0F, 0.0F, 0.0F);
                  desc6 = this.imageFactory.loadImageWithType(_bullet.badgeUrl, false, 0, null, badgePadding, 2);
               } else {
                  float right = DimenUtils.dpToPx(10.0F);
                  ImageDescription.Padding badgePadding = new ImageDescription.Padding(0.0F, 0.0F, right, 0.0F);
                  desc6 = this.imageFactory.loadImage(_bullet.badgeUrl, true, 0, null, badgePadding);
               }
            } else if(!_bullet.isFixedSize() || _bullet.isReplaceable()) {
               float right = DimenUtils.dpToPx(10.0F);
               ImageDescription.Padding badgePadding = new ImageDescription.Padding(0.0F, 0.0F, right, 0.0F);
               desc6 = this.imageFactory.loadResImagePadded(DanmakuContext.appContext, Drawables.ic_badge_default, badgePadding);
            } else {
               return null;
            }

            bgScale = 1.0F;
         }

         this.cacheImage(desc6, false);
         Object[] _args;
         int color;
         if(!TextUtils.isEmpty(_bullet.extraImageUrl)) {
            ImageFactory factory = this.imageFactory;
            String extraUrl = _bullet.extraImageUrl;
            int[] borderColors = new int[]{234881023, 234881023};
            float left = DimenUtils.dpToPx(0.0F);
            float top = DimenUtils.dpToPx(5.0F);
            float right = DimenUtils.dpToPx(5.0F);
            float bottom = DimenUtils.dpToPx(5.0F);
            ImageDescription extraDesc = factory.loadImage(extraUrl, true, 1, borderColors, new ImageDescription.Padding(left, top, right, bottom));
            this.cacheImage(extraDesc, false);
            _args = new Object[]{this.imageTag(desc6.imageId), this.imageTag(extraDesc.imageId), _content};
            _content = String.format("%s%s%s", _args);
         } else if(!_bullet.hasGuide()) {
            _content = String.format("%s%s", this.imageTag(desc6.imageId), _content);
         }

         if(_bullet.hasGuide()) {
            String extraContent;
            if(_bullet.isGuideEnabled()) {
               extraContent = "已开启";
            } else {
               extraContent = "立即开启";
            }
            _content = _content + "  " + extraContent;
            color = DanmakuContext.appContext.getResources().getColor(_bullet.isGuideEnabled()?Colors.guide_enabled:Colors.guide_disabled);
            int _start = this.measureTextLength(_content) - extraContent.length();
            int _end = _content.length();
            rawBullet.setFontColorSpan(new FontColorSpan(color, _start, _end));
            float fontSize = this.m_engine.getFontSizePt() * 0.85F;
            int sizeStart = this.measureTextLength(_content) - extraContent.length();
            int sizeEnd = _content.length();
            rawBullet.setFontSizeSpan(new FontSizeSpan(fontSize, sizeStart, sizeEnd));
            rawBullet.setBackgroundMode(rawBullet.getBackgroundMode() | 2);
         } else if(_bullet.hasCorner()) {
            float top = DimenUtils.dpToPx(1.0F);
            float _local13 = DimenUtils.dpToPx(5.0F);
            float bottom = DimenUtils.dpToPx(1.0F);
            ImageDescription.Padding cornerPadding = new ImageDescription.Padding(0.0F, top, _local13, bottom);
            int cornerRes = _bullet.isHighlighted()?Drawables.ic_corner_highlight:Drawables.ic_corner_normal;
            ImageDescription desc7 = this.imageFactory.loadResImagePadded(DanmakuContext.appContext, cornerRes, cornerPadding);
            this.cacheImage(desc7, false);
            float dividerLeft = DimenUtils.dpToPx(5.0F);
            float dividerTop = DimenUtils.dpToPx(1.0F);
            float dividerBottom = DimenUtils.dpToPx(1.0F);
            ImageDescription.Padding dividerPadding = new ImageDescription.Padding(dividerLeft, dividerTop, 0.0F, dividerBottom);
            ImageDescription dividerDesc = this.imageFactory.loadResImagePadded(DanmakuContext.appContext, Drawables.divider_vertical, dividerPadding);
            this.cacheImage(dividerDesc, false);
            _args = new Object[]{this.imageTag(dividerDesc.imageId), this.imageTag(desc7.imageId), _bullet.getSuffix()};
            _content = _content + String.format("%s%s%s", _args);
         } else if(_bullet.hasBitmapTag() && _bullet.cachedBitmap != null) {
            float left = DimenUtils.dpToPx(16.0F);
            ImageDescription.Padding tagPadding = new ImageDescription.Padding(left, 0.0F, 0.0F, 0.0F);
            ImageDescription desc8 = this.imageFactory.loadBitmapImage(_bullet.cachedBitmap, tagPadding, 2);
            this.cacheImage(desc8, false);
            _content = _content + this.imageTag(desc8.imageId);

            color = rawBullet.getBackgroundMode() | 2;
            rawBullet.setBackgroundMode(color);
         } else {
            if(_bullet.isReplaceable()) {
               _bullet.resetState();
            }

            if(_bullet.hasExtraLabel() && !_bullet.isFixedSize()) {
               ImageDescription labelDesc;
               if(!TextUtils.isEmpty(_bullet.extraLabel)) {
                  String label = _bullet.extraLabel;
                  _content = _content + "  " + label;
                  color = DanmakuContext.appContext.getResources().getColor(Colors.extra_label_text);
                  int _start = this.measureTextLength(_content) - label.length();
                  int end3 = _content.length();
                  rawBullet.setFontColorSpan(new FontColorSpan(color, _start, end3));
                  float fontSize = this.m_engine.getFontSizePt() * 0.85F;
                  int sizeStart = this.measureTextLength(_content) - _bullet.extraLabel.length();
                  int sizeEnd = _content.length();
                  rawBullet.setFontSizeSpan(new FontSizeSpan(fontSize, sizeStart, sizeEnd));
                  float left = DimenUtils.dpToPx(1.0F);
                  ImageDescription.Padding labelPadding = new ImageDescription.Padding(left, 0.0F, 0.0F, 0.0F);
                  labelDesc = this.imageFactory.loadResImagePadded(DanmakuContext.appContext, Drawables.ic_label_text_arrow, labelPadding);
               } else {
                  float left = DimenUtils.dpToPx(5.0F);
                  if(_bullet.isSmallIcon()) {
                     left = DimenUtils.dpToPx(0.0F);
                  }

                  ImageDescription.Padding padding = new ImageDescription.Padding(left, 0.0F, 0.0F, 0.0F);
                  labelDesc = this.imageFactory.loadResImagePadded(DanmakuContext.appContext, Drawables.ic_label_arrow, padding);
               }

               this.cacheImage(labelDesc, false);
               _content = _content + this.imageTag(labelDesc.imageId);

               color = rawBullet.getBackgroundMode() | 2;
               rawBullet.setBackgroundMode(color);
            }
         }
      } else {
         ImageDescription desc9;
         if(danmaku.getItemType() == 25 && !this.m_context.isPlainMode()) {
            if(BitmapUtil2.loadWebp("http://img.example/app/barrage/dm_music_identify.webp") == null) {
               Logger2.info("GLDrawTask", "webp img %s not cached", "http://img.example/app/barrage/dm_music_identify.webp");
            } else {
               List<ImageDescription> frames = this.imageFactory.loadFrames("http://img.example/app/barrage/dm_music_identify.webp", new ImageDescription.Padding(0.0F, 0.0F, 0.0F, 0.0F));
               _content = _content + this.buildImageString(frames);
            }
         } else if(danmaku.getItemType() == 1) {
            float right = DimenUtils.dpToPx(8.0F);
            ImageDescription.Padding imagePadding = new ImageDescription.Padding(0.0F, 0.0F, right, 0.0F);
            desc9 = this.imageFactory.loadImage(danmaku.getUrl(), false, 0, null, imagePadding);
            this.cacheImage(desc9, false);
            if(desc9.hasBitmap) {
               _content = this.imageTag(desc9.imageId) + _content;
            }
         }
      }

      rawBullet.setContent(_content);
      if(4 == danmaku.getLineType() && !this.isEffectBlocked(danmaku) && !limitFlag || 5 == danmaku.getLineType() && !this.isBlockedByLimit(danmaku) && !limitFlag) {
         rawBullet.setType(1);
         rawBullet.setPosition(4 == danmaku.getLineType()?-1:0);
         rawBullet.setBeOutOfBounds(false);
         rawBullet.setLifeTime(8000);
      } else {
         rawBullet.setType(0);
         boolean outOfBounds = danmaku.isTopAligned();
         if(sBlockDanmaku || this.isLiteMode()) {
            outOfBounds = false;
         }

         if(!sBlockDanmaku && DanmakuUtils.isType60(danmaku)) {
            outOfBounds = true;
         }

         int position = danmaku.posIndex + 1;
         if(position != 0) {
            outOfBounds = true;
         }

         rawBullet.setPosition(position);
         if(lineTypeFlag || DanmakuFlags.isTagged(danmaku.getTag())) {
            rawBullet.setPosition(0);
            outOfBounds = false;
         }

         rawBullet.setBeOutOfBounds(outOfBounds);
      }

      if(danmaku.layer != 1 && !styleFlag && !lineTypeFlag && !DanmakuFlags.isTagged(danmaku.getTag())) {
         rawBullet.setBeFiltered(true);
      } else {
         rawBullet.setBeFiltered(false);
      }

      rawBullet.setShowTime(danmaku.isSeekItem()?(int)this.timer.timestamp - 1000:(int)this.timer.timestamp);
      if(styleFlag) {
         BaseBullet _bullet = (BaseBullet)danmaku;
         rawBullet.setHoverTime(_bullet.hoverSeconds * 1000);
         rawBullet.setBackgroundMode(1);
         if(_bullet.hasGradientColor() && !this.applyConfigStyle(danmaku, rawBullet, false)) {
            rawBullet.setColor(Color.parseColor(_bullet.colorText));
            if(_bullet.getTextStyle() != null && _bullet.getTextStyle().getGradientColors() != null) {
               int color = danmaku.getTextStyle().getStrokeColor();
               int[] colors = danmaku.getTextStyle().getGradientColors();
               rawBullet.setStrokeColor(color);
               if(colors != null && colors.length > 1) {
                  TextStyle.GradientOrientation orientation = danmaku.getTextStyle().getOrientation();
                  ImageDescription desc10 = this.imageFactory.createGradientFill(colors, orientation);
                  this.cacheImage(desc10, false);
                  rawBullet.setTextFillImage(desc10.imageId);
               }
            }
         } else if(!TextUtils.isEmpty(_bullet.colorText)) {
            rawBullet.setColor(Color.parseColor(_bullet.colorText));
         } else {
            rawBullet.setColor(-1);
         }

         ImageDescription var_bgDesc;
         if(_bullet.getSpannable() != null) {
            this.applySpanBackground(danmaku, rawBullet);
         } else if(_bullet.hasGuide()) {
            float left = DimenUtils.dpToPx(-40.0F);
            float right = DimenUtils.dpToPx(18.0F);
            ImageDescription.Padding guidePadding = new ImageDescription.Padding(left, 0.0F, right, 0.0F);
            var_bgDesc = this.imageFactory.loadImageWithType("http://img.example/app/barrage/danmaku_bg_online_start_guide.png", false, 0, null, guidePadding, 2);
            this.cacheImage(var_bgDesc, true);
            rawBullet.setBackground(var_bgDesc.imageId);
         } else if(_bullet.hasBitmapTag() && _bullet.cachedBitmap != null) {
            float iconWidth = (this.displayConfig.isScaled() ? this.displayer.getLineHeight() : this.displayer.getScaledLineHeight()) * 31.0F;
            int scaledWidth = (int)(iconWidth * bgScale);
            int overflow = _bullet.cachedBitmap.getWidth() - DimenUtils.dpToPx(35.0F);
            float left = scaledWidth - (int)iconWidth / 2;
            ImageDescription.Padding tagPadding = new ImageDescription.Padding(left, 0.0F, -overflow, 0.0F);
            var_bgDesc = this.imageFactory.loadImageWithType("https://img.example/app/barrage/dm_tags_official_bg2.png", false, 0, null, tagPadding, 2);
            this.cacheImage(var_bgDesc, true);
            rawBullet.setBackground(var_bgDesc.imageId);
         } else if(!TextUtils.isEmpty(_bullet.bgColorText) && !_bullet.isFixedSize()) {
            int bgColor = Color.parseColor(_bullet.bgColorText);
            float iconWidth = (this.displayConfig.isScaled() ? this.displayer.getLineHeight() : this.displayer.getScaledLineHeight()) * 31.0F;
            float left = (int)(iconWidth * bgScale) - (int)iconWidth / 2;
            float right = DimenUtils.dpToPx(30.0F);
            ImageDescription.Padding bgPadding = new ImageDescription.Padding(left, 0.0F, right, 0.0F);
            Bitmap bgBitmap = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(), Drawables.bg_color_bubble);
            var_bgDesc = this.imageFactory.createBitmapImage(bgBitmap, null, null, bgColor, bgPadding);
            this.cacheImage(var_bgDesc, true);
            rawBullet.setBackground(var_bgDesc.imageId);
         }
      } else if(danmaku.getSpannableText() != null) {
         this.applyStyle(danmaku, rawBullet, true);
      } else if(danmaku.getSpannable() != null) {
         this.applyStyle(danmaku, rawBullet, false);
      } else {
         if(!sBlockDanmaku && !this.m_context.isNoText() && (this.m_context.getAnimationSetting() != 7 || DanmakuUtils.isType60(danmaku)) || danmaku.forced) {
            if(!this.applyConfigStyle(danmaku, rawBullet, false)) {
               TextStyle _style = danmaku.getTextStyle();
               rawBullet.setColor((danmaku.getStrokeWidthStyle() != null && this.isAnimationAllowed() ? danmaku.getStrokeWidthStyle() : _style).getTextColor());
            }
         } else {
            rawBullet.setColor(-1);
         }

         if(danmaku.hasShadow()) {
            float left = -danmaku.getBorderWidth();
            ImageDescription.Padding padding = new ImageDescription.Padding(left, 0.0F, 0.0F, 0.0F);
            int[] gradient;
            if (danmaku.getGradientArr() != null && danmaku.getGradientArr().length > 0) {
               gradient = danmaku.getGradientArr();
            } else {
               gradient = new int[]{danmaku.getShadowColorValue()};
            }

            ImageDescription desc11 = this.imageFactory.createTextBackground(danmaku.getBorderWidth(),
                    gradient, danmaku.getLinePadding(), danmaku.getTextHeight(),
                    danmaku.getTextHeight() / 2.0F, padding);
            this.cacheImage(desc11, true);
            rawBullet.setBackground(desc11.imageId);
         }
      }

      if(!sBlockDanmaku && !this.m_context.isNoText() && (this.m_context.getAnimationSetting() != 7 || DanmakuUtils.isType60(danmaku)) || danmaku.forced) {
         if(!this.applyConfigStyle(danmaku, rawBullet, !filterFlag && !this.m_context.isSpacingEnabled() && needsUpdateFlag && danmaku.getLoopCount() > 0)) {
            TextStyle style = danmaku.getTextStyle();
            if((danmaku.getAnimationType() == 0 || needsUpdateFlag || textAnimType != 0 || filterFlag) && danmaku.getStrokeWidthStyle() != null && this.isAnimationAllowed()) {
               style = danmaku.getStrokeWidthStyle();
            }

            int stroke = style.getStrokeColor();
            int[] gradient = style.getGradientColors();
            rawBullet.setStrokeColor(stroke);
            rawBullet.setColor(style.getTextColor());
            if(gradient != null && gradient.length > 1) {
               TextStyle.GradientOrientation orientation = danmaku.getTextStyle().getOrientation();
               ImageDescription desc12 = this.imageFactory.createGradientFill(gradient, orientation);
               this.cacheImage(desc12, false);
               rawBullet.setTextFillImage(desc12.imageId);
            }
         }
      } else {
         rawBullet.setStrokeColor(-16777216);
      }

      if(!TextUtils.isEmpty(danmaku.getLabel())) {
         rawBullet.setContent(danmaku.getLabel() + " " + rawBullet.getContent());
         int var_color = DanmakuContext.appContext.getResources().getColor(Colors.label_text);
         float var_size = this.m_engine.getFontSizePt() * 0.85F;
         rawBullet.setFontSizeSpan(new FontSizeSpan(var_size, 0, danmaku.getLabel().length()));
         rawBullet.setFontColorSpan(new FontColorSpan(var_color, 0, danmaku.getLabel().length()));
         rawBullet.setBackgroundMode(0);
      }

      rawBullet.setFont(this.m_engine.getFontSizePt());
      rawBullet.setCoveredTrackNum(danmaku.coveredTracks);
      rawBullet.setAlign(2);
      rawBullet.setOpacity(255);
      if(childDanmaku != null && danmaku.getItemType() == 80) {
         rawBullet.setDanmaku(childDanmaku);
      } else {
         rawBullet.setDanmaku(danmaku);
      }

      if(rawBullet.getEmotionType() > 1) {
         this.formatNestedContent(rawBullet, danmaku.forced, this.isRichMode(danmaku));
         if(TextUtils.isEmpty(rawBullet.getContent())) {
            return null;
         }
      }

      boolean renderType203 = this.m_context.getRenderType() == 203;
      if(danmaku.canGlow() && !renderType203 && !lineTypeFlag && !lineType11Flag && !flaggedCodeFlag && !styleFlag && !needsUpdateFlag && textAnimType == 0 && (!limitFlag || forcedLimitFlag)) {
         this.addLightEffect(rawBullet);
      }

      boolean var_gap = danmaku instanceof BaseBullet && ((BaseBullet)danmaku).getSubType() == 117;
      if(danmaku.outOfBounds && (!limitFlag || forcedLimitFlag) || lineType11Flag || var_gap) {
         rawBullet.setBeOutOfBounds(true);
      }

      if(lineTypeFlag || styleFlag || flaggedCodeFlag || lineType11Flag || danmaku.getItemType() == 100 || danmaku.getItemType() == 60 || danmaku.forced || danmaku.getSourceCode() == 2 || DanmakuUtils.isType222(danmaku) || danmaku.getItemType() == 98) {
         danmaku.setRenderLevel(10);
      }

      rawBullet.setLayoutOffset(danmaku.getLayoutOffset());
      if(danmaku.getLayoutOffset() > 0) {
         danmaku.setLayoutOffset(0);
      }

      rawBullet.setHovered(danmaku.isHovered());
      rawBullet.setStartLine(danmaku.getStartLine());
      rawBullet.setEndLine(danmaku.getEndLine());
      rawBullet.setTimeDelay(danmaku.getDelayCount() - 1);
      rawBullet.setzIndex(danmaku.getZIndex());
      if(danmaku.needsRelease){
         danmaku.cache = null;
      }

      return rawBullet;
   }

   private void formatNestedContent(RawBullet bullet, boolean isRichMode, boolean isStyledDanmaku) {
      if(bullet.getChildBullet() != null) {
         this.formatNestedContent(bullet.getChildBullet(), false, isStyledDanmaku);
      }

      if(bullet.getEmotionType() < 2) {
         return;
      }

      bullet.setContent(this.expandImageTags(bullet, bullet.getContent(), false, isRichMode, isStyledDanmaku));
   }

   private void addLightEffect(RawBullet rawBullet) {
      if(BitmapUtil2.loadWebp("http://img.example/app/barrage/dm_online_light5.webp") != null) {
         List<ImageDescription> frames = this.imageFactory.loadAnimation("http://img.example/app/barrage/dm_online_light5.webp", new ImageDescription.Padding(0.0F, 0.0F, 0.0F, 0.0F), true);
         String _content = this.buildImageString(frames) + rawBullet.getContent();
         this.shiftSpans(rawBullet, 0, 0, true);
         rawBullet.setContent(_content);
      }

   }

   private boolean isFilteredByType(BaseDanmaku danmaku) {
      if(this.m_context == null) {
         return false;
      } else if((CodeTypeTable.isAlternateCode(danmaku.index) && this.m_context.isBlockBulletA() || (CodeTypeTable.isFlagged(danmaku.index) || danmaku.getItemType() == 100 || DanmakuUtils.isType222(danmaku) || danmaku.getItemType() == 230) && this.m_context.isBlockBulletB())) {
         return true;
      } else {
         return false;
      }
   }

   private boolean isAnimatedType(BaseDanmaku danmaku) {
      return danmaku.forced || DanmakuUtils.isType8(danmaku) && !((BaseBullet)danmaku).hasGradientColor() || DanmakuUtils.isType120(danmaku) || CodeTypeTable.isFlagged(danmaku.index) || CodeTypeTable.isSecondaryCode(danmaku.index) || danmaku.getItemType() == 1 || danmaku.getItemType() == 100 || danmaku.getItemType() == 80 || danmaku.getItemType() == 82;
   }

   private boolean isSkippedType(BaseDanmaku danmaku) {
      Object tag = danmaku.getTag();
      boolean marked = tag instanceof DanmakuFlags && ((DanmakuFlags)tag).isMarked();
      return danmaku.getItemType() == 10 || CodeTypeTable.isAlternateCode(danmaku.index) || danmaku.isCounted() || danmaku.isLooping() || danmaku.getItemType() == 80 || danmaku.getItemType() == 82 && !CodeTypeTable.isFlagged(danmaku.getIndex()) || danmaku.getItemType() == 81 || DanmakuUtils.isType8(danmaku) && !((BaseBullet)danmaku).isSpecial || marked || danmaku.getLineType() == 11 || danmaku.getItemType() == 98;
   }

   private boolean isNonDisplayType(BaseDanmaku danmaku) {
      return danmaku == null?false:(CodeTypeTable.isAlternateCode(danmaku.index) || danmaku.getItemType() == 75);
   }

   private boolean isHiddenByConfig(BaseDanmaku danmaku) {
      return this.m_context != null && danmaku != null && this.m_context.isLimitDanmaku() && (danmaku.getItemType() == 10 || danmaku.getItemType() == 80 || danmaku.getItemType() == 25 || danmaku.isLooping());
   }

   private boolean isHiddenInMode(BaseDanmaku danmaku) {
      if(danmaku == null) {
         return false;
      } else {
         return this.isLiteMode() && (DanmakuUtils.isType105(danmaku) || danmaku.getTag() instanceof DanmakuFlags && ((DanmakuFlags)danmaku.getTag()).isMarked());
      }
   }

   // Wraps image ids into a \u0002id\u0004id...\u0003 sequence understood by the bullet engine.
   private String buildImageString(List<ImageDescription> images) {
      StringBuilder stringBuilder = new StringBuilder();
      if(images != null && images.size() > 0) {
         stringBuilder.append(Character.toChars(2));

         for(int _i = 0; _i < images.size(); ++_i) {
            ImageDescription d = images.get(_i);
            this.cacheImage(d, false);
            if(_i != 0) {
               stringBuilder.append(Character.toChars(4));
            }

            stringBuilder.append(d.imageId);
         }

         stringBuilder.append(Character.toChars(3));
      }

      return stringBuilder.toString();
   }

   private String imageTag(int image) {
      StringBuffer buffer = new StringBuffer();
      buffer.append(Character.toChars(2));
      buffer.append(image);
      buffer.append(Character.toChars(3));
      return buffer.toString();
   }

   private void applySpanBackground(BaseDanmaku content, RawBullet rawBullet) {
      SpannableString _spannableString = content.getSpannableText() != null?content.getSpannableText():content.getSpannable();
      BulletBackgroundSpan[] spans = _spannableString.getSpans(0, _spannableString.length(), BulletBackgroundSpan.class);
      if(spans != null && spans.length > 0) {
         BulletBackgroundSpan _span = spans[0];
         int _start = _spannableString.getSpanStart(_span);
         int _end = _spannableString.getSpanEnd(_span);
         ImageDescription bgDesc;
         if(!TextUtils.isEmpty(_span.getText())) {
            String url = _span.getText();
            bgDesc = this.imageFactory.createTextImage(url, false, 0, null, _span.getPadding(), 2, _span.getShadowColor());
         } else {
            Bitmap _bitmap;
            if(!TextUtils.isEmpty(_span.getLocalPath())) {
               _bitmap = BitmapUtil2.loadBitmapWithFlag(_span.getLocalPath(), true);
               if(_bitmap != null) {
                  bgDesc = this.imageFactory.loadBitmapImage(_bitmap, _span.getPadding(), 2);
               } else {
                  bgDesc = null;
               }
            } else if(_span.getResourceId() > 0) {
               bgDesc = this.imageFactory.loadResImage(DanmakuContext.appContext, _span.getResourceId(), _span.getPadding(), 2);
            } else if(_span.getBitmap() != null) {
               bgDesc = this.imageFactory.createBitmapDescription(_span.getBitmap(), _span.getPadding(), 2, _span.getLabel());
            } else {
               bgDesc = this.imageFactory.createTextBackground(_span.getStrokeWidth(), _span.getGradientColors(), _span.getFillColor(), 60.0F, 30.0F, _span.getPadding());
            }
         }

         if(bgDesc != null && !bgDesc.isDownloadFail) {
            bgDesc.spliteStart = _span.getStartRatio();
            bgDesc.spliteEnd = _span.getEndRatio();
            this.cacheImage(bgDesc, true);
            rawBullet.setBackgroundMode(3);
            rawBullet.setBackground(bgDesc.imageId);
            if(rawBullet.isHasSpecialBg()) {
               rawBullet.setBgStartIndex(_start);
               rawBullet.setBgEndIndex(_end);
            }
         }
      }

   }

   private String buildSpannedText(SpannableString spannableString, RawBullet rawBullet) {
      SpannableString _spannableString = new SpannableString(spannableString);
      DanmakuClickableSpan[] clickSpans = _spannableString.getSpans(0, _spannableString.length(), DanmakuClickableSpan.class);
      if(clickSpans != null && clickSpans.length > 0) {
         for(DanmakuClickableSpan danmakuClickableSpan : clickSpans) {
             _spannableString.removeSpan(danmakuClickableSpan);
         }
      }

      int pos = 0;
      StringBuilder builder = new StringBuilder();
      while (true) {
         while(pos < _spannableString.length()) {
            int _next = _spannableString.nextSpanTransition(pos, _spannableString.length(), CharacterStyle.class);
            DanmakuBitmapSpan[] bitmapSpans = _spannableString.getSpans(pos, _next, DanmakuBitmapSpan.class);
            ForegroundColorSpan[] fcSpans = _spannableString.getSpans(pos, _next, ForegroundColorSpan.class);
            RelativeSizeSpan[] sizeSpans = _spannableString.getSpans(pos, _next, RelativeSizeSpan.class);
            StyleSpan[] styleSpans = _spannableString.getSpans(pos, _next, StyleSpan.class);
            DanmakuImageSpan[] imgSpans = _spannableString.getSpans(pos, _next, DanmakuImageSpan.class);
            DanmakuClickableSpan[] clickableSpans = _spannableString.getSpans(pos, _next, DanmakuClickableSpan.class);

            List<ImageDescription> list;
            String imgStr;
            if(imgSpans != null && imgSpans.length > 0) {
                if (!TextUtils.isEmpty(imgSpans[0].getAnimationUrl())) {
                    list = this.imageFactory.loadSequence(imgSpans[0].getAnimationUrl(), imgSpans[0].getPadding(), true, imgSpans[0].getRepeatCount(), imgSpans[0].getFrameCount(), imgSpans[0].getWidth(), imgSpans[0].getHeight());
                    if (list == null && imgSpans[0].getFrameCount() > 0) {
                        return "animation_error";
                    }
                } else if (!TextUtils.isEmpty(imgSpans[0].getImagePath())) {
                    list = this.imageFactory.loadSequence(imgSpans[0].getImagePath(), imgSpans[0].getPadding(), false, imgSpans[0].getRepeatCount(), imgSpans[0].getFrameCount(), imgSpans[0].getWidth(), imgSpans[0].getHeight());
                } else {
                    list = this.imageFactory.loadSprite(DanmakuContext.appContext, imgSpans[0].getResId(), imgSpans[0].getPadding(), imgSpans[0].getWidth(), imgSpans[0].getHeight());
                }

                imgStr = this.buildImageString(list);
            } else if (bitmapSpans != null && bitmapSpans.length > 0) {
                int _res = bitmapSpans[0].getOverlayResId();
                int res2 = bitmapSpans[0].getBadgeResId();
                String padMod = bitmapSpans[0].getPadding().topPadding > 0.0F ? String.valueOf(bitmapSpans[0].getPadding().topPadding) : "";
                Bitmap bitmapImg = bitmapSpans[0].getBitmap();
                Bitmap bitmapHint = bitmapSpans[0].getExtraBitmap();
                ImageDescription _img;
                if(!TextUtils.isEmpty(bitmapSpans[0].getText())) {
                    _img = this.imageFactory.createTextSpanImage(bitmapSpans[0].getText(), bitmapSpans[0].getTextSize(), bitmapSpans[0].getTextColor(), bitmapSpans[0].getTextBackground(), bitmapSpans[0].getPadding(), 2, _res + padMod + res2, bitmapSpans[0].getWidth(), bitmapSpans[0].getHeight());
                } else if (bitmapImg != null) {
                    _img = this.imageFactory.createBitmapDescription(bitmapImg, bitmapSpans[0].getPadding(), 2, bitmapSpans[0].getCacheKey());
                } else {
                    _img = this.imageFactory.loadResImage(DanmakuContext.appContext, bitmapSpans[0].getResId(), bitmapSpans[0].getPadding(), 2);
                }

                 ImageDescription hint = null;
                 if(bitmapHint != null){
                     hint = this.imageFactory.loadBitmapImage(bitmapHint, bitmapSpans[0].getPadding(), 2);
                 }

                 if(_res > 0 && !_img.hasCached) {
                     Bitmap resBmp = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(), _res);
                     if(resBmp != null && _img.bitmap != null){
                         _img.bitmap = BitmapUtil2.overlayBitmaps(_img.bitmap, resBmp);
                     }
                 }

                 if(res2 > 0 && !_img.hasCached) {
                     Bitmap resBmp = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(), res2);
                     if(resBmp != null && _img.bitmap != null){
                         _img.bitmap = BitmapUtil2.mergeBitmaps(_img.bitmap, resBmp, bitmapSpans[0].getBadgeLeft(), bitmapSpans[0].getBadgeTop(), bitmapSpans[0].getBadgeWidth(), bitmapSpans[0].getBadgeHeight());
                     }
                 }

                this.cacheImage(_img, false);
                if(hint == null) {
                     imgStr = this.imageTag(_img.imageId);
                } else {
                    list = new ArrayList<>();
                    this.cacheImage(hint, false);
                    list.add(_img);
                    list.add(hint);
                    imgStr = this.buildImageString(list);
                }
            } else {
                String textStr = _spannableString.subSequence(pos, _next).toString();
                int _start = this.measureTextLength(TextFilter.filter(builder.toString()));
                int _end = TextFilter.filter(textStr).length() + _start;
                if (fcSpans != null && fcSpans.length > 0) {
                    rawBullet.setFontColorSpan(new FontColorSpan(fcSpans[0].getForegroundColor(), _start, _end));
                }

                if (sizeSpans != null && sizeSpans.length > 0) {
                    rawBullet.setFontSizeSpan(new FontSizeSpan(sizeSpans[0].getSizeChange() * this.m_engine.getFontSizePt(), _start, _end));
                }

                if (styleSpans != null && styleSpans.length > 0 && styleSpans[0].getStyle() == 2) {
                    rawBullet.setFontItalicSpan(new FontItalicSpan(15.0F, _start, _end));
                }

                builder.append(_spannableString.subSequence(pos, _next));
                pos = _next;
                continue;
            }

            builder.append(imgStr);
            pos = _next;
         }

         return this.parseEmoji(builder.toString());
      }
   }

   // Length of the text without the embedded image sequences.
   private int measureTextLength(String string) {
      string = string.replaceAll("\\x02(\\d+\\x04)*\\d+\\x03", "");
      return string.length();
   }

   private void applyStyle(BaseDanmaku danmaku, RawBullet rawBullet, boolean hasImage) {
      int var_color;
      if(!sBlockDanmaku && !this.m_context.isNoText() && (this.m_context.getAnimationSetting() != 7 || DanmakuUtils.isType60(danmaku)) || danmaku.forced) {
         if(!this.applyConfigStyle(danmaku, rawBullet, hasImage)) {
            var_color = danmaku.getTextStyle().getTextColor();
            rawBullet.setColor(var_color);
         }
      } else {
         var_color = -1;
         rawBullet.setColor(var_color);
      }

      applySpanBackground(danmaku, rawBullet);
      if(DanmakuUtils.isType60(danmaku) && !hasImage) {
         ImageDescription.Padding padding1 = new ImageDescription.Padding(-danmaku.getBorderWidth(), 0.0F, 0.0F, 0.0F);
         ImageDescription desc1 = imageFactory.createTextBackground(danmaku.getBorderWidth(), new int[]{danmaku.getShadowColorValue()}, danmaku.getLinePadding(), danmaku.getTextHeight(), danmaku.getTextHeight() / 2.0f, padding1);
         cacheImage(desc1, true);
         rawBullet.setBackground(desc1.imageId);
      }
   }

   private boolean applyConfigStyle(BaseDanmaku danmaku, RawBullet rawBullet, boolean hasImage) {
      if(this.m_context != null && !this.m_context.isNoText() && this.m_context.getTextStyle() != null) {
         if(!hasImage && !this.m_context.isForceStyle() || this.m_context.isForceStyle() && this.isAnimatedType(danmaku)) {
            return false;
         } else {
            int var_color = this.m_context.getTextStyle().getTextColor();
            int var_color2 = this.m_context.getTextStyle().getStrokeColor();
            int[] var_colors = this.m_context.getTextStyle().getGradientColors();
            if(var_colors != null && var_colors.length > 1) {
               TextStyle.GradientOrientation orientation = this.m_context.getTextStyle().getOrientation();
               ImageDescription desc1 = this.imageFactory.createGradientFill(var_colors, orientation);
               this.cacheImage(desc1, false);
               rawBullet.setTextFillImage(desc1.imageId);
            }

            rawBullet.setColor(var_color);
            rawBullet.setStrokeColor(var_color2);
            return true;
         }
      } else {
         return false;
      }
   }

   private boolean isSimpleMode() {
      return this.m_context != null?sBlockDanmaku || this.m_context.isNoDismiss():sBlockDanmaku;
   }

   private boolean isLiteMode() {
      return this.m_context != null?this.m_context.isLiteMode():false;
   }

   private boolean isEffectBlocked(BaseDanmaku danmaku) {
      return this.m_context != null && !danmaku.forced?this.m_context.isNoBorder():false;
   }

   private boolean isAnimationAllowed() {
      return this.m_context == null?false:(this.m_context.isShowFrame() && !this.m_context.isNoAnimation() && !sBlockDanmaku);
   }

   private boolean isRichMode(BaseDanmaku danmaku) {
      return this.m_context != null && danmaku != null && (this.m_context.isNoStyle() || danmaku.forced || danmaku.getItemType() == 10 && this.checkSettings());
   }

   private boolean isBlockedByEngine(BaseDanmaku danmaku) {
      long id = 0L;
      if(danmaku != null) {
         try {
            if(!TextUtils.isEmpty(danmaku.getId())) {
               id = Long.parseLong(danmaku.getId());
            }
         } catch(Exception ignored) {
         }
      }

      BulletEngine _engine = this.m_engine;
      if(_engine != null) {
         return _engine.hasBullet(id);
      }

      return false;
   }

   private boolean checkSettings() {
      if(this.m_context != null) {
         this.m_context.refresh();
      }

      return false;
   }

   private boolean hasAnimationOverride() {
      return this.m_context == null?false:(this.m_context.getAnimationSetting() > 0 && this.isAnimationAllowed());
   }

   private boolean isStyledDanmaku(BaseDanmaku danmaku) {
      if(danmaku == null) {
         return false;
      } else {
         return DanmakuUtils.isType120(danmaku) || danmaku.getItemType() == 80 || danmaku.getItemType() == 81 || danmaku.getItemType() == 82 || danmaku.getItemType() == 100 || danmaku.getSourceCode() > 0 || DanmakuUtils.isType222(danmaku) || CodeTypeTable.isFlagged(danmaku.index) || danmaku.getTag() instanceof DanmakuFlags && ((DanmakuFlags)danmaku.getTag()).isStyled();
      }
   }

   private boolean isWarned(BaseDanmaku danmaku) {
      if(danmaku != null && !DanmakuUtils.isExempt(danmaku) && this.m_context != null) {
         this.m_context.refresh();
      }

      return false;
   }

   private boolean isBlockedByLimit(BaseDanmaku danmaku) {
      return this.m_context != null && !danmaku.forced?this.m_context.isBlockStyle():false;
   }

   private boolean isHiddenDanmaku(BaseDanmaku danmaku) {
      return danmaku == null?false:(danmaku.getTag() instanceof DanmakuFlags && ((DanmakuFlags)danmaku.getTag()).isMarked() || danmaku.isTopAligned());
   }

   private boolean shouldSkipImage(BaseDanmaku danmaku) {
      if(!CodeTypeTable.isFlagged(danmaku.index) && !CodeTypeTable.isSecondaryCode(danmaku.index) && !danmaku.forced) {
         if(sBlockDanmaku || this.m_context.isPlainMode()) {
            if(danmaku.getItemType() == 75) {
               danmaku.setPrefix("");
               return false;
            }

            if(danmaku.getItemType() == 79 || danmaku.getItemType() == 87 || danmaku.getItemType() == 88 || danmaku.getItemType() == 90 || danmaku.getItemType() == 21 || danmaku.getItemType() == 200) {
               return false;
            }
         }

         if((sBlockDanmaku || this.m_context.isNoImage()) && (danmaku.getItemType() == 82 || danmaku.getItemType() == 81)) {
            return false;
         } else {
            return !sBlockDanmaku && !this.m_context.isNoSticker() || danmaku.getItemType() != 200;
         }
      } else {
         return true;
      }
   }

   private boolean isBackgroundType(BaseDanmaku danmaku) {
      return DanmakuUtils.isType8(danmaku) || DanmakuUtils.isType120(danmaku) || DanmakuUtils.isType10(danmaku) || CodeTypeTable.isFlagged(danmaku.index) || CodeTypeTable.isSecondaryCode(danmaku.index) || danmaku.getItemType() == 100 || danmaku.getItemType() == 80 || danmaku.getItemType() == 81 || danmaku.getItemType() == 87 || danmaku.getItemType() == 88 || danmaku.getItemType() == 90 || danmaku.getItemType() == 82 || danmaku.getLineType() == 11 || danmaku.getSourceCode() > 0 || CodeTypeTable.isFlagged(danmaku.index) && danmaku.forced || danmaku.getItemType() == 98;
   }

   private List<ImageDescription> loadCachedImages(String key, boolean skipLoad) {
      if(this.m_context != null && key != null) {
         Map<String, TextHolder> map = this.m_context.getImageMap();
         this.m_context.prepareCache();
         if(map == null) {
            return null;
         } else {
            if(map.containsKey(key)) {
               String filePath = map.get(key).getText();
               if(!TextUtils.isEmpty(filePath) && !(new File(filePath)).exists()) {
                  return null;
               }

               if(BitmapUtil2.loadLocalWebp(filePath) != null && !skipLoad) {
                  return this.imageFactory.loadAnimation(filePath, new ImageDescription.Padding(0.0F, 0.0F, 0.0F, 0.0F), false);
               }
            }

            return null;
         }
      } else {
         return null;
      }
   }

   private synchronized boolean isInRecentSets(BaseDanmaku danmaku) {
      if(danmaku == null) {
         return false;
      } else {
         if(this.m_cacheSetList.size() > 0) {
            for(Set<String> recentSet : this.m_cacheSetList) {
               if(recentSet != null && recentSet.contains(danmaku.getId())) {
                  return true;
               }
            }
         }

         return false;
      }
   }

   private String parseEmoji(String s) {
      if(TextUtils.isEmpty(s)) {
         return "";
      } else {
         try {
            List<EmojiReader.Node> list = EmojiReader.INSTANCE.analyzeText(s);
            if(list.size() == 0) {
               return s;
            }

            StringBuilder builder = new StringBuilder();

            for(int _i = 0; _i < list.size(); ++_i) {
               EmojiReader.Node node = list.get(_i);
               if(node.isEmoji() || node.getCodePoints().size() > 0 && node.getLength() > 1) {
                  int _end = node.getStartIndex() + node.getLength();
                  if(_end <= s.length()) {
                     String _str = s.substring(node.getStartIndex(), _end);
                     ImageDescription desc = this.imageFactory.loadEmoji(_str);
                     if(desc.bitmap != null || desc.hasCached) {
                        this.cacheImage(desc, false);
                        builder.append(this.imageTag(desc.imageId));
                     }
                  }
               } else {
                  builder.append(Character.toChars(s.charAt(node.getStartIndex())));
               }
            }

            return builder.toString();
         } catch (Exception ignored) {
            return s;
         }
      }
   }

   private void updateEngineLayout() {
      float var_num = this.displayer.getMaxTextHeight() / this.displayer.getLineHeight();
      int var_n = Math.round(var_num);
      float var_f = (float)var_n * (this.displayConfig.isScaled()?this.displayer.getLineHeight():this.displayer.getScaledLineHeight());
      this.m_engine.setTrackCount(var_n);
      this.m_engine.setTrackLimit(this.displayConfig.getLineLimit());
      this.m_engine.setFontSize(this.displayConfig.getBaseFontSize());
      this.m_engine.updateSpeedMultiplier(this.displayConfig.getScrollSpeedFactor() / this.displayer.getScaleX());
      this.m_engine.setTrackGap((int)((float)(this.displayer.getHeight() - BulletAppInfo.sTopSpace) / var_f));
      this.m_engine.updatePlayerTime(this.timer.timestamp);
      this.m_engine.onViewportChanged(0, 0, this.displayer.getWidth(), this.displayer.getHeight());
   }

   public synchronized void enqueueDanmaku(BaseDanmaku danmaku) {
      this.addDanmaku(danmaku);
      this.m_handler.post(new Runnable() {
         @Override
         public void run() {
            BaseDanmaku _d = danmaku;
            _d.outOfBounds = true;
            BulletBuilder.this.addToEngine(_d);
            BulletBuilder.this.m_added.add(danmaku.getId());
         }
      });
   }

   @Override
   public synchronized void addDanmaku(BaseDanmaku danmaku) {
      super.addDanmaku(danmaku);
      if(danmaku != null) {
         if(!this.m_context.isCacheEnabled()) {
            danmaku.preloadImages();
            if(danmaku.getDismissKey() != 0) {
               this.m_context.refresh();
            }

            if(danmaku.getItemType() == 98) {
               this.m_context.refresh();
            }

            if(danmaku.getParent() != null) {
               danmaku.getParent().preloadImages();
               if(danmaku.getParent().getItemType() == 98) {
                  this.m_context.refresh();
               }
            }
         }

         if(this.isRichMode(danmaku) && danmaku.isCounted()) {
            this.cacheContent(danmaku);
         }

      }
   }

   @Override
   public synchronized void postBullet(BaseDanmaku danmaku) {
      this.m_handler.post(new Runnable() {
         @Override
         public void run() {
            RawBullet _bullet = BulletBuilder.this.createRawBullet(danmaku, null);
            if(_bullet == null) {
               return;
            }

            BulletBuilder.this.m_engine.refreshBullet(_bullet);
         }
      });
   }

   @Override
   public synchronized void clearCaches(boolean clearAll) {
      super.clearCaches(clearAll);
      this.m_built.clear();
      this.m_cacheSetList.clear();
   }

   @Override
   public DrawResult createDrawTask(AbstractBullet danmaku) {
      this.m_handler.post(new Runnable() {
         @Override
         public void run() {
            BulletBuilder.this.loadVisibleDanmakus();
         }
      });
      return null;
   }

   @Override
   public void resetTime(long time) {
      super.resetTime(time);
      this.lastTime = time;
      this.m_added.clear();
      synchronized(this) {
         this.m_cacheSetList.clear();
      }

   }

   @Override
   public void resetEngine() {
      super.resetEngine();
      this.m_engine.onViewportChanged(0, 0, this.displayer.getWidth(), this.displayer.getHeight());
   }

   @Override
   public synchronized void setSeeking(boolean seek) {
      this.m_seeking = seek;
   }

   @Override
   public void syncTime(long time, long start, long end) {
      super.syncTime(time, start, end);
      this.lastTime = start;
   }

   @Override
   public void quit() {
      super.quit();
      if(this.m_handler != null) {
         this.m_handler.removeCallbacksAndMessages(null);
         this.m_handler = null;
      }

      if(this.m_thread != null) {
         this.m_thread.quit();
         this.m_thread = null;
      }

      if(this.imageFactory != null) {
         this.imageFactory.release();
      }

   }

   @Override
   protected boolean applyConfig(DanmakuContext context, DanmakuContext.DanmakuConfigTag config, Object[] args) {
      int tracks;
      float height;
      float lineHeight;
      if(DanmakuContext.DanmakuConfigTag.TEXTSIZE.equals(config)) {
         tracks = Math.round(this.displayer.getMaxTextHeight() / this.displayer.getLineHeight());
         this.m_engine.setTrackCount(tracks);
         this.m_engine.setFontSize(this.displayConfig.getBaseFontSize());
         height = this.displayer.getHeight() - BulletAppInfo.sTopSpace;
         lineHeight = this.displayer.getMaxTextHeight();
      } else {
         if(DanmakuContext.DanmakuConfigTag.SCROLL_SPEED_FACTOR.equals(config)) {
            this.m_engine.updateSpeedMultiplier(this.displayConfig.getScrollSpeedFactor() / this.displayer.getScaleX());
            return true;
         }

         if(!DanmakuContext.DanmakuConfigTag.MAXIMUN_LINES.equals(config)) {
            return false;
         }

         tracks = Math.round(this.displayer.getMaxTextHeight() / this.displayer.getLineHeight());
         lineHeight = (float)tracks * (this.displayConfig.isScaled()?this.displayer.getLineHeight():this.displayer.getScaledLineHeight());
         this.m_engine.setTrackCount(tracks);
         this.m_engine.setTrackLimit(this.displayConfig.getLineLimit());
         height = this.displayer.getHeight() - BulletAppInfo.sTopSpace;
      }

      this.m_engine.setTrackGap((int)(height / lineHeight));
      return true;
   }
}
