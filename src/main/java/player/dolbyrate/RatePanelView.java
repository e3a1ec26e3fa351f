/*
 * Inflates the rate panel, wires its VIP button and fills a ViewPager2 with a RateListAdapter that
 * holds the single item id 201. Item taps from the adapter and VIP taps are forwarded to the
 * RateCallback. The callback must be non-null when the constructor runs, because setupAdapter
 * reads the current rate and the VIP flag from it right away.
 */
package player.dolbyrate;

import android.content.Context;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class RatePanelView implements RatePanel, View.OnClickListener {

    private int rateId;
    private RateCallback listener;
    private Context context;
    private View rootView;
    private View vipButton;
    private ViewPager2 pager;

    List<Integer> itemIds = new ArrayList<>();
    private RateListAdapter adapter;


    public RatePanelView(Context context, int rateId, RateCallback listener) {
        this.rateId = rateId;
        this.context = context;
        this.listener = listener;

        // Order matters: setupAdapter uses the pager that initViews looks up.
        initViews();
        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new RateListAdapter(this, rateId, listener.getCurrentRate(), listener.canShowVip());
        itemIds.clear();
        itemIds.add(201);
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(1);
        adapter.setItemIds(itemIds);
        // Selects the page whose id equals rateId. With 201 as the only id, a rateId of 201 gives
        // page 0.
        pager.setCurrentItem(itemIds.indexOf(rateId), false);
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        rootView = View.inflate(context, LayoutIds.ratePanel, null);
        pager = rootView.findViewById(ViewIds.ratePager);
        vipButton = rootView.findViewById(ViewIds.rateVipButton);
        vipButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(int id) {
        listener.onItemClick(id);
    }

    @Override
    public void setListener(RateCallback listener) {
        this.listener = listener;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == vipButton) {
            listener.onOpenVip();
        }
    }
}
