/*
 * Shows a list of local image paths full-screen in a ViewPager and lets the user choose which of
 * them to send. initData builds one LookSelectPicBean per path in backMap, keyed by path. Each
 * bean records whether the image is selected, its path while selected (empty otherwise) and
 * whether the original size was asked for. The checkbox and page listeners then edit the bean at
 * curPagePosion, while al tracks the selected paths for the counter and the nine-image cap.
 * Leaving through the top-left view or any key returns backMap as the activity result, and the
 * top-right view forwards backMap and the selected paths to one of four screens chosen by the
 * "selectphoto" extra.
 */
package cn.lorranor.MenKe.utils.selectphoto;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.beans.LookSelectPicBean;
import cn.lorranor.MenKe.ui.CreateStateActivity;
import cn.lorranor.MenKe.ui.circle.AskTooActivity;
import cn.lorranor.MenKe.ui.circle.CommentActivity;
import cn.lorranor.MenKe.ui.message.ChatActivity;
import cn.lorranor.MenKe.utils.CustomProgressDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片浏览器
 ChatActivity 3
 CreateStateActivity 2
 AskTooActivity 1
 */
@SuppressLint("ValidFragment")
public class ImageBrowser extends FragmentActivity {

    String TAG = "ImageBrowser";
    private int mIndex = 0;
    private int selectType;

    private ViewPager viewpager;
    private ArrayList<String> mImageList = null;
    private boolean isCamera;
    private TextView title;
    private ImageView cutImagevImageView;
    private ImageView photoView;
    private String uri;
    private CheckBox select;
    /**
     * One bean per distinct path in mImageList; every listener looks the current page's bean up
     * here by path.
     */
    private HashMap<String, LookSelectPicBean> backMap = new HashMap<String, LookSelectPicBean>();
    private LookSelectPicBean lsp;
    private boolean ischoose;
    private ArrayList<String> choosedList;//点击中的载有图片文件路径的列表
    private TextView topLeftTv;
    private TextView topRightIv;
    private int clickPosition;
    private int curPagePosion = 0;
    /**
     * Paths selected in this screen, in the order they were picked; the nine-image cap and the "确定
     * n/m" counter are both based on its size.
     */
    private ArrayList<String> al = new ArrayList<String>();
    private CustomProgressDialog pd;
    private String imageVoSize;
    private int extra;// 从哪里跳转过来 1.提问页面 2.发帖页面 3.聊天页面 -1 回复页面
    private boolean isPicSelect;

