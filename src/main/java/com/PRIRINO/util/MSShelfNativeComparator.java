package com.PRIRINO.util;

import com.PRIRINO.MSCoreFramework.MSShelf.MSData.MSShelfNativeLayerData;

import java.util.Comparator;

public class MSShelfNativeComparator implements Comparator<MSShelfNativeLayerData> {

    // Type 0 sorts first, then types 2/3/4 by name, then the rest.
    @Override
    public int compare(MSShelfNativeLayerData paramT1, MSShelfNativeLayerData paramT2) {
        if (paramT1 != null && paramT2 != null) {
            if (paramT1.getType() == 0) {
                return paramT2.getType() == 0 ? 0 : -1;
            } else if (paramT2.getType() == 0) {
                return 1;
            } else if ((paramT1.getType() == 1
                    && paramT2.getType() == 1)
                    || ((paramT1.getType() == 2
                    || paramT1.getType() == 3
                    || paramT1.getType() == 4)
                    && (paramT2.getType() == 2
                    || paramT2.getType() == 3
                    || paramT2.getType() == 4))) {
                return MSDESCShelfListAuthorComparator.cmp.compare(paramT1.getContname(), paramT2.getContname());
            } else if ((paramT1.getType() == 2
                    || paramT1.getType() == 3
                    || paramT1.getType() == 4)) {
                return -1;
            } else if ((paramT2.getType() == 2
                    || paramT2.getType() == 3
                    || paramT2.getType() == 4)) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

}
