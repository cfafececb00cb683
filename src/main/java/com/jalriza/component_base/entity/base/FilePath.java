package com.jalriza.component_base.entity.base;

/**
 * A local file and the remote url it was uploaded to or downloaded from (table of FilePathDao),
 * so a file need not be downloaded again while the local copy exists.
 */
public class FilePath {

    private Long id;
    private String path;
    private String url;

    public FilePath(Long id, String path, String url) {
        this.id = id;
        this.path = path;
        this.url = url;
    }

    public FilePath() {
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
