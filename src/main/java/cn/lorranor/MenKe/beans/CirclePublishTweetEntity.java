/*
 * Wraps a publish-tweet response: ResponseEntity's fields plus a CirclePublishTweet payload
 * returned as stored.
 */
package cn.lorranor.MenKe.beans;

public class CirclePublishTweetEntity extends ResponseEntity {

	CirclePublishTweet data;

	public CirclePublishTweet getData() {
		return data;
	}

	public void setData(CirclePublishTweet data) {
		this.data = data;
	}
}
