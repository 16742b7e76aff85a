/*
 * Two ways to show a load failure: one installs an inflated placeholder as a pull-to-refresh
 * list's empty view, the other toasts a message and swaps a content view for an existing
 * placeholder view.
 */
package com.daldania.doctor.leshi.exception;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.daldania.doctor.R;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshAdapterViewBase;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshBase;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshListView;
import com.daldania.doctor.util.ToastUtils;

/**
 * 
 * @Description: 统一处理异常显示
 * @Filename: HandleException
 * @Package com.daldania.doctor.leshi.exception
 */
public class HandleException {
    public static void handle(Context context, PullToRefreshAdapterViewBase view, BException b) {
        View nullView = LayoutInflater.from(context).inflate(R.layout.null_content, null);
        TextView nullContentHint = (TextView) nullView.findViewById(R.id.null_content_hint);
        // A network HttpException gets the generic fetch-failed hint; otherwise the layout's own
        // hint text stays.
        if (b.currentExceptoin instanceof HttpException) {
            nullContentHint.setText(context.getString(R.string.getdata_fail));
        }
        // With error code 500, a list view is limited to pull-down only.
        if ((view instanceof PullToRefreshListView) && (b.errorCode == 500)) {
            view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        view.setEmptyView(nullView);
    }

    public static void handle(Context context, View nullView, View content, BException b) {
        // A null currentExceptoin is not an instance of HttpException, so it falls through to
        // toasting errorInfo.
        if (b.currentExceptoin instanceof HttpException) {
            ToastUtils.show(context, context.getString(R.string.getdata_fail));
        } else {
            ToastUtils.show(context, b.errorInfo);
        }
        content.setVisibility(View.GONE);
        nullView.setVisibility(View.VISIBLE);
    }
}
