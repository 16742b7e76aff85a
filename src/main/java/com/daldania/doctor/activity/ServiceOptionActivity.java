/*
 * Shows the service terms and privacy text on a static screen. onCreate injects the views and then
 * builds a fixed HTML string, which is rendered into a TextView with Html.fromHtml.
 */
package com.daldania.doctor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.view.HeadBar;

public class ServiceOptionActivity extends Activity
{
	@ViewInject(R.id.option_headbar)
	private HeadBar headBar;
    
   @ViewInject(R.id.option_textview)
    private TextView optionTextView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.option_about);
        // Injection must come before setServicesText, because optionTextView is null until
        // ViewUtils fills it.
        ViewUtils.inject(this);
        setServicesText();
        headBar.setTitleTvString("服务条款");
    }

	private void setServicesText() {
		String content="<html><body>"+ 
				"<h1>隐私声明</h1>"+
				"<p>保护您的个人信息</p>"+
				"<p>本公司会在法律要求或符合软件的相关服务条款、软件许可使用协议约定的情况下透露您的个人信息，或者有充分理由相信必须这样做才能："+
				"(a) 满足法律的明文规定，或者符合本站点适用的法律程序；(b)符合软件相关服务条款、软件许可使用协议的约定。</p>"+ 
				"<p>问医问药不会未经允许将这些信息与第三方共享，本声明已经列出的情况除外。</p>"+
				"<p>您个人信息的安全</p>"+ 
				"<p>严格保护您的个人信息的安全。我们使用各种安全技术和程序来保护您的个人信息不被未经授权的访问、使用或泄漏。如果您对我们的隐私保护有任何置疑，请联系我们。\n电话：400-555-0100 \n传真：021-55550100\n</p>"+ 
				"<br></br>"+
				"<h1>免责声明</h1>"+
				"<p>此软件提供的任何信息，仅供用户参考，不能作为诊断依据，所有信息需要在医生或药师指导下使用，自行使用者，本公司概不负责，亦不负任何法律责任。</p>"+
				"<p>问医生功能的服务提供者均为拥有医生资格证书的专业医生。由于仅依据提问者描述而提供建议，不能作为诊断及医疗的依据。</p>"+
				"<p>是否采用本客户端的医生建议属提问者个人行为，本公司不承担任何可能产生的责任。</p>"+
				"<p>此软件内容受知识产权法保护，不得擅自复制传播或者用于其他商业用途，本公司保留相应的法律权利。</p>"+
				"<p>本软件的声明及修改、更新、最终解释权归示例网络科技集团所有。</p>"+
				"</body></html>";
            // Html.fromHtml turns the headings and paragraphs into styled text spans for the
            // TextView.
            optionTextView.setText(Html.fromHtml(content));
    }

    /**
     * Reports resume and pause of this screen to the analytics agent.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
