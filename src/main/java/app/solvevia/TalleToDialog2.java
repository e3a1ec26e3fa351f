/*
 * Builds a VIP purchase dialog once, at construction. bind fills the organization, expiry and
 * asset texts and up to two purchase buttons from QiyiComBuyData, then shows the dialog. A button
 * press clears dismissAction, dismisses the dialog and reports to the listener; the purchase
 * buttons destroy the player and pick an entry from the stored buyData by index. A back press or
 * outside tap reports dismissal only while the activity is still active. Immersive system UI flags
 * are applied to the dialog's window and, after dismissal, to the top activity's window.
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

import org.velreren.android.corejar.model.ButtonPolishText;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;
import org.velreren.android.corejar.model.UpgradeTextItem;

import app.startup.ActivityStackManager;
import app.startup.DeviceFeatures;

import com.iqiyi.videoview.DialogThemes;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.ViewIds;

/**
 * Handles the VIP purchase popup and forwards user actions upward.
 */
public class TalleToDialog2 implements View.OnClickListener {

    /**
     * Used to inflate the layout and build the dialog, and checked in onDialogCancel before a
     * dismissal is reported.
     */
    private Activity activity;

    private Dialog dialog;
    private TextView organizationText;
    private TextView expireText;
    private TextView assetText;
    private TextView firstPurchaseButton;
    private TextView secondPurchaseButton;
    private TextView cancelButton;

    /**
     * Saved by bind and read by onClick to map each purchase button to a list entry.
     */
    private QiyiComBuyData buyData;
    /**
     * Armed by bind and cleared by any button press; only onDialogCancel runs it.
     */
    private Runnable dismissAction;
    private PlayerPurchaseListener listener;

    public TalleToDialog2(Activity activity, PlayerPurchaseListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The views exist before any bind call, so bind can fill them directly.
        initDialog();
    }

