/*
 * Shows a dialog with an organization name, an expiry upgrade line, a viewing upgrade line and a
 * confirm button, filled from the first QYPurchaseInfo of a QiyiComBuyData. The constructor
 * inflates the layout and builds the Dialog, and showData binds the texts, arms dismissCallback
 * and shows the dialog. Any button click clears dismissCallback, so the listener hears about a
 * cancel, such as the back key, only through onDialogCancel and only while the activity is still
 * live. On tablets and large screens, the dialog window is put into immersive fullscreen, and so
 * is the top activity's window after any dismissal.
 */
package app.solvevia;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;

import app.startup.ActivityStackManager;
import app.startup.DeviceFeatures;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.PlayerStyles;
import com.iqiyi.videoview.ViewIds;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;
import org.velreren.android.corejar.model.UpgradeTextItem;

/**
 * 组织购买信息弹窗
 */
public class PurchaseDialog implements View.OnClickListener {
    private Dialog dialog;
    private PlayerPurchaseListener listener;
    private TextView organizationView;
    private TextView expireView;
    private TextView viewingUpgradeView;
    private TextView cancelButton;
    private TextView buttonView;
    /**
     * Set to notifyClose by showData and cleared by onClick; onDialogCancel runs it only when it
     * is non-null.
     */
    private Runnable dismissCallback;
    private Activity activity;
    /**
     * Data from the last showData call; onClick reads its first purchase entry again for the
     * confirm callback.
     */
    private QiyiComBuyData comBuyData;

    public PurchaseDialog(Activity activity, PlayerPurchaseListener listener) {
        this.activity = activity;
        this.listener = listener;
        initView();
    }

