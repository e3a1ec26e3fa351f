/*
 * Monitor configuration whose threshold is the stored value and whose interval is 80% of it,
 * truncated; for example, 100 gives an interval of 80.
 */
package app.perf.monitor;

public class FrameRateState implements MonitorConfig {
   private int frameRate;
   private boolean enabled;

   public FrameRateState(int frameRate, boolean enabled) {
      this.frameRate = frameRate;
      this.enabled = enabled;
   }

   @Override
   public int getThresholdMs() {
      return this.frameRate;
   }

   @Override
   public boolean isEnabled() {
      return this.enabled;
   }

   @Override
   public int getIntervalMs() {
      return (int)((float)this.frameRate * 0.8F);
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }
}
