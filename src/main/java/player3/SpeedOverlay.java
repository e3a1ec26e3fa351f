/*
 * Shows a speed indicator over the player and changes the video speed along with it. The
 * constructor inflates the tip layout, keeps its text and image views and wraps the root in a
 * CountdownTimer that show and hide drive. show applies the speed passed to it, while hide applies
 * the value last given to setSpeed, or 0 if none was given. A showing flag turns repeated show or
 * hide calls into no-ops.
 */
package player3;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.R;

import org.velreren.context.QyContext;
import view.transition.CountdownTimer;

public class SpeedOverlay {
    QYVideoView videoView;

    private boolean showing = false;

    private RelativeLayout container;
    private TextView textView;
    private ImageView imageView;
    private Animation fadeAnimation;

    private int speed;
    private AnimationDrawable frameAnimation;

    private CountdownTimer overlayController;

    public SpeedOverlay(View parent, QYVideoView playerView) {
        // Inflated with the app context and attachToRoot set to false, so rootView is not yet a
        // child of parent here.
        View rootView = LayoutInflater.from(QyContext.getAppContext()).inflate(R.layout.player_speed_tip_layout, (ViewGroup) parent, false);
        container = rootView.findViewById(R.id.gesture_seek_indicator_container);
        RelativeLayout speedRoot = container.findViewById(R.id.speed_root);
        fadeAnimation = AnimationUtils.loadAnimation(QyContext.getAppContext(), R.anim.dlan_fade_out);
        fadeAnimation.setInterpolator(new LinearInterpolator());

        textView = rootView.findViewById(R.id.dlna_progress_text_tv);
        imageView = rootView.findViewById(R.id.video_speed_imageview);
        // The frame animation exists only when the image background is an AnimationDrawable.
        // Otherwise show and hide just toggle visibility, the speed and the timer.
        if (imageView != null) {
            if (imageView.getBackground() instanceof AnimationDrawable) {
                // 获得AnimationDrawable对象
                frameAnimation = (AnimationDrawable) imageView.getBackground();
            }
        }
        this.videoView = playerView;
        // Built once; every show and dismiss reuses this controller, with rootView as content and
        // parent as anchor.
        overlayController = new CountdownTimer.Builder()
                .setAnchorView(parent)
                .setContentView(rootView)
                .setParentView((ViewGroup) parent)
                .setGravity(2)
                .setOffsetX(0)
                .setOffsetY(0)
                .setMargin(0)
                .build();
    }

    /**
     * Passes the value straight to the video view without checks.
     */
    public void applySpeed(int speed) {
        this.videoView.changeVideoSpeed(speed);
    }

    public void hide() {
        if (showing) {
            container.setVisibility(View.GONE);
            if (frameAnimation != null) {
                if (frameAnimation.isRunning())
                    frameAnimation.stop();
            }
            showing = false;
            applySpeed(speed);
            overlayController.dismiss();
        }
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Only stored here; it takes effect at the next hide.
     */
    public void setSpeed(int s) {
        this.speed = s;
    }

    @SuppressLint("MissingPermission")
    public void show(int speed) {
        if (!showing) {
            container.setVisibility(View.VISIBLE);
            if (frameAnimation != null) {
                if (!frameAnimation.isRunning())
                    frameAnimation.start();
            }
            showing = true;
            applySpeed(speed);
            overlayController.show();
        }
    }

}
