/*
 * Bottom-sheet base dialog whose inner ShareAdapter shows an array of ShareTarget items as a row
 * of icon-and-title cells. A click on a cell calls the subclass's onShareTargetClick with that
 * target and then dismisses the dialog. Subclasses set the content view and attach a ShareAdapter
 * to their own RecyclerView. Each cell's width is derived from the window width and the number of
 * targets.
 */
package com.qualeno.meepo.base.share.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.meepo.base.R;
import com.qualeno.meepo.base.share.ShareTarget;

public abstract class BaseShareDialog extends BottomSheetDialog {


    public BaseShareDialog(@NonNull Context context) {
        // Without an explicit theme the day share theme is used.
        this(context, R.style.XGBShareDialogTheme_Day);

    }


    public BaseShareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    protected BaseShareDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected abstract void onShareTargetClick(View view, int position, ShareTarget target);

    public class ShareAdapter extends RecyclerView.Adapter {

        private ShareTarget[] targets;

        public ShareAdapter(ShareTarget[] targets) {
            this.targets = targets;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_socialize_share_dailog_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                viewHolder.bind(targets[position]);
            }
            // The listener is set on every bind and captures the bound position, so a click
            // resolves the target from the array at that index.
            holder.itemView.setOnClickListener(v -> {
                VdsAgent.lambdaOnClick(v);
                onItemClicked(position, v);
            });
        }

        private void onItemClicked(int position, View v) {
            onShareTargetClick(v, position, targets[position]);
            // The subclass handles the click before the dialog closes.
            dismiss();
        }

        @Override
        public int getItemCount() {
            return targets.length;
        }

        public ShareTarget getTarget(int position) {
            return targets[position];
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView iconView;
            TextView titleView;

            public ViewHolder(View itemView) {
                super(itemView);
                // Screen width in pixels; cell widths below are fractions of it.
                int windowWidth = BaseShareDialog.this.getContext().getResources().getDisplayMetrics().widthPixels;
                // More than five targets: show 4.5 items so the row looks scrollable
                if (getItemCount() > 5) {
                    // Example: width 1080 and 8dp at density 3 (24px) give (1080 + 24) / 4.5 =
                    // 245.3, truncated to 245px per cell.
                    itemView.setLayoutParams(new ViewGroup.LayoutParams((int) ((windowWidth + UIUtil.dpToPx(BaseShareDialog.this.getContext(), 8.0f)) / 4.5f), ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    // Example: four targets on a 1080px screen give 270px each. An empty array
                    // creates no holders, so this division never runs with zero.
                    itemView.setLayoutParams(new ViewGroup.LayoutParams(windowWidth / targets.length, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                iconView = itemView.findViewById(R.id.icon);
                titleView = itemView.findViewById(R.id.title);
            }

            public void bind(ShareTarget target) {
                // The target's style field is used as the drawable resource and its position field
                // as the title string resource.
                iconView.setImageResource(target.style);
                titleView.setText(target.position);
            }
        }
    }
}
