/*
 * Abstract base that builds a DanmakuList once from a DataSource2 and caches it. Callers set a
 * DanmakuContext, then a displayer, a source via load or setDataSource, and optionally a
 * DisplayConfig; getParser then asks the subclass's createParser for the list. The context's
 * danmakuFactory is state shared by getParser, setDisplayer and createDefaultDanmaku, so the
 * context must be set before any of them is called.
 */
package danmaku.config;

import android.graphics.Color;

import com.velreren.danmaku.danmaku.model.TextStyle;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuFlags;
import com.velreren.danmaku.danmaku.model.DisplayConfig;
import app.danmaku.render.DanmakuList;
import com.velreren.danmaku.danmaku.model.DrawingTarget;

import app.res7.SeptenaryResIds;
import player.codes.CodeTypeTable;

// 弹幕解析基类
public abstract class DanmakuParserBase {
    protected int type; // 类型
    protected DataSource2<?> dataSource; // 弹幕数据源
    protected DanmakuContext context; // 弹幕上下文
    protected DrawingTarget displayer; // 绘制显示
    protected int width, height; // 宽高
    protected float scaleX, scaleY; // 伸缩比例
    protected DisplayConfig ruleProvider; // 弹幕显示配置
    /**
     * Cached result of createParser; null means the list is built on the next getParser call.
     */
    protected DanmakuList parser; // 弹幕列表
    protected float dispDensity = 1f; // 显示密度，setDisplayer 时读取

    // 解析获取弹幕列表
    public DanmakuList getParser() {
        // Resets the factory's durations before createParser and recomputes the maximum
        // afterwards; the source is released right after parsing, so a new load is needed before
        // any later re-parse.
        if (parser == null) {
            context.danmakuFactory.resetDurations();
            parser = createParser();
            releaseDataSource();
            context.danmakuFactory.updateMaxDuration();
        }
        return parser;
    }

    // 默认弹幕
    public BaseDanmaku createDefaultDanmaku() {
        // Built through the context's factory with code type 0; the flags field shares the
        // context's globalFlags object, while the tag gets its own enabled, level-0 DanmakuFlags.
        BaseDanmaku danmaku = context.danmakuFactory.createDanmaku(CodeTypeTable.getCodeType(0), context);
        danmaku.text = DanmakuContext.appContext.getResources().getString(SeptenaryResIds.defaultText);
        danmaku.setPadding(0, 0, 0);
        danmaku.setTextStyle(new TextStyle(Color.WHITE, Color.BLACK));
        danmaku.setTimer(this.ruleProvider);
        danmaku.setPriority(10);
        danmaku.setLineCount(1);
        danmaku.setAlpha(1.0F);
        danmaku.setSelected(false);
        danmaku.flags = context.globalFlags;

        DanmakuFlags flags = new DanmakuFlags();
        flags.setEnabled(true);
        flags.setLevel(0);
        danmaku.setTag(flags);
        return danmaku;
    }

    // 弹幕类型
    public int getType() {
        return type;
    }

    // 默认密度
    protected float getDefaultDensity() {return 1;}

    // 设置数据源
    public DanmakuParserBase setDataSource(DataSource2<?> source) {
        this.dataSource = source; return this;
    }

    // 载入数据源，列表在 getParser 时才解析
    public DanmakuParserBase load(DataSource2<?> source) {
        return setDataSource(source);
    }

    // 创建弹幕列表
    protected abstract DanmakuList createParser();

    // 释放资源
    public void release() {
        releaseDataSource();
    }

    // 释放弹幕数据源
    protected void releaseDataSource() {
        if (dataSource != null) {
            dataSource.release();
        }
        dataSource = null;
    }

    // 设置上下文，上下文变化时清空已解析的列表
    public DanmakuParserBase setContext(DanmakuContext context) {
        // Only replacing an existing context with a different one drops the cached list; the first
        // call, or setting the same context again, keeps it.
        if (this.context != null && this.context != context) {
            this.parser = null;
        }
        this.context = context;
        return this;
    }

    // 设置绘制显示
    public DanmakuParserBase setDisplayer(DrawingTarget disp) {
        displayer = disp;
        width = disp.getWidth();
        height = disp.getHeight();
        scaleX = disp.getScaleX();
        scaleY = disp.getScaleY();
        dispDensity = disp.getDensity();
        // The viewport gets getDefaultDensity(), which is 1 unless a subclass overrides it, not
        // the displayer density stored above; the maximum duration is then refreshed for the new
        // size.
        context.danmakuFactory.updateViewport(width, height, getDefaultDensity());
        context.danmakuFactory.updateMaxDuration();
        return this;
    }

    public DanmakuParserBase setRuleProvider(DisplayConfig provider) {
        this.ruleProvider = provider; return this;
    }
}
