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
          DanmakuList _all = this.danmakuList;
          if(_all != null) {
              DanmakuList _list = (DanmakuList) _all.subList(danmaku.getX(), danmaku.getX() + 10L);
              if(_list != null) {
                  DanmakuIterator _it = _list.iterator();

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
         RawBullet _child = this.createRawBullet(danmaku.getParent(), danmaku);
         if(_child != null) {
            _child.setType(0);
            if(danmaku.getParent().getItemType() != 80) {
               _child.setChildBullet(_bullet);
            }
            this.m_engine.addBullet(_child);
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

      List _cacheList = bullet.getFontColorSpan();
      if(_cacheList.size() > 0) {
         Iterator _colorIt = _cacheList.iterator();
         while(_colorIt.hasNext()) {
            FontColorSpan _span = (FontColorSpan)_colorIt.next();
            if(_span.startIndex >= index) {
               _span.startIndex += offset;
               _span.endIndex += offset;
            }
         }
      }

      _cacheList = bullet.getFontSizeSpan();
      if(_cacheList.size() > 0) {
         Iterator _sizeIt = _cacheList.iterator();
         while(_sizeIt.hasNext()) {
            FontSizeSpan _sizeSpan = (FontSizeSpan)_sizeIt.next();
            if(_sizeSpan.startIndex >= index) {
               _sizeSpan.startIndex += offset;
               _sizeSpan.endIndex += offset;
            }
         }
      }

      _cacheList = bullet.getFontItalicSpan();
      if(_cacheList.size() > 0) {
         Iterator _italicIt = _cacheList.iterator();
         while(_italicIt.hasNext()) {
            FontItalicSpan _italicSpan = (FontItalicSpan)_italicIt.next();
            if(_italicSpan.startIndex >= index) {
               _italicSpan.startIndex += offset;
               _italicSpan.endIndex += offset;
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
      long _now = this.timer.timestamp;
      if(this.lastTime >= _now && _now > 1000L) {
         this.lastTime = _now - 1000L;
      }

      if(this.lastTime == 0L && _now > 1000L) {
         this.lastTime = _now - 1000L;
      }

      long _lastTime = this.lastTime;

      Set<String> _addedSet = new HashSet<>();

      if(this.m_context != null) {
         this.m_context.refresh();
      }

      boolean _seeking = this.m_seeking && sSeekEnabled;
      if(_seeking) {
         _lastTime -= 20000L;
      }

      int[] _rangeArray = new int[]{-1000, 4000};
      int _count = (_rangeArray[1] - _rangeArray[0]) / 1000;
      long startTime = _lastTime + (long)_rangeArray[0] >= 0L?_lastTime + (long)_rangeArray[0]:0L;
      long endTime = _now + (long)_rangeArray[1];
      boolean _limit = this.m_context != null && this.m_context.getLineLimit() > 0;
      DanmakuList _list = null;
      DanmakuList _subList = (DanmakuList) this.danmakuList.subList(startTime, endTime);
      if(_subList != null) {
         _list = new DanmakuList(7, false);
         _list.appendAll(_subList.getCollection());
         DanmakuIterator _it = _list.iterator();
         boolean _isFirst = true;
         while(_it.hasNext()) {
            BaseDanmaku _bd = _it.next();
            if(_isFirst && this.displayConfig.isPrimary()) {
               _bd.setRenderLevel(5);
               _isFirst = false;
            }

            if(this.isInRecentSets(_bd)) {
               _it.remove();
            }
         }
      }

      if(_list != null) {
         DanmakuIterator _it = _list.iterator();
         int var_tracks = Math.max(sMaxTracks, 1);
         int var_track = _seeking ? 100 : this.displayConfig.getLineLimit();
         ArrayList<String> _ids = new ArrayList<>();
         ArrayList<ScrollDanmaku> _toAdd = new ArrayList<>();
         ArrayList<BaseDanmaku> _specialList = new ArrayList<>();
         HashSet<String> _prioritySet = new HashSet<>();

         int _governance = 0;
         int _coupling = 0;
         int _handled = 0;
         int _cut = 0;

         while(_it.hasNext()) {
            BaseDanmaku _d = _it.next();
            _d.setSkipOverlap(_seeking);
            if(this.isHiddenDanmaku(_d) && (_d.getX() < _lastTime || _d.getX() >= _now) || this.isBlockedByEngine(_d)) {
               _it.remove();
            } else if(!this.m_context.isSkipFilter() && (DanmakuUtils.isSubtypeOne(_d) || DanmakuUtils.isSubtypeTwo(_d) || DanmakuUtils.isSpecialType116(_d))) {
               _it.remove();
            } else {
               if(!_d.isPrepared()) {
                  if(_d instanceof BaseBullet) {
                     ((BaseBullet)_d).needsUpdate = false;
                  }

                  this.displayConfig.danmakuFilters.filter(_d, 0, _list.size(), null, false, this.displayConfig);
               }

               if(_d.getParent() != null && !_d.getParent().isPrepared()) {
                  BaseDanmaku bd = _d.getParent();
                  if (bd instanceof BaseBullet) {
                     ((BaseBullet) bd).needsUpdate = false;
                  }
                  this.displayConfig.danmakuFilters.filter(bd, 0, _list.size(), null, false, this.displayConfig);
               }

               if(!this.m_added.contains(_d.getId())) {
                  if(_d.getX() < startTime || _d.getX() >= endTime) {
                     _it.remove();
                     continue;
                  }

                  if(!_d.isInvisible()) {
                     if(!_limit && !DanmakuUtils.isType12(_d)) {
                        boolean var34 = !_d.forced && _d.isOuter();
                        Object _obj = _d.getTag();
                        boolean var_danmaku = _obj instanceof DanmakuFlags && ((DanmakuFlags)_obj).isMarked();
                        boolean var_subtype = DanmakuUtils.isType8(_d) && (((BaseBullet)_d).getSubType() == 112 || ((BaseBullet)_d).getSubType() == 111);
                        if((var_danmaku || var_subtype) && PerformanceUtils.isLowEnd(DanmakuContext.appContext)) {
                           var34 = true;
                        }

                        if(_d.isOuter() && DanmakuUtils.isType8(_d) && ((BaseBullet)_d).getSubType() != 105) {
                           var34 = true;
                        }

                        if(_limit) {
                           var34 = false;
                        }

                        boolean _toSpecial = _d.getParent() != null && _d.getParent().layer == 0 && _d.getParent().isOuter();
                        boolean _defer = _d.isPinned();
                        boolean _filter = this.m_context.getFilterType() == 1 && _d.getDisplayMode() == 1 || this.m_context.getFilterType() == 2 && _d.getDisplayMode() > 0;
                        if(_d.hasChild() && _d.getParent() != null && !_toSpecial) {
                           _specialList.add(_d.getParent());
                        }

                        if(!this.isRichMode(_d) && _d.getPriority() > 2) {
                           if(_d.getParent() != null && _d.getParent().getPriority() <= 2 && !_toSpecial) {
                              if(DanmakuUtils.isType10(_d.getParent())) {
                                 _toAdd.add((ScrollDanmaku)_d.getParent());
                              } else {
                                 _specialList.add(_d.getParent());
                              }
                           }
                        } else if(!var34 && !_toSpecial && !_defer && !_filter && (!DanmakuUtils.isType8(_d) || !((BaseBullet)_d).needsUpdate) && !this.isWarned(_d)) {
                           int var_type = _d.getLineType();
                           if(_d.layer != 1 && !DanmakuUtils.isType10(_d) && var_type != 8 && !DanmakuUtils.isType60(_d)) {
                              continue;
                           }

                           if(DanmakuUtils.isType60(_d)) {
                              _specialList.add(_d);
                              continue;
                           }

                           if(var_type == 5) {
                              ++_coupling;
                           } else if(var_type == 4) {
                              ++_handled;
                           } else {
                              ++_cut;
                           }

                           _it.remove();
                           if(_d.isCounted()) {
                              ++_governance;
                           }

                           this.addToEngine(_d);
                           _addedSet.add(_d.getId());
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

         if(_list.size() > 0) {
            DanmakuIterator _spit = _list.iterator();
            while(_spit.hasNext()) {
                BaseDanmaku _d = _spit.next();
                if(this.isStyledDanmaku(_d)) {
                    _prioritySet.add(_d.getId());
                }

                if(this.isStyledDanmaku(_d.getParent())) {
                    _prioritySet.add(_d.getParent().getId());
                }
            }
         }

         for(BaseDanmaku _spec : _specialList) {
            _spec.setSkipOverlap(_seeking);
            if(!_ids.contains(_spec.getId()) && !_prioritySet.contains(_spec.getId())) {
               if(_spec.isCounted()) {
                  ++_governance;
               }

               this.addToEngine(_spec);
               _addedSet.add(_spec.getId());
               this.m_built.add(_spec.getId());
               _ids.add(_spec.getId());
            }
         }

         if(_list.size() > 0) {
            DanmakuIterator _fit = _list.iterator();
            while (_fit.hasNext()) {
               BaseDanmaku _d = _fit.next();
               _d.setSkipOverlap(_seeking);
               // Per line type, only a limited number of remaining danmakus is added.
               if (!_d.isTopAligned() && _d.getDelayCount() <= 1) {
                  int var_type = _d.getLineType();
                  if (var_type == 5) {
                     if (++_coupling > var_track) {
                        continue;
                     }
                  } else if (var_type == 4) {
                     if (++_handled > var_track) {
                        continue;
                     }
                  } else if (++_cut > var_track) {
                     continue;
                  }
               }

               if (!_d.isCounted() || _governance < var_tracks || _d.forced) {
                  if (_d.getParent() != null) {
                     if (!this.m_built.contains(_d.getId()) && !this.m_built.contains(_d.getParent().getId())) {
                        this.addToEngine(_d);
                        _addedSet.add(_d.getId());
                        if (!_d.isCounted()) {
                           continue;
                        }

                        ++_governance;
                     } else if (this.m_built.contains(_d.getId())) {
                        this.addToEngine(_d.getParent());
                        _addedSet.add(_d.getParent().getId());
                        if (!_d.isCounted()) {
                           continue;
                        }

                        ++_governance;
                     } else if (this.m_built.contains(_d.getParent().getId())) {
                        _d.setParent(null);
                        this.addToEngine(_d);
                        _addedSet.add(_d.getId());
                        if (!_d.isCounted()) {
                           continue;
                        }

                        ++_governance;
                     }
                  } else {
                     if (this.m_built.contains(_d.getId())) {
                        continue;
                     }

                     this.addToEngine(_d);
                     _addedSet.add(_d.getId());
                     if (!_d.isCounted()) {
                        continue;
                     }

                     ++_governance;
                  }
               }
            }
         }
      }

      this.lastTime = _now;
      if(this.m_seeking) {
         this.m_engine.sleep();
      }

      this.m_seeking = false;
      this.recordIdSet(_addedSet, _count);
   }

   private String expandImageTags(RawBullet bullet, String text, boolean skipLoad, boolean keepTags, boolean replaceTags) {
      StringBuilder _text = new StringBuilder();
      int _flag = 0;
      boolean _inImage = false;

      for(int _scan = 0; _scan < text.length(); ++_scan) {
         if(text.charAt(_scan) == '[') {
            StringBuilder _sub = new StringBuilder();

            do {
               _sub.append(text.charAt(_scan));
               ++_scan;
               if(_scan >= text.length()) {
                  break;
               }

               if(text.charAt(_scan) == ']') {
                  break;
               }

               if(text.charAt(_scan) == '[') {
                  _text.append(_sub.toString());
                  _sub = new StringBuilder();
               }
            } while(true);

            if(_scan >= text.length()) {
               _text.append(_sub.toString());
            } else {
               _sub.append(']');
               ++_flag;
               List<ImageDescription> _imgList = this.loadCachedImages(_sub.toString(), skipLoad);
               if(_imgList != null && replaceTags) {
                  int _bind = _sub.length();
                  String _value = this.buildImageString(_imgList);
                  if(_bind != 0 && bullet != null) {
                     this.shiftSpans(bullet, _flag, -_bind, true);
                  }

                  _text.append(_value);
               } else if(keepTags) {
                  _text.append(_sub.toString());
               } else {
                  int _diff = _sub.length();
                  if(_diff != 0 && bullet != null) {
                     this.shiftSpans(bullet, _flag, -_diff, false);
                  }
               }
            }
         } else {
            if(text.charAt(_scan) == 2) {
               _inImage = true;
            }

            if(!_inImage) {
               ++_flag;
            }

            if(text.charAt(_scan) == 3) {
               _inImage = false;
            }

            _text.append(text.charAt(_scan));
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
         int _width = (int)((float)description.bitmap.getWidth() / (float)description.bitmap.getHeight() * 80.0F);
         if(_width > 0){
            description.bitmap = BitmapUtil2.scaleBitmap(description.bitmap, _width, 80);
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
      int _textAnimType = 0;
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
         _textAnimType = 1;
      } else {
         _textAnimType = 0;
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
      if ((!needsUpdateFlag && _textAnimType == 0 && !filterFlag) || this.isBackgroundType(danmaku)) {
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
      float _speedBase = danmaku.getSpeedBase();
      if(this.m_context != null && this.m_context.getMaxWidth() > 0 && _speedBase > (float)this.m_context.getMaxWidth()){
         _speedBase = (float)this.m_context.getMaxWidth();
      }

      float _speed = _speedBase;
      float _speedX = -(_speed + (float)this.displayer.getWidth()) / 4000.0F;
      float _bgScale = 1.0F;
      float _animScale = 1.0F;
      if((lineTypeFlag || urlTypeFlag) && !sBlockDanmaku || styleFlag && !danmaku.isAllowedTrack() || flaggedCodeFlag || secondaryCodeFlag || lineType11Flag){
         _animScale = 0.75F;
      }

      float _finalSpeed = _speedX * _animScale * danmaku.getScaleFactor();
      rawBullet.setSpeedX(_finalSpeed);
      rawBullet.setLifeTime((int)(4000.0F / _animScale));
      rawBullet.setBackgroundMode(0);
      rawBullet.setContentType(danmaku.getIndex());
      rawBullet.setEmotionType(type10Flag && !this.checkSettings()?0:danmaku.getEmotionType());
      rawBullet.setHasSpecialBg(danmaku.hasSpecialBg());
      rawBullet.setSpacing(danmaku.getSpacing());
      if(this.isAnimationAllowed() || danmaku.forced){
         rawBullet.setAnimationType(danmaku.getAnimationType());
         if(filterFlag){
            this.m_engine.setDismissTextureNew();
            Map _map = DismissConfig.indexMap;
            Map _countMap = DismissConfig.countMap;
            if(this.m_engine.isDismissTextureShown() && _map.containsKey(danmaku.getDismissKey()) && _countMap.containsKey(danmaku.getDismissKey())){
               rawBullet.setAnimationType(7);
               rawBullet.setDismissIndex(((Integer)_map.get(danmaku.getDismissKey())).intValue());
               rawBullet.setDismissCount(((Integer)_countMap.get(danmaku.getDismissKey())).intValue());
            }
         }
      }

      if(this.hasAnimationOverride() && (!this.isAnimatedType(danmaku) || danmaku.forced && this.m_context.getAnimationSetting() == 1999 && this.m_context.isSpacingEnabled() && rawBullet.getAnimationType() == 0)){
         if(this.m_context.getAnimationSetting() != 201 && this.m_context.getAnimationSetting() != 202){
            if(this.m_context.getAnimationSetting() == 1999 && this.m_context.isSpacingEnabled() && danmaku.getLoopCount() > 0){
               this.m_engine.setDismissTextureNew();
               Map _map = DismissConfig.indexMap;
               Map _countMap = DismissConfig.countMap;
               if(this.m_engine.isDismissTextureShown() && _map.containsKey(this.m_context.getDismissKey()) && _countMap.containsKey(this.m_context.getDismissKey())){
                  rawBullet.setAnimationType(7);
                  rawBullet.setDismissIndex(((Integer)_map.get(this.m_context.getDismissKey())).intValue());
                  rawBullet.setDismissCount(((Integer)_countMap.get(this.m_context.getDismissKey())).intValue());
               }
            } else {
               rawBullet.setAnimationType(this.m_context.getAnimationSetting());
            }
         } else if(rawBullet.getAnimationType() == 0){
            rawBullet.setAnimationType(6);
         }
      }

      long _ts = System.currentTimeMillis();

      try{
         if(!TextUtils.isEmpty(danmaku.getId())){
            _ts = Long.parseLong(danmaku.getId());
         }
      } catch(Exception ignored){
      }

      rawBullet.setContentId(_ts);
      String _danmakuOriginal = TextUtils.isEmpty(danmaku.getRawText())?danmaku.text.toString():danmaku.getRawText();
      String _danmakuOriginal2 = childDanmaku != null?(TextUtils.isEmpty(childDanmaku.getRawText())?childDanmaku.text.toString():childDanmaku.getRawText()):"";
      String _content = this.parseEmoji(_danmakuOriginal);
      String _fragment = this.parseEmoji(_danmakuOriginal2);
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
            String _ranges = childDanmaku.rhymeHits;
            float _top = DimenUtils.dpToPx(2.0F);
            float _bottom = DimenUtils.dpToPx(2.0F);
            ImageDescription.Padding _padding = new ImageDescription.Padding(0.0F, _top, 0.0F, _bottom);
            ImageDescription _midDesc = this.imageFactory.loadImage("http://img.example/app/barrage/dm_rhyme_mid_v3@3x.png", false, 0, null, _padding);
            _midDesc.imageType = 2;
            this.cacheImage(_midDesc, false);
            if(_midDesc.hasBitmap) {
               _content = _content + this.imageTag(_midDesc.imageId);
            }

            int _offset = this.measureTextLength(_content);
            _content = _content + _fragment;
            if(!TextUtils.isEmpty(_ranges) && _ranges.length() > 2) {
               String[] _parts = _ranges.substring(1, _ranges.length() - 1).split(",");
               int _colorH = DanmakuContext.appContext.getResources().getColor(Colors.rhyme_highlight);

               for(int _i = 0; _i < _parts.length - 1; _i += 2) {
                  int _s = Integer.parseInt(_parts[_i]) + _offset;
                  int _e = Integer.parseInt(_parts[_i]) + Integer.parseInt(_parts[_i + 1]);
                  rawBullet.setFontColorSpan(new FontColorSpan(_colorH, _s, _e + _offset));
               }
            }
         }

         float _arrowLeft = DimenUtils.dpToPx(5.0F);
         ImageDescription.Padding _arrowPadding = new ImageDescription.Padding(_arrowLeft, 0.0F, 0.0F, 0.0F);
         ImageDescription _iconDesc = this.imageFactory.loadImage("http://img.example/app/barrage/dm_rhyme_arrow_v3@3x.png", false, 0, null, _arrowPadding);
         this.cacheImage(_iconDesc, false);
         float _bgLeft = DimenUtils.dpToPx(-100.0F);
         float _bgRight = DimenUtils.dpToPx(20.0F);
         ImageDescription.Padding _bgPadding = new ImageDescription.Padding(_bgLeft, 0.0F, _bgRight, 0.0F);
         ImageDescription _bgDesc = this.imageFactory.loadImage("http://img.example/app/barrage/dm_rhyme_background_v3@3x.png", false, 0, null, _bgPadding);
         _bgDesc.imageType = 2;
         _bgDesc.spliteStart = 0.7F;
         _bgDesc.spliteEnd = 0.8F;
         this.cacheImage(_bgDesc, true);
         if(_iconDesc.hasBitmap) {
            _content = _content + this.imageTag(_iconDesc.imageId);
         }

         rawBullet.setBackgroundMode(3);
         rawBullet.setBackground(_bgDesc.imageId);
      } else if(danmaku.getItemType() == 100) {
         rawBullet.setBackgroundMode(3);
         ImageDescription.Padding _local1 = new ImageDescription.Padding(0.0F, 0.0F, 0.0F, 0.0F);
         ImageDescription _desc = this.imageFactory.loadResImage(DanmakuContext.appContext, Drawables.ic_reply_head, _local1, 3);
         this.cacheImage(_desc, false);
         int _color = DanmakuContext.appContext.getResources().getColor(Colors.reply_background);
         Bitmap _rawBitmap = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(), Drawables.bg_bubble);
         float _rightPadding = DimenUtils.dpToPx(10.0F);
         ImageDescription.Padding _rightPadding2 = new ImageDescription.Padding(0.0F, 0.0F, _rightPadding, 0.0F);
         ImageDescription _desc2 = this.imageFactory.createBitmapImage(_rawBitmap, null, null, _color, _rightPadding2);
         this.cacheImage(_desc2, true);
         rawBullet.setBackground(_desc2.imageId);
         float _local2 = DimenUtils.dpToPx(1.0F);
         float _local3 = DimenUtils.dpToPx(5.0F);
         float _bottomPadding = DimenUtils.dpToPx(6.0F);
         ImageDescription.Padding _padding = new ImageDescription.Padding(_local2, _local3, 0.0F, _bottomPadding);
         ImageDescription _desc3 = this.imageFactory.loadResImage(DanmakuContext.appContext, Drawables.ic_reply, _padding, 3);
         this.cacheImage(_desc3, false);
         if(_desc3.bitmap != null && !_desc3.hasCached) {
            _desc3.bitmap = BitmapUtil2.scaleBitmap(_desc3.bitmap, DimenUtils.dpToPx(16.0F), DimenUtils.dpToPx(16.0F));
         }

         float _local4 = DimenUtils.dpToPx(15.0F);
         float _local5 = DimenUtils.dpToPx(6.5F);
         float _width = DimenUtils.dpToPx(15.0F);
         float _height = DimenUtils.dpToPx(6.5F);
         ImageDescription.Padding _padding2 = new ImageDescription.Padding(_local4, _local5, _width, _height);
         ImageDescription _desc4 = this.imageFactory.loadResImagePadded(DanmakuContext.appContext, Drawables.divider_vertical, _padding2);
         this.cacheImage(_desc4, false);
         if(_desc4.bitmap != null && !_desc4.hasCached) {
            _desc4.bitmap = BitmapUtil2.scaleBitmap(_desc4.bitmap, DimenUtils.dpToPx(1.0F), DimenUtils.dpToPx(10.0F));
         }

         float _local5b = DimenUtils.dpToPx(5.0F);
         float _local6 = DimenUtils.dpToPx(5.0F);
         float _local7 = DimenUtils.dpToPx(6.0F);
         ImageDescription.Padding _padding3 = new ImageDescription.Padding(0.0F, _local5b, _local6, _local7);
         ImageDescription _desc5 = this.imageFactory.loadImage(danmaku.getImageUrl(), true, 2, new int[]{-1075182, -9576}, _padding3);
         this.cacheImage(_desc5, false);
         String _textSpannable = this.parseEmoji(TextUtils.isEmpty(danmaku.getDisplayText())?"":danmaku.getDisplayText());
         int _color2 = DanmakuContext.appContext.getResources().getColor(Colors.reply_text);
         String _content2 = this.imageTag(_desc.imageId) + _content + this.imageTag(_desc4.imageId) + this.imageTag(_desc5.imageId);
         int _cursor = this.measureTextLength(_content2);
         _content = _content2 + _textSpannable + "有回复" + this.imageTag(_desc3.imageId);
         int _end = this.measureTextLength(_textSpannable) + _cursor;
         rawBullet.setFontColorSpan(new FontColorSpan(_color2, _cursor, _end));
         float _fontSize = this.m_engine.getFontSizePt() * 0.85F;
         int _sizeEnd = this.measureTextLength(_textSpannable + "有回复") + _cursor;
         rawBullet.setFontSizeSpan(new FontSizeSpan(_fontSize, _cursor, _sizeEnd));
      } else if(DanmakuFlags.isTagged(danmaku.getTag()) && !this.isSimpleMode()) {
         rawBullet.setBackgroundMode(3);
         float _startRight = DimenUtils.dpToPx(10.0F);
         ImageDescription.Padding _startPadding = new ImageDescription.Padding(0.0F, 0.0F, _startRight, 0.0F);
         ImageDescription _startDesc = this.imageFactory.loadResImage(DanmakuContext.appContext, Drawables.ic_tag_start, _startPadding, 2);
         this.cacheImage(_startDesc, false);
         int[] _gradient = new int[]{DanmakuContext.appContext.getResources().getColor(Colors.tag_gradient_start), DanmakuContext.appContext.getResources().getColor(Colors.tag_gradient_end)};
         int _bgColor = DanmakuContext.appContext.getResources().getColor(Colors.tag_background);
         Bitmap _bgBitmap = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(), Drawables.bg_bubble);
         Bitmap _overlayBitmap = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(), Drawables.bg_bubble_overlay);
         float _bgLeft = DimenUtils.dpToPx(1.0F);
         float _bgRight = -DimenUtils.dpToPx(10.0F);
         ImageDescription.Padding _bgPadding = new ImageDescription.Padding(_bgLeft, 0.0F, _bgRight, 0.0F);
         ImageDescription _bgDesc = this.imageFactory.createBitmapImage(_bgBitmap, _overlayBitmap, _gradient, _bgColor, _bgPadding);
         this.cacheImage(_bgDesc, true);
         rawBullet.setBackground(_bgDesc.imageId);
         float _endLeft = DimenUtils.dpToPx(5.0F);
         ImageDescription.Padding _endPadding = new ImageDescription.Padding(_endLeft, 0.0F, 0.0F, 0.0F);
         ImageDescription _endDesc = this.imageFactory.loadResImage(DanmakuContext.appContext, Drawables.ic_tag_end, _endPadding, 2);
         this.cacheImage(_endDesc, false);
         boolean _alternate = CodeTypeTable.isAlternateCode(danmaku.index);
         String _startTag = this.imageTag(_startDesc.imageId);
         _content = _alternate?String.format("%s%s: %s%s", _startTag, danmaku.getDisplayName(), _content, this.imageTag(_endDesc.imageId)):String.format("%s%s%s", _startTag, _content, this.imageTag(_endDesc.imageId));
      } else if(CodeTypeTable.isAlternateCode(danmaku.index) && danmaku.hasImageContent()) {
         if(danmaku.hasAvatar()) {
            rawBullet.setBackgroundMode(1);
            float _top = DimenUtils.dpToPx(7.0F);
            float _right = DimenUtils.dpToPx(5.0F);
            float _bottom = DimenUtils.dpToPx(7.0F);
            ImageDescription.Padding _avatarPadding = new ImageDescription.Padding(0.0F, _top, _right, _bottom);
            ImageDescription _desc = this.imageFactory.loadImage(danmaku.getIconUrl(), true, 0, null, _avatarPadding);
            if(_desc != null && _desc.bitmap != null && !_desc.hasCached) {
               _desc.bitmap = BitmapUtil2.scaleBitmap(_desc.bitmap, 80, 80);
            }

            danmaku.setImageCached(_desc.hasCached);
            this.cacheImage(_desc, false);
            Object[] _args = new Object[]{this.imageTag(_desc.imageId), danmaku.getDisplayName(), _content};
            _content = String.format("%s%s: %s", _args);
         } else {
            _content = String.format("%s: %s", danmaku.getDisplayName(), _content);
         }
      } else if(11 == danmaku.index) {
         float _top = DimenUtils.dpToPx(1.0F);
         float _right = DimenUtils.dpToPx(5.0F);
         float _bottom = DimenUtils.dpToPx(1.0F);
         ImageDescription.Padding _iconPadding = new ImageDescription.Padding(0.0F, _top, _right, _bottom);
         ImageDescription _desc = this.imageFactory.loadImage(danmaku.getIconUrl(), true, 0, null, _iconPadding);
         danmaku.setImageCached(_desc.hasCached);
         this.cacheImage(_desc, false);
         Object[] _args = new Object[]{this.imageTag(_desc.imageId), _content};
         _content = String.format("%s%s", _args);
      } else if(styleFlag) {
         BaseBullet _bullet = (BaseBullet)danmaku;
         ImageDescription _desc6;
         if(!TextUtils.isEmpty(_bullet.bgUrl) && BitmapUtil2.isCached(_bullet.bgUrl)) {
            if(_bullet.heightValue != 0){
               _bgScale = (float)_bullet.widthValue / (float)_bullet.heightValue;
            } else {
               _bgScale = 1.0F;
            }

            float _right = DimenUtils.dpToPx(10.0F);
            if(_bullet.isSmallIcon()) {
               _right = DimenUtils.dpToPx(1.5F);
            }

            ImageDescription.Padding _bgPadding = new ImageDescription.Padding(0.0F, 0.0F, _right, 0.0F);
            _desc6 = this.imageFactory.loadImageWithType(_bullet.bgUrl, false, 0, null, _bgPadding, 2);
         } else {
            if(!TextUtils.isEmpty(_bullet.badgeUrl) && BitmapUtil2.isCached(_bullet.badgeUrl)) {
               if(_bullet.isFixedSize()) {
                  ImageDescription.Padding _badgePadding = new ImageDescription.Padding(0.0F, 0.0F, 0.0F, 0.0F);
                  _desc6 = this.imageFactory.loadImageWithType(_bullet.badgeUrl, false, 0, null, _badgePadding, 2);
               } else {
                  float _right = DimenUtils.dpToPx(10.0F);
                  ImageDescription.Padding _badgePadding = new ImageDescription.Padding(0.0F, 0.0F, _right, 0.0F);
                  _desc6 = this.imageFactory.loadImage(_bullet.badgeUrl, true, 0, null, _badgePadding);
               }
            } else if(!_bullet.isFixedSize() || _bullet.isReplaceable()) {
               float _right = DimenUtils.dpToPx(10.0F);
               ImageDescription.Padding _badgePadding = new ImageDescription.Padding(0.0F, 0.0F, _right, 0.0F);
               _desc6 = this.imageFactory.loadResImagePadded(DanmakuContext.appContext, Drawables.ic_badge_default, _badgePadding);
            } else {
               return null;
            }

            _bgScale = 1.0F;
         }

         this.cacheImage(_desc6, false);
         Object[] _args;
         int _color;
         if(!TextUtils.isEmpty(_bullet.extraImageUrl)) {
            ImageFactory _factory = this.imageFactory;
            String _extraUrl = _bullet.extraImageUrl;
            int[] _borderColors = new int[]{234881023, 234881023};
            float _left = DimenUtils.dpToPx(0.0F);
            float _top = DimenUtils.dpToPx(5.0F);
            float _right = DimenUtils.dpToPx(5.0F);
            float _bottom = DimenUtils.dpToPx(5.0F);
            ImageDescription _extraDesc = _factory.loadImage(_extraUrl, true, 1, _borderColors, new ImageDescription.Padding(_left, _top, _right, _bottom));
            this.cacheImage(_extraDesc, false);
            _args = new Object[]{this.imageTag(_desc6.imageId), this.imageTag(_extraDesc.imageId), _content};
            _content = String.format("%s%s%s", _args);
         } else if(!_bullet.hasGuide()) {
            _content = String.format("%s%s", this.imageTag(_desc6.imageId), _content);
         }

         if(_bullet.hasGuide()) {
            String _extraContent;
            if(_bullet.isGuideEnabled()) {
               _extraContent = "已开启";
            } else {
               _extraContent = "立即开启";
            }
            _content = _content + "  " + _extraContent;
            _color = DanmakuContext.appContext.getResources().getColor(_bullet.isGuideEnabled()?Colors.guide_enabled:Colors.guide_disabled);
            int _start = this.measureTextLength(_content) - _extraContent.length();
            int _end = _content.length();
            rawBullet.setFontColorSpan(new FontColorSpan(_color, _start, _end));
            float _fontSize = this.m_engine.getFontSizePt() * 0.85F;
            int _sizeStart = this.measureTextLength(_content) - _extraContent.length();
            int _sizeEnd = _content.length();
            rawBullet.setFontSizeSpan(new FontSizeSpan(_fontSize, _sizeStart, _sizeEnd));
            rawBullet.setBackgroundMode(rawBullet.getBackgroundMode() | 2);
         } else if(_bullet.hasCorner()) {
            float _top = DimenUtils.dpToPx(1.0F);
            float _local13 = DimenUtils.dpToPx(5.0F);
            float _bottom = DimenUtils.dpToPx(1.0F);
            ImageDescription.Padding _cornerPadding = new ImageDescription.Padding(0.0F, _top, _local13, _bottom);
            int _cornerRes = _bullet.isHighlighted()?Drawables.ic_corner_highlight:Drawables.ic_corner_normal;
            ImageDescription _desc7 = this.imageFactory.loadResImagePadded(DanmakuContext.appContext, _cornerRes, _cornerPadding);
            this.cacheImage(_desc7, false);
            float _dividerLeft = DimenUtils.dpToPx(5.0F);
            float _dividerTop = DimenUtils.dpToPx(1.0F);
            float _dividerBottom = DimenUtils.dpToPx(1.0F);
            ImageDescription.Padding _dividerPadding = new ImageDescription.Padding(_dividerLeft, _dividerTop, 0.0F, _dividerBottom);
            ImageDescription _dividerDesc = this.imageFactory.loadResImagePadded(DanmakuContext.appContext, Drawables.divider_vertical, _dividerPadding);
            this.cacheImage(_dividerDesc, false);
            _args = new Object[]{this.imageTag(_dividerDesc.imageId), this.imageTag(_desc7.imageId), _bullet.getSuffix()};
            _content = _content + String.format("%s%s%s", _args);
         } else if(_bullet.hasBitmapTag() && _bullet.cachedBitmap != null) {
            float _left = DimenUtils.dpToPx(16.0F);
            ImageDescription.Padding _tagPadding = new ImageDescription.Padding(_left, 0.0F, 0.0F, 0.0F);
            ImageDescription _desc8 = this.imageFactory.loadBitmapImage(_bullet.cachedBitmap, _tagPadding, 2);
            this.cacheImage(_desc8, false);
            _content = _content + this.imageTag(_desc8.imageId);

            _color = rawBullet.getBackgroundMode() | 2;
            rawBullet.setBackgroundMode(_color);
         } else {
            if(_bullet.isReplaceable()) {
               _bullet.resetState();
            }

            if(_bullet.hasExtraLabel() && !_bullet.isFixedSize()) {
               ImageDescription _labelDesc;
               if(!TextUtils.isEmpty(_bullet.extraLabel)) {
                  String var_label = _bullet.extraLabel;
                  _content = _content + "  " + var_label;
                  _color = DanmakuContext.appContext.getResources().getColor(Colors.extra_label_text);
                  int _start = this.measureTextLength(_content) - var_label.length();
                  int _end3 = _content.length();
                  rawBullet.setFontColorSpan(new FontColorSpan(_color, _start, _end3));
                  float _fontSize = this.m_engine.getFontSizePt() * 0.85F;
                  int _sizeStart = this.measureTextLength(_content) - _bullet.extraLabel.length();
                  int _sizeEnd = _content.length();
                  rawBullet.setFontSizeSpan(new FontSizeSpan(_fontSize, _sizeStart, _sizeEnd));
                  float _left = DimenUtils.dpToPx(1.0F);
                  ImageDescription.Padding _labelPadding = new ImageDescription.Padding(_left, 0.0F, 0.0F, 0.0F);
                  _labelDesc = this.imageFactory.loadResImagePadded(DanmakuContext.appContext, Drawables.ic_label_text_arrow, _labelPadding);
               } else {
                  float _left = DimenUtils.dpToPx(5.0F);
                  if(_bullet.isSmallIcon()) {
                     _left = DimenUtils.dpToPx(0.0F);
                  }

                  ImageDescription.Padding _padding = new ImageDescription.Padding(_left, 0.0F, 0.0F, 0.0F);
                  _labelDesc = this.imageFactory.loadResImagePadded(DanmakuContext.appContext, Drawables.ic_label_arrow, _padding);
               }

               this.cacheImage(_labelDesc, false);
               _content = _content + this.imageTag(_labelDesc.imageId);

               _color = rawBullet.getBackgroundMode() | 2;
               rawBullet.setBackgroundMode(_color);
            }
         }
      } else {
         ImageDescription _desc9;
         if(danmaku.getItemType() == 25 && !this.m_context.isPlainMode()) {
            if(BitmapUtil2.loadWebp("http://img.example/app/barrage/dm_music_identify.webp") == null) {
               Logger2.info("GLDrawTask", "webp img %s not cached", "http://img.example/app/barrage/dm_music_identify.webp");
            } else {
               List<ImageDescription> _frames = this.imageFactory.loadFrames("http://img.example/app/barrage/dm_music_identify.webp", new ImageDescription.Padding(0.0F, 0.0F, 0.0F, 0.0F));
               _content = _content + this.buildImageString(_frames);
            }
         } else if(danmaku.getItemType() == 1) {
            float _right = DimenUtils.dpToPx(8.0F);
            ImageDescription.Padding var_prefix = new ImageDescription.Padding(0.0F, 0.0F, _right, 0.0F);
            _desc9 = this.imageFactory.loadImage(danmaku.getUrl(), false, 0, null, var_prefix);
            this.cacheImage(_desc9, false);
            if(_desc9.hasBitmap) {
               _content = this.imageTag(_desc9.imageId) + _content;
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
         boolean var_dataFlag = danmaku.isTopAligned();
         if(sBlockDanmaku || this.isLiteMode()) {
            var_dataFlag = false;
         }

         if(!sBlockDanmaku && DanmakuUtils.isType60(danmaku)) {
            var_dataFlag = true;
         }

         int var_num = danmaku.posIndex + 1;
         if(var_num != 0) {
            var_dataFlag = true;
         }

         rawBullet.setPosition(var_num);
         if(lineTypeFlag || DanmakuFlags.isTagged(danmaku.getTag())) {
            rawBullet.setPosition(0);
            var_dataFlag = false;
         }

         rawBullet.setBeOutOfBounds(var_dataFlag);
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
               int _color = danmaku.getTextStyle().getStrokeColor();
               int[] _colors = danmaku.getTextStyle().getGradientColors();
               rawBullet.setStrokeColor(_color);
               if(_colors != null && _colors.length > 1) {
                  TextStyle.GradientOrientation _orientation = danmaku.getTextStyle().getOrientation();
                  ImageDescription _desc10 = this.imageFactory.createGradientFill(_colors, _orientation);
                  this.cacheImage(_desc10, false);
                  rawBullet.setTextFillImage(_desc10.imageId);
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
            float _left = DimenUtils.dpToPx(-40.0F);
            float _right = DimenUtils.dpToPx(18.0F);
            ImageDescription.Padding _guidePadding = new ImageDescription.Padding(_left, 0.0F, _right, 0.0F);
            var_bgDesc = this.imageFactory.loadImageWithType("http://img.example/app/barrage/danmaku_bg_online_start_guide.png", false, 0, null, _guidePadding, 2);
            this.cacheImage(var_bgDesc, true);
            rawBullet.setBackground(var_bgDesc.imageId);
         } else if(_bullet.hasBitmapTag() && _bullet.cachedBitmap != null) {
            float _iconWidth = (this.displayConfig.isScaled() ? this.displayer.getLineHeight() : this.displayer.getScaledLineHeight()) * 31.0F;
            int _scaledWidth = (int)(_iconWidth * _bgScale);
            int _overflow = _bullet.cachedBitmap.getWidth() - DimenUtils.dpToPx(35.0F);
            float _left = _scaledWidth - (int)_iconWidth / 2;
            ImageDescription.Padding _tagPadding = new ImageDescription.Padding(_left, 0.0F, -_overflow, 0.0F);
            var_bgDesc = this.imageFactory.loadImageWithType("https://img.example/app/barrage/dm_tags_official_bg2.png", false, 0, null, _tagPadding, 2);
            this.cacheImage(var_bgDesc, true);
            rawBullet.setBackground(var_bgDesc.imageId);
         } else if(!TextUtils.isEmpty(_bullet.bgColorText) && !_bullet.isFixedSize()) {
            int _bgColor = Color.parseColor(_bullet.bgColorText);
            float _iconWidth = (this.displayConfig.isScaled() ? this.displayer.getLineHeight() : this.displayer.getScaledLineHeight()) * 31.0F;
            float _left = (int)(_iconWidth * _bgScale) - (int)_iconWidth / 2;
            float _right = DimenUtils.dpToPx(30.0F);
            ImageDescription.Padding _bgPadding = new ImageDescription.Padding(_left, 0.0F, _right, 0.0F);
            Bitmap _bgBitmap = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(), Drawables.bg_color_bubble);
            var_bgDesc = this.imageFactory.createBitmapImage(_bgBitmap, null, null, _bgColor, _bgPadding);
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
            float _left = -danmaku.getBorderWidth();
            ImageDescription.Padding _padding = new ImageDescription.Padding(_left, 0.0F, 0.0F, 0.0F);
            int[] _gradient;
            if (danmaku.getGradientArr() != null && danmaku.getGradientArr().length > 0) {
               _gradient = danmaku.getGradientArr();
            } else {
               _gradient = new int[]{danmaku.getShadowColorValue()};
            }

            ImageDescription _desc11 = this.imageFactory.createTextBackground(danmaku.getBorderWidth(),
                    _gradient, danmaku.getLinePadding(), danmaku.getTextHeight(),
                    danmaku.getTextHeight() / 2.0F, _padding);
            this.cacheImage(_desc11, true);
            rawBullet.setBackground(_desc11.imageId);
         }
      }

      if(!sBlockDanmaku && !this.m_context.isNoText() && (this.m_context.getAnimationSetting() != 7 || DanmakuUtils.isType60(danmaku)) || danmaku.forced) {
         if(!this.applyConfigStyle(danmaku, rawBullet, !filterFlag && !this.m_context.isSpacingEnabled() && needsUpdateFlag && danmaku.getLoopCount() > 0)) {
            TextStyle style = danmaku.getTextStyle();
            if((danmaku.getAnimationType() == 0 || needsUpdateFlag || _textAnimType != 0 || filterFlag) && danmaku.getStrokeWidthStyle() != null && this.isAnimationAllowed()) {
               style = danmaku.getStrokeWidthStyle();
            }

            int _stroke = style.getStrokeColor();
            int[] _gradient = style.getGradientColors();
            rawBullet.setStrokeColor(_stroke);
            rawBullet.setColor(style.getTextColor());
            if(_gradient != null && _gradient.length > 1) {
               TextStyle.GradientOrientation _orientation = danmaku.getTextStyle().getOrientation();
               ImageDescription _desc12 = this.imageFactory.createGradientFill(_gradient, _orientation);
               this.cacheImage(_desc12, false);
               rawBullet.setTextFillImage(_desc12.imageId);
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

      boolean _renderType203 = this.m_context.getRenderType() == 203;
      if(danmaku.canGlow() && !_renderType203 && !lineTypeFlag && !lineType11Flag && !flaggedCodeFlag && !styleFlag && !needsUpdateFlag && _textAnimType == 0 && (!limitFlag || forcedLimitFlag)) {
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
         List<ImageDescription> _frames = this.imageFactory.loadAnimation("http://img.example/app/barrage/dm_online_light5.webp", new ImageDescription.Padding(0.0F, 0.0F, 0.0F, 0.0F), true);
         String _content = this.buildImageString(_frames) + rawBullet.getContent();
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
      Object _tag = danmaku.getTag();
      boolean _marked = _tag instanceof DanmakuFlags && ((DanmakuFlags)_tag).isMarked();
      return danmaku.getItemType() == 10 || CodeTypeTable.isAlternateCode(danmaku.index) || danmaku.isCounted() || danmaku.isLooping() || danmaku.getItemType() == 80 || danmaku.getItemType() == 82 && !CodeTypeTable.isFlagged(danmaku.getIndex()) || danmaku.getItemType() == 81 || DanmakuUtils.isType8(danmaku) && !((BaseBullet)danmaku).isSpecial || _marked || danmaku.getLineType() == 11 || danmaku.getItemType() == 98;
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
      StringBuilder _stringBuilder = new StringBuilder();
      if(images != null && images.size() > 0) {
         _stringBuilder.append(Character.toChars(2));

         for(int _i = 0; _i < images.size(); ++_i) {
            ImageDescription d = images.get(_i);
            this.cacheImage(d, false);
            if(_i != 0) {
               _stringBuilder.append(Character.toChars(4));
            }

            _stringBuilder.append(d.imageId);
         }

         _stringBuilder.append(Character.toChars(3));
      }

      return _stringBuilder.toString();
   }

   private String imageTag(int image) {
      StringBuffer _buffer = new StringBuffer();
      _buffer.append(Character.toChars(2));
      _buffer.append(image);
      _buffer.append(Character.toChars(3));
      return _buffer.toString();
   }

   private void applySpanBackground(BaseDanmaku content, RawBullet rawBullet) {
      SpannableString _spannableString = content.getSpannableText() != null?content.getSpannableText():content.getSpannable();
      BulletBackgroundSpan[] _spans = _spannableString.getSpans(0, _spannableString.length(), BulletBackgroundSpan.class);
      if(_spans != null && _spans.length > 0) {
         BulletBackgroundSpan _span = _spans[0];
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
      DanmakuClickableSpan[] _clickSpans = _spannableString.getSpans(0, _spannableString.length(), DanmakuClickableSpan.class);
      if(_clickSpans != null && _clickSpans.length > 0) {
         for(DanmakuClickableSpan danmakuClickableSpan : _clickSpans) {
             _spannableString.removeSpan(danmakuClickableSpan);
         }
      }

      int _pos = 0;
      StringBuilder _builder = new StringBuilder();
      while (true) {
         while(_pos < _spannableString.length()) {
            int _next = _spannableString.nextSpanTransition(_pos, _spannableString.length(), CharacterStyle.class);
            DanmakuBitmapSpan[] _bitmapSpans = _spannableString.getSpans(_pos, _next, DanmakuBitmapSpan.class);
            ForegroundColorSpan[] _fcSpans = _spannableString.getSpans(_pos, _next, ForegroundColorSpan.class);
            RelativeSizeSpan[] _sizeSpans = _spannableString.getSpans(_pos, _next, RelativeSizeSpan.class);
            StyleSpan[] _styleSpans = _spannableString.getSpans(_pos, _next, StyleSpan.class);
            DanmakuImageSpan[] _imgSpans = _spannableString.getSpans(_pos, _next, DanmakuImageSpan.class);
            DanmakuClickableSpan[] _clickableSpans = _spannableString.getSpans(_pos, _next, DanmakuClickableSpan.class);

            List<ImageDescription> _list;
            String _imgStr;
            if(_imgSpans != null && _imgSpans.length > 0) {
                if (!TextUtils.isEmpty(_imgSpans[0].getAnimationUrl())) {
                    _list = this.imageFactory.loadSequence(_imgSpans[0].getAnimationUrl(), _imgSpans[0].getPadding(), true, _imgSpans[0].getRepeatCount(), _imgSpans[0].getFrameCount(), _imgSpans[0].getWidth(), _imgSpans[0].getHeight());
                    if (_list == null && _imgSpans[0].getFrameCount() > 0) {
                        return "animation_error";
                    }
                } else if (!TextUtils.isEmpty(_imgSpans[0].getImagePath())) {
                    _list = this.imageFactory.loadSequence(_imgSpans[0].getImagePath(), _imgSpans[0].getPadding(), false, _imgSpans[0].getRepeatCount(), _imgSpans[0].getFrameCount(), _imgSpans[0].getWidth(), _imgSpans[0].getHeight());
                } else {
                    _list = this.imageFactory.loadSprite(DanmakuContext.appContext, _imgSpans[0].getResId(), _imgSpans[0].getPadding(), _imgSpans[0].getWidth(), _imgSpans[0].getHeight());
                }

                _imgStr = this.buildImageString(_list);
            } else if (_bitmapSpans != null && _bitmapSpans.length > 0) {
                int _res = _bitmapSpans[0].getOverlayResId();
                int _res2 = _bitmapSpans[0].getBadgeResId();
                String _padMod = _bitmapSpans[0].getPadding().topPadding > 0.0F ? String.valueOf(_bitmapSpans[0].getPadding().topPadding) : "";
                Bitmap _bitmapImg = _bitmapSpans[0].getBitmap();
                Bitmap _bitmapHint = _bitmapSpans[0].getExtraBitmap();
                ImageDescription _img;
                if(!TextUtils.isEmpty(_bitmapSpans[0].getText())) {
                    _img = this.imageFactory.createTextSpanImage(_bitmapSpans[0].getText(), _bitmapSpans[0].getTextSize(), _bitmapSpans[0].getTextColor(), _bitmapSpans[0].getTextBackground(), _bitmapSpans[0].getPadding(), 2, _res + _padMod + _res2, _bitmapSpans[0].getWidth(), _bitmapSpans[0].getHeight());
                } else if (_bitmapImg != null) {
                    _img = this.imageFactory.createBitmapDescription(_bitmapImg, _bitmapSpans[0].getPadding(), 2, _bitmapSpans[0].getCacheKey());
                } else {
                    _img = this.imageFactory.loadResImage(DanmakuContext.appContext, _bitmapSpans[0].getResId(), _bitmapSpans[0].getPadding(), 2);
                }

                 ImageDescription _hint = null;
                 if(_bitmapHint != null){
                     _hint = this.imageFactory.loadBitmapImage(_bitmapHint, _bitmapSpans[0].getPadding(), 2);
                 }

                 if(_res > 0 && !_img.hasCached) {
                     Bitmap _resBmp = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(), _res);
                     if(_resBmp != null && _img.bitmap != null){
                         _img.bitmap = BitmapUtil2.overlayBitmaps(_img.bitmap, _resBmp);
                     }
                 }

                 if(_res2 > 0 && !_img.hasCached) {
                     Bitmap _resBmp = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(), _res2);
                     if(_resBmp != null && _img.bitmap != null){
                         _img.bitmap = BitmapUtil2.mergeBitmaps(_img.bitmap, _resBmp, _bitmapSpans[0].getBadgeLeft(), _bitmapSpans[0].getBadgeTop(), _bitmapSpans[0].getBadgeWidth(), _bitmapSpans[0].getBadgeHeight());
                     }
                 }

                this.cacheImage(_img, false);
                if(_hint == null) {
                     _imgStr = this.imageTag(_img.imageId);
                } else {
                    _list = new ArrayList<>();
                    this.cacheImage(_hint, false);
                    _list.add(_img);
                    _list.add(_hint);
                    _imgStr = this.buildImageString(_list);
                }
            } else {
                String _textStr = _spannableString.subSequence(_pos, _next).toString();
                int _start = this.measureTextLength(TextFilter.filter(_builder.toString()));
                int _end = TextFilter.filter(_textStr).length() + _start;
                if (_fcSpans != null && _fcSpans.length > 0) {
                    rawBullet.setFontColorSpan(new FontColorSpan(_fcSpans[0].getForegroundColor(), _start, _end));
                }

                if (_sizeSpans != null && _sizeSpans.length > 0) {
                    rawBullet.setFontSizeSpan(new FontSizeSpan(_sizeSpans[0].getSizeChange() * this.m_engine.getFontSizePt(), _start, _end));
                }

                if (_styleSpans != null && _styleSpans.length > 0 && _styleSpans[0].getStyle() == 2) {
                    rawBullet.setFontItalicSpan(new FontItalicSpan(15.0F, _start, _end));
                }

                _builder.append(_spannableString.subSequence(_pos, _next));
                _pos = _next;
                continue;
            }

            _builder.append(_imgStr);
            _pos = _next;
         }

         return this.parseEmoji(_builder.toString());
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
         ImageDescription.Padding var_padding1 = new ImageDescription.Padding(-danmaku.getBorderWidth(), 0.0F, 0.0F, 0.0F);
         ImageDescription _desc1 = imageFactory.createTextBackground(danmaku.getBorderWidth(), new int[]{danmaku.getShadowColorValue()}, danmaku.getLinePadding(), danmaku.getTextHeight(), danmaku.getTextHeight() / 2.0f, var_padding1);
         cacheImage(_desc1, true);
         rawBullet.setBackground(_desc1.imageId);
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
               TextStyle.GradientOrientation _orientation = this.m_context.getTextStyle().getOrientation();
               ImageDescription _desc1 = this.imageFactory.createGradientFill(var_colors, _orientation);
               this.cacheImage(_desc1, false);
               rawBullet.setTextFillImage(_desc1.imageId);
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
      long _id = 0L;
      if(danmaku != null) {
         try {
            if(!TextUtils.isEmpty(danmaku.getId())) {
               _id = Long.parseLong(danmaku.getId());
            }
         } catch(Exception ignored) {
         }
      }

      BulletEngine _engine = this.m_engine;
      if(_engine != null) {
         return _engine.hasBullet(_id);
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
         Map<String, TextHolder> _map = this.m_context.getImageMap();
         this.m_context.prepareCache();
         if(_map == null) {
            return null;
         } else {
            if(_map.containsKey(key)) {
               String _filePath = _map.get(key).getText();
               if(!TextUtils.isEmpty(_filePath) && !(new File(_filePath)).exists()) {
                  return null;
               }

               if(BitmapUtil2.loadLocalWebp(_filePath) != null && !skipLoad) {
                  return this.imageFactory.loadAnimation(_filePath, new ImageDescription.Padding(0.0F, 0.0F, 0.0F, 0.0F), false);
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
            List<EmojiReader.Node> _list = EmojiReader.INSTANCE.analyzeText(s);
            if(_list.size() == 0) {
               return s;
            }

            StringBuilder _builder = new StringBuilder();

            for(int _i = 0; _i < _list.size(); ++_i) {
               EmojiReader.Node _node = _list.get(_i);
               if(_node.isEmoji() || _node.getCodePoints().size() > 0 && _node.getLength() > 1) {
                  int _end = _node.getStartIndex() + _node.getLength();
                  if(_end <= s.length()) {
                     String _str = s.substring(_node.getStartIndex(), _end);
                     ImageDescription _desc = this.imageFactory.loadEmoji(_str);
                     if(_desc.bitmap != null || _desc.hasCached) {
                        this.cacheImage(_desc, false);
                        _builder.append(this.imageTag(_desc.imageId));
                     }
                  }
               } else {
                  _builder.append(Character.toChars(s.charAt(_node.getStartIndex())));
               }
            }

            return _builder.toString();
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
      int _tracks;
      float _height;
      float _lineHeight;
      if(DanmakuContext.DanmakuConfigTag.TEXTSIZE.equals(config)) {
         _tracks = Math.round(this.displayer.getMaxTextHeight() / this.displayer.getLineHeight());
         this.m_engine.setTrackCount(_tracks);
         this.m_engine.setFontSize(this.displayConfig.getBaseFontSize());
         _height = this.displayer.getHeight() - BulletAppInfo.sTopSpace;
         _lineHeight = this.displayer.getMaxTextHeight();
      } else {
         if(DanmakuContext.DanmakuConfigTag.SCROLL_SPEED_FACTOR.equals(config)) {
            this.m_engine.updateSpeedMultiplier(this.displayConfig.getScrollSpeedFactor() / this.displayer.getScaleX());
            return true;
         }

         if(!DanmakuContext.DanmakuConfigTag.MAXIMUN_LINES.equals(config)) {
            return false;
         }

         _tracks = Math.round(this.displayer.getMaxTextHeight() / this.displayer.getLineHeight());
         _lineHeight = (float)_tracks * (this.displayConfig.isScaled()?this.displayer.getLineHeight():this.displayer.getScaledLineHeight());
         this.m_engine.setTrackCount(_tracks);
         this.m_engine.setTrackLimit(this.displayConfig.getLineLimit());
         _height = this.displayer.getHeight() - BulletAppInfo.sTopSpace;
      }

      this.m_engine.setTrackGap((int)(_height / _lineHeight));
      return true;
   }
}
