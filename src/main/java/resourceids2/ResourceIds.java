/*
 * Keeps mutable static data: two int slots, currentState and pendingState, that start at 0;
 * stateOne and stateTwo, set to 1 and 2; 74 int arrays of literals named attrSet01 through
 * attrSet74; and two fields read from com.velreren.video.iv.R.styleable. The class runs no logic
 * of its own, and all fields get their first values when the class initializes, in the order they
 * appear. No field is final, so any code can reassign a field or overwrite array slots, and every
 * reader sees the change. In each non-empty array the literals are strictly ascending, and several
 * arrays share values or match each other exactly.
 */
package resourceids2;

public final class ResourceIds {
    /**
     * Starts at 0, so until something assigns it, it equals neither stateOne (1) nor stateTwo (2).
     */
    public static int currentState;
    /**
     * Also starts at 0 and is not assigned anywhere in this class; it is storage separate from
     * currentState, so writing one leaves the other as it was.
     */
    public static int pendingState;
    /**
     * stateOne and stateTwo are non-final, so they are not compile-time constants: other classes
     * read their current value at run time instead of having 1 and 2 built in, and a reassignment
     * changes what those comparisons see.
     */
    public static int stateOne = 1;
    public static int stateTwo = 2;

    /**
     * Holds 29 ascending literals, including the consecutive run 2130969011 to 2130969016, which
     * attrSet69 also contains.
     */
    public static int[] attrSet01 = new int[] {
            2130968691,
            2130968699,
            2130968700,
            2130969011,
            2130969012,
            2130969013,
            2130969014,
            2130969015,
            2130969016,
            2130969068,
            2130969103,
            2130969104,
            2130969151,
            2130969333,
            2130969346,
            2130969353,
            2130969354,
            2130969358,
            2130969432,
            2130969462,
            2130969641,
            2130969813,
            2130969878,
            2130969891,
            2130969892,
            2130970327,
            2130970331,
            2130970504,
            2130970519,
    };

    /**
     * A one-element array; its value 16842931 is also the first entry of attrSet27 and attrSet36.
     */
    public static int[] attrSet02 = new int[] {
            16842931,
    };

    /**
     * Another one-element array, so its only valid index is 0; index 1 would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] attrSet03 = new int[] {
            16843071,
    };

    /**
     * An empty array of length 0, so a loop over it runs no iterations. Each new int[] makes a
     * distinct object, so this array, attrSet11 and attrSet63 are equal in content but not
     * identical, and == between any two of them is false.
     */
    public static int[] attrSet04 = new int[] {
    };

    /**
     * Five of its six entries (2130968691, 2130968699, 2130969333, 2130970331, 2130970519) also
     * appear in attrSet01; only 2130968923 is found in no other array here.
     */
    public static int[] attrSet05 = new int[] {
            2130968691,
            2130968699,
            2130968923,
            2130969333,
            2130970331,
            2130970519,
    };

    /**
     * Two ascending entries; neither occurs in another array in this class.
     */
    public static int[] attrSet06 = new int[] {
            2130969194,
            2130969443,
    };

    /**
     * Eight entries, with 16842994 first; attrSet73 also holds 16842994, but at index 1.
     */
    public static int[] attrSet07 = new int[] {
            16842994,
            2130968815,
            2130968818,
            2130969612,
            2130969613,
            2130969806,
            2130970212,
            2130970226,
    };

    /**
     * Same six values in the same order as attrSet65, but a separate array object, so writing a
     * slot of one does not change the other.
     */
    public static int[] attrSet08 = new int[] {
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533,
    };

    /**
     * Its last entry, 16843161, is the first entry of attrSet10 and the only entry of attrSet66.
     */
    public static int[] attrSet09 = new int[] {
            16842960,
            16843161,
    };

    /**
     * Starts with 16843161, followed by the consecutive values 16843849, 16843850 and 16843851.
     */
    public static int[] attrSet10 = new int[] {
            16843161,
            16843849,
            16843850,
            16843851,
    };

    /**
     * Empty like attrSet04 and attrSet63; reading index 0 throws ArrayIndexOutOfBoundsException.
     */
    public static int[] attrSet11 = new int[] {
    };

    /**
     * Four entries: one smaller literal, then three larger ones, the last two consecutive
     * (2130970501, 2130970502).
     */
    public static int[] attrSet12 = new int[] {
            16843033,
            2130970268,
            2130970501,
            2130970502,
    };

