/*
 * Builds a horizontal scrolling list with a title above it, inflated from a fixed layout into this
 * LinearLayout. The list background follows the pay flag from PayBaseInfoUtils, and the list is
 * wired to a new CoverListAdapter once, during construction.
 */
package com.iqiyi.vipact.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pay.cashier.ColorUtils;

import app.resource3.LayoutIds;

import app.resource3.ViewIds;

import pay.info.PayBaseInfoUtils;

import vip.home.cover.CoverListAdapter;

public class ActIMLabelView extends LinearLayout {

    private Context context;
    private View rootView;
    private View titleView;
    private RecyclerView recyclerView;
    private CoverListAdapter recyclerAdapter;

    public ActIMLabelView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ActIMLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ActIMLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout to this view and returns this view,
        // so rootView and this are the same object.
        rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.actImLabelView, this);
        titleView = rootView.findViewById(ViewIds.imLabelTitle);
        recyclerView = rootView.findViewById(ViewIds.imLabelList);
        // The flag is read once at construction, so the background does not follow later changes
        // to the pay state unless the view is rebuilt.
        boolean isPayStyle = PayBaseInfoUtils.isPayEnabled(getContext());
        // One of two fixed colour strings is picked by the pay flag and parsed by ColorUtils into
        // a colour int for the list background.
        String color = isPayStyle ? "#131F30" : "#F5F7FA";
        recyclerView.setBackgroundColor(ColorUtils.parseColor(color));
        // The layout manager is horizontal, so items scroll sideways in a single row rather than
        // stacking.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A fresh adapter is created for each view instance, and the list shows whatever that
        // adapter holds.
        recyclerAdapter = new CoverListAdapter();
        recyclerView.setAdapter(recyclerAdapter);
    }
}
