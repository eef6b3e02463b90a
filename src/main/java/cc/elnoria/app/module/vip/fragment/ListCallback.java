/*
 * Interface that hands a list of strings to its implementer.
 */
package cc.elnoria.app.module.vip.fragment;

import java.util.ArrayList;

public interface ListCallback {

    void onList(ArrayList<String> payInfoList);

}
