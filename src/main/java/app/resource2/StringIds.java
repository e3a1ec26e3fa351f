/*
 * Exposes string resource ids as public static ints; since none is final, any code can reassign
 * them. Eighteen fields hold fixed literal ids. The named fields are read from
 * com.velreren.video.iv.R.string when this class is initialised, in three groups of ten: feedback
 * messages, log type labels and problem type labels.
 */
package app.resource2;

public final class StringIds {
    /**
     * These literal ids are fixed numbers in this class. They stay correct only while the resource
     * table assigns the same ids, whereas the named fields below follow R.
     */
    public static int stringA=0x7f110138;
    public static int stringB=0x7f110139;
    public static int stringC=0x7f11013a;
    public static int stringD=0x7f11013f;
    public static int stringE=0x7f110142;
    public static int stringF=0x7f110143;
    public static int stringG=0x7f110145;
    public static int stringH=0x7f110147;
    public static int stringI=0x7f110148;
    public static int stringJ=0x7f11014a;
    public static int stringK=0x7f11014b;
    public static int stringL=0x7f11014c;
    public static int stringM=0x7f11014d;
    public static int stringN=0x7f110150;
    public static int stringO=0x7f110151;
    public static int stringP=0x7f110152;
    public static int stringQ=0x7f110154;
    public static int stringR=0x7f110155;

    /**
     * Ten ids for the feedback screen's messages, from request types through submit results and
     * input checks to the submitting state.
     */
    public static int feedback_type_video_request = com.velreren.video.iv.R.string.feedback_type_video_request;
    public static int feedback_type_suggestion = com.velreren.video.iv.R.string.feedback_type_suggestion;
    public static int feedback_submit_failed = com.velreren.video.iv.R.string.feedback_submit_failed;
    public static int feedback_submit_success = com.velreren.video.iv.R.string.feedback_submit_success;
    public static int feedback_request_error = com.velreren.video.iv.R.string.feedback_request_error;
    public static int feedback_select_problem = com.velreren.video.iv.R.string.feedback_select_problem;
    public static int feedback_description_required = com.velreren.video.iv.R.string.feedback_description_required;
    public static int feedback_network_unavailable = com.velreren.video.iv.R.string.feedback_network_unavailable;
    public static int feedback_invalid_contact = com.velreren.video.iv.R.string.feedback_invalid_contact;
    public static int feedback_submitting = com.velreren.video.iv.R.string.feedback_submitting;
    /**
     * Ten log type label ids, declared from typePlayLog to typeOtherLog.
     */
    public static int typePlayLog = com.velreren.video.iv.R.string.typePlayLog;
    public static int typePlayerLog = com.velreren.video.iv.R.string.typePlayerLog;
    public static int typeZalriVelLog = com.velreren.video.iv.R.string.typeZalriVelLog;
    public static int typePayPlayLog = com.velreren.video.iv.R.string.typePayPlayLog;
    public static int typePassportLog = com.velreren.video.iv.R.string.typePassportLog;
    public static int typeCrashLog = com.velreren.video.iv.R.string.typeCrashLog;
    public static int typeCurrentLog = com.velreren.video.iv.R.string.typeCurrentLog;
    public static int typeNoLog = com.velreren.video.iv.R.string.typeNoLog;
    public static int typeStatusLog = com.velreren.video.iv.R.string.typeStatusLog;
    public static int typeOtherLog = com.velreren.video.iv.R.string.typeOtherLog;
    /**
     * Ten problem type label ids, declared in order from first to tenth.
     */
    public static int firstProblemType = com.velreren.video.iv.R.string.firstProblemType;
    public static int secondProblemType = com.velreren.video.iv.R.string.secondProblemType;
    public static int thirdProblemType = com.velreren.video.iv.R.string.thirdProblemType;
    public static int fourthProblemType = com.velreren.video.iv.R.string.fourthProblemType;
    public static int fifthProblemType = com.velreren.video.iv.R.string.fifthProblemType;
    public static int sixthProblemType = com.velreren.video.iv.R.string.sixthProblemType;
    public static int seventhProblemType = com.velreren.video.iv.R.string.seventhProblemType;
    public static int eighthProblemType = com.velreren.video.iv.R.string.eighthProblemType;
    public static int ninthProblemType = com.velreren.video.iv.R.string.ninthProblemType;
    public static int tenthProblemType = com.velreren.video.iv.R.string.tenthProblemType;
}
