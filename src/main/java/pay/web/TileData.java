/*
 * Holds tile values whose defaults are empty strings, zero and false, so no field starts as null;
 * the nested builder fills one instance and hands it back.
 */
package pay.web;

/**
 * 数据类，通过 TileDataBuilder 以链式调用构建
 */
public class TileData {

    private String title = "";

    private String subtitle = "";

    private int count = 0;

    /**
     * subtitle and the three flags have no builder setter, so built objects always keep these
     * defaults.
     */
    private boolean flagA = false;

    private boolean flagB = false;

    private boolean flagC = false;

    private String tagG = "";

    private String tagH = "";

    public TileData() {
    }

    /**
     * Setters and build share one TileData, so building twice, or setting after build, changes the
     * object already returned.
     */
    public static final class TileDataBuilder {
        private TileData data = new TileData();

        public TileData build() {
            if (data == null) {
                data = new TileData();
            }
            return data;
        }

        public TileDataBuilder setCount(int count) {
            data.count = count;
            return this;
        }


        public TileDataBuilder setTagH(String tagH) {
            data.tagH = tagH;
            return this;
        }

        public TileDataBuilder setTagG(String tagG) {
            data.tagG = tagG;
            return this;
        }

        public TileDataBuilder setTitle(String title) {
            data.title = title;
            return this;
        }
    }

}
