/*
 * A mutable holder with one getter and setter per field and no logic, so every field stays null
 * until set. Home and Home_video fill Name, Type, Image and Video, while St_Version and St_Active
 * carry the update-check entries.
 */
package com.myapp.mehandi_design_offline.custom;

/**
 * One design or video (Name, Type, Image and Video address), or one "user" entry of the update
 * check (St_Version, St_Active).
 */
public class Element {

    /**
     * The six fields are independent, and no setter checks or trims its value.
     */
    private String Name, Type, Image, Video, St_Version, St_Active;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getVideo() {
        return Video;
    }

    public void setVideo(String video) {
        Video = video;
    }

    public String getSt_Version() {
        return St_Version;
    }

    public void setSt_Version(String st_Version) {
        St_Version = st_Version;
    }

    public String getSt_Active() {
        return St_Active;
    }

    public void setSt_Active(String st_Active) {
        St_Active = st_Active;
    }
}
