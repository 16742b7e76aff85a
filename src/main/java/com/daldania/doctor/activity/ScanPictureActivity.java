/*
 * Shows full-screen images in a swipeable pager with a row of position dots, and lets the user
 * delete images when the launch intent allows it. The image list, start index and title come from
 * intent extras. Empty placeholder entries are removed before the pager adapter is built. Each
 * deletion rebuilds the adapter and the dots, and leaving the screen through any back path returns
 * the deleted items as the activity result.
 */
package com.daldania.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.BaseActivity;
import com.daldania.doctor.gson.bean.ImageInfo;
import com.daldania.doctor.util.DisplayUtils;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.view.ImageViewPager;
import com.daldania.doctor.view.PhotoView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：图片详情界面
 */
public class ScanPictureActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    public static final String TITLE_NAME = "title_name";
    public static final String IMAGE_PATH = "image_path";
    public static final String CURRENT_INDEX = "current_index";
    public static final String DELETE_PICTURE = "DELETE_PICTURE";
    /**
     * Read with a default of true, so the delete button shows unless the caller passes false.
     */
    public static final String IS_DELETE = "is_delete" ;

    private boolean isModify ;

    /**
     * Set after the first deletion; the result is returned only when this is true.
     */
    private boolean isDel = false;
    private int currentIndex = 0;
    private ImageViewPager pager;
    private ViewPagerAdapter adapter;
    private LinearLayout layoutDots;

    private ArrayList<ImageInfo> imageInfos;

    private DisplayImageOptions options;
    /**
     * Items removed by the user, in deletion order; this list is sent back under DELETE_PICTURE.
     */
    private List<ImageInfo> delList = new ArrayList<ImageInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_picture_activity);
        // 图片加载配置
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading)
                // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.loading)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.loading)
                // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .build();

        findViews();
        initView();

    }

    @Override
    protected void findViews() {
        String titleName = getIntent().getStringExtra(TITLE_NAME);
        if (TextUtils.isEmpty(titleName))
            titleName = "图片详情";
        setTitle(titleName);

        setHeadBarBackListener(backListener);
        // The extra under IS_DELETE is stored in isModify, which controls whether the delete
        // button is added.
        isModify = getIntent().getBooleanExtra(IS_DELETE,true) ;
        if(isModify){
            setHeadBarRightBtn(android.R.color.transparent, "删除", delListener);
        }

        pager = (ImageViewPager) findViewById(R.id.viewpager);
        layoutDots = (LinearLayout) findViewById(R.id.layout_dots);
        pager.setOnPageChangeListener(this);
    }

    @Override
    protected void initView() {
        // Expects the list to be stored under IMAGE_PATH as a serializable ArrayList of ImageInfo.
        imageInfos = (ArrayList<ImageInfo>) getIntent().getSerializableExtra(IMAGE_PATH);
        // 检查集合中有没有删除后的数据
        for (int i = 0; imageInfos != null && i < imageInfos.size(); i++) {
            if (StringUtil.isEmpty(imageInfos.get(i).getMoiblePath()) && StringUtil.isEmpty(imageInfos.get(i).getNetPath()) && imageInfos.get(i).getNo() == -1) {
                // After a removal, i-- moves the index back so the element that shifted into slot
                // i is also checked; otherwise two placeholders in a row would leave the second
                // one in place.
                imageInfos.remove(i);
                i--;
            }
        }
        currentIndex = getIntent().getIntExtra(CURRENT_INDEX, 0);
        if (imageInfos == null || imageInfos.size() == 0) {
            return;
        }
        adapter = new ViewPagerAdapter(imageInfos);
        pager.setAdapter(adapter);
        // An index past the end falls back to the first image; for example, 5 with 3 images gives
        // 0.
        currentIndex = currentIndex < adapter.getCount() ? currentIndex : 0;
        pager.setCurrentItem(currentIndex);
        initDots(currentIndex);
    }

    View.OnClickListener delListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Removes the visible image and records it. When none are left, it exits at once
            // through onBackPressed so the deletion result is still returned.
            if (imageInfos == null || imageInfos.size() == 0) {
                return;
            }
            isDel = true;
            int current = pager.getCurrentItem();
            delList.add(imageInfos.get(current));

            imageInfos.remove(current);
            if (imageInfos.size() == 0) {
                onBackPressed();
                return;
            }

            adapter = new ViewPagerAdapter(imageInfos);
            pager.setAdapter(adapter);
            // If the last image was deleted, the pager moves back to the first one; for example,
            // deleting index 2 of 3 leaves 2 items, so it shows index 0.
            current = current < adapter.getCount() ? current : 0;
            pager.setCurrentItem(current);
            initDots(current);
        }
    };

    public class ViewPagerAdapter extends PagerAdapter {

        private List<ImageInfo> images;

        public ViewPagerAdapter(List<ImageInfo> images) {
            this.images = images;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            PhotoView imageView = new PhotoView(ScanPictureActivity.this);

            if (!TextUtils.isEmpty(images.get(position).getMoiblePath())) {
                ImageLoader.getInstance().displayImage(
                        "file://" + images.get(position).getMoiblePath().trim(), imageView, options);
            } else {
                ImageLoader.getInstance().displayImage(images.get(position).getNetPath(), imageView, options);
            }
            ((ViewPager) container).addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes to onBackPressed so the deletion result is set before the
        // screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        initDots(position);
    }

    @Override
    public void onBackPressed() {
        // When nothing was deleted, no result is set before finishing.
        if (isDel) {
            Intent mIntent = new Intent();
            mIntent.putExtra(DELETE_PICTURE, (Serializable) delList);
            // 返回被删除的图片
            setResult(RESULT_OK, mIntent);
        }
        finish();
    }

    /**
     * Draws one dot per page, with the selected page in blue; every dot after the first gets a 5dp
     * left margin so the dots are spaced apart.
     */
    private void initDots(int position) {
        layoutDots.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView iv = new ImageView(this);
            if (position == i) {
                iv.setImageResource(R.drawable.dot_bg_blue);
            } else {
                iv.setImageResource(R.drawable.dot_bg_gary);
            }
            if (i != 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(DisplayUtils.dipTopx(5, this), 0, 0, 0);
                iv.setLayoutParams(params);
            }
            layoutDots.addView(iv);
        }
    }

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
