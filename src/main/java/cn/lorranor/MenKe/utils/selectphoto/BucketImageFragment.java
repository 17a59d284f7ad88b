/*
 * Lists the device's image buckets from the media store and, when one is tapped, opens a grid of
 * that bucket's image paths. initData reads the select type and photo flag that getInstance put
 * into the arguments, queries all images newest first, and folds the rows into one BucketEntry per
 * bucket id for the adapter. A tap looks up the entry, collects its image paths through
 * MediaChooserUtil, and passes them with the flags and bucket name to SelectImgGridViewActivity2
 * before finishing the host activity.
 */
package cn.lorranor.MenKe.utils.selectphoto;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.lorranor.MenKe.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

/**
 * fragment with listview to display a list of image buckets
 * */
public class BucketImageFragment extends Fragment {

	final String TAG = BucketImageFragment.class.getSimpleName();

	private ListView mListView;

	private ArrayList<BucketEntry> data = null;

	private SelectImgListViewAdapter mAdapter = null;

	/**
	 * These indices follow the column order of PROJECTION_BUCKET in buildCursor.
	 */
	private final int INDEX_BUCKET_ID = 0; // Bucket id
	private final int INDEX_BUCKET_NAME = 1; // Bucket display name

	private final int INDEX_BUCKET_URL = 2; // Image path

	private int selectType = 0;
	private int selectPhoto;

	private BucketEntry entry = null;
	private String targetid;

	public BucketImageFragment() {
		// The instance is kept across configuration changes, but onCreateView still runs each time
		// and reloads the bucket list.
		setRetainInstance(true);
	}

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.select_img_fragment_layout, container, false);
		// Order matters: setupViews must assign mListView first, because configureAdapter sets the
		// adapter on it and setupListeners attaches the click listener to it.
		setupViews(rootView);
		initData();
		setupListeners();

		return rootView;
	}

	private void setupViews(View rootView) {
		mListView = (ListView) rootView
				.findViewById(R.id.select_img_fragment_listview);

		PauseOnScrollListener listener = new PauseOnScrollListener(
				ImageLoader.getInstance(), false, false);
		// Both pause flags are false, so images keep loading while the list scrolls or flings.
		mListView.setOnScrollListener(listener);
	}

	private void setupListeners() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				viewImages(position);

				// The grid is started from the host activity before that activity finishes, so
				// this list screen closes once a bucket is chosen.
				getActivity().finish();

			}

		});
	}

	private void viewImages(int position) {
		// The position indexes data directly, because the adapter was built from this same list.
		// The entry is kept in a field because buildIntent reads its name.
		entry = data.get(position);

		ArrayList<String> imgPaths = getImgsList(entry.getBucketName());

		Intent mIntent = buildIntent(imgPaths);

		getActivity().startActivityForResult(mIntent, MediaChooserUtil.REQUEST_GET_IMG_LIST);

	}

	private void viewCameraImages() {

		ArrayList<String> imgPaths = getImgsList("Camera");

		Intent mIntent = buildIntent(imgPaths);

		getActivity().startActivityForResult(mIntent, MediaChooserUtil.REQUEST_GET_IMG_LIST);

	}

	private Intent buildIntent(ArrayList<String> imgPaths) {

		Intent i = new Intent(getActivity(),
				SelectImgGridViewActivity2.class);

		i.putStringArrayListExtra(MediaChooserUtil.IMG_LIST, imgPaths);
		i.putExtra(MediaChooserUtil.SELECT_TYPE, selectType);
		i.putExtra("selectphoto", selectPhoto);
		i.putExtra("filename", entry.getBucketName());
		return i;
	}

	/**
	 * Collects the file paths of all images in the given bucket.
	 * 
	 * @param bucketName
	 */
	protected ArrayList<String> getImgsList(String bucketName) {

		Cursor mImageCursor = MediaChooserUtil.createImgsCursor(getActivity(),
				bucketName);

		ArrayList<String> imgPaths = new ArrayList<String>();

		// Produces one path per cursor row, in cursor order, taken from the DATA column.
		for (int i = 0; i < mImageCursor.getCount(); i++) {

			mImageCursor.moveToPosition(i);

			int dataColumnIndex = mImageCursor
					.getColumnIndex(MediaStore.Images.Media.DATA);

			String imgPath = mImageCursor.getString(dataColumnIndex)
					.toString();

			imgPaths.add(imgPath);

		}

		return imgPaths;
	}

	protected ArrayList<String> getImgsListAll() {

		// Runs the same loop as getImgsList, but over the cursor for all images rather than a
		// single bucket.
		Cursor mImageCursor = MediaChooserUtil.createImgsAllCursor(getActivity());

		ArrayList<String> imgPaths = new ArrayList<String>();

		for (int i = 0; i < mImageCursor.getCount(); i++) {

			mImageCursor.moveToPosition(i);

			int dataColumnIndex = mImageCursor
					.getColumnIndex(MediaStore.Images.Media.DATA);

			String imgPath = mImageCursor.getString(dataColumnIndex)
					.toString();

			imgPaths.add(imgPath);
		}
		return imgPaths;
	}

	public void initData() {

		this.data = new ArrayList<BucketEntry>();

		Bundle mBundle = getArguments();

		// The arguments are set by getInstance. Without them mBundle is null and this line throws.
		selectType = mBundle.getInt(MediaChooserUtil.SELECT_TYPE);
		selectPhoto = mBundle.getInt("selectphoto");

		Cursor mCursor = buildCursor();
		configureAdapter(mCursor);
	}

	private Cursor buildCursor() {
		// Sorting by DATE_TAKEN descending means the first row seen for each bucket is its newest
		// image, and that row's path becomes the entry's URL.
		final String orderBy = MediaStore.Images.Media.DATE_TAKEN;
		final String[] PROJECTION_BUCKET = {
				MediaStore.Images.ImageColumns.BUCKET_ID,
				MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
				MediaStore.Images.ImageColumns.DATA

		};
		return getActivity().getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION_BUCKET, null, null,
				orderBy + " DESC");
	}

	private void configureAdapter(Cursor mCursor) {

		try {
			// One entry per bucket; entries compare by bucket id
			while (mCursor.moveToNext()) {
				// Example: the rows (5, Camera, a.jpg), (5, Camera, b.jpg), (9, Download, c.jpg)
				// give two entries: id 5 with a.jpg and id 9 with c.jpg. Each contains call scans
				// the list with the id-based equals.
				BucketEntry entry = new BucketEntry(mCursor.getInt(INDEX_BUCKET_ID),
						mCursor.getString(INDEX_BUCKET_NAME), mCursor.getString(INDEX_BUCKET_URL));
				if (!data.contains(entry)) {
					data.add(entry);
				}
			}

			// The adapter is set only when the query returned rows. With none, the list keeps no
			// adapter and shows nothing.
			if (mCursor.getCount() > 0) {

				mAdapter = new SelectImgListViewAdapter(getActivity(), data);
				mListView.setAdapter(mAdapter);
			}

		} finally {
			// The cursor is closed even if reading a row throws.
			mCursor.close();
		}
	}

	/**
	 * Stores the two values that initData later reads back from the arguments.
	 */
	public static BucketImageFragment getInstance(int selectType,
			String targetid, Activity activity, int selectphoto) {
		BucketImageFragment mBucketImageFragment = new BucketImageFragment();
		Bundle mBundle = new Bundle();

		mBundle.putInt(MediaChooserUtil.SELECT_TYPE, selectType);
		mBundle.putInt("selectphoto", selectphoto);

		mBucketImageFragment.setArguments(mBundle);

		return mBucketImageFragment;
	}
}
