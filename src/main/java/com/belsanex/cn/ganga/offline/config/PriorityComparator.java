/*
 * Orders ChannelEntry objects by ascending priority through a raw Comparator that casts both
 * arguments.
 */
package com.belsanex.cn.ganga.offline.config;

import com.belsanex.cn.ganga.offline.model.ChannelEntry;

import java.util.Comparator;

final class PriorityComparator implements Comparator {
    PriorityComparator() {
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        ChannelEntry a = (ChannelEntry) lhs;
        ChannelEntry b = (ChannelEntry) rhs;
        // The difference of the priorities sets the order, so priorities 3 and 5 give -2 and the 3
        // sorts first.
        return a.priority - b.priority;
    }
}
