/*
 * Sends favourite requests (check, add and delete) for a source id and content type. All three go
 * through one POST helper that adds the current user id and token. Subclasses get the outcome
 * through readSuccess or readError, and onFinish runs after either one. Only a check response
 * carries a status, parsed into CheckCollectionBean.Status; add and delete pass null. Toasts
 * appear only for add and delete, except that result 2011 shows the server's description for any
 * call.
 */
package com.daldania.doctor.util;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.daldania.doctor.R;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.gson.bean.BaseBean;
import com.daldania.doctor.gson.bean.CheckCollectionBean;

public abstract class CollectionUtil {
    /**健康报告*/
    public static final int TYPE_HEALTH_REPORT = 1;
    /**健康问答*/
    public static final int TYPE_QUESTION = 2;
    /**视频*/
    public static final int TYPE_VIDEO = 3;
    /**论坛*/
    public static final int TYPE_THREAD = 4;
    /**专家*/
    public static final int TYPE_EXPERT = 5;

    public static final int CHECK_STATUS_NO_COLLECT = 0;
    public static final int CHECK_STATUS_COLLECT = 1;

    private Context mContext;

    public CollectionUtil(Context context) {
        mContext = context;
    }

    public void check(String sourceId, int type) {
        String url = "http://api.medsite.example/Api/Ask19/Favicons/check";
        request(url, sourceId, type);
    }

    public void add(String sourceId, int type) {
        String url = "http://api.medsite.example/Api/Ask19/Favicons/add";
        request(url, sourceId, type);
    }

    public void cancel(String sourceId, int type) {
        String url = "http://api.medsite.example/Api/Ask19/Favicons/delete";
        request(url, sourceId, type);
    }

    /**
     * The url also says which kind of request this is. The success branch and tips compare it
     * against the endpoint strings, so an endpoint changed here must be changed in those
     * comparisons too.
     */
    private void request(final String url, String sourceId, final int type) {
        MyHttpUtils http = new MyHttpUtils(mContext);
        String token = CommonUtil.getUserToken(TempConstants.userId);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", TempConstants.userId);
        params.addBodyParameter("token", token);
        params.addBodyParameter("sourceId", sourceId);
        params.addBodyParameter("type", String.valueOf(type));

        // Sets this client's response cache size to zero before sending.
        http.configHttpCacheSize(0);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String errmsg) {
                // A network failure passes null as data, so readError implementations must accept
                // null.
                readError(null, url);
                tips(false, url);
                onFinish();
            }

            @Override
            public void onSuccess(ResponseInfo<String> r) {
                String data = r.result;
                BaseBean b = BaseBean.fromJson(data);
                // Stays -1 when the body cannot be parsed into a BaseBean, which sends it to the
                // last, generic error branch. Any other code except 1000 and 2011 ends there too.
                int result = -1;
                if (b != null) {
                    result = b.getResult();
                }
                if (result == 1000) {
                    if (url.equals("http://api.medsite.example/Api/Ask19/Favicons/check")) {
                        // The same body is parsed a second time, as a CheckCollectionBean, to pull
                        // out the collection status.
                        CheckCollectionBean bean = CheckCollectionBean.fromJson_2(data);
                        readSuccess(bean.getData(), b.getDescription(), url);
                    } else {
                        readSuccess(null, b.getDescription(), url);
                    }
                    tips(true, url);
                } else if (result == 2011) {
                    readError(data, url);
                    ToastUtils.show(mContext, b.getDescription() + " ");
                } else {
                    readError(data, url);
                    tips(false, url);
                }

                onFinish();
            }
        });
    }

    /**
     * 获取数据成功后将数据传给外部进行进一步处理
     * @param status 数据
     * @param desc 描述
     * @param url 请求地址
     */
    protected abstract void readSuccess(CheckCollectionBean.Status status, String desc, String url);

    /**
     * 出现错误
     * @param data 服务器返回的数据
     * @param url 请求的Url
     */
    protected abstract void readError(String data, String url);

    /**
     * 请求结束
     */
    protected void onFinish() {

    }

    /**
     * 提示信息
     * @param isSuccess 是否成功
     * @param url 哪个接口
     */
    private void tips(boolean isSuccess, String url) {
        // Check requests match neither url, so they get no toast either way.
        if (isSuccess) {
            if (url.equals("http://api.medsite.example/Api/Ask19/Favicons/delete")) {
                ToastUtils.show(mContext, R.string.cancel_collect_success);
            } else if (url.equals("http://api.medsite.example/Api/Ask19/Favicons/add")) {
                ToastUtils.show(mContext, R.string.collect_success);
            }
        } else {
            if (url.equals("http://api.medsite.example/Api/Ask19/Favicons/delete")) {
                ToastUtils.show(mContext, R.string.cancel_collect_failed);
            } else if (url.equals("http://api.medsite.example/Api/Ask19/Favicons/add")) {
                ToastUtils.show(mContext, R.string.collect_failed);
            }
        }
    }
}
