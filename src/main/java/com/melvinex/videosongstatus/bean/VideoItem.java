/*
 * Holds a video's fields as plain strings, with a getter and setter for each; nothing is checked
 * or converted.
 */
package com.melvinex.videosongstatus.bean;

/**
 * One video row from the server, or from the download table, where localPath is the saved file.
 */
public class VideoItem {

    /**
     * The five-argument constructor does not set localPath, so rows built from a server answer
     * keep it null until setLocalPath is called.
     */
    private String id, name, video, thumb, category_id, localPath;

    /**
     * Leaves every field null, for the setters to fill one at a time.
     */
    public VideoItem() {
    }

    public VideoItem(String id, String name, String video, String thumb, String category_id) {
        this.id = id;
        this.name = name;
        this.video = video;
        this.thumb = thumb;
        this.category_id = category_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