    private ImageView topLeftIv;
    private View topLeftView;
    private View topRightView;
    private CheckBox cb_file_size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.look_bitmap);
        // Defaults to -1 when the extra is absent, and the top-right handler sends that case to
        // the comment screen.
        extra = getIntent().getIntExtra("selectphoto", -1);
        // initViews must run first, because building the beans in initData already writes to the
        // select checkbox and the top-right text.
        initViews();
        initData();
        setupListeners();
    }

    /**
     * Runs after initData, so the states set up there fire none of these listeners; later
     * setChecked calls on cb_file_size do fire its change listener.
     */
    private void setupListeners() {
        cutImagevImageView.setOnClickListener(mClickListener);
        topLeftView.setOnClickListener(mClickListener);
        topRightView.setOnClickListener(mClickListener);
        // 图片选择的点击事件
        select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This is a click listener, so it reacts only to taps; isChecked already holds the
                // state after the tap.
                if (!select.isChecked()) {// 当前图片被取消选择的时候
                    LookSelectPicBean picBean = backMap.get(mImageList.get(curPagePosion));
                    picBean.setSelect(false);
                    // An empty imgurl is what keeps this path out of the send list that the
                    // top-right handler builds.
                    picBean.setImgurl("");
                    backMap.put(mImageList.get(curPagePosion), picBean);
                    if (picBean.getImgurl().equals("")) {
                        al.remove(mImageList.get(curPagePosion));
                        topRightIv.setText("确定" + al.size() + "/" + imageVoSize);
                    }
                } else {
                    // The cap counts al, not backMap, and it is checked before any bean changes,
                    // so a tap past nine leaves the bean unselected.
                    if (al.size() >= 9) {
                        Toast.makeText(ImageBrowser.this, "最多只能选择9张图片", Toast.LENGTH_SHORT).show();
                    } else {
                        LookSelectPicBean picBean = backMap.get(mImageList.get(curPagePosion));
                        picBean.setSelect(true);
                        // Storing the path itself as imgurl marks the image for sending, because
                        // the top-right handler keeps only paths whose bean imgurl equals the
                        // path.
                        picBean.setImgurl(mImageList.get(curPagePosion));
                        backMap.put(mImageList.get(curPagePosion), picBean);
                        if (picBean.getImgurl().equals(mImageList.get(curPagePosion))) {
                            al.add(mImageList.get(curPagePosion));
                            topRightIv.setText("确定" + al.size() + "/" + imageVoSize);
                        }
                    }
                }
            }
        });
        // 翻页的时候上面title多少张跟着变化
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Example: position 0 with imageVoSize "9" shows "1/9".
                topLeftTv.setText(position + 1 + "/" + imageVoSize);
                // Must be set before the checkboxes are reset: setChecked on cb_file_size fires
                // its change listener, which writes into the bean at curPagePosion.
                curPagePosion = position;
                LookSelectPicBean picBean = backMap.get(mImageList.get(position));
                select.setChecked(picBean.isSelect());
                cb_file_size.setChecked(picBean.isOriginalPic());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        cb_file_size.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    LookSelectPicBean picBean = backMap.get(mImageList.get(curPagePosion));
                    picBean.setOriginalPic(false);
                    backMap.put(mImageList.get(curPagePosion), picBean);
                    cb_file_size.setText("原图");
                } else {
                    LookSelectPicBean picBean = backMap.get(mImageList.get(curPagePosion));
                    picBean.setOriginalPic(true);
                    backMap.put(mImageList.get(curPagePosion), picBean);
                    // 如果是原图的话 显示文件的大小
                    cb_file_size.setText("原图" + "(" + bytes2mb(new File(mImageList.get(viewpager.getCurrentItem())).length()) + "M)");
                }
            }
        });
    }

    private void initData() {

        // Required: every later step indexes this list.
        mImageList = getIntent().getStringArrayListExtra(MediaChooserUtil.IMG_LIST);// 大图遍历的集合

        isPicSelect = getIntent().getBooleanExtra("isPicSelect", false);

        // 图片选择模式下读取已选中的图片列表
        if (isPicSelect) {
            // Outside pic-select mode choosedList stays null, which makes ShowSelectAllPic return
            // before seeding al.
            choosedList = getIntent().getStringArrayListExtra("choosedList");
        }

        // Defaults to true; when false, every bean starts unselected and the send button forwards
        // al instead of the paths marked in backMap.
        ischoose = getIntent().getBooleanExtra("ischoose", true);// 是否显示选择框
        imageVoSize = getIntent().getStringExtra("imageVoSize");// 显示最多选择的张数两个参数一起用
        // Creates a bean for every path before ShowSelectAllPic and the listeners call backMap.get
        // on the current path.
        initAdapterData(isPicSelect);

        //判断是否需要显示的裁剪头像
        selectType = getIntent().getIntExtra(MediaChooserUtil.SELECT_TYPE, 0);
        setViewBySelectType();
        // 显示点击之前已经选择的所有 选中状态的图片数量
        ShowSelectAllPic();
    }

    /**
     * Fills backMap for every index first, then attaches ImagePagerAdapter, which loads each
     * page's image only when that page is instantiated.
     */
    private void initAdapterData(boolean isPicSelect) {
        for (int i = 0; i < mImageList.size(); i++) {
            selectBrower(isPicSelect, i);
        }
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter();
        viewpager.setAdapter(pagerAdapter);

    }
    /**
     * Same bean setup as initAdapterData, but each page is a PicFragment that decodes its own
     * bitmap through setImageView.
     */
    private void initFragmentAdapterData(boolean isPicSelect) {
        List<Fragment> list = new ArrayList<Fragment>();
        for (int i = 0; i < mImageList.size(); i++) {
            PicFragment frg = new PicFragment(mImageList.get(i));

            list.add(frg);
            selectBrower(isPicSelect, i);
        }
        FragAdapter adapter = new FragAdapter(getSupportFragmentManager(), list);

        viewpager.setAdapter(adapter);
    }

    /**
     * Creates a fresh bean in lsp and stores it under the path at i; if the same path appears
     * twice, the later index's bean replaces the earlier one. The checkbox and counter writes
     * repeat for every index, so only the last one's values remain.
     */
    private void selectBrower(boolean isPicSelect, int i) {
        lsp = new LookSelectPicBean();
        lsp.setOriginalPic(false);
        if (!ischoose) {
            select.setChecked(false);
            topRightIv.setText("发送" + "0/" + imageVoSize);
            lsp.setSelect(false);
            lsp.setImgurl("");

        } else {
            if (mImageList != null || mImageList.size() != 0) {
                if (isPicSelect) {
                    select.setChecked(false);
                } else {
                    select.setChecked(true);
                }
            }
            // Fills in the lsp just created, so it must run before the put below.
            ShowSelectBrower(isPicSelect, i);
        }
        backMap.put(mImageList.get(i), lsp);
    }

    private void ShowSelectAllPic() {

        // -1, the default, leaves the pager on its first page.
        clickPosition = getIntent().getIntExtra("clickPosition", -1);
        if (clickPosition != -1) {
            // Set by hand because the page-change listener is only attached in setupListeners,
            // after this method runs.
            curPagePosion = clickPosition;
            topLeftTv.setText(clickPosition + 1 + "/" + imageVoSize);
            viewpager.setCurrentItem(clickPosition);
        }
        if (choosedList == null || choosedList.size() == 0) {
            return;
        } else {
            // Seeding al from choosedList makes earlier picks count toward the nine-image cap;
            // outside pic-select mode al starts empty.
            for (String url : choosedList) {
                al.add(url);
            }
            topLeftTv.setText("1" + "/" + imageVoSize);
            // curPagePosion is clickPosition when one was given, otherwise 0, so these checkbox
            // states match the page being shown.
            LookSelectPicBean picBean = backMap.get(mImageList.get(curPagePosion));
            select.setChecked(picBean.isSelect());
            cb_file_size.setChecked(picBean.isOriginalPic());
        }

    }

    private void ShowSelectBrower(boolean isPicSelect, int i) {
        // In pic-select mode each bean is marked selected with its own path whenever choosedList
        // has any entry, and the counter shows that list's size; with a null or empty list the
        // bean stays as constructed.
        if (isPicSelect) {
            if (choosedList != null && choosedList.size() != 0) {
                lsp.setSelect(true);
                lsp.setImgurl(mImageList.get(i));
                topRightIv.setText("发送" + choosedList.size() + "/" + imageVoSize);
            }
        } else {
            // Every image starts selected; example: five paths with imageVoSize "9" show "发送5/9".
            lsp.setSelect(true);
            lsp.setImgurl(mImageList.get(i));
            topRightIv.setText("发送" + mImageList.size() + "/" + imageVoSize);
        }
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.top_layout_left_view:// 左上角返回按钮
                    // The caller gets REQUEST_SELECT_IMG_LIST (37) as the result code, with
                    // backMap wrapped under the "backMap" key.
                    SerializableMap sm = new SerializableMap();
                    sm.setBackMap(backMap);
                    Intent leftIntent = new Intent();
                    leftIntent.putExtra("backMap", sm);
                    setResult(MediaChooserUtil.REQUEST_SELECT_IMG_LIST, leftIntent);
                    finish();
                    break;

                case R.id.top_layout_right_view:// 发送选中的图片
                    // Walks mImageList in order, so for paths [a, b, c] with b deselected (imgurl
                    // "") the list sent is [a, c].
                    int count = mImageList.size();
                    ArrayList<String> all = new ArrayList<String>();
                    for (int i = 0; i < count; i++) {
                        String ksyUrl = mImageList.get(i);
                        String imgurl = backMap.get(ksyUrl).getImgurl();
                        if (ksyUrl.equals(imgurl)) {
                            all.add(ksyUrl);
                        }
                    }
                    if (all == null || all.size() == 0) {
                        Toast.makeText(getApplicationContext(), "您没有选择图片，请选择图片发送", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    SerializableMap backsm = new SerializableMap();
                    backsm.setBackMap(backMap);
                    Intent intent;
                    // Values 1, 2 and 3 pick the ask, post and chat screens; any other value,
                    // including the default -1, opens CommentActivity. The progress dialog is
                    // shown for all but chat.
                    if (1 == extra) {
                        pd.show();
                        intent = new Intent(ImageBrowser.this, AskTooActivity.class);// 提问
                    } else if (2 == extra) {
                        pd.show();
                        intent = new Intent(ImageBrowser.this, CreateStateActivity.class);// 发表状态
                    } else if (3 == extra) {
                        intent = new Intent(ImageBrowser.this, ChatActivity.class);// 聊天
                    } else {
                        pd.show();
                        intent = new Intent(ImageBrowser.this, CommentActivity.class);// 回复问题
                    }
                    intent.putExtra("backMap", backsm);
                    // With selection boxes hidden, the paths in al are sent; otherwise the paths
                    // marked in backMap are sent.
                    if (!ischoose) {
                        intent.putStringArrayListExtra("choosedList", al);
                    } else {
                        intent.putStringArrayListExtra("choosedList", all);
                    }
                    intent.putExtra("isimag", true);
                    startActivity(intent);
                    finish();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Returns megabytes rounded up to two decimals. For example, 1,000,000
     * bytes / 1,048,576 = 0.9537, which gives "0.96".
     */
    public String bytes2mb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
                .floatValue();

        // Going through float drops trailing zeros, so 1.50 becomes "1.5".
        return returnValue + "";
    }

    private void initViews() {

        // Not cancelable, and only shown just before this screen hands off to a non-chat screen
        // and finishes.
        pd = new CustomProgressDialog(this, "上传图片中...");
        pd.setCancelable(false);
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        /** 左上角**/
        topLeftView = findViewById(R.id.top_layout_left_view);
        /** 右上角**/
        topRightView = findViewById(R.id.top_layout_right_view);
        /** 编辑按钮**/
        cutImagevImageView = (ImageView) findViewById(R.id.cut);
        // 选择按钮
        select = (CheckBox) findViewById(R.id.check);
        topLeftIv = (ImageView) findViewById(R.id.whisper_mainactivity_top_left_iv);
        /** 左上角页码**/
        topLeftTv = (TextView) findViewById(R.id.whisper_mainactivity_top_left_filename);
        topLeftIv.setImageResource(R.drawable.lx_btn_back_normal);
        /** 中间文字**/
        title = (TextView) findViewById(R.id.whisper_mainactivity_top_center_tv);
        title.setText("图片浏览");
        /** 右上角**/
        topRightIv = (TextView) findViewById(R.id.whisper_mainactivity_top_right_tv);


        // 原图选项，选中时显示文件大小
        cb_file_size = (CheckBox) findViewById(R.id.cb_file_size);
    }

    // 重写返回键，销毁界面同时回传数据
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles every key, not just back: each press returns backMap as the result and finishes
        // the activity.
        SerializableMap sm = new SerializableMap();
        sm.setBackMap(backMap);

        Intent leftIntent = new Intent();
        leftIntent.putExtra("backMap", sm);
        setResult(MediaChooserUtil.REQUEST_SELECT_IMG_LIST, leftIntent);
        finish();
        return super.onKeyDown(keyCode, event);
    }

    /*
     * 非多选模式下隐藏图片编辑按钮
     */
    private void setViewBySelectType() {
        // selectType defaults to 0, which matches neither selection-mode constant, so the edit
        // button stays visible only when the caller passes SELECT_TYPE_MUTI_CHOICE.
        if (mImageList.size() > 0 && selectType != MediaChooserUtil.SELECT_TYPE_MUTI_CHOICE) {
            cutImagevImageView.setVisibility(View.GONE); // 图片编辑功能
        }
    }

    /**
     * Serves a prebuilt list of fragments by position; a null list gives zero pages.
     */
    class FragAdapter extends FragmentPagerAdapter {
        private List<Fragment> list;

        public FragAdapter(FragmentManager fm,List<Fragment> list) {
            super(fm);
            this.list=list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }
    }
    /**
     * Uses each inflated page view as its own key object, which is why isViewFromObject only
     * compares the view with that object.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated without a parent, then added to the pager and returned as the key for this
            // position.
            View inflate = View.inflate(getApplication(), R.layout.item_pager_image, null);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.image);
            final ProgressBar bar = (ProgressBar) inflate.findViewById(R.id.loading);
            // Disk cache on, exact scaling and RGB_565 keep memory per page low; the fade-in runs
            // for 300 ms.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565) //默认的ARGB_8888更消耗内存
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();
            ImageLoader.getInstance().displayImage("file://" + mImageList.get(position), imageView, options);
            ((ViewPager) view).addView(inflate, 0);
            return inflate;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no adapter state, so pages are rebuilt from mImageList.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    /**
     * Decodes the file in two passes: first only the bounds, to pick a sample size aimed at about
     * 480x800, then the scaled pixels.
     */
    private static Drawable setImageView(String picPath) {
        InputStream in = null;
        try {
            in = new FileInputStream(picPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        /**通过BitmapFactory.Options来设置inSampleSize参数来改变原图的大小，例如：
         * options.inSampleSize = 2表示图片宽/2,高/2。
         */
        BitmapFactory.Options options = new BitmapFactory.Options();
        //设置为true来获取原图的大小，但并不会把bitmap加载到内存
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight in options; no
        // pixel data is decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(picPath, options);
        options.inSampleSize = computeSampleSize(480, 800, options);
        //再次设置为false，以真正解码图片
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The second pass reads the stream opened at the top, which the bounds pass never touched
        // because it decoded from the path.
        bitmap = BitmapFactory.decodeStream(in, null, options);
        Drawable drawable = new BitmapDrawable(bitmap);
        return drawable;
    }

    /**
     * Returns 1 when the image fits within width x height; otherwise returns the larger of the
     * rounded width and height ratios. Example: a 1920x1080 image against 480x800 gives
     * round(4.0)=4 and round(1.35)=1, so 4.
     */
    public static int computeSampleSize(int width, int height,
                                        BitmapFactory.Options options) {

        int inSampleSize = 1;
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;

        // 超出目标尺寸时，取宽高缩放比例中较大的一个
        if (width < outWidth || height < outHeight) {
            inSampleSize = Math.round((float) outWidth / (float) width);
            int other = Math.round((float) outHeight / (float) height);
            inSampleSize = inSampleSize < other ? other : inSampleSize;
        }

        return inSampleSize;
    }

    public static class PicFragment extends Fragment {
        private String picPath;
        /**
         * Leaves picPath null; only the path constructor gives setImageView a file to read.
         */
        public PicFragment(){}
        public PicFragment(String picPath) {
            this.picPath=picPath;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_pic, null);
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            // Decodes scaled down by setImageView's sample size before the drawable is set.
            Drawable drawable = setImageView(picPath);
            iv_pic.setImageDrawable(drawable);
        }
    }
}
