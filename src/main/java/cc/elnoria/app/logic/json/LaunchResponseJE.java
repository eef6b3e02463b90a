/*
 * Holds one launch record as seven strings: id, link, time, url, video, and a launchable id and
 * type pair. Each has a plain getter and setter whose name keeps the snake_case field, and nothing
 * is parsed, so launch_time stays text.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

public class LaunchResponseJE extends BaseHelper {

    private String launch_id;
    private String launch_link;
    private String launch_time;
    /**
     * launch_url and launch_link are separate fields, and neither is filled from the other.
     */
    private String launch_url;
    private String launch_video;
    /**
     * launchable_id and launchable_type are set by separate calls, and nothing here keeps the pair
     * consistent.
     */
    private String launchable_id;
    private String launchable_type;

    public String getLaunch_url() {
        return launch_url;
    }

    public void setLaunch_url(String launch_url) {
        this.launch_url = launch_url;
    }

    public String getLaunch_video() {
        return launch_video;
    }

    public void setLaunch_video(String launch_video) {
        this.launch_video = launch_video;
    }

    public String getLaunch_id() {
        return launch_id;
    }

    public void setLaunch_id(String launch_id) {
        this.launch_id = launch_id;
    }

    public String getLaunch_link() {
        return launch_link;
    }

    public void setLaunch_link(String launch_link) {
        this.launch_link = launch_link;
    }

    public String getLaunch_time() {
        return launch_time;
    }

    public void setLaunch_time(String launch_time) {
        this.launch_time = launch_time;
    }

    public String getLaunchable_type() {
        return launchable_type;
    }

    public void setLaunchable_type(String launchable_type) {
        this.launchable_type = launchable_type;
    }

    public String getLaunchable_id() {
        return launchable_id;
    }

    public void setLaunchable_id(String launchable_id) {
        this.launchable_id = launchable_id;
    }
}
