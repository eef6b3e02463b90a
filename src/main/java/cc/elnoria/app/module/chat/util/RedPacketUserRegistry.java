package cc.elnoria.app.module.chat.util;

/**
 * 保存红包用户列表的加载器
 */
public class RedPacketUserRegistry {

    /**
     * Created lazily on first getInstance. The loader stays null until setProvider is called.
     */
    private static RedPacketUserRegistry instance;
    private RedPacketUserLoader provider;

    public static RedPacketUserRegistry getInstance() {
        if (instance == null) {
            synchronized (RedPacketUserRegistry.class) {
                if (instance == null) {
                    instance = new RedPacketUserRegistry();
                }
            }
        }
        return instance;
    }

    public void setProvider(RedPacketUserLoader provider) {
        this.provider = provider;
    }

    /**
     * Returns null until setProvider has run; a later setProvider call replaces the loader.
     */
    public RedPacketUserLoader getProvider() {
        return provider;
    }
}