    /**
     * Four entries, the last three consecutive: 2130970495, 2130970496, 2130970497.
     */
    public static int[] attrSet13 = new int[] {
            16843074,
            2130970495,
            2130970496,
            2130970497,
    };

    /**
     * Seven entries; its first value, 16842804, also opens attrSet15 and attrSet61.
     */
    public static int[] attrSet14 = new int[] {
            16842804,
            16843117,
            16843118,
            16843119,
            16843120,
            16843666,
            16843667,
    };

    /**
     * Holds 22 entries; its last four (2130969290, 2130969299, 2130970383, 2130970439) are also
     * the last four of attrSet68, in the same order.
     */
    public static int[] attrSet15 = new int[] {
            16842804,
            2130968671,
            2130968672,
            2130968673,
            2130968674,
            2130968675,
            2130969126,
            2130969127,
            2130969128,
            2130969129,
            2130969131,
            2130969132,
            2130969133,
            2130969134,
            2130969155,
            2130969234,
            2130969290,
            2130969299,
            2130969498,
            2130969604,
            2130970383,
            2130970439,
    };

    /**
     * The longest array here, with 127 entries. After two smaller literals, the stretch from
     * 2130968581 to 2130968613 is missing only 2130968594, so it holds 32 values rather than 33;
     * attrSet40 does include 2130968594.
     */
    public static int[] attrSet16 = new int[] {
            16842839,
            16842926,
            2130968581,
            2130968582,
            2130968583,
            2130968584,
            2130968585,
            2130968586,
            2130968587,
            2130968588,
            2130968589,
            2130968590,
            2130968591,
            2130968592,
            2130968593,
            2130968595,
            2130968596,
            2130968597,
            2130968598,
            2130968599,
            2130968600,
            2130968601,
            2130968602,
            2130968603,
            2130968604,
            2130968605,
            2130968606,
            2130968607,
            2130968608,
            2130968609,
            2130968610,
            2130968611,
            2130968612,
            2130968613,
            2130968619,
            2130968627,
            2130968628,
            2130968629,
            2130968630,
            2130968669,
            2130968775,
            2130968807,
            2130968808,
            2130968809,
            2130968810,
            2130968811,
            2130968819,
            2130968820,
            2130968850,
            2130968861,
            2130968936,
            2130968937,
            2130968938,
            2130968940,
            2130968941,
            2130968942,
            2130968943,
            2130968968,
            2130968970,
            2130968992,
            2130969026,
            2130969100,
            2130969101,
            2130969102,
            2130969110,
            2130969117,
            2130969139,
            2130969140,
            2130969145,
            2130969146,
            2130969147,
            2130969353,
            2130969422,
            2130969608,
            2130969609,
            2130969610,
            2130969611,
            2130969614,
            2130969615,
            2130969616,
            2130969617,
            2130969618,
            2130969619,
            2130969620,
            2130969621,
            2130969622,
            2130969851,
            2130969852,
            2130969853,
            2130969877,
            2130969879,
            2130970059,
            2130970063,
            2130970064,
            2130970065,
            2130970151,
            2130970154,
            2130970155,
            2130970156,
            2130970256,
            2130970257,
            2130970338,
            2130970406,
            2130970408,
            2130970409,
            2130970410,
            2130970412,
            2130970413,
            2130970414,
            2130970415,
            2130970427,
            2130970428,
            2130970523,
            2130970524,
            2130970526,
            2130970527,
            2130970583,
            2130970605,
            2130970606,
            2130970607,
            2130970608,
            2130970609,
            2130970610,
            2130970611,
            2130970612,
            2130970613,
            2130970614,
    };

    /**
     * A one-element array; its value appears in no other array in this class.
     */
    public static int[] attrSet17 = new int[] {
            2130970200,
    };

    /**
     * Holds 21 entries and starts with 16 consecutive values, 2130969895 through 2130969910, so
     * attrSet18[15] is 2130969910.
     */
    public static int[] attrSet18 = new int[] {
            2130969895,
            2130969896,
            2130969897,
            2130969898,
            2130969899,
            2130969900,
            2130969901,
            2130969902,
            2130969903,
            2130969904,
            2130969905,
            2130969906,
            2130969907,
            2130969908,
            2130969909,
            2130969910,
            2130969933,
            2130969934,
            2130969967,
            2130970003,
            2130970004,
    };

    /**
     * One element, 2130968633, which is not repeated elsewhere in this class.
     */
    public static int[] attrSet19 = new int[] {
            2130968633,
    };

