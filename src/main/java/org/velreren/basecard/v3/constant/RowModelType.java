/*
 * Lists the built-in row model kinds, and each constant overrides the abstract getViewTypePrefix
 * to return its own fixed string. Most prefixes end with an underscore, but PINNED_SECTION,
 * PINNED_SECTION_FOOTER, EMPTY_HEADER, LOGO, LIVE_CARD and NO_MORE do not. Every current prefix is
 * distinct, but some are leading parts of others.
 */
package org.velreren.basecard.v3.constant;

/**
 * 内置BaseRowModel类型
 */

public enum RowModelType {
    DIVIDER_CARD_TOP {
        @Override
        public String getViewTypePrefix() {
            return "divider_card_top_";
        }
    },
    DIVIDER_CARD_BOTTOM {
        @Override
        public String getViewTypePrefix() {
            return "divider_card_bottom_";
        }
    },
    DIVIDER_ROW {
        @Override
        public String getViewTypePrefix() {
            return "divider_row_";
        }
    },
    DIVIDER_TOP_ROW {
        @Override
        public String getViewTypePrefix() {
            return "divider_top_row_";
        }
    },
    DIVIDER_BOTTOM_ROW {
        @Override
        public String getViewTypePrefix() {
            return "divider_bottom_row_";
        }
    },
    HEADER {
        @Override
        public String getViewTypePrefix() {
            return "header_";
        }
    },
    FOOTER {
        @Override
        public String getViewTypePrefix() {
            return "footer_";
        }
    },
    BODY {
        @Override
        public String getViewTypePrefix() {
            return "body_";
        }
    },
    PINNED_SECTION {
        @Override
        public String getViewTypePrefix() {
            // This prefix is the start of PINNED_SECTION_FOOTER's prefix, so a startsWith match on
            // pinned_section also accepts footer keys, and the longer prefix must be tested first.
            return "pinned_section";
        }
    },
    PINNED_SECTION_FOOTER {
        @Override
        public String getViewTypePrefix() {
            return "pinned_section_footer";
        }
    },
    EMPTY_HEADER {
        @Override
        public String getViewTypePrefix() {
            return "empty_header";
        }
    },
    LOGO {
        @Override
        public String getViewTypePrefix() {
            // The same overlap applies here: logo is the start of NO_MORE's logo_no_more, so check
            // NO_MORE before LOGO.
            return "logo";
        }
    },
    LIVE_CARD {
        @Override
        public String getViewTypePrefix() {
            return "live_card";
        }
    },
    VIP_SLOGAN {
        @Override
        public String getViewTypePrefix() {
            return "vip_slogan_";
        }
    },
    TENNIS_MATCH_FOOT {
        @Override
        public String getViewTypePrefix() {
            return "tennis_match_foot_";
        }
    },
    EMPTY_VIEW {
        @Override
        public String getViewTypePrefix() {
            return "empty_view_";
        }
    },
    INVISIBILE {
        @Override
        public String getViewTypePrefix() {
            return "invisibile_body_";
        }
    },
    CUSTOM {
        @Override
        public String getViewTypePrefix() {
            // CUSTOM maps to none_card_ rather than to a prefix built from its own name.
            return "none_card_";
        }
    },
    UNKNOWN {
        @Override
        public String getViewTypePrefix() {
            return "unknown_";
        }
    },

    /**
     * CARDV2 and BLOCK use upper-case prefixes, unlike the lower-case ones above, so
     * case-sensitive matching must keep them as written.
     */
    CARDV2 {
        @Override
        public String getViewTypePrefix() {
            return "CARDV2_";
        }
    },
    BLOCK {
        @Override
        public String getViewTypePrefix() {
            return "BLOCK_";
        }
    },
    NO_MORE {
        @Override
        public String getViewTypePrefix() {
            return "logo_no_more";
        }
    };
    /**
     * Being abstract, it makes any new constant fail to compile until it returns a prefix, and
     * that prefix should differ from every existing one so that keys stay distinguishable.
     */
    public abstract String getViewTypePrefix();
}
