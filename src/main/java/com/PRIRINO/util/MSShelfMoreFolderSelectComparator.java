/*
 * Orders folder entries by folder name with the shared Chinese-locale Collator from
 * MSDESCShelfListAuthorComparator. If either entry is null, the pair compares equal.
 */
package com.PRIRINO.util;

import com.PRIRINO.data.DownloadFolderSelectLayerData;

import java.util.Comparator;

public class MSShelfMoreFolderSelectComparator implements Comparator<DownloadFolderSelectLayerData> {

    @Override
    public int compare(DownloadFolderSelectLayerData lhs, DownloadFolderSelectLayerData rhs) {
        if (lhs != null && rhs != null) {
            return MSDESCShelfListAuthorComparator.cmp.compare(lhs.getFoldername(), rhs.getFoldername());
        } else {
            return 0;
        }
    }

}
