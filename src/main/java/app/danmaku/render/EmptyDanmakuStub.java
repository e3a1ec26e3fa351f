/*
 * A DanmakuList subclass that adds nothing to its parent.
 */
package app.danmaku.render;

import app.danmaku.render.DanmakuList;

public class EmptyDanmakuStub extends DanmakuList {

}
