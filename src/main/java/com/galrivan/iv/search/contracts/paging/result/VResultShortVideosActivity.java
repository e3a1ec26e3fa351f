/*
 * Lists short-video result cards for the card passed in the "cardJson" extra, and finishes at once
 * if that extra is missing. A typed request appends each page of cards into the adapter. The
 * network view shows loading and error states only while the adapter is empty. Controller retry
 * and reload, pull reset and the network view's refresh all go through reloadCards, which cancels
 * any pending call. Pingbacks follow the same resume, attach and pause pattern as the intent
 * result page.
 */
package com.galrivan.iv.search.contracts.paging.result;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pingback.PingbackStatistics;
import app.search.result.AbstractSearchRequest;
import app.search.result.TypedSearchRequest;
import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.ivbase.widget.NetworkView;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.pt2.ptl.PtlFrameLayout;
import com.galrivan.iv.search.contracts.paging.result.cards.CardPageState;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import loadmore.LoadMoreHelper;
import loadmore.LoadStateController;
import loadmore.ScrollThreshold;
import ptl.drag.PtlStateListener;
import resources.IdRes;
import resources.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class VResultShortVideosActivity extends BaseActivity {
	
	/**
	 * The tag and key are fixed for every card, and each event pingback gets bstp=2.
	 */
	private static class ShortVideoPingbackCallback implements ResultCardViewHolder.PingbackProvider {
		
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
	
	private final ResultCardViewHolder.PingbackProvider pingbackCallback = new ShortVideoPingbackCallback();
	private final List<String> sentKeys = new ArrayList<>();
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
	 * The launch card supplies the search key, source, bkt and session; its title is moved to the
	 * header.
	 */
	private ResultCard card;
	private TypedSearchRequest cardLoader;
	private NetworkClient.Cancelable pendingCall;
	private ResultAdapter cardAdapter;
	private RecyclerView recyclerView;
	private NetworkView networkView3;
	
	private void reportPingback() {
		String key = pingbackCallback.getCardKey(card);
		if (key != null && !sentKeys.contains(key)) {
			sentKeys.add(key);
			PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics()
					.setPage(pingbackCallback.getPingbackTag()).setBlock(key)
					.addParam("bstp", "2")
					.addParam("bkt", card.bkt)
					.addParam("e", card.session));
		}
	}
	
	private void onBackClicked(View view) {
		onBackPressed();
	}
	
	/**
	 * The loading overlay is shown only when the list is empty, so fetching later pages does not
	 * cover cards already on screen.
	 */
	private void reloadCards() {
		if (pendingCall != null) {
			pendingCall.cancel();
		}
		if (cardAdapter.getItemCount() == 0) {
			networkView3.showLoading(0L);
		}
		
		pendingCall = cardLoader.request(new AbstractSearchRequest.ResultCallback() {
			
			@Override
			public void onError(int code, String errorMessage) {
				// The error view appears only when nothing has been shown yet; a failed later page
				// keeps the existing cards.
				loadStateController.finishLoading();
				networkView3.hideLoading();
				if (cardAdapter.getItemCount() == 0) {
					networkView3.showError();
				}
			}
			
			@Override
			public void onSuccess(CardPageState page) {
				loadStateController.setHasMore(page.hasMore);
				networkView3.hideLoading();
				loadStateController.finishLoading();
				
				// Only position 0 is checked: a leading card with type 90001 is dropped, and any
				// such card further down is kept.
				if (!page.cards.isEmpty() && page.cards.get(0) != null && page.cards.get(0).type == 90001) {
					page.cards.remove(0);
				}
				
				// Titles are cleared on every card before it is appended.
				for (ResultCard item : page.cards) {
					item.title = null;
				}
				
				cardAdapter.appendCardsSilently(page.cards);
				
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
		
		setContentView(LayoutRes.activity_result_short_videos);
		
		networkView3 = (NetworkView) findViewById(IdRes.network_view);
		// Refresh from the network view calls reloadCards directly, without going through the
		// load-state controller.
		networkView3.setOnRefreshListener(this::reloadCards);
		
		recyclerView = (RecyclerView) findViewById(IdRes.result_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		cardAdapter = new ResultAdapter(pingbackCallback);
		recyclerView.setAdapter(cardAdapter);
		
		// API 33 and above use the typed getParcelableExtra; older versions fall back to the
		// untyped call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			card = getIntent().getParcelableExtra("cardJson", ResultCard.class);
		} else {
			card = getIntent().getParcelableExtra("cardJson");
		}
		// Returns before any field that onResume reads is set, and finish also sends the back
		// pingback.
		if (card == null) {
			finish();
			return;
		}
		// The title is read before it is cleared on the card, so the header shows it while the
		// card carries none.
		String title = card.title;
		
		CardPageState cardList = new CardPageState();
		cardList.pageIndex = 1;
		cardList.cards.add(card);
		cardList.pageToken = card.session;
		card.title = null;
		card.expanded = false;
		
		// The request is built from the launch card's search key and source and is given the
		// adapter.
		cardLoader = new TypedSearchRequest(card.searchKey, card.source, cardAdapter);
		
		loadMoreHelper.attach(recyclerView);
		loadStateController.startLoading();
		findViewById(IdRes.back_button).setOnClickListener(this::onBackClicked);
		((TextView) findViewById(IdRes.title_text)).setText(title);
		
		PtlFrameLayout ptlFrame = (PtlFrameLayout) findViewById(IdRes.ptl_frame);
		ptlFrame.setPinContent(true);
		// Pull reset reloads. Dragging is allowed only when the controller is idle, not in error,
		// not empty, and the list is at its bottom.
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
				
				return !recyclerView.canScrollVertically(1);
			}
		});
		recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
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
		// Clearing the sent keys lets the next resume report the block again.
		sentKeys.clear();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A page pingback is sent on every resume; the block is re-reported only when the list
		// already shows children.
		PingbackStatistics.sendPagePingback(new SpeakerPB2Statics()
				.setPage(pingbackCallback.getPingbackTag())
				.addParam("bstp", "2")
				.addParam("bkt", card.bkt)
				.addParam("e", card.session));
		
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager != null && layoutManager.getChildCount() > 0) {
			reportPingback();
		}
	}
}
