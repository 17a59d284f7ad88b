/*
 * Response wrapper for a single circle question: it extends ResponseEntity and carries the payload
 * in data, a CircleGetRequest. That nested class holds the question and two further nested types,
 * owner for the author and extra_questions for follow-ups. All three are inner, not static, so
 * creating one with new needs an enclosing instance, e.g. entity.new CircleGetRequest(). Most
 * fields are public and also have getters and setters, so code may use either.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

/**
 * 识圈以动态的身份获取每条动态的状态
 */
public class CircleGetQuestionEntity extends ResponseEntity {
    /**
     * Public and also exposed through getData and setData; null until assigned.
     */
    public CircleGetRequest data;

    /**
     * Returns the held object itself, so changes made through it show up in this entity.
     */
    public CircleGetQuestionEntity.CircleGetRequest getData() {
        return data;
    }

    public void setData(CircleGetQuestionEntity.CircleGetRequest data) {
        this.data = data;
    }

    /**
     * Inner class: each instance keeps a reference to the CircleGetQuestionEntity instance it was
     * created from.
     */
    public class CircleGetRequest {
        /**
         * 动态被归属的用户
         */
        public owner owner;
        /**
         * 识问的id
         */
        public int questionid;
        /**
         * 关注数量
         */
        public int num_follows;
        /**
         * 点赞数量
         */
        public int num_likes;
        /**
         * 这条记录是否被当前用户赞过
         */
        public boolean liked;
        /**
         * 动态内容
         */
        public String text_content;
        /**
         * 图片
         */
        public List<Image> images;
        /**
         * 动态被关注过
         */
        public boolean followed;
        /**
         * @人员的id
         */
        private List<Integer> atusers;
        /**
         * 是否自己可以删除
         */
        public boolean can_delete;
        /**
         * 识问标题
         */
        public String title;
        /**
         * 标签
         */
        public List<String> tags;
        /**
         * 发表的时间
         */
        public String publish_time;
        /**
         * 回复的数量
         */
        public int num_answers;
        /**
         * 返回当前用户是否已回答
         */
        public boolean answered;
        /**
         * 追问列表
         */
        public List<extra_questions> extra_questions;

        /**
         * The field and its type are both named owner; Java tells them apart by position, and the
         * setter spells out the full type name.
         */
        public owner getOwner() {
            return owner;
        }

        public void setOwner(CircleGetQuestionEntity.CircleGetRequest.owner owner) {
            this.owner = owner;
        }

        public int getNum_follows() {
            return num_follows;
        }

        public void setNum_follows(int num_follows) {
            this.num_follows = num_follows;
        }

        public int getQuestionid() {
            return questionid;
        }

        public void setQuestionid(int questionid) {
            this.questionid = questionid;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public String getText_content() {
            return text_content;
        }

        public void setText_content(String text_content) {
            this.text_content = text_content;
        }

        public boolean isFollowed() {
            return followed;
        }

        public void setFollowed(boolean followed) {
            this.followed = followed;
        }

        /**
         * Mentioned users are plain Integer ids here, while CircleGetQuestionData holds Owner
         * objects; this field is private while its neighbours are public.
         */
        public List<Integer> getAtusers() {
            return atusers;
        }

        public void setAtusers(List<Integer> atusers) {
            this.atusers = atusers;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(String publish_time) {
            this.publish_time = publish_time;
        }

        /**
         * This is the current user's own state and does not follow num_answers; a count of 3 with
         * answered false means only others answered.
         */
        public boolean isAnswered() {
            return answered;
        }

        public void setAnswered(boolean answered) {
            this.answered = answered;
        }

        /**
         * Elements are the inner extra_questions type below, not ExtraQuestion, so a list of one
         * cannot be assigned to a list of the other.
         */
        public List<CircleGetQuestionEntity.CircleGetRequest.extra_questions> getExtra_questions() {
            return extra_questions;
        }

        public void setExtra_questions(List<CircleGetQuestionEntity.CircleGetRequest.extra_questions> extra_questions) {
            this.extra_questions = extra_questions;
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

        /**
         * Question images are a typed List<Image>, while follow-ups store theirs as an int array.
         */
        public List<Image> getImages() {
            return images;
        }

        public void setImages(List<Image> images) {
            this.images = images;
        }

        public int getNum_answers() {
            return num_answers;
        }

        public void setNum_answers(int num_answers) {
            this.num_answers = num_answers;
        }

        /**
         * The author record keeps id, display text, name and avatar as separate fields; userid
         * defaults to 0 and the strings to null when never set.
         */
        public class owner {
            /**用户的id*/
            public int userid;
            /**
             * 用户的名称
             */
            public String display;
            /**
             * 用户头像
             */
            public String avatar;
            /**
             * 用户名称
             */
            public String name;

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

        /**
         * One follow-up question: its id, images as int values, publish time as a string, text and
         * a delete flag.
         */
        public class extra_questions {
            /**
             * 识问回复的extra_id
             */
            public int extraquestionid;
            /**
             * 识问回复信息的图片
             */
            public int[] images;
            /**
             * 发表时间
             */
            public String publish_time;
            /**
             * 回复的内容
             */
            public String text_content;
            /**
             * 是否可以删除
             */
            public boolean can_delete;

            /**
             * Returns the array itself, so writes through the result change this object.
             */
            public int[] getImages() {
                return images;
            }

            public void setImages(int[] images) {
                this.images = images;
            }

            public String getText_content() {
                return text_content;
            }

            public void setText_content(String text_content) {
                this.text_content = text_content;
            }

            public int getExtraquestionid() {
                return extraquestionid;
            }

            public void setExtraquestionid(int extraquestionid) {
                this.extraquestionid = extraquestionid;
            }

            public String getPublish_time() {
                return publish_time;
            }

            public void setPublish_time(String publish_time) {
                this.publish_time = publish_time;
            }

            public boolean isCan_delete() {
                return can_delete;
            }

            public void setCan_delete(boolean can_delete) {
                this.can_delete = can_delete;
            }
        }
    }

}
