/*
 * Feeds a RecyclerView with the options of one poll question and handles taps on them. The
 * constructor keeps the first child of a VoteEntity. That child's vote type picks the row layout
 * for every row. Its joined flag and time line decide whether rows show results, with counts and
 * progress bars, or show checkboxes. A tap marks an option by setting userJoinTimes to 1 or 0,
 * either one choice at a time or toggled freely depending on the child's option type, and then
 * reports through OnCheckStateListener. The visible list drives positions and binding, while the
 * earlier single choice is cleared in the full list; notifyDataChanged replaces both lists and
 * redraws.
 */
package org.velreren.basecard.v3.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Iterator;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.widget.progressbar.VoteProgressBar;
import org.velreren.basecard.v3.widget.progressbar.VoteProgressBarDrawable;

import res.DrawableRes;
import res.LayoutIds;
import res.ViewIds;

/**
 * Vote card Adapter
 */
public class VoteCardViewAdapter extends RecyclerView.Adapter<VoteCardViewAdapter.VoteViewHolder> {
    /**
     * Compared with the child's vote type in binding and in the holder; any other vote type is
     * laid out as text.
     */
    public static final int IMAGE_VOTE_TYPE = 1;
    public static final int MULTI_CHECK_TYPE = 2147483647;
    public static final int SINGLE_CHECK_TYPE = 1;
    public static final int TEXT_VOTE_TYPE = 0;
    private OnCheckStateListener mVoteCardViewAdapterListener;
    private Context mContext;
    /**
     * Position of the option picked in single-choice mode, or -1 while none has been picked since
     * the adapter was created.
     */
    private int mCurSingleCheckPos = -1;
    /**
     * Set during a tap, reported through onCheck and reset to false in the same handler, so it
     * never carries over from one tap to the next.
     */
    private boolean isCheckState = false;
    /**
     * Whether the full option list is already shown; while it is false, a tap asks the listener to
     * open the list through onOpenVoteList instead of redrawing.
     */
    private boolean isOpen = false;
    /**
     * When set, binding in results mode starts each progress bar; it is cleared once the last row
     * binds, so the bars start once per vote action.
     */
    private boolean isVoteAction = false;
    private VoteChildEntity mVoteChildEntity;
    private ArrayList<VoteOptionEntity> mVisibleVoteOptionEntities;
    private ArrayList<VoteOptionEntity> mVoteOptionEntities;

    public VoteCardViewAdapter(Context context, VoteEntity voteEntity) {
        this.mContext = context;
        // Only the first child is used, so the vote entity must hold at least one child or get(0)
        // throws.
        this.mVoteChildEntity = voteEntity.getChilds().get(0);
        this.mVisibleVoteOptionEntities = this.mVoteChildEntity.getOptions();
        if (CollectionUtils.isCollectionEmpty(this.mVisibleVoteOptionEntities)) {
            this.mVisibleVoteOptionEntities = new ArrayList<>();
        }
        // Both fields start as the same list object, so a change to one option is seen through
        // both until notifyDataChanged gives them separate lists.
        this.mVoteOptionEntities = this.mVisibleVoteOptionEntities;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isCollectionEmpty(this.mVisibleVoteOptionEntities) ? 0 : this.mVisibleVoteOptionEntities.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Ignores the position: every row takes the child's vote type, so a poll uses a single row
        // layout throughout.
        return this.mVoteChildEntity.getVoteType();
    }

