/*
 * Lets any view act as a refresh footer. When the wrapped view is itself a RefreshInternal, such
 * as a header, it receives a dynamic RefreshKernel proxy. In invoke, that proxy redirects the
 * three header-specific kernel requests to their footer equivalents and forwards every other call
 * unchanged. Correct redirection depends on order: the three setup calls must go through the proxy
 * before refreshKernel is set, because invoke records which Method is which during that window.
 * For any other view, only the footer background colour is applied, and only when the layout
 * params come from SmartRefreshLayout.
 */
package com.scwang.smartrefresh.layout.impl;

import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 刷新尾视图包装
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class RefreshFooterWrapper extends RefreshInternalWrapper implements RefreshFooter, InvocationHandler {

    // This stays null until setup has finished recording, and while it is null invoke forwards
    // nothing.
    private RefreshKernel refreshKernel;
    // The three Method fields are filled in the order of the first calls: background colour, then
    // remeasure, then touch flag.
    private Method intMethod;
    private Method noArgMethod;
    private Method boolMethod;

    public RefreshFooterWrapper(View wrapper) {
        super(wrapper);
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
        if (mWrapperView instanceof RefreshInternal) {
            // This wrapper is the handler, so every kernel call the wrapped view makes lands in
            // invoke.
            @SuppressWarnings("unchecked")
            RefreshKernel kernelProxy = (RefreshKernel) Proxy.newProxyInstance(RefreshKernel.class.getClassLoader(), new Class[]{RefreshKernel.class}, this);
            // Called while refreshKernel is still null, so invoke() records the header methods to redirect to the footer ones
            kernelProxy.requestDrawBackgroundForHeader(0);
            kernelProxy.requestRemeasureHeightForHeader();
            kernelProxy.requestHeaderNeedTouchEventWhenRefreshing(false);
            // Assigning this before the recording calls would forward them to the real header
            // methods and leave the Method fields empty.
            this.refreshKernel = kernel;
            ((RefreshInternal) mWrapperView).onInitialized(kernelProxy, height, extendHeight);
        } else {
            ViewGroup.LayoutParams layoutParams = mWrapperView.getLayoutParams();
            if (layoutParams instanceof SmartRefreshLayout.LayoutParams) {
                SmartRefreshLayout.LayoutParams lp = (SmartRefreshLayout.LayoutParams) layoutParams;
                kernel.requestDrawBackgroundForFooter(lp.backgroundColor);
            }
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        if (mWrapperView instanceof RefreshFooter) {
            ((RefreshFooter) mWrapperView).setNoMoreData(noMoreData);
        }
        // The result is false whatever the wrapped view does with the flag.
        return false;
    }

    /**
     * 接管 RefreshKernel 接口的任意方法
     * */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = null;
        if (refreshKernel != null) {
            if (method.equals(intMethod)) {
                refreshKernel.requestDrawBackgroundForFooter((Integer) args[0]);
            } else if (method.equals(noArgMethod)) {
                refreshKernel.requestRemeasureHeightForFooter();
            } else if (method.equals(boolMethod)) {
                refreshKernel.requestFooterNeedTouchEventWhenLoading((Boolean) args[0]);
            } else {
                // Any method that is not one of the three recorded ones is passed through
                // reflectively with its original arguments.
                result = method.invoke(refreshKernel, args);
            }
        }
        // Methods that return the kernel hand back the proxy, so chained calls keep passing
        // through the redirect instead of reaching the real kernel.
        if (method.getReturnType().equals(RefreshKernel.class)) {
            // Recording happens only before the real kernel is set. A fourth call made in that
            // window records nothing.
            if (refreshKernel == null && RefreshKernel.class.equals(method.getDeclaringClass())) {
                if (intMethod == null) {
                    intMethod = method;
                } else if (noArgMethod == null) {
                    noArgMethod = method;
                } else if (boolMethod == null) {
                    boolMethod = method;
                }
            }
            result = proxy;
        }
        // For methods whose return type is not the kernel, this is the real kernel's result, or
        // null before setup.
        return result;
    }

}
