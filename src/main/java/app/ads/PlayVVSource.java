package app.ads;

/**
 * Where a play came from, as the VV statistics report it: s2, s3 and s4 name the source page,
 * block and position of this play, ps2 to ps4 those of the play before, and the from fields
 * the entry type, subtype and category. Unset fields are null.
 */
public class PlayVVSource {
    private String s2;
    private String s3;
    private String s4;
    private String ps2;
    private String ps3;
    private String ps4;
    private String fromType;
    private String fromSubType;
    private String fromCategory;

    public String getS2() {
        return s2;
    }

    public void setS2(String s2) {
        this.s2 = s2;
    }

    public String getS3() {
        return s3;
    }

    public void setS3(String s3) {
        this.s3 = s3;
    }

    public String getS4() {
        return s4;
    }

    public void setS4(String s4) {
        this.s4 = s4;
    }

    public String getPs2() {
        return ps2;
    }

    public void setPs2(String ps2) {
        this.ps2 = ps2;
    }

    public String getPs3() {
        return ps3;
    }

    public void setPs3(String ps3) {
        this.ps3 = ps3;
    }

    public String getPs4() {
        return ps4;
    }

    public void setPs4(String ps4) {
        this.ps4 = ps4;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getFromSubType() {
        return fromSubType;
    }

    public void setFromSubType(String fromSubType) {
        this.fromSubType = fromSubType;
    }

    public String getFromCategory() {
        return fromCategory;
    }

    public void setFromCategory(String fromCategory) {
        this.fromCategory = fromCategory;
    }
}
