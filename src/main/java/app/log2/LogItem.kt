/*
 * One log entry: a type key and the text appended to the file.
 */
package app.log2

class LogItem(val logType: String, val logContent: String)