    public static int[] attrSet20 = new int[] {
            2130969932,
            2130970195,
    };

    /**
     * Four entries: 16843016, then the three consecutive values 2130968847 to 2130968849.
     */
    public static int[] attrSet21 = new int[] {
            16843016,
            2130968847,
            2130968848,
            2130968849,
    };

    public static int[] attrSet22 = new int[] {
            2130968677,
            2130968997,
            2130969850,
            2130970230,
            2130970311,
            2130970320,
    };

    /**
     * Five entries; its first, 16843173, is also the first entry of attrSet34.
     */
    public static int[] attrSet23 = new int[] {
            16843173,
            16843551,
            16844359,
            2130968634,
            2130969493,
    };

    /**
     * Holds 29 entries; near the end, the run 2130970453 to 2130970463 is followed by 2130970465,
     * so 2130970464 is left out.
     */
    public static int[] attrSet24 = new int[] {
            2130969143,
            2130969358,
            2130969381,
            2130969386,
            2130969399,
            2130969406,
            2130969411,
            2130969412,
            2130969413,
            2130969589,
            2130969590,
            2130969591,
            2130969592,
            2130969747,
            2130970107,
            2130970382,
            2130970445,
            2130970453,
            2130970454,
            2130970455,
            2130970456,
            2130970457,
            2130970458,
            2130970459,
            2130970460,
            2130970461,
            2130970462,
            2130970463,
            2130970465,
    };

    /**
     * Four entries: 16843015, then 2130968812, 2130968821 and 2130968822.
     */
    public static int[] attrSet25 = new int[] {
            16843015,
            2130968812,
            2130968821,
            2130968822,
    };

    public static int[] attrSet26 = new int[] {
            2130969492,
            2130970312,
    };

    /**
     * Seven entries; 16842931 at index 0 is shared with attrSet02 and attrSet36.
     */
    public static int[] attrSet27 = new int[] {
            16842931,
            2130969506,
            2130969507,
            2130969508,
            2130969557,
            2130969570,
            2130969571,
    };

    /**
     * Eight ascending entries with no consecutive pairs.
     */
    public static int[] attrSet28 = new int[] {
            2130968659,
            2130968663,
            2130968729,
            2130968935,
            2130969130,
            2130969306,
            2130970255,
            2130970476,
    };

    /**
     * Seven consecutive values, 2130969291 through 2130969297, so attrSet29[k] is 2130969291 + k
     * for k from 0 to 6; attrSet30 holds 2130969298 and 2130969299, which come right after this
     * run.
     */
    public static int[] attrSet29 = new int[] {
            2130969291,
            2130969292,
            2130969293,
            2130969294,
            2130969295,
            2130969296,
            2130969297,
    };

    /**
     * Ten entries: five smaller literals, then 2130969289, 2130969298, 2130969299, 2130969300 and
     * 2130970563.
     */
    public static int[] attrSet30 = new int[] {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969289,
            2130969298,
            2130969299,
            2130969300,
            2130970563,
    };

    /**
     * attrSet32 is this array with its middle entry 16842960 removed, so index 1 means different
     * things: 16842960 here and 16842961 in attrSet32.
     */
    public static int[] attrSet31 = new int[] {
            16842755,
            16842960,
            16842961,
    };

    /**
     * Two entries, both also in attrSet31, where 16842961 sits at index 2 instead of 1.
     */
    public static int[] attrSet32 = new int[] {
            16842755,
            16842961,
    };

    /**
     * Holds 12 entries and ends with four consecutive values, 16844048 to 16844051; attrSet34 has
     * the next value, 16844052.
     */
    public static int[] attrSet33 = new int[] {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051,
    };

    /**
     * Two entries: 16843173, shared with attrSet23, and 16844052.
     */
    public static int[] attrSet34 = new int[] {
            16843173,
            16844052,
    };

    /**
     * Nine entries; 2130969104 is also in attrSet01, and 16842927 opens attrSet69.
     */
    public static int[] attrSet35 = new int[] {
            16842927,
            16842948,
            16843046,
            16843047,
            16843048,
            2130969104,
            2130969113,
            2130969738,
            2130970205,
    };

    /**
     * Four entries; the middle two, 16842996 and 16842997, are consecutive.
     */
    public static int[] attrSet36 = new int[] {
            16842931,
            16842996,
            16842997,
            16843137,
    };

    public static int[] attrSet37 = new int[] {
            16843436,
            16843437,
    };

