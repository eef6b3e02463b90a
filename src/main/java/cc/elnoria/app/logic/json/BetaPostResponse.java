/*
 * Holds two int flags, one about post visibility and one about a beta application result, each
 * with a plain getter and setter.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * 发帖可见范围
 */
public class BetaPostResponse extends BaseHelper {
    /**
     * 是否显示发帖可见范围
     */
    private int post_authority;
    /**
     * 测试用户申请的审核结果
     */
    private int beta_applied;

    /**
     * Both fields are int, so a value that was never set reads as 0.
     */
    public int getPost_authority() {
        return post_authority;
    }

    public void setPost_authority(int post_authority) {
        this.post_authority = post_authority;
    }

    public int getBeta_applied() {
        return beta_applied;
    }

    public void setBeta_applied(int beta_applied) {
        this.beta_applied = beta_applied;
    }
}
