/*
 * Holds one image bucket's id, display name and image path, with equality and hashing on the id
 * alone, so a list can skip repeated rows of the same bucket.
 */
package cn.lorranor.MenKe.utils.selectphoto;

/** Used to display a list of buckets */
public class BucketEntry {
	private int bucketId;
	private String bucketName;

	private String bucketUrl = null;

	public BucketEntry(int bucketId, String bucketName, String bucketUrl) {
		this.bucketId = bucketId;
		// A null name is replaced, so a newly built entry never holds a null name, although the
		// setter can still store one later.
		this.setBucketName(ensureNotNull(bucketName));
		this.setBucketUrl(bucketUrl);
	}

	@Override
	public int hashCode() {
		// The hash is the id, matching equals: two entries with the same id but different names or
		// paths count as equal.
		return bucketId;
	}

	@Override
	public boolean equals(Object object) {
		boolean result = false;

		if (object instanceof BucketEntry) {
			BucketEntry entry = (BucketEntry) object;
			if (this.bucketId == entry.bucketId) {
				result = true;
			}
		}

		return result;
	}

	public static String ensureNotNull(String value) {
		return (value == null) ? "" : value;
	}

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public String getBucketUrl() {
		return bucketUrl;
	}

	public void setBucketUrl(String bucketUrl) {
		this.bucketUrl = bucketUrl;
	}
}
