/*
 * Implemented by the activity to supply problem types and a log source per problem.
 */
package app.feedback;

public interface FeedbackHost {
    String[] getProblemTypes();

    default LogSource getLogSource(String problem) {
        return LogTypeFactory.logForType(problem);
    }
}
