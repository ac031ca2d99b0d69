/*
 * Gson target for the login and sign-up replies, whose nested classes also serve as row types for
 * other lists. Gson fills only the fields whose keys appear in the JSON, so a user row leaves
 * subject_id and t_count null, and a subject row leaves user_id and class_id null. With a plain
 * new Gson(), as LoginActivity uses, @Expose has no effect, and mapping comes from @SerializedName
 * alone. LoginActivity reads status first, then message or data.
 */
package com.solrotec.padmasreelms.modelclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of login and sign_up: data is the user row. The nested classes are also the rows of the
 * subject (data), topic (data2) and audio (data3) lists.
 */
public class LoginModel {

    /**
     * LoginActivity compares this with "success" while ignoring case. A reply without this key
     * leaves it null.
     */
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Shown in a toast by LoginActivity when status is anything other than success.
     */
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * A single object here, while AudioModel reuses data3 inside a list.
     */
    @SerializedName("data")
    @Expose
    private data data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public data getData() {
        return data;
    }

    public void setData(data data) {
        this.data = data;
    }

    /**
     * The user row (user_id, name, class_id) and the subject row (subject_id, name, t_count).
     */
    public static class data {
        @SerializedName("user_id")
        @Expose
        private String user_id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("class_id")
        @Expose
        private String class_id;
        @SerializedName("subject_id")
        @Expose
        private String subject_id;
        /**
         * Kept as a string, so a caller needing a number must parse it. A row without this key
         * leaves it null.
         */
        @SerializedName("t_count")
        @Expose
        private String t_count;
        public boolean isDownloading;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getClass_id() {
            return class_id;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public String getSubject_id() {
            return subject_id;
        }

        public void setSubject_id(String subject_id) {
            this.subject_id = subject_id;
        }

        public String getT_count() {
            return t_count;
        }

        public void setT_count(String t_count) {
            this.t_count = t_count;
        }
    }

    /**
     * The topic row.
     */
    public static class data2 {
        @SerializedName("chapter")
        @Expose
        private String chapter;
        @SerializedName("topics")
        @Expose
        private String topics;
        @SerializedName("topic_id")
        @Expose
        private String topic_id;
        @SerializedName("t_count")
        @Expose
        private String t_count;
        /**
         * Behaves like data.isDownloading: it starts false unless the JSON has a key with the same
         * name.
         */
        public boolean isDownloading;

        public String getChapter() {
            return chapter;
        }

        public void setChapter(String chapter) {
            this.chapter = chapter;
        }

        public String getTopics() {
            return topics;
        }

        public void setTopics(String topics) {
            this.topics = topics;
        }

        public String getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }

        public String getT_count() {
            return t_count;
        }

        public void setT_count(String t_count) {
            this.t_count = t_count;
        }
    }

    /**
     * The audio row; name is the track's address.
     */
    public static class data3 {
        @SerializedName("name")
        @Expose
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
