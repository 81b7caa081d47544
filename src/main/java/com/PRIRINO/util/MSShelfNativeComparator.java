/*
 * Orders shelf items by type and then by content name, using the shared Chinese-locale Collator; a
 * null item compares equal to anything.
 */
package com.PRIRINO.util;

import com.PRIRINO.MSCoreFramework.MSShelf.MSData.MSShelfNativeLayerData;

import java.util.Comparator;

public class MSShelfNativeComparator implements Comparator<MSShelfNativeLayerData> {

    // Type 0 sorts first, then types 2/3/4 by name, then the rest.
    @Override
    public int compare(MSShelfNativeLayerData lhs, MSShelfNativeLayerData rhs) {
        if (lhs != null && rhs != null) {
            if (lhs.getType() == 0) {
                return rhs.getType() == 0 ? 0 : -1;
            } else if (rhs.getType() == 0) {
                return 1;
            } else if ((lhs.getType() == 1
                    && rhs.getType() == 1)
                    || ((lhs.getType() == 2
                    || lhs.getType() == 3
                    || lhs.getType() == 4)
                    && (rhs.getType() == 2
                    || rhs.getType() == 3
                    || rhs.getType() == 4))) {
                // Types 2, 3 and 4 form one group ordered by name alone, so a type-4 "A" precedes
                // a type-2 "B". Two type-1 items are also ordered by name.
                return MSDESCShelfListAuthorComparator.cmp.compare(lhs.getContname(), rhs.getContname());
            } else if ((lhs.getType() == 2
                    || lhs.getType() == 3
                    || lhs.getType() == 4)) {
                return -1;
            } else if ((rhs.getType() == 2
                    || rhs.getType() == 3
                    || rhs.getType() == 4)) {
                return 1;
            } else {
                // Other pairs, such as type 1 against type 5, count as equal. For example, [3 "B",
                // 1 "Z", 0, 2 "A"] sorts to 0, 2 "A", 3 "B", 1 "Z".
                return 0;
            }
        } else {
            return 0;
        }
    }

}
