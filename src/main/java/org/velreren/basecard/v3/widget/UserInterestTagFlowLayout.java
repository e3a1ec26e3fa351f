/*
 * Shows a dismissible card with a title, an icon and a set of selectable tags, all built from a
 * TagFlowCardEntity whose comma-separated tag string becomes the adapter's entries. The adapter
 * reports selection changes back through selectAnimation and unSelectAnimation, which turn the
 * submit button on or off by changing its background alpha and clickability. Close and submit both
 * remove the card through deleteCard, record a preference flag and report the action to the
 * listener; submit also sends the selected tags as one URL-encoded string. The row holder and row
 * model must be set before any tag is selected, because the scroll step in selectAnimation reads
 * them.
 */
package org.velreren.basecard.v3.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.adapter.UserInterestTagAdapter;
import org.velreren.basecard.v3.utils.CardScrollHelper;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.flowlayout.TagFlowLayout;

import resources.LayoutIds;
import resources.ViewIds;

import app.logging.Logger2;

public class UserInterestTagFlowLayout extends FrameLayout implements UserInterestTagAdapter.SelectAnimationListener {

	private static final String TAG = "UserInterestTagLayout";

	private Context mContext;
	private SimpleDraweeView titleIcon;
	private TextView titieText;
	private ImageView closeBtn;
	private TextView submitBtn;
	/**
	 * Shared background of the submit button; its alpha is toggled between 77 and 255 (of 255) by
	 * the selection callbacks.
	 */
	private GradientDrawable gradientDrawable;
	private TagFlowLayout tagFlowLayout;
	private UserInterestTagAdapter tagAdapter;
	private UserInterestListener listener;
	private ValueAnimator selectValueAnimator;
	private ValueAnimator unSelectValueAnimator;
	/**
	 * Used together with mAbsRowModel so CardScrollHelper can locate this card's row in the
	 * hosting list.
	 */
	private RowViewHolder mRowViewHolder;
	private AbsRowModel mAbsRowModel;
	private TagFlowCardEntity tagFlowEntity;

	public UserInterestTagFlowLayout(Context context) {
		this(context, null);
	}

