/*
 * Groups search results into lists of contacts, groups, topics and pages. Four of the lists have a
 * companion int counter stored beside them. Each getter and setter touches only its own field, and
 * no method derives a counter from a list.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;
import java.util.List;

public class SearchResponseJE extends BaseHelper {

    /**
     * Both user and user_infos hold ContactResponseJE lists in separate fields. Only user_infos
     * has a matching _more counter.
     */
    private List<ContactResponseJE> user;
    /**
     * The counters are primitive ints that read 0 until set, so a value that was never set looks
     * the same as an explicit zero.
     */
    private int user_infos_more;
    private int groups_more;
    private int topics_more;
    private int pages_more;
    /**
     * Each list field is null until its setter runs. Its getter returns the stored list itself
     * rather than a copy, so callers should check for null before iterating.
     */
    private List<ContactResponseJE> user_infos;
    private List<GroupResponseJE> groups;
    private List<TopicResponse> topics;
    private List<PageResponse> pages;

    public List<ContactResponseJE> getUser() {
        return user;
    }

    public void setUser(List<ContactResponseJE> user) {
        this.user = user;
    }

    public List<ContactResponseJE> getUser_infos() {
        return user_infos;
    }

    public void setUser_infos(List<ContactResponseJE> user_infos) {
        this.user_infos = user_infos;
    }

    public int getUser_infos_more() {
        return user_infos_more;
    }

    public void setUser_infos_more(int user_infos_more) {
        this.user_infos_more = user_infos_more;
    }

    public List<GroupResponseJE> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupResponseJE> groups) {
        this.groups = groups;
    }

    public int getGroups_more() {
        return groups_more;
    }

    public void setGroups_more(int groups_more) {
        this.groups_more = groups_more;
    }

    public List<TopicResponse> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicResponse> topics) {
        this.topics = topics;
    }

    public int getTopics_more() {
        return topics_more;
    }

    public void setTopics_more(int topics_more) {
        this.topics_more = topics_more;
    }

    public List<PageResponse> getPages() {
        return pages;
    }

    public void setPages(List<PageResponse> pages) {
        this.pages = pages;
    }

    public int getPages_more() {
        return pages_more;
    }

    public void setPages_more(int pages_more) {
        this.pages_more = pages_more;
    }

}
