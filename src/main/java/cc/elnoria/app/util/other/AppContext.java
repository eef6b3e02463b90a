package cc.elnoria.app.util.other;

import android.content.Context;

public class AppContext {
  private AppContext() {
    //no instance
    throw new UnsupportedOperationException("u can't instantiate me...");
  }

  private static Context context;

  /**
   * Init utils.
   * <p>Init it in the class of Application.</p>
   *
   * @param context Context
   */
  public static void init(Context context) {
    // Keeps the application context rather than the one passed in, so this static field holds no
    // Activity.
    AppContext.context = context.getApplicationContext();
  }

  /**
   * Return the context of Application object.
   *
   * @return the context of Application object
   */
  public static Context getContext() {
    // Throws if init has not run yet.
    if (context != null) {
      return context;
    }
    throw new NullPointerException("u should init first");
  }
}