    /**
     * Twenty consecutive values from 2130969652, so attrSet38[k] is 2130969652 + k; for example, k
     * = 19 gives 2130969671.
     */
    public static int[] attrSet38 = new int[] {
            2130969652,
            2130969653,
            2130969654,
            2130969655,
            2130969656,
            2130969657,
            2130969658,
            2130969659,
            2130969660,
            2130969661,
            2130969662,
            2130969663,
            2130969664,
            2130969665,
            2130969666,
            2130969667,
            2130969668,
            2130969669,
            2130969670,
            2130969671,
    };

    /**
     * attrSet40 contains five of these six values (all except 16843232), but at different
     * positions: 16842960 is index 1 here and index 2 in attrSet40.
     */
    public static int[] attrSet39 = new int[] {
            16842766,
            16842960,
            16843156,
            16843230,
            16843231,
            16843232,
    };

    /**
     * Holds 23 entries; the smaller literals include the run 16843233 to 16843237, which sits next
     * to 16843230 and 16843231 with 16843232 skipped.
     */
    public static int[] attrSet40 = new int[] {
            16842754,
            16842766,
            16842960,
            16843014,
            16843156,
            16843230,
            16843231,
            16843233,
            16843234,
            16843235,
            16843236,
            16843237,
            16843375,
            2130968594,
            2130968614,
            2130968616,
            2130968636,
            2130969010,
            2130969369,
            2130969370,
            2130969823,
            2130970198,
            2130970529,
    };

    /**
     * Nine entries; the six values 16843052 through 16843057 are consecutive, at indexes 1 to 6.
     */
    public static int[] attrSet41 = new int[] {
            16842926,
            16843052,
            16843053,
            16843054,
            16843055,
            16843056,
            16843057,
            2130969883,
            2130970321,
    };

    public static int[] attrSet42 = new int[] {
            2130968777,
    };

    /**
     * Three entries; 16843126 also appears in attrSet64.
     */
    public static int[] attrSet43 = new int[] {
            16843126,
            16843465,
            2130969837,
    };

    public static int[] attrSet44 = new int[] {
            2130970301,
    };

    /**
     * Three entries; the first two, 2130969639 and 2130969640, are consecutive.
     */
    public static int[] attrSet45 = new int[] {
            2130969639,
            2130969640,
            2130970093,
    };

    /**
     * After its first entry, 2130969967, it holds 2130970030 through 2130970039, and attrSet47
     * continues that run from 2130970040 with no gap.
     */
    public static int[] attrSet46 = new int[] {
            2130969967,
            2130970030,
            2130970031,
            2130970032,
            2130970033,
            2130970034,
            2130970035,
            2130970036,
            2130970037,
            2130970038,
            2130970039,
    };

    /**
     * Nineteen consecutive values, so attrSet47[k] is 2130970040 + k; for example, index 7 is
     * 2130970047, which is also the last entry of attrSet52.
     */
    public static int[] attrSet47 = new int[] {
            2130970040,
            2130970041,
            2130970042,
            2130970043,
            2130970044,
            2130970045,
            2130970046,
            2130970047,
            2130970048,
            2130970049,
            2130970050,
            2130970051,
            2130970052,
            2130970053,
            2130970054,
            2130970055,
            2130970056,
            2130970057,
            2130970058,
    };

    /**
     * Five entries; the pair 2130969933 and 2130969934 also appears in attrSet18, attrSet49,
     * attrSet55 and attrSet56, and 2130970566 ends attrSet49 and attrSet53.
     */
    public static int[] attrSet48 = new int[] {
            2130969933,
            2130969934,
            2130970566,
            2130970567,
            2130970568,
    };

    /**
     * Holds 21 entries, with the run 2130969947 through 2130969958 at indexes 2 to 13.
     */
    public static int[] attrSet49 = new int[] {
            2130969933,
            2130969934,
            2130969947,
            2130969948,
            2130969949,
            2130969950,
            2130969951,
            2130969952,
            2130969953,
            2130969954,
            2130969955,
            2130969956,
            2130969957,
            2130969958,
            2130969963,
            2130969967,
            2130969972,
            2130969994,
            2130970009,
            2130970011,
            2130970566,
    };

    /**
     * A single entry, 2130969969.
     */
    public static int[] attrSet50 = new int[] {
            2130969969,
    };

    /**
     * Seven entries; 2130969967 at the end also appears in attrSet18, attrSet46, attrSet49 and
     * attrSet56.
     */
    public static int[] attrSet51 = new int[] {
            2130969951,
            2130969952,
            2130969955,
            2130969956,
            2130969961,
            2130969964,
            2130969967,
    };

