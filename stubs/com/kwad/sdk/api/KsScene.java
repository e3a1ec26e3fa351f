// Stand-in for the Kuaishou (kwad) ad scene: keeps the values it is built with.
package com.kwad.sdk.api;

/**
 * Build hands back the builder's one scene; only the position id can be read back.
 */
public class KsScene {

    private final long posId;
    private int screenOrientation;
    private String bidResponse;
    private String backUrl;

    private KsScene(long posId) {
        this.posId = posId;
    }

    public long getPosId() {
        return posId;
    }

    public static class Builder {

        private final KsScene scene;

        public Builder(long posId) {
            scene = new KsScene(posId);
        }

        public Builder screenOrientation(int orientation) {
            scene.screenOrientation = orientation;
            return this;
        }

        public Builder setBidResponseV2(String bidResponse) {
            scene.bidResponse = bidResponse;
            return this;
        }

        public Builder setBackUrl(String backUrl) {
            scene.backUrl = backUrl;
            return this;
        }

        public KsScene build() {
            return scene;
        }
    }
}
