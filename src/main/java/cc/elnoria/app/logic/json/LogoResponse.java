/*
 * Maps a contract complex's logo to its attachment_path, kept as text and not resolved here.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * Logo attachment of a contract's complex.
 */
public class LogoResponse extends BaseHelper {

    private String attachment_path;

    public String getAttachment_path() {
        return attachment_path;
    }

    public void setAttachment_path(String attachment_path) {
        this.attachment_path = attachment_path;
    }
}
