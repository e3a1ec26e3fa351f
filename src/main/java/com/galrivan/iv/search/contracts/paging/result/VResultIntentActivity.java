/*
 * Shows an intent search result page: a menu of selectable terms above a result list filled by
 * paged requests. The card built from the launch extras is split in two. Its menu items and extra
 * params move to editedCard, which drives the menu and the request. The original intentCard keeps
 * only the result items shown in the list. The controller's retry and reload hooks, and the pull
 * reset, all call reloadCards, which cancels any call still pending. Picking a term rebuilds the
 * request and restarts loading.
 */
package com.galrivan.iv.search.contracts.paging.result;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.pingback.PingbackStatistics;
import app.search.result.AbstractSearchRequest;
import app.search.result.IntentSearchRequest;
import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.screen.WindowAutoSpecStrategy;
import com.galrivan.iv.pt2.ptl.PtlFrameLayout;
import com.galrivan.iv.search.contracts.paging.result.cards.CardPageState;
import com.galrivan.iv.search.contracts.paging.result.cards.MenuItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultIntentCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultIpCard;
import com.galrivan.iv.search.contracts.paging.result.holder.IntentCardHolder2;
import com.galrivan.iv.search.contracts.paging.result.holder.RecyclerCardHolder;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import loadmore.LoadMoreHelper;
import loadmore.LoadStateController;
import loadmore.ScrollThreshold;
import ptl.drag.PtlStateListener;
import resources.IdRes;
import resources.LayoutRes;
import search.card.CompactCardItemPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VResultIntentActivity extends BaseActivity {
	
	/**
	 * The page tag and block key are fixed whatever the card, and every event pingback gets bstp=2
	 * before it is sent.
	 */
	private static class IntentPingbackCallback implements ResultCardViewHolder.PingbackProvider {
		
		@Override
		public String getPingbackTag() {
			return "3-2";
		}
		
		@Override
		public void applyPingback(SpeakerPB2Statics pb, boolean toH5) {
			pb.addParam("bstp", "2");
			PingbackStatistics.sendEventPingback(pb, toH5);
		}
		
		@Override
		public String getCardKey(ResultCard card) {
			return "more_content";
		}
	}
	
	private final ResultCardViewHolder.PingbackProvider pingbackCallback = new IntentPingbackCallback();
	/**
	 * Keys already reported since the last pause; since the key never changes, at most one block
	 * pingback is sent per resume.
	 */
	private final List<String> sentKeys = new ArrayList<>();
	/**
	 * Both retry and reload run the base handling first and then fetch through reloadCards.
	 */
	private final LoadStateController loadStateController = new LoadStateController() {
		
		@Override
		protected void onRetry() {
			super.onRetry();
			reloadCards();
		}
		
		@Override
		protected void onReload() {
			super.onReload();
			reloadCards();
		}
	};
	private final LoadMoreHelper loadMoreHelper = new LoadMoreHelper(loadStateController,
			new ScrollThreshold(10));
	
	/**
	 * Accumulates the result items shown in the result list; its menu items and extra params are
	 * cleared in onCreate.
	 */
	private ResultIntentCard intentCard;
	/**
	 * Owns the menu items, the chosen terms and the extra params that the request is built from.
	 */
	private ResultIntentCard editedCard;
	private CompactCardItemPolicy listLayoutConfig;
	private IntentSearchRequest searchRequest;
	private RecyclerCardHolder resultHolder;
	private IntentCardHolder2 menuHolder;
	/**
	 * Handle of the latest request, cancelled before a new one starts so that only one callback
	 * updates the list.
	 */
	private NetworkClient.Cancelable pendingCall;
	
	/**
	 * Sends the block pingback only for a key not yet in sentKeys, tagged with the card's bkt and
	 * session.
	 */
	private void reportPingback() {
		String key = pingbackCallback.getCardKey(intentCard);
		if (key != null && !sentKeys.contains(key)) {
			sentKeys.add(key);
			PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics()
					.setPage(pingbackCallback.getPingbackTag()).setBlock(key)
					.addParam("bstp", "2")
					.addParam("bkt", intentCard.bkt)
					.addParam("e", intentCard.session));
		}
	}
	
	/**
	 * A "type" extra of 20002 selects ResultIpCard; any other value, including a missing extra
	 * (default 0), gives ResultIntentCard. The termMap bundle is copied as strings through
	 * getString, so a value that is not a String becomes null.
	 */
	private ResultIntentCard buildIntentCard() {
		ResultIntentCard card;
		int type = getIntent().getIntExtra("type", 0);
		if (type == 20002) {
			card = new ResultIpCard();
		} else {
			card = new ResultIntentCard();
		}
		ArrayList<MenuItem> menuItemList = getIntent().getParcelableArrayListExtra("menuItemList");
		if (menuItemList != null) {
			card.menuItems.addAll(menuItemList);
		}
		
		Bundle deeplinkParams = getIntent().getBundleExtra("termMap");
		if (deeplinkParams != null) {
			card.extraParams = new HashMap<>();
			for (String name : deeplinkParams.keySet()) {
				card.extraParams.put(name, deeplinkParams.getString(name));
			}
		}
		
		card.searchKey = getIntent().getStringExtra("searchKey");
		card.source = getIntent().getStringExtra("source");
		card.bkt = getIntent().getStringExtra("bkt");
		card.session = getIntent().getStringExtra("session");
		card.nextParams = getIntent().getStringExtra("nextParams");
		return card;
	}
	
	private void onBackClicked(View view) {
		onBackPressed();
	}
	
	/**
	 * The chosen term is stored on the menu item object held in editedCard's list, so the rebound
	 * menu and the new request both see it. The old load is finished, hasMore is cleared and the
	 * results are emptied before loading restarts.
	 */
	private void onMenuItemSelected(MenuItem menuItem, MenuItem.Term term) {
		menuItem.mSelected = term;
		menuHolder.bind(editedCard, 0);
		searchRequest = new IntentSearchRequest(editedCard, editedCard.searchKey, editedCard.source, listLayoutConfig);
		loadStateController.finishLoading();
		loadStateController.setHasMore(false);
		intentCard.items.clear();
		loadStateController.startLoading();
	}
	
	/**
	 * On success, only the first card's items are used. A pageSize of 1 clears the list and
	 * scrolls to the top; any other page appends. An empty cards list leaves the display as it is.
	 * On error, loading is finished and the shown items stay.
	 */
	private void reloadCards() {
		if (pendingCall != null) {
			pendingCall.cancel();
		}
		
		pendingCall = searchRequest.request(new AbstractSearchRequest.ResultCallback() {
			
			@Override
			public void onError(int code, String errorMessage) {
				loadStateController.finishLoading();
			}
			
			@Override
			public void onSuccess(CardPageState page) {
				// Each response sets the hasMore flag to whether more pages follow.
				loadStateController.setHasMore(page.hasMore);
				loadStateController.finishLoading();
				
				if (!page.cards.isEmpty()) {
					ResultCard card = page.cards.get(0);
					if (page.pageSize == 1) {
						intentCard.items.clear();
						resultHolder.getRecyclerView().scrollToPosition(0);
					}
					intentCard.items.addAll(card.items);
					// The layout policy gets the updated card before rebinding, so the binding
					// uses its current items.
					listLayoutConfig.setCard(intentCard);
					resultHolder.bind(intentCard, 0);
				}
			}
		});
	}
	
	@Override
	public void finish() {
		super.finish();
		pingbackCallback.applyPingback(new SpeakerPB2Statics()
				.setPage(pingbackCallback.getPingbackTag()).setBlock("").setAction("back"), true);
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		// Vertical mode is the default when the extra is absent, and it selects both the layout
		// and the list policies.
		boolean verticalMode = getIntent().getBooleanExtra("vertical", true);
		setContentView(verticalMode ? LayoutRes.activity_result_intent_vertical : LayoutRes.activity_result_intent);
		
		if (!verticalMode) {
			final int displayHeight = WindowAutoSpecStrategy.getInstance().getDisplayHeight();
			final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			
			// Both values must be positive before dividing. With a height of 600 and a width of
			// 1920, the ratio is 0.3125, at or below one third, so the container's bottom margin
			// is set to 0.
			if (displayHeight > 0 && displayMetrics.widthPixels > 0) {
				float aspectRatio = 1.0f * displayHeight / displayMetrics.widthPixels;
				if (aspectRatio <= 0.33333334f) {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) findViewById(IdRes.content_container).getLayoutParams();
					params.bottomMargin = 0;
				}
			}
		}
		
		listLayoutConfig = new CompactCardItemPolicy(verticalMode);
		resultHolder = new RecyclerCardHolder(listLayoutConfig, (RecyclerView) findViewById(IdRes.result_list));
		resultHolder.setPingbackProvider(pingbackCallback);
		
		intentCard = buildIntentCard();
		// Mirrors the subclass choice for the edited copy, based on the built card's type field.
		if (intentCard.type == 20002) {
			editedCard = new ResultIpCard();
		} else {
			editedCard = new ResultIntentCard();
		}
		editedCard.menuItems.addAll(intentCard.menuItems);
		editedCard.searchKey = intentCard.searchKey;
		editedCard.source = intentCard.source;
		editedCard.bkt = intentCard.bkt;
		editedCard.session = intentCard.session;
		editedCard.nextParams = intentCard.nextParams;
		if (intentCard.extraParams != null) {
			editedCard.extraParams = new HashMap<>(intentCard.extraParams);
		}
		// After the copy, menu items and params exist only on editedCard, and intentCard is left
		// to carry results.
		intentCard.menuItems.clear();
		intentCard.extraParams = null;
		
		menuHolder = new IntentCardHolder2((RecyclerView) findViewById(IdRes.menu_list), verticalMode);
		menuHolder.setPingbackProvider(pingbackCallback);
		menuHolder.setListener(this::onMenuItemSelected);
		menuHolder.bind(editedCard, 0);
		
		searchRequest = new IntentSearchRequest(editedCard, intentCard.searchKey, editedCard.source, listLayoutConfig);
		
		// The load-more helper is attached before loading starts, so scroll-driven paging is
		// active from the first page.
		loadMoreHelper.attach(resultHolder.getRecyclerView());
		loadStateController.startLoading();
		findViewById(IdRes.back_button).setOnClickListener(this::onBackClicked);
		((TextView) findViewById(IdRes.title_text)).setText(intentCard.searchKey);
		
		PtlFrameLayout ptlFrame = (PtlFrameLayout) findViewById(IdRes.ptl_frame);
		ptlFrame.setPinContent(true);
		// Pull reset reloads. Dragging is allowed only when the controller is not loading, in
		// error or empty, and the list cannot scroll further down.
		ptlFrame.setPtlHandler(new PtlStateListener() {
			@Override
			public void onReset(PtlFrameLayout v) {
				reloadCards();
			}
			
			@Override
			public boolean canDragContent(PtlFrameLayout v, View navi, View footer) {
				if (loadStateController.isLoading() || loadStateController.isError()
						|| loadStateController.isEmpty()) {
					return false;
				}
				
				return !resultHolder.getRecyclerView().canScrollVertically(1);
			}
		});
		// Reports the block pingback when the list joins the window.
		resultHolder.getRecyclerView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View view) {
				reportPingback();
			}
			
			@Override
			public void onViewDetachedFromWindow(View view) {
			
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the sent keys lets the block pingback fire again after the next resume.
		sentKeys.clear();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A page pingback is sent on every resume. The block pingback is re-sent only if the list
		// already has children, because the attach listener does not fire again for a list that is
		// still attached.
		PingbackStatistics.sendPagePingback(new SpeakerPB2Statics()
				.setPage(pingbackCallback.getPingbackTag())
				.addParam("bstp", "2")
				.addParam("bkt", intentCard.bkt)
				.addParam("e", intentCard.session));
		
		RecyclerView.LayoutManager layoutManager = resultHolder.getRecyclerView().getLayoutManager();
		if (layoutManager != null && layoutManager.getChildCount() > 0) {
			reportPingback();
		}
	}
}
