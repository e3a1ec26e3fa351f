package statistics;

/**
 * Lets the page that hosts the player add its own business fields to the play statistics.
 * QYVideoView hands it to the player, which keeps it for the statistics it sends.
 */
public interface StatisticBizInjector {
}
