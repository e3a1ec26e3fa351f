package org.velreren.basecard.common.utils;

public interface IContextGuard {

    enum Status {
        /**
         * 初始化阶段
         */
        INIT,
        /**
         * Final stage. INIT and DONE are the only values.
         */
        DONE
    }
}
