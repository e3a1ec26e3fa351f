package com.galrivan.iv;

import com.iqiyi.video.qyplayersdk.util.CommonParamGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velreren.android.coreplayer.bigcore.DLController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The player's kernel as the start chooses it: no native core loads here (the native player is
 * a stand-in), so the kernel falls back to the system player ("4"), and its type code, the big
 * core's readiness and the core the play-info requests name all agree.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land")
public class KernelChoiceJobTest {

    @Test
    public void theKernelFallsBackToTheSystemPlayerConsistently() throws Exception {
        StartedApp.agreed();
        DLController controller = DLController.getInstance();
        assertTrue(StartedApp.await(controller::isLibLoadDone, 10000));
        assertTrue(controller.isSystemCore());
        assertEquals(4, controller.getKernelConfig().mKernelTypeCode);
        assertTrue(controller.isCurrentKernelValid());
        assertFalse(controller.isBigCoreReady());
        assertEquals("4", new CommonParamGenerator(null).getCoreParams());
    }
}
