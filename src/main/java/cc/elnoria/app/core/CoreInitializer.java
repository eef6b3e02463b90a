/*
 * Holds a single static init that takes a Context and has an empty body.
 */
package cc.elnoria.app.core;

import android.content.Context;

public class CoreInitializer {
    public static void init(Context application){
    }

}
