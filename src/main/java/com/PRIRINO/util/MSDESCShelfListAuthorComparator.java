/*
 * Orders opus ids by the author names held in MSOPUSCache.mMSOpusInfoPool. It uses a
 * Chinese-locale Collator that other comparators in this package also share through cmp.
 */
package com.PRIRINO.util;

import com.PRIRINO.cache.MSOPUSCache;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class MSDESCShelfListAuthorComparator implements Comparator<Integer> {

    public static Collator cmp = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(Integer lhs, Integer rhs) {
        if (MSOPUSCache.mMSOpusInfoPool.containsKey(lhs) && MSOPUSCache.mMSOpusInfoPool.containsKey(rhs)
                && MSOPUSCache.mMSOpusInfoPool.get(lhs).getAuthor_name() != null
                && MSOPUSCache.mMSOpusInfoPool.get(rhs).getAuthor_name() != null) {
            return cmp.compare(MSOPUSCache.mMSOpusInfoPool.get(lhs).getAuthor_name(),
                    MSOPUSCache.mMSOpusInfoPool.get(rhs).getAuthor_name());
        } else {
            // An id counts as named only if it is cached with a non-null author. Named ids sort
            // before unnamed ones, and two unnamed ids compare equal.
            boolean has1 = MSOPUSCache.mMSOpusInfoPool.containsKey(lhs)
                    && MSOPUSCache.mMSOpusInfoPool.get(lhs).getAuthor_name() != null;
            boolean has2 = MSOPUSCache.mMSOpusInfoPool.containsKey(rhs)
                    && MSOPUSCache.mMSOpusInfoPool.get(rhs).getAuthor_name() != null;
            return has1 == has2 ? 0 : (has1 ? -1 : 1);
        }
    }

}
