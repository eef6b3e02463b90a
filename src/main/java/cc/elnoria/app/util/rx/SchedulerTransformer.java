package cc.elnoria.app.util.rx;

/**
 * 线程转向
 */
public class SchedulerTransformer {

    /**
     * Leaves the element type unchanged. A new transformer is built on every call.
     */
    public static <T> h.g_2.c_2<T, T> applySchedulers() {

        return new h.g_2.c_2<T, T>() {

            @Override
            public h.g_2<T> call(h.g_2<T> tResponse) {

                return tResponse.g(h.i.c_2.aST())
                        .d(h.a.b.a_2.aOK());

            }
        };

    }


}
