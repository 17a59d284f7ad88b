/*
 * Fills a list view with one row per photo bucket, showing a cover image, the bucket name and how
 * many images it holds. Rows are recycled through a ViewHolder kept in each row's tag, so child
 * views are looked up only when a row is first inflated. Each bind reads the BucketEntry at that
 * position and passes its cover path through UriUtil.CheckUri before Universal Image Loader loads
 * it asynchronously. It also asks MediaChooserUtil for that bucket's image count.
 */
package cn.lorranor.MenKe.utils.selectphoto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.utils.UriUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SelectImgListViewAdapter extends BaseAdapter{

    private List<BucketEntry> data;
    private LayoutInflater mInflater;
    private Context mContext;

    public SelectImgListViewAdapter(Activity context, ArrayList<BucketEntry> data){
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        setData(data);
    }

    /**
     * A null list becomes an empty one so that getCount returns 0 instead of throwing. A non-null
     * list is stored as given, and nothing here notifies the view of the change.
     */
    public void setData(List<BucketEntry> data){
        if (data == null){
            data = new ArrayList<BucketEntry>();
        }
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the entry's hashCode, so entries with equal hash codes share an id.
        return data.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only fresh rows inflate the layout and run the three findViewById calls. Recycled rows
        // take the holder back from their tag.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.select_img_item_layout, null);
            holder.imgIv = (ImageView) convertView.findViewById(R.id.imgIv);
            holder.imgNameTv = (TextView) convertView.findViewById(R.id.imgNameTv);
            holder.imgCountTv = (TextView) convertView.findViewById(R.id.imgCountTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BucketEntry bucketEntry = data.get(position);
        String imgUrl = bucketEntry.getBucketUrl();
        imgUrl = UriUtil.CheckUri(imgUrl);
        // The count is queried again each time a row is bound, which includes every re-bind while
        // scrolling.
        int count = MediaChooserUtil.getImagesCount(mContext, bucketEntry.getBucketName());
        DisplayImageOptions options;
        // RGB_565 stores two bytes per pixel instead of four. Because resetViewBeforeLoading is
        // false, a recycled row keeps showing its previous bitmap until the new image arrives.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .resetViewBeforeLoading(false)
                .considerExifParams(true)
                .build();
        ImageLoader.getInstance().displayImage(imgUrl, holder.imgIv, options);
        holder.imgNameTv.setText(bucketEntry.getBucketName());
        holder.imgCountTv.setText(String.valueOf(count));
        return convertView;
    }

    class ViewHolder {
        TextView imgCountTv;
        ImageView imgIv;
        TextView imgNameTv;
    }
}
