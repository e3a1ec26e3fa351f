/*
 * Type codes of a tagged binary format, each an uppercase ASCII letter as the field comments give
 * it, together with a two-char header. typeName turns a code into a label for logs.
 */
package app.typecodes;

/**
 * The header values are the same as TRUE and STRING, so a header char read as a code is labelled
 * TRUE or STRING.
 */
public class TypeTags {

    /** 字符 'B', 'J' */
    public static final char[] HEADER_CHARS = {
            0x42, 0x4a
    };

    /** 空引用，代码点：'A' */
    public static final int NULL = 0x41;
    /** true，代码点：'B' */
    public static final int TRUE = 0x42;

    /** 8位有符号整数，代码点：'D' */
    public static final int Byte = 0x44;
    /** 16位有符号整数，代码点：'R' */
    public static final int SHORT = 0x52;
    /** Unicode char，代码点：'E' */
    public static final int CHAR = 0x45;
    /** 32位有符号整数，代码点：'F' */
    public static final int INT = 0x46;
    /** IEEE 754 float，代码点：'G' */
    public static final int FLOAT = 0x47;
    /** 64位有符号整数，代码点：'H' */
    public static final int LONG = 0x48;
    /** IEEE 754 double，代码点：'I' */
    public static final int DOUBLE = 0x49;
    /** 字符串，代码点：'J' */
    public static final int STRING = 0x4a;

    /** 字符串引用索引表，代码点：'K' */
    public static final int STRING_REF_INDEX_TABLE = 0x4b;

    /** 字符串引用，代码点：'L'  */
    public static final int STRING_REF = 0x4c;

    /** 列表， 代码点：'M' */
    public static final int LIST = 0x4d;
    /** 对象， 代码点：'N'  */
    public static final int MAP = 0x4e;

    /**   字符串池 ， 代码点：'O'   */
    public static final int STRING_POOL = 0x4F;

    /** 结束标志， 代码点：'Q'*/
    public static final int END = 0x51;


    /**
     * Maps each known code to its upper-case name; the constant Byte is labelled "BYTE".
     */
    public static String typeName(int code) {
        // All the cases are distinct constants, so their order has no effect.
        switch (code) {
            case NULL: return "NULL";
            case TRUE: return "TRUE";
            case Byte: return "BYTE";
            case CHAR: return "CHAR";
            case INT: return "INT";
            case FLOAT: return "FLOAT";
            case LONG: return "LONG";
            case DOUBLE: return "DOUBLE";
            case STRING: return "STRING";
            case STRING_REF_INDEX_TABLE: return "STRING_REF_INDEX_TABLE";
            case STRING_REF: return "STRING_REF";
            case SHORT: return "SHORT";
            case LIST: return "LIST";
            case MAP: return "MAP";
            case STRING_POOL: return "STRING_POOL";
            case END: return "END";
            // An unknown code falls back to lowercase hex without a prefix, so 0x50 gives "50" and
            // a negative int gives eight hex digits.
            default: return Integer.toHexString(code);

        }
    }
}
