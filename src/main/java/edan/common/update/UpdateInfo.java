/*
 * A plain holder for one update's version, description and URL, filled through setters with no
 * checks, so each field stays null until it is set.
 */
package edan.common.update;

/**
 * 更新信息: version, description and download url read from the server's update.txt
 */
public class UpdateInfo {

    private String version;
    private String description;
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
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
}
