/*
 * Flattens a list of maps into RecyclerView rows. Position 0 is a header row, and after it each
 * group has a group row followed by its child rows. setList copies the data and works out the flat
 * position of each group row into mGroupPositions. getItemViewType, getGroupPosition and
 * getChildPosition then read that list, so setList must run before they are relied on. Header and
 * group rows span the full width in both grid and staggered grid layouts, while child rows take
 * one column.
 */
package com.obdetec.mrd.fragment.home;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.mrd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each map in mapList counts as one group, and getChildCount gives every group as many children as
 * there are maps.
 */
@SuppressWarnings("unused")
public class RecyclerCharactersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_VIEWPAGER = 0;
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CHILD = 2;


    private final List<Map<String, Object>> mapList;
    /**
     * Flat adapter position of each group row, indexed by group number and in ascending order
     * because setList fills it front to back.
     */
    private final List<Integer> mGroupPositions;
    private final int mType;

    protected OnGroupItemClickListener mOnGroupItemClickListener;
    protected OnChildItemClickListener mOnChildItemClickListener;
    protected OnGroupItemLongClickListener mOnGroupItemLongClickListener;
    protected OnChildItemLongClickListener mOnChildItemLongClickListener;

    public RecyclerCharactersAdapter(int type) {
        mType = type;
        mapList = new ArrayList<Map<String, Object>>();
        mGroupPositions = new ArrayList<>();
    }


    /**
     * Replaces the data and rebuilds the group starts. Group 0 starts at 1, right after the
     * header, and each later group starts one past the previous group's last child. With 2 maps,
     * each group has 2 children, so the starts are 1 and 1 + 2 + 1 = 4.
     */
    public void setList(List<Map<String, Object>> list) {
        mapList.clear();
        mapList.addAll(list);
        mGroupPositions.clear();
        int groupStart = 1;
        for (int groupI = 0; groupI < getGroupCount(); groupI++) {
            mGroupPositions.add(groupStart);
            groupStart += getChildCount(groupI) + 1;
        }
        // Every row is refreshed because all flat positions may have shifted.
        notifyDataSetChanged();
    }



    /**
     * With group starts [1, 4], position 0 is the header, 1 and 4 are groups, and 2, 3, 5 and 6
     * are children. The contains lookup is linear in the number of groups.
     */
    @Override
    public int getItemViewType(int position) {
        if (position==0){
            return TYPE_VIEWPAGER;
        }else if (mGroupPositions.contains(position)){
            return TYPE_GROUP;
        }else {
            return TYPE_CHILD;
        }
    }

    public void start() {
    }

    public void stop() {
    }



    /**
     * Counts the header row (only when there is data), plus all children, plus one row per group.
     * With 2 maps this is 1 + (2 + 2) + 2 = 7, which matches positions 0 to 6 laid out by setList.
     */
    @Override
    public int getItemCount() {
        int itemCount = mapList.size() == 0 ? 0 : 1;
        for (int groupI = 0; groupI < getGroupCount(); groupI++) {
            itemCount += getChildCount(groupI);
        }
        itemCount += getGroupCount();
        return itemCount;
    }

    /**
     * groupPosition is not used, and every group reports the total number of maps as its child
     * count.
     */
    public int getChildCount(int groupPosition) {
        return mapList != null ? mapList.size() : 0;
    }

    public int getGroupCount() {
        return mapList.size();
    }

    /**
     * Only a GridLayoutManager gets a span lookup: header and group rows take the full span count
     * and child rows take 1. Staggered grids are handled per view in onViewAttachedToWindow.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Asks whichever adapter is attached to the RecyclerView when the lookup runs,
                    // not necessarily this instance.
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    return isFullSpanType(adapter.getItemViewType(position)) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Staggered grids have no span lookup, so full-width rows are marked through their layout
     * params as each view is attached. Views under other layout managers are left unchanged.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        int type = getItemViewType(position);
        if (isFullSpanType(type)) {
            ViewGroup.LayoutParams p = holder.itemView.getLayoutParams();
            if (p instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) p;
                params.setFullSpan(true);
            }
        }
    }

    /**
     * Every view type inflates the same layout into a ViewPagerHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        getItemViewType(viewType);
        View view = inflate(parent, R.layout.shop_mall_adapter);
        return new ViewPagerHolder(view);
    }

    /**
     * attachToRoot is false so that the RecyclerView adds the view itself, while the layout params
     * are still built for the parent.
     */
    private View inflate(ViewGroup parent, final int layoutId) {
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        return from.inflate(layoutId, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getItemViewType(position);
    }

    /**
     * Scans the group starts from the last one back and returns the first group whose start is at
     * or before flatPosition. With starts [1, 4], position 5 gives group 1 and position 3 gives
     * group 0. Position 0 matches no start and gives 1.
     */
    int getGroupPosition(int flatPosition) {
        for (int i = mGroupPositions.size() - 1; i >= 0; i--) {
            if (flatPosition >= mGroupPositions.get(i)) {
                return i;
            }
        }
        return 1;
    }

    /**
     * Subtracts the group's start and one more for the group row itself. With starts [1, 4],
     * position 5 gives 5 - 4 - 1 = 0, and a group row position gives -1.
     */
    int getChildPosition(int flatPosition) {
        final int groupPosition = getGroupPosition(flatPosition);
        return flatPosition - mGroupPositions.get(groupPosition) - 1;
    }

    /**
     * Used by both the grid span lookup and the staggered-grid attach path to pick full-width
     * rows.
     */
    private boolean isFullSpanType(int viewType) {
        switch (viewType) {
            case TYPE_VIEWPAGER:
            case TYPE_GROUP:
                return true;
        }
        return false;
    }

    private void onBindViewPagerHolder(ViewPagerHolder holder) {
    }

    private void onBindGroupHolder(GroupHolder holder, int groupPosition) {
    }

    private void onBindChildHolder(ChildHolder holder, int groupPosition, int childPosition) {
    }

    static class ViewPagerHolder extends RecyclerView.ViewHolder {
        ViewPager viewPager;
        ViewGroup indicators;

        public ViewPagerHolder(View itemView) {
            super(itemView);
        }
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        TextView tvGroup;

        public GroupHolder(View itemView) {
            super(itemView);
        }
    }

    static class ChildHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivAvatar;

        public ChildHolder(View itemView) {
            super(itemView);
        }
    }


}
