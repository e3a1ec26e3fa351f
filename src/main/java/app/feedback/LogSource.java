/*
 * Supplies the log text attached to a feedback post, plus a cleanUp hook that FeedbackFragment
 * runs on its own thread after a successful submit. StringLogSource returns fixed text, and
 * CompositeLogSource concatenates the texts of several sources in the order given.
 */
package app.feedback;

public interface LogSource {
    String getLogText();
    default void cleanUp() {
    }

    class StringLogSource implements LogSource {
        private final String text;

        public StringLogSource(String s) {
            text = s;
        }

        @Override
        public String getLogText() {
            return text;
        }
    }

    class CompositeLogSource implements LogSource {
        private final LogSource[] sources;

        public CompositeLogSource(LogSource... sources) {
            this.sources = sources;
        }

        @Override
        public String getLogText() {
            // Null or empty texts are skipped, and each kept text is followed by a newline. For
            // example, sources giving "a", "" and "b" produce "a\nb\n".
            StringBuilder builder = new StringBuilder();
            for (LogSource source : sources) {
                String logText = source.getLogText();
                if (logText != null && !logText.isEmpty()) {
                    builder.append(logText).append("\n");
                }
            }
            return builder.toString();
        }
    }
}