    @Override
    public void onBindViewHolder(VoteViewHolder holder, int position) {
        VoteOptionEntity voteOptionEntity = this.mVisibleVoteOptionEntities.get(position);
        if (voteOptionEntity == null) {
            return;
        }
        if (getItemViewType(position) == IMAGE_VOTE_TYPE) {
            holder.mVoteImage.setImageURI(Uri.parse(voteOptionEntity.getPicUrl()));
        }
        holder.mVoteText.setText(voteOptionEntity.getText());
        // Progress is measured against the child's total vote count; for example, an option with
        // showNum 50 in a poll of 200 binds progress 50 with max 200.
        holder.mVoteProgressBar.setMax(this.mVoteChildEntity.getTotalVoteCount());
        // Either condition is enough, so a user who has already joined sees results even while the
        // poll's time line is still positive.
        if (this.mVoteChildEntity.isJoined() || this.mVoteChildEntity.getTimeLine() <= 0) {
            // Voting is over or already joined: show the results
            holder.mCheckbox.setVisibility(View.GONE);
            holder.mShowVoteNum.setVisibility(View.VISIBLE);
            holder.mShowVoteNum.setText(String.valueOf(voteOptionEntity.getShowNum()));
            holder.mVoteText.setTextColor(Color.parseColor("#333333"));
            holder.mVoteProgressBar.setProgress(voteOptionEntity.getShowNum());
            // Options this user voted for get the highlight colour, the others the default one.
            if (voteOptionEntity.getUserJoinTimes() > 0) {
                holder.mVoteProgressBar.setProgressColor("#c9f7c8");
            } else {
                holder.mVoteProgressBar.setProgressColor(VoteProgressBar.DEFAULT_PROGRESS_COLOR);
            }
            // Bars start only right after a vote and only once the child is joined; the flag is
            // cleared when position count - 1 binds, for example row 4 when there are 5 options.
            if (this.isVoteAction && this.mVoteChildEntity.isJoined()) {
                holder.mVoteProgressBar.start();
                if (position == getItemCount() - 1) {
                    this.isVoteAction = false;
                    return;
                }
                return;
            }
            return;
        }
        // Voting mode: the count is hidden and the checkbox icon mirrors whether the option
        // currently has any joins.
        holder.mCheckbox.setVisibility(View.VISIBLE);
        holder.mShowVoteNum.setVisibility(View.GONE);
        holder.mCheckbox.setImageResource(voteOptionEntity.getUserJoinTimes() > 0 ? DrawableRes.checkedIcon : DrawableRes.uncheckedIcon);
    }

