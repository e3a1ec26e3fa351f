/*
 * Holds resource ID arrays and index values for reading styled attributes. Each attrs array lists
 * its IDs in ascending order, and a reader finds an entry by its position, so index values and the
 * arrays they go with must change together. The literal groups are fixed in source, while
 * FontScale and its index fields come from the generated R class. Every field is a non-final
 * static, so a reassignment is seen by all readers.
 */
package styleable;

/**
 * 属性资源ID常量：单个属性的下标常量，以及按属性组划分的属性ID数组
 */
public final class StyleableAttrs {
    /**
     * Never assigned here, so it reads 0 until some caller sets it.
     */
    public static int resourceR;

    /**
     * These are positions, not resource IDs, so they mean something only against whichever array a
     * caller pairs them with.
     */
    public static int valueS = 1; public static int valueT = 2;
    public static int valueU = 3; public static int valueV = 4; public static int valueW = 5;

    /**
     * Holds 29 entries, so valid indices run from 0 to 28; inserting or reordering an ID moves
     * every later position.
     */
    public static int[] attrsMain =
            {2130968691, 2130968699, 2130968700, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969068, 2130969103, 2130969104, 2130969151, 2130969333, 2130969346, 2130969353, 2130969354, 2130969358, 2130969432, 2130969462, 2130969641, 2130969813, 2130969878, 2130969891, 2130969892, 2130970327, 2130970331, 2130970504, 2130970519};

    /**
     * Its only ID also opens attrsUpperA and attrsUpperH.
     */
    public static int[] attrsB = {16842931};

    public static int[] attrsC = {16843071};

    /**
     * Empty group: any index into it throws ArrayIndexOutOfBoundsException.
     */
    public static int[] attrsD = new int[0];

    /**
     * Five of its six IDs also appear in attrsMain; the first two share positions 0 and 1, but the
     * rest sit at other positions, so indices do not carry over.
     */
    public static int[] attrsE =
            {2130968691, 2130968699, 2130968923, 2130969333, 2130970331, 2130970519};

    public static int[] attrsF = {2130969194, 2130969443};

    /**
     * Its first ID is also the second entry of attrsUpperY.
     */
    public static int[] attrsG =
            {16842994, 2130968815, 2130968818, 2130969612, 2130969613, 2130969806, 2130970212, 2130970226};