    /**
     * The early return keeps the views and the Dialog from being built twice on one instance.
     */
    private void initView() {
        if (dialog != null) {
            return;
        }

        final View view = LayoutInflater.from(activity).inflate(LayoutIds.purchase_info_dialog, null);
        organizationView = (TextView) view.findViewById(ViewIds.dialog_title);
        expireView = (TextView) view.findViewById(ViewIds.dialog_period);
        viewingUpgradeView = (TextView)view.findViewById(ViewIds.dialog_price);

        cancelButton = (TextView) view.findViewById(ViewIds.dialog_close);
        cancelButton.setOnClickListener(this);
        buttonView = (TextView) view.findViewById(ViewIds.dialog_confirm);
        buttonView.setOnClickListener(this);
        dialog = new Dialog(activity, PlayerStyles.purchase_dialog_theme);
        dialog.setContentView(view);
        // Cancel and dismiss have separate listeners: cancel decides whether to notify the
        // listener, while dismiss, which also follows every cancel, restores fullscreen.
        dialog.setOnCancelListener(this::onDialogCancel);
        //关闭后恢复顶部Activity的全屏显示
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Targets the window of the activity that ActivityStackManager reports as top, not
                // the dialog's own window.
                applyFullscreen(ActivityStackManager.getInstance().getTopActivity().getWindow());
            }
        });
        // Applied before the first show, so the dialog window opens with the immersive flags on
        // large screens.
        applyFullscreen(dialog.getWindow());
    }

    /**
     * A LifecycleOwner host must be at least RESUMED, so a paused activity gets no callback; any
     * other host only needs to be non-null and not destroyed.
     */
    private void onDialogCancel(DialogInterface dialog) {
        if (dismissCallback != null) {
            if (activity instanceof LifecycleOwner) {
                Lifecycle.State state = ((LifecycleOwner) activity).getLifecycle().getCurrentState();
                if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                    dismissCallback.run();
                }
            } else if (activity != null && !activity.isDestroyed()){
                dismissCallback.run();
            }
        }
    }

    private void notifyClose() {
        if (listener != null) {
            listener.onDismissRequested();
        }
    }

    /**
     * An empty button text keeps whatever text the button already shows.
     */
    private void bindButtonText(QYPurchaseInfo info){
        if(info != null){
            String buttonText = info.getButtonText();
            if(!TextUtils.isEmpty(buttonText)){
                buttonView.setText(buttonText);
            }
        }
    }


    /**
     * Placeholders "$1", "$2" and so on in viewTextTemplate are filled in order, and each coloured
     * span lands on viewUpgradeText at the placeholder's position. For example, with the template
     * "Upgrade $1 for $2" and contents "VIP" and "30 days", item 0 starts at 8 and colours [8,11).
     * The template becomes "Upgrade VIP for $2", so item 1 starts at 16 and colours [16,23).
     */
    private void bindViewingUpgrade(QYPurchaseInfo info){
        if(info != null){
            String viewUpgradeText = info.getViewingUpgradeText();
            String viewTextTemplate = info.getViewTextTemplate();
            if(TextUtils.isEmpty(viewUpgradeText)){
                viewingUpgradeView.setVisibility(View.GONE);
            } else {
                SpannableString spannableString = new SpannableString(viewUpgradeText);
                List<UpgradeTextItem> viewUpgradeTextDics = info.getViewUpgradeTextDics();
                if(viewUpgradeTextDics != null && viewUpgradeTextDics.size() > 0){
                    for(int i=0;i<viewUpgradeTextDics.size();i++){
                        UpgradeTextItem item = viewUpgradeTextDics.get(i);
                        String color = item.getColor();
                        int type = item.getType();
                        // Only items of type 0 with a colour are applied; other items leave their
                        // placeholder in the template, which shifts the offsets found for later
                        // items.
                        if(!TextUtils.isEmpty(color) && type == 0){
                            String content = item.getContent();
                            int start = viewTextTemplate.indexOf("$" + (i + 1));
                            // A missing placeholder ends the loop, so every item after it is left
                            // uncoloured as well.
                            if(start == -1){
                                break;
                            }
                            viewTextTemplate = viewTextTemplate.replace("$"+(i+1),content);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
                                    start,start+content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                viewingUpgradeView.setText(spannableString);
                viewingUpgradeView.setVisibility(View.VISIBLE);
            }
        }
    }

    // 到期升级文案
    private void bindExpireText(QYPurchaseInfo info) {
        // Unlike the viewing line, this line uses no template: each item's content is searched for
        // directly in the displayed text.
        if (info != null) {
            String expireText = info.getExpireObjUpgradeText();
            if (TextUtils.isEmpty(expireText)) {
                expireView.setVisibility(View.GONE);
            } else {
                SpannableString spannableString = new SpannableString(expireText);
                List<UpgradeTextItem> expireObjUpgradeTextDics = info.getExpireObjUpgradeTextDics();
                if (expireObjUpgradeTextDics != null && expireObjUpgradeTextDics.size() > 0) {
                    for (int i = 0; i < expireObjUpgradeTextDics.size(); i++) {
                        UpgradeTextItem item = expireObjUpgradeTextDics.get(i);
                        String color = item.getColor();
                        int type = item.getType();
                        if (!TextUtils.isEmpty(color) && type == 0) {
                            String content = item.getContent();
                            // indexOf finds only the first occurrence, so content that repeats is
                            // coloured once.
                            int start = expireText.indexOf(content);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
                                    start, start + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                expireView.setText(spannableString);
                expireView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Phones are left untouched; a null window or decor view is ignored.
     */
    protected void applyFullscreen(Window window) {
        if (DeviceFeatures.isTabletDevice() || DeviceFeatures.isLargeScreenDevice()) {
            View decorView = window == null ? null : window.getDecorView();
            if (decorView != null) {
                // IMMERSIVE_STICKY lets a swipe bring the bars back briefly, after which they hide
                // again.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        |View.SYSTEM_UI_FLAG_FULLSCREEN
                        |View.SYSTEM_UI_FLAG_IMMERSIVE
                        |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    /**
     *  展示
     *  组织名称、到期升级文案、观看升级文案及按钮文案
     */
    public void showData(QiyiComBuyData buyData) {
        // Null data leaves the dialog hidden and the earlier state unchanged.
        if(buyData == null)return;
        comBuyData = buyData;
        String organizationName = buyData.getOrganizationNameObj();//组织名称
        if(!TextUtils.isEmpty(organizationName)){
            organizationView.setText(organizationName);
            organizationView.setVisibility(View.VISIBLE);
        }else {
            organizationView.setVisibility(View.GONE);
        }
        // Only the first purchase entry is shown; with a null or empty list, the expiry, viewing
        // and button texts keep their previous contents.
        List<QYPurchaseInfo> purchaseData = buyData.getPurchaseData();
        if(purchaseData != null && purchaseData.size() > 0){
            QYPurchaseInfo qyPurchaseInfo = purchaseData.get(0);
            bindExpireText(qyPurchaseInfo);
            bindViewingUpgrade(qyPurchaseInfo);
            bindButtonText(qyPurchaseInfo);
        }
        // Armed on every show, so a later cancel reaches the listener through notifyClose.
        dismissCallback = this::notifyClose;
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Cleared on any click, so onDialogCancel stays silent until the next showData.
        dismissCallback = null;
        if (view == cancelButton) {
            // The close button dismisses the dialog and then tells the listener directly, instead
            // of going through dismissCallback.
            dialog.dismiss();
            listener.onDismissRequested();
        } else if(view == buttonView){
            dismiss();
            if(listener != null) {
                // Nothing is reported when the stored data has no purchase entries.
                List<QYPurchaseInfo> purchaseData = comBuyData.getPurchaseData();
                if (purchaseData != null && purchaseData.size() > 0) {
                    QYPurchaseInfo qyPurchaseInfo = purchaseData.get(0);
                    listener.onPurchaseInfoRefresh(qyPurchaseInfo);
                }
            }
        }
    }
}
