package cn.lorranor.MenKe.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.utils.ImageUtils;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.widget.MyViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 类描述：查看大图，使用viewpager滑动
 */
public class ImageShow extends Activity{
    /**
     * 布局文件中的控件及全局变量
     */
    private MyViewPager vp_imageshow;

    /**
     * Save overlay, created on the first long press and reused for every page afterwards.
     */
    private RelativeLayout mDialog;

    /**
     * Stays null when the imagePath extra is absent, which gives the pager zero pages.
     */
    private ArrayList<String> urlList = null;

    /**
     * -1 means no start index was passed.
     */
    private int positon = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageshower);

        //获取传递过来的大图片列表
        urlList = getIntent().getStringArrayListExtra("imagePath");
        // Defaults to -1 when the extra is missing, the same value as the field's initial
        // sentinel.
        positon = getIntent().getIntExtra("positon", -1);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        vp_imageshow = (MyViewPager) findViewById(R.id.vp_imageshow);
        vp_imageshow.setAdapter(new ImageShowAdapter());
        // The index is passed on without a range check; -1 falls back to the first page.
        if (positon != -1) {
            vp_imageshow.setCurrentItem(positon);
        } else {
            vp_imageshow.setCurrentItem(0);
        }
        vp_imageshow.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }
    /**
     * viewpager的适配器
     *
     */
    private class ImageShowAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null list and an empty list both give zero pages.
            return urlList == null || urlList.size() == 0 ? 0 : urlList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every page inflates a fresh layout; no views are reused between pages.
            View view = View.inflate(ImageShow.this, R.layout.item_image_show,
                    null);
            final ImageView iv_imageshow = (ImageView) view.findViewById(R.id.iv_imageshow);
            // 获取地址
            final String uri = urlList.get(position);
            // Images are cached on disk, scaled exactly and decoded as RGB_565, which takes 2
            // bytes per pixel instead of ARGB_8888's 4, then faded in over 300 ms.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(300)).build();
            if (!uri.startsWith("http")) {
                ImageLoader.getInstance().displayImage("file://" + uri, iv_imageshow, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(final String imageUri, View view,
                                                  final Bitmap loadedImage) {

                        // The long-press listener is attached only once loading completes, so a
                        // long press before that does nothing; for local files it only logs the
                        // URI.
                        iv_imageshow.setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                MKLoger.e(imageUri);
                                return true;
                            }
                        });

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else {
                ImageLoader.getInstance().displayImage(uri, iv_imageshow, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(final String imageUri, View view,
                                                  final Bitmap loadedImage) {
                        //长按网络图片可保存到手机
                        iv_imageshow.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                MKLoger.e(imageUri);
                                // Passes the adapter's uri rather than imageUri, so the saved file
                                // name comes from the list entry.
                                showSaveDialog(loadedImage, uri);
                                return true;
                            }
                        });
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }


            // A plain tap on any page closes the viewer.
            iv_imageshow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ImageShow.this.finish();

                }
            });

            ((MyViewPager) container).addView(view, 0);
            // The inflated view itself is the page key, which isViewFromObject matches by
            // identity.
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity match works because instantiateItem returns the page view as its key.
            return arg0 == arg1;
        }

        /**
         * The key object is the page view, so the cast to View removes exactly what
         * instantiateItem added.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((MyViewPager) container).removeView((View) object);
        }

    }

    /**
     * The overlay is inflated and attached to the content only on the first call. Every call sets
     * the save button to this picture and makes the overlay visible.
     */
    private void showSaveDialog(final Bitmap loadedImage,String uri) {
        // Inflation, layout and the cancel handler happen only on the first call; later calls skip
        // straight to rebinding the save button.
        if (mDialog == null) {
            mDialog = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_camera, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // addContentView lays the overlay over the whole pager at full width and height rather
            // than opening a separate window.
            addContentView(mDialog, params);
            Button btn_take = (Button) mDialog
                    .findViewById(R.id.bt_take_photos);

            Button btn_photo = (Button) mDialog.findViewById(R.id.bt_photo);

            // The layout's second button is hidden and the first one is relabelled to act as the
            // save button.
            btn_photo.setVisibility(View.GONE);
            btn_take.setText("保存到手机");
            Button btn_cancel = (Button) mDialog.findViewById(R.id.bt_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.setVisibility(View.GONE);
                }
            });
        }
        // E.g. a uri ending in /img/abc.jpg gives abc.jpg; with no slash, lastIndexOf returns -1
        // and the whole uri is used.
        final String filename = uri.substring(uri.lastIndexOf("/") + 1);
        // The click handler is replaced on every call, so the button saves the bitmap that was
        // long-pressed last, not the first one.
        mDialog.findViewById(R.id.bt_take_photos).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageUtils.saveBitmap(
                        loadedImage, filename);
                mDialog.setVisibility(View.GONE);
            }
        });
        mDialog.setVisibility(View.VISIBLE);

    }
}