    /**
     * Three entries mixing the pair 2130969962 and 2130969963 with 2130970047 from attrSet47's
     * run.
     */
    public static int[] attrSet52 = new int[] {
            2130969962,
            2130969963,
            2130970047,
    };

    /**
     * Five entries; 2130969993 here is one of the values that attrSet58 leaves out of its run.
     */
    public static int[] attrSet53 = new int[] {
            2130969970,
            2130969971,
            2130969993,
            2130970001,
            2130970566,
    };

    /**
     * Four entries; 2130970567 is shared with attrSet48, while 2130970566 and 2130970568 in that
     * array are absent here.
     */
    public static int[] attrSet54 = new int[] {
            2130970564,
            2130970565,
            2130970567,
            2130970569,
    };

    /**
     * Four entries: the shared pair 2130969933 and 2130969934, then 2130969972 and 2130970002.
     */
    public static int[] attrSet55 = new int[] {
            2130969933,
            2130969934,
            2130969972,
            2130970002,
    };

    /**
     * Holds 19 entries and ends with the unbroken run 2130970005 through 2130970011.
     */
    public static int[] attrSet56 = new int[] {
            2130969933,
            2130969934,
            2130969959,
            2130969960,
            2130969965,
            2130969966,
            2130969967,
            2130969968,
            2130969972,
            2130969994,
            2130969999,
            2130970000,
            2130970005,
            2130970006,
            2130970007,
            2130970008,
            2130970009,
            2130970010,
            2130970011,
    };

    /**
     * Three ascending entries.
     */
    public static int[] attrSet57 = new int[] {
            2130969359,
            2130969363,
            2130969884,
    };

    /**
     * Holds 26 entries: 2130969934, then the 21 consecutive values 2130969972 to 2130969992, then
     * 2130969995 to 2130969998. It leaves out 2130969993 (in attrSet53) and 2130969994 (in
     * attrSet49 and attrSet56).
     */
    public static int[] attrSet58 = new int[] {
            2130969934,
            2130969972,
            2130969973,
            2130969974,
            2130969975,
            2130969976,
            2130969977,
            2130969978,
            2130969979,
            2130969980,
            2130969981,
            2130969982,
            2130969983,
            2130969984,
            2130969985,
            2130969986,
            2130969987,
            2130969988,
            2130969989,
            2130969990,
            2130969991,
            2130969992,
            2130969995,
            2130969996,
            2130969997,
            2130969998,
    };

    /**
     * Two entries.
     */
    public static int[] attrSet59 = new int[] {
            2130969840,
            2130969847,
    };

    /**
     * Twelve entries, including five consecutive values, 2130969227 to 2130969231.
     */
    public static int[] attrSet60 = new int[] {
            16842948,
            16842987,
            16842993,
            2130969227,
            2130969228,
            2130969229,
            2130969230,
            2130969231,
            2130969504,
            2130970102,
            2130970254,
            2130970269,
    };

    /**
     * Holds 29 entries, starting with 16842804 like attrSet14 and attrSet15.
     */
    public static int[] attrSet61 = new int[] {
            16842804,
            16842970,
            16843039,
            16843087,
            16843088,
            16843296,
            16843364,
            2130968645,
            2130968646,
            2130968670,
            2130968690,
            2130968701,
            2130968916,
            2130969000,
            2130969090,
            2130969313,
            2130969328,
            2130969345,
            2130969419,
            2130969501,
            2130969930,
            2130969931,
            2130970148,
            2130970149,
            2130970150,
            2130970326,
            2130970335,
            2130970576,
            2130970596,
    };

    /**
     * Seven entries, mostly odd-stepped: 2130970163, 2130970165, 2130970167, then 2130970174,
     * 2130970176, 2130970178.
     */
    public static int[] attrSet62 = new int[] {
            2130969150,
            2130970163,
            2130970165,
            2130970167,
            2130970174,
            2130970176,
            2130970178,
    };

    /**
     * The third empty array, with length 0.
     */
    public static int[] attrSet63 = new int[] {
    };

    /**
     * Five entries; 2130969878 at the end is also in attrSet01 and attrSet69.
     */
    public static int[] attrSet64 = new int[] {
            16842930,
            16843126,
            16843131,
            16843362,
            2130969878,
    };

    /**
     * Same contents and order as attrSet08, but a separate object.
     */
    public static int[] attrSet65 = new int[] {
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533,
    };

