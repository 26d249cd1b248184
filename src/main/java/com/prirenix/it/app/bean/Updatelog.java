/*
 * Holds one version update record stored by greenDAO: version, release time, HTML description, url
 * and size, all strings, under a boxed id.
 */
package com.prirenix.it.app.bean;

/**
 * 版本更新记录 (greenDAO 实体)
 */
public class Updatelog {
    private Long id;
    /**
     * Versions are text, so String.compareTo puts "1.10" before "1.9"; numeric order needs each
     * part compared as a number.
     */
    private String version;
    private String time;
    private String description; //更新内容, HTML
    private String url;
    /**
     * Text, so it is shown as given and needs parsing before any numeric use.
     */
    private String size;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
