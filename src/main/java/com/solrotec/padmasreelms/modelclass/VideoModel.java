/*
 * Maps a Gson-parsed response of "status", "message", an "isdownloaded" flag and a "data" array of
 * inner data items. Each item carries name, file_type, topic_id, p_mode, videoname, video_id,
 * created_at and date_time as Strings. The isDownloading field in data has no Gson annotations and
 * holds mutable state set by callers. The class also extends org.json's JSONObject, whose own
 * key-value content is separate from these annotated fields.
 */
package com.solrotec.padmasreelms.modelclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * JSONObject is not Serializable, so Java serialization writes only the fields declared here and
 * rebuilds the JSONObject part through its no-arg constructor, losing any entries put into the
 * JSONObject itself.
 */
public class VideoModel extends JSONObject implements Serializable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<data> data = null;
    /**
     * Boxed Boolean, so it is null rather than false when the key is absent, and unboxing it in a
     * condition then throws NullPointerException.
     */
    @SerializedName("isdownloaded")
    @Expose
    public Boolean isdownloaded;

    public Boolean getIsdownloaded() {
        return isdownloaded;
    }

    public void setIsdownloaded(Boolean isdownloaded) {
        this.isdownloaded = isdownloaded;
    }

    public List<data> getData() {
        return data;
    }

    public void setData(List<data> data) {
        this.data = data;
    }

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

    /**
     * data is a non-static inner class, so its instances belong to an enclosing VideoModel, and
     * Java-serializing one also writes that VideoModel.
     */
    public class data implements Serializable{
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("file_type")
        @Expose
        private String file_type;
        @SerializedName("topic_id")
        @Expose
        private String topic_id;
        @SerializedName("p_mode")
        @Expose
        private String p_mode;
        @SerializedName("videoname")
        @Expose
        private String videoname;

        public String getP_mode() {
            return p_mode;
        }

        public void setP_mode(String p_mode) {
            this.p_mode = p_mode;
        }

        public String getVideoname() {
            return videoname;
        }

        public void setVideoname(String videoname) {
            this.videoname = videoname;
        }

        @SerializedName("video_id")
        @Expose
        private String video_id;
        public boolean isDownloading;
        public String getVideo_id() {
            return video_id;
        }

        public void setVideo_id(String video_id) {
            this.video_id = video_id;
        }

        public String getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }



        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @SerializedName("created_at")
        @Expose
        private String created_at;
        @SerializedName("date_time")
        @Expose
        private String date_time;

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getDate_time() {
            return date_time;
        }

        public void setDate_time(String date_time) {
            this.date_time = date_time;
        }

        public String getFile_type() {
            return file_type;
        }

        public void setFile_type(String file_type) {
            this.file_type = file_type;
        }
    }
}
