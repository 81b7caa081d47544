package com.PRIRINO.util;

import com.PRIRINO.data.DownloadFolderSelectLayerData;

import java.util.Comparator;

public class MSShelfMoreFolderSelectComparator implements Comparator<DownloadFolderSelectLayerData> {

    @Override
    public int compare(DownloadFolderSelectLayerData paramT1, DownloadFolderSelectLayerData paramT2) {
        if (paramT1 != null && paramT2 != null) {
            return MSDESCShelfListAuthorComparator.cmp.compare(paramT1.getFoldername(), paramT2.getFoldername());
        } else {
            return 0;
        }
    }

}
