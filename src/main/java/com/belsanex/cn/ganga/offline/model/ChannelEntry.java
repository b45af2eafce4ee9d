package com.belsanex.cn.ganga.offline.model;

public final class ChannelEntry {
    public String name;
    public String appId;
    /**
     * Compared with the key in the cached channel.cfg, which picks this entry over priority order.
     */
    public long key;
    public int priority;
    public int networkMask;
    public int version;

    // this entry when the adapter factory it names is in this build, else null
    public final ChannelEntry resolve() {
        try {
            // Loads and initialises the class; any failure, including linkage errors, counts as
            // absent.
            Class.forName(name);
            return this;
        } catch (Throwable e) {
            return null;
        }
    }
}
