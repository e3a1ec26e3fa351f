/*
 * Turns a list of LoginInfo into cards that AccountHolder builds in code, and sends each tap to
 * ResultCallback according to the multiSelect flag. setItems copies the accounts into items.
 * onBindViewHolder reads items and the flag to fill each card. The click listener reads the flag
 * and callBack only when the tap happens, so after setMultiSelect a tap takes the new path even
 * before the list is redrawn. A long tap sets the flag itself and redraws every card.
 */
package app.speaker.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import app.login.LoginInfo;

/**
 * The recent accounts of the login page, one card each: avatar, nickname and phone. A tap hands
 * the account's token and user id to onSuccess; a long tap turns on multi-select, in which each
 * card shows a delete mark and a tap goes to onFailure (the page then asks before deleting).
 * The cards are built in code, so the list needs no layout of its own.
 */
public class UserInfoAdapter extends RecyclerView.Adapter<UserInfoAdapter.AccountHolder> {

    /**
     * Sizes in dp. dp() converts them with the metrics of the parent's context when each holder is
     * built; 72 dp at density 2 gives 144 px.
     */
    private static final int AVATAR_DP = 72;
    private static final int CARD_WIDTH_DP = 120;
    private static final int MARK_DP = 20;

    /**
     * A copy of the caller's list, so adding to or removing from that list changes nothing shown
     * until setItems is called again.
     */
    private final List<LoginInfo> items = new ArrayList<>();
    /**
     * When null, taps on cards do nothing.
     */
    private ResultCallback callBack;
    private boolean multiSelect;

    public void setCallBack(ResultCallback callBack) {
        this.callBack = callBack;
    }

    /** Replaces the accounts shown; null shows none. Redraws the list. */
    public void setItems(List<LoginInfo> data) {
        // Clearing comes before the null check, so passing null empties the list.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    /** Turns the delete marks on or off; the caller redraws the list. */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    @NonNull
    @Override
    public AccountHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AccountHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull AccountHolder holder, int position) {
        final LoginInfo info = items.get(position);
        holder.name.setText(info.getNickname());
        holder.phone.setText(info.getPhoneNum());
        // GONE, unlike INVISIBLE, collapses the line, so a card without a phone is shorter.
        holder.phone.setVisibility(TextUtils.isEmpty(info.getPhoneNum()) ? View.GONE : View.VISIBLE);
        holder.deleteMark.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(info.getIconUrl())) {
            // Clearing the image keeps a recycled holder from showing the avatar of the account it
            // held before.
            holder.avatar.setImageDrawable(null);
        } else {
            Glide.with(holder.avatar).load(info.getIconUrl()).circleCrop().into(holder.avatar);
        }
        // Set on every bind, so a recycled holder's listener is replaced and captures the account
        // now at this position.
        holder.itemView.setOnClickListener(v -> {
            // A local copy, so the null check and the call use the same callback.
            ResultCallback callback = callBack;
            if (callback == null) {
                return;
            }
            // The flag is read at tap time, not bind time.
            if (multiSelect) {
                callback.onFailure(info.getUserToken(), info.getUserId());
            } else {
                callback.onSuccess(info.getUserToken(), info.getUserId());
            }
        });
        // Returning true consumes the long tap, so no click follows it.
        holder.itemView.setOnLongClickListener(v -> {
            if (!multiSelect) {
                multiSelect = true;
                // Every card is rebound so that each one shows its delete mark.
                notifyDataSetChanged();
            }
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * applyDimension gives a float that the cast truncates: 72 dp at density 1.33 is 95.76, which
     * becomes 95 px.
     */
    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** One account card. */
    static class AccountHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView phone;
        final ImageView deleteMark;

        AccountHolder(Context context) {
            // The FrameLayout is the item view itself, so click listeners set on itemView cover
            // the whole card.
            super(new FrameLayout(context));
            FrameLayout card = (FrameLayout) itemView;
            // The root of an item needs RecyclerView.LayoutParams. The width is fixed at 120 dp
            // and the height follows the content.
            card.setLayoutParams(new RecyclerView.LayoutParams(dp(context, CARD_WIDTH_DP),
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            card.setClickable(true);
            card.setFocusable(true);

            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);
            int padding = dp(context, 8);
            column.setPadding(padding, padding, padding, padding);

            avatar = new ImageView(context);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            column.addView(avatar, new LinearLayout.LayoutParams(dp(context, AVATAR_DP), dp(context, AVATAR_DP)));

            name = new TextView(context);
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.setGravity(Gravity.CENTER);
            column.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            phone = new TextView(context);
            phone.setSingleLine(true);
            phone.setGravity(Gravity.CENTER);
            phone.setAlpha(0.6f);
            column.addView(phone, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // The column is added before the mark, and a FrameLayout draws later children on top,
            // so the mark lies over the avatar corner.
            card.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            deleteMark = new ImageView(context);
            deleteMark.setImageResource(android.R.drawable.ic_delete);
            // Hidden until onBindViewHolder sets it from multiSelect.
            deleteMark.setVisibility(View.GONE);
            card.addView(deleteMark, new FrameLayout.LayoutParams(dp(context, MARK_DP), dp(context, MARK_DP),
                    Gravity.TOP | Gravity.END));
        }
    }
}
