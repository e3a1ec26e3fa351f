package app.danmaku.render;

import com.velreren.danmaku.danmaku.model.DanmakuList;

/**
 * Declares no members of its own beyond DanmakuList.
 */
public class EmptyDanmakuStub implements DanmakuList {

}
