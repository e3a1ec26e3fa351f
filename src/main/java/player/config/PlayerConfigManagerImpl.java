/*
 * Keeps the current player config and five observer lists, and merges incoming configs section by
 * section. In setConfig, a section equal to its UNSET sentinel keeps the current value. Any other
 * section replaces it and, when it differs from the current one, is first pushed to that section's
 * observers. Player observers then get the whole merged config on every non-null setConfig.
 * Registering adds an observer once and immediately sends it the current value, so late
 * registrants start in sync.
 */
package player.config;

import app.log4.PlayerLog;

import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerDownloadConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerConfigManagerImpl implements PlayerConfigManager {
    /**
     * Starts as DEFAULT and is replaced as a whole by newly built configs.
     */
    private QYPlayerConfig config = QYPlayerConfig.DEFAULT;
    /**
     * Copy-on-write lists let an observer register or unregister from inside a callback without
     * breaking the loop that is notifying it.
     */
    private final List<ControlConfigObserver> controlObservers = new CopyOnWriteArrayList<>();
    private final List<AdConfigObserver> adObservers = new CopyOnWriteArrayList<>();
    private final List<DownloadConfigObserver> downloadObservers = new CopyOnWriteArrayList<>();
    private final List<RecordConfigObserver> recordObservers = new CopyOnWriteArrayList<>();
    /**
     * Holds PlayerConfigObserver instances, which receive both statistics changes and the full
     * merged config.
     */
    private final List<PlayerConfigObserver> statisticsObservers = new CopyOnWriteArrayList<>();


    @Override
    public void setConfig(QYPlayerConfig config) {
        // A null config is ignored without notifying anyone.
        if (null == config) {
            return;
        }
        QYPlayerConfig.Builder builder = new QYPlayerConfig.Builder();
        QYPlayerControlConfig controlConfig;
        // Sentinels are compared by reference, so an equal but distinct object counts as a real
        // value.
        if (QYPlayerConfig.UNSET_CTRL != config.getControlConfig()) {
            // Observers run before this.config is replaced, so a getConfig call inside the
            // callback still returns the old config.
            if (!this.config.getControlConfig().equals(config.getControlConfig())) {
                for (ControlConfigObserver observer : controlObservers) {
                    observer.notifyConfigChanged(config.getControlConfig());
                }
            }
            controlConfig = config.getControlConfig();
        } else {
            controlConfig = this.config.getControlConfig();
        }
        builder.controlConfig(controlConfig);

        QYPlayerADConfig adConfig;
        if (QYPlayerConfig.UNSET_AD != config.getAdConfig()) {
            if (!this.config.getAdConfig().equals(config.getAdConfig())) {
                for (AdConfigObserver adObserver : adObservers) {
                    adObserver.notifyConfigChanged(config.getAdConfig());
                }
            }
            adConfig = config.getAdConfig();
        } else {
            adConfig = this.config.getAdConfig();
        }
        builder.adConfig(adConfig);

        QYPlayerDownloadConfig downloadConfig;
        if (QYPlayerConfig.UNSET_DOWNLOAD != config.getDownloadConfig()) {
            if (!this.config.getDownloadConfig().equals(config.getDownloadConfig())) {
                for (DownloadConfigObserver downloadObserver : downloadObservers) {
                    downloadObserver.notifyConfigChanged(config.getDownloadConfig());
                }
            }
            downloadConfig = config.getDownloadConfig();
        } else {
            downloadConfig = this.config.getDownloadConfig();
        }
        builder.downloadConfig(downloadConfig);

        QYPlayerRecordConfig playerRecordConfig;
        if (QYPlayerConfig.UNSET_PLAYER_RECORD != config.getPlayerRecordConfig()) {
            if (!this.config.getPlayerRecordConfig().equals(config.getPlayerRecordConfig())) {
                for (RecordConfigObserver recordObserver : recordObservers) {
                    recordObserver.notifyConfigChanged(config.getPlayerRecordConfig());
                }
            }
            playerRecordConfig = config.getPlayerRecordConfig();
        } else {
            playerRecordConfig = this.config.getPlayerRecordConfig();
        }
        builder.playerRecordConfig(playerRecordConfig);

        QYPlayerStatisticsConfig statisticsConfig;
        if (QYPlayerConfig.UNSET_STATISTICS != config.getStatisticsConfig()) {
            if (!this.config.getStatisticsConfig().equals(config.getStatisticsConfig())) {
                for (PlayerConfigObserver statisticsObserver : statisticsObservers) {
                    statisticsObserver.onStatisticsConfigChanged(config.getStatisticsConfig());
                }
            }
            statisticsConfig = config.getStatisticsConfig();
        } else {
            statisticsConfig = this.config.getStatisticsConfig();
        }
        builder.statisticsConfig(statisticsConfig);

        // The function section is merged the same way but has no observers.
        builder.functionConfig(QYPlayerConfig.UNSET_FUNCTION != config.getFunctionConfig()
            ? config.getFunctionConfig() : this.config.getFunctionConfig());
        this.config = builder.build();

        // Fires even when no section changed.
        for (PlayerConfigObserver observer : statisticsObservers) {
            observer.onConfigChanged(this.config);
        }
    }

    @Override
    public void unregisterControlObserver(ControlConfigObserver observer) {
        if (observer == null) {
            return;
        }
        // An observer that was never registered raises IllegalArgumentException only when
        // PlayerLog.isLogSuppressed() is true; otherwise the call does nothing.
        if (!this.controlObservers.contains(observer)) {
            if (PlayerLog.isLogSuppressed()) {
                throw new IllegalArgumentException("IQYPlayerCtrlConfigObserver is not registed!");
            }
        } else {
            this.controlObservers.remove(observer);
        }

    }

    @Override
    public void registerControlObserver(ControlConfigObserver observer) {
        if (observer == null) {
            return;
        }
        // A repeat registration is not added twice, but it still receives the current control
        // config again.
        if (!this.controlObservers.contains(observer)) {
            this.controlObservers.add(observer);
        }
        observer.notifyConfigChanged(config.getControlConfig());
    }

    @Override
    public void registerAdObserver(AdConfigObserver observer) {
        if (observer == null) {
            return;
        }
        if (!this.adObservers.contains(observer)) {
            this.adObservers.add(observer);
        }
        observer.notifyConfigChanged(config.getAdConfig());
    }

    @Override
    public QYPlayerConfig getConfig() {
        return this.config;
    }

    @Override
    public void setControlConfig(QYPlayerControlConfig config) {
        if (config == null) {
            return;
        }
        QYPlayerControlConfig oldConfig = this.config.getControlConfig();
        // An equal control config is ignored and no one is notified.
        if (oldConfig.equals(config)) {
            return;
        }
        this.config = new QYPlayerConfig.Builder().copyFrom(this.config).controlConfig(config).build();

        // Here the config is stored before notifying, so observers see the new value through
        // getConfig; player observers get no onConfigChanged from this path.
        for (ControlConfigObserver controlObserver : controlObservers) {
            controlObserver.notifyConfigChanged(this.config.getControlConfig());
        }
    }

    @Override
    public void registerDownloadObserver(DownloadConfigObserver observer) {
        if (observer == null) {
            return;
        }
        if (!this.downloadObservers.contains(observer)) {
            this.downloadObservers.add(observer);
        }
        observer.notifyConfigChanged(config.getDownloadConfig());
    }

    @Override
    public void registerRecordObserver(RecordConfigObserver observer) {
        if (observer == null) {
            return;
        }
        if (!this.recordObservers.contains(observer)) {
            this.recordObservers.add(observer);
        }
        observer.notifyConfigChanged(config.getPlayerRecordConfig());
    }

    @Override
    public void registerPlayerObserver(PlayerConfigObserver observer) {
        if (observer == null) {
            return;
        }
        if (!this.statisticsObservers.contains(observer)) {
            this.statisticsObservers.add(observer);
        }
        // A new player observer gets the current statistics config first, then the whole config.
        observer.onStatisticsConfigChanged(config.getStatisticsConfig());
        observer.onConfigChanged(config);
    }

    @Override
    public void unregisterAll() {
        // Only observers are dropped; the stored config stays as it was.
        statisticsObservers.clear();
        downloadObservers.clear();
        adObservers.clear();
        controlObservers.clear();
        recordObservers.clear();
    }

}
