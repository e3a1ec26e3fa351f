/*
 * Progress dialog with a custom layout: a spinning drawable colored from the current theme, with a
 * message line beneath it, shown without dimming the window behind. The message may be set before
 * the views exist and is applied in onCreate; show starts the spinner and dismiss stops it.
 */
package app.widgets;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrivan.iv.ivbase.IdRes;
import com.galrivan.iv.ivbase.LayoutRes;
import com.galrivan.iv.ivbase.util.DisplayUtils;

import app.startup.ColorParser;

import app.theme2.ThemeHolder;

import progress.SpinnerDrawable;

public class LoadingDialog extends ProgressDialog {
  /**
   * Held so that text set before onCreate is applied when the layout is inflated.
   */
  String message;
  Context context;
  Handler handler = new Handler(Looper.getMainLooper());
  View contentView;
  TextView messageView;
  SpinnerDrawable spinner;

  public LoadingDialog(Context context, int theme) {
    super(context, theme);
    this.context = context;
  }

  public void setMessage(String message) {
    this.message = message;
    if (messageView != null) messageView.setText(message);
  }

  /**
   * The text under the spinner; same as setMessage.
   */
  public void setLoadingText(String text) {
    setMessage(text);
  }

  @Override public void dismiss() {
    // Exceptions from dismissing or stopping the spinner are ignored; the fields below are cleared
    // either way.
    try {
      super.dismiss();
      if (spinner != null)
        spinner.stop();
    } catch (Exception e) {
    }
    contentView = null;
    message = null;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final var window = getWindow();
    // Removes the dimming the dialog window applies behind it.
    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    contentView = View.inflate(context, LayoutRes.loadingDialog, null);
    messageView = contentView.findViewById(IdRes.loadingMessage);

    ImageView iconView = contentView.findViewById(IdRes.loadingIcon);
    spinner = new SpinnerDrawable();
    int color = ColorParser.parseColor(ThemeHolder.getInstance().getTheme().loadingColor);
    spinner.setColors(Color.TRANSPARENT, color);
    spinner.setStrokeWidth(DisplayUtils.dpToPx(4));
    iconView.setImageDrawable(spinner);

    contentView.setVisibility(View.VISIBLE);
    // Applies any message set before the dialog was created.
    messageView.setText(message);
    setContentView(contentView);
  }

  @Override public void show() {
    try {
      super.show();
      // Dialog.show runs onCreate on the first show, so the spinner exists by this point.
      if (spinner != null) spinner.start();
    } catch (Exception e) {
    }
  }

}
