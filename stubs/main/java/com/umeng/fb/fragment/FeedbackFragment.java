// Stand-in for Umeng feedback (com.umeng:fb), not served: the conversation screen, empty here.
package com.umeng.fb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class FeedbackFragment extends Fragment {
    public static final String BUNDLE_KEY_CONVERSATION_ID = "conversation_id";

    public static FeedbackFragment newInstance(String conversationId) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_CONVERSATION_ID, conversationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void refresh() {
    }
}
