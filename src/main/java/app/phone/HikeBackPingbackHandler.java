/*
 * Acts as a layer listener that sends pingbacks for the "hike_back" block: t=21 when the layer is
 * shown, and t=20 with rseat "hike_clk" on the action click. Close and dismiss send nothing. rpage
 * and fSid start empty and are read when each pingback is built, so the setters must run before
 * the event for their values to appear.
 */
package app.phone;

import android.content.Context;
import android.view.View;

import taldenex.TaldeNexLayerManager.TaldeNexLayerListener;

import org.velreren.android.video.PingbackTool;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;

/**
 * 返回埋点
 */
public class HikeBackPingbackHandler implements TaldeNexLayerListener {

    private Context context;

    private String rpage = "";

    private String fSid = "";

    public HikeBackPingbackHandler(Context context) {
        // Only the application context is kept, and a null context throws here.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onShown() {
        ClickPingbackNewStatistics sc = new ClickPingbackNewStatistics();
        sc.rpage = rpage;
        sc.t = "21";
        sc.block = "hike_back";
        sc.f_sid = fSid;
        PingbackTool.send(context, sc);
    }

    @Override
    public void onActionClick(View v) {
        ClickPingbackNewStatistics sc = new ClickPingbackNewStatistics();
        sc.rpage = rpage;
        sc.t = "20";
        sc.block = "hike_back";
        sc.rseat = "hike_clk";
        sc.f_sid = fSid;
        PingbackTool.send(context, sc);
    }

    @Override
    public void onCloseClick(View v) {

    }

    @Override
    public void onDismiss() {

    }

    public void setFSid(String fSid) {
        this.fSid = fSid;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

}