    /**
     * A single entry, 16843161, shared with attrSet09 and attrSet10.
     */
    public static int[] attrSet66 = new int[] {
            16843161,
    };

    /**
     * Holds 14 entries; 16843074 is also the first entry of attrSet13.
     */
    public static int[] attrSet67 = new int[] {
            16843044,
            16843045,
            16843074,
            2130970211,
            2130970262,
            2130970336,
            2130970337,
            2130970339,
            2130970487,
            2130970488,
            2130970489,
            2130970540,
            2130970552,
            2130970553,
    };

    /**
     * Holds 16 entries: twelve smaller literals, then four values that also end attrSet15.
     */
    public static int[] attrSet68 = new int[] {
            16842901,
            16842902,
            16842903,
            16842904,
            16842906,
            16842907,
            16843105,
            16843106,
            16843107,
            16843108,
            16843692,
            16844165,
            2130969290,
            2130969299,
            2130970383,
            2130970439,
    };

    /**
     * Holds 30 entries, the second-longest after attrSet16 and attrSet74; it ends with the run
     * 2130970508 through 2130970513, followed by 2130970515 and 2130970516.
     */
    public static int[] attrSet69 = new int[] {
            16842927,
            16843072,
            2130968813,
            2130968924,
            2130968925,
            2130969011,
            2130969012,
            2130969013,
            2130969014,
            2130969015,
            2130969016,
            2130969641,
            2130969643,
            2130969727,
            2130969740,
            2130969810,
            2130969811,
            2130969878,
            2130970327,
            2130970329,
            2130970330,
            2130970504,
            2130970508,
            2130970509,
            2130970510,
            2130970511,
            2130970512,
            2130970513,
            2130970515,
            2130970516,
    };

    /**
     * Five entries; 16842970 is also in attrSet61.
     */
    public static int[] attrSet70 = new int[] {
            16842752,
            16842970,
            2130969842,
            2130969845,
            2130970471,
    };

    /**
     * Three entries; the last two, 2130968701 and 2130968702, are consecutive, and 2130968701 is
     * also in attrSet61.
     */
    public static int[] attrSet71 = new int[] {
            16842964,
            2130968701,
            2130968702,
    };

    /**
     * A single entry, 16842948, which also appears in attrSet35 and attrSet60.
     */
    public static int[] attrSet72 = new int[] {
            16842948,
    };

    /**
     * Three entries; 16842994 and 16842995 are consecutive.
     */
    public static int[] attrSet73 = new int[] {
            16842960,
            16842994,
            16842995,
    };

    /**
     * Fifty-seven consecutive values, so attrSet74[k] is 2130970618 + k; for example, k = 56 gives
     * 2130970674, and the length is 57.
     */
    public static int[] attrSet74 = new int[] {
            2130970618,
            2130970619,
            2130970620,
            2130970621,
            2130970622,
            2130970623,
            2130970624,
            2130970625,
            2130970626,
            2130970627,
            2130970628,
            2130970629,
            2130970630,
            2130970631,
            2130970632,
            2130970633,
            2130970634,
            2130970635,
            2130970636,
            2130970637,
            2130970638,
            2130970639,
            2130970640,
            2130970641,
            2130970642,
            2130970643,
            2130970644,
            2130970645,
            2130970646,
            2130970647,
            2130970648,
            2130970649,
            2130970650,
            2130970651,
            2130970652,
            2130970653,
            2130970654,
            2130970655,
            2130970656,
            2130970657,
            2130970658,
            2130970659,
            2130970660,
            2130970661,
            2130970662,
            2130970663,
            2130970664,
            2130970665,
            2130970666,
            2130970667,
            2130970668,
            2130970669,
            2130970670,
            2130970671,
            2130970672,
            2130970673,
            2130970674,
    };

    /**
     * Set when ResourceIds initializes, which also forces com.velreren.video.iv.R.styleable to
     * initialize, so a failure there also stops this class from initializing. This field refers to
     * the same array object, so slot writes through either name show in both, but reassigning
     * either field later does not change the other.
     */
    public static int[] ParallaxScrollLayout = com.velreren.video.iv.R.styleable.ParallaxScrollLayout;
    /**
     * The int value is read once, during class initialization; if the source field is later given
     * a new value, this copy keeps the old one.
     */
    public static int ParallaxScrollLayout_ptrPinContentColor = com.velreren.video.iv.R.styleable.ParallaxScrollLayout_ptrPinContentColor;
}
