package com.jalriza.component_base.entity.base;

/**
 * Where a downloaded audio file is kept locally (table of AudioPathDao): one row per remote url.
 */
public class AudioPath {

    private Long id;
    private String path;
    private String url;

    public AudioPath(Long id, String path, String url) {
        this.id = id;
        this.path = path;
        this.url = url;
    }

    public AudioPath() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
