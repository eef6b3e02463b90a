/*
 * Event reporting an upload: a success flag, an int progress, the PostResponse and a list of
 * strings. The fields are public and have no setters, so any holder can change them directly, and
 * the list is kept as the same reference the constructor received.
 */
package cc.elnoria.app.common.event;

import cc.elnoria.app.logic.json.PostResponse;

import java.util.List;

public class UploadEvent extends BaseEvent {

    public boolean success;
    public int progress;
    public PostResponse response;
    public List<String> items;

    public UploadEvent(boolean success, int progress, PostResponse response, List<String> items) {
        this.success = success;
        this.progress = progress;
        this.response = response;
        this.items = items;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getProgress() {
        return progress;
    }

    public PostResponse getResponse() {
        return response;
    }

    public List<String> getItems() {
        return items;
    }
}
