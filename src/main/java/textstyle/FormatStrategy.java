/*
 * Formatting hooks for separators, line ends and titles, each given the content plus an int that
 * implementations may use.
 */
package textstyle;

/**
 * 用于指定内容的格式
 */
public interface FormatStrategy {

    CharSequence separator(CharSequence content, int number);

    CharSequence appendNewline(CharSequence content, int number);

    CharSequence styleTitle(CharSequence title, int number);
}
