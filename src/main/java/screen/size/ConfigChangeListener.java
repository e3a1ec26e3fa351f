package screen.size;

import android.content.res.Configuration;

import org.velreren.screentools.WindowSizeType;

/**
 * 监听 Configuration 变化
 */
public interface ConfigChangeListener {

    /**
     * 配置或窗口信息发送变化时回调
     *
     * @param config   配置
     * @param sizeType 窗口 size type, see {@link WindowSizeType}
     */
    void onConfigOrWindowChange(Configuration config, WindowSizeType sizeType);
}