    private void initDialog() {
        // Guards against building a second dialog and view set.
        if (dialog != null) {
            return;
        }
        View root = LayoutInflater.from(activity).inflate(LayoutIds.VIP_PURCHASE_DIALOG, null);
        organizationText = root.findViewById(ViewIds.ORGANIZATION_TEXT);
        expireText = root.findViewById(ViewIds.EXPIRE_TEXT);
        assetText = root.findViewById(ViewIds.ASSET_TEXT);
        firstPurchaseButton = root.findViewById(ViewIds.FIRST_PURCHASE_BUTTON);
        firstPurchaseButton.setOnClickListener(this);
        secondPurchaseButton = root.findViewById(ViewIds.SECOND_PURCHASE_BUTTON);
        secondPurchaseButton.setOnClickListener(this);
        cancelButton = root.findViewById(ViewIds.CANCEL_BUTTON);
        cancelButton.setOnClickListener(this);
        dialog = new Dialog(activity, DialogThemes.THEME);
        dialog.setContentView(root);
        // The cancel listener fires on a back press or outside tap; a direct dismiss() call from
        // onClick does not reach it.
        dialog.setOnCancelListener(this::onDialogCancel);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                /**
                 * 弹窗消失时，重新设置顶部activity的沉浸式
                 */
                applySystemUiVisibility(ActivityStackManager.getInstance().getTopActivity().getWindow());
            }
        });
        // The dialog's own window gets the immersive flags before it is first shown.
        applySystemUiVisibility(dialog.getWindow());
    }

    private void onDialogCancel(DialogInterface dialog) {
        if (dismissAction != null) {
            // For a LifecycleOwner the activity must be at least RESUMED; otherwise it must be
            // non-null and not destroyed. A cancel while the activity is paused therefore sends no
            // dismissal.
            boolean isInvalidState = (activity instanceof LifecycleOwner)
                    ? !((LifecycleOwner) activity).getLifecycle().getCurrentState()
                    .isAtLeast(Lifecycle.State.RESUMED)
                    : (activity == null || activity.isDestroyed());
            if (!isInvalidState) {
                dismissAction.run();
            }
        }
    }

    private void notifyDismissed() {
        if (listener != null) {
            listener.onDismissRequested();
        }
    }

    /**
     * The button is left unchanged if the info, its polish text, the text or the template is
     * missing or empty. It is made visible only when text is actually set.
     */
    private void bindPurchaseText(TextView button, QYPurchaseInfo info) {
        if (info == null) {
            return;
        }
        ButtonPolishText buttonPolishText = info.getButtonPolishText();
        if (buttonPolishText == null) {
            return;
        }
        String buttonText = buttonPolishText.getText();
        String textTemplate = buttonPolishText.getTextTemplate();
        if (TextUtils.isEmpty(buttonText) || TextUtils.isEmpty(textTemplate)) {
            return;
        }
        List<UpgradeTextItem> items = buttonPolishText.getUpgradeTextDic();
        SpannableString spannable = new SpannableString(buttonText);
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                UpgradeTextItem item = items.get(i);
                if (item == null) {
                    continue;
                }
                String color = item.getColor();
                int type = item.getType();
                if (!TextUtils.isEmpty(color) && type == 0) {
                    String placeholderValue = item.getValue();
                    // Item i pairs with placeholder "$" plus i+1, so the first item maps to "$1".
                    // Only items with a color and type 0 are used, and the loop stops at the first
                    // placeholder missing from the template.
                    String key = "$" + (i + 1);
                    int keyStart = textTemplate.indexOf(key);
                    if (keyStart == -1) {
                        break;
                    }
                    textTemplate = textTemplate.replace(key, placeholderValue);
                    // The offset comes from the template after earlier replacements and is applied
                    // to buttonText, with the value's length. For example, "$1" at index 0 with
                    // value "30" colors characters 0 to 2. Color.parseColor throws
                    // IllegalArgumentException on an unknown color string.
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), keyStart,
                            keyStart + placeholderValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        button.setText(spannable);
        button.setVisibility(View.VISIBLE);
    }

    /**
     * 强制隐藏虚拟键
     */
    protected void applySystemUiVisibility(Window window) {
        // Returns unless the device reports immersive support or compat mode. A null window or
        // decor view is also a no-op.
        if (!DeviceFeatures.isImmersiveSupported() && !DeviceFeatures.isImmersiveCompat()) {
            return;
        }
        View decorView = window == null ? null : window.getDecorView();
        if (decorView != null) {
            // These flags hide both the navigation and status bars and lay content out behind
            // them; sticky immersive lets the bars appear only briefly after a swipe.
            int flag =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(flag);
        }
    }

    public void bind(QiyiComBuyData comBuyData) {
        // Null data is ignored: nothing changes and the dialog is not shown.
        if (comBuyData == null) {
            return;
        }
        this.buyData = comBuyData;

        // Each copy line is shown only when it is non-empty and is otherwise set GONE, so text
        // from an earlier bind does not stay visible.
        String organizationName = comBuyData.getOrganizationNameObj();
        if (!TextUtils.isEmpty(organizationName)) {
            organizationText.setText(organizationName);
            organizationText.setVisibility(View.VISIBLE);
        } else {
            organizationText.setVisibility(View.GONE);
        }

        String expireTime = comBuyData.getExpireCopywriter();
        if (!TextUtils.isEmpty(expireTime)) {
            expireText.setText(expireTime);
            expireText.setVisibility(View.VISIBLE);
        } else {
            expireText.setVisibility(View.GONE);
        }

        String asset = comBuyData.getAssetCopywriter();
        if (!TextUtils.isEmpty(asset)) {
            assetText.setText(asset);
            assetText.setVisibility(View.VISIBLE);
        } else {
            assetText.setVisibility(View.GONE);
        }

        List<QYPurchaseInfo> purchaseList = comBuyData.getPurchaseData();
        // A single entry goes to the second button, which is first set GONE and reappears only if
        // bindPurchaseText sets text. With two or three entries, the first two fill the two
        // buttons and any third is not shown. Any other count binds no button, but the dialog is
        // still shown.
        if (purchaseList.size() == 1) {
            secondPurchaseButton.setVisibility(View.GONE);
            QYPurchaseInfo purchaseInfo = purchaseList.get(0);
            bindPurchaseText(secondPurchaseButton, purchaseInfo);

        } else if (purchaseList.size() == 2 || purchaseList.size() == 3) {
            for (int i = 0; i < 2; i++) {
                QYPurchaseInfo purchaseInfo = purchaseList.get(i);
                bindPurchaseText(i == 0 ? firstPurchaseButton : secondPurchaseButton, purchaseInfo);
            }
        }

        // Arms the cancel path so that a back press or outside tap reports dismissal to the
        // listener.
        dismissAction = () -> notifyDismissed();

        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Clearing this first means a later cancel sends no extra dismissal report until the next
        // bind.
        dismissAction = null;
        dialog.dismiss();
        // The second button selects index 1, and only when there are two or three entries.
        if (view == secondPurchaseButton) {
            listener.destroyVideoPlayer();
            if (buyData == null || buyData.getPurchaseData() == null) {
                return;
            }
            List<QYPurchaseInfo> purchaseList = buyData.getPurchaseData();
            if (purchaseList == null) {
                return;
            }
            if (purchaseList.size() == 2 || purchaseList.size() == 3) {
                if (listener == null) {
                    return;
                }
                listener.onPurchaseSelected(purchaseList.get(1));
            }
        } else if (view == firstPurchaseButton) {
            // The first button selects index 0 for one to three entries.
            listener.destroyVideoPlayer();
            List<QYPurchaseInfo> purchaseList = buyData.getPurchaseData();
            if (listener == null || purchaseList == null) {
                return;
            }
            if (purchaseList.size() > 0 && purchaseList.size() <= 3) {
                listener.onPurchaseSelected(purchaseList.get(0));
            }
        } else if (view == cancelButton) {
            // The cancel button reports dismissal directly, without the lifecycle check that
            // onDialogCancel applies.
            listener.onDismissRequested();
        }
    }
}
