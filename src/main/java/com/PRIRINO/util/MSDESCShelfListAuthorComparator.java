package com.PRIRINO.util;

import com.PRIRINO.cache.MSOPUSCache;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class MSDESCShelfListAuthorComparator implements Comparator<Integer> {

    public static Collator cmp = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(Integer paramT1, Integer paramT2) {
        if (MSOPUSCache.mMSOpusInfoPool.containsKey(paramT1) && MSOPUSCache.mMSOpusInfoPool.containsKey(paramT2)
                && MSOPUSCache.mMSOpusInfoPool.get(paramT1).getAuthor_name() != null
                && MSOPUSCache.mMSOpusInfoPool.get(paramT2).getAuthor_name() != null) {
            return cmp.compare(MSOPUSCache.mMSOpusInfoPool.get(paramT1).getAuthor_name(),
                    MSOPUSCache.mMSOpusInfoPool.get(paramT2).getAuthor_name());
        } else {
            boolean has1 = MSOPUSCache.mMSOpusInfoPool.containsKey(paramT1)
                    && MSOPUSCache.mMSOpusInfoPool.get(paramT1).getAuthor_name() != null;
            boolean has2 = MSOPUSCache.mMSOpusInfoPool.containsKey(paramT2)
                    && MSOPUSCache.mMSOpusInfoPool.get(paramT2).getAuthor_name() != null;
            return has1 == has2 ? 0 : (has1 ? -1 : 1);
        }
    }

}
