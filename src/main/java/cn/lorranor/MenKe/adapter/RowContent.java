/*
 * Holds the settings for one child view in a row. type picks how CommonListAdapter binds it, and
 * layout_id is the child's view id, looked up inside the row. The other fields supply text,
 * images, color, visibility, size, progress and click behavior. Several int fields use -1 as an
 * unset marker, and width and higth use 0, so that the view keeps its layout values.
 */
package cn.lorranor.MenKe.adapter;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * 
 * @ClassName: RowContent
 * @Description: 内容类
 * 
 */
public class RowContent {
	protected String text;
	/**
	 * A value of -1 means no background resource is applied.
	 */
	protected int image_id = -1;
	/**
	 * View id of the child inside the row layout, passed to findViewById; it is not a layout
	 * resource.
	 */
	protected int layout_id;
	protected int classCode;
	/**
	 * A value of -1 leaves the text color as is. Android encodes opaque white as 0xFFFFFFFF, which
	 * equals -1 as an int, so that color also counts as unset.
	 */
	protected int color = -1;
	/**
	 * One of the RowUtilsContent constants.
	 */
	protected int type;
	/**
	 * Default true. When false, the adapter hides the child with GONE, so it takes no space.
	 */
	protected boolean isVisible = true;
	/**
	 * Default false. The adapter attaches a click handler that reports to viewOnClickInterface
	 * only when this is true.
	 */
	protected boolean isClicked = false;
	/**
	 * Pushed into the CheckBox on every bind.
	 */
	protected boolean isChecked;// checkBox的状态
	/**
	 * When non-null and non-empty for IMAGE or IMAGE_HEAD, the adapter loads this URL and skips
	 * srcResource_id, visibility and click setup.
	 */
	protected String imageURL;
	protected RelativeLayout.LayoutParams params;
	protected Animation animation;
	protected boolean animationDrawable;
	protected String describe;
	protected Bitmap icon;
	protected Bitmap backgroundIcon;
	private int background;
	protected boolean isCircleImage;
	public int getSrcResource_id() {
		return srcResource_id;
	}

	public void setSrcResource_id(int srcResource_id) {
		this.srcResource_id = srcResource_id;
	}

	/**
	 * Image resource set on IMAGE and IMAGE_HEAD children when no URL is given; -1 skips it.
	 */
	private int srcResource_id;
	private boolean isImgEnabled = true;
	private OnClickListener imgOnClickListener;

	public boolean isImgEnabled() {
		return isImgEnabled;
	}

	public void setImgEnabled(boolean isImgEnabled) {
		this.isImgEnabled = isImgEnabled;
	}

	public OnClickListener getImgOnClickListener() {
		return imgOnClickListener;
	}

	public void setImgOnClickListener(OnClickListener imgOnClickListener) {
		this.imgOnClickListener = imgOnClickListener;
	}

	/**
	 * Pixel size written into the child's layout params for image and relative layout types;
	 * LINEAR_LAYOUT uses width only. A value of 0 leaves the XML size.
	 */
	private int width;
	private int higth;
	private int textSize;
	private OnClickListener onClickListener;
	private OnLongClickListener onLongClickListener;
	private boolean isTextCenterLine = false;// 文字中间划线
	/**
	 * A value of -1 leaves the ProgressBar's current progress unchanged.
	 */
	private int curProgress = -1;
	/**
	 * When true, a TEXT child shows spannelString instead of text and skips visibility, color and
	 * background handling.
	 */
	private boolean isShowHighLightKeyWords = false;
	private String highLightKeyWords = "";
	private SpannableString spannelString;
	private int gravity = -1;

	public int getGravity() {
		return gravity;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public boolean isShowHighLightKeyWords() {
		return isShowHighLightKeyWords;
	}

	public void setShowHighLightKeyWords(boolean isShowHighLightKeyWords) {
		this.isShowHighLightKeyWords = isShowHighLightKeyWords;
	}

	public String getHighLightKeyWords() {
		return highLightKeyWords;
	}

	public void setHighLightKeyWords(String highLightKeyWords) {
		this.highLightKeyWords = highLightKeyWords;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHigth() {
		return higth;
	}

	public void setHigth(int higth) {
		this.higth = higth;
	}

	public int getTextViewBackground() {
		return background;
	}

	public void setTextViewBackground(int background) {
		this.background = background;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public int getType() {
		return type;
	}

	public int getLayout_id() {
		return layout_id;
	}

	public String getText() {
		return text;
	}

	public int getImage_id() {
		return image_id;
	}

	public int getClassCode() {
		return classCode;
	}

	public int getColor() {
		return color;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLayout_id(int layout_id) {
		this.layout_id = layout_id;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImage_id(int image_id) {
		this.image_id = image_id;
	}

	public void setClassCode(int classCode) {
		this.classCode = classCode;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public boolean isClicked() {
		return isClicked;
	}

	public void setClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public RelativeLayout.LayoutParams getParams() {
		return params;
	}

	public void setParams(RelativeLayout.LayoutParams params) {
		this.params = params;
	}

	public Animation getAnimation() {
		return animation;
	}

	public void setAnimation(Animation animation) {
		this.animation = animation;
	}

	public boolean isAnimationDrawable() {
		return animationDrawable;
	}

	public void setAnimationDrawable(boolean animationDrawable) {
		this.animationDrawable = animationDrawable;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public Bitmap getBackgroundIcon() {
		return backgroundIcon;
	}

	public void setBackgroundIcon(Bitmap backgroundIcon) {
		this.backgroundIcon = backgroundIcon;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public boolean isTextCenterLine() {
		return isTextCenterLine;
	}

	public void setTextCenterLine(boolean isTextCenterLine) {
		this.isTextCenterLine = isTextCenterLine;
	}

	public OnLongClickListener getOnLongClickListener() {
		return onLongClickListener;
	}

	public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
		this.onLongClickListener = onLongClickListener;
	}

	public int getCurProgress() {
		return curProgress;
	}

	public void setCurProgress(int curProgress) {
		this.curProgress = curProgress;
	}

	public SpannableString getSpannelString() {
		return spannelString;
	}

	public void setSpannelString(SpannableString spannelString) {
		this.spannelString = spannelString;
	}

	public boolean isCircleImage() {
		return isCircleImage;
	}

	public void setCircleImage(boolean isCircleImage) {
		this.isCircleImage = isCircleImage;
	}
}
