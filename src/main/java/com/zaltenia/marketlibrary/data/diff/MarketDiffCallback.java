/*
 * Feeds DiffUtil by comparing an old list and a new list, both kept by reference. Items are
 * matched by unique id when both sides implement IMarketDifference, or by equals otherwise.
 * Contents are compared with equals only when both sides implement IMarketDiffEquals.
 */
package com.zaltenia.marketlibrary.data.diff;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public class MarketDiffCallback extends DiffUtil.Callback {
    private List<?> mOldData, mNewData;

    public MarketDiffCallback(List<?> oldData, List<?> newData) {
        this.mOldData = oldData;
        this.mNewData = newData;
    }

    @Override
    public int getOldListSize() {
        // A null list reports size 0, so DiffUtil never asks for positions in it and the get calls
        // below never run against null.
        return mOldData == null ? 0 : mOldData.size();
    }

    @Override
    public int getNewListSize() {
        return mNewData == null ? 0 : mNewData.size();
    }

    //被DiffUtil调用，用来判断两个对象是否是相同的Item。 oldItem 旧数据数组, newItem 新的数据数组
    // 在这里返回item的id是否相同
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldObj = mOldData.get(oldItemPosition);
        Object newObj = mNewData.get(newItemPosition);
        // A null entry on either side never matches, so DiffUtil treats it as a removal plus an
        // insertion rather than an update.
        if (oldObj == null || newObj == null) {
            return false;
        }
        // The id is used only when both objects implement the interface; a mixed pair falls
        // through to equals. TextUtils.equals treats two null ids as the same.
        if (oldObj instanceof IMarketDifference && newObj instanceof IMarketDifference) {
            return TextUtils.equals(((IMarketDifference)oldObj).getUniqueId(), ((IMarketDifference)newObj).getUniqueId());
        }
        return oldObj.equals(newObj);
    }

    //被DiffUtil调用，用来检查 两个item是否含有相同的数据
    //DiffUtil用返回的信息（true或false）来决定是否需要更新。
    //在这里返回item的内容是否相同，这个函数只有在areItemsTheSame()返回true时，才会被调用
    //内部默认使用的是 equals 来判断的 改写它系统也是调用我们改写后的方法
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldObj = mOldData.get(oldItemPosition);
        Object newObj = mNewData.get(newItemPosition);
        // Items without IMarketDiffEquals always report equal contents. A row of that kind is
        // therefore never reported as changed while its identity still matches.
        if (oldObj instanceof IMarketDiffEquals && newObj instanceof IMarketDiffEquals) {
            return oldObj.equals(newObj);
        } else {
            return true;
        }
    }
}
