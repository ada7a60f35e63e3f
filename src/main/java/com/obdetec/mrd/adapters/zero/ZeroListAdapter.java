/*
 * Lays out a RecyclerView list in groups: zero items first, then a title row and the three items,
 * a title row and the five items, and a title row and the all items. The caller sets each group's
 * length. getItemViewType and setRecyclerViewValue work out row boundaries from those lengths, and
 * the data list holds the items of all groups in sequence with no title entries. Each row type is
 * mapped to a holder class and a layout.
 */
package com.obdetec.mrd.adapters.zero;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.viewholders.zero.LimitGoodsHolder;
import com.obdetec.mrd.viewholders.zero.ZeroAllHodler;
import com.obdetec.mrd.viewholders.zero.ZeroTitleHodler;
import com.velsavan.basepackage.BaseRecyclerViewAdapter;

import java.util.HashMap;
import java.util.Map;

public class ZeroListAdapter extends BaseRecyclerViewAdapter
{
    /**
     * The view type ids. Types 0 to 2 share LimitGoodsHolder and the same item layout.
     */
    private final int ZERO_TYPE = 0, THREE_TYPE = 1, FIVE_TYPE = 2, ALL_TYPE = 3, TITLE_TYPE = 4;
    /**
     * These lengths must match the group sizes in the data list, or the offsets computed below
     * read the wrong entries.
     */
    private int zeroLength, thirdLength, fiveLength, allLength;
    /**
     * Passed unchanged to every LimitGoodsHolder when it is bound.
     */
    private boolean isZeroClick;
    private final Map<String, Integer> mGroupPositions = new HashMap();

    public ZeroListAdapter(Context context)
    {
        super(context);
    }

    public void setIsClick(boolean isZeroClick)
    {
        this.isZeroClick = isZeroClick;
    }

    public void setZeroLength(int zeroLength)
    {
        this.zeroLength = zeroLength;
    }

    public void setThirdLength(int thirdLength)
    {
        this.thirdLength = thirdLength;
    }

    public void setFiveLength(int fiveLength)
    {
        this.fiveLength = fiveLength;
    }

    public void setAllLength(int allLength)
    {
        this.allLength = allLength;
    }

    /**
     * Adds one slot per non-empty group to the base count, and the five slot also when the all
     * group has items. Each slot's position is recorded in
     * mGroupPositions, and every call overwrites those entries.
     */
    @Override
    public int getItemCount()
    {
        // The base count is the starting point, and each slot added here takes the next position
        // after it.
        int ret = super.getItemCount();
        try
        {
            if (thirdLength > 0)
            {
                mGroupPositions.put("THIRD", ret++);
            }
            if (fiveLength > 0 || allLength > 0)
            {
                mGroupPositions.put("FIVE", ret++);
            }
            if (allLength > 0)
            {
                mGroupPositions.put("ALL", ret++);
            }
        }
        catch (Exception e)
        {
            Tools.getInstance().printLog(e);
        }
        return ret;
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position < zeroLength)
        {
            return ZERO_TYPE;
        }
        else if ((position == zeroLength || position == (zeroLength + thirdLength  +1)|| position == (zeroLength + thirdLength + fiveLength  + 2)) && thirdLength > 0)
        {
            // Title rows are typed only when thirdLength is positive.
            return TITLE_TYPE;
        }
        else if (position > zeroLength && position < (zeroLength + thirdLength + 1) && thirdLength > 0)
        {
            return THREE_TYPE;
        }
        else if (position > (zeroLength + thirdLength + 1)
                && position < (zeroLength + thirdLength + fiveLength + 2)
                && fiveLength > 0)
        {
            return FIVE_TYPE;
        }
        else if (
                position > (zeroLength + thirdLength + fiveLength +2)
                        && position < (zeroLength + thirdLength + fiveLength + allLength + 3))
        {
            return ALL_TYPE;
        }
        else
        {
            // Positions outside every computed range fall back to the base type.
            return super.getItemViewType(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // The base holder supplies the inflated itemView, which is then wrapped in the holder for
        // this type. Unknown types keep the base holder.
        RecyclerView.ViewHolder ret = super.onCreateViewHolder(parent, viewType);
        if (viewType == ZERO_TYPE || viewType == THREE_TYPE || viewType == FIVE_TYPE)
        {
            ret = new LimitGoodsHolder(ret.itemView, mContext);
        }
        else if (viewType == TITLE_TYPE)
        {
            ret = new ZeroTitleHodler(ret.itemView, mContext);
        }
        else if (viewType == ALL_TYPE)
        {
            ret = new ZeroAllHodler(ret.itemView, mContext);
        }
        return ret;
    }

    @Override
    protected void setRecyclerViewValue(RecyclerView.ViewHolder holder, int position)
    {
        if (holder != null)
        {
            try
            {
                if (holder instanceof LimitGoodsHolder)
                {
                    // The data index skips the title rows already passed. With zeroLength=2 and
                    // thirdLength=3, position 3 maps to index 2. Position 6 is a title, and
                    // position 7 maps to index 5. Zero rows keep their position unchanged.
                    if (position > zeroLength && position < (zeroLength + thirdLength + 1))
                    {
                        position = position - 1;
                    }
                    else if (position > (zeroLength + thirdLength + 1))
                    {
                        position = position - 2;
                    }

                    Map<String, Object> value = mListMap.get(position);
                    ((LimitGoodsHolder) holder).setLimitGoodsValue(value, isZeroClick);
                }
                else if (holder instanceof ZeroTitleHodler)
                {
                    // The first title gets 3 and the second gets 5. The title before the all group
                    // falls through with -1.
                    int type = -1;
                    if (position == zeroLength)
                    {
                        type = 3;
                    }
                    else if (position == zeroLength + thirdLength + 1)
                    {
                        type = 5;
                    }
                    ((ZeroTitleHodler) holder).setZeroTitleValue(type);
                }
                else if (holder instanceof ZeroAllHodler)
                {
                    // Three title rows come before every all item, so three is subtracted to get
                    // the data index.
                    position = position - 3;
                    Map<String, Object> value = mListMap.get(position);
                    ((ZeroAllHodler) holder).setZeroAllValue(value);
                }
            }
            catch (Exception e)
            {
                Tools.getInstance().printLog(e);
            }
        }
    }

    @Override
    protected int getResourceLayoutId(int viewType)
    {
        // The goods layout is the default for any type not listed.
        int ret = R.layout.adapter_zero_goods_item;
        if (viewType == ZERO_TYPE)
        {
            ret = R.layout.adapter_zero_goods_item;
        }
        else if (viewType == THREE_TYPE)
        {
            ret = R.layout.adapter_zero_goods_item;
        }
        else if (viewType == FIVE_TYPE)
        {
            ret = R.layout.adapter_zero_goods_item;
        }
        else if (viewType == ALL_TYPE)
        {
            ret = R.layout.adapter_zero_all_item;
        }
        else if (viewType == TITLE_TYPE)
        {
            ret = R.layout.zero_type_title_view;
        }
        return ret;
    }
}
