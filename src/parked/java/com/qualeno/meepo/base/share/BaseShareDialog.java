/*
 * Bottom sheet dialog base that shows share targets in a list and leaves the click action to
 * subclasses. ShareAdapter binds a ShareTarget array to item views and sizes each item from the
 * screen width. On a click it calls onShareTargetClick and then dismisses the dialog.
 */
package com.qualeno.meepo.base.share;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.meepo.base.R;

public abstract class BaseShareDialog extends BottomSheetDialog {
    public BaseShareDialog(@NonNull Context context) {
        this(context, R.style.WSCNTBottomSheet);
    }

    public BaseShareDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    protected BaseShareDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Non-static so it can use the dialog's getContext and dismiss.
     */
    public class ShareAdapter extends RecyclerView.Adapter {
        private ShareTarget[] shareTargets;

        public ShareAdapter(ShareTarget[] shareTargets) {
            this.shareTargets = shareTargets;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup pvParent, int pvViewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_socialize_share_dailog_item, pvParent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder pvHolder, int position) {
            // Only holders created by this adapter are bound; the click listener is set on any
            // holder.
            if (pvHolder instanceof ViewHolder) {
                ((ViewHolder) pvHolder).bind(shareTargets[position]);
            }

            // position is captured at bind time and is used later to index shareTargets.
            pvHolder.itemView.setOnClickListener((v) -> {
                handleItemClick(position, v);

            });
        }

        private void handleItemClick(int position, View v) {
            // The subclass hook runs before the dialog is dismissed.
            onShareTargetClick(v, position, shareTargets[position]);
            BaseShareDialog.this.dismiss();

        }

        @Override
        public int getItemCount() {
            return shareTargets.length;
        }

        public ShareTarget getShareTarget(int index) {
            return shareTargets[index];
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView titleView;

            public ViewHolder(View v) {
                super(v);
                // Usable width is the screen width minus 40dp; at 1080 px and density 3 that is
                // 1080 − 120 = 960 px.
                int width = getContext().getResources().getDisplayMetrics().widthPixels - UIUtil.dp2px(getContext(), 40.0f);
                // more than five targets: show four and a half items per row so the list visibly scrolls
                if (getItemCount() > 5) {
                    // With the numbers above: (960 + 24) / 4.5 = 218.67, truncated to 218 px per
                    // item.
                    v.setLayoutParams(new ViewGroup.LayoutParams((int) ((width + UIUtil.dp2px(getContext(), 8.0f)) / 4.5f), ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    // Five or fewer targets share the width evenly, e.g. 4 targets get 960 / 4 =
                    // 240 px. An empty array creates no holders, so this never divides by zero.
                    v.setLayoutParams(new ViewGroup.LayoutParams(width / shareTargets.length, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                iconView = ((ImageView) v.findViewById(R.id.icon));
                titleView = ((TextView) v.findViewById(R.id.title));
            }

            public void bind(ShareTarget shareTarget) {
                // icon is used as a drawable resource id.
                iconView.setImageResource(shareTarget.icon);
                titleView.setText(shareTarget.title);
            }
        }
    }

    protected abstract void onShareTargetClick(View view, int position, ShareTarget shareTarget);
}
