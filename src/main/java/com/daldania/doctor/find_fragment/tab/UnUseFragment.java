/*
 * Shows a paged list of topics fetched by POST from a remote API and adds more pages as the user
 * scrolls to the bottom. onCreateView builds the list and its footer, then getTopicsList requests
 * page currentPager. The success callback parses the JSON with Gson, fills the shared list and
 * advances the page counter. isLoading is set by showFootView and cleared by hideFootView in both
 * callbacks, so a second request cannot start while one is pending. A failure shows the error text
 * on the first page and a toast on later pages.
 */
package com.daldania.doctor.find_fragment.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.adapter.TopicsAdapter;
import com.daldania.doctor.gson.bean.Topics;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class UnUseFragment extends Fragment implements AbsListView.OnScrollListener,
View.OnClickListener {
	
    private TextView errorTV;
    private ListView listView;
    private TopicsAdapter ticAdapter;
    /**
     * True from showFootView until a callback calls hideFootView; getTopicsList and the scroll
     * handler both do nothing while it is set.
     */
    private boolean isLoading;
    private Topics topics;
    private List<Topics.TopicsContent> list;
    /**
     * Next page to request, starting at 1; it grows by one only after a page parses with result
     * "1000", so a failed page is requested again on retry.
     */
    private int currentPager=1;
    /**
     * Set from the response only when page 1 loads and 0 until then, so the scroll handler cannot
     * start paging before the first page arrives.
     */
    private int totalPage;
    private String token;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built on this same list instance, so the callback changes it in place and
        // then notifies the adapter instead of replacing it.
        list=new ArrayList<Topics.TopicsContent>();
    }
    private View listBootView;
    private LinearLayout footContent;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.unuse, container,false);
        init(view);
        errorTV.setOnClickListener(this);
        getTopicsList();
        return view;
    }
    
    private void init(View v){
    	errorTV=(TextView)v.findViewById(R.id.topics_error_tv);
        listView=(ListView)v.findViewById(R.id.topic_listview);
        // Items are sized to nine tenths of the screen width, e.g. 1080 px gives 1080*9/10 = 972
        // px.
        ticAdapter=new TopicsAdapter(getActivity(), list, getResources().getDisplayMetrics().widthPixels*9/10);
        listBootView = LayoutInflater.from(getActivity()).inflate(R.layout.list_page_load, null);
        listBootView.setBackgroundColor(getResources().getColor(R.color.common_lgray));//加载显示的背景风格
        footContent= (LinearLayout) listBootView.findViewById(R.id.loading_layout);
        // The footer counts as a list row, so getCount() includes it; the end-of-list check in
        // onScrollStateChanged relies on this.
        listView.addFooterView(listBootView);
        listView.setAdapter(ticAdapter);
        listView.setOnScrollListener(this);
    }
    private void getTopicsList(){
        // Skipped while a request is pending, so repeated scroll or retry events send at most one
        // request at a time.
        if(!isLoading){
            token= CommonUtil.getUserToken();
            showFootView();	
            RequestParams params=new RequestParams();
            params.addBodyParameter("pageSize", "10");
            params.addBodyParameter("curPage", currentPager+"");
            params.addBodyParameter("token", token);
            // 5000 ms timeout; a request that exceeds it ends in onFailure.
            HttpUtils http = new HttpUtils(5000);
            http.configResponseTextCharset("UTF-8");
            http.send(HttpRequest.HttpMethod.POST,
                    "https://m.shop.example/Api/VersionOne/Index/topicsList",
                    params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    hideFootView();
                    getInfoFailed();
                }
                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    hideFootView();
                    if(StringUtil.isEmpty(info.result)){
                        getInfoFailed();
                    }else{
                        Gson gson=new Gson();
                        try {
                            topics=gson.fromJson(info.result, Topics.class);
                            if(topics.getData()!=null&&topics.getResult().equals("1000")){
                                // Page 1 replaces the whole list and fixes totalPage; later pages
                                // only append.
                                if(currentPager==1){
                                    list.removeAll(list);
                                    totalPage= Integer.parseInt(topics.getTotalPage().trim());
                                }
                                for(Topics.TopicsContent tc:topics.getData()){
                                    list.add(tc);
                                }
                                ticAdapter.notifyDataSetChanged();
                                // With totalPage 3, the counter becomes 2 after page 1 and 4 after
                                // page 3, and at 4 the scroll check stops requesting.
                                currentPager++;
                            }else if(topics.getResult().equals("1001")
                                    &&currentPager==1){
                                // Reached only for result "1001" on the first page, where the
                                // server's description is shown in the error view instead of the
                                // generic failure.
                                errorTV.setVisibility(View.VISIBLE);
                                errorTV.setText(topics.getDescription());
                            }else{
                                getInfoFailed();
                            }
                        } catch (Exception e) {
                            // A parse error, a null result field or a non-numeric totalPage all
                            // end here as an ordinary failure.
                            getInfoFailed();
                        }
                    }

                }
            });

        }


    }

    private void hideFootView() {
        LinearLayout.LayoutParams layoutParams =( LinearLayout.LayoutParams)footContent.getLayoutParams();
        // Collapsing the inner layout to zero height hides the loading indicator but keeps the
        // footer row in the list.
        layoutParams.height=0;
        footContent.setLayoutParams(layoutParams);
        isLoading=false;
    }
    private void showFootView() {
        LinearLayout.LayoutParams layoutParams =( LinearLayout.LayoutParams)footContent.getLayoutParams();
        layoutParams.height= LinearLayout.LayoutParams.WRAP_CONTENT;
        footContent.setLayoutParams(layoutParams);
        isLoading=true;
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                if(!isLoading){
                    // The last visible position equals getCount()-1 only when the footer row is on
                    // screen, that is, when the user has scrolled to the very end.
                    if(currentPager<=totalPage&&listView.getLastVisiblePosition()==listView.getCount()-1){
                        errorTV.setVisibility(View.GONE);
                        getTopicsList();
                    }
                }
                break;

            default:
                break;
        }

    }
    
    private void getInfoFailed(){
        if(currentPager==1){
            errorTV.setVisibility(View.VISIBLE);
        }else if(getActivity()!=null){
            Toast.makeText(getActivity(), "加载数据失败,请稍后再试...", Toast.LENGTH_SHORT).show();
        }
    }
    

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.topics_error_tv:
                // Retries the same page, since the failed attempt did not advance currentPager.
                errorTV.setVisibility(View.GONE);
                getTopicsList();
                break;
            default:break;
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		// Page timing is reported under the name "TopicsFragment" and is ended by onPageEnd in
		// onPause.
		MobclickAgent.onPageStart("TopicsFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TopicsFragment");
	}

}
