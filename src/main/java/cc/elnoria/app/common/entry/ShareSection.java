/*
 * Wraps a ShareBean item or a string section header as one SectionEntity type for a sectioned
 * list.
 */
package cc.elnoria.app.common.entry;

import cc.elnoria.app.module.chat.model.ShareBean;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 分享
 */

public class ShareSection extends SectionEntity<ShareBean> {
    public ShareSection(ShareBean shareBean) {
        super(shareBean);
    }

    public ShareSection(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
