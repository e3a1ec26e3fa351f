/*
 * Holds a full-size placeholder view and a callback for the web panel. initEmptyView must run
 * before getView returns a view, and getCallback returns null until resetCallback installs the
 * no-op default. destroy clears both, after which the same order applies again.
 */
package webview.delegate;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.webcore.utils.WebColorUtil;
import com.iqiyi.webview.widget.WebEmptyView;

import density.DensityUtils;

import webshare.PanelBridge;

import webcontainer.PanelHost;

public class WebEmptyViewController implements PanelHost{

    private View emptyView = null;
    private PanelHost.Callback2 callback = null;
    private QYWebviewCorePanel.PanelListener panelListener = null;

    /**
     * Does nothing when invoked; resetCallback reuses this one instance, and destroy never clears
     * it.
     */
    private PanelHost.Callback2 defaultCallback = new Callback2() {
        @Override
        public void callback() {

        }
    };

    @Override
    public PanelBridge getProvider(QYWebviewCorePanel webviewCorePanel) {
        return null;
    }

    @Override
    public void setListener(QYWebviewCorePanel.PanelListener panelListener) {
        this.panelListener = panelListener;
    }

    @Override
    public View getView() {
        return emptyView;
    }

    @Override
    public Callback2 getCallback() {
        return callback;
    }

    @Override
    public void destroy() {
        emptyView = null;
        callback = null;
    }


    public void initEmptyView(Context context) {
        // The field is typed as View but holds a WebEmptyView; the later casts to RelativeLayout
        // and WebEmptyView rely on that. The view starts hidden.
        emptyView = new WebEmptyView(context);
        emptyView.setBackgroundColor(WebColorUtil.getThemeBackgroundColor(context));
        emptyView.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The top padding is 140dp converted to pixels, which pushes the content down from the top
        // of the match-parent frame.
        emptyView.setPadding(0, DensityUtils.dip2px(140.0F), 0, 0);
        emptyView.setLayoutParams(params);
        ((RelativeLayout)emptyView).setGravity(Gravity.CENTER_HORIZONTAL);
        ((WebEmptyView)emptyView).setDefaultImageView();
    }

    public void resetCallback(){
        callback = defaultCallback;
    }
}