    /**
     * Holds the same six IDs in the same order as attrsUpperR, so indices work for both until one
     * is edited alone.
     */
    public static int[] attrsH =
            {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    /**
     * Its second ID is also the first ID of attrsJ and the only ID of attrsUpperS.
     */
    public static int[] attrsI =
            {16842960, 16843161};

    public static int[] attrsJ =
            {16843161, 16843849, 16843850, 16843851};

    public static int[] attrsK =
            {16843033, 2130970268, 2130970501, 2130970502};

    /**
     * Its first ID is also the third entry of attrsUpperT.
     */
    public static int[] attrsL =
            {16843074, 2130970495, 2130970496, 2130970497};

    /**
     * Begins with the same ID as attrsN and attrsUpperP, so index 0 refers to that shared
     * attribute in all three.
     */
    public static int[] attrsM =
            {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};

    /**
     * Holds 22 entries, indices 0 to 21; the last four IDs of attrsUpperU all appear here too,
     * though not side by side.
     */
    public static int[] attrsN =
            {16842804, 2130968671, 2130968672, 2130968673, 2130968674, 2130968675, 2130969126, 2130969127, 2130969128, 2130969129, 2130969131, 2130969132, 2130969133, 2130969134, 2130969155, 2130969234, 2130969290, 2130969299, 2130969498, 2130969604, 2130970383, 2130970439};

    /**
     * The longest group here, so an edit near the front shifts the most positions and every index
     * used with it needs recounting.
     */
    public static int[] attrsO =
            {16842839, 16842926, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968619, 2130968627, 2130968628, 2130968629, 2130968630, 2130968669, 2130968775, 2130968807, 2130968808, 2130968809, 2130968810, 2130968811, 2130968819, 2130968820, 2130968850, 2130968861, 2130968936, 2130968937, 2130968938, 2130968940, 2130968941, 2130968942, 2130968943, 2130968968, 2130968970, 2130968992, 2130969026, 2130969100, 2130969101, 2130969102, 2130969110, 2130969117, 2130969139, 2130969140, 2130969145, 2130969146, 2130969147, 2130969353, 2130969422, 2130969608, 2130969609, 2130969610, 2130969611, 2130969614, 2130969615, 2130969616, 2130969617, 2130969618, 2130969619, 2130969620, 2130969621, 2130969622, 2130969851, 2130969852, 2130969853, 2130969877, 2130969879, 2130970059, 2130970063, 2130970064, 2130970065, 2130970151, 2130970154, 2130970155, 2130970156, 2130970256, 2130970257, 2130970338, 2130970406, 2130970408, 2130970409, 2130970410, 2130970412, 2130970413, 2130970414, 2130970415, 2130970427, 2130970428, 2130970523, 2130970524, 2130970526, 2130970527, 2130970583, 2130970605, 2130970606, 2130970607, 2130970608, 2130970609, 2130970610, 2130970611, 2130970612, 2130970613, 2130970614};

    public static int[] attrsP =
            {2130968633};

    public static int[] attrsQ =
            {2130968677, 2130968997, 2130969850, 2130970230, 2130970311, 2130970320};

    /**
     * Its first ID is also the first of attrsUpperF.
     */
    public static int[] attrsX =
            {16843173, 16843551, 16844359, 2130968634, 2130969493};

    public static int[] attrsY =
            {16843015, 2130968812, 2130968821, 2130968822};

    public static int[] attrsZ =
            {2130969492, 2130970312};

    public static int[] attrsUpperA =
            {16842931, 2130969506, 2130969507, 2130969508, 2130969557, 2130969570, 2130969571};

    public static int[] attrsUpperB =
            {2130968659, 2130968663, 2130968729, 2130968935, 2130969130, 2130969306, 2130970255, 2130970476};

    /**
     * Seven consecutive IDs, one for each position from 0 to 6.
     */
    public static int[] attrsUpperC =
            {2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297};

    public static int[] attrsUpperD =
            {16844082, 16844083, 16844095, 16844143, 16844144, 2130969289, 2130969298, 2130969299, 2130969300, 2130970563};

    public static int[] attrsUpperE =
            {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

    public static int[] attrsUpperF =
            {16843173, 16844052};

    /**
     * Shares its first ID with attrsUpperV and one later ID with attrsMain.
     */
    public static int[] attrsUpperG =
            {16842927, 16842948, 16843046, 16843047, 16843048, 2130969104, 2130969113, 2130969738, 2130970205};

    public static int[] attrsUpperH =
            {16842931, 16842996, 16842997, 16843137};

    public static int[] attrsUpperI =
            {16843436, 16843437};

    /**
     * Five of its six IDs recur in attrsUpperK, but at other positions.
     */
    public static int[] attrsUpperJ =
            {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

    public static int[] attrsUpperK =
            {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968594, 2130968614, 2130968616, 2130968636, 2130969010, 2130969369, 2130969370, 2130969823, 2130970198, 2130970529};

    public static int[] attrsUpperL =
            {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969883, 2130970321};

    /**
     * Its first ID is also the second entry of attrsUpperQ.
     */
    public static int[] attrsUpperM =
            {16843126, 16843465, 2130969837};

    public static int[] attrsUpperN =
            {2130970301};

    public static int[] attrsUpperO =
            {2130969840, 2130969847};

    /**
     * Holds 29 entries, indices 0 to 28; its second ID recurs in attrsUpperW and one later ID in
     * attrsUpperX.
     */
    public static int[] attrsUpperP =
            {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968645, 2130968646, 2130968670, 2130968690, 2130968701, 2130968916, 2130969000, 2130969090, 2130969313, 2130969328, 2130969345, 2130969419, 2130969501, 2130969930, 2130969931, 2130970148, 2130970149, 2130970150, 2130970326, 2130970335, 2130970576, 2130970596};

    /**
     * Its last ID also appears in attrsMain and attrsUpperV.
     */
    public static int[] attrsUpperQ =
            {16842930, 16843126, 16843131, 16843362, 2130969878};

    /**
     * Keep this in step with attrsH, which holds the same IDs in the same order.
     */
    public static int[] attrsUpperR =
            {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    public static int[] attrsUpperS =
            {16843161};

    public static int[] attrsUpperT =
            {16843044, 16843045, 16843074, 2130970211, 2130970262, 2130970336, 2130970337, 2130970339, 2130970487, 2130970488, 2130970489, 2130970540, 2130970552, 2130970553};

    /**
     * Holds 16 entries, indices 0 to 15.
     */
    public static int[] attrsUpperU =
            {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969290, 2130969299, 2130970383, 2130970439};

    /**
     * Holds 30 entries, indices 0 to 29; ten of its IDs also appear in attrsMain, at different
     * positions.
     */
    public static int[] attrsUpperV =
            {16842927, 16843072, 2130968813, 2130968924, 2130968925, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969641, 2130969643, 2130969727, 2130969740, 2130969810, 2130969811, 2130969878, 2130970327, 2130970329, 2130970330, 2130970504, 2130970508, 2130970509, 2130970510, 2130970511, 2130970512, 2130970513, 2130970515, 2130970516};

    public static int[] attrsUpperW =
            {16842752, 16842970, 2130969842, 2130969845, 2130970471};

    public static int[] attrsUpperX =
            {16842964, 2130968701, 2130968702};

    /**
     * Its first ID also appears in attrsI, attrsUpperJ and attrsUpperK.
     */
    public static int[] attrsUpperY =
            {16842960, 16842994, 16842995};
    /**
     * Each FontScale_ field is a position inside the FontScale array and is valid only with that
     * array; taken from R, they stay in step when the attributes change.
     */
    public static int[] FontScale = com.velreren.video.iv.R.styleable.FontScale;
    public static int FontScale_layoutMode = com.velreren.video.iv.R.styleable.FontScale_layoutMode;
    public static int FontScale_defaultSize = com.velreren.video.iv.R.styleable.FontScale_defaultSize;
    public static int FontScale_width = com.velreren.video.iv.R.styleable.FontScale_width;
    public static int FontScale_height = com.velreren.video.iv.R.styleable.FontScale_height;
    public static int FontScale_scaleMode = com.velreren.video.iv.R.styleable.FontScale_scaleMode;
    public static int FontScale_secondaryScaleMode = com.velreren.video.iv.R.styleable.FontScale_secondaryScaleMode;
    public static int FontScale_fixedWidth = com.velreren.video.iv.R.styleable.FontScale_fixedWidth;
    public static int FontScale_fixedHeight = com.velreren.video.iv.R.styleable.FontScale_fixedHeight;
    public static int FontScale_widthInSpecialMode = com.velreren.video.iv.R.styleable.FontScale_widthInSpecialMode;
    public static int FontScale_heightInSpecialMode = com.velreren.video.iv.R.styleable.FontScale_heightInSpecialMode;
    public static int FontScale_widthInLargestFont = com.velreren.video.iv.R.styleable.FontScale_widthInLargestFont;
    public static int FontScale_heightInLargestFont = com.velreren.video.iv.R.styleable.FontScale_heightInLargestFont;
}