    @Override
    public VoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root;
        // getItemViewType ignores its argument, so passing viewType still yields the child's vote
        // type. Value 1 picks the image layout and anything else picks the text layout, and the
        // holder gets the same value so it knows whether to look up the image view.
        int childType = getItemViewType(viewType);
        if (getItemViewType(viewType) == 1) {
            root = LayoutInflater.from(this.mContext).inflate(LayoutIds.imageVoteItemLayout, parent, false);
        } else {
            root = LayoutInflater.from(this.mContext).inflate(LayoutIds.textVoteItemLayout, parent, false);
        }
        return new VoteViewHolder(root, childType);
    }

    public void notifyDataChanged(ArrayList<VoteOptionEntity> visibleVoteOptionEntities, ArrayList<VoteOptionEntity> voteOptionEntities) {
        // The call is ignored when both lists are null or empty, so the current rows stay.
        // Otherwise both fields are replaced, even if one of the two is empty, and all rows
        // rebind.
        if (!CollectionUtils.isCollectionEmpty(visibleVoteOptionEntities) || !CollectionUtils.isCollectionEmpty(voteOptionEntities)) {
            this.mVisibleVoteOptionEntities = visibleVoteOptionEntities;
            this.mVoteOptionEntities = voteOptionEntities;
            notifyDataSetChanged();
        }
    }

    public void setOpen(boolean isOpen) {
        // Only changes how the next tap behaves; it does not redraw anything.
        this.isOpen = isOpen;
    }

    public void setVoteAction(boolean isVoteAction) {
        // Set before a rebind that should animate the bars; onBindViewHolder clears it again.
        this.isVoteAction = isVoteAction;
    }

    public void setVoteCardViewAdapterListener(OnCheckStateListener voteCardViewAdapterListener) {
        this.mVoteCardViewAdapterListener = voteCardViewAdapterListener;
    }

    /**
     * onCheck receives whether any option is marked after a tap, onOpenVoteList asks for the full
     * list, and onShowPicPreview receives the tapped image view and its position.
     */
    public interface OnCheckStateListener {
        void onCheck(boolean checked);

        void onOpenVoteList();

        void onShowPicPreview(View view, int position);
    }

    /**
     * One poll question. Its vote type chooses image or text rows, optionType 1 means single
     * choice, and a time line at or below zero ends voting for both binding and taps.
     * totalVoteCount is the progress bar maximum.
     */
    public static class VoteChildEntity {
        private static final long serialVersionUID = 1;
        private boolean isJoined;
        private long mTimeLine;
        private int mTotalVoteCount;
        private int mVoteParticipant;
        private int mVoteType;
        private int optionType;
        private ArrayList<VoteOptionEntity> options;
        private String title;
        private long vcId;

        public int getOptionType() {
            return this.optionType;
        }

        public ArrayList<VoteOptionEntity> getOptions() {
            return this.options;
        }

        public long getTimeLine() {
            return this.mTimeLine;
        }

        public String getTitle() {
            return this.title;
        }

        public int getTotalVoteCount() {
            return this.mTotalVoteCount;
        }

        public long getVcId() {
            return this.vcId;
        }

        public int getVoteParticipant() {
            return this.mVoteParticipant;
        }

        public int getVoteType() {
            return this.mVoteType;
        }

        public boolean isJoined() {
            return this.isJoined;
        }

        public void setJoined(boolean joined) {
            this.isJoined = joined;
        }

        public void setOptionType(int optionType) {
            this.optionType = optionType;
        }

        public void setOptions(ArrayList<VoteOptionEntity> options) {
            this.options = options;
        }

        public void setTimeLine(long timeLine) {
            this.mTimeLine = timeLine;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTotalVoteCount(int totalVoteCount) {
            this.mTotalVoteCount = totalVoteCount;
        }

        public void setVcId(long vcId) {
            this.vcId = vcId;
        }

        public void setVoteParticipant(int voteParticipant) {
            this.mVoteParticipant = voteParticipant;
        }

        public void setVoteType(int voteType) {
            this.mVoteType = voteType;
        }
    }

    /**
     * Poll wrapper; the adapter reads only its child list and takes the first entry from it.
     */
    public static class VoteEntity {
        private ArrayList<VoteChildEntity> childs;
        private long endTime;
        private String mainTitle;
        private int showJoinTimes;
        private int showJoinUsersCount;
        private long startTime;
        private long voteid;

        public ArrayList<VoteChildEntity> getChilds() {
            return this.childs;
        }

        public long getEndTime() {
            return this.endTime;
        }

        public String getMainTitle() {
            return this.mainTitle;
        }

        public int getShowJoinTimes() {
            return this.showJoinTimes;
        }

        public int getShowJoinUsersCount() {
            return this.showJoinUsersCount;
        }

        public long getStartTime() {
            return this.startTime;
        }

        public long getVoteid() {
            return this.voteid;
        }

        public void setChilds(ArrayList<VoteChildEntity> childs) {
            this.childs = childs;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setMainTitle(String mainTitle) {
            this.mainTitle = mainTitle;
        }

        public void setShowJoinTimes(int showJoinTimes) {
            this.showJoinTimes = showJoinTimes;
        }

        public void setShowJoinUsersCount(int showJoinUsersCount) {
            this.showJoinUsersCount = showJoinUsersCount;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setVoteid(long voteid) {
            this.voteid = voteid;
        }
    }

    /**
     * One option. showNum is the number shown and bound as progress, picUrl is the image for image
     * polls and defaults to an empty string, and a userJoinTimes above zero means the user has
     * marked or voted for it.
     */
    public static class VoteOptionEntity {
        private static final long serialVersionUID = 1;
        private long oid;
        private String picUrl = "";
        private int showNum;
        private String text;
        private boolean todayHasJoined;
        private int userCouldJoinTimes;
        private int userJoinTimes;

        public long getOid() {
            return this.oid;
        }

        public String getPicUrl() {
            return this.picUrl;
        }

        public int getShowNum() {
            return this.showNum;
        }

        public String getText() {
            return this.text;
        }

        public int getUserCouldJoinTimes() {
            return this.userCouldJoinTimes;
        }

        public int getUserJoinTimes() {
            return this.userJoinTimes;
        }

        public boolean isTodayHasJoined() {
            return this.todayHasJoined;
        }

        public void setOid(long oid) {
            this.oid = oid;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setShowNum(int showNum) {
            this.showNum = showNum;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTodayHasJoined(boolean todayHasJoined) {
            this.todayHasJoined = todayHasJoined;
        }

        public void setUserCouldJoinTimes(int userCouldJoinTimes) {
            this.userCouldJoinTimes = userCouldJoinTimes;
        }

        public void setUserJoinTimes(int userJoinTimes) {
            this.userJoinTimes = userJoinTimes;
        }
    }

    /**
     * Caches the row's views; the image view is looked up and wired only for image rows, so it
     * stays null in text rows.
     */
    class VoteViewHolder extends RecyclerView.ViewHolder {
        private TextView mShowVoteNum;
        private ImageView mCheckbox;
        private VoteProgressBar mVoteProgressBar;
        private SimpleDraweeView mVoteImage;
        private TextView mVoteText;

        public VoteViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == VoteCardViewAdapter.IMAGE_VOTE_TYPE) {
                this.mVoteImage = itemView.findViewById(ViewIds.voteImage);
                this.mVoteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A value of -1 (RecyclerView.NO_POSITION) means the row is no longer tied
                        // to a position, so the tap is dropped.
                        int position = VoteViewHolder.this.getAdapterPosition();
                        if (position == -1) {
                            return;
                        }
                        VoteCardViewAdapter.this.mVoteCardViewAdapterListener.onShowPicPreview(VoteViewHolder.this.mVoteImage, position);
                    }
                });
            }
            this.mVoteText = itemView.findViewById(ViewIds.voteText);
            this.mCheckbox = itemView.findViewById(ViewIds.checkbox);
            this.mVoteProgressBar = itemView.findViewById(ViewIds.voteProgressBar);
            // The progress bar gets its own indeterminate drawable and the row's vote type once,
            // when the holder is created, before any binding.
            this.mVoteProgressBar.setIndeterminateDrawable(new VoteProgressBarDrawable());
            this.mVoteProgressBar.setVoteType(viewType);
            this.mShowVoteNum = itemView.findViewById(ViewIds.showVoteNum);
            // Counts start hidden; binding shows them only in results mode.
            this.mShowVoteNum.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps count only while the user has not joined and the time line is still
                    // positive, which is the opposite of the results-mode condition used in
                    // binding.
                    if (!VoteCardViewAdapter.this.mVoteChildEntity.isJoined() && VoteCardViewAdapter.this.mVoteChildEntity.getTimeLine() > 0) {
                        int position = VoteViewHolder.this.getAdapterPosition();
                        if (position != -1) {
                            VoteOptionEntity voteOptionEntity = VoteCardViewAdapter.this.mVisibleVoteOptionEntities.get(position);
                            if (voteOptionEntity != null) {
                                boolean checked = true;
                                // optionType 1, the same value as SINGLE_CHECK_TYPE, means single
                                // choice; any other value lets options toggle independently of
                                // each other.
                                if (VoteCardViewAdapter.this.mVoteChildEntity.getOptionType() == 1) {
                                    // Single choice: clear the previously chosen option
                                    if (!(VoteCardViewAdapter.this.mCurSingleCheckPos == -1 || VoteCardViewAdapter.this.mCurSingleCheckPos == position)) {
                                        // The earlier choice is cleared at its stored index and
                                        // the tapped option is then marked, and tapping the same
                                        // option again keeps it marked. For example, picking
                                        // option 0 and then option 2 leaves option 0 with 0 joins,
                                        // option 2 with 1, and mCurSingleCheckPos at 2.
                                        VoteCardViewAdapter.this.mVoteOptionEntities.get(VoteCardViewAdapter.this.mCurSingleCheckPos).setUserJoinTimes(0);
                                    }
                                    voteOptionEntity.setUserJoinTimes(1);
                                    VoteCardViewAdapter.this.mCurSingleCheckPos = position;
                                    // An open list is redrawn so the icon of the cleared option
                                    // updates too; a closed list is asked to open instead.
                                    if (VoteCardViewAdapter.this.isOpen) {
                                        VoteCardViewAdapter.this.notifyDataSetChanged();
                                    } else {
                                        VoteCardViewAdapter.this.mVoteCardViewAdapterListener.onOpenVoteList();
                                    }
                                    // A single-choice tap always leaves one option marked, so
                                    // onCheck below receives true.
                                    VoteCardViewAdapter.this.isCheckState = true;
                                } else {
                                    if (!VoteCardViewAdapter.this.isOpen) {
                                        VoteCardViewAdapter.this.mVoteCardViewAdapterListener.onOpenVoteList();
                                    }
                                    // The icon is set to the opposite of the current state before
                                    // the value flips. For example, userJoinTimes 2 shows the
                                    // unchecked icon and becomes 0, while userJoinTimes 0 shows
                                    // the checked icon and becomes 1.
                                    VoteViewHolder.this.mCheckbox.setImageResource(voteOptionEntity.getUserJoinTimes() > 0 ? DrawableRes.uncheckedIcon : DrawableRes.checkedIcon);
                                    if (voteOptionEntity.getUserJoinTimes() > 0) {
                                        checked = false;
                                    }
                                    voteOptionEntity.setUserJoinTimes(checked ? 1 : 0);
                                    if (VoteCardViewAdapter.this.mVoteCardViewAdapterListener != null) {
                                        // Scans the visible options and stops at the first marked
                                        // one; isCheckState stays false if none is marked, such as
                                        // after unmarking the last one.
                                        Iterator it = VoteCardViewAdapter.this.mVisibleVoteOptionEntities.iterator();
                                        while (true) {
                                            if (!it.hasNext()) {
                                                break;
                                            } else if (((VoteOptionEntity) it.next()).getUserJoinTimes() > 0) {
                                                VoteCardViewAdapter.this.isCheckState = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // onCheck reports the state computed above, and the flag is then
                                // reset for the next tap.
                                if (VoteCardViewAdapter.this.mVoteCardViewAdapterListener != null) {
                                    VoteCardViewAdapter.this.mVoteCardViewAdapterListener.onCheck(VoteCardViewAdapter.this.isCheckState);
                                    VoteCardViewAdapter.this.isCheckState = false;
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