	public UserInterestTagFlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public UserInterestTagFlowLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initView();
	}

	private void initView() {

		// Inflating into this frame attaches the layout as children, so the findViewById calls
		// below resolve against it.
		inflate(mContext, LayoutIds.userInterestTagFlowLayout, this);
		titleIcon = (SimpleDraweeView) findViewById(ViewIds.titleIcon);
		titieText = (TextView) findViewById(ViewIds.titleText);
		closeBtn = (ImageView) findViewById(ViewIds.closeButton);
		submitBtn = (TextView) findViewById(ViewIds.submitButton);
		gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(0xFF23D41E);
		gradientDrawable.setCornerRadius(ScreenUtils2.dipToPx(30.0F));
		// An alpha of 77 gives the dimmed look the button keeps until the adapter reports a
		// selection.
		gradientDrawable.setAlpha(77);
		submitBtn.setBackgroundDrawable(gradientDrawable);
		tagFlowLayout = (TagFlowLayout) findViewById(ViewIds.tagFlowLayout);
		closeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// deleteCard runs even before any entity is set; the preference and the listener
				// report below happen only once setTagFlowEntity has built an adapter.
				deleteCard(closeBtn);
				if (tagAdapter != null) {
					SharedPreferencesFactory.set(getContext(), "view_point_tag_card_close", 1);
					if (listener != null) {
						// false with an empty param tells the listener this was a close, not a
						// submit.
						listener.onClickAction(false, closeBtn, "");
					}
				}

			}
		});

		submitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteCard(submitBtn);
				if (tagAdapter != null) {
					SharedPreferencesFactory.set(getContext(), "view_point_tag_card_choose", 1);
					if (listener != null) {
						// The adapter's selected tags are joined with commas and URL-encoded
						// before they reach the listener.
						listener.onClickAction(true, submitBtn, tagEntityList2Str(tagAdapter.getSelectedList()));
					}
					ToastUtils
							.makeTextByLoaction(getContext(), "\u5174\u8da3\u5df2\u6536\u5230,\u5f80\u4e0b\u7ffb\u7ffb\u770b",
									Toast.LENGTH_LONG, Gravity.CENTER)
							.show();
				}
			}
		});
		// Submit starts disabled; only selectAnimation makes it clickable.
		submitBtn.setClickable(false);
	}

	public void setAbsRowModel(AbsRowModel absRowModel) {
		mAbsRowModel = absRowModel;
	}

	public void setListener(UserInterestListener listener) {
		this.listener = listener;
	}

	public void setRowViewHolder(RowViewHolder rowViewHolder) {
		mRowViewHolder = rowViewHolder;
	}

	/**
	 * A null entity leaves the previous views and adapter untouched; any exception is logged,
	 * which can leave the views partly updated and the old adapter in place.
	 */
	public void setTagFlowEntity(TagFlowCardEntity entity) {
		tagFlowEntity = entity;
		if (tagFlowEntity != null) {
			try {
				titleIcon.setImageURI(Uri.parse(tagFlowEntity.titleIcon));
				titieText.setText(tagFlowEntity.title);
				tagAdapter = new UserInterestTagAdapter(mContext, string2EntityList(tagFlowEntity.tags));
				tagFlowLayout.setAdapter(tagAdapter);
				// The animation listener is registered after the adapter is attached, so selection
				// callbacks reach this view.
				tagAdapter.setAnimationListener(this);
			} catch (Exception e) {
				Logger2.log(TAG, e.getMessage());
			}
		}
	}

	/**
	 * tags holds the comma-separated tag texts; pbStr is not read in this class.
	 */
	public static class TagFlowCardEntity {
		public String titleIcon;
		public String title;
		public String tags;
		public String pbStr;
	}

	public interface UserInterestListener {
		void onChooseTag(boolean isSelect, View view, String tag);

		void onClickAction(boolean isSumbit, View view, String param);

		void onDeleteCard(View view);
	}

	/**
	 * Example: "a,b" gives two unselected entities with tagIndex 0 and 1; String.split drops
	 * trailing empty parts, so "a,b," also gives two, while "a,,b" keeps an empty middle tag. Null
	 * or empty input returns an empty list.
	 */
	private ArrayList<UserInterestTagAdapter.TagEntity> string2EntityList(String str) {
		if (!TextUtils.isEmpty(str)) {
			try {
				String[] tagsStr = str.split(",");
				ArrayList<UserInterestTagAdapter.TagEntity> tagList = new ArrayList<UserInterestTagAdapter.TagEntity>();
				for (int i = 0; i < tagsStr.length; i++) {
					UserInterestTagAdapter.TagEntity entity = new UserInterestTagAdapter.TagEntity();
					entity.isSelected = false;
					entity.tagIndex = i;
					entity.tagText = tagsStr[i];
					tagList.add(entity);
				}
				return tagList;
			} catch (Exception e) {
				CardLogger.logError(TAG, e);
			}

		}
		return new ArrayList<UserInterestTagAdapter.TagEntity>();
	}

	/**
	 * SparseArray values are visited in ascending key order, with a comma between items and none
	 * after the last. For "x" and "y" this builds "x,y", which is encoded to "x%2Cy". An empty
	 * array gives "", and an encoding failure returns "" as well.
	 */
	private String tagEntityList2Str(SparseArray<UserInterestTagAdapter.TagEntity> tagList) {
		String tagString = "";
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < tagList.size(); i++) {
			builder.append(tagList.valueAt(i).tagText);
			if (i == tagList.size() - 1) {
				continue;
			}
			builder.append(",");
		}
		try {
			tagString = URLEncoder.encode(builder.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			CardLogger.logError("UserInterestTagFlowLayout", e);
		}
		return tagString;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (selectValueAnimator != null) {
			selectValueAnimator.end();
		}
		if (unSelectValueAnimator != null) {
			unSelectValueAnimator.end();
		}
	}

	/**
	 * Notifies the listener first, then resets both show counters to 0 whether or not a listener
	 * is set.
	 */
	public void deleteCard(View view) {
		if (listener != null) {
			listener.onDeleteCard(view);
		}
		SharedPreferencesFactory.set(getContext(), "view_point_page_show_times", 0);
		SharedPreferencesFactory.set(getContext(), "view_point_tag_card_show_times", 0);
	}

	@Override
	public void onChooseTag(boolean cancel, View v, String tag) {
		listener.onChooseTag(cancel, v, tag);
	}

	@Override
	public void selectAnimation() {
		// Enables submit, makes its background fully opaque and fades the whole button from 0.3 to
		// 1 over 500 ms.
		submitBtn.setClickable(true);
		gradientDrawable.setAlpha(255);
		submitBtn.setAlpha(0.3f);
		submitBtn.setVisibility(View.VISIBLE);
		submitBtn.animate().alpha(1f).setDuration(500).start();
		CardScrollHelper.cardScrollToPosition(mRowViewHolder, mAbsRowModel, new CardScrollHelper.CardScrollCallback() {

			@Override
			public void onRecyclerView(RecyclerView recyclerView, LinearLayoutManager layoutManager, int position) {
				if (CardScrollHelper.checkVisibleLastOneItem(
						mRowViewHolder.getAdapter().getItemModel(layoutManager.findLastVisibleItemPosition()), 197)) {
					// The scroll offset is the RecyclerView height minus this card's height minus
					// 150 pixels; for a 1920 px list and a 600 px card, the item before this card
					// is placed at 1170 px.
					layoutManager.scrollToPositionWithOffset(position - 1,
							recyclerView.getHeight() - UserInterestTagFlowLayout.this.getHeight() - 150);
				}
			}

			@Override
			public void onListView(ListView listView, int position) {
				if (CardScrollHelper.checkVisibleLastOneItem(
						mRowViewHolder.getAdapter().getItemModel(listView.getLastVisiblePosition()), 197)) {
					// Same offset rule as the RecyclerView branch, applied as a smooth scroll over
					// 200 ms.
					listView.smoothScrollToPositionFromTop(position - 1,
							listView.getHeight() - UserInterestTagFlowLayout.this.getHeight() - 150, 200);
				}
			}
		});
	}

	@Override
	public void unSelectAnimation() {
		gradientDrawable.setCornerRadius(ScreenUtils2.dipToPx(30.0F));
		gradientDrawable.setAlpha(77);
		submitBtn.setBackgroundDrawable(gradientDrawable);
		submitBtn.setClickable(false);
	}

}
