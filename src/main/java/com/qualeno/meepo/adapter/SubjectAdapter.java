package com.qualeno.meepo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.subject.Subject;
import com.qualeno.meepo.listener.ChannelView;
import com.qualeno.meepo.ui.subject.view.SubjectCollectionItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection's description (position 0), then one SubjectCollectionItemView per subject.
 */
public class SubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_DESC = 0;
    private static final int TYPE_SUBJECT = 1;

    private final Context context;
    private final String desc;
    private final List<Subject> subjects = new ArrayList<>();
    private ChannelView itemListener;

    public SubjectAdapter(Context context, String desc) {
        this.context = context;
        this.desc = desc;
    }

    public void setItemListener(ChannelView itemListener) {
        this.itemListener = itemListener;
    }

    public void addData(List<Subject> data) {
        subjects.addAll(data);
        notifyDataSetChanged();
    }

    public Subject getItem(int position) {
        return subjects.get(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_DESC : TYPE_SUBJECT;
    }

    @Override
    public int getItemCount() {
        return subjects.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_DESC) {
            TextView descView = new TextView(context);
            descView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
            descView.setPadding(padding, padding, padding, padding);
            return new RecyclerView.ViewHolder(descView) {
            };
        }
        SubjectCollectionItemView item = new SubjectCollectionItemView(context, parent);
        return new SubjectHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SubjectHolder) {
            ((SubjectHolder) holder).item.bindData(getItem(position));
        } else {
            ((TextView) holder.itemView).setText(desc);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof SubjectHolder) {
            ((SubjectHolder) holder).item.registerBus();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof SubjectHolder) {
            ((SubjectHolder) holder).item.unregisterBus();
        }
    }

    private class SubjectHolder extends RecyclerView.ViewHolder {
        final SubjectCollectionItemView item;

        SubjectHolder(SubjectCollectionItemView item) {
            super(item.getItemView());
            this.item = item;
            itemView.setOnClickListener(v -> {
                if (itemListener != null) itemListener.onItemClick(v, getAdapterPosition());
            });
            itemView.findViewById(R.id.btn_subscription).setOnClickListener(v -> {
                if (itemListener != null) itemListener.onItemChildClick(v, getAdapterPosition());
            });
        }
    }
}
