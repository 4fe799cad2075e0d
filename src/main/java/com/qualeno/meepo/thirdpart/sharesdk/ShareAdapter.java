/*
 * Backs the share grid with two parallel resource arrays, one of icons and one of names, indexed
 * by the same position. getCount reads only ICONS, so both arrays must keep the same length and
 * order. Otherwise a row mixes one target's icon with another's name, or fails on a missing index.
 */
package com.qualeno.meepo.thirdpart.sharesdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualeno.meepo.R;

/**
 * The share targets of SharePopupWindow, in the order its share(position) expects: moments, WeChat
 * friends, Weibo, email, QQ, copy link.
 */
class ShareAdapter extends BaseAdapter {
    private static final int[] ICONS = {R.drawable.sns_wechat_moments, R.drawable.sns_wechat, R.drawable.sns_weibo,
            R.drawable.sns_email, R.drawable.sns_qq, R.drawable.sns_copy_link};
    private static final int[] NAMES = {R.string.sns_wechat_moments, R.string.sns_wechat, R.string.sns_weibo,
            R.string.sns_email, R.string.sns_qq, R.string.sns_copy_link};

    private final Context context;

    ShareAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Six targets, at positions 0 to 5.
        return ICONS.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resolved string, not the resource id, so callers get the visible name.
        return context.getString(NAMES[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no row is recycled; a recycled row just gets its icon and name
            // replaced.
            convertView = LayoutInflater.from(context).inflate(R.layout.sns_share_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.share_icon)).setImageResource(ICONS[position]);
        ((TextView) convertView.findViewById(R.id.share_name)).setText(NAMES[position]);
        return convertView;
    }
}
