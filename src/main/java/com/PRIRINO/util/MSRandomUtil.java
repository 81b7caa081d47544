/*
 * Returns a pseudo-random int from min inclusive to max exclusive, so (1, 4) gives 1, 2 or 3.
 * Equal bounds give min, and min > max gives -1.
 */
package com.PRIRINO.util;

import java.util.Random;

/**
 * getRandomInt
 *
 */
public class MSRandomUtil {

    public static int getRandomInt(int min, int max) {
        int randomNumber = -1;
        if (min > max) {
            return randomNumber;
        } else if (min == max) {
            randomNumber = min;
        } else {
            Random random = new Random();
            randomNumber = min + random.nextInt(max - min);
        }
        return randomNumber;
    }

}
