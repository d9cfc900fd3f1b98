/*
 * Backs a RecyclerView of ads. Each add appends an ad of either of two kinds and refreshes the
 * whole list. Each bind moves that ad's view into the holder's FrameLayout, and renders it when it
 * is a NativeExpressADView.
 */
package com.belrivia.zytencentad;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;

import java.util.ArrayList;
import java.util.List;

/**
 * The native ads' list: each item is a NativeExpressADView or a NativeExpressADData2, shown in a
 * container of its own.
 */
public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.CustomViewHolder> {

    /**
     * Holds both ad kinds, so items are Objects; the two add methods are its only writers, which
     * keeps every item one of the two types that onBindViewHolder casts to.
     */
    private final List<Object> mData = new ArrayList<>();

    /**
     * Appends at the end; notifyDataSetChanged rebinds every item, not just the new one.
     */
    public void addADViewToPosition(NativeExpressADView adView) {
        mData.add(adView);
        notifyDataSetChanged();
    }

    public void addADView2ToPosition(NativeExpressADData2 adData) {
        mData.add(adData);
        notifyDataSetChanged();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        // Full width, and as tall as the ad inside it.
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(container);
    }

    /**
     * Moves the ad's view into the item's container; a native express view is rendered there.
     */
    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        Object item = mData.get(position);
        View adView = item instanceof NativeExpressADView ? (View) item : ((NativeExpressADData2) item).getAdView();
        // A view can have only one parent, so it is taken out of its old container, such as a
        // holder it was bound to before, before addView.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        holder.container.removeAllViews();
        holder.container.addView(adView);
        if (item instanceof NativeExpressADView) {
            ((NativeExpressADView) item).render();
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class CustomViewHolder extends RecyclerView.ViewHolder {
        final FrameLayout container;

        CustomViewHolder(FrameLayout container) {
            super(container);
            this.container = container;
        }
    }
}
