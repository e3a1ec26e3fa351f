package textstyle;

/**
 * 提供调试信息
 */
public interface DebugInfoProvider {

    /**
     * 收集调试信息。{@code formatStrategy}用于指定调试信息的格式
     */
    CharSequence collectDebugInfo(FormatStrategy formatStrategy, int number);
}
