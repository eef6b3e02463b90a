/*
 * Groups two ConfigResponseJE objects, one for FAQs and one for the convention, each with a plain
 * getter and setter; either is null until set.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * 园区配置信息
 */
public class ComplexConfigResponseJE extends BaseHelper {
    /**
     * faq配置
     */
    private ConfigResponseJE faqs;
    /**
     * 公约配置
     */
    private ConfigResponseJE convention;

    public ConfigResponseJE getConvention() {
        return convention;
    }

    public void setConvention(ConfigResponseJE convention) {
        this.convention = convention;
    }

    public ConfigResponseJE getFaqs() {
        return faqs;
    }

    public void setFaqs(ConfigResponseJE faqs) {
        this.faqs = faqs;
    }
}
