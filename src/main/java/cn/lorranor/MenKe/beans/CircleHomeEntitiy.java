/*
 * Holds one page of the circle home feed response: the fields inherited from ResponseEntity plus a
 * DataNei carrying page numbers and a list of Feeds, each with its own Images and Owner. Every
 * class here is a plain get/set holder with no checks, so any value set, null included, is
 * returned unchanged. The nested types are non-static inner classes, so an instance of each can
 * only be created through an instance of the class that encloses it.
 */
package cn.lorranor.MenKe.beans;

import java.io.Serializable;
import java.util.List;

public class CircleHomeEntitiy extends ResponseEntity {

	/**
	 * Holds further entities of this same type; nothing in this class fills it or reads it apart
	 * from its two accessors.
	 */
	private List<CircleHomeEntitiy> CircleHomeilist;
	private DataNei data;

	public DataNei getData() {
		return data;
	}

	public void setData(DataNei data) {
		this.data = data;
	}

	public List<CircleHomeEntitiy> getCircleHomeilist() {
		return CircleHomeilist;
	}

	public void setCircleHomeilist(List<CircleHomeEntitiy> List) {
		this.CircleHomeilist = List;
	}

	/**
	 * Page data. page is kept as a String while next_page, num_pages and previous_page are ints,
	 * so comparing page with the others needs a parse first; int fields that are never set read as
	 * 0.
	 */
	public class DataNei implements Serializable {
		private List<Feeds> feeds;
		private int next_page;
		private int num_pages;
		private String page;
		private int previous_page;

		public List<Feeds> getFeeds() {
			return feeds;
		}

		public void setFeeds(List<Feeds> feeds) {
			this.feeds = feeds;
		}

		public int getNext_page() {
			return next_page;
		}

		public void setNext_page(int next_page) {
			this.next_page = next_page;
		}

		public int getNum_pages() {
			return num_pages;
		}

		public void setNum_pages(int num_pages) {
			this.num_pages = num_pages;
		}

		public int getPrevious_page() {
			return previous_page;
		}

		public void setPrevious_page(int previous_page) {
			this.previous_page = previous_page;
		}

		public String getPage() {
			return page;
		}

		public void setPage(String page) {
			this.page = page;
		}

		/**
		 * One feed entry. Its owner and images fields use the inner Owner and Images classes
		 * declared below, which shadow any same-named type in the package, so a package-level
		 * Owner cannot be assigned to owner.
		 */
		public class Feeds implements Serializable {
			/**
			 * Element type is Object, so callers must cast or inspect each entry before using it.
			 */
			private List<Object> atusers;
			private List<String> tags;
			private boolean liked; // 点赞
			private String publish_time_display;// 发表时间
			private String feedtype;
			private int num_comments;// 评论数
			private int tweetid;
			private List<Images> images;
			private String text_content;
			private int num_likes;// 点赞数
			private boolean can_delete;
			private Owner owner;// 此条微动的主人

			public List<Object> getAtusers() {
				return atusers;
			}

			public void setAtusers(List<Object> atusers) {
				this.atusers = atusers;
			}

			public List<String> getTags() {
				return tags;
			}

			public void setTags(List<String> tags) {
				this.tags = tags;
			}

			public boolean isLiked() {
				return liked;
			}

			public void setLiked(boolean liked) {
				this.liked = liked;
			}

			public String getPublish_time_display() {
				return publish_time_display;
			}

			public void setPublish_time_display(String publish_time_display) {
				this.publish_time_display = publish_time_display;
			}

			public String getFeedtype() {
				return feedtype;
			}

			public void setFeedtype(String feedtype) {
				this.feedtype = feedtype;
			}

			public int getNum_comments() {
				return num_comments;
			}

			public void setNum_comments(int num_comments) {
				this.num_comments = num_comments;
			}

			public int getTweetid() {
				return tweetid;
			}

			public void setTweetid(int tweetid) {
				this.tweetid = tweetid;
			}

			/**
			 * Returns the stored list itself, not a copy, so edits made through it change this
			 * entry.
			 */
			public List<Images> getImages() {
				return images;
			}

			public void setImages(List<Images> images) {
				this.images = images;
			}

			public String getText_content() {
				return text_content;
			}

			public void setText_content(String text_content) {
				this.text_content = text_content;
			}

			public int getNum_likes() {
				return num_likes;
			}

			public void setNum_likes(int num_likes) {
				this.num_likes = num_likes;
			}

			public boolean isCan_delete() {
				return can_delete;
			}

			public void setCan_delete(boolean can_delete) {
				this.can_delete = can_delete;
			}

			public Owner getOwner() {
				return owner;
			}

			public void setOwner(Owner owner) {
				this.owner = owner;
			}

			/**
			 * One image of a feed entry; url and thumbnail are separate strings, and nothing here
			 * derives one from the other.
			 */
			public class Images implements Serializable {
				private String url;
				private String thumbnail;// 缩略图
				private int imageid;

				public String getUrl() {
					return url;
				}

				public void setUrl(String url) {
					this.url = url;
				}

				public String getThumbnail() {
					return thumbnail;
				}

				public void setThumbnail(String thumbnail) {
					this.thumbnail = thumbnail;
				}

				public int getImageid() {
					return imageid;
				}

				public void setImageid(int imageid) {
					this.imageid = imageid;
				}

			}

			/**
			 * Author of the feed entry, a different type from the package's Owner used by Comment;
			 * display and name are separate strings stored as given.
			 */
			public class Owner implements Serializable {
				private String avatar;// 头像链接
				private String name;
				private String display;
				private int userid;

				public int getUserid() {
					return userid;
				}

				public void setUserid(int userid) {
					this.userid = userid;
				}

				public String getDisplay() {
					return display;
				}

				public void setDisplay(String display) {
					this.display = display;
				}

				public String getAvatar() {
					return avatar;
				}

				public void setAvatar(String avatar) {
					this.avatar = avatar;
				}

				public String getName() {
					return name;
				}

				public void setName(String name) {
					this.name = name;
				}

			}
		}
	}
}
