/*
 * Shows a full-window overlay holding one centered child view for loading, empty or error, chosen
 * by a status value. A Builder collects texts, optional view factories, an initial status and a
 * listener. build() passes the builder to the constructor, which resolves the texts, creates all
 * three views and then applies the initial status. setStatus swaps the single child and tells the
 * listener when the status actually changes. show() attaches the overlay to the activity's decor
 * view, hide() detaches it, and clicking the default error view asks for a retry and returns to
 * loading.
 */
package com.qualeno.library.widget.loadingview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualeno.library.widget.ProgressWheel;
import com.qualeno.meepo.resources.R;

public class LoadingView extends RelativeLayout implements View.OnClickListener {

    public LoadingView(Activity activity, Builder builder) {
        super(activity);
        this.activity = activity;
        this.listener = builder.listener;
        // Texts are resolved before setupViews because the default layouts copy them into their
        // TextViews; a null or empty builder value falls back to the built-in default text.
        this.loadingTxt = !TextUtils.isEmpty(builder.loadingTxt) ? builder.loadingTxt : "数据加载中";
        this.emptyTxt = !TextUtils.isEmpty(builder.emptyTxt) ? builder.emptyTxt : "暂无数据";
        this.errorTxt = !TextUtils.isEmpty(builder.errorTxt) ? builder.errorTxt : "加载失败，点击刷新";
        setupViews(builder);
        // The status field starts at STATUS_LOADING, so this first call notifies the listener only
        // if the builder's status differs; a builder that never called setStatus passes 0, which
        // is loading.
        setStatus(builder.status);
    }



    private Activity activity;
    public static final int STATUS_LOADING = 0;
    public static final int STATUS_EMPTY = STATUS_LOADING+1;
    public static final int STATUS_ERROR = STATUS_EMPTY+1;
    public int status = STATUS_LOADING;
    View loadingView, emptyView, errorView;
    ProgressWheel progressWheel;
    /**
     * One params object is shared by all three default views; setupViews adds the centering rule
     * to it once.
     */
    RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
    private TextView loadingText,emptyText,errorText;
    private LoadingListener listener;
    private String loadingTxt,emptyTxt,errorTxt;


    public interface LoadingListener {
        void onRetry();
        void onStatusChanged(int status);
    }


    public interface ViewCreator{
        View createView();
    }

    public static class Builder{
        public Builder(Activity activity) {
            this.activity = activity;
        }
        private Activity activity;
        private ViewCreator errorCreator,emptyCreator,loadingCreator;
        /**
         * Stays null unless setListener is called, and then the view makes no callbacks at all.
         */
        private LoadingListener listener;
        private int status;
        private String loadingTxt,emptyTxt,errorTxt;
        private LoadingView view;

        public LoadingView build(){
            view = new LoadingView(activity,this);
            return view;
        }

        public Builder setStatus(int status){
            this.status = status;
            return this;
        }


        // A null listener is replaced by the default one bound to this builder
        public Builder setListener(LoadingListener listener){
            this.listener = listener==null?new DefaultLoadingListener(this):listener;
            return this;
        }

        public Builder setLoadingTxt(String loadingTxt){
            this.loadingTxt = loadingTxt;
            return this;
        }

        public Builder setEmptyTxt(String emptyTxt){
            this.emptyTxt = emptyTxt;
            return this;
        }

        public Builder setErrorTxt(String errorTxt){
            this.errorTxt = errorTxt;
            return this;
        }

        public Builder setErrorView(ViewCreator con){
            errorCreator = con;
            return this;
        }

        public Builder setEmptyView(ViewCreator con){
            emptyCreator = con;
            return this;
        }

        public Builder setLoadingView(ViewCreator con){
            loadingCreator = con;
            return this;
        }
        
    }

    public void setStatus(int status) {
        // The listener hears the new status before the child is swapped, and only when it differs;
        // setting the same status again still rebuilds the child, but without a callback.
        if (this.status != status && listener != null) {
            listener.onStatusChanged(status);
        }
        this.status = status;
        removeAllViews();
        View view = null;
        switch (this.status) {
            case STATUS_LOADING:
                view = loadingView;
                break;
            case STATUS_EMPTY:
                view = emptyView;
                break;
            case STATUS_ERROR:
                view = errorView;
                break;
            // Unknown values display the loading view, yet the field keeps the unknown number,
            // e.g. setStatus(7) shows loading while status reads 7.
            default:
                view = loadingView;
                break;
        }
        addView(view);
    }

    public void setupViews(Builder builder) {
        lp.addRule(CENTER_IN_PARENT);
        setupLoadingView(builder);
        setupEmptyView(builder);
        setupErrorView(builder);
    }

    public void setupLoadingView(Builder builder) {
        // A view from a creator is used as returned: it gets no shared centering params and no
        // text, and loadingText stays null, so setLoadingTxt then only stores the string.
        if (builder.loadingCreator!=null){
            loadingView = builder.loadingCreator.createView();
        }else {
            loadingView = LayoutInflater.from(activity).inflate(R.layout.loading_layout, null);
            progressWheel = (ProgressWheel) loadingView.findViewById(R.id.progress_wheel);
            loadingText= (TextView) loadingView.findViewById(R.id.tv_loading);
            loadingText.setText(this.loadingTxt);
            loadingView.setLayoutParams(lp);
        }
    }

    public void setupEmptyView(Builder builder) {
        if (builder.emptyCreator!=null){
            emptyView = builder.emptyCreator.createView();
        }else {
            emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_layout, null);
            emptyView.setLayoutParams(lp);
            emptyText= (TextView) emptyView.findViewById(R.id.tv_empty);
            emptyText.setText(this.emptyTxt);
        }
    }

    public void setupErrorView(Builder builder) {
        if (builder.errorCreator!=null){
            errorView = builder.errorCreator.createView();
        }else {
            errorView = LayoutInflater.from(activity).inflate(R.layout.error_layout, null);
            errorView.setLayoutParams(lp);
            errorText= (TextView) errorView.findViewById(R.id.tv_error);
            errorText.setText(this.errorTxt);
            // Only the default error layout routes clicks to onClick; an error view from a creator
            // must handle its own retry.
            errorView.setOnClickListener(this);
        }
    }

    public void setLoadingTxt(String str){
        // Null or empty strings are ignored, keeping the current text.
        if(!TextUtils.isEmpty(str)) {
            this.loadingTxt = str;
            if (loadingText != null) {
                loadingText.setText(str);
            }
        }
    }
    public void setEmptyTxt(String str){
        if(!TextUtils.isEmpty(str)) {
            this.emptyTxt = str;
            if (emptyText != null) {
                emptyText.setText(str);
            }
        }
    }
    public void setErrorTxt(String str){
        if(!TextUtils.isEmpty(str)) {
            this.errorTxt = str;
            if (errorText != null) {
                errorText.setText(str);
            }
        }
    }

    public LoadingView show() {
        // The parent check makes repeated show() calls add the overlay only once, stretched with
        // MATCH_PARENT over the whole decor view.
        if (getParent()==null){
            ViewGroup.LayoutParams layoutParams  = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup)activity.getWindow().getDecorView()).addView(this, layoutParams);
        }
        return this;
    }

    public void hide() {
        if (getParent()!=null){
            ((ViewGroup)getParent()).removeView(this);
        }
    }



    @Override
    public void onClick(View v) {
        // onRetry runs before the switch, so coming from the error state the listener sees onRetry
        // and then onStatusChanged(STATUS_LOADING).
        if (listener != null) {
            listener.onRetry();
        }
        setStatus(STATUS_LOADING);
    }
}
